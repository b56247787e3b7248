/*
 * Drives the editor's filter and effect panels through clicks, seek bar callbacks and touch events
 * on a 400 by 300 red picture with a white disc. It then inspects pixels of the overlay view
 * iv_pictureOver and the base view iv_picture. Every interaction is followed by idling the main
 * looper, so the re-render it triggers has finished before pixels are read. Besides pixels, the
 * tests read the editor's fields currentEffect, invertFlag, shapeIndex, offsetX and blendMode to
 * pin down which state each control changed.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The filters and effects panels, driven through the editor's own controls. */
@RunWith(RobolectricTestRunner.class)
public class FilterAndEffectPanelTest {
    /**
     * RED's channels are 192, 64 and 64; the exposure test works from these numbers.
     */
    private static final int W = 400, H = 300, RED = 0xFFC04040;
    private EditActivity editor;

    /** A W x H red picture (dark in grey) with a white disc in the middle. */
    @Before
    public void openARedPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Radius 75 around (200, 150): that point is inside the disc, while (10, 150) and the
        // corners are plain red.
        new Canvas(bitmap).drawCircle(W / 2, H / 2, 75, paint);
        File file = File.createTempFile("redphoto", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        editor = TestPhotos.open(Uri.fromFile(file));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Without idling, the render a click starts may not have run when the pixels are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real drag of the bar: touch, move to value, release; the editor must take input again after. */
    private void drag(int id, int value) {
        SeekBar bar = editor.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called in a finger's order (start, change with fromUser true, stop), so
        // code that waits for the touch to end is exercised too.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither isProcessing nor hasPendingChange may stay set once the looper is idle;
        // otherwise the editor would not be ready for the next input.
        assertFalse(editor.isProcessing || editor.hasPendingChange);
    }

    private Bitmap shown(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable();
        // Null when the view has no drawable, as the overlay is before any panel opens.
        return drawable == null ? null : drawable.getBitmap();
    }

    private int over(int x, int y) { return shown(R.id.iv_pictureOver).getPixel(x, y); }

    private int alpha(int x, int y) { return Color.alpha(over(x, y)); }

    /**
     * True where the overlay pixel equals the base picture's pixel, meaning the photo shows
     * through unchanged.
     */
    private boolean photoAt(int x, int y) { return over(x, y) == shown(R.id.iv_picture).getPixel(x, y); }

    /**
     * The fraction of overlay pixels with alpha exactly 255; half-transparent pixels count as not
     * opaque.
     */
    private double opaqueShare() {
        int[] pixels = new int[W * H];
        shown(R.id.iv_pictureOver).getPixels(pixels, 0, W, 0, 0, W, H);
        int opaque = 0;
        for (int p : pixels) opaque += Color.alpha(p) == 255 ? 1 : 0;
        return opaque / (double) pixels.length;
    }

    private void assertFilterButton(String text) {
        Button button = editor.findViewById(R.id.b_invertFilter);
        // A null text means the extra button must be GONE; otherwise it must be visible with that
        // label.
        assertEquals(text == null ? View.GONE : View.VISIBLE, button.getVisibility());
        if (text != null) assertEquals(text, button.getText().toString());
    }

    /** What each filter draws over the red picture (blue screened over it: magenta, disc white). */
    private void assertFilter(int code) {
        // currentEffect is checked first, so a pixel match cannot come from a leftover render of
        // another filter.
        assertEquals(code, editor.currentEffect);
        switch (code) {
            case 91: // the picture itself
                assertEquals(0xFFFF00FF, over(10, 150));
                assertEquals(Color.WHITE, over(200, 150));
                assertFilterButton(null);
                break;
            case 92: // keeps what is bright in the photo: the disc
                assertEquals(0, alpha(10, 150));
                assertEquals(255, alpha(200, 150));
                assertFilterButton("Invert");
                break;
            case 93: // keeps only the outline (colour changes)
                // Under 5 percent fully opaque: only the disc's rim, where the colour changes,
                // survives.
                assertTrue(opaqueShare() < 0.05);
                assertFilterButton("Invert");
                break;
            case 94: // scan lines every 10 rows
                // Row 0 lies on a line and row 5 falls between two.
                assertEquals(255, alpha(200, 0));
                assertEquals(0, alpha(200, 5));
                assertFilterButton(null);
                break;
            case 95: // a copy shifted 20 px left, screened over the photo: the photo alone at the right
                // With the copy moved 20 px left, nothing covers the last 20 columns, so x 390
                // shows the photo alone.
                assertTrue(photoAt(390, 150));
                assertFalse(photoAt(10, 150));
                assertFilterButton("Rotate");
                break;
            case 96: // fades out towards the top
                assertTrue(alpha(200, 0) < 20);
                assertTrue(alpha(200, H - 1) > 235);
                assertFilterButton("Rotate");
                break;
            case 89: // a spot, opaque in the middle, fading out
                assertEquals(255, alpha(200, 150));
                assertTrue(alpha(10, 10) < 160);
                assertFilterButton("Invert");
                break;
        }
    }

    @Test
    public void filterIconOpensThePanelAndEveryButtonAndLayoutRendersItsFilter() {
        // No overlay exists until a panel is opened.
        assertNull(shown(R.id.iv_pictureOver));
        click(R.id.ib_filter);
        assertTrue(editor.findViewById(R.id.hsv_filter).isShown());
        // Opening the panel selects 91 at once.
        assertFilter(91);
        int[] codes = {91, 92, 93, 94, 95, 96, 89};
        int[] buttons = {R.id.ib_filter1, R.id.ib_filter2, R.id.ib_filter3, R.id.ib_filter4, R.id.ib_filter5, R.id.ib_filter6, R.id.ib_filter7};
        int[] layouts = {R.id.ll_filter1, R.id.ll_filter2, R.id.ll_filter3, R.id.ll_filter4, R.id.ll_filter5, R.id.ll_filter6, R.id.ll_filter7};
        // The same seven codes are reached once through the image buttons and once through their
        // surrounding layouts, so both must be wired.
        for (int[] controls : new int[][]{buttons, layouts}) {
            // 91 last in each round, so every click has to render something new
            for (int i = 1; i <= codes.length; i++) {
                // i % 7 runs 1 to 6 then 0, so the clicks go to filters 2 through 7 and end on the
                // first.
                click(controls[i % codes.length]);
                assertFilter(codes[i % codes.length]);
            }
        }
    }

    @Test
    public void invertTurnsTheResultRoundFor92And93AndTheSpot() {
        click(R.id.ib_filter);
        click(R.id.ib_filter2);
        // For 92 the result turns round: the red surroundings become opaque and the disc
        // transparent, the reverse of assertFilter(92).
        click(R.id.b_invertFilter);
        assertTrue(editor.invertFlag);
        assertEquals(255, alpha(10, 150));
        assertEquals(0, alpha(200, 150));

        click(R.id.ib_filter3);
        click(R.id.b_invertFilter);
        assertFalse(editor.invertFlag);
        assertTrue(opaqueShare() > 0.9);
        // A second press brings 93 back to its plain outline, so the button toggles.
        click(R.id.b_invertFilter);
        assertFilter(93);

        click(R.id.ib_filter7);
        click(R.id.b_invertFilter);
        assertTrue(editor.invertFlag);
        // The inverted spot is transparent at its centre and no longer faint at the corner.
        assertEquals(0, alpha(200, 150));
        assertTrue(alpha(10, 10) > 60);
    }

    @Test
    public void rotateShiftsFilter95FourWays() {
        click(R.id.ib_filter);
        click(R.id.ib_filter5);
        // shapeIndex 2 up, 3 right, 4 down, 1 left again: the photo alone shows on the side left behind
        int[][] uncovered = {{200, H - 5, 200, 5}, {5, 150, W - 5, 150}, {200, 5, 200, H - 5}, {W - 5, 150, 5, 150}};
        boolean inverted = editor.invertFlag;
        for (int i = 0; i < 4; i++) {
            click(R.id.b_invertFilter);
            assertEquals((i + 1) % 4 + 1, editor.shapeIndex);
            assertEquals(inverted, editor.invertFlag);  // the turn alone, no inversion beside it
            assertTrue(photoAt(uncovered[i][0], uncovered[i][1]));
            assertFalse(photoAt(uncovered[i][2], uncovered[i][3]));
        }
    }

    @Test
    public void rotateTurnsFilter96ThroughEightFades() {
        click(R.id.ib_filter);
        click(R.id.ib_filter6);
        // {from, to} of each fade: transparent at the first point, opaque at the second
        int[][][] fades = {
                {{W - 1, 0}, {0, H - 1}}, {{W - 1, 150}, {0, 150}}, {{W - 1, H - 1}, {0, 0}}, {{200, H - 1}, {200, 0}},
                {{0, H - 1}, {W - 1, 0}}, {{0, 150}, {W - 1, 150}}, {{0, 0}, {W - 1, H - 1}}, {{200, 0}, {200, H - 1}}};
        for (int i = 0; i < 8; i++) {
            click(R.id.b_invertFilter);
            // shapeIndex runs 1 to 7 and wraps to 0 on the eighth press, one fade direction per
            // value.
            assertEquals((i + 1) % 8, editor.shapeIndex);
            // Each fade is checked only at its two ends, under 40 and over 215, which leaves slack
            // for the gradient's rounding.
            assertTrue(alpha(fades[i][0][0], fades[i][0][1]) < 40);
            assertTrue(alpha(fades[i][1][0], fades[i][1][1]) > 215);
        }
    }

    @Test
    public void theSpotRendersWhereADragPutsIt() {
        click(R.id.ib_filter);
        click(R.id.ib_filter7);
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        // obtain takes down time, event time, action, x, y and meta state; x runs 100, 150, 200 at
        // y 100, so the finger moves 100 px right.
        for (int[] m : moves) editor.onTouchEvent(MotionEvent.obtain(0, m[1], m[0], m[1], 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // offsetX is the distance from the down point to the lift point, 200 - 100.
        assertEquals(100, editor.offsetX);
        // The spot moves from the middle to x 300, where it is opaque, and fades at x 100.
        assertEquals(255, alpha(300, 150));
        assertTrue(alpha(100, 150) < 220);
    }

    @Test
    public void saturationAndTransparencySlidersReRender() {
        click(R.id.ib_filter);
        click(R.id.ib_effect);
        drag(R.id.seekSaturation, 0);
        // At saturation 0 the photo is grey, so red equals green; blue stays 255 from the blue
        // screened over it.
        int grey = over(10, 150);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(255, Color.blue(grey));
        drag(R.id.seekTransparency, 100);
        // Transparency 100 sets alpha 100 on every overlay pixel, disc and background alike.
        assertEquals(100, alpha(10, 150));
        assertEquals(100, alpha(200, 150));
    }

    @Test
    public void glowSliderSoftensTheShapesEdge() {
        click(R.id.ib_mask); // opens on the ring (effect 0), whose edge glow blurs; filters ignore glow
        click(R.id.ib_effect);
        drag(R.id.seekGlow, 0);
        assertEquals(0, alpha(200, 5));
        // At glow 0, pixel (200, 5) near the top edge has alpha 0; at 300 the blurred edge reaches
        // it.
        drag(R.id.seekGlow, 300);
        assertTrue(alpha(200, 5) > 10);
    }

    @Test
    public void exposureRebuildsTheBasePicture() {
        click(R.id.ib_effect);
        Bitmap before = shown(R.id.iv_picture);
        drag(R.id.seekExposure, 10);
        // (10 - 25) * 10 - 5 = -155 on each channel; values under 30 keep ShapeBitmaps.paintColor white
        assertNotEquals(before, shown(R.id.iv_picture));
        // Red is 192 - 155 = 37, green and blue 64 - 155 clamp to 0, and the white disc gives 255
        // - 155 = 100.
        assertEquals(Color.rgb(192 - 155, 0, 0), shown(R.id.iv_picture).getPixel(10, 150));
        assertEquals(Color.rgb(100, 100, 100), shown(R.id.iv_picture).getPixel(200, 150));
        drag(R.id.seekExposure, 20); // rebuilt from the photo, not from the darkened picture
        // At 20 the shift is (20 - 25) * 10 - 5 = -55, so 192 - 55 = 137 and 64 - 55 = 9;
        // darkening the already darkened picture could not give these.
        assertEquals(Color.rgb(192 - 55, 9, 9), shown(R.id.iv_picture).getPixel(10, 150));
    }

    @Test
    public void modeButtonFlipsTheBlend() {
        click(R.id.ib_filter);
        click(R.id.ib_effect);
        click(R.id.b_mode);
        // Mode 1 shows black over the red and pure blue over the white disc; a second press
        // returns to 0 and the magenta of the default blend.
        assertEquals(1, editor.blendMode);
        assertEquals(Color.BLACK, over(10, 150));
        assertEquals(Color.BLUE, over(200, 150));
        click(R.id.b_mode);
        assertEquals(0, editor.blendMode);
        assertEquals(0xFFFF00FF, over(10, 150));
    }
}
