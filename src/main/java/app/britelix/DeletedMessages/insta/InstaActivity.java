package app.britelix.DeletedMessages.insta;

import android.database.Cursor;

import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBActivity;

/**
 * Lists one row per sender from insta_table. Tapping a row opens InstaMsgByUserActivity.
 */
public class InstaActivity extends FBActivity {

    @Override
    protected Cursor senders(DBHelper db) {
        return db.getInstaUserList();
    }

    @Override
    protected Class<?> senderActivity() {
        return InstaMsgByUserActivity.class;
    }
}
