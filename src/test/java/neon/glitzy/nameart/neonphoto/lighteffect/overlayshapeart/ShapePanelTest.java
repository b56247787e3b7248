/*
 * Drives the editor's shapes panel through its visible controls and checks the bitmap shown in
 * iv_pictureOver. Setup opens a generated 600 x 450 photo and presses the mask icon, so every test
 * starts on the panel with the ring already rendered. click and drag idle the main looper only
 * after the action is done, so assertions see finished work. drag also reads the overlay after
 * each progress step, before idling, which separates the live preview from the result rendered on
 * release. Pixel helpers reduce bitmaps to alpha sums, white-only checks and centroids, so shapes
 * are compared without exact pixel maps.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shapes panel: presets, mask sliders, rotate / generate / invert, glasses. */
@RunWith(RobolectricTestRunner.class)
public class ShapePanelTest {
    /**
     * Photo size; the ring, invert and glasses checks sample around W / 2, H / 2, so changing
     * these moves every sampled point.
     */
    private static final int W = 600, H = 450;
    private EditActivity editor;

    /**
     * Runs before each test, so no state carries over from one test to the next.
     */
    @Before
    public void openTheShapesPanel() throws Exception {
        editor = TestPhotos.open(TestPhotos.picture(W, H));
        click(R.id.ib_mask);
    }

