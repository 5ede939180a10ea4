/*
 * Checks the path from a posted chat notification into the listener's database tables and back out
 * through the sender-list and per-sender message screens. Each test posts notifications built by
 * Support.sbn to one shared listener instance. It then either reads the tables directly with
 * Support.rows or opens the screens and waits for their lists to appear. Writes land
 * asynchronously, so every post is followed by a real pause, and screen checks poll with idleUntil
 * instead of asserting at once.
 */
package app.britelix;

import static app.britelix.Support.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.DeletedMenuActivity;
import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBActivity;
import app.britelix.DeletedMessages.fb.FBMsgByUserActivity;
import app.britelix.DeletedMessages.insta.InstaActivity;
import app.britelix.DeletedMessages.insta.InstaMsgByUserActivity;
import app.britelix.DeletedMessages.listener.NotificationListener;
import app.britelix.DeletedMessages.wapp.WAMsgByUserActivity;
import app.britelix.DeletedMessages.wapp.WhatsappActivity;
import app.britelix.DeletedMessages.wb.WBActivity;
import app.britelix.DeletedMessages.wb.WBMsgByUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 4, 5 and 6: the listener records chat notifications, the screens read them back. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMessagesTest {

    /**
     * Built through Robolectric's service controller so that onCreate has run before any
     * notification is handed to it.
     */
    private final NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();

    /**
     * The fixed 300 ms pause gives the listener's asynchronous write time to reach the database
     * before the next post or assertion; lastRowId decides whether the last_row_id extra is
     * present.
     */
    private void post(String pkg, String title, String text, boolean lastRowId) {
        listener.onNotificationPosted(sbn(pkg, title, text, lastRowId));
        sleep(300);
    }

    @Test
    public void listenerStoresEachAppAndRefusesTheRest() {
        // The expected tables below show the refusal rules: for the first two packages a missing
        // last_row_id extra or empty text drops the post; the third and fourth packages are stored
        // without that extra but refuse a blank title or the "Chat heads active" title; an unknown
        // package stores nothing.
        post("com.whatsapp", "Ann", "hello", true);
        post("com.whatsapp", "Ann", "no row id", false);
        post("com.whatsapp", "Ann", "", true);
        post("com.whatsapp.w4b", "Bob", "business", true);
        post("com.whatsapp.w4b", "Bob", "no row id", false);
        post("com.instagram.android", "Cat", "insta", false);
        post("com.instagram.android", "", "no title", false);
        post("com.facebook.orca", "Dan", "messenger", false);
        post("com.facebook.orca", "Chat heads active", "bubble", false);
        post("com.example.other", "Eve", "other", true);

        // Exactly one entry per table proves that each refused post was dropped and that no row
        // crossed into another package's table.
        assertEquals(Collections.singletonList("Ann: hello"), rows("wa_del_msg"));
        assertEquals(Collections.singletonList("Bob: business"), rows("wb_del_msg"));
        assertEquals(Collections.singletonList("Cat: insta"), rows("insta_table"));
        assertEquals(Collections.singletonList("Dan: messenger"), rows("fb_table"));
    }

    @Test
    public void eachAppsScreensShowWhatTheListenerStored() {
        // apps pairs a package with the menu label that opens its screens, and screens holds the
        // matching sender-list and message activities at the same index, so the two arrays must
        // stay in step.
        String[][] apps = {
                {"com.whatsapp", "WhatsApp"}, {"com.whatsapp.w4b", "WA Business"},
                {"com.instagram.android", "Instagram"}, {"com.facebook.orca", "Messenger"}};
        Class<?>[][] screens = {
                {WhatsappActivity.class, WAMsgByUserActivity.class}, {WBActivity.class, WBMsgByUserActivity.class},
                {InstaActivity.class, InstaMsgByUserActivity.class}, {FBActivity.class, FBMsgByUserActivity.class}};
        for (int i = 0; i < apps.length; i++) {
            // Two messages from one sender per package: the sender list should collapse them into
            // one row, while the message screen shows both.
            post(apps[i][0], "Sender" + i, "first " + i, true);
            post(apps[i][0], "Sender" + i, "second " + i, true);
        }
        DeletedMenuActivity menu = Robolectric.buildActivity(DeletedMenuActivity.class).setup().get();
        for (int i = 0; i < apps.length; i++) {
            click(menu, apps[i][1]);
            @SuppressWarnings("unchecked")
            Activity senders = next(menu, (Class<Activity>) screens[i][0]);
            RecyclerView list = senders.findViewById(R.id.rvDeletedMsg);
            // The list only turns visible after its load finishes, so waiting on visibility avoids
            // reading an empty adapter.
            idleUntil(() -> list.getVisibility() == View.VISIBLE);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = row(list, 0);
            assertEquals("Sender" + i, text(row, R.id.tvUsername));
            assertEquals(View.GONE, senders.findViewById(R.id.emptyLay).getVisibility());

            row.performClick();
            @SuppressWarnings("unchecked")
            Activity messages = next(senders, (Class<Activity>) screens[i][1]);
            RecyclerView byUser = messages.findViewById(R.id.rvDeletedMsgByUsername);
            idleUntil(() -> byUser.getVisibility() == View.VISIBLE);
            // The title is looked up inside the R.id.main container, which must hold a
            // tvActivityTitle showing the sender's name.
            assertEquals("Sender" + i, text(messages.findViewById(R.id.main), R.id.tvActivityTitle));
            // Adapter position 0 holds the newer message, yet it must lie below position 1, so the
            // list lays positions out bottom-up and puts the oldest message at the top.
            View newest = row(byUser, 0), oldest = row(byUser, 1);
            assertEquals("second " + i, text(newest, R.id.tvMessage));
            assertEquals("first " + i, text(oldest, R.id.tvMessage));
            assertFalse(text(oldest, R.id.tvMessageTime).isEmpty());
            assertTrue("oldest at the top", oldest.getTop() < newest.getTop());
        }
    }

    @Test
    public void senderListIsNewestFirstOneRowEach() {
        // Rows go straight into the database through DBHelper, bypassing the listener;
        // createDatabase is called first, and an IOException from it fails the test.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        try {
            db.createDatabase();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Worked case: Old has messages at 01-01 and 01-03, and New has messages at 01-02 10:00
        // and 11:00. Ranked by latest message, Old (01-03) comes before New (01-02 11:00), which
        // gives two rows with Old first.
        db.insertFBMsg("Old", "a", "2026-01-01 10:00", "", "yes");
        db.insertFBMsg("New", "b", "2026-01-02 10:00", "", "yes");
        db.insertFBMsg("Old", "c", "2026-01-03 10:00", "", "yes");
        db.insertFBMsg("New", "d", "2026-01-02 11:00", "", "yes");
        FBActivity senders = Robolectric.buildActivity(FBActivity.class).setup().get();
        RecyclerView list = senders.findViewById(R.id.rvDeletedMsg);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Old", "New"), Arrays.asList(text(row(list, 0), R.id.tvUsername), text(row(list, 1), R.id.tvUsername)));
    }

    @Test
    public void emptySenderListShowsEmptyState() {
        // Nothing is posted in this test, so the sender table has no rows; once the loader hides,
        // the empty layout must show and the list must stay hidden.
        WBActivity senders = Robolectric.buildActivity(WBActivity.class).setup().get();
        idleUntil(() -> senders.findViewById(R.id.loaderLay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, senders.findViewById(R.id.emptyLay).getVisibility());
        assertEquals(View.GONE, senders.findViewById(R.id.rvDeletedMsg).getVisibility());
        // The back image must finish the screen.
        senders.findViewById(R.id.backIV).performClick();
        assertTrue(senders.isFinishing());
    }
}
