/*
 * Runs a photo editor that loads one picture by Uri, lets the user lay shape masks, filters, text,
 * colours and glow settings over it, and saves the merged result as a JPEG. All state lives in
 * fields shared by the click, seek bar and gesture listeners wired in onCreate and by the
 * AsyncTask subclasses. A listener changes fields and starts RenderTask, ColorTask,
 * ColorAdjustTask or BaseBitmapTask, and that task's onPostExecute shows the new bitmap and clears
 * isProcessing and hasPendingChange. Nearly every handler checks those two flags first, so most
 * edits wait until the running task has finished. Pictures flow from detectionBitmap to
 * saturatedBitmap to effectBitmap to resultBitmap in overlayView, with baseBitmap underneath in
 * pictureView.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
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
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.pavelsikun.vintagechroma.ChromaDialog;
import com.pavelsikun.vintagechroma.IndicatorMode;
import com.pavelsikun.vintagechroma.OnColorSelectedListener;
import com.pavelsikun.vintagechroma.colormode.ColorMode;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Photo editor screen. It keeps the source, working and output bitmaps plus every effect parameter
 * in fields, and renderEffect picks a renderer from currentEffect using those fields.
 * <p>
 * Editing screen: background tasks build the bitmaps, and drag and pinch gestures redraw the
 * overlay for whichever effect is selected in currentEffect.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Thirty-four typeface choices in the text panel. onCreate gives each button a preview of its
     * own font, and its click listener builds the same Typeface again into fontTypeface and starts
     * RenderTask. Buttons 1, 4, 8 and 13 wait for the interstitial ad to be dismissed when one is
     * loaded, and buttons 30 to 34 also set autoApply to true, while the rest set it to false.
     */
    protected Button fontButton1, fontButton2, fontButton3, fontButton4, fontButton5, fontButton6, fontButton7, fontButton8, fontButton9,
            fontButton10, fontButton11, fontButton12, fontButton13, fontButton14, fontButton15, fontButton16, fontButton17,
            fontButton18, fontButton19, fontButton20, fontButton21, fontButton22, fontButton23, fontButton24, fontButton25,
            fontButton26, fontButton27, fontButton28, fontButton29, fontButton30, fontButton31, fontButton32, fontButton33,
            fontButton34;
    /**
     * Twelve solid colour swatches, numbered 1 to 6 and 11 to 16. Each click turns useGradient
     * off, restores the second colour button's label, stores a fixed primaryColor and runs
     * ColorTask. Swatches 1, 3, 5, 12, 14 and 16 go through the interstitial ad first when one is
     * loaded.
     */
    protected ImageButton colorButton1, colorButton2, colorButton3, colorButton4, colorButton5, colorButton6,
            colorButton11, colorButton12, colorButton13, colorButton14, colorButton15, colorButton16;
    /**
     * Filter buttons mapped in onCreate to effect codes: button 1 gives 91, 2 gives 92, 3 gives
     * 93, 4 gives 94, 5 gives 95, 6 gives 96 and 7 gives 89. The clickable rows filterLayout1 to
     * filterLayout7 start the same codes.
     */
    protected ImageButton filterButton1, filterButton2, filterButton3, filterButton4, filterButton5, filterButton6, filterButton7;
    /**
     * The two gesture buttons are only shown or hidden in this class; RenderTask makes them
     * visible per tool next to their labels. The three gradient buttons load fixed colour pairs,
     * and loadingIndicator is an ImageButton used as a spinner that spins with spinAnimation while
     * a task runs.
     */
    protected ImageButton gestureMoveButton, gestureResizeButton, gradientButton1, gradientButton2, gradientButton3, loadingIndicator;
    protected ImageButton framePresetButton, glassesPresetButton, halfPresetButton, heartPresetButton, linePresetButton,
            particlePresetButton, ringPresetButton, squarePresetButton, starPresetButton, trianglePresetButton,
            wavePresetButton, zigzagPresetButton, zebraPresetButton;
    /**
     * Tab icons plus two stacked image views: pictureView shows baseBitmap, and overlayView shows
     * either resultBitmap or, during drags, pinches and slider moves, a bare shape preview drawn
     * on the UI thread.
     */
    protected ImageView effectIcon, filterIcon, maskIcon, colorIcon, saveIcon, textIcon, pictureView, overlayView;
    /**
     * Tab icon highlighted by showPanel. It is null until the first panel is shown, so the first
     * call has no earlier highlight to clear.
     */
    protected ImageView selectedPanelView;
    /**
     * detectionBitmap is the loaded picture after scaleToFit and the source of every later step.
     * baseBitmap starts as the same object and BaseBitmapTask replaces it with an
     * exposure-adjusted copy; effectBitmap is the coloured layer that masks cut; resultBitmap is
     * the masked output shown in overlayView and merged over baseBitmap when saving.
     */
    public Bitmap baseBitmap, effectBitmap, resultBitmap, detectionBitmap;
    /**
     * Saturation-adjusted copy of detectionBitmap. RenderTask and ColorTask reuse it while it is
     * non-null, and ColorAdjustTask always rebuilds it.
     */
    public Bitmap saturatedBitmap;
    /**
     * Faces found by the glasses preset on detectionBitmap. It stays null until that preset is
     * first used and is not detected again after that; an empty array means detection ran and
     * found no face.
     */
    public SparseArray<Face> detectedFaces;
    /**
     * Horizontal scrollers for the filter and mask rows; onCreate hides their scroll bars.
     */
    protected HorizontalScrollView filterScroll, maskScroll;
    /**
     * welcomeLayout holds the start shortcuts and is hidden once any panel is shown. contentLayout
     * hosts one panel at a time, because showPanel empties it before adding the next one. The
     * filter rows repeat the filter buttons as larger tap targets.
     */
    protected LinearLayout welcomeLayout, contentLayout, filterLayout1, filterLayout2, filterLayout3, filterLayout4,
            filterLayout5, filterLayout6, filterLayout7;
    /**
     * Sliders of the text, mask and effects panels. Most copy their progress straight into a
     * field, but some shift it: corners adds 2 to any non-zero progress, fracture adds 1,
     * fractLength adds 10 and partNumber adds 5, while lines maps its index to line codes or to
     * odd counts depending on the tool.
     */
    protected SeekBar alignSeekBar, cornerRadiusSeekBar, cornersSeekBar, exposureSeekBar, fractLengthSeekBar, fractureSeekBar,
            glowSeekBar, intervalSeekBar, linesSeekBar, maskRotationSeekBar, maskStrokeSeekBar, partNumberSeekBar,
            saturationSeekBar, starSizeSeekBar, textRotationSeekBar, textStrokeSeekBar, transparencySeekBar;
    /**
     * Panels inflated once in onCreate without a parent. showPanel moves them in and out of
     * contentLayout, so slider positions and labels survive switching between tabs.
     */
    protected View colorWindow, effectsWindow, filterWindow, maskWindow, saveWindow, textWindow;
    protected LayoutInflater inflater;
    /**
     * Labels beside the sliders. The rotation and corners labels are written even while a task
     * runs, whereas the lines label changes only when the editor is idle.
     */
    protected TextView alignLabel, cornerRadiusLabel, cornersLabel, fractLengthLabel, fractureLabel, gestureMoveLabel,
            gestureResizeLabel, intervalLabel, linesLabel, maskRotationLabel, maskStrokeLabel, partNumberLabel, savingLabel,
            starSizeLabel, textRotationLabel, welcomeColorLabel, welcomeEffectsLabel, welcomeFilterLabel, welcomeShapesLabel,
            welcomeTextLabel;
    /**
     * Picture to edit: the EXTRA_STREAM of a share intent when present, otherwise the imageUri
     * extra.
     */
    public Uri imageUri;
    /**
     * One interstitial ad for the whole screen. It is loaded in onCreate, loaded again after every
     * dismissal and destroyed in onDestroy. While one is loaded, several buttons set a new
     * listener, show the ad and run their action only from onInterstitialDismissed.
     */
    private InterstitialAd interstitialAd;
    private Animation spinAnimation;
    /**
     * Both detectors receive touches forwarded from onTouchEvent; their listeners move and resize
     * the live preview without rendering.
     */
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Default shared preferences, read in LoadImageTask for the resolution and promo_step keys.
     */
    private SharedPreferences preferences;
    /**
     * Action buttons inside the panels. Each handler acts only when isProcessing and
     * hasPendingChange are both false; for the rotate colour button with an ad loaded, that check
     * happens after the ad closes.
     */
    protected Button editTextButton, generateButton, invertFilterButton, invertMaskButton, invertTextButton, modeButton,
            rotateColorButton, rotateMaskButton, rotateTextButton, selectColorButton, selectSecondColorButton;
    /**
     * Size limit handed to ShapeBitmaps.scaleToFit. LoadImageTask replaces it from the resolution
     * preference: indexes 0 to 4 give 1080, 1290, 1500, 1710 and 1920, each 210 above the last,
     * and any other index leaves the starting 1500.
     */
    public int maxSize = 1500;
    /**
     * Float accumulator for pinch gestures. ScaleListener adds (scaleFactor - 1) times 1000 and
     * derives shapeSize or strokeWidth from it, so presets seed it with the inverse of that
     * mapping, for example 1500 for the strokeWidth of 150 in the line tools, where the pinch
     * divides by 10.
     */
    public float moveScale = 0.25F;
    /**
     * Drag offsets of the current shape in pixels, changed by GestureListener and passed to most
     * renderers. Presets, filter picks and the centre menu action set both back to 0.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Height of detectionBitmap, set together with imageWidth in LoadImageTask and passed to every
     * preview renderer.
     */
    public int imageHeight = 0;
    /**
     * Read from the promo_step preference in LoadImageTask.
     */
    public int promoStep = 0;
    /**
     * Base name of the last saved picture, set when the save button starts SaveAsync.
     */
    public String savedFileName = "";
    /**
     * Passed to applyLinearGradientBlend with both colours and colorStep. Solid swatches set it
     * false; the second colour picker, the rotate colour button and the gradient presets set it
     * true.
     */
    public Boolean useGradient = false;
    public Boolean optionFlag1 = false;
    public Boolean optionFlag2 = false;
    public Boolean optionFlag3 = false;
    /**
     * While true, RenderTask and ColorTask clear autoApply in onPreExecute whatever its value was.
     */
    public Boolean autoApplyBlocked = false;
    /**
     * While true, the filter, mask, text, effects and colour tabs, their welcome shortcuts and the
     * save button do nothing. Wave, zigzag and particle presets, fonts 30 to 34, filters 89 and 94
     * and a non-zero corner radius set it; RenderTask keeps a true value unless autoApplyBlocked
     * is set, and ColorTask clears it when useGradient is false.
     */
    public Boolean autoApply = false;
    /**
     * Stroke setting shared by the polygon, line, scribble, heart, glasses and frame tools;
     * pinches, the mask stroke slider and the presets change it.
     */
    public int strokeWidth = 125;
    /**
     * True while the shape sits away from the centre; it makes menu item 0 visible. onTouchEvent
     * sets it when a finger lift finds a non-zero offset, and RenderTask or the centre action
     * clear it once both offsets are 0.
     */
    public Boolean hasOffset = false;
    /**
     * Drag axis lock, cycled by the move menu action through 0, 1, 2 and 3 and back to 0;
     * GestureListener and onCreateOptionsMenu read it.
     */
    public int moveMode = 0;
    /**
     * The starting value 91 is above 90, so touch is ignored until a tool at 90 or below is
     * chosen. Tool 91 also hides invertFilterButton on the first render.
     * <p>
     * 91 matches no case in either gesture switch. Until this is changed, a drag only shifts the
     * offsets and a pinch only moves moveScale; nothing is redrawn.
     */
    public int currentEffect = 91;
    private final String prefsKey;
    /**
     * Index from the resolution preference, default 2, which LoadImageTask maps to maxSize 1500.
     */
    public int resolutionIndex;
    /**
     * Variant of effect 0: 0 ring, 1 triangle, 2 square and 3 star, as set by those presets.
     * RenderTask shows a different set of controls for each step, and the rotate button uses it to
     * choose between the 90/30 and 0/45 angle pairs.
     */
    public int effectStep;
    /**
     * Variant index whose range depends on the tool: the half-shape rotate and filter 96 cycle 0
     * to 7, the wave rotate 0 to 3, the zigzag rotate toggles 0 and 1, and filter 95 cycles 1 to
     * 4.
     */
    public int shapeIndex;
    /**
     * Gradient step 0 to 7, advanced by the rotate colour button and passed to
     * applyLinearGradientBlend; the gradient presets set it back to 0.
     */
    public int colorStep;
    public int maskIndex;
    public Boolean optionFlag4;
    /**
     * hasPendingChange starts false here, and the constructor sets isProcessing and the other
     * Boolean fields without an initializer. Unboxing one in a condition before it is assigned
     * throws NullPointerException, so they must be set before the first touch, menu action or
     * render.
     */
    public Boolean hasPendingChange = false;
    /**
     * True from the moment a handler or task claims the editor until a task's onPostExecute or the
     * text dialog's cancel or empty entry clears it. Handlers set it before starting work, so a
     * second tap arriving before the task starts is refused.
     */
    public Boolean isProcessing;
    /**
     * Text outline width from the text stroke slider; selectTextEffect resets it to 0.
     */
    public int textStroke;
    /**
     * Alignment index from the align slider; selectTextEffect resets it to 1, the same as the
     * constructor.
     */
    public int textAlign;
    /**
     * Value from the transparency slider passed to every renderer in renderEffect; it starts at
     * 255.
     */
    public int transparency;
    /**
     * Main tint for the colour layer. The glasses preset swaps the default blue to green and drops
     * effectBitmap so the next render rebuilds the colour layer.
     */
    public int primaryColor;
    public int secondaryColor;
    public int cornerRadius;
    /**
     * Polygon corner count: 0 from the ring default, otherwise 3 or more, because the slider adds
     * 2 to any non-zero progress.
     */
    public int corners;
    /**
     * Exposure from its slider, default 25. The slider also sets ShapeBitmaps.paintColor, and
     * BaseBitmapTask applies the value to the background picture only.
     */
    public int exposure;
    /**
     * Scribble segment setting equal to slider progress plus 10; the zigzag preset sets 20.
     */
    public int fractLength;
    /**
     * Scribble setting equal to slider progress plus 1; the zigzag preset sets 50.
     */
    public int fracture;
    /**
     * Glow strength from its slider, default 150, passed to the mask renderers.
     */
    public int glow;
    public int interval;
    /**
     * Inversion flag passed to most masks and to filters 92, 93 and 89; toggleReversed flips it.
     * Filter 3 and its row set it true, filter 2 and its row set it false.
     */
    public Boolean invertFlag;
    /**
     * Line layout code for tools 1 and 5. The rotate button cycles single codes 0 to 3 and swaps
     * 13 with 24 and 123 with 134, while the lines slider sets 0, 13, 134 or 1234 for tool 1.
     */
    public int lineMode;
    /**
     * Slider index 0 to 3 for tool 1, or an odd line count for tool 5.
     */
    public int lineCount;
    /**
     * Blend mode 0 or 1 for applyLinearGradientBlend, toggled by the mode button.
     */
    public int blendMode;
    /**
     * Particle count for tool 8: slider progress plus 5, and 50 from the preset.
     */
    public int particleCount;
    /**
     * Passed to the wave and scribble renderers. The rotate and generate buttons and the wave and
     * zigzag presets set it true; a touch down, a press on the fracture sliders and the colour and
     * exposure tasks set it false.
     */
    public Boolean regenerate;
    /**
     * Degrees shared by shapes and text. Several controls write it, so a tool whose preset does
     * not reset it, such as the half shapes, starts with the previous value.
     */
    public int rotation;
    /**
     * Saturation from its slider, default 5, used when the saturated copy is built.
     */
    public int saturation;
    /**
     * Size of the current shape, text or dot; presets set it and pinches derive it from moveScale.
     */
    public int shapeSize;
    public int starSize;
    /**
     * Overlay text, at most 99 characters from the dialog; it stays empty until the user confirms
     * some.
     */
    public String userText;
    private Typeface fontTypeface;
    /**
     * Passed to the landmark renderers. It is set when the detector is unusable or finds no face,
     * and on the first finger lift or rotation release in tool 9; the glasses preset clears it
     * again when cached faces exist.
     */
    public Boolean faceDetectionDisabled;
    /**
     * Width of detectionBitmap, set in LoadImageTask and passed to every preview renderer.
     */
    public int imageWidth;
    /**
     * Which of two angles the rotate button gives next in effect 0; the triangle and square
     * presets reset it to false.
     */
    public Boolean alternateRotation;
    /**
     * Tool and step whose controls RenderTask showed last. Presets compare against this pair so
     * controls are hidden and rebuilt only when the selection changes.
     */
    public int lastEffectType;
    public int lastStep;

    /**
     * Defaults for a fresh editor. currentEffect starts at 91, so the first render is applyBlackMask.
     * lastEffectType and lastStep start at 999, which matches no real effect, so the first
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
        textStroke = 0;
        textAlign = 1;
        transparency = 255;
        // The glasses preset checks for this blue before switching the tint to green.
        primaryColor = Color.BLUE;
        secondaryColor = Color.RED;
        cornerRadius = 0;
        corners = 0;
        exposure = 25;
        fractLength = 0;
        fracture = 0;
        glow = 150;
        interval = 2;
        invertFlag = false;
        // Code 13 is the same layout that lines slider progress 1 selects for tool 1.
        lineMode = 13;
        lineCount = 1;
        blendMode = 0;
        particleCount = 50;
        regenerate = true;
        rotation = 0;
        saturation = 5;
        shapeSize = 250;
        starSize = 0;
        userText = "";
        fontTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        faceDetectionDisabled = false;
        imageWidth = 0;
        alternateRotation = false;
        lastEffectType = 999;
        lastStep = 999;
    }

    /**
     * Builds the whole screen in one pass: inflates the five tool panels and the save panel, binds
     * every view, reads the image Uri, starts LoadImageTask when storage access is already granted
     * and registers every listener. The listeners only read and write fields, and the tab icons
     * stay disabled until LoadImageTask enables them, so none of the panels can be reached before
     * a picture exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editactivity);
        // Loading starts here so an ad may already be ready at the first tap; every ad-gated
        // handler checks isAdLoaded and runs its action directly when it is not.
        interstitialAd = new InterstitialAd(this, AppConstants.adIdSecondary);
        interstitialAd.loadAd();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView backImageView = findViewById(R.id.back_btn);
        // The toolbar back arrow reuses onBackPressed, so it also asks for confirmation before
        // closing.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inflater = LayoutInflater.from(this);
        // Each panel is inflated once with no parent; showPanel attaches it to contentLayout on
        // demand and detaches it again.
        textWindow = inflater.inflate(R.layout.window_text, null, false);
        maskWindow = inflater.inflate(R.layout.window_mask, null, false);
        filterWindow = inflater.inflate(R.layout.window_filter, null, false);
        effectsWindow = inflater.inflate(R.layout.window_effects, null, false);
        colorWindow = inflater.inflate(R.layout.window_color, null, false);
        saveWindow = inflater.inflate(R.layout.window_save, null, false);
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        welcomeLayout = findViewById(R.id.ll_welcome);
        // Hidden until LoadImageTask has a picture, whose onPostExecute makes the shortcuts
        // visible.
        welcomeLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.ll_content);
        pictureView = findViewById(R.id.iv_picture);
        overlayView = findViewById(R.id.iv_pictureOver);
        textIcon = findViewById(R.id.ib_text);
        maskIcon = findViewById(R.id.ib_mask);
        filterIcon = findViewById(R.id.ib_filter);
        colorIcon = findViewById(R.id.ib_color);
        effectIcon = findViewById(R.id.ib_effect);
        saveIcon = findViewById(R.id.ib_save);
        welcomeTextLabel = findViewById(R.id.tx_welcomeText);
        welcomeShapesLabel = findViewById(R.id.tx_welcomeShapes);
        welcomeFilterLabel = findViewById(R.id.tx_welcomeFilter);
        welcomeEffectsLabel = findViewById(R.id.tx_welcomeEffects);
        welcomeColorLabel = findViewById(R.id.tx_welcomeColor);
        loadingIndicator = findViewById(R.id.ib_loading);
        loadingIndicator.setVisibility(View.GONE);
        // All six tab icons stay disabled until the picture has loaded.
        textIcon.setEnabled(false);
        maskIcon.setEnabled(false);
        filterIcon.setEnabled(false);
        effectIcon.setEnabled(false);
        colorIcon.setEnabled(false);
        saveIcon.setEnabled(false);
        editTextButton = textWindow.findViewById(R.id.b_editText);
        textStrokeSeekBar = textWindow.findViewById(R.id.seekTextStroke);
        textRotationLabel = textWindow.findViewById(R.id.tv_textRotation);
        textRotationSeekBar = textWindow.findViewById(R.id.seekTextRotation);
        alignLabel = textWindow.findViewById(R.id.tv_align);
        alignSeekBar = textWindow.findViewById(R.id.seekAlign);
        fontButton1 = textWindow.findViewById(R.id.b_tf1);
        fontButton2 = textWindow.findViewById(R.id.b_tf2);
        fontButton3 = textWindow.findViewById(R.id.b_tf3);
        fontButton4 = textWindow.findViewById(R.id.b_tf4);
        fontButton5 = textWindow.findViewById(R.id.b_tf5);
        fontButton6 = textWindow.findViewById(R.id.b_tf6);
        fontButton7 = textWindow.findViewById(R.id.b_tf7);
        fontButton8 = textWindow.findViewById(R.id.b_tf8);
        fontButton9 = textWindow.findViewById(R.id.b_tf9);
        fontButton10 = textWindow.findViewById(R.id.b_tf10);
        fontButton11 = textWindow.findViewById(R.id.b_tf11);
        fontButton12 = textWindow.findViewById(R.id.b_tf12);
        fontButton13 = textWindow.findViewById(R.id.b_tf13);
        fontButton14 = textWindow.findViewById(R.id.b_tf14);
        fontButton15 = textWindow.findViewById(R.id.b_tf15);
        fontButton16 = textWindow.findViewById(R.id.b_tf16);
        fontButton17 = textWindow.findViewById(R.id.b_tf17);
        fontButton18 = textWindow.findViewById(R.id.b_tf18);
        fontButton19 = textWindow.findViewById(R.id.b_tf19);
        fontButton20 = textWindow.findViewById(R.id.b_tf20);
        fontButton21 = textWindow.findViewById(R.id.b_tf21);
        fontButton22 = textWindow.findViewById(R.id.b_tf22);
        fontButton23 = textWindow.findViewById(R.id.b_tf23);
        fontButton24 = textWindow.findViewById(R.id.b_tf24);
        fontButton25 = textWindow.findViewById(R.id.b_tf25);
        fontButton26 = textWindow.findViewById(R.id.b_tf26);
        fontButton27 = textWindow.findViewById(R.id.b_tf27);
        fontButton28 = textWindow.findViewById(R.id.b_tf28);
        fontButton29 = textWindow.findViewById(R.id.b_tf29);
        fontButton30 = textWindow.findViewById(R.id.b_tf30);
        fontButton31 = textWindow.findViewById(R.id.b_tf31);
        fontButton32 = textWindow.findViewById(R.id.b_tf32);
        fontButton33 = textWindow.findViewById(R.id.b_tf33);
        fontButton34 = textWindow.findViewById(R.id.b_tf34);
        invertTextButton = textWindow.findViewById(R.id.b_invertText);
        rotateTextButton = textWindow.findViewById(R.id.b_rotateText);
        // Each font button previews its own typeface. Asset fonts are read from the fonts folder
        // here and read again on every click.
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
        maskScroll = maskWindow.findViewById(R.id.hsv_mask);
        maskScroll.setHorizontalScrollBarEnabled(false);
        maskStrokeSeekBar = maskWindow.findViewById(R.id.seekMaskStroke);
        cornersSeekBar = maskWindow.findViewById(R.id.seekCorners);
        starSizeSeekBar = maskWindow.findViewById(R.id.seekStarSize);
        cornerRadiusSeekBar = maskWindow.findViewById(R.id.seekCornerRadius);
        maskRotationSeekBar = maskWindow.findViewById(R.id.seekMaskRotation);
        linesSeekBar = maskWindow.findViewById(R.id.seekLines);
        fractureSeekBar = maskWindow.findViewById(R.id.seekFracture);
        fractLengthSeekBar = maskWindow.findViewById(R.id.seekFractLength);
        intervalSeekBar = maskWindow.findViewById(R.id.seekInterval);
        partNumberSeekBar = maskWindow.findViewById(R.id.seekPartNumber);
        maskStrokeLabel = maskWindow.findViewById(R.id.tx_maskStroke);
        maskRotationLabel = maskWindow.findViewById(R.id.tx_maskRotation);
        cornersLabel = maskWindow.findViewById(R.id.tx_corners);
        starSizeLabel = maskWindow.findViewById(R.id.tx_starSize);
        cornerRadiusLabel = maskWindow.findViewById(R.id.tx_cornerRadius);
        linesLabel = maskWindow.findViewById(R.id.tx_lines);
        fractureLabel = maskWindow.findViewById(R.id.tx_fracture);
        fractLengthLabel = maskWindow.findViewById(R.id.tx_fractLength);
        intervalLabel = maskWindow.findViewById(R.id.tx_interval);
        partNumberLabel = maskWindow.findViewById(R.id.tx_partNumber);
        ringPresetButton = maskWindow.findViewById(R.id.ib_presetRing);
        trianglePresetButton = maskWindow.findViewById(R.id.ib_presetTri);
        squarePresetButton = maskWindow.findViewById(R.id.ib_presetSquare);
        starPresetButton = maskWindow.findViewById(R.id.ib_presetStar);
        framePresetButton = maskWindow.findViewById(R.id.ib_presetFrame);
        glassesPresetButton = maskWindow.findViewById(R.id.ib_presetGlasses);
        heartPresetButton = maskWindow.findViewById(R.id.ib_presetHeart);
        zebraPresetButton = maskWindow.findViewById(R.id.ib_presetZebra);
        halfPresetButton = maskWindow.findViewById(R.id.ib_presetHalf);
        linePresetButton = maskWindow.findViewById(R.id.ib_presetLine);
        wavePresetButton = maskWindow.findViewById(R.id.ib_presetWave);
        zigzagPresetButton = maskWindow.findViewById(R.id.ib_presetZ);
        particlePresetButton = maskWindow.findViewById(R.id.ib_presetParticle);
        rotateMaskButton = maskWindow.findViewById(R.id.b_rotateMask);
        generateButton = maskWindow.findViewById(R.id.b_generate);
        gestureMoveLabel = maskWindow.findViewById(R.id.tx_gestMove);
        gestureResizeLabel = maskWindow.findViewById(R.id.tx_gestResize);
        gestureMoveButton = maskWindow.findViewById(R.id.ib_gestMove);
        gestureResizeButton = maskWindow.findViewById(R.id.ib_gestResize);
        invertMaskButton = maskWindow.findViewById(R.id.b_invertMask);
        filterScroll = filterWindow.findViewById(R.id.hsv_filter);
        filterScroll.setHorizontalScrollBarEnabled(false);
        filterButton1 = filterWindow.findViewById(R.id.ib_filter1);
        filterButton2 = filterWindow.findViewById(R.id.ib_filter2);
        filterButton3 = filterWindow.findViewById(R.id.ib_filter3);
        filterButton4 = filterWindow.findViewById(R.id.ib_filter4);
        filterButton5 = filterWindow.findViewById(R.id.ib_filter5);
        filterButton6 = filterWindow.findViewById(R.id.ib_filter6);
        filterButton7 = filterWindow.findViewById(R.id.ib_filter7);
        filterLayout1 = filterWindow.findViewById(R.id.ll_filter1);
        filterLayout2 = filterWindow.findViewById(R.id.ll_filter2);
        filterLayout3 = filterWindow.findViewById(R.id.ll_filter3);
        filterLayout4 = filterWindow.findViewById(R.id.ll_filter4);
        filterLayout5 = filterWindow.findViewById(R.id.ll_filter5);
        filterLayout6 = filterWindow.findViewById(R.id.ll_filter6);
        filterLayout7 = filterWindow.findViewById(R.id.ll_filter7);
        invertFilterButton = filterWindow.findViewById(R.id.b_invertFilter);
        // Hidden until RenderTask selects filter 89, 92, 93, 95 or 96, which relabel it as invert
        // or rotate.
        invertFilterButton.setVisibility(View.GONE);
        saturationSeekBar = effectsWindow.findViewById(R.id.seekSaturation);
        transparencySeekBar = effectsWindow.findViewById(R.id.seekTransparency);
        glowSeekBar = effectsWindow.findViewById(R.id.seekGlow);
        exposureSeekBar = effectsWindow.findViewById(R.id.seekExposure);
        modeButton = effectsWindow.findViewById(R.id.b_mode);
        colorButton1 = colorWindow.findViewById(R.id.ib_color1);
        colorButton2 = colorWindow.findViewById(R.id.ib_color2);
        colorButton3 = colorWindow.findViewById(R.id.ib_color3);
        colorButton4 = colorWindow.findViewById(R.id.ib_color4);
        colorButton5 = colorWindow.findViewById(R.id.ib_color5);
        colorButton6 = colorWindow.findViewById(R.id.ib_color6);
        colorButton11 = colorWindow.findViewById(R.id.ib_color11);
        colorButton12 = colorWindow.findViewById(R.id.ib_color12);
        colorButton13 = colorWindow.findViewById(R.id.ib_color13);
        colorButton14 = colorWindow.findViewById(R.id.ib_color14);
        colorButton15 = colorWindow.findViewById(R.id.ib_color15);
        colorButton16 = colorWindow.findViewById(R.id.ib_color16);
        selectColorButton = colorWindow.findViewById(R.id.b_selectColor);
        selectSecondColorButton = colorWindow.findViewById(R.id.b_selectColor2);
        rotateColorButton = colorWindow.findViewById(R.id.b_rotateColor);
        gradientButton1 = colorWindow.findViewById(R.id.ib_gradient1);
        gradientButton2 = colorWindow.findViewById(R.id.ib_gradient2);
        gradientButton3 = colorWindow.findViewById(R.id.ib_gradient3);
        savingLabel = saveWindow.findViewById(R.id.tx_saving);
        Intent intent = getIntent();
        // A share intent carries the picture in EXTRA_STREAM; otherwise the imageUri extra is
        // used.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if(uri != null) {
            imageUri = uri;
        }
        else {
            imageUri = intent.getParcelableExtra("imageUri");
        }
        // checkStoragePermission requests write access when it is missing and returns false, and
        // the activity then finishes, so loading only starts once access has been granted before
        // this screen opened.
        if(checkStoragePermission())
        {
            new LoadImageTask().execute();
        }
        else
        {
            finish();
        }
        // Both detectors get every accepted touch forwarded from onTouchEvent.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        gestureDetector = new GestureDetector(this, new GestureListener());
        // Pattern shared by the sliders: while idle, progress is copied into its field; pressing
        // the thumb sets hasPendingChange, which blocks every other handler; releasing starts a
        // task whose onPostExecute clears both flags. If a task is running while the thumb moves,
        // the new value is not stored and the release starts nothing.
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
                // Saturation changes need ColorAdjustTask, because RenderTask and ColorTask reuse
                // an existing saturated copy.
                if(!isProcessing) {
                    isProcessing = true;
                    new ColorAdjustTask().execute();
                }
            }
        });
        // Transparency is read by every renderer; ColorAdjustTask rebuilds the saturated copy and
        // colour layer and then renders with it.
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
                    new ColorAdjustTask().execute();
                }
            }
        });
        // Glow is passed to the mask renderers; ColorAdjustTask renders again with the new value.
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
                    new ColorAdjustTask().execute();
                }
            }
        });
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    exposure = progress;
                    // 30 is the switch point: exposure 30 gives white and 31 gives black.
                    ShapeBitmaps.paintColor = (exposure > 30) ? Color.BLACK : Color.WHITE;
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
                    // Exposure only changes the background, so BaseBitmapTask rebuilds baseBitmap
                    // and leaves the overlay as it is.
                    new BaseBitmapTask().execute();
                }
            }
        });
        textStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    textStroke = progress;
                    // Live preview on the UI thread for every progress step: only the text shape
                    // is drawn here, and the full masked render waits for the release.
                    overlayView.setImageBitmap(ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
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
                    new RenderTask().execute();
                }
            }
        });
        textRotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates even while a task runs, so it can show a value that was not
                // stored.
                textRotationLabel.setText(getString(R.string.rotation) + progress);
                if (!isProcessing) {
                    rotation = progress;
                    overlayView.setImageBitmap(ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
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
                    new RenderTask().execute();
                }
            }
        });
        alignSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The align label always shows the same string, not the chosen value.
                alignLabel.setText(getString(R.string.align));
                if (!isProcessing) {
                    textAlign = progress;
                    overlayView.setImageBitmap(ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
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
                    new RenderTask().execute();
                }
            }
        });
        maskStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    strokeWidth = progress;
                    // Preview per tool. Tools without a case here, such as 2, 3, 6 and 8, show no
                    // stroke preview but still render on release.
                    switch (currentEffect) {
                        case 0:
                            overlayView.setImageBitmap(ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                            break;
                        case 1:
                            overlayView.setImageBitmap(ShapeBitmaps.createCrossLines(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 4:
                            overlayView.setImageBitmap(ShapeBitmaps.createScribble(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
                            break;
                        case 5:
                            overlayView.setImageBitmap(ShapeBitmaps.createRepeatedLines(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
                            break;
                        case 7:
                            overlayView.setImageBitmap(ShapeBitmaps.createHeartShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 9:
                            // For tool 9 the stroke preview uses the landmark renderer with the
                            // detected faces, whereas the rotation preview below draws the plain
                            // glasses shape.
                            overlayView.setImageBitmap(ShapeBitmaps.createLandmarkShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation, detectedFaces, faceDetectionDisabled));
                            break;
                        case 10:
                            overlayView.setImageBitmap(ShapeBitmaps.createRotatedRect(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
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
                    new RenderTask().execute();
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
                            overlayView.setImageBitmap(ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
                            break;
                        case 1:
                            overlayView.setImageBitmap(ShapeBitmaps.createCrossLines(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 6:
                            overlayView.setImageBitmap(ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign));
                            break;
                        case 7:
                            overlayView.setImageBitmap(ShapeBitmaps.createHeartShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 9:
                            overlayView.setImageBitmap(ShapeBitmaps.createGlassesShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
                            break;
                        case 10:
                            overlayView.setImageBitmap(ShapeBitmaps.createRotatedRect(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation));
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
                    // Releasing rotation in tool 9 sets faceDetectionDisabled, so the final
                    // applyLandmarkMask call receives true, as after a finger lift in
                    // onTouchEvent.
                    if (currentEffect == 9 && !faceDetectionDisabled) {
                        faceDetectionDisabled = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.face_detection_disabled), Toast.LENGTH_SHORT).show();
                    }
                    new RenderTask().execute();
                }
            }
        });
        cornersSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 means no corners; any other value gains 2, so progress 1 is 3 corners
                // and progress 2 is 4. Presets set the progress to corners minus 2 to match.
                if(progress != 0) {
                    progress += 2;
                }
                cornersLabel.setText(getString(R.string.corners) + progress);
                if (!isProcessing) {
                    corners = progress;
                    overlayView.setImageBitmap(ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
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
                    new RenderTask().execute();
                }
            }
        });
        starSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    starSize = progress;
                    // Star size is previewed with the full polygon parameters, so corners, radius
                    // and rotation show together.
                    overlayView.setImageBitmap(ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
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
                    new RenderTask().execute();
                }
            }
        });
        cornerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    cornerRadius = progress;
                    overlayView.setImageBitmap(ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation));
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
                    // A non-zero radius turns autoApply on, which keeps the tabs and the save
                    // button inactive until a preset, filter or font clears it; releasing at 0
                    // turns it off.
                    autoApply = cornerRadius != 0;
                    new RenderTask().execute();
                }
            }
        });
        linesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    // The same slider means different things: for tool 1 it picks a line layout,
                    // for tool 5 an odd number of lines, and for every other tool it stores
                    // nothing.
                    switch (currentEffect) {
                        case 1:
                            lineCount = progress;
                            linesLabel.setText(getString(R.string.lines) +(progress+1));
                            // Index 0 to 3 becomes lineMode 0, 13, 134 or 1234, and only mode 0
                            // lets the rotation slider turn the line.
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
                            // setProgress runs the rotation listener when the value changes, which
                            // stores 0 and draws the cross lines once more.
                            maskRotationSeekBar.setProgress(rotation);
                            overlayView.setImageBitmap(ShapeBitmaps.createCrossLines(imageWidth, imageHeight, strokeWidth, lineMode, rotation));
                            break;
                        case 5:
                            if (progress == 0) {
                                lineCount = 1;
                            }
                            // Progress p gives 2p + 1 lines: 0 gives 1, 1 gives 3, 2 gives 5 and 3
                            // gives 7.
                            lineCount = (progress == 1) ? 3 : progress * 2 + 1;
                            linesLabel.setText(getString(R.string.lines) + lineCount);
                            overlayView.setImageBitmap(ShapeBitmaps.createRepeatedLines(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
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
                    new RenderTask().execute();
                }
            }
        });
        fractureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    // Progress 0 gives 1, so the slider never sets fracture to 0.
                    fracture = progress + 1;
                    overlayView.setImageBitmap(ShapeBitmaps.createScribble(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasPendingChange = true;
                // The preview and release render then run with regenerate false; only the generate
                // and rotate buttons and the wave and zigzag presets set it back to true.
                regenerate = false;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isProcessing) {
                    isProcessing = true;
                    new RenderTask().execute();
                }
            }
        });
        fractLengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    // Offset of 10: progress 0 gives 10, and progress 10 gives the 20 of the
                    // zigzag preset.
                    fractLength = progress + 10;
                    overlayView.setImageBitmap(ShapeBitmaps.createScribble(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate));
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
                    new RenderTask().execute();
                }
            }
        });
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    interval = progress;
                    overlayView.setImageBitmap(ShapeBitmaps.createRepeatedLines(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval));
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
                    new RenderTask().execute();
                }
            }
        });
        partNumberSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isProcessing) {
                    // Progress 45 gives the preset's 50 particles. This slider has no live
                    // preview; the count takes effect on release.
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
                    new RenderTask().execute();
                }
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter tab always restarts at filter 91 with the inversion off and the shape
                // centred, then renders so the panel opens on the plain filter.
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    invertFlag = false;
                    currentEffect = 91;
                    showPanel(filterWindow, filterIcon);
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        welcomeFilterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the tab icon, this shortcut keeps invertFlag and the offsets as they are.
                if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    currentEffect = 91;
                    showPanel(filterWindow, filterIcon);
                    new RenderTask().execute();
                }
            }
        });
        maskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready, the tab action runs only after it is dismissed; otherwise
                // it runs at once with the same checks.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();
                            if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                                // Coming from text 6 or a filter at 90 or above, the ring preset
                                // is loaded through resetEffect, which renders and clears
                                // isProcessing. A mask tool, or filter 89, which is below 90,
                                // stays selected and only the panel opens.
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
                // This shortcut always resets to the ring preset, whatever was selected before.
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
                    // Already in text mode the panel just opens. Otherwise existing text is reused
                    // at once, or the dialog asks for it first; a text that is only a single space
                    // counts as empty here.
                    if (currentEffect == 6) {
                        showPanel(textWindow, textIcon);
                    } else {
                        isProcessing = true;
                        invertFlag = false;
                        if(userText != null && !" ".equals(userText) && !"".equals(userText)) {
                            selectTextEffect();
                            new RenderTask().execute();
                        }
                        else {
                            // isProcessing stays true while the dialog is open; OK with text
                            // starts RenderTask, and Cancel or an empty entry clears the flag.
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
                // Opening the effects panel needs no render; its sliders start their own tasks.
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
                // Flips the mask inversion and renders with it.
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
                    // Filters 95 and 96 reuse this button as rotate: 95 cycles shapeIndex 1, 2, 3,
                    // 4 and back to 1, and 96 cycles 0 to 7 and back to 0. Every other mode flips
                    // invertFlag.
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
                        new RenderTask().execute();
                    }
                    else if(currentEffect == 96)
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
                        new RenderTask().execute();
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
                            // Steps other than the triangle alternate between 0 and 45, starting
                            // with 0 after the square preset. The triangle alternates 90 and 30,
                            // starting with 90, because its preset clears alternateRotation.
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
                            // Single-line codes step 0, 1, 2, 3 and back to 0, with the rotation
                            // slider enabled only for 2 and 0; multi-line codes swap 13 with 24
                            // and 123 with 134. Any other code, such as 1234, returns without
                            // rendering and clears isProcessing itself.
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
                                    isProcessing = false;
                                    return;
                            }
                            // Each new line layout starts unrotated.
                            rotation = 0;
                            break;
                        case 2:
                            // Half shapes cycle 0 to 7, leave autoApply off and start centred
                            // again.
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
                            // Wave variants cycle 0 to 3 and each one renders with regenerate
                            // true.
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
                            // Variant 0 moves to 1; any other value goes back to 0, in both cases
                            // with regenerate true.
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
                            // Zebra layouts cycle 0 to 3 and re-centre. The preset starts at 3, so
                            // the first press gives 0.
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
                        // setProgress runs the rotation listener, but with isProcessing already
                        // true it only rewrites the label.
                        maskRotationSeekBar.setProgress(rotation);
                    }
                    new RenderTask().execute();
                }
            }
        });
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    // Only tools 3, 4 and 8 have a generate action, which renders with regenerate
                    // set to true.
                    if (currentEffect == 3 || currentEffect == 4 || currentEffect == 8) {
                        regenerate = true;
                        new RenderTask().execute();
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
                                // The ring preset is exactly the resetEffect defaults.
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
                                // isProcessing is set before the setProgress calls, so their
                                // listeners skip storing values and drawing previews and only the
                                // corners label is rewritten.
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
                                // Three corners are slider progress 1 under the slider's plus-2
                                // rule.
                                cornersSeekBar.setProgress(corners - 2);
                                cornerRadiusSeekBar.setProgress(cornerRadius);
                                // hideOptions clears the controls only when the tool or step
                                // changed; RenderTask's onPostExecute then shows the new set.
                                if (lastEffectType != currentEffect || lastStep != effectStep) {
                                    hideOptions();
                                }
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    // Square: four corners, stroke 100, turned 45 degrees.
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
                    new RenderTask().execute();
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
                    // Star: five corners with starSize 100, turned 270 degrees; alternateRotation
                    // keeps its previous value.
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
                    new RenderTask().execute();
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
                                // Heart tool 7 at size 125; moveScale 125 makes the first pinch
                                // continue from that size.
                                currentEffect = 7;
                                shapeSize = 125;
                                offsetX = 0;
                                offsetY = 0;
                                moveScale = shapeSize;
                                strokeWidth = 0;
                                rotation = 0;
                                maskStrokeSeekBar.setProgress(strokeWidth);
                                maskRotationSeekBar.setProgress(rotation);
                                // Tools without steps compare only the tool number.
                                if (lastEffectType != currentEffect) {
                                    hideOptions();
                                }
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    // Frame tool 10 at size 125 with stroke 50. Its pinch sets shapeSize to 500
                    // minus moveScale, so the first pinch moves shapeSize from 125 to about 375.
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
                    new RenderTask().execute();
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
                        // Detection runs on the UI thread with tracking off and all landmarks on,
                        // and the detector is released in both branches.
                        FaceDetector detector = new FaceDetector.Builder(getApplicationContext()).setTrackingEnabled(false).setLandmarkType(FaceDetector.ALL_LANDMARKS).build();
                        if (detector.isOperational()) {
                            Frame frame = new Frame.Builder().setBitmap(detectionBitmap).build();
                            detectedFaces = detector.detect(frame);
                            detector.release();
                            // An empty result, or a detector that is not operational, turns
                            // landmark placement off; an empty array stays cached.
                            if (detectedFaces.size() == 0) {
                                faceDetectionDisabled = true;
                            }
                        } else {
                            detector.release();
                            faceDetectionDisabled = true;
                        }
                    } else if (detectedFaces.size() != 0) {
                        // On a later use, cached faces turn landmark placement back on after a
                        // drag or rotation turned it off.
                        faceDetectionDisabled = false;
                    }
                    // With the default blue still set, the glasses get green; clearing
                    // effectBitmap makes RenderTask rebuild the colour layer from the saturated
                    // copy.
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
                    new RenderTask().execute();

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
                    // Zebra: tool 5 with three lines of layout 3, interval 10 and stroke 150.
                    // moveScale 1500 matches a strokeWidth of 150 under the pinch rule of dividing
                    // by 10.
                    strokeWidth = 150;
                    lineMode = 3;
                    lineCount = 3;
                    interval = 10;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = strokeWidth * 10;
                    // The label is set directly because the slider listener stores and draws
                    // nothing while isProcessing is true.
                    linesLabel.setText(getString(R.string.lines) + "3");
                    // Progress 1 is three lines, since 2 times 1 plus 1 is 3.
                    linesSeekBar.setProgress(lineCount - 2);
                    intervalSeekBar.setProgress(interval);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute();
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
                    // Half shapes start at variant 0 and keep the current rotation and size.
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute();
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
                                // Line tool 1 with layout 13, stroke 150 and moveScale 1500,
                                // unrotated.
                                currentEffect = 1;
                                strokeWidth = 150;
                                lineCount = 2;
                                lineMode = 13;
                                rotation = 0;
                                moveScale = strokeWidth * 10;
                                offsetX = 0;
                                offsetY = 0;
                                linesLabel.setText(getString(R.string.lines) + "2");
                                // Progress 1 is the slider index that selects layout 13.
                                linesSeekBar.setProgress(lineCount - 1);
                                maskRotationSeekBar.setProgress(rotation);
                                if (lastEffectType != currentEffect) {
                                    hideOptions();
                                }
                                new RenderTask().execute();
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
                        new RenderTask().execute();
                    }
                }
            }
        });
        wavePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    // The wave preset sets autoApply, which keeps the tabs and save inactive after
                    // it renders, and starts with regenerate true.
                    autoApply = true;
                    currentEffect = 3;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    regenerate = true;
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute();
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
                    // Stroke 10 with moveScale 300 matches the pinch rule 300 / 30 = 10. Fracture
                    // 50 and fractLength 20 go back to the sliders as progress 49 and 10.
                    moveScale = strokeWidth * 30;
                    offsetX = 0;
                    offsetY = 0;
                    fractureSeekBar.setProgress(fracture - 1);
                    fractLengthSeekBar.setProgress(fractLength - 10);

                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute();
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
                    // Particle tool 8 at size 25 with moveScale 250; the first pinch turns 250
                    // into round(25) + 1 = 26. A count of 50 is slider progress 45.
                    moveScale = shapeSize * 10;
                    offsetX = 0;
                    offsetY = 0;
                    partNumberSeekBar.setProgress(particleCount - 5);
                    if (lastEffectType != currentEffect) {
                        hideOptions();
                    }
                    new RenderTask().execute();
                }
            }
        });
        rotateTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    // Text rotation steps 90, 180, 270 and 0; any other angle, including 0 or a
                    // slider value, jumps to 90.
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
                    // The slider follows, but with isProcessing true its listener only rewrites
                    // the label.
                    textRotationSeekBar.setProgress(rotation);
                    new RenderTask().execute();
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
                // With an ad loaded, font 1 is applied and rendered in onInterstitialDismissed
                // under the usual checks.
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
                    }
                }
            }
        });
        fontButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fonts without an ad apply at once, clear autoApply and render.
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    fontTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
                }
            }
        });
        fontButton30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    // Fonts 30 to 34 set autoApply instead, so after this render the tabs and the
                    // save button stay inactive.
                    autoApply = true;
                    fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ampad_solid.ttf");
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
                }
            }
        });
        filterButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 1 is code 91, rendered by applyBlackMask, with the shape centred.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 91;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 6 is code 96 starting at variant 0; the extra button then rotates through
                // variants 0 to 7.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 96;
                    shapeIndex = 0;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 5 is code 95 starting at variant 1, the first of its 1 to 4 cycle.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 95;
                    shapeIndex = 1;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 2 is code 92, rendered by applySilhouette from detectionBitmap and
                // effectBitmap, not inverted.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 92;
                    invertFlag = false;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 3 is code 93, rendered by applyMultiColorMask, starting inverted.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = false;
                    currentEffect = 93;
                    invertFlag = true;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 7 is code 89, the radial gradient at size 500. It is the only filter
                // below 90, so drags and pinches still reach it.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 89;
                    invertFlag = false;
                    shapeSize = 500;
                    offsetX = 0;
                    offsetY = 0;
                    moveScale = shapeSize;
                    new RenderTask().execute();
                }
            }
        });
        filterButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter 4 is code 94, rendered by applyHorizontalLines, and sets autoApply.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    autoApply = true;
                    currentEffect = 94;
                    offsetX = 0;
                    offsetY = 0;
                    new RenderTask().execute();
                }
            }
        });
        filterLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows repeat the filter buttons; rows 1, 2 and 4 show the interstitial first
                // when one is loaded.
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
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
                    new RenderTask().execute();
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
                    new RenderTask().execute();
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
                                new RenderTask().execute();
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
                        new RenderTask().execute();
                    }
                }
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles blendMode between 0 and 1; ColorAdjustTask rebuilds the colour layer
                // with the new mode and renders.
                if (!isProcessing && !hasPendingChange) {
                    isProcessing = true;
                    if (blendMode == 0) {
                        blendMode = 1;
                    } else {
                        blendMode = 0;
                    }
                    new ColorAdjustTask().execute();
                }
            }
        });
        colorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Solid colour: gradient off, second colour label restored, then ColorTask
                // rebuilds effectBitmap with the new tint and renders.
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    // Hex colours are parsed with Color.parseColor on every click.
                    primaryColor = Color.parseColor("#009bff");
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    new ColorTask().execute();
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
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
                    }
                }
            }
        });
        selectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isProcessing && !hasPendingChange) {
                    // The picker opens only when idle. Its callback later sets isProcessing and
                    // runs ColorTask without checking the flags again.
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
                    new ColorTask().execute();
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
                    // Picking a second colour also switches gradient mode on.
                    useGradient = true;
                    secondaryColor = color;
                    new ColorTask().execute();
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
                                // colorStep runs 0 to 7 and back to 0. After a press the label
                                // reads bottom at steps 1, 7 and 0, left at 2, top at 3, right at
                                // 6, and steps 4 and 5 keep the top label.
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    // Gradient presets restart colorStep at 0 with its bottom label and a fixed
                    // colour pair.
                    colorStep = 0;
                    selectSecondColorButton.setText(getString(R.string.select_bottom_color));
                    primaryColor = Color.RED;
                    secondaryColor = Color.BLUE;
                    new ColorTask().execute();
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
                                new ColorTask().execute();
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
                        new ColorTask().execute();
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
                    new ColorTask().execute();
                }
            }
        });
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs permission, a rendered result and no lock, running task or held
                // slider.
                if (checkStoragePermission()) {
                    if (resultBitmap != null && !autoApply && !isProcessing && !hasPendingChange) {
                        // The name is NEON_ plus the local date and time to the second in the
                        // yyyyMMdd_HHmmss pattern.
                        final String fileName = "NEON_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                        savedFileName = fileName;

                            // SaveAsync merges baseBitmap and resultBitmap with overlayBitmaps and
                            // writes the file off the UI thread; onPreExecute shows the save panel
                            // and the spinner first.
                            class SaveAsync extends AsyncTask<Void, Void, Void> {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        saveBitmap(fileName, ShapeBitmaps.overlayBitmaps(baseBitmap, resultBitmap));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A failed save clears the share URI, so onPostExecute
                                        // reports the failure instead of opening the share screen.
                                        AppConstants.shareUri = null;
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    loadingIndicator.clearAnimation();
                                    loadingIndicator.setVisibility(View.GONE);
                                    // After saving, the effects panel comes back when nothing
                                    // blocks it, and ShareApp opens only if saveBitmap left a URI.
                                    if (checkStoragePermission() && !autoApply && !isProcessing && !hasPendingChange) {
                                        showPanel(effectsWindow, effectIcon);
                                    }
                                    if (AppConstants.shareUri != null) {
                                        startActivity(new Intent(EditActivity.this, ShareApp.class));
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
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

    /**
     * Swaps the panel shown in contentLayout and moves the highlight to the new tab icon. The
     * previously highlighted icon's background is cleared. The icon argument must not be null.
     */
    private void showPanel(View panel, ImageView icon) {
        this.welcomeLayout.removeAllViews();
        // The welcome row is emptied and takes no space once a panel is shown.
        this.welcomeLayout.setVisibility(View.GONE);
        // Removing the old panel detaches it from contentLayout, which lets the same inflated view
        // be added again on a later switch.
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(panel);
        // Only the previous icon is cleared, not every icon, so selectedPanelView must always hold
        // the last highlighted one.
        if (this.selectedPanelView != null) {
            this.selectedPanelView.setBackgroundColor(Color.TRANSPARENT);
        }

        this.selectedPanelView = icon;
        icon.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.colorGreyLight, null));
    }

    private void saveBitmap(String filename, Bitmap bitmap) throws IOException {
        // The folder under external storage is created when missing, and the picture becomes
        // filename.jpeg at JPEG quality 95.
        File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.folderName);
        sdCardDirectory.mkdirs();
        File image = new File(sdCardDirectory, filename + ".jpeg");
        FileOutputStream fos = new FileOutputStream(image);
        // The share URI is set before compression, so it points at this path even if writing
        // fails; the caller then clears it.
        AppConstants.shareUri = Uri.parse("file://" + image.getAbsolutePath());
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            // The media scan adds the new file to the media store; ScanCompletedListener only logs
            // the result.
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{image.getAbsolutePath()}, null, new EditActivity.ScanCompletedListener());
        } catch (Exception e) {
            fos.close();
            // Any failure closes the stream and is rethrown as IOException, so the caller's catch
            // clears the share URI.
            throw new IOException();
        }
    }

    /**
     * Runs on a task's background thread and writes resultBitmap from currentEffect: 0 to 10 are
     * mask tools over effectBitmap, 89 the radial gradient and 91 to 96 the filters in a nested
     * switch. Codes 92 and 93 also read detectionBitmap and 95 reads baseBitmap. Any other code,
     * such as 90, leaves resultBitmap unchanged.
     */
    private void renderEffect() {
        switch (this.currentEffect) {
            case 0:
                this.resultBitmap = ShapeBitmaps.applyPolygonMask(this.effectBitmap, this.offsetX, this.offsetY, this.shapeSize, this.strokeWidth, this.corners, this.starSize, this.cornerRadius, this.rotation, this.invertFlag, this.glow, this.transparency);
                break;
            case 1:
                this.resultBitmap = ShapeBitmaps.applyCrossLinesMask(this.effectBitmap, this.strokeWidth, this.lineMode, this.rotation, this.invertFlag, this.glow, this.transparency);
                break;
            case 2:
                this.resultBitmap = ShapeBitmaps.applyCornerMask(this.effectBitmap, this.shapeIndex, this.offsetX, this.offsetY, this.glow, this.transparency);
                break;
            case 3:
                this.resultBitmap = ShapeBitmaps.applyWaveMask(this.effectBitmap, this.shapeIndex, this.regenerate, this.glow, this.transparency);
                break;
            case 4:
                this.resultBitmap = ShapeBitmaps.applyScribbleMask(this.effectBitmap, this.strokeWidth, this.shapeIndex, this.fractLength, this.fracture, this.regenerate, this.glow, this.transparency);
                break;
            case 5:
                this.resultBitmap = ShapeBitmaps.applyRepeatedLinesMask(this.effectBitmap, this.offsetX, this.offsetY, this.strokeWidth, this.lineMode, this.lineCount, this.interval, this.invertFlag, this.glow, this.transparency);
                break;
            case 6:
                this.resultBitmap = ShapeBitmaps.applyTextOverlay(this.effectBitmap, this.userText, this.offsetX, this.offsetY, this.shapeSize, this.fontTypeface, this.textStroke, this.rotation, this.textAlign, this.invertFlag, this.glow, this.transparency);
                break;
            case 7:
                this.resultBitmap = ShapeBitmaps.applyHeartMask(this.effectBitmap, this.offsetX, this.offsetY, this.strokeWidth, this.shapeSize, this.rotation, this.invertFlag, this.glow, this.transparency);
                break;
            case 8:
                this.resultBitmap = ShapeBitmaps.applyRandomCircles(this.effectBitmap, this.shapeSize, this.particleCount, this.transparency);
                break;
            case 9:
                this.resultBitmap = ShapeBitmaps.applyLandmarkMask(this.effectBitmap, this.offsetX, this.offsetY, this.strokeWidth, this.shapeSize, this.rotation, this.invertFlag, this.glow, this.transparency, this.detectedFaces, this.faceDetectionDisabled);
                break;
            case 10:
                this.resultBitmap = ShapeBitmaps.applyRectMask(this.effectBitmap, this.offsetX, this.offsetY, this.strokeWidth, this.shapeSize, this.rotation, this.invertFlag, this.glow, this.transparency);
                break;
            default:
                switch (this.currentEffect) {
                    case 91:
                        this.resultBitmap = ShapeBitmaps.applyBlackMask(this.effectBitmap, this.transparency);
                        break;
                    case 92:
                        this.resultBitmap = ShapeBitmaps.applySilhouette(this.detectionBitmap, this.effectBitmap, this.invertFlag, this.transparency);
                        break;
                    case 93:
                        this.resultBitmap = ShapeBitmaps.applyMultiColorMask(this.detectionBitmap, this.effectBitmap, this.invertFlag, this.transparency);
                        break;
                    case 94:
                        this.resultBitmap = ShapeBitmaps.applyHorizontalLines(this.effectBitmap, this.transparency);
                        break;
                    case 95:
                        this.resultBitmap = ShapeBitmaps.applyShiftedScreenBlend(this.effectBitmap, this.baseBitmap, this.transparency, this.shapeIndex);
                        break;
                    case 96:
                        this.resultBitmap = ShapeBitmaps.applyGradientFade(this.effectBitmap, this.transparency, this.shapeIndex);
                }
                break;
            case 89:
                this.resultBitmap = ShapeBitmaps.applyRadialGradient(this.effectBitmap, this.offsetX, this.offsetY, this.transparency, this.shapeSize, this.invertFlag);
        }

    }

    private void toggleReversed() {
        // Flips inversion and renders; every caller sets isProcessing first.
        this.invertFlag = !this.invertFlag;
        new RenderTask().execute();
    }

    /**
     * Hides every optional control before the current effect shows its own. gestureMoveLabel's color
     * and maskRotationSeekBar's enabled state are also restored here, so each effect starts from these
     * defaults.
     */
    private void hideOptions() {
        this.invertMaskButton.setVisibility(View.GONE);
        this.generateButton.setVisibility(View.GONE);
        this.linesSeekBar.setVisibility(View.GONE);
        this.maskStrokeSeekBar.setVisibility(View.GONE);
        this.maskRotationSeekBar.setVisibility(View.GONE);
        this.cornersSeekBar.setVisibility(View.GONE);
        this.starSizeSeekBar.setVisibility(View.GONE);
        this.cornerRadiusSeekBar.setVisibility(View.GONE);
        this.fractureSeekBar.setVisibility(View.GONE);
        this.fractLengthSeekBar.setVisibility(View.GONE);
        this.intervalSeekBar.setVisibility(View.GONE);
        this.partNumberSeekBar.setVisibility(View.GONE);
        this.linesLabel.setVisibility(View.GONE);
        this.maskStrokeLabel.setVisibility(View.GONE);
        this.maskRotationLabel.setVisibility(View.GONE);
        this.cornersLabel.setVisibility(View.GONE);
        this.starSizeLabel.setVisibility(View.GONE);
        this.cornerRadiusLabel.setVisibility(View.GONE);
        this.fractureLabel.setVisibility(View.GONE);
        this.fractLengthLabel.setVisibility(View.GONE);
        this.intervalLabel.setVisibility(View.GONE);
        this.partNumberLabel.setVisibility(View.GONE);
        this.rotateMaskButton.setVisibility(View.GONE);
        this.gestureMoveLabel.setVisibility(View.GONE);
        this.gestureResizeLabel.setVisibility(View.GONE);
        this.gestureMoveButton.setVisibility(View.GONE);
        this.gestureResizeButton.setVisibility(View.GONE);
        this.gestureMoveLabel.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.colorWhiteDark, null));
        this.maskRotationSeekBar.setEnabled(true);
    }

    /**
     * Switches to effect 0 with default geometry. A shapeSize of 250 also becomes the move scale
     * (250.0), and the strokeWidth slider is set to 125. Controls are hidden only when the effect or
     * step differs from the last recorded pair.
     */
    private void resetEffect() {
        this.autoApply = false;
        this.currentEffect = 0;
        this.effectStep = 0;
        this.shapeSize = 250;
        this.strokeWidth = 125;
        this.rotation = 0;
        this.corners = 0;
        this.starSize = 0;
        this.cornerRadius = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.moveScale = this.shapeSize;
        // setProgress runs the stroke listener, which stores and previews only when idle; every
        // caller here sets isProcessing first, so it does neither.
        this.maskStrokeSeekBar.setProgress(this.strokeWidth);
        if(this.lastEffectType != this.currentEffect || this.lastStep != this.effectStep) {
            this.hideOptions();
        }

        new RenderTask().execute();
    }

    /**
     * Only prepares fields for text mode 6: centred, size 250 with the matching moveScale,
     * unrotated, align 1 and no outline. The caller must start RenderTask, whose onPostExecute
     * opens the text panel when the tool differs from the last rendered one.
     */
    private void selectTextEffect() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.shapeSize = 250;
        this.moveScale = this.shapeSize;
        this.rotation = 0;
        this.textAlign = 1;
        this.textStroke = 0;
        this.currentEffect = 6;
    }

    /**
     * Asks for the overlay text, pre-filled with the current text. An empty entry keeps the
     * previous text and triggers no render. Cancel and an empty entry clear isProcessing.
     */
    private void showTextDialog() {
        final EditText input = new EditText(this);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        if(this.userText != null) {
            input.setText(this.userText);
        }

        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((InputMethodManager)EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }

            }
        });
        // At most 99 characters are accepted.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        input.setLines(1);
        input.setSingleLine(false);
        // The Enter key inserts a line break instead of acting as Done.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        input.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.text)).setCancelable(false).setView(input).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With an ad ready, the text is read and applied only after the ad closes; the
                // EditText keeps its content meanwhile.
                if(EditActivity.this.interstitialAd.isAdLoaded()) {
                    EditActivity.this.interstitialAd.setAdListener(new InterstitialAdListener() {
                        public void onInterstitialDismissed(Ad ad) {
                            EditActivity.this.interstitialAd.loadAd();
                            ((InputMethodManager)EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                            // Only a fully empty entry is rejected, so whitespace-only text is
                            // accepted here, unlike the single-space check in the text tab.
                            if(!"".equals(input.getText().toString())) {
                                EditActivity.this.userText = input.getText().toString();
                                // Entering text from another tool switches to text mode; inside
                                // text mode the position, size and rotation are kept.
                                if(EditActivity.this.currentEffect != 6) {
                                    EditActivity.this.selectTextEffect();
                                }

                                new RenderTask().execute();
                            } else {
                                EditActivity.this.isProcessing = false;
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
                    ((InputMethodManager)EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                    if(!"".equals(input.getText().toString())) {
                        EditActivity.this.userText = input.getText().toString();
                        if(EditActivity.this.currentEffect != 6) {
                            EditActivity.this.selectTextEffect();
                        }

                        new RenderTask().execute();
                    } else {
                        EditActivity.this.isProcessing = false;
                    }
                }

            }
        });
        alertDialogBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only clears the busy flag; userText and the selected tool stay unchanged.
                EditActivity.this.isProcessing = false;
                ((InputMethodManager)EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Fallback when a task ends without a bitmap: it shows the reduce-image message, opens
     * SettingApp and closes the editor.
     */
    private void openSettings() {
        Intent settings = new Intent(this, SettingApp.class);
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.reduce_image), Toast.LENGTH_SHORT).show();
        this.startActivity(settings);
        this.finish();
    }

    /**
     * Returns true only when write access to external storage is already granted. Otherwise it
     * requests the permission with request code 1 and returns
     * false. The user's answer arrives later through onRequestPermissionsResult, so callers should
     * not retry in the same call.
     */
    private boolean checkStoragePermission() {
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionsNeeded = new ArrayList<String>();
        if(writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissionsNeeded.isEmpty()) {
            return true;
        } else {
            // Request code 1 identifies this request when the permission result arrives.
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this))
                .setMessage(this.getString(R.string.close_editor)).setCancelable(false)
                .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    // Yes closes the editor; No just dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        EditActivity.this.finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.no), null)
                .show();
    }

    /**
     * Rebuilt after every invalidateOptionsMenu: item 0 appears only while hasOffset is true, and
     * item 1 shows the icon for moveMode. Mode 3 shows its lock toast on each rebuild.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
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
        // Releases the ad when the activity is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Settings opened from the menu keep the editor open, unlike openSettings.
                startActivity(new Intent(EditActivity.this, SettingApp.class));
                return true;
            case R.id.action_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
                return true;
            case R.id.action_move:
                // moveMode cycles 0, 1, 2, 3 and back to 0, and the icon follows after the menu
                // rebuild.
                moveMode++;
                if (moveMode == 4) {
                    moveMode = 0;
                }
                invalidateOptionsMenu();
                return true;
            case R.id.action_center:
                // Re-centring renders at offset 0 and hides the centre item.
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
        // Touches count only for tools at 90 or below other than wave tool 3, and only when idle.
        // Filter 89 qualifies, while filters 91 to 96 do not.
        if (currentEffect <= 90 && currentEffect != 3 && !isProcessing && !hasPendingChange) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch sets regenerate to false for the render that follows the lift.
                regenerate = false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!hasOffset) {
                    if (offsetX != 0 || offsetY != 0) {
                        hasOffset = true;
                        invalidateOptionsMenu();
                    }
                }
                // For tool 9, the first finger lift turns face detection off and tells the user.
                if (currentEffect == 9 && !faceDetectionDisabled) {
                    faceDetectionDisabled = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.face_detection_disabled), Toast.LENGTH_SHORT).show();
                }
                // Each finger lift starts a full RenderTask. execute runs onPreExecute on this
                // thread before returning, so isProcessing is already true and later touches are
                // ignored until the render finishes.
                new RenderTask().execute();
            }
            // The detectors run after these checks, so drag and pinch previews update on the UI
            // thread for each accepted move event.
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
        }
        // The event is always consumed, even when it is ignored.
        return true;
    }

    private class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private LoadImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.startAnimation(spinAnimation);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Preferences are read on the background thread before the picture is decoded and
            // scaled.
            EditActivity.this.preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            EditActivity.this.resolutionIndex = EditActivity.this.preferences.getInt("resolution", 2);
            EditActivity.this.promoStep = EditActivity.this.preferences.getInt("promo_step", 0);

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

            try {
                // A missing file or a read error leaves detectionBitmap null, which onPostExecute
                // turns into openSettings.
                EditActivity.this.detectionBitmap = ShapeBitmaps.scaleToFit(MediaStore.Images.Media.getBitmap(EditActivity.this.getContentResolver(), EditActivity.this.imageUri), EditActivity.this.maxSize);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            EditActivity.this.detectionBitmap = ShapeBitmaps.scaleToFit(EditActivity.this.detectionBitmap, EditActivity.this.maxSize);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null picture opens settings with the reduce-image message and stops here.
            if (EditActivity.this.detectionBitmap == null) {
                EditActivity.this.openSettings();
                return;
            }
            // The background starts as the very same bitmap object; BaseBitmapTask later replaces
            // baseBitmap with an adjusted copy.
            EditActivity.this.baseBitmap = EditActivity.this.detectionBitmap;
            EditActivity.this.pictureView.setImageBitmap(EditActivity.this.detectionBitmap);
            EditActivity.this.imageWidth = EditActivity.this.detectionBitmap.getWidth();
            EditActivity.this.imageHeight = EditActivity.this.detectionBitmap.getHeight();
            // imageWidth holds the width here. A side three or more times the other is refused:
            // 1500x500 is rejected, 1500x501 passes. finish() does not return, so the rest of this
            // method still runs.
            if (EditActivity.this.imageWidth >= EditActivity.this.imageHeight * 3 || EditActivity.this.imageHeight >= EditActivity.this.imageWidth * 3) {
                Toast.makeText(EditActivity.this.getApplicationContext(), EditActivity.this.getString(R.string.aspect_ratio_not), Toast.LENGTH_SHORT).show();
                EditActivity.this.finish();
            }
            // From here the welcome shortcuts and all six tabs accept input and editing can begin.
            EditActivity.this.welcomeLayout.setVisibility(View.VISIBLE);
            EditActivity.this.textIcon.setEnabled(true);
            EditActivity.this.maskIcon.setEnabled(true);
            EditActivity.this.filterIcon.setEnabled(true);
            EditActivity.this.effectIcon.setEnabled(true);
            EditActivity.this.colorIcon.setEnabled(true);
            EditActivity.this.saveIcon.setEnabled(true);
            EditActivity.this.loadingIndicator.clearAnimation();
            EditActivity.this.loadingIndicator.setVisibility(View.GONE);
        }
    }

    private class RenderTask extends AsyncTask<Void, Void, Void> {
        private RenderTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set again here for every caller; execute calls onPreExecute on the calling thread
            // before returning, so the flag takes effect at once.
            isProcessing = true;
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.startAnimation(spinAnimation);
            // autoApply survives only when it was already true and autoApplyBlocked is false.
            if (!autoApply || autoApplyBlocked) {
                autoApply = false;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The saturated and effect bitmaps are reused while non-null. A change to saturation or
            // to the effect settings takes hold only after the matching bitmap is set back to null.
            // Saturation comes first because the effect is applied to the saturated copy.
            if (effectBitmap == null) {
                if (saturatedBitmap == null) {
                    saturatedBitmap = ShapeBitmaps.adjustSaturation(detectionBitmap, saturation);
                }
                effectBitmap = ShapeBitmaps.applyLinearGradientBlend(saturatedBitmap, blendMode, primaryColor, secondaryColor, useGradient, colorStep);
            }
            // renderEffect then writes resultBitmap from the cached colour layer and the current
            // shape fields.
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saturatedBitmap == null || effectBitmap == null || resultBitmap == null) {
                // A missing bitmap opens settings and finishes the activity, but the rest of this
                // method still runs.
                openSettings();
            }
            // Show the controls of the selected tool only when the tool or its step changed
            if (currentEffect != lastEffectType || effectStep != lastStep) {
                // Storing the pair first means the next render of the same tool and step skips
                // this whole block.
                lastEffectType = currentEffect;
                lastStep = effectStep;
                switch (currentEffect) {
                    case 0:
                        switch (effectStep) {
                            // The ring, step 0, shows only invert and stroke; triangle and square
                            // add rotate, rotation, corners and radius; the star adds star size to
                            // these but no rotate button.
                            case 0:
                                invertMaskButton.setVisibility(View.VISIBLE);
                                maskStrokeSeekBar.setVisibility(View.VISIBLE);
                                maskStrokeLabel.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                            case 2:
                                invertMaskButton.setVisibility(View.VISIBLE);
                                rotateMaskButton.setVisibility(View.VISIBLE);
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
                                starSizeLabel.setVisibility(View.VISIBLE);
                                starSizeSeekBar.setVisibility(View.VISIBLE);
                                cornerRadiusLabel.setVisibility(View.VISIBLE);
                                cornerRadiusSeekBar.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Every step of effect 0 also shows both gesture hints with the move and
                        // resize labels.
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        invertMaskButton.setVisibility(View.VISIBLE);
                        // Line tools start with the rotation slider disabled; the lines slider or
                        // the rotate button enable it for layouts 0 and 2.
                        maskRotationSeekBar.setEnabled(false);
                        rotateMaskButton.setVisibility(View.VISIBLE);
                        linesLabel.setVisibility(View.VISIBLE);
                        linesSeekBar.setVisibility(View.VISIBLE);
                        maskRotationLabel.setVisibility(View.VISIBLE);
                        maskRotationSeekBar.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rotateMaskButton.setVisibility(View.VISIBLE);
                        // Half shapes relabel the move hint as bend; drags pass the offsets to
                        // createCornerShape.
                        gestureMoveLabel.setText(getString(R.string.bend));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        rotateMaskButton.setVisibility(View.VISIBLE);
                        generateButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        rotateMaskButton.setVisibility(View.VISIBLE);
                        generateButton.setVisibility(View.VISIBLE);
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
                        rotateMaskButton.setVisibility(View.VISIBLE);
                        linesLabel.setVisibility(View.VISIBLE);
                        linesSeekBar.setVisibility(View.VISIBLE);
                        intervalLabel.setVisibility(View.VISIBLE);
                        intervalSeekBar.setVisibility(View.VISIBLE);
                        gestureMoveLabel.setText(getString(R.string.move));
                        gestureResizeLabel.setText(getString(R.string.resize));
                        gestureMoveLabel.setVisibility(View.VISIBLE);
                        gestureResizeLabel.setVisibility(View.VISIBLE);
                        gestureMoveButton.setVisibility(View.VISIBLE);
                        gestureResizeButton.setVisibility(View.VISIBLE);
                        break;
                    // The stored progress values are put back before the text panel is shown.
                    case 6:
                        // setProgress runs the text listeners, but isProcessing is still true
                        // here, so they only rewrite labels.
                        textStrokeSeekBar.setProgress(textStroke);
                        textRotationSeekBar.setProgress(rotation);
                        alignSeekBar.setProgress(textAlign);
                        showPanel(textWindow, textIcon);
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
                        generateButton.setVisibility(View.VISIBLE);
                        partNumberLabel.setVisibility(View.VISIBLE);
                        partNumberSeekBar.setVisibility(View.VISIBLE);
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
                        // With no face found, the toast replaces the frame-tool controls below;
                        // otherwise tool 9 adds them too.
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
                    // Filters 89, 92 and 93 label the extra button invert; 95 and 96 label it
                    // rotate; 91 and 94 hide it.
                    case 89:
                    case 92:
                    case 93:
                        invertFilterButton.setText(getString(R.string.invert));
                        invertFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 91:
                    case 94:
                        invertFilterButton.setVisibility(View.GONE);
                        break;
                    case 95:
                    case 96:
                        invertFilterButton.setText(getString(R.string.rotate));
                        invertFilterButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // The finished render replaces any preview left in overlayView.
            overlayView.setImageBitmap(resultBitmap);
            // Once back at offset 0, the centre menu item is hidden again.
            if (hasOffset && offsetX == 0 && offsetY == 0) {
                hasOffset = false;
                invalidateOptionsMenu();
            }
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE);
            // Both flags are cleared last, after the views are updated, which lets the other
            // handlers act again.
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Rebuilds baseBitmap from detectionBitmap with the current exposure. The spinner and
     * isProcessing stay up from onPreExecute to onPostExecute.
     */
    private class BaseBitmapTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.startAnimation(spinAnimation);
            // The next render then runs with regenerate false.
            regenerate = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Brightness is always applied to the unchanged detectionBitmap, so repeated exposure
            // changes do not add up.
            baseBitmap = ShapeBitmaps.adjustBrightness(detectionBitmap, exposure);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (baseBitmap == null) {
                openSettings();
            }
            // Only the background view changes; the overlay keeps its last resultBitmap.
            pictureView.setImageBitmap(baseBitmap);
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Always adjusts detectionBitmap's saturation again, so a change to it takes effect. ColorTask
     * keeps an existing saturated copy.
     */
    private class ColorAdjustTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.startAnimation(spinAnimation);
            regenerate = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Order matters: saturation first, then the colour blend on that copy, then the mask
            // on the blend.
            saturatedBitmap = ShapeBitmaps.adjustSaturation(detectionBitmap, saturation);
            effectBitmap = ShapeBitmaps.applyLinearGradientBlend(saturatedBitmap, blendMode, primaryColor, secondaryColor, useGradient, colorStep);
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saturatedBitmap == null || effectBitmap == null || resultBitmap == null) {
                openSettings();
            }
            overlayView.setImageBitmap(resultBitmap);
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    /**
     * Adjusts the saturation only when saturatedBitmap is null, so saturation changes are ignored
     * while an old saturated copy exists.
     */
    private class ColorTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.startAnimation(spinAnimation);
            // autoApply survives only when useGradient is true and autoApplyBlocked is false.
            if (!useGradient || autoApplyBlocked) {
                autoApply = false;
            }
            regenerate = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The cached saturated copy is reused, but effectBitmap is always rebuilt so new
            // colours apply.
            if (saturatedBitmap == null) {
                saturatedBitmap = ShapeBitmaps.adjustSaturation(detectionBitmap, saturation);
            }
            effectBitmap = ShapeBitmaps.applyLinearGradientBlend(saturatedBitmap, blendMode, primaryColor, secondaryColor, useGradient, colorStep);
            renderEffect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saturatedBitmap == null || effectBitmap == null || resultBitmap == null) {
                openSettings();
            }
            overlayView.setImageBitmap(resultBitmap);
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE);
            hasPendingChange = false;
            isProcessing = false;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Tools 1, 3, 4, 8 and 10 and the locked move mode ignore drags and keep their
            // offsets.
            if (currentEffect == 1 || currentEffect == 3 || currentEffect == 4 || currentEffect == 8 || currentEffect == 10 || moveMode == 3) {
                return true;
            }
            // moveMode: 0 moves both ways, 1 only vertically, 2 only horizontally, 3 not at all
            if (moveMode == 0 || moveMode == 2) {
                // onScroll distances are the previous minus the current position, so subtracting
                // them follows the finger: a 12 px move to the right gives distanceX -12 and
                // raises offsetX by 12.
                offsetX -= Math.round(distanceX);
            }
            if (moveMode == 0 || moveMode == 1) {
                offsetY -= Math.round(distanceY);
            }
            Bitmap result;
            switch (currentEffect) {
                // Preview only; the finished render comes from onTouchEvent when the finger lifts.
                case 0:
                    result = ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation);
                    overlayView.setImageBitmap(result);
                    return true;
                case 1:
                case 3:
                case 4:
                case 8:
                case 10:
                default:
                    return true;
                case 2:
                    result = ShapeBitmaps.createCornerShape(imageWidth, imageHeight, shapeIndex, offsetX, offsetY);
                    overlayView.setImageBitmap(result);
                    return true;
                case 5:
                    if (lineMode == 1 || lineMode == 3) {
                        result = ShapeBitmaps.createRepeatedLines(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval);
                        overlayView.setImageBitmap(result);
                        return true;
                    }
                    // other line modes fall through to the text rendering
                case 6:
                    result = ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign);
                    overlayView.setImageBitmap(result);
                    return true;
                case 7:
                    result = ShapeBitmaps.createHeartShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation);
                    overlayView.setImageBitmap(result);
                    return true;
                case 9:
                    result = ShapeBitmaps.createGlassesShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation);
                    overlayView.setImageBitmap(result);
                    return true;
                case 89:
                    // Filter 89 moves its dot preview with the offsets.
                    result = ShapeBitmaps.createDot(imageWidth, imageHeight, offsetX, offsetY, shapeSize);
                    overlayView.setImageBitmap(result);
                    return true;
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The default returns true, which lets the detector go on to report onScale events.
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is near 1 for each event, so each event adds a small step: a factor of
            // 1.05 adds 50. moveScale changes before the switch, even for tools that ignore the
            // pinch.
            moveScale += (detector.getScaleFactor() - 1.0f) * 1000.0f;
            Bitmap result;
            switch (currentEffect) {
                case 0:
                    // The derived value is updated only strictly inside the range. At or beyond a
                    // bound, moveScale is pinned to that bound and shapeSize keeps its last
                    // value.
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        shapeSize = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = ShapeBitmaps.createPolygon(imageWidth, imageHeight, offsetX, offsetY, shapeSize, strokeWidth, corners, starSize, cornerRadius, rotation);
                    break;
                case 1:
                    if (moveScale > 1.0f && moveScale < 3000.0f) {
                        // Range 1..3000 maps to a strokeWidth of 0..300, e.g. moveScale 1250 gives 125.
                        strokeWidth = Math.round(moveScale / 10.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 3000.0f;
                    }
                    result = ShapeBitmaps.createCrossLines(imageWidth, imageHeight, strokeWidth, lineMode, rotation);
                    break;
                case 2:
                case 3:
                default:
                    // Tools 2 and 3 and the filters other than 89 accept no pinch, though
                    // moveScale has already moved above.
                    return true;
                case 4:
                    if (moveScale > 1.0f && moveScale < 900.0f) {
                        // Range 1..900 divided by 30 gives a strokeWidth of 0..30, e.g. 450 gives 15.
                        strokeWidth = Math.round(moveScale / 30.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 900.0f;
                    }
                    result = ShapeBitmaps.createScribble(imageWidth, imageHeight, strokeWidth, shapeIndex, fractLength, fracture, regenerate);
                    break;
                case 5:
                    if (moveScale > 1.0f && moveScale < 3000.0f) {
                        // Same mapping as tool 1: moveScale 1500 gives strokeWidth 150.
                        strokeWidth = Math.round(moveScale / 10.0f);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 3000.0f;
                    }
                    result = ShapeBitmaps.createRepeatedLines(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, lineMode, lineCount, interval);
                    break;
                case 6:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        // Text size follows moveScale one to one, between 2 and 1499.
                        shapeSize = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = ShapeBitmaps.createTextBitmap(imageWidth, imageHeight, userText, offsetX, offsetY, shapeSize, fontTypeface, textStroke, rotation, textAlign);
                    break;
                case 7:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        shapeSize = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = ShapeBitmaps.createHeartShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation);
                    break;
                case 8:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        // The +1 keeps shapeSize at 1 or more, e.g. moveScale 1.4 gives 0 + 1 = 1
                        // and 1499 gives 151.
                        shapeSize = Math.round(moveScale / 10.0f) + 1;
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    // This effect always draws at the origin with zero strokeWidth, corners and rotation,
                    // whatever the drag offsets are.
                    result = ShapeBitmaps.createPolygon(imageWidth, imageHeight, 0, 0, shapeSize, 0, 0, 0, 0, 0);
                    break;
                case 9:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        // Glasses size follows moveScale one to one; the preview is the plain
                        // glasses shape without faces.
                        shapeSize = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = ShapeBitmaps.createGlassesShape(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation);
                    break;
                case 10:
                    if (moveScale > 1.0f && moveScale < 500.0f) {
                        // Inverted: spreading the fingers lowers shapeSize, e.g. moveScale 2
                        // gives 498 and 499 gives 1.
                        shapeSize = 500 - Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 500.0f;
                    }
                    result = ShapeBitmaps.createRotatedRect(imageWidth, imageHeight, offsetX, offsetY, strokeWidth, shapeSize, rotation);
                    break;
                case 89:
                    if (moveScale > 1.0f && moveScale < 1500.0f) {
                        // Dot size follows moveScale one to one; the filter 89 button seeds
                        // moveScale at 500.
                        shapeSize = Math.round(moveScale);
                    } else if (moveScale <= 1.0f) {
                        moveScale = 1.0f;
                    } else {
                        moveScale = 1500.0f;
                    }
                    result = ShapeBitmaps.createDot(imageWidth, imageHeight, offsetX, offsetY, shapeSize);
                    break;
            }
            // Each handled tool shows its new preview here; the pinch itself never starts a
            // render, which comes from the finger lift in onTouchEvent.
            overlayView.setImageBitmap(result);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    /**
     * Called when the media scan of the saved picture finishes. It only logs the scanned path and
     * URI.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Logs the scanned path and then the URI under the ExternalStorage tag.
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }
}
