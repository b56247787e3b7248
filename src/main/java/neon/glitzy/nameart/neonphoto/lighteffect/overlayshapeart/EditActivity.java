package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.d.a.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo editor screen. It keeps the source, working and output bitmaps plus every effect parameter
 * in fields, and renderEffect picks a renderer from currentEffect using those fields.
 */
public class EditActivity extends AppCompatActivity {
    protected Button fontButton6;
    protected Button fontButton7;
    protected Button fontButton8;
    protected Button fontButton9;
    protected Button fontButton10;
    protected Button fontButton11;
    protected Button fontButton12;
    protected Button fontButton13;
    protected Button fontButton14;
    protected Button fontButton15;
    protected Button fontButton16;
    protected Button fontButton17;
    protected Button fontButton18;
    protected Button fontButton19;
    protected Button fontButton20;
    protected Button fontButton21;
    protected Button fontButton22;
    protected Button fontButton23;
    protected Button fontButton24;
    protected Button fontButton25;
    protected Button fontButton26;
    protected Button fontButton27;
    protected Button fontButton28;
    protected Button fontButton29;
    protected Button fontButton30;
    protected Button fontButton31;
    protected ImageButton iconButton9;
    protected ImageButton iconButton10;
    protected ImageButton iconButton11;
    protected ImageButton iconButton12;
    protected ImageView effectIcon;
    protected ImageView colorIcon;
    protected ImageButton colorButton1;
    protected ImageButton colorButton2;
    protected ImageButton colorButton3;
    protected ImageButton colorButton4;
    protected ImageButton colorButton5;
    protected ImageButton colorButton6;
    protected ImageButton colorButton7;
    protected ImageButton gestureMoveButton;
    protected ImageButton gestureResizeButton;
    protected ImageButton colorButton8;
    protected ImageButton colorButton9;
    protected ImageButton colorButton10;
    protected ImageButton colorButton11;
    protected ImageView filterIcon;
    protected ImageButton gradientButton1;
    protected ImageButton gradientButton2;
    protected ImageButton gradientButton3;
    protected ImageButton gradientButton4;
    protected ImageButton gradientButton5;
    protected ImageButton gradientButton6;
    protected Button fontButton32;
    protected Button fontButton33;
    protected Button fontButton34;
    public Bitmap baseBitmap;
    public Bitmap effectBitmap;
    public Bitmap resultBitmap;
    public Bitmap detectionBitmap;
    public Bitmap croppedBitmap;
    public SparseArray<a_2> detectedFaces;
    protected HorizontalScrollView filterScroll;
    protected HorizontalScrollView maskScroll;
    protected ImageView previewImageView;
    protected ImageButton iconButton1;
    protected ImageButton iconButton2;
    protected ImageButton iconButton3;
    protected ImageButton iconButton4;
    protected ImageButton iconButton5;
    protected ImageButton iconButton6;
    protected ImageButton iconButton7;
    protected ImageButton iconButton8;
    protected LinearLayout panelLayout4;
    protected LinearLayout panelLayout5;
    protected LinearLayout panelLayout6;
    protected LinearLayout panelLayout7;
    protected LinearLayout subOptionsContainer;
    protected ImageView selectedPanelView;
    protected SeekBar adjustSeekBar1;
    protected SeekBar adjustSeekBar2;
    protected SeekBar adjustSeekBar3;
    protected SeekBar adjustSeekBar4;
    protected SeekBar adjustSeekBar5;
    protected SeekBar adjustSeekBar6;
    protected SeekBar adjustSeekBar7;
    protected SeekBar adjustSeekBar8;
    protected SeekBar adjustSeekBar9;
    protected ImageButton filterButton1;
    protected ImageButton filterButton2;
    protected ImageButton filterButton3;
    protected ImageButton filterButton4;
    protected ImageButton filterButton5;
    protected ImageButton filterButton6;
    protected ImageButton filterButton7;
    protected ImageView tabIcon1;
    protected ImageView tabIcon2;
    protected View effectsWindow;
    protected View colorWindow;
    protected View filterWindow;
    protected View maskWindow;
    protected View extraWindow;
    protected View secondExtraWindow;
    protected LayoutInflater inflater;
    protected ImageView tabIcon3;
    protected ImageView tabIcon4;
    protected LinearLayout contentLayout;
    protected LinearLayout panelLayout1;
    protected LinearLayout panelLayout2;
    protected LinearLayout panelLayout3;
    protected TextView optionLabel1;
    protected TextView optionLabel2;
    protected TextView optionLabel3;
    protected TextView optionLabel4;
    protected TextView optionLabel5;
    protected TextView optionLabel6;
    protected TextView optionLabel7;
    protected TextView optionLabel8;
    protected TextView optionLabel9;
    protected TextView optionLabel10;
    protected TextView optionLabel11;
    protected TextView optionLabel12;
    protected TextView optionLabel13;
    protected TextView optionLabel14;
    protected TextView optionLabel15;
    protected TextView optionLabel16;
    protected TextView optionLabel17;
    protected TextView optionLabel18;
    protected TextView optionLabel19;
    protected SeekBar adjustSeekBar10;
    protected SeekBar radiusSeekBar;
    protected SeekBar adjustSeekBar11;
    protected SeekBar adjustSeekBar12;
    protected SeekBar adjustSeekBar13;
    protected SeekBar adjustSeekBar14;
    protected SeekBar adjustSeekBar15;
    protected SeekBar adjustSeekBar16;
    protected TextView optionLabel20;
    public Uri imageUri;
    private InterstitialAd interstitialAd;
    private Animation spinAnimation;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SharedPreferences preferences;
    protected Button editTextButton;
    protected Button firstToolButton;
    protected Button modeButton;
    protected Button invertMaskButton;
    protected Button secondToolButton;
    protected Button thirdToolButton;
    protected Button fourthToolButton;
    protected Button fifthToolButton;
    protected Button sixthToolButton;
    protected Button seventhToolButton;
    protected Button eighthToolButton;
    protected Button fontButton1;
    protected Button fontButton2;
    protected Button fontButton3;
    protected Button fontButton4;
    protected Button fontButton5;
    public int maxSize = 1500;
    public float moveScale = 0.25F;
    public int offsetX = 0;
    public int offsetY = 0;
    public int promoStep = 0;
    public Boolean hasPendingChange = false;
    public String savedName = "";
    public Boolean optionFlag1 = false;
    public Boolean optionFlag2 = false;
    public Boolean optionFlag3 = false;
    public Boolean autoApply = false;
    public int radius = 125;
    public Boolean hasOffset = false;
    public int selectedOption = 0;
    public int currentEffect = 91;
    private final String prefsKey;
    public int resolutionIndex;
    public int colorStep;
    public int effectStep;
    public int shapeIndex;
    public int maskIndex;
    public Boolean optionFlag4;
    public Boolean isProcessing;
    public int angleProgress;
    public int bendProgress;
    public int opacity;
    public int primaryColor;
    public int secondaryColor;
    public int bottomOffset;
    public int corners;
    public int blurRadius;
    public int fractLength;
    public int fracture;
    public int alphaValue;
    public int interval;
    public Boolean invertFlag;
    public int cornerRadius;
    public int lineCount;
    public int depthValue;
    public int noiseAmount;
    public Boolean isAnimated;
    public int colorIndex;
    public int cropMode;
    public int resolution;
    public int angleValue;
    public String displayText;
    private Typeface fontTypeface;
    public Boolean faceFlag;
    public int optionValue;
    public Boolean optionFlag5;
    public int lastEffectType;
    public int lastEffectStep;

