/*
 * Binds a list of image file paths to RecyclerView rows that show the picture and its size in
 * kilobytes, with tap, share and delete handlers. onCreateViewHolder and onBindViewHolder hand off
 * to inflateViewHolder and bindItem, and bindItem does all the per-row wiring. A tap on the image
 * stores that file's Uri in the static AppConstants.shareUri before ShareApp is opened, so
 * ShareApp can read it. On positions divisible by three, a loaded interstitial is shown first.
 * Share and delete taps are passed by position to the caller's ItemActionListener.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlbumAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Read only in the constructor, where it is still empty, so checkedItems starts with an
     * initial capacity of zero.
     */
    ArrayList<String> entries = new ArrayList<String>();
    SparseBooleanArray checkedItems;
    ItemActionListener listener;
    /**
     * Gives both the row count and each row's content; every entry is parsed as a Uri for display
     * and wrapped as a File for size and sharing, so entries need to be file paths.
     */
    ArrayList<String> paths;

    /**
     * Supplied by the caller; after each dismissal it is reloaded so a later qualifying tap can
     * show it again.
     */
    InterstitialAd interstitialAd;

    public AlbumAdapter(Context context, ItemActionListener listener, ArrayList<String> paths,InterstitialAd interstitialAd) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
        checkedItems = new SparseBooleanArray(entries.size());
        this.interstitialAd=interstitialAd;
    }

    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Each click listener captures the position at bind time, so handlers report the index the row
     * had when it was last bound.
     */
    public void bindItem(AlbumViewHolder holder, final int position) {
        holder.image.setImageURI(Uri.parse(paths.get(position)));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before branching so ShareApp gets this file's Uri whether or not an ad is
                // shown.
                AppConstants.shareUri=Uri.fromFile(new File(paths.get(position)));
                // Positions 0, 3, 6 and so on try the ad; position 4 gives 4 % 3 = 1 and goes
                // straight to ShareApp.
                if (position%3==0){
                    if (interstitialAd.isAdLoaded()) {
                        // The listener is installed before show(), so the dismissal callback, not
                        // the tap, opens ShareApp after the ad closes.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Starts loading the next ad before navigating, so it may be ready
                                // for a later qualifying tap.
                                interstitialAd.loadAd();
                                context.startActivity(new Intent(context, ShareApp.class));
                                // Interstitial dismissed callback
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        });
                        interstitialAd.show();
                    }
                    else {
                        // With no loaded ad, the tap is not held back and ShareApp opens at once.
                        context.startActivity(new Intent(context, ShareApp.class));
                    }
                }
                else
                    context.startActivity(new Intent(context, ShareApp.class));
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing and deletion are left to the listener; this class never changes paths,
                // so updating the list and notifying the adapter happen outside it.
                listener.onShare(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });

        File albumFolder = new File(Environment.getExternalStorageDirectory() + "/" +  AppConstants.folderName);
        String dateFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        File newPhoto = new File(albumFolder, dateFileName);
        newPhoto.renameTo(newPhoto);
        // fileName is built from the folder name and the bind-time timestamp in
        // yyyyMMdd_HHmmss.png form, not from the row's path.
        holder.fileName =   AppConstants.folderName + " " + dateFileName;
        // Integer division by 1024 truncates, so a 1500-byte file shows 1 KB and any file under
        // 1024 bytes shows 0 KB; a missing file has length 0.
        holder.sizeText.setText(String.valueOf(new File(paths.get(position)).length() / 1024) + " " + "KB");

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AlbumViewHolder instances.
        AlbumViewHolder vh = (AlbumViewHolder) holder;
        bindItem(vh, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public interface ItemActionListener {
        void onShare(int position);
        void onDelete(int position);
    }


    /**
     * As a non-static inner class, each holder keeps a reference to the adapter and caches its
     * row's views, found once in the constructor.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView shareButton;
        ImageView deleteButton;
        TextView sizeText;
        String fileName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_creationimage);
            shareButton = itemView.findViewById(R.id.imgShare);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            sizeText=itemView.findViewById(R.id.img_size);
        }
    }

}