    /**
     * Returns whatever bitmap the overlay view holds right now; if the view has no drawable,
     * getBitmap is called on null and throws a NullPointerException.
     */
    private Bitmap overlay() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_pictureOver)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        View control = editor.findViewById(id);
        // Failing on a hidden control, named by its resource entry, stops a test from pressing
        // something the user could not reach.
        assertEquals("shown: " + editor.getResources().getResourceEntryName(id), View.VISIBLE, control.getVisibility());
        control.performClick();
        // Runs everything the click posted, so flags and overlay reflect the completed action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the bar through the given values; returns the overlay shown at each. */
    private List<Bitmap> drag(int id, int... values) throws Exception {
        SeekBar bar = editor.findViewById(id);
        assertEquals("shown: " + editor.getResources().getResourceEntryName(id), View.VISIBLE, bar.getVisibility());
        // Start and stop tracking are called by hand to frame the steps as one touch; setProgress
        // between them fires the progress callbacks.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        List<Bitmap> shown = new ArrayList<Bitmap>();
        listener.onStartTrackingTouch(bar);
        for (int value : values) {
            bar.setProgress(value);
            // Read before any idling, so each entry is what the bar shows mid-drag, not the final
            // render.
            shown.add(overlay());
        }
        listener.onStopTrackingTouch(bar);
        // Only now is posted work run, so the render that follows release has finished before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /**
     * Pixels come back row by row with a stride equal to the width, so index i is x = i % width, y
     * = i / width.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * A fully opaque W x H bitmap sums to 255 * W * H, the ceiling the preset test measures
     * against.
     */
    private static long alphaSum(Bitmap b) {
        long sum = 0;
        for (int p : pixels(b)) sum += Color.alpha(p);
        return sum;
    }

    /** A mask preview: the shape alone, in paint colour (white), on transparent. */
    private static boolean isPreview(Bitmap b) {
        boolean drawn = false;
        for (int p : pixels(b)) {
            if (Color.alpha(p) == 0) continue;
            drawn = true;
            // A drawn pixel below 250 on any channel is photo colour rather than the white mask,
            // so the bitmap is not a preview.
            if (Color.red(p) < 250 || Color.green(p) < 250 || Color.blue(p) < 250) return false;
        }
        // False when nothing is drawn, so an empty preview fails instead of passing.
        return drawn;
    }

    /** Drags the bar through a and b, releases on b: the overlay previews each value, then shows the new result. */
    private void assertPreviewsThenRenders(int bar, int a, int b) throws Exception {
        String name = editor.getResources().getResourceEntryName(bar);
        // Taken before the drag so the final check proves the release changed the result.
        Bitmap before = overlay();
        List<Bitmap> shown = drag(bar, a, b);
        assertTrue(name + " previews", isPreview(shown.get(0)) && isPreview(shown.get(1)));
        assertFalse(name + " preview follows the bar", shown.get(0).sameAs(shown.get(1)));
        // After release the editor is neither busy nor holding an unrendered change.
        assertFalse(editor.isProcessing || editor.hasPendingChange);
        assertSame(name + " renders on release", editor.resultBitmap, overlay());
        assertFalse(name + " result is the photo", isPreview(overlay()));
        assertFalse(name + " result changed", before.sameAs(overlay()));
    }

    @Test
    public void maskIconOpensTheShapesPanelOnARing() {
        // The panel is the first child of ll_content and effect 0 is current.
        assertSame(editor.maskWindow, ((android.view.ViewGroup) editor.findViewById(R.id.ll_content)).getChildAt(0));
        assertEquals(0, editor.currentEffect);
        // ring of radius 250, stroke 125: the photo shows on the ring, not in its middle
        assertEquals(255, Color.alpha(overlay().getPixel(W / 2 + 250, H / 2)));
        assertTrue(Color.alpha(overlay().getPixel(W / 2, H / 2)) < 128);
    }

    @Test
    public void everyPresetRendersItsOwnShape() {
        // Presets and expected effect strings pair up by index; reordering one array means
        // reordering the other.
        int[] presets = {R.id.ib_presetRing, R.id.ib_presetTri, R.id.ib_presetSquare, R.id.ib_presetStar,
                R.id.ib_presetFrame, R.id.ib_presetGlasses, R.id.ib_presetHeart, R.id.ib_presetZebra, R.id.ib_presetHalf,
                R.id.ib_presetLine, R.id.ib_presetWave, R.id.ib_presetZ, R.id.ib_presetParticle};
        String[] effects = {"0/0", "0/1", "0/2", "0/3", "10", "9", "7", "5", "2", "1", "3", "4", "8"};
        List<Bitmap> seen = new ArrayList<Bitmap>();
        for (int i = 0; i < presets.length; i++) {
            click(presets[i]);
            String name = editor.getResources().getResourceEntryName(presets[i]);
            // Effect 0 also appends effectStep, so the star reads "0/3"; other effects are bare
            // numbers, such as "10" for the frame.
            String effect = editor.currentEffect + (editor.currentEffect == 0 ? "/" + editor.effectStep : "");
            assertEquals(name, effects[i], effect);
            assertFalse(name, editor.isProcessing);
            Bitmap shape = overlay();
            assertSame(name, editor.resultBitmap, shape);
            assertTrue(name + " draws", alphaSum(shape) > 0);
            // The ceiling is 90% of full opacity, 255 * 600 * 450 * 9 / 10 = 61,965,000, computed
            // in long through 255L.
            assertTrue(name + " leaves some photo out", alphaSum(shape) < 255L * W * H * 9 / 10);
            // Each shape is compared with every earlier one, so no two presets may render the same
            // bitmap.
            for (Bitmap other : seen) assertFalse(name + " differs", shape.sameAs(other));
            seen.add(shape);
        }
    }

    @Test
    public void shapeSlidersPreviewWhileDraggedAndRenderOnRelease() throws Exception {
        // The star's panel carries the stroke, corners, star size, rotation and corner radius
        // bars.
        click(R.id.ib_presetStar);
        assertPreviewsThenRenders(R.id.seekMaskStroke, 40, 80);
        assertPreviewsThenRenders(R.id.seekCorners, 5, 7);
        // Released on 7, corners is 9: the field is the bar value plus 2.
        assertEquals(9, editor.corners);
        assertPreviewsThenRenders(R.id.seekStarSize, 40, 60);
        assertPreviewsThenRenders(R.id.seekMaskRotation, 100, 200);
        assertPreviewsThenRenders(R.id.seekCornerRadius, 20, 40);
        assertTrue("rounded corners are an extra", editor.autoApply);
    }

    @Test
    public void lineSlidersPreviewWhileDraggedAndRenderOnRelease() throws Exception {
        click(R.id.ib_presetZebra);
        // Dragging down to 0 checks that the lowest position also previews and renders.
        assertPreviewsThenRenders(R.id.seekInterval, 5, 0);
        assertPreviewsThenRenders(R.id.seekLines, 3, 0);
        // Lines bar at 0 gives lineCount 1, the progress plus 1.
        assertEquals(1, editor.lineCount);
        click(R.id.ib_presetZ);
        assertPreviewsThenRenders(R.id.seekFracture, 10, 20);
        assertPreviewsThenRenders(R.id.seekFractLength, 30, 60);
        // Fracture length bar at 60 gives fractLength 70, an offset of 10.
        assertEquals(70, editor.fractLength);
    }

    @Test
    public void particleCountRendersOnRelease() throws Exception {
        click(R.id.ib_presetParticle);
        drag(R.id.seekPartNumber, 0);
        // Bar 0 gives 5 particles and bar 95 gives 100: an offset of 5.
        assertEquals(5, editor.particleCount);
        long few = alphaSum(overlay());
        drag(R.id.seekPartNumber, 95);
        assertEquals(100, editor.particleCount);
        assertSame(editor.resultBitmap, overlay());
        // Twenty times the particles must yield more than three times the drawn alpha.
        assertTrue(alphaSum(overlay()) > 3 * few);
    }

    @Test
    public void rotateTurnsOrCyclesTheShape() {
        int[] presets = {R.id.ib_presetTri, R.id.ib_presetSquare, R.id.ib_presetLine, R.id.ib_presetHalf,
                R.id.ib_presetWave, R.id.ib_presetZ, R.id.ib_presetZebra};
        for (int preset : presets) {
            click(preset);
            String name = editor.getResources().getResourceEntryName(preset);
            // Rotation, lineMode and shapeIndex are joined into one string, so a change in any of
            // them counts; which one a preset changes is not pinned.
            String state = editor.rotation + " " + editor.lineMode + " " + editor.shapeIndex;
            Bitmap before = overlay();
            click(R.id.b_rotateMask);
            assertNotEquals(name, state, editor.rotation + " " + editor.lineMode + " " + editor.shapeIndex);
            assertFalse(name, before.sameAs(overlay()));
            assertFalse(name, editor.isProcessing);
        }
    }

    @Test
    public void generateDrawsANewRandomShape() {
        for (int preset : new int[]{R.id.ib_presetWave, R.id.ib_presetZ, R.id.ib_presetParticle}) {
            click(preset);
            // Cleared first so the assertion proves the generate button set it.
            editor.regenerate = false;
            Bitmap before = overlay();
            click(R.id.b_generate);
            String name = editor.getResources().getResourceEntryName(preset);
            assertTrue(name, editor.regenerate);
            assertFalse(name, before.sameAs(overlay()));
            assertFalse(name, editor.isProcessing);
        }
    }

    @Test
    public void invertKeepsThePhotoOutsideTheShape() {
        click(R.id.b_invertMask);
        assertTrue(editor.invertFlag);
        // Inverted, the point 250 px right of centre is transparent and the centre opaque, the
        // reverse of the ring opened by the mask icon.
        assertEquals(0, Color.alpha(overlay().getPixel(W / 2 + 250, H / 2)));
        assertEquals(255, Color.alpha(overlay().getPixel(W / 2, H / 2)));
    }

    @Test
    public void glassesWithoutAFaceDrawTheCentredFallback() {
        assertFalse(editor.faceDetectionDisabled);
        click(R.id.ib_presetGlasses);
        // the stand-in detector is not operational: detection is switched off and no faces kept
        assertTrue(editor.faceDetectionDisabled);
        assertNull(editor.detectedFaces);
        assertEquals(9, editor.currentEffect);
        // the library's glasses outline with no face, centred on the picture
        double[] fallback = centroid(ShapeBitmaps.createGlassesShape(W, H, 0, 0, 0, 200, 0));
        double[] drawn = centroid(overlay());
        // Horizontally the drawn outline must sit at W / 2 within 3 px; vertically it must match
        // the reference within 5 px.
        assertEquals(W / 2, drawn[0], 3);
        assertEquals(fallback[1], drawn[1], 5);
    }

    /** Alpha-weighted mean x and y. */
    private static double[] centroid(Bitmap b) {
        int[] p = pixels(b);
        // Each pixel's position is weighted by its alpha, so soft edges count in proportion to
        // their opacity.
        double sumX = 0, sumY = 0, sum = 0;
        for (int i = 0; i < p.length; i++) {
            int a = Color.alpha(p[i]);
            sumX += a * (i % b.getWidth());
            sumY += a * (i / b.getWidth());
            sum += a;
        }
        // Guards against dividing by zero on an empty bitmap.
        assertTrue("nothing drawn", sum > 0);
        return new double[]{sumX / sum, sumY / sum};
    }

    /** Four crossed lines have no turned form: rotate must leave the editor usable, not frozen. */
    @Test
    public void rotateOnFourCrossedLinesKeepsTheEditorResponsive() throws Exception {
        click(R.id.ib_presetLine);
        // A one-step drag to 3; lineMode then reads 1234, the state the rotate button meets next.
        List<Bitmap> shown = drag(R.id.seekLines, 3);
        assertTrue(isPreview(shown.get(0)));
        assertEquals(1234, editor.lineMode);
        click(R.id.b_rotateMask);
        assertFalse("rotate left the editor busy", editor.isProcessing);
        Bitmap before = overlay();
        // Invert still toggling and re-rendering shows the editor kept taking input after rotate.
        click(R.id.b_invertMask);
        assertTrue(editor.invertFlag);
        assertFalse(before.sameAs(overlay()));
    }
}
