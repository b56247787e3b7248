/*
 * Builds test photos and opens the editor on them as the launcher would, passing a file URI in the
 * imageUri extra. picture writes a grey PNG with a white disc to a temp file; open grants storage,
 * makes AsyncTasks run inline, builds the activity through its lifecycle and idles the main
 * looper, so the loaded photo is in place when the editor is returned.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes test pictures and opens the editor on them as the launcher does. */
class TestPhotos {

    /** A w x h PNG: grey with a white disc in the middle. */
    static Uri picture(int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The radius is a quarter of the shorter side: 600 x 450 gives a disc of radius 112
        // centred at (300, 225).
        new Canvas(bitmap).drawCircle(w / 2, h / 2, Math.min(w, h) / 4, paint);
        File file = File.createTempFile("photo", ".png");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the grey and white survive decoding exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Grants storage, opens EditActivity on the picture and lets LoadImageTask finish. */
    static EditActivity open(Uri photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each AsyncTask's background work runs on the calling thread, so loading completes
        // synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("imageUri", photo)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
