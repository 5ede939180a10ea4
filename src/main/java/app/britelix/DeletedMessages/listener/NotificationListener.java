package app.britelix.DeletedMessages.listener;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import app.britelix.AutoReply.Constant;
import app.britelix.AutoReply.ReplyItem;
import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles notifications from four packages: com.whatsapp, com.whatsapp.w4b, com.instagram.android
 * and com.facebook.orca. Package names match case-insensitively, and each branch returns, so at
 * most one branch runs.
 */
public class NotificationListener extends NotificationListenerService {

    private RecursiveFileObserver recursiveFileObserver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private SharedPreferences spp;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        // Picks the media root the same way MediaObserver does: Android/media if it exists,
        // otherwise the storage root.
        String path;
        if (new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp" + File.separator + "Media").isDirectory()) {
            path = "Android/media/com.whatsapp/WhatsApp/Media";
        } else {
            path = "WhatsApp/Media";
        }

        if (sbn.getPackageName().equalsIgnoreCase("com.whatsapp")) {
            // The field holds only the most recent observer, so the one it replaces is stopped
            // first, and onListenerDisconnected stops the current one.
            if (recursiveFileObserver != null) recursiveFileObserver.stopWatching();
            recursiveFileObserver = new RecursiveFileObserver(new File(Environment.getExternalStorageDirectory(), path).toString());
            startObserve();

            Bundle extras = sbn.getNotification().extras;

            DateFormat dateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT);
            // The timestamp is the receipt time in the device locale's short date and time format,
            // not a time read from the notification.
            String formattedDate = dateFormat.format(new Date());

            String title = extras.getString("android.title");
            String text = extras.getString("android.text");
            if (title != null && text != null) {
                bundleToString(extras).contains("null");
            }

            // Each package has its own settings file. Its replies live in a second file whose name
            // adds Constant.Replies.
            sp = getSharedPreferences(Constant.whatsapp, MODE_PRIVATE);
            spp = getSharedPreferences(Constant.whatsapp + Constant.Replies, MODE_PRIVATE);

            // loadReplies reads spp, so it must run after spp is assigned above.
            loadReplies();

            checkAutoReplyForWhatsapp(sbn, extras.getString("android.text"));

            // getLong returns -1 when the extra is absent, so only notifications that carry
            // last_row_id are stored.
            long last_row_id = extras.getLong("last_row_id", -1);

