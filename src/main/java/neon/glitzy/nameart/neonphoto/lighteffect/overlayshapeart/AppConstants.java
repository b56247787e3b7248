package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.net.Uri;

public class AppConstants {

    public static String adIdPrimary = "YOUR_PLACEMENT_ID_PRIMARY";
    public static String adIdSecondary = "YOUR_PLACEMENT_ID_SECONDARY";
    /**
     * Written by EditActivity.saveBitmap and by AlbumAdapter on image tap. It is null until then.
     */
    public static Uri shareUri = null;
    public static String folderName = "Neon Effect - Glitzy Shape Name Art";

}
