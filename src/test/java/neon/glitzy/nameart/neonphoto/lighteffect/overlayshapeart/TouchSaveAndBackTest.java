/*
 * Covers touch gestures, toolbar items, saving and the back confirmation on a live editor. Helpers
 * feed synthetic MotionEvents straight to onTouchEvent: a one-finger drag from (300, 300), and a
 * two-finger spread centred at x = 400. shapeBox measures the ring through pixels above alpha 200,
 * so offsets and size changes become exact pixel shifts. Save tests read the files written under
 * external storage in AppConstants.folderName and the static shareUri the save sets or clears.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Touch and menu, save, and back, driven through the editor's own controls. */
@RunWith(RobolectricTestRunner.class)
public class TouchSaveAndBackTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on a w x h photo and picks the ring from the shapes panel. */
    private static EditActivity ring(int w, int h) throws Exception {
        EditActivity editor = TestPhotos.open(TestPhotos.picture(w, h));
        editor.findViewById(R.id.ib_mask).performClick();
        idle();
        editor.maskWindow.findViewById(R.id.ib_presetRing).performClick();
        idle();
        return editor;
    }

    private static Bitmap overlay(EditActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_pictureOver)).getDrawable()).getBitmap();
    }

    private static Menu menu(EditActivity editor) {
        return ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
    }

    /** Left, top, right, bottom of the overlay's nearly opaque pixels: the drawn shape without its glow. */
    private static int[] shapeBox(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // Starts inverted so the first counted pixel sets every side; with nothing counted the box
        // stays {w, h, -1, -1}.
        int[] box = {w, h, -1, -1};
        for (int i = 0; i < px.length; i++) {
            // The alpha cut-off above 200 keeps the soft glow out of the box.
            if (Color.alpha(px[i]) > 200) {
                box[0] = Math.min(box[0], i % w);
                box[1] = Math.min(box[1], i / w);
                box[2] = Math.max(box[2], i % w);
                box[3] = Math.max(box[3], i / w);
            }
        }
        return box;
    }

    private static void drag(EditActivity editor, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (300, 300), moves at the half and full offsets, then up, 20 ms apart, so the
        // handler sees an intermediate move.
        editor.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        editor.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2f, 300 + dy / 2f, 0));
        editor.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        editor.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        idle();
    }

    /** Two fingers at 400 +- half on one row. */
    private static MotionEvent twoFingers(long down, long time, int action, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 400 - half : 400 + half;
            coords[i].y = 400;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // A two-pointer event with x and y precision of 1 and no meta or edge flags.
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Spreads two fingers 300 -> 400 px apart (the gesture starts), then to 440: a scale factor of 1.1. */
    private static void spread(EditActivity editor) {
        // The pointer index in the action bits makes POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        // The first finger lands at 250, which is 400 - 150, matching pointer 0 of the first
        // two-finger event.
        editor.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 400, 0));
        editor.onTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 150));
        editor.onTouchEvent(twoFingers(t, t + 30, MotionEvent.ACTION_MOVE, 200));
        editor.onTouchEvent(twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, 220));
        editor.onTouchEvent(twoFingers(t, t + 60, MotionEvent.ACTION_POINTER_UP | second, 220));
        // The last finger lifts at 180, which is 400 - 220.
        editor.onTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 180, 400, 0));
        idle();
    }

    @Test
    public void dragMovesTheRingPinchResizesItAndCentreBringsItBack() throws Exception {
        // A 1200 x 1000 photo puts the centre at (600, 500).
        EditActivity editor = ring(1200, 1000);
        int[] start = shapeBox(overlay(editor));
        assertEquals(600 - 312, start[0], 2);  // ring radius 250 + half its 125 px stroke
        assertFalse(menu(editor).findItem(R.id.action_center).isVisible());

        drag(editor, 60, 40);
        assertEquals(60, editor.offsetX);
        assertEquals(40, editor.offsetY);
        int[] moved = shapeBox(overlay(editor));
        for (int i = 0; i < 4; i++) {
            // Left and right, at even indices, shift by 60 and top and bottom by 40, exactly and
            // without tolerance.
            assertEquals(start[i] + (i % 2 == 0 ? 60 : 40), moved[i]);
        }
        assertTrue(menu(editor).findItem(R.id.action_center).isVisible());

        spread(editor);
        // After the spread shapeSize is 350 and the offset is untouched.
        assertEquals(350, editor.shapeSize);
        assertEquals(60, editor.offsetX);
        int[] bigger = shapeBox(overlay(editor));
        // Each side moves out by 100 px within 1 px.
        assertEquals(moved[0] - 100, bigger[0], 1);
        assertEquals(moved[2] + 100, bigger[2], 1);

        assertTrue(menu(editor).performIdentifierAction(R.id.action_center, 0));
        idle();
        assertEquals(0, editor.offsetX);
        assertEquals(0, editor.offsetY);
        assertFalse(menu(editor).findItem(R.id.action_center).isVisible());
        int[] centred = shapeBox(overlay(editor));
        // After centring, the box midpoint is back at (600, 500).
        assertEquals(600, (centred[0] + centred[2]) / 2, 1);
        assertEquals(500, (centred[1] + centred[3]) / 2, 1);
    }

    @Test
    public void moveItemCyclesBothAxesVerticalHorizontalAndLocked() throws Exception {
        EditActivity editor = ring(1200, 1000);
        String[] icons = {"ic_action_move_y", "ic_action_move_x", "ic_action_move_z", "ic_action_move_xy"};
        int[][] steps = {{0, 20}, {30, 0}, {0, 0}, {30, 20}};  // what a (30, 20) drag adds in each mode
        int x = 0;
        int y = 0;
        for (int mode = 1; mode <= 4; mode++) {
            assertTrue(menu(editor).performIdentifierAction(R.id.action_move, 0));
            idle();
            // moveMode runs 1, 2, 3, then wraps to 0.
            assertEquals(mode % 4, editor.moveMode);
            // The icon's source resource comes from the shadow, so its entry name can be compared.
            int icon = shadowOf(menu(editor).findItem(R.id.action_move).getIcon()).getCreatedFromResId();
            assertEquals(icons[mode - 1], editor.getResources().getResourceEntryName(icon));

            int[] before = shapeBox(overlay(editor));
            drag(editor, 30, 20);
            x += steps[mode - 1][0];
            y += steps[mode - 1][1];
            assertEquals(x, editor.offsetX);
            assertEquals(y, editor.offsetY);
            int[] after = shapeBox(overlay(editor));
            // The box's left and top edges shift by the same step as the offsets.
            assertEquals(before[0] + steps[mode - 1][0], after[0]);
            assertEquals(before[1] + steps[mode - 1][1], after[1]);
        }
    }

    @Test
    public void settingsAndMoreAppsLeaveTheEditor() throws Exception {
        EditActivity editor = TestPhotos.open(TestPhotos.picture(400, 300));
        assertTrue(menu(editor).performIdentifierAction(R.id.action_settings, 0));
        assertEquals(SettingApp.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu(editor).performIdentifierAction(R.id.action_more, 0));
        // More apps starts an ACTION_VIEW intent rather than an activity in this app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
    }

    private static void assertNear(int expected, int actual) {
        // Blue, green and red must each be within 8 because JPEG is lossy; alpha is skipped since
        // JPEG stores none.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 8);
        }
    }

    @Test
    public void saveWritesThePhotoWithTheRingAsJpegAndOpensShareApp() throws Exception {
        EditActivity editor = ring(600, 500);
        // Cleared so the assertion below shows the save set it.
        AppConstants.shareUri = null;
        editor.findViewById(R.id.ib_save).performClick();
        idle();

        String[] saved = folder().list();
        assertEquals(1, saved.length);
        // Exactly one file, named NEON_, eight digits, an underscore, six digits and .jpeg.
        assertTrue(saved[0], saved[0].matches("NEON_\\d{8}_\\d{6}\\.jpeg"));
        File file = new File(folder(), saved[0]);
        // Paths are compared rather than URIs.
        assertEquals(Uri.fromFile(file).getPath(), AppConstants.shareUri.getPath());
        assertEquals(ShareApp.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The saved file must be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));

        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        assertEquals(600, jpeg.getWidth());
        assertEquals(500, jpeg.getHeight());
        // (550, 250) lies on the ring, 250 px right of the centre (300, 250).
        int ringColour = overlay(editor).getPixel(550, 250);
        assertEquals(255, Color.alpha(ringColour));
        assertTrue(Color.blue(ringColour) - Color.red(ringColour) > 64);  // the ring is tinted, the photo grey
        assertNear(ringColour, jpeg.getPixel(550, 250));                  // ring merged over the photo
        // At the centre the ring is clear, so the saved JPEG shows the white disc of the photo.
        assertNear(Color.WHITE, jpeg.getPixel(300, 250));                 // the photo's disc shows through the ring
    }

    @Test
    public void aFailedSaveSaysSoAndSharesNoOlderPicture() throws Exception {
        EditActivity editor = ring(600, 500);
        // An older URI is planted so the test proves a failed save clears it.
        AppConstants.shareUri = Uri.parse("file:///older.jpeg");
        folder().getParentFile().mkdirs();
        // A plain file occupying the folder's path blocks creating the folder.
        assertTrue(folder().createNewFile());  // a file where the folder goes: nothing can be written
        editor.findViewById(R.id.ib_save).performClick();
        idle();
        // Removed again so later tests can write to the folder.
        assertTrue(folder().delete());
        assertNull(AppConstants.shareUri);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The loading indicator is hidden again after the failure.
        assertEquals(View.GONE, editor.findViewById(R.id.ib_loading).getVisibility());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDoesNothingWhileTheWavePresetHoldsItsGate() throws Exception {
        EditActivity editor = ring(600, 500);
        editor.maskWindow.findViewById(R.id.ib_presetWave).performClick();
        idle();
        assertTrue(editor.autoApply);
        assertNotNull(editor.resultBitmap);
        AppConstants.shareUri = null;
        editor.findViewById(R.id.ib_save).performClick();
        idle();
        assertNull(AppConstants.shareUri);
        String[] saved = folder().list();
        // File.list gives null when the folder does not exist, so both null and an empty list mean
        // nothing was written.
        assertTrue(saved == null || saved.length == 0);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosingTheEditor() throws Exception {
        EditActivity editor = TestPhotos.open(TestPhotos.picture(400, 300));
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(editor.isFinishing());
        // The negative button closes the dialog and keeps the editor open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button finishes the activity.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
