/*
 * Checks that the row chosen in SettingApp changes the width at which the editor loads a picture.
 * It opens the same 2400 by 1200 picture before and after tapping the first row.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAppTest {

    private static int loadedWidth(Uri photo) {
        ImageView picture = TestPhotos.open(photo).findViewById(R.id.iv_picture);
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theChosenSizeIsTheSizeTheEditorLoadsAt() throws Exception {
        Uri large = TestPhotos.picture(2400, 1200);
        // With nothing stored, row 2 applies and the 2400 px wide picture comes in at 1500 px.
        assertEquals(1500, loadedWidth(large));

        SettingApp settings = Robolectric.setupActivity(SettingApp.class);
        // SettingApp sets its ListView as the whole content, so it is the content frame's only
        // child.
        ListView sizes = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, sizes.getCheckedItemPosition());
        // performItemClick runs the listener that stores index 0; the next open reads it and loads
        // at 1080.
        sizes.performItemClick(sizes.getChildAt(0), 0, 0);
        assertEquals(1080, loadedWidth(large));
    }
}
