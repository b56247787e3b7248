/*
 * Exercises StartApp's two buttons. The photo button must ask for any image through
 * ACTION_GET_CONTENT and, once a result arrives, open EditActivity with the chosen URI in the
 * imageUri extra. The album button must open AlbumApp.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void photoButtonPicksAPictureAndOpensTheEditorOnIt() {
        StartApp start = Robolectric.setupActivity(StartApp.class);
        start.findViewById(R.id.b_photo).performClick();
        ShadowActivity shadow = shadowOf(start);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // An arbitrary content URI; only its round trip into the editor's extra is checked.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the URI to the pending request as if the user picked it, which
        // should start the editor.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked, edit.getParcelableExtra("imageUri"));
    }

    @Test
    public void albumButtonOpensTheAlbum() {
        StartApp start = Robolectric.setupActivity(StartApp.class);
        start.findViewById(R.id.b_album).performClick();
        assertEquals(AlbumApp.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
