/*
 * Checks EditActivity's entry paths: opening a picture through TestPhotos, receiving one from
 * another app's ACTION_SEND, refusing pictures it cannot use, and asking for storage access when
 * it lacks it. Each case reads its outcome from the shown bitmap, the latest toast, the next
 * started activity or whether the activity is finishing.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private static Bitmap shown(EditActivity editor) {
        // Reads the bitmap behind iv_picture's drawable; the cast fails if the view holds any
        // other kind of drawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
    }

    @Test
    public void opensAPhotoAtItsSizeAndEnablesTheTools() throws Exception {
        EditActivity editor = TestPhotos.open(TestPhotos.picture(400, 300));
        // A 400 by 300 picture is shown at exactly that size, with no scaling.
        assertEquals(400, shown(editor).getWidth());
        assertEquals(300, shown(editor).getHeight());
        for (int id : new int[]{R.id.ib_text, R.id.ib_mask, R.id.ib_filter, R.id.ib_color, R.id.ib_effect, R.id.ib_save}) {
            assertTrue(editor.findViewById(id).isEnabled());
        }
        assertFalse(editor.isFinishing());
    }

    @Test
    public void takesAPictureSharedFromAnotherApp() throws Exception {
        // The grant comes first so the storage check passes; withoutStorageItAsksAndCloses is the
        // same kind of start without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, TestPhotos.picture(300, 200));
        // Resolving through the package manager shows the manifest routes an image/png ACTION_SEND
        // to EditActivity.
        assertEquals(EditActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.name);
        // AsyncTask work then runs inline on the calling thread, so loading is done when setup
        // returns; idling the main looper afterwards runs whatever it posted back.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, send).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(300, shown(editor).getWidth());
    }

    @Test
    public void refusesABadPicture() throws Exception {
        EditActivity tooWide = TestPhotos.open(TestPhotos.picture(900, 300));
        // 900 by 300 is three times as wide as tall and is refused with the aspect-ratio toast.
        assertEquals(tooWide.getString(R.string.aspect_ratio_not), ShadowToast.getTextOfLatestToast());
        assertTrue(tooWide.isFinishing());

        // A picture extension with text inside fails to decode, which the editor answers with the
        // reduce-image toast and a start of SettingApp.
        File broken = File.createTempFile("broken", ".png");
        broken.deleteOnExit();
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes());
        out.close();
        EditActivity unreadable = TestPhotos.open(Uri.fromFile(broken));
        assertEquals(unreadable.getString(R.string.reduce_image), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingApp.class.getName(), shadowOf(unreadable).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unreadable.isFinishing());
    }

    @Test
    public void withoutStorageItAsksAndCloses() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("imageUri", TestPhotos.picture(400, 300))).setup().get();
        // No permission was granted here, so the first one requested must be storage, and the
        // editor closes rather than waiting.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(editor.isFinishing());
    }
}
