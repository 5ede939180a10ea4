package app.britelix.DeletedMessages.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * True when at least one of the permissions is not granted.
     */
    public static boolean hasNoPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user has given this app notification access.
     */
    public static boolean isNotificationServiceRunning(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * A content URI for the file, served by the manifest's FileProvider.
     */
    public static Uri uriOf(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static String mimeOf(String path) {
        return path.contains(".mp4") ? "video/mp4" : "image/jpeg";
    }

    /**
     * Offers the file to other apps through a chooser.
     */
    public static void mShare(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeOf(path));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(path, context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
