/*
 * Runs AlbumApp under Robolectric on two real files written into the saved-pictures folder before
 * each test. The tests drive the rows through their own views: size text, share button, delete
 * button and picture tap. Rows are found by matching each visible holder's path rather than by
 * index, since the folder listing has no fixed order.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AlbumAppTest {
    private File small;
    private File large;
    private AlbumApp album;
    private RecyclerView list;

    /**
     * Writes that many zero bytes, so the file's length is exactly bytes.
     */
    private static File write(File folder, String name, int bytes) throws IOException {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Before
    public void savePicturesAndOpenAlbum() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.folderName);
        // The folder may not exist yet, and without it FileOutputStream throws.
        folder.mkdirs();
        small = write(folder, "NEON_1.jpeg", 2560);
        large = write(folder, "NEON_2.jpeg", 10 * 1024);
        // setupActivity runs create, start and resume, so both rows are laid out before any test
        // looks.
        album = Robolectric.setupActivity(AlbumApp.class);
        list = album.findViewById(R.id.rv_album);
    }

    private View row(File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
            // getAdapterPosition maps the child view to its index in the adapter's paths, which is
            // compared with the absolute path, the form AlbumApp stores.
            if (((AlbumAdapter) list.getAdapter()).paths.get(holder.getAdapterPosition()).equals(file.getAbsolutePath())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + file);
    }

    @Test
    public void listsTheSavedPicturesWithTheirSizeInKb() {
        assertEquals(2, list.getChildCount());
        // 2560 bytes is 2.5 KB yet must read "2 KB", so the size is shown in whole kilobytes with
        // the fraction dropped; 10240 bytes reads "10 KB".
        assertEquals("2 KB", ((TextView) row(small).findViewById(R.id.img_size)).getText().toString());
        assertEquals("10 KB", ((TextView) row(large).findViewById(R.id.img_size)).getText().toString());
    }

    @Test
    public void shareSendsThatRowsFile() {
        row(large).findViewById(R.id.imgShare).performClick();
        // The started intent is the chooser; the real ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(album).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(large), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        row(small).findViewById(R.id.imgDelete).performClick();
        // Idling the main looper lets anything the delete posted, such as the list refresh, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(small.exists());
        assertTrue(large.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensShareAppOnThatPicture() {
        row(large).findViewById(R.id.iv_creationimage).performClick();
        assertEquals(ShareApp.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // The tap both sets the static shareUri and starts ShareApp, which reads it.
        assertEquals(Uri.fromFile(large), AppConstants.shareUri);
    }
}
