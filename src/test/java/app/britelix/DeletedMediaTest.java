/*
 * Checks the WhatsApp media path end to end under Robolectric. The notification listener sets up a
 * recursive watcher on the WhatsApp media tree, and watched files are copied to
 * Download/MessageRecover. The WhatsApp screen then lists, shares, opens and deletes those copies.
 * Private fields are read by reflection to reach the watcher for one folder, and its onEvent is
 * called directly with the event codes a device would send. A separate test covers MediaObserver,
 * which copies into Download/KessiRecover.
 */
package app.britelix;

import static app.britelix.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.listener.MediaObserver;
import app.britelix.DeletedMessages.listener.NotificationListener;
import app.britelix.DeletedMessages.listener.RecursiveFileObserver;
import app.britelix.DeletedMessages.wapp.WhatsappActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

/** Jobs 7 and 8: WhatsApp media is copied as it arrives, and the WhatsApp screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMediaTest {

    private final File storage = Environment.getExternalStorageDirectory();
    private final File recovered = new File(storage, "Download/MessageRecover");

    private static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Looks only at fields declared by the object's own runtime class; inherited fields are not
     * found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The listener's watcher of this folder, or null when its tree is not watched. */
    private static FileObserver watcher(RecursiveFileObserver tree, File folder) throws ReflectiveOperationException {
        // A null list counts as no watchers.
        List<?> observers = (List<?>) field(tree, "mObservers");
        for (Object observer : observers == null ? List.of() : observers) {
            // Each watcher is matched by comparing its mPath string with the folder's path, so
            // both paths must be spelled the same way.
            if (field(observer, "mPath").equals(folder.getPath())) {
                return (FileObserver) observer;
            }
        }
        return null;
    }

    /** Robolectric's FileObserver reports only create, modify and delete, so the device's events are handed in. */
    @Test
    public void whatsappMediaIsCopiedOnceWhenComplete() throws Exception {
        // Grants the same permissions that the splash screen checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions());
        File images = new File(storage, "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        // A copy already in the recovery folder; the test uses it at the end to show that an
        // existing copy is not overwritten.
        write(new File(recovered, "kept.mp4"), "first copy");
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // Posting twice makes the listener replace its watcher; the first watcher is kept to check
        // that it stopped.
        listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "photo", false));
        RecursiveFileObserver first = (RecursiveFileObserver) field(listener, "recursiveFileObserver");
        listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "again", false));
        RecursiveFileObserver tree = (RecursiveFileObserver) field(listener, "recursiveFileObserver");
        try {
            assertNull("the replaced watcher is stopped", watcher(first, images));
            FileObserver folder = watcher(tree, images);
            File image = write(new File(images, "IMG-1.jpg"), "jpeg");
            // CREATE and MODIFY alone must not copy the file while it may still grow. Only
            // CLOSE_WRITE copies it, and the copy then holds the appended bytes, "jpeg bytes".
            folder.onEvent(FileObserver.CREATE, "IMG-1.jpg");
            folder.onEvent(FileObserver.MODIFY, "IMG-1.jpg");
            File copy = new File(recovered, "IMG-1.jpg");
            sleep(300);
            assertFalse("not copied while still being written", copy.exists());
            Files.write(image.toPath(), " bytes".getBytes(), StandardOpenOption.APPEND);
            folder.onEvent(FileObserver.CLOSE_WRITE, "IMG-1.jpg");
            assertEquals("jpeg bytes", read(copy));

            // A .txt file is not media, so it is skipped.
            write(new File(images, "note.txt"), "text");
            folder.onEvent(FileObserver.CLOSE_WRITE, "note.txt");
            assertFalse(new File(recovered, "note.txt").exists());
            // MOVED_TO for a name that already has a copy leaves the earlier copy unchanged.
            write(new File(images, "kept.mp4"), "second copy");
            folder.onEvent(FileObserver.MOVED_TO, "kept.mp4");
            assertEquals("first copy", read(new File(recovered, "kept.mp4")));
        } finally {
            // Disconnecting stops the current watcher, and the first watcher is stopped as well,
            // so no observer outlives the test.
            listener.onListenerDisconnected();
            first.stopWatching();
        }
    }

    @Test
    public void mediaObserverCopiesTheNamedImage() throws IOException {
        File images = new File(storage, "WhatsApp/Media/WhatsApp Images");
        write(new File(images, "a.jpg"), "image");
        MediaObserver observer = new MediaObserver(images.getPath(), FileObserver.CREATE);
        // The named file is copied; an event for a file that does not exist creates nothing and
        // does not throw.
        observer.onEvent(FileObserver.CREATE, "a.jpg");
        observer.onEvent(FileObserver.CREATE, "missing.jpg");
        assertEquals("image", read(new File(storage, "Download/KessiRecover/a.jpg")));
        assertFalse(new File(storage, "Download/KessiRecover/missing.jpg").exists());
    }

    @Test
    public void whatsappScreenShowsSharesAndDeletesRecoveredMedia() throws IOException {
        File photo = write(new File(recovered, "a.jpg"), "image");
        File video = write(new File(recovered, "b.mp4"), "video");
        WhatsappActivity screen = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        RecyclerView media = screen.findViewById(R.id.rvMedia);
        assertEquals(View.VISIBLE, media.getVisibility());
        // Two files give two rows in path order, and only the .mp4 row shows the play icon.
        assertEquals(2, media.getAdapter().getItemCount());
        View photoRow = row(media, 0), videoRow = row(media, 1);
        assertEquals(View.GONE, photoRow.findViewById(R.id.iconplayer).getVisibility());
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.iconplayer).getVisibility());

        videoRow.findViewById(R.id.shareIV).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share URI maps the recovery folder to the provider's "recovered" path, and its type
        // comes from the .mp4 name.
        assertEquals("content://app.britelix.provider/recovered/MessageRecover/b.mp4", uri.toString());
        assertEquals("video/mp4", share.getType());

        // Tapping the row itself opens that same URI for viewing.
        videoRow.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());

        // The negative button keeps both the file and its row; the positive button below deletes
        // only that file and drops its row.
        photoRow.findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(photo.exists());
        assertEquals(2, media.getAdapter().getItemCount());

        photoRow.findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(photo.exists());
        assertTrue(video.exists());
        assertEquals(1, media.getAdapter().getItemCount());

        // Waits for loaderLay to hide, then expects the empty layout even though one media row is
        // still listed.
        idleUntil(() -> screen.findViewById(R.id.loaderLay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLay).getVisibility());
    }
}