    /**
     * Defaults for a fresh editor. currentEffect starts at 91, so the first render is applyGlow.
     * lastEffectType and lastEffectStep start at 999, which matches no real effect, so the first
     * resetEffect always hides the option controls.
     */
    public EditActivity() {
        prefsKey = "neon_plus";
        resolutionIndex = 0;
        colorStep = 0;
        effectStep = 0;
        shapeIndex = 0;
        maskIndex = 0;
        optionFlag4 = false;
        isProcessing = false;
        angleProgress = 0;
        bendProgress = 1;
        opacity = 255;
        // Colors are packed ARGB ints: -16776961 is 0xFF0000FF (opaque blue) and -65536 is
        // 0xFFFF0000 (opaque red).
        primaryColor = -16776961;
        secondaryColor = -65536;
        bottomOffset = 0;
        corners = 0;
        blurRadius = 25;
        fractLength = 0;
        fracture = 0;
        alphaValue = 150;
        interval = 2;
        invertFlag = false;
        cornerRadius = 13;
        lineCount = 1;
        depthValue = 0;
        noiseAmount = 50;
        isAnimated = true;
        colorIndex = 0;
        cropMode = 5;
        resolution = 250;
        angleValue = 0;
        displayText = "";
        // Style 1 is Typeface.BOLD.
        fontTypeface = Typeface.create("sans-serif", 1);
        faceFlag = false;
        optionValue = 0;
        optionFlag5 = false;
        lastEffectType = 999;
        lastEffectStep = 999;
    }

