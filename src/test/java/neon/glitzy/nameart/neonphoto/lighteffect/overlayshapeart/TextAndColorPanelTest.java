/*
 * Exercises the text and colour panels only through the editor's own buttons, dialogs and seek
 * bars, on a 600 x 400 generated photo. Helpers open and answer the text dialog, drive a seek bar
 * as a user would, and pick colours in the dialog held by the "ChromaDialog" fragment. Results are
 * judged by stats over opaque pixels, counting tinted ones and their bounds, and by
 * assertScreened, which recomputes the SCREEN blend of the grey photo with the expected colour.
 * Sample points such as (300, 0), (300, 399) and (599, 200) depend on the photo size.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The text and colour panels, driven through the editor's own controls. */
@RunWith(RobolectricTestRunner.class)
public class TextAndColorPanelTest {
    private static final int GREY = 136; // Color.GRAY, the background of TestPhotos.picture
    private EditActivity editor;

    @Before
    public void openPhoto() throws Exception {
        editor = TestPhotos.open(TestPhotos.picture(600, 400));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick returns true only if a click listener ran, so a control with no handler
        // fails here.
        assertTrue(editor.findViewById(id).performClick());
        idle();
    }

    private Bitmap overlay() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_pictureOver)).getDrawable()).getBitmap();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Depth-first with the parent before its children, which gives layout order.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The views of a type inside a dialog, in layout order. */
    private static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
        // Searches the dialog's decor view, so the content and button areas are both covered.
        return find(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /** Types into the open text dialog and presses OK (or Cancel). */
    private void answerTextDialog(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first EditText in the dialog is the text field.
        find(dialog, EditText.class).get(0).setText(text);
        dialog.getButton(button).performClick();
        idle();
        // The dialog must close after either button.
        assertFalse(dialog.isShowing());
    }

    private void writeText(String text) {
        click(R.id.ib_text);
        answerTextDialog(text, DialogInterface.BUTTON_POSITIVE);
    }

    /** A user's drag: touch, move to value, release. Returns the overlay shown while dragging. */
    private Bitmap drag(int id, int value) throws Exception {
        SeekBar bar = editor.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        // Called with fromUser true so the change counts as the user's; setProgress alone reports
        // false.
        listener.onProgressChanged(bar, value, true);
        // Read before release, so this is the preview, not the render.
        Bitmap preview = overlay();
        listener.onStopTrackingTouch(bar);
        idle();
        return preview;
    }

    /** {opaque pixels, tinted (recoloured photo, not white) pixels, min x, max x, min y, max y}. */
    private static int[] stats(Bitmap b) {
        // Minimums start at MAX_VALUE and maximums at -1 so the first counted pixel sets both;
        // with nothing counted the maximums stay -1.
        int[] s = {0, 0, Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Only pixels more than half opaque count.
                if (Color.alpha(p) <= 128) continue;
                s[0]++;
                // Grey and white have equal channels, so only a pixel whose blue exceeds red by
                // over 40 counts as tinted.
                s[1] += Color.blue(p) - Color.red(p) > 40 ? 1 : 0;
                s[2] = Math.min(s[2], x);
                s[3] = Math.max(s[3], x);
                s[4] = Math.min(s[4], y);
                s[5] = Math.max(s[5], y);
            }
        }
        return s;
    }

    /** The grey photo under SCREEN blend with the colour, as ColorTask paints it. */
    private static void assertScreened(int colour, int pixel) {
        // Shifts 0, 8 and 16 check blue, green and red; alpha is not checked.
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = colour >> shift & 0xff;
            // SCREEN is a + b - a * b / 255 per channel: blue 255 over grey gives 136 + 255 - 136
            // = 255, and 0 leaves 136; 4 levels of tolerance.
            assertEquals(Integer.toHexString(pixel), GREY + c - GREY * c / 255, pixel >> shift & 0xff, 4);
        }
    }

    private String secondColourLabel() {
        return ((Button) editor.findViewById(R.id.b_selectColor2)).getText().toString();
    }

    /** Opens the picker from its button, checks it starts at the current colour, picks rgb, OK. */
    private void pick(int button, int current, int r, int g, int b) {
        click(button);
        // The picker is a DialogFragment found by its tag, and its dialog is searched.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("ChromaDialog")).getDialog();
        // The first three seek bars, in layout order, are red, green and blue.
        List<SeekBar> rgb = find(dialog, SeekBar.class);
        // Proves the picker opens on the colour currently in use before it is changed.
        assertEquals(current, Color.rgb(rgb.get(0).getProgress(), rgb.get(1).getProgress(), rgb.get(2).getProgress()));
        rgb.get(0).setProgress(r);
        rgb.get(1).setProgress(g);
        rgb.get(2).setProgress(b);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- Text ----

    @Test
    public void textDialogOkRendersTheTextAndCancelClosesIt() {
        click(R.id.ib_text);
        answerTextDialog("Hi", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", editor.userText);
        // After Cancel, currentEffect reads 91 and the text stays empty.
        assertEquals(91, editor.currentEffect);
        writeText("Hi"); // the icon asks again after Cancel
        assertEquals("Hi", editor.userText);
        // A confirmed text switches the effect to 6 and shows the text panel.
        assertEquals(6, editor.currentEffect);
        assertNotNull("text panel shown", editor.findViewById(R.id.seekTextStroke));
        int[] s = stats(overlay());
        assertTrue("the recoloured photo shows through the letters", s[1] > 1000);
        // Under a quarter of 240,000 pixels are opaque, so the photo is confined to the letters.
        assertTrue("and only there", s[0] < 600 * 400 / 4);
        assertEquals(0, Color.alpha(overlay().getPixel(5, 5)));
        // The horizontal midpoint of the letters lies within 20 px of x = 300, so the text is
        // centred.
        assertEquals(300, (s[2] + s[3]) / 2, 20);
    }

    /** The slip mended here: an empty OK left isProcessing set, so every later control was refused. */
    @Test
    public void emptyOkKeepsTheEarlierTextRendersNothingAndLeavesTheEditorFree() {
        click(R.id.ib_text);
        answerTextDialog("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("", editor.userText);
        // An empty first OK leaves the overlay with no drawable at all.
        assertNull(((ImageView) editor.findViewById(R.id.iv_pictureOver)).getDrawable());
        writeText("Hi");
        Bitmap hi = overlay();
        click(R.id.b_editText);
        answerTextDialog("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hi", editor.userText);
        // The same bitmap object, so nothing was re-rendered for the empty answer.
        assertSame(hi, overlay());
        click(R.id.b_rotateText);
        assertEquals("later controls still answer", 90, editor.rotation);
    }

    @Test
    public void everyFontButtonRendersTheTextInItsFont() {
        writeText("Hi");
        Bitmap previous = overlay();
        for (int n = 1; n <= 34; n++) {
            // Buttons b_tf1 to b_tf34 are found by name; a missing one resolves to id 0 and the
            // click fails.
            click(editor.getResources().getIdentifier("b_tf" + n, "id", editor.getPackageName()));
            // Each font is compared with the one before it, so neighbouring fonts must render
            // differently.
            assertFalse("font " + n, overlay().sameAs(previous));
            assertTrue("font " + n, stats(overlay())[1] > 500);
            previous = overlay();
        }
    }

    @Test
    public void textSlidersPreviewWhileDraggedAndRenderOnRelease() throws Exception {
        writeText("Hi");
        // Opaque pixel count of the filled text, the baseline for the hollow check.
        int filled = stats(overlay())[0];
        // previews fills in drag order; each entry holds stats of the mid-drag overlay.
        int[][] previews = {stats(drag(R.id.seekTextStroke, 8)), null, null};
        assertEquals(8, editor.textStroke);
        // A stroke of 8 leaves the letters hollow, under two thirds of the filled count.
        assertTrue("hollow letters", stats(overlay())[0] < filled * 2 / 3);
        previews[1] = stats(drag(R.id.seekAlign, 0));
        assertEquals(0, editor.textAlign);
        // With align 0 the left edge is at x >= 295, just about the centre at 300.
        assertTrue("left-aligned text starts at the centre", stats(overlay())[2] >= 295);
        previews[2] = stats(drag(R.id.seekTextRotation, 180));
        assertEquals(180, editor.rotation);
        int[] turned = stats(overlay());
        // Right edge at or below 305 after 180 degrees.
        assertTrue("turned about its start, the text now ends at the centre", turned[3] <= 305);
        assertTrue(turned[1] > 500);
        for (int[] preview : previews) {
            assertTrue("preview drawn", preview[0] > 500);
            // No tinted pixels during a drag: the preview is the mask alone.
            assertEquals("preview is the plain text mask, not the render", 0, preview[1]);
        }
    }

    @Test
    public void rotateInvertAndEditTextButtons() {
        writeText("Hi");
        click(R.id.b_rotateText);
        assertEquals(90, editor.rotation);
        // The rotation bar follows the button.
        assertEquals(90, ((SeekBar) editor.findViewById(R.id.seekTextRotation)).getProgress());
        int[] s = stats(overlay());
        // After 90 degrees the letters are taller than they are wide.
        assertTrue("upright", s[5] - s[4] > s[3] - s[2]);

        click(R.id.b_invertText);
        assertTrue(editor.invertFlag);
        assertEquals("cut out: the photo shows around the text", 255, Color.alpha(overlay().getPixel(5, 5)));

        Bitmap before = overlay();
        click(R.id.b_editText);
        // The edit dialog opens with the current text already filled in.
        assertEquals("Hi", find(ShadowDialog.getLatestDialog(), EditText.class).get(0).getText().toString());
        answerTextDialog("Yo", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yo", editor.userText);
        // Editing the text keeps the rotation.
        assertEquals(90, editor.rotation);
        assertFalse(overlay().sameAs(before));
    }

    // ---- Colours ----

    @Test
    public void eachSwatchAndGradientRecoloursTheResult() {
        click(R.id.ib_color);
        // Each row is a button, the colour expected at the top edge and the colour expected at the
        // bottom edge.
        int[][] gradients = {{R.id.ib_gradient1, Color.RED, Color.BLUE}, {R.id.ib_gradient2, Color.BLUE, Color.GREEN},
                {R.id.ib_gradient3, Color.GREEN, Color.RED}};
        for (int[] g : gradients) {
            click(g[0]);
            assertScreened(g[1], overlay().getPixel(300, 0));
            assertScreened(g[2], overlay().getPixel(300, 399));
            // A gradient labels the second-colour button as the bottom colour.
            assertEquals(editor.getString(R.string.select_bottom_color), secondColourLabel());
        }
        int[] ids = {R.id.ib_color1, R.id.ib_color2, R.id.ib_color3, R.id.ib_color4, R.id.ib_color5, R.id.ib_color6,
                R.id.ib_color11, R.id.ib_color12, R.id.ib_color13, R.id.ib_color14, R.id.ib_color15, R.id.ib_color16};
        String[] colours = {"#0000ff", "#00ff00", "#ff0000", "#009bff", "#00ff97", "#ff0093",
                "#000082", "#008200", "#820000", "#008282", "#828200", "#820082"}; // as the sw_color* images
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(Color.parseColor(colours[i]), editor.primaryColor);
            assertScreened(editor.primaryColor, overlay().getPixel(5, 5));
            // Top and bottom corners give the same colour, so a swatch fills with one colour.
            assertScreened(editor.primaryColor, overlay().getPixel(5, 395)); // one colour, no gradient
            // A swatch relabels that button back to the generic second colour.
            assertEquals(editor.getString(R.string.select_second_color), secondColourLabel());
        }
    }

    @Test
    public void pickerButtonsApplyTheFirstAndSecondColour() {
        click(R.id.ib_color);
        // The first-colour picker must open on blue before being set to orange.
        pick(R.id.b_selectColor, Color.BLUE, 255, 128, 0);
        assertEquals(Color.rgb(255, 128, 0), editor.primaryColor);
        assertScreened(editor.primaryColor, overlay().getPixel(5, 5));
        pick(R.id.b_selectColor2, Color.RED, 0, 255, 0);
        assertEquals(Color.GREEN, editor.secondaryColor);
        // Choosing a second colour makes a gradient from the first colour at the top to green at
        // the bottom.
        assertScreened(Color.rgb(255, 128, 0), overlay().getPixel(300, 0));
        assertScreened(Color.GREEN, overlay().getPixel(300, 399));
    }

    @Test
    public void rotateStepsTheGradientDirectionAndRelabelsTheSecondColour() {
        click(R.id.ib_color);
        click(R.id.ib_gradient1);
        // Expected labels for steps 1 to 8 in order; after step 8 colorStep is back to 0.
        int[] labels = {R.string.select_bottom_color, R.string.select_left_color, R.string.select_top_color,
                R.string.select_top_color, R.string.select_top_color, R.string.select_right_color,
                R.string.select_bottom_color, R.string.select_bottom_color};
        for (int step = 1; step <= 8; step++) {
            click(R.id.b_rotateColor);
            // colorStep wraps modulo 8.
            assertEquals(step % 8, editor.colorStep);
            assertEquals(editor.getString(labels[step - 1]), secondColourLabel());
            if (step == 2) { // right to left: the second colour sits where the label says
                assertScreened(Color.RED, overlay().getPixel(599, 200));
                assertScreened(Color.BLUE, overlay().getPixel(0, 200));
            }
        }
        // After eight steps the direction is back to the start, red on top.
        assertScreened(Color.RED, overlay().getPixel(300, 0));
    }
}
