package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.d.a.a_2;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EditActivity extends AppCompatActivity {

    protected Button fourthToolButton;
    protected ImageView effectIcon;
    protected ImageView filterIcon;
    protected ImageButton gestureMoveButton;
    protected ImageButton gestureResizeButton;
    protected ImageButton loadingIndicator;
    protected ImageView shapeIcon;
    public Bitmap baseBitmap;
    public Bitmap effectBitmap;
    public Bitmap resultBitmap;
    public Bitmap detectionBitmap;
    public Bitmap croppedBitmap;
    public SparseArray<a_2> detectedFaces;
    protected ImageView colorIcon;
    protected LinearLayout subOptionsContainer;
    protected SeekBar alignSeekBar;
    protected SeekBar cornerRadiusSeekBar;
    protected SeekBar cornersSeekBar;
    protected SeekBar fractLengthSeekBar;
    protected SeekBar fractureSeekBar;
    protected SeekBar brightnessSeekBar;
    protected SeekBar linesSeekBar;
    protected ImageView textIcon;
    protected ImageView bendToolIcon;
    protected View bendPanel;
    protected ImageView originalImageView;
    protected ImageView resultImageView;
    protected TextView cornerRadiusLabel;
    protected TextView cornersLabel;
    protected TextView fractLengthLabel;
    protected TextView fractureLabel;
    protected TextView gestureMoveLabel;
    protected TextView gestureResizeLabel;
    protected TextView brightnessLabel;
    protected TextView linesLabel;
    protected TextView maskRotationLabel;
    protected TextView maskStrokeLabel;
    protected TextView scaleLabel;
    protected TextView intensityLabel;
    protected SeekBar maskRotationSeekBar;
    protected SeekBar maskStrokeSeekBar;
    protected SeekBar scaleSeekBar;
    protected SeekBar intensitySeekBar;
    protected SeekBar angleSeekBar;
    protected SeekBar depthSeekBar;
    public Uri imageUri;
    private InterstitialAd interstitialAd;
    private Animation spinAnimation;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SharedPreferences preferences;
    protected Button fifthToolButton;
    protected Button firstToolButton;
    protected Button invertMaskButton;
    protected Button invertFilterButton;
    protected Button secondToolButton;
    protected Button thirdToolButton;
    /**
     * 1500 matches resolution index 2, the default read in LoadImageTask.
     */
    public int maxSize = 1500;
    public int offsetX = 0;
    public int offsetY = 0;
    public int imageHeight = 0;
    public Boolean effectFlag = false;
    public Boolean autoApplyBlocked = false;
    public Boolean autoApply = false;
    public Boolean hasOffset = false;
    public int moveMode = 0;
    /**
     * The starting value 91 is above 90, so touch is ignored until a tool at 90 or below is
     * chosen. Tool 91 also hides firstToolButton on the first render.
     */
    public int currentEffect = 91;
    public int promoStep;
    public int resolutionIndex;
    public int effectStep;
    public int colorStep;
    /**
     * These Boolean fields start as null. Unboxing them in a condition before they are assigned
     * throws NullPointerException, so they must be set before the first touch, menu action or
     * render.
     */
    public Boolean hasPendingChange;
    public Boolean isProcessing;
    public int angleProgress;
    public int bendProgress;
    public int blurX;
    public int blurY;
    public int effectType;
    public Boolean isAnimated;
    public int colorIndex;
    public int cropMode;
    public Boolean faceDetectionDisabled;
    public int depthValue;
    public int lastEffectType;
    public int lastStep;

    /**
     * Only logs the scanned path and the uri the scanner returned.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        ScanCompletedListener() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        // Items are found by position in menu_editor: item 0 is shown only while the image is
        // offset, and item 1 carries the move mode icon.
        if (hasOffset) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        // Move mode icon: both axes, vertical only, horizontal only, locked
        MenuItem moveItem = menu.getItem(1);
        switch (moveMode) {
            case 0:
                moveItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_move_xy, null));
                return true;
            case 1:
                moveItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_move_y, null));
                return true;
            case 2:
                moveItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_move_x, null));
                return true;
            // The toast shows on every menu rebuild while mode 3 is active, not only when it is
            // first chosen.
            case 3:
                moveItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_move_z, null));
                Toast.makeText(getApplicationContext(), getString(R.string.move_locked), Toast.LENGTH_SHORT).show();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDestroy() {
        // The ad may never have been created; it is released before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(EditActivity.this, SettingApp.class));
                return true;
            case R.id.action_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
                return true;
            case R.id.action_move:
                // Cycles 0, 1, 2, 3 and back to 0. invalidateOptionsMenu re-runs
                // onCreateOptionsMenu to swap the icon.
                moveMode++;
                if (moveMode == 4) {
                    moveMode = 0;
                }
                invalidateOptionsMenu();
                return true;
            case R.id.action_center:
                // Ignored while a render runs or is pending. The offsets are zeroed before the
                // task starts so it renders the centred position.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                    hasOffset = false;
                    invalidateOptionsMenu();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch drives the overlay only while a tool numbered 90 or below, other than 3, is
        // selected and no render is running or pending. Other events reach neither gesture
        // detector, yet true is still returned so they count as handled.
        if (currentEffect <= 90 && currentEffect != 3 && !isProcessing && !hasPendingChange) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isAnimated = false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // hasOffset turns true only on finger lift after the image has moved off zero.
                // Rebuilding the menu then shows the center item.
                if (!hasOffset) {
                    if (offsetX != 0 || offsetY != 0) {
                        hasOffset = true;
                        invalidateOptionsMenu();
                    }
                }
                // For tool 9, the first finger lift turns face detection off and tells the user.
                // This class sets the flag only here.
                if (currentEffect == 9 && !faceDetectionDisabled) {
                    faceDetectionDisabled = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.face_detection_disabled), Toast.LENGTH_SHORT).show();
                }
                // Each finger lift queues one render. The gate above drops further touches until
                // it finishes, so touch never starts overlapping renders.
                new RenderTask().execute();
            }
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Reads the resolution setting, loads the picked image scaled to maxSize, and enables the
     * tools.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private LoadImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 0 is View.VISIBLE and 8 is View.GONE.
            loadingIndicator.setVisibility(0);
            loadingIndicator.startAnimation(spinAnimation);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EditActivity.this.preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Default index 2 gives 1500, the same as the field's initial value.
            EditActivity.this.resolutionIndex = EditActivity.this.preferences.getInt("resolution", 2);
            EditActivity.this.promoStep = EditActivity.this.preferences.getInt("promo_step", 0);

            // Index 0 to 4 maps to 1080 through 1920 in steps of 210; for example, 3 gives 1710.
            // Any other index keeps the current maxSize.
            switch (resolutionIndex) {
                case 0:
                    EditActivity.this.maxSize = 1080;
                    break;
                case 1:
                    EditActivity.this.maxSize = 1290;
                    break;
                case 2:
                    EditActivity.this.maxSize = 1500;
                    break;
                case 3:
                    EditActivity.this.maxSize = 1710;
                    break;
                case 4:
                    EditActivity.this.maxSize = 1920;
                    break;
            }

            // A load failure is only logged, and detectionBitmap keeps its previous value.
            try {
                EditActivity.this.detectionBitmap = EffectRenderer.scaleBitmap(MediaStore.Images.Media.getBitmap(EditActivity.this.getContentResolver(), EditActivity.this.imageUri), EditActivity.this.maxSize);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            EditActivity.this.detectionBitmap = EffectRenderer.scaleBitmap(EditActivity.this.detectionBitmap, EditActivity.this.maxSize);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (EditActivity.this.detectionBitmap == null) {
                EditActivity.this.openSettings();
            }
            EditActivity.this.baseBitmap = EditActivity.this.detectionBitmap;
            EditActivity.this.originalImageView.setImageBitmap(EditActivity.this.detectionBitmap);
            EditActivity.this.depthValue = EditActivity.this.detectionBitmap.getWidth();
            EditActivity.this.imageHeight = EditActivity.this.detectionBitmap.getHeight();
            // depthValue holds the width here. A side three or more times the other is refused:
            // 1500x500 is rejected, 1500x501 passes. finish() does not return, so the rest of this
            // method still runs.
            if (EditActivity.this.depthValue >= EditActivity.this.imageHeight * 3 || EditActivity.this.imageHeight >= EditActivity.this.depthValue * 3) {
                Toast.makeText(EditActivity.this.getApplicationContext(), EditActivity.this.getString(R.string.aspect_ratio_not), Toast.LENGTH_SHORT).show();
                EditActivity.this.finish();
            }
            // The tool icons are enabled here, after the bitmap has been set.
            EditActivity.this.subOptionsContainer.setVisibility(0);
            EditActivity.this.bendToolIcon.setEnabled(true);
            EditActivity.this.shapeIcon.setEnabled(true);
            EditActivity.this.filterIcon.setEnabled(true);
            EditActivity.this.effectIcon.setEnabled(true);
            EditActivity.this.colorIcon.setEnabled(true);
            EditActivity.this.textIcon.setEnabled(true);
            EditActivity.this.loadingIndicator.clearAnimation();
            EditActivity.this.loadingIndicator.setVisibility(8);
        }
    }

    /**
     * Builds the result bitmap off the UI thread, then sets up the selected tool's controls and
     * shows the result.
     */
    private class RenderTask extends AsyncTask<Void, Void, Void> {
        private RenderTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the background work starts, so touches and
            // centering are blocked for the whole render.
            isProcessing = true;
            loadingIndicator.setVisibility(0);
            loadingIndicator.startAnimation(spinAnimation);
            // autoApply stays true only if it was already true and autoApplyBlocked is false.
            if (!autoApply || autoApplyBlocked) {
                autoApply = false;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The cropped and effect bitmaps are reused while non-null. A change to cropMode or to
            // the effect settings takes hold only after the matching bitmap is set back to null.
            // Cropping comes first because the effect is applied to the crop.
            if (effectBitmap == null) {
                if (croppedBitmap == null) {
                    croppedBitmap = EffectRenderer.cropBitmap(detectionBitmap, cropMode);
                }
                effectBitmap = EffectRenderer.applyEffect(croppedBitmap, effectType, blurX, blurY, effectFlag.booleanValue(), colorStep);
            }
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (croppedBitmap == null || effectBitmap == null || resultBitmap == null) {
                openSettings();
            }
            // Show the controls of the selected tool only when the tool or its step changed
            if (currentEffect != lastEffectType || effectStep != lastStep) {
                lastEffectType = currentEffect;
                lastStep = effectStep;
                switch (currentEffect) {
                    case 0:
                        switch (effectStep) {
                            case 0:
                                invertMaskButton.setVisibility(View.VISIBLE);
                                maskStrokeSeekBar.setVisibility(View.VISIBLE);
                                maskStrokeLabel.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                            case 2:
                                invertMaskButton.setVisibility(View.VISIBLE);
                                secondToolButton.setVisibility(View.VISIBLE);
                                maskStrokeLabel.setVisibility(View.VISIBLE);
                                maskStrokeSeekBar.setVisibility(View.VISIBLE);
                                maskRotationLabel.setVisibility(View.VISIBLE);
                                maskRotationSeekBar.setVisibility(View.VISIBLE);
                                cornersLabel.setVisibility(View.VISIBLE);
                                cornersSeekBar.setVisibility(View.VISIBLE);
                                cornerRadiusLabel.setVisibility(View.VISIBLE);
                                cornerRadiusSeekBar.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                invertMaskButton.setVisibility(View.VISIBLE);
                                maskStrokeLabel.setVisibility(View.VISIBLE);
                                maskStrokeSeekBar.setVisibility(View.VISIBLE);
                                maskRotationLabel.setVisibility(View.VISIBLE);
                                maskRotationSeekBar.setVisibility(View.VISIBLE);
                                cornersLabel.setVisibility(View.VISIBLE);
                                cornersSeekBar.setVisibility(View.VISIBLE);
                                intensityLabel.setVisibility(View.VISIBLE);
                                intensitySeekBar.setVisibility(View.VISIBLE);
                                cornerRadiusLabel.setVisibility(View.VISIBLE);
                                cornerRadiusSeekBar.setVisibility(View.VISIBLE);
                                break;
                        }
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setEnabled(false);
                        secondToolButton.setVisibility(View.VISIBLE);
                        linesLabel.setVisibility(View.VISIBLE);
                        linesSeekBar.setVisibility(View.VISIBLE);
                        maskRotationLabel.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        secondToolButton.setVisibility(View.VISIBLE);
                        gestureMoveLabel.setText(getString(R.string.bend));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        secondToolButton.setVisibility(View.VISIBLE);
                        fifthToolButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        secondToolButton.setVisibility(View.VISIBLE);
                        fifthToolButton.setVisibility(View.VISIBLE);
                        fractureLabel.setVisibility(View.VISIBLE);
                        fractureSeekBar.setVisibility(View.VISIBLE);
                        fractLengthLabel.setVisibility(View.VISIBLE);
                        fractLengthSeekBar.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setText(getString(R.string.stroke));
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setEnabled(false);
                        secondToolButton.setVisibility(View.VISIBLE);
                        linesLabel.setVisibility(View.VISIBLE);
                        linesSeekBar.setVisibility(View.VISIBLE);
                        brightnessLabel.setVisibility(View.VISIBLE);
                        brightnessSeekBar.setVisibility(View.VISIBLE);
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    // The stored progress values are put back before the bend panel is shown.
                    case 6:
                        depthSeekBar.setProgress(angleProgress);
                        angleSeekBar.setProgress(colorIndex);
                        alignSeekBar.setProgress(bendProgress);
                        showPanel(bendPanel, bendToolIcon);
                        break;
                    case 7:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        maskStrokeLabel.setVisibility(View.VISIBLE);
                        maskStrokeSeekBar.setVisibility(View.VISIBLE);
                        maskRotationLabel.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setVisibility(View.VISIBLE);
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        fifthToolButton.setVisibility(View.VISIBLE);
                        scaleLabel.setVisibility(View.VISIBLE);
                        scaleSeekBar.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        maskStrokeLabel.setVisibility(View.VISIBLE);
                        maskStrokeSeekBar.setVisibility(View.VISIBLE);
                        maskRotationLabel.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setVisibility(View.VISIBLE);
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        // A null array means detection has not run and falls through like a hit.
                        // Only an empty result shows the toast, and its break skips the tool 10
                        // controls.
                        if (detectedFaces != null && detectedFaces.size() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.could_not_detect_face), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // falls through to the controls of tool 10
                    case 10:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        maskStrokeLabel.setVisibility(View.VISIBLE);
                        maskStrokeSeekBar.setVisibility(View.VISIBLE);
                        maskRotationLabel.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 89:
                    case 92:
                    case 93:
                        firstToolButton.setText(getString(R.string.invert));
                        firstToolButton.setVisibility(View.VISIBLE);
                        break;
                    case 91:
                    case 94:
                        firstToolButton.setVisibility(View.GONE);
                        break;
                    case 95:
                    case 96:
                        firstToolButton.setText(getString(R.string.rotate));
                        firstToolButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
            resultImageView.setImageBitmap(resultBitmap);
            // When a render ends with both offsets at zero, the center item is hidden again.
            if (hasOffset && offsetX == 0 && offsetY == 0) {
                hasOffset = false;
                invalidateOptionsMenu();
            }
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(8);
            // Clearing both flags last re-opens touch input and the center action once the new
            // result is on screen.
            hasPendingChange = false;
            isProcessing = false;
        }
    }
}
