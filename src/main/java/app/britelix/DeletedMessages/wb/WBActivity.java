package app.britelix.DeletedMessages.wb;

import android.database.Cursor;

import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBActivity;

/**
 * Lists one row per sender from wb_del_msg. Tapping a row opens WBMsgByUserActivity.
 */
public class WBActivity extends FBActivity {

    @Override
    protected Cursor senders(DBHelper db) {
        return db.getWBUserList();
    }

    @Override
    protected Class<?> senderActivity() {
        return WBMsgByUserActivity.class;
    }
}
