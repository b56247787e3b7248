/*
 * Builds a one-column list of every file in the saved-pictures folder on external storage and
 * passes their absolute paths to AlbumAdapter. AlbumAdapter calls back here with a row position to
 * share or delete that row. The paths list is the single index space both sides use, so rows and
 * entries must stay in the same order.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures saved in AppConstants.folderName through AlbumAdapter, and shares or deletes
 * a row.
 */
public class AlbumApp extends AppCompatActivity implements AlbumAdapter.ItemActionListener {
    /**
     * Filled once in onCreate and shrunk only by onDelete; a position from the adapter is read
     * straight from it.
     */
    private final ArrayList<String> paths = new ArrayList<String>();
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_app);
        RecyclerView album = findViewById(R.id.rv_album);
        album.setLayoutManager(new LinearLayoutManager(this));
        // listFiles returns null when the folder is missing or is not a directory, so a first run
        // shows an empty list; its order is not fixed.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.folderName).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // The ad starts loading here, before the adapter that receives it exists.
        InterstitialAd interstitialAd = new InterstitialAd(this, AppConstants.adIdPrimary);
        interstitialAd.loadAd();
        adapter = new AlbumAdapter(this, this, paths, interstitialAd);
        album.setAdapter(adapter);
    }

    @Override
    public void onShare(int position) {
        ShareApp.send(this, Uri.fromFile(new File(paths.get(position))));
    }

    @Override
    public void onDelete(int position) {
        // remove(position) shifts later entries down, so deleting row 0 of [a, b] leaves b at
        // position 0.
        new File(paths.remove(position)).delete();
        // Every row is bound again, since each row keeps the position it was bound at.
        adapter.notifyDataSetChanged();
    }
}
