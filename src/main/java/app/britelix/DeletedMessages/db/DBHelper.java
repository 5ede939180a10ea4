package app.britelix.DeletedMessages.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one SQLite file, msgDB.db in the context's database folder, which is copied from the app's assets on first
 * use. onCreate builds no schema, so wa_del_msg, wb_del_msg, insta_table and fb_table must already
 * exist in that asset file. Each needs an id column plus username, message, created_at, deleted_at
 * and is_deleted.
 */
public class DBHelper extends SQLiteOpenHelper {
    //A fixed device path, kept for reference. The file lives where the context keeps its databases.
    public static final String DB_PATH = "/data/data/app.britelix/databases/";
    private static final String DATABASE_NAME = "msgDB.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_WA_DEL_MSG = "wa_del_msg";
    private static final String TABLE_WB_DEL_MSG = "wb_del_msg";
    private static final String TABLE_INS_DEL_MSG = "insta_table";
    private static final String TABLE_FB_DEL_MSG = "fb_table";
    private static final String USERNAME = "username";
    private static final String MSG = "message";
    private static final String DELETEDAT = "deleted_at";
    private static final String CREATEAT = "created_at";
    private static final String ISDELETED = "is_deleted";
    /**
     * Returns one row per username, with the user whose newest created_at is highest listed first.
     * SQLite picks which row of each group supplies the other columns. created_at is compared as
     * text, so this order follows dates only if the stored format sorts as a string.
     */
    final String SELECT_WA_USER = "SELECT * FROM " + TABLE_WA_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY " + "MAX(" + CREATEAT + ")" + " DESC";
    final String SELECT_WB_USER = "SELECT * FROM " + TABLE_WB_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY " + "MAX(" + CREATEAT + ")" + " DESC";
    final String SELECT_INSTA_USER = "SELECT * FROM " + TABLE_INS_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY " + "MAX(" + CREATEAT + ")" + " DESC";
    private final Context myContext;

