package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.Intent;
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
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, AppConstants.shareUri);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