            // Database work runs on a new thread so the listener callback returns at once. title,
            // text and formattedDate are captured as effectively final locals.
            new Thread(() -> {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text) && last_row_id != -1) {
                    DBHelper dbHelper = new DBHelper(getApplicationContext());
                    try {
                        dbHelper.createDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to create database");
                    }
                    dbHelper.openDatabase();
                    dbHelper.insertWaMsg(title, text, formattedDate, "", "yes");
                }
            }).start();
            return;
        }

        if (sbn.getPackageName().equalsIgnoreCase("com.whatsapp.w4b")) {
            sp = getSharedPreferences(Constant.whatsappBusiness, MODE_PRIVATE);
            spp = getSharedPreferences(Constant.whatsappBusiness + Constant.Replies, MODE_PRIVATE);

            loadReplies();

            Bundle extras = sbn.getNotification().extras;

            DateFormat dateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT);
            String formattedDate = dateFormat.format(new Date());

            String title = extras.getString("android.title");
            String text = extras.getString("android.text");
            if (title != null && text != null) {
                bundleToString(extras).contains("null");
            }

            checkAutoReplyForWhatsappBusiness(sbn, text);

            long last_row_id = extras.getLong("last_row_id", -1);

            new Thread(() -> {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)
                        && last_row_id != -1) {
                    DBHelper dbHelper = new DBHelper(getApplicationContext());
                    try {
                        dbHelper.createDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to create database");
                    }
                    dbHelper.openDatabase();
                    dbHelper.insertWBMsg(title, text, formattedDate, "",
                            "yes");

                }
            }).start();
            return;
        }

        if (sbn.getPackageName().equalsIgnoreCase("com.instagram.android")) {

            // This branch has no last_row_id check and no auto-reply. Any notification with a
            // non-empty title and text is stored.
            Bundle extras = sbn.getNotification().extras;

            DateFormat dateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT);
            String formattedDate = dateFormat.format(new Date());

            String title = extras.getString("android.title");
            String text = extras.getString("android.text");

            new Thread(() -> {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    DBHelper dbHelper = new DBHelper(getApplicationContext());
                    try {
                        dbHelper.createDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to create database");
                    }
                    dbHelper.openDatabase();
                    dbHelper.insertInsMsg(title, text, formattedDate, "",
                            "yes");
                }
            }).start();
            return;
        }

        if (sbn.getPackageName().equalsIgnoreCase("com.facebook.orca")) {

            Bundle extras = sbn.getNotification().extras;

            DateFormat dateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT);
            String formattedDate = dateFormat.format(new Date());

            String title = extras.getString("android.title");
            String text = extras.getString("android.text");

            new Thread(() -> {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    DBHelper dbHelper = new DBHelper(getApplicationContext());
                    try {
                        dbHelper.createDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to create database");
                    }
                    dbHelper.openDatabase();

                    // Notifications whose title contains "Chat heads active" are not stored.
                    if (!title.contains("Chat heads active")) {
                        dbHelper.insertFBMsg(title, text, formattedDate, "",
                                "yes");
                    }
                }
            }).start();
            return;
        }
    }

    /**
     * Joins all extras as "key : k value :v" lines. A value that throws while being read is
     * skipped after its stack trace is printed.
     */
    private String bundleToString(Bundle bundle) {
        String str = "";
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                if (TextUtils.isEmpty(str)) {
                    str = "key : " + key + " value :" + value;
                    continue;
                }
                str += "\nkey : " + key + " value :" + value;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    String[] permissionsList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Watching starts only when Utils.hasNoPermissions returns false for both storage permissions.
     * Otherwise the observer exists but is not started.
     */
    void startObserve() {
        if (!Utils.hasNoPermissions(this, permissionsList)) {
            if (recursiveFileObserver != null) {
                recursiveFileObserver.startWatching();
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        if (recursiveFileObserver != null) {
            recursiveFileObserver.stopWatching();
        }
    }

    // Auto reply code
    SharedPreferences sp;

    private void checkAutoReplyForWhatsappBusiness(StatusBarNotification sbn, String message) {
        // Replies go out only when ison is true and botmode is false. botmode defaults to true, so
        // it must be stored as false explicitly.
        if (sp.getBoolean(Constant.ison + Constant.whatsappBusiness, false) && !sp.getBoolean(Constant.botmode + Constant.whatsappBusiness, true)) {
            String reply = getReplyForMessage(message);
            if (reply != null) {
                sendReply(sbn, reply);
            }
        }
    }

    private void checkAutoReplyForWhatsapp(StatusBarNotification sbn, String message) {
        if (sp.getBoolean(Constant.ison + Constant.whatsapp, false) && !sp.getBoolean(Constant.botmode + Constant.whatsapp, true)) {
            String reply = getReplyForMessage(message);
            if (reply != null) {
                sendReply(sbn, reply);
            }
        }
    }

    /**
     * Replies through the first action that has RemoteInputs, putting the same text in every
     * input. The original notification is cancelled only after the send succeeds.
     */
    private void sendReply(StatusBarNotification sbn, String replyString) {
        Intent sendIntent = new Intent();
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle msg = new Bundle();
        Notification.Action[] actions = sbn.getNotification().actions;
        RemoteInput[] inputs = null;
        PendingIntent sendPI = null;

        // Use the first action that accepts direct text input
        for (Notification.Action action : actions != null ? actions : new Notification.Action[0]) {
            if (action.getRemoteInputs() != null) {
                inputs = action.getRemoteInputs();
                sendPI = action.actionIntent;
                break;
            }
        }

        if (inputs != null && sendPI != null) {
            for (RemoteInput input : inputs) {
                msg.putCharSequence(input.getResultKey(), replyString);
            }
            RemoteInput.addResultsToIntent(inputs, sendIntent, msg);

            try {
                sendPI.send(this, 0, sendIntent);
                cancelNotification(sbn.getKey());
            } catch (PendingIntent.CanceledException e) {
                Log.e("ContentValues", "Error sending reply: " + e.getLocalizedMessage());
            }
        } else {
            Log.e("ContentValues", "No RemoteInput or PendingIntent found.");
        }
    }

    private List<ReplyItem> repliesList;

    /**
     * Gson returns null for the empty default string, so the list is replaced by an empty one.
     * After this, repliesList is never null.
     */
    private void loadReplies() {
        String json = spp.getString("repliesList", "");
        Type listType = new TypeToken<ArrayList<ReplyItem>>() {
        }.getType();
        repliesList = new Gson().fromJson(json, listType);
        if (repliesList == null) {
            repliesList = new ArrayList<>();
        }
    }

    /**
     * The first match wins, with case ignored. Each item's message must be non-null, while a null
     * message simply matches nothing.
     */
    private String getReplyForMessage(String message) {
        if (repliesList != null && !repliesList.isEmpty()) {
            for (ReplyItem item : repliesList) {
                if (item.getMessage().equalsIgnoreCase(message)) {
                    return item.getReply();
                }
            }
        }
        return null;
    }
}
