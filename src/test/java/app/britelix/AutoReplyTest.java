/*
 * Drives the auto-reply screens and the notification listener under Robolectric the way a user
 * would. Each test opens an app's settings from the home list, toggles controls and adds replies
 * through the add screen. It then rebuilds the settings activity from its own intent to check what
 * was stored. WhatsApp and WA Business are compared to show that each app keeps its own settings.
 * The sending test posts notifications that carry a RemoteInput reply action and reads the reply
 * text back from the broadcast that action fires.
 */
package app.britelix;

import static app.britelix.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.britelix.AutoReply.AutoReplyHomeActivity;
import app.britelix.AutoReply.AutoReplySettingsActivity;
import app.britelix.AutoReply.Constant;
import app.britelix.AutoReply.CustomRepliesActivity;
import app.britelix.DeletedMessages.listener.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 9, 10 and 11: auto-reply settings, custom replies and sending them. */
@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {

    /**
     * Every SharedPreferences file and broadcast checked here belongs to this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts from the auto-reply home and follows the entry with this label to its settings
     * screen.
     */
    private AutoReplySettingsActivity settings(String label) {
        AutoReplyHomeActivity home = Robolectric.buildActivity(AutoReplyHomeActivity.class).setup().get();
        click(home, label);
        return next(home, AutoReplySettingsActivity.class);
    }

    /**
     * A fresh activity built from the same intent, so whatever it shows comes from stored state
     * and not from the old screen's views.
     */
    private static AutoReplySettingsActivity reopen(AutoReplySettingsActivity settings) {
        return Robolectric.buildActivity(AutoReplySettingsActivity.class, settings.getIntent()).setup().get();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a pair through the add button of the settings screen, as a user does. */
    private static void addReply(AutoReplySettingsActivity settings, String message, String reply) {
        settings.findViewById(R.id.addReply).performClick();
        CustomRepliesActivity add = next(settings, CustomRepliesActivity.class);
        type(add, R.id.etmessage, message);
        type(add, R.id.etreply, reply);
        add.findViewById(R.id.btnSave).performClick();
    }

    /**
     * Asks the adapter for a row view directly, so a row's text and buttons can be checked without
     * the ListView laying it out.
     */
    private static TextView rowView(AutoReplySettingsActivity settings, int position, int id) {
        ListView list = settings.findViewById(R.id.replied);
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(id);
    }

    @Test
    public void settingsAreKeptPerApp() {
        AutoReplySettingsActivity wa = settings("WhatsApp");
        assertEquals("Whatsapp Auto Reply", ((TextView) wa.findViewById(R.id.headerTV)).getText().toString());
        assertEquals(View.VISIBLE, wa.findViewById(R.id.topLayout).getVisibility());
        // Dismissing the intro panel is a stored choice, as the rebuilt screen below shows.
        wa.findViewById(R.id.activate).performClick();
        assertEquals(View.GONE, wa.findViewById(R.id.topLayout).getVisibility());

        TextView on = wa.findViewById(R.id.activate1);
        assertEquals("Activate", on.getText().toString());
        on.performClick();
        assertEquals("Deactivate", on.getText().toString());

        // AI mode is the default; choosing custom shows the reply panel, the add button and the
        // empty-list notice.
        assertTrue(((RadioButton) wa.findViewById(R.id.ai)).isChecked());
        wa.findViewById(R.id.custom).performClick();
        assertEquals(View.VISIBLE, wa.findViewById(R.id.customReplyPanel).getVisibility());
        assertEquals(View.VISIBLE, wa.findViewById(R.id.addReply).getVisibility());
        assertEquals(View.VISIBLE, wa.findViewById(R.id.nodata).getVisibility());

        // The rebuilt screen keeps the dismissed panel, the activation and custom mode; after
        // that, activation is turned off again and AI mode is chosen back.
        AutoReplySettingsActivity again = reopen(wa);
        assertEquals(View.GONE, again.findViewById(R.id.topLayout).getVisibility());
        assertEquals("Deactivate", ((TextView) again.findViewById(R.id.activate1)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.custom)).isChecked());
        again.findViewById(R.id.activate1).performClick();
        again.findViewById(R.id.ai).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.aiReplyPanel).getVisibility());
        assertTrue(reopen(again).<RadioButton>findViewById(R.id.ai).isChecked());

        // WA Business still shows defaults, so the WhatsApp changes above were stored apart from
        // it.
        AutoReplySettingsActivity wb = settings("WA Business");
        assertEquals("WA Business Auto Reply", ((TextView) wb.findViewById(R.id.headerTV)).getText().toString());
        assertEquals(View.VISIBLE, wb.findViewById(R.id.topLayout).getVisibility());
        assertEquals("Activate", ((TextView) wb.findViewById(R.id.activate1)).getText().toString());
    }

    @Test
    public void aiInstructionsNeedMoreThanSixtyCharacters() {
        AutoReplySettingsActivity wa = settings("WhatsApp");
        // Sixty 'x' characters: each zero char of a new 60-char array is replaced with 'x'.
        String sixty = new String(new char[60]).replace('\0', 'x');
        type(wa, R.id.aiinstructionstext, sixty);
        // Exactly 60 characters is rejected and nothing is saved, so the rebuilt screen still
        // shows the default text; with one more character, 61, the text is saved.
        wa.findViewById(R.id.btnsave).performClick();
        assertEquals("Instructions are to short", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) reopen(wa).findViewById(R.id.aiinstructionstext)).getText().toString().startsWith("Instructions for the AI Bot"));

        type(wa, R.id.aiinstructionstext, sixty + "y");
        wa.findViewById(R.id.btnsave).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(sixty + "y", ((EditText) reopen(wa).findViewById(R.id.aiinstructionstext)).getText().toString());
    }

    @Test
    public void customRepliesAreAddedEditedAndDeleted() {
        AutoReplySettingsActivity wa = settings("WhatsApp");
        wa.findViewById(R.id.custom).performClick();

        // Blank or space-only fields are refused with a toast. The third pair shows that saved
        // text is trimmed, " Hi " becoming "Hi".
        addReply(wa, "  ", "reply");
        assertEquals("Please enter the incoming message.", ShadowToast.getTextOfLatestToast());
        addReply(wa, "msg", " ");
        assertEquals("Please enter the reply message.", ShadowToast.getTextOfLatestToast());
        addReply(wa, " Hi ", " Hello! ");
        addReply(wa, "Where?", "Home");
        wa = reopen(wa);
        ListView list = wa.findViewById(R.id.replied);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hi", rowView(wa, 0, R.id.textViewMessage).getText().toString());
        assertEquals("Hello!", rowView(wa, 0, R.id.textViewReply).getText().toString());
        assertEquals(View.GONE, wa.findViewById(R.id.nodata).getVisibility());

        // Editing row 1 opens the add screen filled with that pair, and saving replaces that pair
        // in place while row 0 stays as it was.
        rowView(wa, 1, R.id.edit).performClick();
        CustomRepliesActivity edit = next(wa, CustomRepliesActivity.class);
        assertEquals("Where?", ((EditText) edit.findViewById(R.id.etmessage)).getText().toString());
        type(edit, R.id.etreply, "At work");
        edit.findViewById(R.id.btnSave).performClick();
        wa = reopen(wa);
        assertEquals("Hello!", rowView(wa, 0, R.id.textViewReply).getText().toString());
        assertEquals("At work", rowView(wa, 1, R.id.textViewReply).getText().toString());

        // Delete asks through a dialog: cancel keeps both rows, and confirm removes only the
        // tapped row.
        rowView(wa, 0, R.id.delete).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel).performClick();
        assertEquals(2, ((ListView) wa.findViewById(R.id.replied)).getAdapter().getCount());

        rowView(wa, 0, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(1, ((ListView) wa.findViewById(R.id.replied)).getAdapter().getCount());
        assertEquals("Where?", rowView(wa, 0, R.id.textViewMessage).getText().toString());

        // The ListView is held across the last deletion and the looper is idled, so the check
        // covers the children laid out on screen and not just the adapter count.
        ListView shown = wa.findViewById(R.id.replied);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shown.getChildCount());
        rowView(wa, 0, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the last row is gone from the screen", 0, shown.getChildCount());
        assertEquals(View.VISIBLE, wa.findViewById(R.id.nodata).getVisibility());
    }

    /** A notification with a reply action; returns what the action's intent received, or null. */
    private String receive(String pkg, String text, NotificationListener listener) {
        shadowOf(app).clearRegisteredReceivers();
        // The action carries a RemoteInput keyed reply_key, and its PendingIntent is mutable so
        // that the reply text can be filled in when it is sent.
        RemoteInput input = new RemoteInput.Builder("reply_key").build();
        PendingIntent send = PendingIntent.getBroadcast(app, 0, new Intent("app.test.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification.Action action = new Notification.Action.Builder(null, "Reply", send).addRemoteInput(input).build();
        StatusBarNotification sbn = sbn(pkg, "Ann", text, true, action);
        ShadowNotificationListenerService shadow = shadowOf(listener);
        // Marked active so the test can see whether the listener cancels it after replying.
        shadow.addActiveNotification(sbn);
        // Comparing broadcast counts before and after shows whether a reply was sent; the pause
        // gives the listener time to finish its work.
        int before = shadowOf(app).getBroadcastIntents().size();
        listener.onNotificationPosted(sbn);
        sleep(300);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // With no reply, the notification must still be active; it is cancelled here so the next
        // call starts with none.
        if (sent.size() == before) {
            assertEquals(1, listener.getActiveNotifications().length);
            listener.cancelNotification(sbn.getKey());
            return null;
        }
        assertEquals("cancelled after the reply", 0, listener.getActiveNotifications().length);
        // The last broadcast holds the filled-in RemoteInput, read back by its key.
        return RemoteInput.getResultsFromIntent(sent.get(sent.size() - 1)).getCharSequence("reply_key").toString();
    }

    @Test
    public void matchingMessagesAreAnsweredWhenCustomModeIsOn() {
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        AutoReplySettingsActivity wa = settings("WhatsApp");
        wa.findViewById(R.id.custom).performClick();
        addReply(wa, "Hi", "Hello from auto reply");
        // Custom replies are sent only after activation, and matching ignores case, since "HI"
        // matches the stored "Hi".
        assertNull("auto reply off", receive("com.whatsapp", "hi", listener));

        wa.findViewById(R.id.activate1).performClick();
        assertEquals("Hello from auto reply", receive("com.whatsapp", "HI", listener));
        // A matching notification with no actions is posted, and the calls after it show the
        // listener still replies normally.
        listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "hi", true, (Notification.Action[]) null));
        assertNull("no match sends nothing", receive("com.whatsapp", "bye", listener));
        // The WA Business package reads its own settings, which are still off at this point.
        assertNull("other app's settings", receive("com.whatsapp.w4b", "hi", listener));

        wa.findViewById(R.id.ai).performClick();
        // Switching WhatsApp back to AI mode stops the custom replies.
        assertNull("AI mode", receive("com.whatsapp", "hi", listener));

        AutoReplySettingsActivity wb = settings("WA Business");
        wb.findViewById(R.id.custom).performClick();
        wb.findViewById(R.id.activate1).performClick();
        addReply(wb, "Price?", "Ten");
        assertEquals("Ten", receive("com.whatsapp.w4b", "price?", listener));
        assertNull(receive("com.whatsapp.w4b", "hi", listener));
        // Choosing custom mode for WA Business stores false under the key made from
        // Constant.botmode and Constant.whatsappBusiness, in that app's own preferences file.
        SharedPreferences sp = app.getSharedPreferences(Constant.whatsappBusiness, 0);
        assertFalse(sp.getBoolean(Constant.botmode + Constant.whatsappBusiness, true));
    }
}
