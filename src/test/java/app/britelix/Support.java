/*
 * Helpers shared by the Robolectric tests for waiting on asynchronous work, building
 * notifications, reading the listener's database, and finding, clicking and reading views. The
 * tests mix Robolectric's paused main looper with real background threads, so the waiting helper
 * both advances the looper clock and sleeps in real time.
 */
package app.britelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting, notifications, database reads, views. */
final class Support {

    /** Runs the main looper, moving its clock on, until the condition holds (AsyncTask + delays). */
    static void idleUntil(BooleanSupplier condition) {
        // Up to 300 rounds of a 100 ms looper advance and a 20 ms real sleep amount to 30 s of
        // looper time and at least 6 s of wall time before giving up.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        // The condition is checked once more, so a timeout is reported as a JUnit failure with a
        // message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Title and text go under the platform's android.title and android.text extras keys; with no
     * actions passed, the varargs array is empty rather than null.
     */
    static StatusBarNotification sbn(String pkg, String title, String text, boolean lastRowId, Notification.Action... actions) {
        Notification n = new Notification();
        n.extras.putString("android.title", title);
        n.extras.putString("android.text", text);
        if (lastRowId) {
            n.extras.putLong("last_row_id", 7);
        }
        n.actions = actions;
        // The nanoTime tag gives each notification a distinct tag, so repeated posts from one
        // package do not share a key.
        return new StatusBarNotification(pkg, pkg, 1, "t" + System.nanoTime(), 0, 0, n, UserHandle.getUserHandleForUid(0), null, 0);
    }

    /** The listener's table, as "username: message" rows; empty before the database exists. */
    static List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // The file is opened read-only at its path rather than through DBHelper, so reading
        // neither creates nor changes the database.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("msgDB.db").getPath();
        if (!new java.io.File(path).exists()) {
            return rows;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT username, message FROM " + table + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ": " + c.getString(1));
            }
        } catch (android.database.sqlite.SQLiteException e) {
            // the copy is still being written
        }
        return rows;
    }

    /** Starts the activity that the given one started last, and returns it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent itself is the failure message, so a wrong or missing start shows what was
        // actually started.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        // Building with the captured intent hands its extras to the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the shown view whose text is exactly this. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Fails when no shown text matches exactly or when performClick returns false because the
        // view handles no clicks.
        assertTrue("no view " + text, view != null && view.performClick());
    }

    private static View find(View view, String text) {
        // Depth first, so the first match in child order wins; views that are not shown are
        // skipped even if their text matches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out and returns its rows' views by adapter position. */
    static View row(RecyclerView list, int position) {
        // Rows exist only after a layout pass, so the list is measured and laid out at a fixed
        // 1000 by 3000 pixels; a position beyond that area gets no view, and the call returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View row, int id) {
        // The view under the id must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