    //Opening the database to access its data
    private SQLiteDatabase mDB;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access the application assets and resources.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }


    /**
     * Creates an empty database on the system and rewrites it with your own
     * database.
     */
    public void createDatabase() throws IOException {
        // Existence is judged only by the file on disk. Once any file is there it is never
        // replaced by the asset copy.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // By doing this empty database will be created into the default
            // system path of your application so we can overwrite that
            // database with our database.
            this.getReadableDatabase();

            try {
                close();
                copyDataBase();
            } catch (IOException e) {
                // Copy failures surface as an Error, not an IOException, so callers that catch
                // IOException do not see them.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean checkDB = false;


        try {
            String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
            checkDB = new File(myPath).exists();
        } catch (SQLiteException e) {
        }

        return checkDB;
    }

    /**
     * Copies your database from your local assets folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        // Path to the just created empty db
        String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myInput.close();
        myOutput.flush();
        myOutput.close();

    }


    public void db_delete() {
        File file = myContext.getDatabasePath(DATABASE_NAME);
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * This method opens the database within this class
     */
    public void openDatabase() throws SQLException {
        //Open the database
        String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
        // Any query method below reassigns mDB from getReadableDatabase or getWritableDatabase, so
        // this read-write handle is replaced on the first query.
        mDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * This method closes the database
     */
    public synchronized void closeDataBase() throws SQLException {
        // mDB is null if neither openDatabase nor any query has run. super.close() also closes the
        // helper's own cached handle.
        if (mDB != null)
            mDB.close();
        super.close();
    }

    /**
     * Left empty because the schema comes from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deleting the file makes the next createDatabase() call copy the asset file again,
        // because checkDataBase then reports false.
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }

    }

    /**
     * username and message must match exactly, while created_at only needs to start with date. For
     * example, date "d" matches any created_at beginning with "d". LIKE also treats % or _ inside
     * date as wildcards. String.valueOf turns a null argument into the text "null".
     */
    public boolean checkWAUserMsg(String username, String msg, String date) {
        mDB = this.getReadableDatabase();

        String SELECT_WA_USER_MSG = "SELECT * FROM " + TABLE_WA_DEL_MSG + " WHERE " + USERNAME + "=?" + " AND " + MSG + "=?" + " AND " + CREATEAT + " LIKE ?";
        //create the cursor object and execute the required query in it.
        try (Cursor cursor = mDB.rawQuery(SELECT_WA_USER_MSG, new String[]{String.valueOf(username), String.valueOf(msg), date + "%"})) {
            return cursor != null && cursor.getCount() > 0;
        }

    }

    /**
     * insert returns -1 on failure and that result is discarded here. is_deleted is stored as
     * given. Only rows equal to 'yes' are returned by the get*UserMsg methods.
     */
    public void insertWaMsg(String username, String msg, String date, String deletedDate, String isDeleted) {
        mDB = this.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(USERNAME, username);
        v.put(MSG, msg);
        v.put(CREATEAT, date);
        v.put(DELETEDAT, deletedDate);
        v.put(ISDELETED, isDeleted);

        mDB.insert(TABLE_WA_DEL_MSG, null, v);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getWAUserList() {

        mDB = this.getReadableDatabase();
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_WA_USER, null);

        return cursor;
    }

    /**
     * Returns only rows whose is_deleted is exactly 'yes', newest first by id.
     */
    public Cursor getWAUserMsg(String username) {
        mDB = this.getReadableDatabase();
        String SELECT_WA_USER_MSG = "SELECT * FROM " + TABLE_WA_DEL_MSG + " WHERE " + USERNAME + "=? AND " + ISDELETED + "='yes' ORDER BY id DESC";
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_WA_USER_MSG, new String[]{String.valueOf(username)});

        return cursor;
    }


    //*******************************WHATSAPP BUSINESS DELETED MESSAGES***************************************//

    public void insertWBMsg(String username, String msg, String date, String deletedDate, String isDeleted) {
        mDB = this.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(USERNAME, username);
        v.put(MSG, msg);
        v.put(CREATEAT, date);
        v.put(DELETEDAT, deletedDate);
        v.put(ISDELETED, isDeleted);

        mDB.insert(TABLE_WB_DEL_MSG, null, v);
    }


    public Cursor getWBUserList() {

        mDB = this.getReadableDatabase();
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_WB_USER, null);

        return cursor;
    }

    public Cursor getWBUserMsg(String username) {
        mDB = this.getReadableDatabase();
        String SELECT_WB_USER_MSG = "SELECT * FROM " + TABLE_WB_DEL_MSG + " WHERE " + USERNAME + "=? AND " + ISDELETED + "='yes' ORDER BY id DESC";
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_WB_USER_MSG, new String[]{String.valueOf(username)});

        return cursor;
    }

    //*******************************INSTAGRAM DELETED MESSAGES***************************************//
    public void insertInsMsg(String username, String msg, String date, String deletedDate, String isDeleted) {
        mDB = this.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(USERNAME, username);
        v.put(MSG, msg);
        v.put(CREATEAT, date);
        v.put(DELETEDAT, deletedDate);
        v.put(ISDELETED, isDeleted);

        mDB.insert(TABLE_INS_DEL_MSG, null, v);
    }

    public Cursor getInstaUserList() {

        mDB = this.getReadableDatabase();
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_INSTA_USER, null);

        return cursor;
    }

    public Cursor getInsUserMsg(String username) {
        mDB = this.getReadableDatabase();
        String SELECT_IN_USER_MSG = "SELECT * FROM " + TABLE_INS_DEL_MSG + " WHERE " + USERNAME + "=? " + "AND " + ISDELETED + "='yes' ORDER BY id DESC";
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_IN_USER_MSG, new String[]{String.valueOf(username)});

        return cursor;
    }

    //*******************************FACEBOOK DELETED MESSAGES***************************************//
    public void insertFBMsg(String username, String msg, String date, String deletedDate, String isDeleted) {
        mDB = this.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(USERNAME, username);
        v.put(MSG, msg);
        v.put(CREATEAT, date);
        v.put(DELETEDAT, deletedDate);
        v.put(ISDELETED, isDeleted);

        mDB.insert(TABLE_FB_DEL_MSG, null, v);
    }

    /**
     * This builds the same grouped query as the SELECT_*_USER fields, with the same ordering.
     */
    public Cursor getFBUserList() {

        mDB = this.getReadableDatabase();
        String SELECT_FB_USER = "SELECT * FROM " + TABLE_FB_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY " + "MAX(" + CREATEAT + ")" + " DESC";
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_FB_USER, null);

        return cursor;
    }

    public Cursor getFBUserMsg(String username) {
        mDB = this.getReadableDatabase();
        String SELECT_FB_USER_MSG = "SELECT * FROM " + TABLE_FB_DEL_MSG + " WHERE " + USERNAME + "=? AND " + ISDELETED + "='yes' ORDER BY id DESC";
        //create the cursor object and execute the required query in it.
        Cursor cursor = mDB.rawQuery(SELECT_FB_USER_MSG, new String[]{String.valueOf(username)});

        return cursor;
    }
}
