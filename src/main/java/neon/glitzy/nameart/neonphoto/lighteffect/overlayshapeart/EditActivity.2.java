package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.pavelsikun.vintagechroma.ChromaDialog;
import com.pavelsikun.vintagechroma.IndicatorMode;
import com.pavelsikun.vintagechroma.OnColorSelectedListener;
import com.pavelsikun.vintagechroma.colormode.ColorMode;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditActivity extends AppCompatActivity {

    protected Button fontButton1, fontButton2, fontButton3, fontButton4, fontButton5, fontButton6, fontButton7, fontButton8, fontButton9,
            fontButton10, fontButton11, fontButton12, fontButton13, fontButton14, fontButton15, fontButton16, fontButton17,
            fontButton18, fontButton19, fontButton20, fontButton21, fontButton22, fontButton23, fontButton24, fontButton25,
            fontButton26, fontButton27, fontButton28, fontButton29, fontButton30, fontButton31, fontButton32, fontButton33,
            fontButton34;
    protected ImageButton colorButton1, colorButton2, colorButton3, colorButton4, colorButton5, colorButton6,
            colorButton11, colorButton12, colorButton13, colorButton14, colorButton15, colorButton16;
    protected ImageButton filterButton1, filterButton2, filterButton3, filterButton4, filterButton5, filterButton6, filterButton7;
    protected ImageButton gestureMoveButton, gestureResizeButton, gradientButton1, gradientButton2, gradientButton3, loadingIndicator;
    protected ImageButton framePresetButton, glassesPresetButton, halfPresetButton, heartPresetButton, linePresetButton,
            particlePresetButton, ringPresetButton, squarePresetButton, starPresetButton, trianglePresetButton,
            wavePresetButton, zigzagPresetButton, zebraPresetButton;
    protected ImageView effectIcon, filterIcon, maskIcon, colorIcon, saveIcon, textIcon, pictureView, overlayView;
    public Bitmap baseBitmap, effectBitmap, resultBitmap, detectionBitmap;
    public SparseArray<Face> detectedFaces;
    protected HorizontalScrollView filterScroll, maskScroll;
    protected LinearLayout subOptionsContainer, contentLayout, filterLayout1, filterLayout2, filterLayout3, filterLayout4,
            filterLayout5, filterLayout6, filterLayout7;
    protected SeekBar alignSeekBar, cornerRadiusSeekBar, cornersSeekBar, exposureSeekBar, fractLengthSeekBar, fractureSeekBar,
            glowSeekBar, intervalSeekBar, linesSeekBar, maskRotationSeekBar, maskStrokeSeekBar, partNumberSeekBar,
            saturationSeekBar, starSizeSeekBar, textRotationSeekBar, textStrokeSeekBar, transparencySeekBar;
    protected View colorWindow, effectsWindow, filterWindow, maskWindow, saveWindow, textWindow;
    protected LayoutInflater inflater;
    protected TextView alignLabel, cornerRadiusLabel, cornersLabel, fractLengthLabel, fractureLabel, gestureMoveLabel,
            gestureResizeLabel, intervalLabel, linesLabel, maskRotationLabel, maskStrokeLabel, partNumberLabel, savingLabel,
            starSizeLabel, textRotationLabel, welcomeColorLabel, welcomeEffectsLabel, welcomeFilterLabel, welcomeShapesLabel,
            welcomeTextLabel;
    public Uri imageUri;
    private InterstitialAd interstitialAd;
    private Animation spinAnimation;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    protected Button editTextButton, firstToolButton, invertFilterButton, invertMaskButton, invertTextButton, modeButton,
            rotateColorButton, rotateMaskButton, rotateTextButton, selectColorButton, selectSecondColorButton;
    public float moveScale = 0.25F;
    public int offsetX = 0;
    public int offsetY = 0;
    public int imageHeight = 0;
    public String savedFileName = "";
    public Boolean useGradient = false;
    public Boolean autoApply = false;
    public int strokeWidth = 125;
    public int currentEffect = 91;
    public int effectStep;
    public int shapeIndex;
    public int colorStep;
    public Boolean hasPendingChange;
    public Boolean isProcessing;
    public int textStroke;
    public int textAlign;
    public int transparency;
    public int primaryColor;
    public int secondaryColor;
    public int cornerRadius;
    public int corners;
    public int exposure;
    public int fractLength;
    public int fracture;
    public int glow;
    public int interval;
    public Boolean invertFlag;
    public int lineMode;
    public int lineCount;
    public int blendMode;
    public int particleCount;
    public Boolean regenerate;
    public int rotation;
    public int saturation;
    public int shapeSize;
    public int starSize;
    public String userText;
    private Typeface fontTypeface;
    public Boolean faceDetectionDisabled;
    public int imageWidth;
    public Boolean alternateRotation;
    public int lastEffectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editactivity);
        interstitialAd = new InterstitialAd(this, AppConstants.adIdSecondary);
        interstitialAd.loadAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView backImageView = (ImageView) findViewById(R.id.back_btn);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inflater = LayoutInflater.from(this);
        textWindow = inflater.inflate(R.layout.window_text, null, false);
        maskWindow = inflater.inflate(R.layout.window_mask, null, false);
        filterWindow = inflater.inflate(R.layout.window_filter, null, false);
        effectsWindow = inflater.inflate(R.layout.window_effects, null, false);
        colorWindow = inflater.inflate(R.layout.window_color, null, false);
        saveWindow = inflater.inflate(R.layout.window_save, null, false);
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        subOptionsContainer = (LinearLayout) findViewById(R.id.ll_welcome);
        subOptionsContainer.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        pictureView = (ImageView) findViewById(R.id.iv_picture);
        overlayView = (ImageView) findViewById(R.id.iv_pictureOver);
        textIcon = (ImageView) findViewById(R.id.ib_text);
        maskIcon = (ImageView) findViewById(R.id.ib_mask);
        filterIcon = (ImageView) findViewById(R.id.ib_filter);
        colorIcon = (ImageView) findViewById(R.id.ib_color);
        effectIcon = (ImageView) findViewById(R.id.ib_effect);
        saveIcon = (ImageView) findViewById(R.id.ib_save);
        welcomeTextLabel = (TextView) findViewById(R.id.tx_welcomeText);
        welcomeShapesLabel = (TextView) findViewById(R.id.tx_welcomeShapes);
        welcomeFilterLabel = (TextView) findViewById(R.id.tx_welcomeFilter);
        welcomeEffectsLabel = (TextView) findViewById(R.id.tx_welcomeEffects);
        welcomeColorLabel = (TextView) findViewById(R.id.tx_welcomeColor);
        loadingIndicator = (ImageButton) findViewById(R.id.ib_loading);
        loadingIndicator.setVisibility(View.GONE);
        textIcon.setEnabled(false);
        maskIcon.setEnabled(false);
        filterIcon.setEnabled(false);
        effectIcon.setEnabled(false);
        colorIcon.setEnabled(false);
        saveIcon.setEnabled(false);
        editTextButton = (Button) textWindow.findViewById(R.id.b_editText);
        textStrokeSeekBar = (SeekBar) textWindow.findViewById(R.id.seekTextStroke);
        textRotationLabel = (TextView) textWindow.findViewById(R.id.tv_textRotation);
        textRotationSeekBar = (SeekBar) textWindow.findViewById(R.id.seekTextRotation);
        alignLabel = (TextView) textWindow.findViewById(R.id.tv_align);
        alignSeekBar = (SeekBar) textWindow.findViewById(R.id.seekAlign);
        fontButton1 = (Button) textWindow.findViewById(R.id.b_tf1);
        fontButton2 = (Button) textWindow.findViewById(R.id.b_tf2);
        fontButton3 = (Button) textWindow.findViewById(R.id.b_tf3);
        fontButton4 = (Button) textWindow.findViewById(R.id.b_tf4);
        fontButton5 = (Button) textWindow.findViewById(R.id.b_tf5);
        fontButton6 = (Button) textWindow.findViewById(R.id.b_tf6);
        fontButton7 = (Button) textWindow.findViewById(R.id.b_tf7);
        fontButton8 = (Button) textWindow.findViewById(R.id.b_tf8);
        fontButton9 = (Button) textWindow.findViewById(R.id.b_tf9);
        fontButton10 = (Button) textWindow.findViewById(R.id.b_tf10);
        fontButton11 = (Button) textWindow.findViewById(R.id.b_tf11);
        fontButton12 = (Button) textWindow.findViewById(R.id.b_tf12);
        fontButton13 = (Button) textWindow.findViewById(R.id.b_tf13);
        fontButton14 = (Button) textWindow.findViewById(R.id.b_tf14);
        fontButton15 = (Button) textWindow.findViewById(R.id.b_tf15);
        fontButton16 = (Button) textWindow.findViewById(R.id.b_tf16);
        fontButton17 = (Button) textWindow.findViewById(R.id.b_tf17);
        fontButton18 = (Button) textWindow.findViewById(R.id.b_tf18);
        fontButton19 = (Button) textWindow.findViewById(R.id.b_tf19);
        fontButton20 = (Button) textWindow.findViewById(R.id.b_tf20);
        fontButton21 = (Button) textWindow.findViewById(R.id.b_tf21);
        fontButton22 = (Button) textWindow.findViewById(R.id.b_tf22);
        fontButton23 = (Button) textWindow.findViewById(R.id.b_tf23);
        fontButton24 = (Button) textWindow.findViewById(R.id.b_tf24);
        fontButton25 = (Button) textWindow.findViewById(R.id.b_tf25);
        fontButton26 = (Button) textWindow.findViewById(R.id.b_tf26);
        fontButton27 = (Button) textWindow.findViewById(R.id.b_tf27);
        fontButton28 = (Button) textWindow.findViewById(R.id.b_tf28);
        fontButton29 = (Button) textWindow.findViewById(R.id.b_tf29);
        fontButton30 = (Button) textWindow.findViewById(R.id.b_tf30);
        fontButton31 = (Button) textWindow.findViewById(R.id.b_tf31);
        fontButton32 = (Button) textWindow.findViewById(R.id.b_tf32);
        fontButton33 = (Button) textWindow.findViewById(R.id.b_tf33);
        fontButton34 = (Button) textWindow.findViewById(R.id.b_tf34);
        invertTextButton = (Button) textWindow.findViewById(R.id.b_invertText);
        rotateTextButton = (Button) textWindow.findViewById(R.id.b_rotateText);
        fontButton1.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        fontButton2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        fontButton3.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        fontButton4.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        fontButton5.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));
        fontButton6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/air_americana.ttf"));
        fontButton7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/beon.ttf"));
        fontButton8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cloister.ttf"));
        fontButton9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/distant_galaxy.ttf"));
        fontButton10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dosis_medium.ttf"));
        fontButton11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dosis_bold.ttf"));
        fontButton12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/double_feature.ttf"));
        fontButton13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/franks.ttf"));
        fontButton14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/graffiti.ttf"));
        fontButton15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/grand_hotel.ttf"));
        fontButton16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/inside_out.otf"));
        fontButton17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/insomnia.ttf"));
        fontButton18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kaiju_monster.ttf"));
        fontButton19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lcd_solid.ttf"));
        fontButton20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/license.ttf"));
        fontButton21.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/marker.ttf"));
        fontButton22.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/monument_valley.otf"));
        fontButton23.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/park_lane.ttf"));
        fontButton24.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/snickles.ttf"));
        fontButton25.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/super_brothers.ttf"));
        fontButton26.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/underwood.ttf"));
        fontButton27.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vaguely_fatal.ttf"));
        fontButton28.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/variane_script.ttf"));
        fontButton29.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/yesteryear.ttf"));
        fontButton30.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ampad_solid.ttf"));
        fontButton31.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bukhari.ttf"));
        fontButton32.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/new_rocker.ttf"));
        fontButton33.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ninja.ttf"));
        fontButton34.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ride_the_fader.ttf"));
        maskScroll = (HorizontalScrollView) maskWindow.findViewById(R.id.hsv_mask);
        maskScroll.setHorizontalScrollBarEnabled(false);
        maskStrokeSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekMaskStroke);
        cornersSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekCorners);
        starSizeSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekStarSize);
        cornerRadiusSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekCornerRadius);
        maskRotationSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekMaskRotation);
        linesSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekLines);
        fractureSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekFracture);
        fractLengthSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekFractLength);
        intervalSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekInterval);
        partNumberSeekBar = (SeekBar) maskWindow.findViewById(R.id.seekPartNumber);
        maskStrokeLabel = (TextView) maskWindow.findViewById(R.id.tx_maskStroke);
        maskRotationLabel = (TextView) maskWindow.findViewById(R.id.tx_maskRotation);
        cornersLabel = (TextView) maskWindow.findViewById(R.id.tx_corners);
        starSizeLabel = (TextView) maskWindow.findViewById(R.id.tx_starSize);
        cornerRadiusLabel = (TextView) maskWindow.findViewById(R.id.tx_cornerRadius);
        linesLabel = (TextView) maskWindow.findViewById(R.id.tx_lines);
        fractureLabel = (TextView) maskWindow.findViewById(R.id.tx_fracture);
        fractLengthLabel = (TextView) maskWindow.findViewById(R.id.tx_fractLength);
        intervalLabel = (TextView) maskWindow.findViewById(R.id.tx_interval);
        partNumberLabel = (TextView) maskWindow.findViewById(R.id.tx_partNumber);
        ringPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetRing);
        trianglePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetTri);
        squarePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetSquare);
        starPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetStar);
        framePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetFrame);
        glassesPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetGlasses);
        heartPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetHeart);
        zebraPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetZebra);
        halfPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetHalf);
        linePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetLine);
        wavePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetWave);
        zigzagPresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetZ);
        particlePresetButton = (ImageButton) maskWindow.findViewById(R.id.ib_presetParticle);
        rotateMaskButton = (Button) maskWindow.findViewById(R.id.b_rotateMask);
        firstToolButton = (Button) maskWindow.findViewById(R.id.b_generate);
        gestureMoveLabel = (TextView) maskWindow.findViewById(R.id.tx_gestMove);
        gestureResizeLabel = (TextView) maskWindow.findViewById(R.id.tx_gestResize);
        gestureMoveButton = (ImageButton) maskWindow.findViewById(R.id.ib_gestMove);
        gestureResizeButton = (ImageButton) maskWindow.findViewById(R.id.ib_gestResize);
        invertMaskButton = (Button) maskWindow.findViewById(R.id.b_invertMask);
        filterScroll = (HorizontalScrollView) filterWindow.findViewById(R.id.hsv_filter);
        filterScroll.setHorizontalScrollBarEnabled(false);
        filterButton1 = (ImageButton) filterWindow.findViewById(R.id.ib_filter1);
        filterButton2 = (ImageButton) filterWindow.findViewById(R.id.ib_filter2);
        filterButton3 = (ImageButton) filterWindow.findViewById(R.id.ib_filter3);
        filterButton4 = (ImageButton) filterWindow.findViewById(R.id.ib_filter4);
        filterButton5 = (ImageButton) filterWindow.findViewById(R.id.ib_filter5);
        filterButton6 = (ImageButton) filterWindow.findViewById(R.id.ib_filter6);
        filterButton7 = (ImageButton) filterWindow.findViewById(R.id.ib_filter7);
        filterLayout1 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter1);
        filterLayout2 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter2);
        filterLayout3 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter3);
        filterLayout4 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter4);
        filterLayout5 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter5);
        filterLayout6 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter6);
        filterLayout7 = (LinearLayout) filterWindow.findViewById(R.id.ll_filter7);
        invertFilterButton = (Button) filterWindow.findViewById(R.id.b_invertFilter);
        invertFilterButton.setVisibility(View.GONE);
        saturationSeekBar = (SeekBar) effectsWindow.findViewById(R.id.seekSaturation);
        transparencySeekBar = (SeekBar) effectsWindow.findViewById(R.id.seekTransparency);
        glowSeekBar = (SeekBar) effectsWindow.findViewById(R.id.seekGlow);
        exposureSeekBar = (SeekBar) effectsWindow.findViewById(R.id.seekExposure);
        modeButton = (Button) effectsWindow.findViewById(R.id.b_mode);
        colorButton1 = (ImageButton) colorWindow.findViewById(R.id.ib_color1);
        colorButton2 = (ImageButton) colorWindow.findViewById(R.id.ib_color2);
        colorButton3 = (ImageButton) colorWindow.findViewById(R.id.ib_color3);
        colorButton4 = (ImageButton) colorWindow.findViewById(R.id.ib_color4);
        colorButton5 = (ImageButton) colorWindow.findViewById(R.id.ib_color5);
        colorButton6 = (ImageButton) colorWindow.findViewById(R.id.ib_color6);
        colorButton11 = (ImageButton) colorWindow.findViewById(R.id.ib_color11);
        colorButton12 = (ImageButton) colorWindow.findViewById(R.id.ib_color12);
        colorButton13 = (ImageButton) colorWindow.findViewById(R.id.ib_color13);
        colorButton14 = (ImageButton) colorWindow.findViewById(R.id.ib_color14);
        colorButton15 = (ImageButton) colorWindow.findViewById(R.id.ib_color15);
        colorButton16 = (ImageButton) colorWindow.findViewById(R.id.ib_color16);
        selectColorButton = (Button) colorWindow.findViewById(R.id.b_selectColor);
        selectSecondColorButton = (Button) colorWindow.findViewById(R.id.b_selectColor2);
        rotateColorButton = (Button) colorWindow.findViewById(R.id.b_rotateColor);
        gradientButton1 = (ImageButton) colorWindow.findViewById(R.id.ib_gradient1);
        gradientButton2 = (ImageButton) colorWindow.findViewById(R.id.ib_gradient2);
        gradientButton3 = (ImageButton) colorWindow.findViewById(R.id.ib_gradient3);
        savingLabel = (TextView) saveWindow.findViewById(R.id.tx_saving);
        Intent getFile = getIntent();
        Uri uri = getFile.getParcelableExtra(Intent.EXTRA_STREAM);
        if(uri != null) {
            imageUri = uri;
        }
        else {
            imageUri = getFile.getParcelableExtra("imageUri");
        }
        if(checkStoragePermission())
        {
            new LoadImageTask().execute(new Void[0]);
        }
        else
        {
            finish();
        }
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        gestureDetector = new GestureDetector(this, new GestureListener());
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    saturation = progress;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new ColorAdjustTask().execute(new Void[0]);
                }
            }
        });
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    transparency = progress;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new ColorAdjustTask().execute(new Void[0]);
                }
            }
        });
        glowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    glow = progress;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new ColorAdjustTask().execute(new Void[0]);
                }
            }
        });
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    exposure = progress;
                    BitmapEffects.contrastColor = (exposure > 30) ? Color.BLACK : Color.WHITE;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new BaseBitmapTask().execute(new Void[0]);
                }
            }
        });
        textStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    textStroke = progress;
                    overlayView.setImageBitmap(BitmapEffects.textMask(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        textRotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textRotationLabel.setText(getString(R.string.rotation) + progress);
                if (!isProcessing) {
                    rotation = progress;
                    overlayView.setImageBitmap(BitmapEffects.textMask(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        alignSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alignLabel.setText(getString(R.string.align));
                if (!isProcessing) {
                    textAlign = progress;
                    overlayView.setImageBitmap(BitmapEffects.textMask(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        maskStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    strokeWidth = progress;
                    switch (currentEffect) {
                        case 0:
                            overlayView.setImageBitmap(BitmapEffects.polygonMask(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                            break;
                        case 1:
                            overlayView.setImageBitmap(BitmapEffects.lineMask(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 4:
                            overlayView.setImageBitmap(BitmapEffects.fractureMask(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
                            break;
                        case 5:
                            overlayView.setImageBitmap(BitmapEffects.zebraMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
                            break;
                        case 7:
                            overlayView.setImageBitmap(BitmapEffects.heartMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 9:
                            overlayView.setImageBitmap(BitmapEffects.glassesMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation, detectedFaces, faceDetectionDisabled));
                            break;
                        case 10:
                            overlayView.setImageBitmap(BitmapEffects.frameMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        default:
                            break;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        maskRotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                maskRotationLabel.setText(getString(R.string.rotation) + progress);
                if (!isProcessing) {
                    rotation = progress;
                    switch (currentEffect) {
                        case 0:
                            overlayView.setImageBitmap(BitmapEffects.polygonMask(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                            break;
                        case 1:
                            overlayView.setImageBitmap(BitmapEffects.lineMask(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 6:
                            overlayView.setImageBitmap(BitmapEffects.textMask(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
                            break;
                        case 7:
                            overlayView.setImageBitmap(BitmapEffects.heartMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 9:
                            overlayView.setImageBitmap(BitmapEffects.glassesMaskWithoutFaces(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 10:
                            overlayView.setImageBitmap(BitmapEffects.frameMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        default:
                            break;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    if (currentEffect == 9 && !faceDetectionDisabled) {
                        faceDetectionDisabled = true;
                        Toast disabled = Toast.makeText(getApplicationContext(), getString(R.string.face_detection_disabled), Toast.LENGTH_SHORT);
                        disabled.show();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        cornersSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress != 0) {
                    progress += 2;
                }
                cornersLabel.setText(getString(R.string.corners) + progress);
                if (!isProcessing) {
                    corners = progress;
                    overlayView.setImageBitmap(BitmapEffects.polygonMask(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        starSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    starSize = progress;
                    overlayView.setImageBitmap(BitmapEffects.polygonMask(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        cornerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    cornerRadius = progress;
                    overlayView.setImageBitmap(BitmapEffects.polygonMask(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    autoApply = (cornerRadius == 0) ? false : true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        linesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    switch (currentEffect) {
                        case 1:
                            lineCount = progress;
                            linesLabel.setText(getString(R.string.lines) +(progress+1));
                            switch (lineCount) {
                                case 0:
                                    lineMode = 0;
                                    maskRotationSeekBar.setEnabled(true);
                                    break;
                                case 1:
                                    lineMode = 13;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 2:
                                    lineMode = 134;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 3:
                                    lineMode = 1234;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                default:
                                    break;
                            }
                            rotation = 0;
                            maskRotationSeekBar.setProgress(rotation);
                            overlayView.setImageBitmap(BitmapEffects.lineMask(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 5:
                            if (progress == 0) {
                                lineCount = 1;
                            }
                            lineCount = (progress == 1) ? 3 : progress * 2 + 1;
                            linesLabel.setText(getString(R.string.lines) + lineCount);
                            overlayView.setImageBitmap(BitmapEffects.zebraMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
                            break;
                        default:
                            break;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fractureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    fracture = progress + 1;
                    overlayView.setImageBitmap(BitmapEffects.fractureMask(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
                regenerate = false;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fractLengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    fractLength = progress + 10;
                    overlayView.setImageBitmap(BitmapEffects.fractureMask(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
                regenerate = false;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    interval = progress;
                    overlayView.setImageBitmap(BitmapEffects.zebraMask(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        partNumberSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    particleCount = progress + 5;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    invertFlag = false;
                    currentEffect = 91;
                    showPanel(filterWindow, filterIcon);
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        welcomeFilterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    currentEffect = 91;
                    showPanel(filterWindow, filterIcon);
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        maskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                                if (currentEffect == 6 || currentEffect >= 90) {
                                    isProcessing = true;
                                    invertFlag = false;
                                    resetEffect();
                                    showPanel(maskWindow, maskIcon);
                                } else {
                                    showPanel(maskWindow, maskIcon);
                                }
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                        if (currentEffect == 6 || currentEffect >= 90) {
                            isProcessing = true;
                            invertFlag = false;
                            resetEffect();
                            showPanel(maskWindow, maskIcon);
                        } else {
                            showPanel(maskWindow, maskIcon);
                        }
                    }
                }
            }
        });
        welcomeShapesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    resetEffect();
                    showPanel(maskWindow, maskIcon);
                }
            }
        });
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    if (currentEffect == 6) {
                        showPanel(textWindow, textIcon);
                    } else {
                        isProcessing = true;
                        invertFlag = false;
                        if(userText != null && !" ".equals(userText) && !"".equals(userText)) {
                            selectTextEffect();
                            new RenderTask().execute(new Void[0]);
                        }
                        else {
                            showTextDialog();
                        }
                    }
                }
            }
        });
        welcomeTextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    showTextDialog();
                }
            }
        });
        effectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    showPanel(effectsWindow, effectIcon);
                }
            }
        });
        welcomeEffectsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    showPanel(effectsWindow, effectIcon);
                }
            }
        });
        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                                showPanel(colorWindow, colorIcon);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                        showPanel(colorWindow, colorIcon);
                    }
                }
            }
        });
        welcomeColorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    showPanel(colorWindow, colorIcon);
                }
            }
        });
        invertTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    toggleReversed();
                }
            }
        });
        invertMaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    toggleReversed();
                }
            }
        });
        invertFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    if(currentEffect == 95)
                    {
                        switch (shapeIndex) {
                            case 1:
                                shapeIndex = 2;
                                break;
                            case 2:
                                shapeIndex = 3;
                                break;
                            case 3:
                                shapeIndex = 4;
                                break;
                            case 4:
                                shapeIndex = 1;
                                break;
                        }
                        new RenderTask().execute(new Void[0]);
                    }
                    if(currentEffect == 96)
                    {
                        switch (shapeIndex) {
                            case 0:
                                shapeIndex = 1;
                                break;
                            case 1:
                                shapeIndex = 2;
                                break;
                            case 2:
                                shapeIndex = 3;
                                break;
                            case 3:
                                shapeIndex = 4;
                                break;
                            case 4:
                                shapeIndex = 5;
                                break;
                            case 5:
                                shapeIndex = 6;
                                break;
                            case 6:
                                shapeIndex = 7;
                                break;
                            case 7:
                                shapeIndex = 0;
                                break;
                        }
                        new RenderTask().execute(new Void[0]);
                    }
                    else {
                        toggleReversed();
                    }
                }
            }
        });
        rotateMaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    switch (currentEffect) {
                        case 0:
                            if (effectStep != 1) {
                                if (alternateRotation) {
                                    rotation = 45;
                                    alternateRotation = false;
                                } else {
                                    rotation = 0;
                                    alternateRotation = true;
                                }
                                break;
                            } else {
                                if (alternateRotation) {
                                    rotation = 30;
                                    alternateRotation = false;
                                } else {
                                    rotation = 90;
                                    alternateRotation = true;
                                }
                                break;
                            }
                        case 1:
                            switch (lineMode) {
                                case 0:
                                    lineMode = 1;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 1:
                                    lineMode = 2;
                                    maskRotationSeekBar.setEnabled(true);
                                    break;
                                case 2:
                                    lineMode = 3;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 3:
                                    lineMode = 0;
                                    maskRotationSeekBar.setEnabled(true);
                                    break;
                                case 123:
                                    lineMode = 134;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 134:
                                    lineMode = 123;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 13:
                                    lineMode = 24;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                case 24:
                                    lineMode = 13;
                                    maskRotationSeekBar.setEnabled(false);
                                    break;
                                default:
                                    maskRotationSeekBar.setEnabled(false);
                                    return;
                            }
                            rotation = 0;
                            break;
                        case 2:
                            if (shapeIndex != 7) {
                                shapeIndex++;
                            } else {
                                shapeIndex = 0;
                            }
                            autoApply = false;
                            offsetX = 0;
                            offsetY = 0;
                            break;
                        case 3:
                            if (shapeIndex != 3) {
                                shapeIndex++;
                                regenerate = true;
                                break;
                            } else {
                                shapeIndex = 0;
                                regenerate = true;
                                break;
                            }
                        case 4:
                            if (shapeIndex == 0) {
                                shapeIndex++;
                                regenerate = true;
                                break;
                            } else {
                                shapeIndex = 0;
                                regenerate = true;
                                break;
                            }
                        case 5:
                            switch (lineMode) {
                                case 0:
                                    lineMode = 1;
                                    break;
                                case 1:
                                    lineMode = 2;
                                    break;
                                case 2:
                                    lineMode = 3;
                                    break;
                                case 3:
                                    lineMode = 0;
                                    break;
                                default:
                                    return;
                            }
                            offsetX = 0;
                            offsetY = 0;
                            break;
                        default:
                            break;
                    }
                    if (currentEffect == 0 || currentEffect == 2) {
                        maskRotationSeekBar.setProgress(rotation);
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        firstToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    if (currentEffect == 3 || currentEffect == 4 || currentEffect == 8) {
                        regenerate = true;
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        ringPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                resetEffect();
                            }
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        resetEffect();
                    }
                }
            }
        });
        trianglePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                currentEffect = 0;
                                effectStep = 1;
                                alternateRotation = false;
                                shapeSize = 250;
                                strokeWidth = 0;
                                rotation = 30;
                                corners = 3;
                                cornerRadius = 0;
                                starSize = 0;
                                offsetX = 0;
                                offsetY = 0;
                                moveScale = shapeSize;
                                maskStrokeSeekBar.setProgress(strokeWidth);
                                maskRotationSeekBar.setProgress(rotation);
                                cornersSeekBar.setProgress(corners - 2);
                                cornerRadiusSeekBar.setProgress(cornerRadius);
                                if (lastEffectType != currentEffect || lastStep != effectStep) {
                                    hideOptions();
                                }
                                new RenderTask().execute(new Void[0]);
                            }
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        currentEffect = 0;
                        effectStep = 1;
                        alternateRotation = false;
                        shapeSize = 250;
                        strokeWidth = 0;
                        rotation = 30;
                        corners = 3;
                        cornerRadius = 0;
                        starSize = 0;
                        offsetX = 0;
                        offsetY = 0;
                        moveScale = shapeSize;
                        maskStrokeSeekBar.setProgress(strokeWidth);
                        maskRotationSeekBar.setProgress(rotation);
                        cornersSeekBar.setProgress(corners - 2);
                        cornerRadiusSeekBar.setProgress(cornerRadius);
                        if (lastEffectType != currentEffect || lastStep != effectStep) {
                            hideOptions();
                        }
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        squarePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 0;
                    effectStep = 2;
                    alternateRotation = false;
                    shapeSize = 250;
                    strokeWidth = 100;
                    rotation = 45;
                    corners = 4;
                    cornerRadius = 0;
                    starSize = 0;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    maskStrokeSeekBar.setProgress(strokeWidth);
                    maskRotationSeekBar.setProgress(rotation);
                    cornersSeekBar.setProgress(corners - 2);
                    cornerRadiusSeekBar.setProgress(cornerRadius);
                    if (lastEffectType != currentEffect || lastStep != effectStep) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        starPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 0;
                    effectStep = 3;
                    shapeSize = 250;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    strokeWidth = 0;
                    rotation = 270;
                    corners = 5;
                    cornerRadius = 0;
                    starSize = 100;
                    maskStrokeSeekBar.setProgress(strokeWidth);
                    maskRotationSeekBar.setProgress(rotation);
                    cornersSeekBar.setProgress(corners - 2);
                    starSizeSeekBar.setProgress(starSize);
                    cornerRadiusSeekBar.setProgress(0);
                    if (lastEffectType != currentEffect || lastStep != effectStep) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        heartPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                currentEffect = 7;
                                shapeSize = 125;
                                offsetX = 0;
                                offsetY = 0;
                                moveScale = shapeSize;
                                strokeWidth = 0;
                                rotation = 0;
                                maskStrokeSeekBar.setProgress(strokeWidth);
                                maskRotationSeekBar.setProgress(rotation);
                                if (lastEffectType != currentEffect) {
                                    hideOptions();
                                }
                                new RenderTask().execute(new Void[0]);
                            }
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        currentEffect = 7;
                        shapeSize = 125;
                        offsetX = 0;
                        offsetY = 0;
                        moveScale = shapeSize;
                        strokeWidth = 0;
                        rotation = 0;
                        maskStrokeSeekBar.setProgress(strokeWidth);
                        maskRotationSeekBar.setProgress(rotation);
                        if (lastEffectType != currentEffect) {
                            hideOptions();
                        }
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        framePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 10;
                    shapeSize = 125;
                    strokeWidth = 50;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    rotation = 0;
                    maskStrokeSeekBar.setProgress(strokeWidth);
                    maskRotationSeekBar.setProgress(rotation);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        glassesPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    // Faces are detected once and reused for the glasses mask
                    if (detectedFaces == null) {
                        FaceDetector detector = new FaceDetector.Builder(getApplicationContext()).a(false).a(1).build();
                        if (detector.isOperational()) {
                            Frame frame = new Frame.Builder().setBitmap(detectionBitmap).build();
                            detectedFaces = detector.detect(frame);
                            detector.release();
                            if (detectedFaces.size() == 0) {
                                faceDetectionDisabled = true;
                            }
                        } else {
                            faceDetectionDisabled = true;
                        }
                    } else if (detectedFaces.size() != 0) {
                        faceDetectionDisabled = false;
                    }
                    if (primaryColor == Color.BLUE) {
                        primaryColor = Color.GREEN;
                        effectBitmap = null;
                    }
                    currentEffect = 9;
                    shapeSize = 200;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    strokeWidth = 0;
                    rotation = 0;
                    maskStrokeSeekBar.setProgress(strokeWidth);
                    maskRotationSeekBar.setProgress(rotation);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);

                }
            }
        });
        zebraPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 5;
                    strokeWidth = 150;
                    lineMode = 3;
                    lineCount = 3;
                    interval = 10;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = strokeWidth * 10;
                    linesLabel.setText(getString(R.string.lines) + "3");
                    linesSeekBar.setProgress(lineCount - 2);
                    intervalSeekBar.setProgress(interval);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        halfPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 2;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        linePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                currentEffect = 1;
                                strokeWidth = 150;
                                lineCount = 2;
                                lineMode = 13;
                                rotation = 0;
                                moveScale = strokeWidth * 10;
                                offsetX = 0;
                                offsetY = 0;
                                linesLabel.setText(getString(R.string.lines) + "2");
                                linesSeekBar.setProgress(lineCount - 1);
                                maskRotationSeekBar.setProgress(rotation);
                                if (lastEffectType != currentEffect) {
                                    hideOptions();
                                }
                                new RenderTask().execute(new Void[0]);
                            }
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        currentEffect = 1;
                        strokeWidth = 150;
                        lineCount = 2;
                        lineMode = 13;
                        rotation = 0;
                        moveScale = strokeWidth * 10;
                        offsetX = 0;
                        offsetY = 0;
                        linesLabel.setText(getString(R.string.lines) + "2");
                        linesSeekBar.setProgress(lineCount - 1);
                        maskRotationSeekBar.setProgress(rotation);
                        if (lastEffectType != currentEffect) {
                            hideOptions();
                        }
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        wavePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 3;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    regenerate = true;
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        zigzagPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 4;
                    shapeIndex = 0;
                    fracture = 50;
                    fractLength = 20;
                    regenerate = true;
                    strokeWidth = 10;
                    moveScale = strokeWidth * 30;
                    offsetX = 0;
                    offsetY = 0;
                    fractureSeekBar.setProgress(fracture - 1);
                    fractLengthSeekBar.setProgress(fractLength - 10);

                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        particlePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 8;
                    shapeSize = 25;
                    particleCount = 50;
                    moveScale = shapeSize * 10;
                    offsetX = 0;
                    offsetY = 0;
                    partNumberSeekBar.setProgress(particleCount - 5);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        rotateTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    switch (rotation) {
                        case 90:
                            rotation = 180;
                            break;
                        case 180:
                            rotation = 270;
                            break;
                        case 270:
                            rotation = 0;
                            break;
                        default:
                            rotation = 90;
                    }
                    textRotationSeekBar.setProgress(rotation);
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        editTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    showTextDialog();
                }
            }
        });
        fontButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                fontTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        fontTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        fontButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                fontTypeface = Typeface.create("sans-serif", Typeface.BOLD);
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        fontTypeface = Typeface.create("sans-serif", Typeface.BOLD);
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        fontButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.create("sans-serif-black", Typeface.NORMAL);
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/air_americana.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/beon.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/cloister.ttf");
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/cloister.ttf");
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        fontButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/distant_galaxy.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/dosis_medium.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/dosis_bold.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/double_feature.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/franks.ttf");
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/franks.ttf");
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        fontButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/graffiti.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/grand_hotel.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/inside_out.otf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/insomnia.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/kaiju_monster.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/lcd_solid.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/license.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/marker.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/monument_valley.otf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/park_lane.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/snickles.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/super_brothers.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/underwood.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/vaguely_fatal.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/variane_script.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/yesteryear.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ampad_solid.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/bukhari.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/new_rocker.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ninja.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        fontButton34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ride_the_fader.ttf");
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 91;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 96;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 95;
                    shapeIndex = 1;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 92;
                    invertFlag = false;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 93;
                    invertFlag = true;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 89;
                    invertFlag = false;
                    shapeSize = 500;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 94;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                currentEffect = 91;
                                offsetX = 0;
                                offsetY = 0;
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        currentEffect = 91;
                        offsetX = 0;
                        offsetY = 0;
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        filterLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 96;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 95;
                    shapeIndex = 1;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = false;
                                currentEffect = 92;
                                offsetX = 0;
                                offsetY = 0;
                                invertFlag = false;
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = false;
                        currentEffect = 92;
                        offsetX = 0;
                        offsetY = 0;
                        invertFlag = false;
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        filterLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 93;
                    offsetX = 0;
                    offsetY = 0;
                    invertFlag = true;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 89;
                    invertFlag = false;
                    shapeSize = 500;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    new RenderTask().execute(new Void[0]);
                }
            }
        });
        filterLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                autoApply = true;
                                currentEffect = 94;
                                offsetX = 0;
                                offsetY = 0;
                                new RenderTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        autoApply = true;
                        currentEffect = 94;
                        offsetX = 0;
                        offsetY = 0;
                        new RenderTask().execute(new Void[0]);
                    }
                }
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    if (blendMode == 0) {
                        blendMode = 1;
                    } else {
                        blendMode = 0;
                    }
                    new ColorAdjustTask().execute(new Void[0]);
                }
            }
        });
        colorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.BLUE;
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.BLUE;
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        colorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.GREEN;
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.RED;
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.RED;
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        colorButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.parseColor("#009bff");
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.parseColor("#00ff97");
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.parseColor("#00ff97");
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        colorButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.parseColor("#ff0093");
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.parseColor("#000082");
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.parseColor("#008200");
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.parseColor("#008200");
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        colorButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.parseColor("#820000");
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.parseColor("#008282");
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.parseColor("#008282");
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        colorButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = false;
                    selectSecondColorButton.setText(getString(R.string.select_second_color));
                    primaryColor = Color.parseColor("#828200");
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        colorButton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = false;
                                selectSecondColorButton.setText(getString(R.string.select_second_color));
                                primaryColor = Color.parseColor("#820082");
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = false;
                        selectSecondColorButton.setText(getString(R.string.select_second_color));
                        primaryColor = Color.parseColor("#820082");
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        selectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    ChromaDialog colorDialog = new ChromaDialog.Builder()
                            .initialColor(primaryColor)
                            .colorMode(ColorMode.RGB)
                            .indicatorMode(IndicatorMode.DECIMAL)
                            .onColorSelected(new ColorPickedListener())
                            .create();
                    colorDialog.show(getSupportFragmentManager(), "ChromaDialog");
                }
            }

            class ColorPickedListener implements OnColorSelectedListener {
                @Override
                public void onColorSelected(int color) {
                    isProcessing = true;
                    primaryColor = color;
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        selectSecondColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    ChromaDialog colorDialog = new ChromaDialog.Builder()
                            .initialColor(secondaryColor)
                            .colorMode(ColorMode.RGB)
                            .indicatorMode(IndicatorMode.DECIMAL)
                            .onColorSelected(new ColorPickedListener())
                            .create();
                    colorDialog.show(getSupportFragmentManager(), "ChromaDialog");
                }
            }

            class ColorPickedListener implements OnColorSelectedListener {
                @Override
                public void onColorSelected(int color) {
                    isProcessing = true;
                    useGradient = true;
                    secondaryColor = color;
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        rotateColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = true;
                                switch (colorStep) {
                                    case 1:
                                        colorStep++;
                                        selectSecondColorButton.setText(getString(R.string.select_left_color));
                                        break;
                                    case 2:
                                        colorStep++;
                                        selectSecondColorButton.setText(getString(R.string.select_top_color));
                                        break;
                                    case 5:
                                        colorStep++;
                                        selectSecondColorButton.setText(getString(R.string.select_right_color));
                                        break;
                                    case 7:
                                        colorStep = 0;
                                        selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                                        break;
                                    case 0:
                                    case 6:
                                        colorStep++;
                                        selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                                        break;
                                    case 3:
                                    case 4:
                                        colorStep++;
                                        break;
                                }
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = true;
                        switch (colorStep) {
                            case 1:
                                colorStep++;
                                selectSecondColorButton.setText(getString(R.string.select_left_color));
                                break;
                            case 2:
                                colorStep++;
                                selectSecondColorButton.setText(getString(R.string.select_top_color));
                                break;
                            case 5:
                                colorStep++;
                                selectSecondColorButton.setText(getString(R.string.select_right_color));
                                break;
                            case 7:
                                colorStep = 0;
                                selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                                break;
                            case 0:
                            case 6:
                                colorStep++;
                                selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                                break;
                            case 3:
                            case 4:
                                colorStep++;
                                break;
                        }
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        gradientButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = true;
                    colorStep = 0;
                    selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                    primaryColor = Color.RED;
                    secondaryColor = Color.BLUE;
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        gradientButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (!isProcessing && !hasPendingChange) {
                                isProcessing = true;
                                useGradient = true;
                                colorStep = 0;
                                selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                                primaryColor = Color.BLUE;
                                secondaryColor = Color.GREEN;
                                new ColorTask().execute(new Void[0]);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.show();
                } else {
                    if (!isProcessing && !hasPendingChange) {
                        isProcessing = true;
                        useGradient = true;
                        colorStep = 0;
                        selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                        primaryColor = Color.BLUE;
                        secondaryColor = Color.GREEN;
                        new ColorTask().execute(new Void[0]);
                    }
                }
            }
        });
        gradientButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    useGradient = true;
                    colorStep = 0;
                    selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                    primaryColor = Color.GREEN;
                    secondaryColor = Color.RED;
                    new ColorTask().execute(new Void[0]);
                }
            }
        });
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    if (resultBitmap != null && !autoApply && !isProcessing && !hasPendingChange) {
                        final String fileName = "NEON_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                        savedFileName = fileName;

                            class SaveAsync extends AsyncTask<Void, Void, Void> {
                                @Override
                                protected Void doInBackground(Void... arg0) {
                                    try {
                                        saveBitmap(fileName, BitmapEffects.mergeBitmaps(baseBitmap, resultBitmap));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    if (AppConstants.shareUri != null) {
                                        loadingIndicator.clearAnimation();
                                        loadingIndicator.setVisibility(View.GONE);
                                        if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                                            showPanel(effectsWindow, effectIcon);
                                        }
                                        startActivity(new Intent(EditActivity.this, ShareApp.class));

                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    savingLabel.setText(getString(R.string.saving));
                                    showPanel(saveWindow, saveIcon);
                                    loadingIndicator.setVisibility(View.VISIBLE);
                                    loadingIndicator.startAnimation(spinAnimation);
                                }

                            }
                        new SaveAsync().execute();
                    }
                }
            }
        });
    }
}
