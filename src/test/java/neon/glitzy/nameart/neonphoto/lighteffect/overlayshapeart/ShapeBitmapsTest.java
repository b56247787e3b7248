/*
 * Tests ShapeBitmaps' static helpers on small solid bitmaps: shape drawing in the static
 * paintColor, rectangular masking and its inversion, face-landmark placement, downscaling and the
 * gradient blend. Most results are checked by single pixels. Landmark placement is measured by the
 * mean row of all drawn pixels instead, so the exact outline does not matter.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeBitmapsTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Mean y of the drawn (non-transparent) pixels. */
    private static double drawnCentreY(Bitmap bitmap) {
        long sum = 0, count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Any alpha above 0 counts, so a faint blurred edge weighs as much as a solid
                // pixel.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    sum += y;
                    count++;
                }
            }
        }
        // Stops a division by zero when nothing was drawn.
        assertTrue("nothing drawn", count > 0);
        return (double) sum / count;
    }

    @Test
    public void createDrawsItsShapeInPaintColorOnTransparent() {
        // paintColor is static and shared by every caller, so it is set for this test only and put
        // back to white in finally, even when an assertion fails.
        ShapeBitmaps.paintColor = Color.GREEN;
        try {
            Bitmap square = ShapeBitmaps.createPolygon(200, 200, 0, 0, 60, 0, 4, 0, 0, 0);
            assertEquals(Color.GREEN, square.getPixel(100, 100));
            // (5, 5) lies outside the square and stays transparent, not filled with a background.
            assertEquals(Color.TRANSPARENT, square.getPixel(5, 5));
            Bitmap moved = ShapeBitmaps.createDot(200, 200, 50, 0, 50);
            // The dot is found at x 150, not at the centre x 100: this call places it 50 px to the
            // right.
            assertEquals(Color.GREEN, moved.getPixel(150, 100));
            assertEquals(Color.TRANSPARENT, moved.getPixel(100, 100));
        } finally {
            ShapeBitmaps.paintColor = Color.WHITE;
        }
    }

    @Test
    public void applyKeepsThePictureInsideItsMaskAndInvertTurnsItRound() {
        Bitmap picture = solid(100, 100, Color.RED);
        // The red at (50, 50) is kept unchanged and (5, 5) gets alpha 0; the true in the call
        // below is the only change, and it swaps which part survives.
        Bitmap kept = ShapeBitmaps.applyRectMask(picture, 0, 0, 0, 30, 0, false, 0, 255);
        assertEquals(Color.RED, kept.getPixel(50, 50));
        assertEquals(0, Color.alpha(kept.getPixel(5, 5)));
        Bitmap inverted = ShapeBitmaps.applyRectMask(picture, 0, 0, 0, 30, 0, true, 0, 255);
        assertEquals(0, Color.alpha(inverted.getPixel(50, 50)));
        assertEquals(Color.RED, inverted.getPixel(5, 5));
    }

    @Test
    public void landmarkShapeCentresWithoutFacesAndSitsAtTheEyesOfAFace() {
        double centred = drawnCentreY(ShapeBitmaps.createLandmarkShape(200, 200, 0, 0, 0, 60, 0, null, false));
        // Without faces the shape's mean row is the centre row, 100 of 200, within 15 px.
        assertEquals(100, centred, 15);
        SparseArray<Face> faces = new SparseArray<Face>();
        // Eyes at y 40, so the drawn shape's mean row must land near 40.
        faces.put(0, new Face(new Landmark(new PointF(130, 40), Landmark.LEFT_EYE), new Landmark(new PointF(70, 40), Landmark.RIGHT_EYE)));
        double atEyes = drawnCentreY(ShapeBitmaps.createLandmarkShape(200, 200, 0, 0, 0, 60, 0, faces, false));
        assertEquals(40, atEyes, 15);
        // shapeControl (face detection off) keeps the centred fallback even with a face
        assertEquals(centred, drawnCentreY(ShapeBitmaps.createLandmarkShape(200, 200, 0, 0, 0, 60, 0, faces, true)), 0.01);
    }

    @Test
    public void scaleToFitCapsTheLongerSide() {
        // The longer side is cut to 100 and the other keeps the ratio: 400 by 200 gives 100 by 50,
        // and 200 by 400 gives 50 by 100.
        Bitmap wide = ShapeBitmaps.scaleToFit(solid(400, 200, Color.BLUE), 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = ShapeBitmaps.scaleToFit(solid(200, 400, Color.BLUE), 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
        Bitmap small = solid(80, 40, Color.BLUE);
        // A bitmap already within the limit comes back as the very same object, not a copy.
        assertSame(small, ShapeBitmaps.scaleToFit(small, 100));
    }

    @Test
    public void linearGradientBlendDarkensWithOneAndLightensOtherwise() {
        Bitmap grey = solid(10, 10, Color.rgb(128, 128, 128));
        // The expected pixel is grey multiplied by red: 128 * 255 / 255 keeps 128 in red, and
        // red's zero green and blue give 0.
        assertEquals(Color.rgb(128, 0, 0),
                ShapeBitmaps.applyLinearGradientBlend(grey, 1, Color.RED, Color.BLUE, false, 0).getPixel(5, 5));
        int screened = ShapeBitmaps.applyLinearGradientBlend(grey, 0, Color.RED, Color.BLUE, false, 0).getPixel(5, 5);
        // The expected pixel is grey screened with red: red's 255 lifts red to 255, and green
        // stays at 128, off by one at most for rounding.
        assertEquals(255, Color.red(screened));
        assertEquals(128, Color.green(screened), 1);
    }
}
