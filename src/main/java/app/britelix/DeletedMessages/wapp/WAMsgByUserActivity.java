package app.britelix.DeletedMessages.wapp;

import android.database.Cursor;

import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBMsgByUserActivity;

/**
 * Shows the rows of wa_del_msg for one username, passed in the "username" extra.
 */
public class WAMsgByUserActivity extends FBMsgByUserActivity {

    @Override
    protected Cursor messages(DBHelper db, String username) {
        return db.getWAUserMsg(username);
    }
}
