/*
 * Entry screen with two routes: a picker for any image, whose result is forwarded to EditActivity,
 * and a plain start of AlbumApp. Request code 1, set on the pick, is the only one onActivityResult
 * acts on.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: the photo button picks a picture and opens it in EditActivity, the album button
 * opens the saved pictures.
 */
public class StartApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_app);
        findViewById(R.id.b_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        findViewById(R.id.b_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartApp.this, AlbumApp.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data starts nothing; otherwise the picked Uri
        // travels under the "imageUri" extra, the key AppRun reads back.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, EditActivity.class).putExtra("imageUri", data.getData()));
        }
    }
}
