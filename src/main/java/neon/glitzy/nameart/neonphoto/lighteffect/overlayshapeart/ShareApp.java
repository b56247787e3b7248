/*
 * Previews the picture whose Uri another screen left in the static AppConstants.shareUri and lets
 * the user send it. AlbumApp also calls send directly for its rows. The Uri is read again on each
 * click, not kept from creation.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture at AppConstants.shareUri, and its share button sends that picture to another
 * app as a JPEG.
 */
public class ShareApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app);
        ((ImageView) findViewById(R.id.iv_share)).setImageURI(AppConstants.shareUri);
        findViewById(R.id.b_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ShareApp.this, AppConstants.shareUri);
            }
        });
    }

    /** Sends the JPEG at uri to an app the user picks. */
    static void send(Activity activity, Uri uri) {
        // The type is always image/jpeg whatever the file holds, and createChooser shows the app
        // picker on every send rather than a remembered default.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }
}
