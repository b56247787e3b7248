/*
 * Checks that ShareApp displays the picture named by the static AppConstants.shareUri, and that
 * its share button starts an intent wrapping an ACTION_SEND for that URI as JPEG.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Test
    public void showsAndSendsThePicture() throws Exception {
        // Set before the activity is built, since the displayed bitmap is checked right after
        // setup.
        AppConstants.shareUri = TestPhotos.picture(120, 80);
        ShareApp share = Robolectric.setupActivity(ShareApp.class);
        ImageView shown = share.findViewById(R.id.iv_share);
        assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.b_share).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, so it is unwrapped before
        // the checks.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(AppConstants.shareUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
