package app.britelix.DeletedMessages.wb;

import android.database.Cursor;

import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBMsgByUserActivity;

/**
 * Shows the rows of wb_del_msg for one username, passed in the "username" extra.
 */
public class WBMsgByUserActivity extends FBMsgByUserActivity {

    @Override
    protected Cursor messages(DBHelper db, String username) {
        return db.getWBUserMsg(username);
    }
}