    /**
     * Swaps the panel shown in contentLayout and moves the highlight to the new tab icon. The
     * parameters shadow the fields of the same name. The null check reads the field, meaning the
     * previously highlighted icon, and clears its background (0 is transparent). The icon argument
     * must not be null.
     */
    private void showPanel(View effectsWindow, ImageView selectedPanelView) {
        this.subOptionsContainer.removeAllViews();
        // 8 is View.GONE, so the sub-options row takes no space until something refills it.
        this.subOptionsContainer.setVisibility(8);
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(effectsWindow);
        if (this.selectedPanelView != null) {
            this.selectedPanelView.setBackgroundColor(0);
        }

        this.selectedPanelView = selectedPanelView;
        selectedPanelView.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.colorGreyLight, null));
    }

    /**
     * Writes the bitmap as "<filename>.jpeg" at JPEG quality 95 into a folder on external storage.
     * A file of the same name is overwritten. Needs the write permission that
     * checkStoragePermission requests.
     */
    private void saveBitmap(String filename, Bitmap bitmap) throws IOException {
        File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/Neon Effect - Glitzy Shape Name Art");
        sdCardDirectory.mkdirs();
        File image = new File(sdCardDirectory, filename + ".jpeg");
        FileOutputStream fos = new FileOutputStream(image);
        File file = new File(sdCardDirectory.getAbsolutePath() + "/" + filename + ".jpeg");
        // The share URI is set before compression, so it points at this path even if writing
        // fails. It names the same file as image.
        AppConstants.shareUri = Uri.parse("file://" + file.getAbsolutePath());
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{sdCardDirectory.getAbsolutePath()}, null, new EditActivity.ScanCompletedListener());
        } catch (Exception e) {
            // Any failure is reported as a plain IOException without the original cause.
            throw new IOException();
        }
    }

    /**
     * Sets resultBitmap from effectBitmap according to currentEffect. Codes 0-10 and 89 are drawn
     * effects, and 91-96 are whole-image filters. Any other code leaves resultBitmap unchanged, as
     * does any code from 11 to 88, 90 or 97 and up that reaches the inner switch. Case 89 sits
     * after default but still matches directly, because a switch matches labels regardless of
     * their order.
     */
    private void renderEffect() {
        switch (this.currentEffect) {
            case 0:
                this.resultBitmap = EffectRenderer.drawShapeEffect(this.effectBitmap, this.offsetX, this.offsetY, this.resolution, this.radius, this.corners, this.angleValue, this.bottomOffset, this.colorIndex, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 1:
                this.resultBitmap = EffectRenderer.drawBorderEffect(this.effectBitmap, this.radius, this.cornerRadius, this.colorIndex, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 2:
                this.resultBitmap = EffectRenderer.drawShapeAt(this.effectBitmap, this.shapeIndex, this.offsetX, this.offsetY, this.alphaValue, this.opacity);
                break;
            case 3:
                this.resultBitmap = EffectRenderer.drawShapePattern(this.effectBitmap, this.shapeIndex, this.isAnimated.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 4:
                this.resultBitmap = EffectRenderer.drawFracturedShape(this.effectBitmap, this.radius, this.shapeIndex, this.fractLength, this.fracture, this.isAnimated.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 5:
                this.resultBitmap = EffectRenderer.drawLineEffect(this.effectBitmap, this.offsetX, this.offsetY, this.radius, this.cornerRadius, this.lineCount, this.interval, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 6:
                this.resultBitmap = EffectRenderer.drawTextEffect(this.effectBitmap, this.displayText, this.offsetX, this.offsetY, this.resolution, this.fontTypeface, this.angleProgress, this.colorIndex, this.bendProgress, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 7:
                this.resultBitmap = EffectRenderer.drawOutlineEffect(this.effectBitmap, this.offsetX, this.offsetY, this.radius, this.resolution, this.colorIndex, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            case 8:
                this.resultBitmap = EffectRenderer.drawNoiseEffect(this.effectBitmap, this.resolution, this.noiseAmount, this.opacity);
                break;
            case 9:
                this.resultBitmap = EffectRenderer.drawFaceEffect(this.effectBitmap, this.offsetX, this.offsetY, this.radius, this.resolution, this.colorIndex, this.invertFlag.booleanValue(), this.alphaValue, this.opacity, this.detectedFaces, this.faceFlag.booleanValue());
                break;
            case 10:
                this.resultBitmap = EffectRenderer.drawCircleEffect(this.effectBitmap, this.offsetX, this.offsetY, this.radius, this.resolution, this.colorIndex, this.invertFlag.booleanValue(), this.alphaValue, this.opacity);
                break;
            default:
                switch (this.currentEffect) {
                    case 91:
                        this.resultBitmap = EffectRenderer.applyGlow(this.effectBitmap, this.opacity);
                        break;
                    case 92:
                        // Codes 92 and 93 also read detectionBitmap, so it must be set before
                        // either is selected.
                        this.resultBitmap = EffectRenderer.blendOverlay(this.detectionBitmap, this.effectBitmap, this.invertFlag.booleanValue(), this.opacity);
                        break;
                    case 93:
                        this.resultBitmap = EffectRenderer.blendMask(this.detectionBitmap, this.effectBitmap, this.invertFlag.booleanValue(), this.opacity);
                        break;
                    case 94:
                        this.resultBitmap = EffectRenderer.applyEdgeGlow(this.effectBitmap, this.opacity);
                        break;
                    case 95:
                        // Code 95 combines the working bitmap with baseBitmap. shapeIndex picks
                        // the variant for 95 and 96.
                        this.resultBitmap = EffectRenderer.applyBaseBlend(this.effectBitmap, this.baseBitmap, this.opacity, this.shapeIndex);
                        break;
                    case 96:
                        this.resultBitmap = EffectRenderer.applyShapeFilter(this.effectBitmap, this.opacity, this.shapeIndex);
                }
                break;
            case 89:
                this.resultBitmap = EffectRenderer.drawSpotEffect(this.effectBitmap, this.offsetX, this.offsetY, this.opacity, this.resolution, this.invertFlag.booleanValue());
        }

    }

    /**
     * Flips the invert flag, then re-renders off the main thread. Only renderers that take
     * invertFlag change their output.
     */
    private void toggleReversed() {
        this.invertFlag = this.invertFlag.booleanValue() ? false : true;
        (new EditActivity.RenderTask()).execute(new Void[0]);
    }

    /**
     * Hides every optional control before the current effect shows its own. optionLabel6's color
     * and adjustSeekBar10's enabled state are also restored here, so each effect starts from these
     * defaults.
     */
    private void hideOptions() {
        this.invertMaskButton.setVisibility(8);
        this.firstToolButton.setVisibility(8);
        this.adjustSeekBar9.setVisibility(8);
        this.radiusSeekBar.setVisibility(8);
        this.adjustSeekBar10.setVisibility(8);
        this.adjustSeekBar3.setVisibility(8);
        this.adjustSeekBar13.setVisibility(8);
        this.adjustSeekBar2.setVisibility(8);
        this.adjustSeekBar6.setVisibility(8);
        this.adjustSeekBar5.setVisibility(8);
        this.adjustSeekBar8.setVisibility(8);
        this.adjustSeekBar11.setVisibility(8);
        this.optionLabel9.setVisibility(8);
        this.optionLabel11.setVisibility(8);
        this.optionLabel10.setVisibility(8);
        this.optionLabel3.setVisibility(8);
        this.optionLabel14.setVisibility(8);
        this.optionLabel2.setVisibility(8);
        this.optionLabel5.setVisibility(8);
        this.optionLabel4.setVisibility(8);
        this.optionLabel8.setVisibility(8);
        this.optionLabel12.setVisibility(8);
        this.fifthToolButton.setVisibility(8);
        this.optionLabel6.setVisibility(8);
        this.optionLabel7.setVisibility(8);
        this.gestureMoveButton.setVisibility(8);
        this.gestureResizeButton.setVisibility(8);
        this.optionLabel6.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.colorWhiteDark, null));
        this.adjustSeekBar10.setEnabled(true);
    }

    /**
     * Switches to effect 0 with default geometry. A resolution of 250 also becomes the move scale
     * (250.0), and the radius slider is set to 125. Controls are hidden only when the effect or
     * step differs from the last recorded pair.
     */
    private void resetEffect() {
        this.autoApply = false;
        this.currentEffect = 0;
        this.effectStep = 0;
        this.resolution = 250;
        this.radius = 125;
        this.colorIndex = 0;
        this.corners = 0;
        this.angleValue = 0;
        this.bottomOffset = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.moveScale = (float)this.resolution;
        this.radiusSeekBar.setProgress(this.radius);
        if(this.lastEffectType != this.currentEffect || this.lastEffectStep != this.effectStep) {
            this.hideOptions();
        }

        (new EditActivity.RenderTask()).execute(new Void[0]);
    }

    /**
     * Prepares the text effect (code 6) and resets its position, size and curve. It does not
     * render, so callers must start a RenderTask afterwards.
     */
    private void selectTextEffect() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.resolution = 250;
        this.moveScale = (float)this.resolution;
        this.colorIndex = 0;
        this.bendProgress = 1;
        this.angleProgress = 0;
        this.currentEffect = 6;
    }

    /**
     * Asks for the overlay text, pre-filled with the current text. An empty entry keeps the
     * previous text and triggers no render. Cancel clears isProcessing.
     */
    private void showTextDialog() {
        final EditText input = new EditText(this);
        // 1 is Gravity.CENTER_HORIZONTAL.
        input.setGravity(1);
        if(this.displayText != null) {
            input.setText(this.displayText);
        }

        // 131072 is InputType.TYPE_TEXT_FLAG_MULTI_LINE.
        input.setInputType(131072);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((InputMethodManager)EditActivity.this.getSystemService("input_method")).toggleSoftInput(2, 0);
                }

            }
        });
        // Input is capped at 99 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        input.setLines(1);
        input.setSingleLine(false);
        // 1073741824 is EditorInfo.IME_FLAG_NO_ENTER_ACTION, so the Enter key inserts a line break
        // instead of acting as Done.
        input.setImeOptions(1073741824);
        // Width 100 px; -1 is MATCH_PARENT for the height.
        input.setLayoutParams(new LinearLayout.LayoutParams(100, -1));
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.text)).setCancelable(false).setView(input).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // When an interstitial is ready, the text is applied only once the ad is
                // dismissed, and a new ad is loaded for the next time. Without an ad, the text is
                // applied immediately. Both paths switch to the text effect only if it is not
                // already active.
                if(EditActivity.this.interstitialAd.isAdLoaded()) {
                    EditActivity.this.interstitialAd.setAdListener(new InterstitialAdListener() {
                        public void onInterstitialDismissed(Ad ad) {
                            EditActivity.this.interstitialAd.loadAd();
                            ((InputMethodManager)EditActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
                            if(!"".equals(input.getText().toString())) {
                                EditActivity.this.displayText = input.getText().toString();
                                if(EditActivity.this.currentEffect != 6) {
                                    EditActivity.this.selectTextEffect();
                                }

                                (new EditActivity.RenderTask()).execute(new Void[0]);
                            }

                        }

                        public void onError(Ad ad, AdError adError) {
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                        }
                    });
                    EditActivity.this.interstitialAd.show();
                } else {
                    ((InputMethodManager)EditActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
                    if(!"".equals(input.getText().toString())) {
                        EditActivity.this.displayText = input.getText().toString();
                        if(EditActivity.this.currentEffect != 6) {
                            EditActivity.this.selectTextEffect();
                        }

                        (new EditActivity.RenderTask()).execute(new Void[0]);
                    }
                }

            }
        });
        alertDialogBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditActivity.this.isProcessing = false;
                ((InputMethodManager)EditActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Leaves the editor for the settings screen with a prompt to reduce the image. finish() stops
     * Back from returning to this editor.
     */
    private void openSettings() {
        Intent mainmenu = new Intent(this, SettingApp.class);
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.reduce_image), Toast.LENGTH_SHORT).show();
        this.startActivity(mainmenu);
        this.finish();
    }

    /**
     * Returns true only when write access to external storage is already granted (0 is
     * PERMISSION_GRANTED). Otherwise it requests the permission with request code 1 and returns
     * false. The user's answer arrives later through onRequestPermissionsResult, so callers should
     * not retry in the same call.
     */
    private boolean checkStoragePermission() {
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        List permissionsNeeded = new ArrayList();
        if(writeExternalPermission != 0) {
            permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if(permissionsNeeded.isEmpty()) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, (String[])permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return false;
        }
    }

    /**
     * Asks for confirmation before closing the editor. "No" just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this))
                .setMessage(this.getString(R.string.close_editor)).setCancelable(false)
                .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        EditActivity.this.finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.no), null)
                .show();
    }

    /**
     * Called when the media scan of the save folder finishes. It only logs the scanned path and
     * URI.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

}
