package app.britelix.DeletedMessages.listener;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import app.britelix.DeletedMessages.util.FileUtils;

import java.io.File;

/**
 * Copies the file named in an event out of the image media folder into Download/KessiRecover under
 * external storage.
 */
public class MediaObserver extends FileObserver {
    private static final String TAG = "MediaObserver";

    public MediaObserver(String path, int mask) {
        super(path, mask);
    }

    @Override
    public void onEvent(int event, String name) {
        Log.d("copy_file", "evnt : " + event + " path : " + name);
        // Event 0 has no event bits set and is ignored.
        if (event == 0) {
            return;
        }
        try {
            Log.e("onEvent: ", "yes");

            String path;
            // Uses the Android/media location when that directory exists. Otherwise it uses the
            // folder at the storage root.
            if (new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images")
                    .isDirectory()) {
                path = "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images";
            } else {
                path = "WhatsApp/Media/WhatsApp Images";
            }

            File targetLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Download"
                    + File.separator + "KessiRecover");
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
                Log.d("copy_file", "make directory : " + targetLocation.getAbsolutePath());
            } else {
                Log.d("copy_file", "already exist directory : " + targetLocation.getAbsolutePath());
            }

            // name is resolved against the image folder chosen above, whichever directory raised
            // the event.
            File source = new File(Environment.getExternalStorageDirectory(), path + File.separator + name);
            targetLocation = new File(Environment.getExternalStorageDirectory(), "Download/KessiRecover" + File.separator + name);

            FileUtils.getInstance().copyFile(source, targetLocation);

        } catch (Exception e) {
            // Any failure, including a missing source file, is only logged, so one bad event does
            // not end the callback with an exception.
            Log.e(TAG, e.toString());
        }
    }
}
