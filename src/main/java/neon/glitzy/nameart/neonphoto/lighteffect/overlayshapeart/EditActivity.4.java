package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Editing screen: background tasks build the bitmaps, and drag and pinch gestures redraw the
 * overlay for whichever effect is selected in currentEffect.
 */
public class EditActivity extends AppCompatActivity {

    public Bitmap baseBitmap;
    public Bitmap detectionBitmap;
    public Bitmap croppedBitmap;
    public Bitmap effectBitmap;
    public Bitmap resultBitmap;
    protected ImageButton progressButton;
    protected ImageView baseImageView;
    protected ImageView effectImageView;
    private Typeface fontTypeface;
    public String fontName;
    /**
     * These Boolean fields have no initializer, so they stay null until a task's onPreExecute
     * assigns them.
     */
    public Boolean isProcessing;
    public Boolean hasPendingChange;
    public int cropMode;
    public int blurRadius;
    public int effectType;
    public int colorIndex;
    public int colorStep;
    public Boolean primaryFlag = false;
    public Boolean secondaryFlag = false;
    public int angleValue;
    public int bendProgress;
    public int angleProgress;
    public Boolean autoApply = false;
    private Animation spinAnimation;
    public int radius = 125;
    public int cornerRadius;
    public int interval;
    public int offsetY = 0;
    public int lineCount;
    public int offsetX = 0;
    public int corners;
    public int bottomOffset;
    public int fractLength;
    public int moveAxis = 0;
    public int fracture;
    public int shapeIndex;
    public int depthValue;
    public int resolution;
    public int imageHeight = 0;
    public Boolean isAnimated;
    /**
     * 91 matches no case in either gesture switch. Until this is changed, a drag only shifts the
     * offsets and a pinch only moves moveScale; nothing is redrawn.
     */
    public int currentEffect = 91;
    /**
     * One pinch accumulator shared by every effect. Each effect clamps it to its own range, so
     * switching effects carries the previous value over.
     */
    public float moveScale = 0.25f;
    protected Button firstToolButton;
    protected Button fifthToolButton;
    protected Button fourthToolButton;
    protected Button optionButton;
    protected Button fontButton;
    public int blurX;
    public int blurY;

