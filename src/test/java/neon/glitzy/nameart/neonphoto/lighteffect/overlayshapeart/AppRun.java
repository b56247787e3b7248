/*
 * Launches StartApp under Robolectric. When the photo system property names a file, it plays the
 * picker round trip by hand and opens the editor on the Uri StartApp forwards. Whichever screen it
 * ends on is drawn into a bitmap and written as target/screen.png.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (README): the launcher, then, given -Dphoto=FILE, the editor on that
 * picture as the picker returns it; writes a PNG of the screen it ends on into target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.setupActivity(StartApp.class);
        String photo = System.getProperty("photo");
        if (photo != null) {
            // The click starts the picker for a result; answering the recorded intent with
            // RESULT_OK and a file Uri reaches StartApp's onActivityResult as a real picker reply
            // would.
            screen.findViewById(R.id.b_photo).performClick();
            ShadowActivity launcher = shadowOf(screen);
            Intent pick = launcher.getNextStartedActivityForResult().intent;
            launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
            // The editor is opened from the "imageUri" extra on StartApp's next started intent, so
            // the run also goes through that hand-off.
            screen = TestPhotos.open(launcher.getNextStartedActivity().getParcelableExtra("imageUri"));
        }
        // Lets posted work finish so the screen is drawn in its final state.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; a zero width or height makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Relative to the working directory; target must already exist or the stream fails to
        // open.
        File png = new File("target/screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png);
    }
}
