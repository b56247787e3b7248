/*
 * Robolectric shadow whose MediaStore.Images.Media.getBitmap opens the Uri through the given
 * ContentResolver and decodes the real bytes. The stream is closed in finally, so it is released
 * even when decoding throws. Bytes that are not an image make decodeStream return null rather than
 * throw.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's own MediaStore.Images.Media.getBitmap ignores the file and returns a blank bitmap; this
 * one decodes the real stream, as a device does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        InputStream input = cr.openInputStream(url);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