    /**
     * Rebuilds baseBitmap from detectionBitmap with the current blurRadius. The spinner and
     * isProcessing stay up from onPreExecute to onPostExecute.
     */
    private class BaseBitmapTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            progressButton.setVisibility(View.VISIBLE);
            progressButton.startAnimation(spinAnimation);
            isAnimated = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            baseBitmap = EffectRenderer.createBaseBitmap(detectionBitmap, blurRadius);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // openSettings does not end this method. The image is still set, the spinner hidden
            // and the flags cleared, so isProcessing does not stay true after a failed build.
            if (baseBitmap == null) {
                openSettings();
            }
            baseImageView.setImageBitmap(baseBitmap);
            progressButton.clearAnimation();
            progressButton.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Always crops detectionBitmap again, so a change to cropMode takes effect. ColorTask keeps an
     * existing crop.
     */
    private class ColorAdjustTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            progressButton.setVisibility(View.VISIBLE);
            progressButton.startAnimation(spinAnimation);
            isAnimated = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            croppedBitmap = EffectRenderer.cropBitmap(detectionBitmap, cropMode);
            effectBitmap = EffectRenderer.applyEffect(croppedBitmap, effectType, blurX, blurY, primaryFlag, colorStep);
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // resultBitmap is tested here with the two bitmaps built above, after renderEffect has
            // run.
            if (croppedBitmap == null || effectBitmap == null || resultBitmap == null) {
                openSettings();
            }
            effectImageView.setImageBitmap(resultBitmap);
            progressButton.clearAnimation();
            progressButton.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Recrops only when croppedBitmap is null, so cropMode changes are ignored while an old crop
     * exists.
     */
    private class ColorTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            progressButton.setVisibility(View.VISIBLE);
            progressButton.startAnimation(spinAnimation);
            // autoApply survives only when primaryFlag is true and secondaryFlag is false.
            if (!primaryFlag || secondaryFlag) {
                autoApply = false;
            }
            isAnimated = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (croppedBitmap == null) {
                croppedBitmap = EffectRenderer.cropBitmap(detectionBitmap, cropMode);
            }
            effectBitmap = EffectRenderer.applyEffect(croppedBitmap, effectType, blurX, blurY, primaryFlag, colorStep);
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (croppedBitmap == null || effectBitmap == null || resultBitmap == null) {
                openSettings();
            }
            effectImageView.setImageBitmap(resultBitmap);
            progressButton.clearAnimation();
            progressButton.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Drag moves the overlay by offsetX and offsetY, then redraws it for the effects that support
     * moving.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Exits before the offsets change, so effects that ignore dragging do not build up a
            // hidden offset that would show later.
            if (currentEffect == 1 || currentEffect == 3 || currentEffect == 4 || currentEffect == 8 || currentEffect == 10 || moveAxis == 3) {
                return true;
            }
            // moveAxis: 0 moves both ways, 1 only vertically, 2 only horizontally, 3 not at all
            if (moveAxis == 0 || moveAxis == 2) {
                // The scroll distance is the previous position minus the current one. Subtracting
                // it makes the overlay follow the finger, e.g. a 10 px drag to the right gives
                // distanceX -10 and offsetX +10.
                offsetX -= Math.round(distanceX);
            }
            if (moveAxis == 0 || moveAxis == 1) {
                offsetY -= Math.round(distanceY);
            }
            Bitmap result;
            switch (currentEffect) {
                case 0:
                    result = EffectRenderer.drawPolygon(depthValue, imageHeight, offsetX, offsetY, resolution, radius, corners, angleValue, bottomOffset, colorIndex);
                    effectImageView.setImageBitmap(result);
                    return true;
                case 1:
                case 3:
                case 4:
                case 8:
                case 10:
                default:
                    return true;
                case 2:
                    result = EffectRenderer.drawIndexedShape(depthValue, imageHeight, shapeIndex, offsetX, offsetY);
                    effectImageView.setImageBitmap(result);
                    return true;
                case 5:
                    if (cornerRadius == 1 || cornerRadius == 3) {
                        result = EffectRenderer.drawLines(depthValue, imageHeight, offsetX, offsetY, radius, cornerRadius, lineCount, interval);
                        effectImageView.setImageBitmap(result);
                        return true;
                    }
                    // other corner modes fall through to the text rendering
                case 6:
                    result = EffectRenderer.drawText(depthValue, imageHeight, fontName, offsetX, offsetY, resolution, fontTypeface, angleProgress, colorIndex, bendProgress);
                    effectImageView.setImageBitmap(result);
                    return true;
                case 7:
                    result = EffectRenderer.drawShape(depthValue, imageHeight, offsetX, offsetY, radius, resolution, colorIndex);
                    effectImageView.setImageBitmap(result);
                    return true;
                case 9:
                    result = EffectRenderer.drawPattern(depthValue, imageHeight, offsetX, offsetY, radius, resolution, colorIndex);
                    effectImageView.setImageBitmap(result);
                    return true;
                case 89:
                    result = EffectRenderer.drawSizedShape(depthValue, imageHeight, offsetX, offsetY, resolution);
                    effectImageView.setImageBitmap(result);
                    return true;
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Every scale event adds its change times 1000, e.g. a factor of 1.05 adds 50 and 0.98
            // subtracts 20. Spreading the fingers raises the value and pinching lowers it.
            moveScale += (detector.getScaleFactor() - 1.0f) * 1000.0f;
            Bitmap result;
            switch (currentEffect) {
                case 0:
                    // The derived value is updated only strictly inside the range. At or beyond a
                    // bound, moveScale is pinned to that bound and resolution keeps its last
                    // value.
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        resolution = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = EffectRenderer.drawPolygon(depthValue, imageHeight, offsetX, offsetY, resolution, radius, corners, angleValue, bottomOffset, colorIndex);
                    break;
                case 1:
                    if (moveScale > 1.0f && moveScale < 3000.0f) {
                        // Range 1..3000 maps to a radius of 0..300, e.g. moveScale 1250 gives 125.
                        radius = Math.round(moveScale / 10.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 3000.0f;
                    }
                    result = EffectRenderer.drawFrame(depthValue, imageHeight, radius, cornerRadius, colorIndex);
                    break;
                case 2:
                case 3:
                default:
                    // No redraw for these effects or for unlisted ones. Only moveScale changes.
                    return true;
                case 4:
                    if (moveScale > 1.0f && moveScale < 900.0f) {
                        // Range 1..900 divided by 30 gives a radius of 0..30, e.g. 450 gives 15.
                        radius = Math.round(moveScale / 30.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 900.0f;
                    }
                    result = EffectRenderer.drawFracture(depthValue, imageHeight, radius, shapeIndex, fractLength, fracture, isAnimated);
                    break;
                case 5:
                    if (moveScale > 1.0f && moveScale < 3000.0f) {
                        radius = Math.round(moveScale / 10.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 3000.0f;
                    }
                    result = EffectRenderer.drawLines(depthValue, imageHeight, offsetX, offsetY, radius, cornerRadius, lineCount, interval);
                    break;
                case 6:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        resolution = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = EffectRenderer.drawText(depthValue, imageHeight, fontName, offsetX, offsetY, resolution, fontTypeface, angleProgress, colorIndex, bendProgress);
                    break;
                case 7:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        resolution = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = EffectRenderer.drawShape(depthValue, imageHeight, offsetX, offsetY, radius, resolution, colorIndex);
                    break;
                case 8:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        // The +1 keeps resolution at 1 or more, e.g. moveScale 1.4 gives 0 + 1 = 1
                        // and 1499 gives 151.
                        resolution = Math.round(moveScale / 10.0f) + 1;
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    // This effect always draws at the origin with zero radius, corners and color,
                    // whatever the drag offsets are.
                    result = EffectRenderer.drawPolygon(depthValue, imageHeight, 0, 0, resolution, 0, 0, 0, 0, 0);
                    break;
                case 9:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        resolution = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = EffectRenderer.drawPattern(depthValue, imageHeight, offsetX, offsetY, radius, resolution, colorIndex);
                    break;
                case 10:
                    if (moveScale > 1.0f && moveScale < 500.0f) {
                        // Inverted: spreading the fingers lowers resolution, e.g. moveScale 2
                        // gives 498 and 499 gives 1.
                        resolution = 500 - Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 500.0f;
                    }
                    result = EffectRenderer.drawInsetShape(depthValue, imageHeight, offsetX, offsetY, radius, resolution, colorIndex);
                    break;
                case 89:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        resolution = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = EffectRenderer.drawSizedShape(depthValue, imageHeight, offsetX, offsetY, resolution);
                    break;
            }
            effectImageView.setImageBitmap(result);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
    /**
     * Logs only the scanned path and URI. Nothing else depends on the scan finishing.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

}
