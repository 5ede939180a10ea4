/*
 * Lists one row per sender from fb_table, with senders whose newest created_at is latest coming
 * first. loadDeletedMsgFromLocalDatabase starts a loadDataAsync. Its background step makes sure
 * the database file exists, then reads the sender rows into WAMsgModel objects. One second after
 * it finishes, the main thread shows either the list or the empty layout. Tapping a sender starts
 * senderActivity() with that username. Swiping to refresh runs the same task again, and onDestroy
 * cancels the newest one.
 */
package app.britelix.DeletedMessages.fb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.britelix.Ads.AdManager;
import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.model.WAMsgModel;
import app.britelix.R;

import java.io.IOException;
import java.util.ArrayList;

public class FBActivity extends AppCompatActivity {

    DBHelper dbHelper;
    ImageView backIV;
    Cursor cursor;
    LinearLayout container;
    ArrayList<WAMsgModel> userList;
    /**
     * Only the most recent task is kept, so after several refreshes only the last one can be
     * cancelled in onDestroy.
     */
    loadDataAsync async;
    private RelativeLayout loaderLay;
    private RelativeLayout emptyLay;
    private RecyclerView rvDeletedMsg;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Built on the first load that finds senders, then reused. Later loads only pass it a new list
     * through doRefresh.
     */
    private FBMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_fb);
        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets to keep it clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        backIV = findViewById(R.id.backIV);
        backIV.setOnClickListener(v -> onBackPressed());

        loaderLay = findViewById(R.id.loaderLay);
        emptyLay = findViewById(R.id.emptyLay);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Each swipe starts a new task. The spinner is stopped in the delayed block of
        // onPostExecute.
        refreshLayout.setOnRefreshListener(this::loadDeletedMsgFromLocalDatabase);

        rvDeletedMsg = findViewById(R.id.rvDeletedMsg);
        loadDeletedMsgFromLocalDatabase();

        container = findViewById(R.id.banner_container);
        AdManager.shownativeads(FBActivity.this, findViewById(R.id.native_ad_layout), false);

    }


    /**
     * The sender list to show. The screens of the other apps return their own table's list.
     */
    protected Cursor senders(DBHelper db) {
        return db.getFBUserList();
    }

    /**
     * The screen that a tapped sender opens, with the username as the "username" extra.
     */
    protected Class<?> senderActivity() {
        return FBMsgByUserActivity.class;
    }

    public void loadDeletedMsgFromLocalDatabase() {
        async = new loadDataAsync();
        async.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (async != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a task cancelled
            // before it finishes posts no UI update.
            async.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class loadDataAsync extends AsyncTask<Void, Void, Void> {

        public loadDataAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the loader shows while loading. The delayed block in onPostExecute decides
            // which view comes back.
            loaderLay.setVisibility(View.VISIBLE);
            rvDeletedMsg.setVisibility(View.GONE);
            emptyLay.setVisibility(View.GONE);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper = new DBHelper(FBActivity.this);
            try {
                // The asset file is copied only when no database file exists yet, so later runs
                // keep the rows already stored.
                dbHelper.createDatabase();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            dbHelper.openDatabase();
            cursor = senders(dbHelper);
            // userList is a field replaced on every run, only once the new list is full, since a
            // delayed onPostExecute may read it meanwhile. It reads this field, not its parameter,
            // which is always null.
            ArrayList<WAMsgModel> list = new ArrayList<>();
            // An empty table makes moveToFirst return false, which leaves the list empty and
            // brings up emptyLay.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are found by name, so fb_table must have all six of these columns.
                    list.add(new WAMsgModel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("message")), cursor.getString(cursor.getColumnIndex("created_at")), cursor.getString(cursor.getColumnIndex("deleted_at")), cursor.getString(cursor.getColumnIndex("is_deleted"))));
                } while (cursor.moveToNext());
            }

            cursor.close();
            userList = list;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Handler() binds to the looper of the calling thread, which is the main thread here,
            // so the views are changed there after 1000 ms.
            new Handler().postDelayed(() -> {
                if (userList != null && userList.size() != 0) {
                    if (adapter == null) {
                        // The click passes only the username on. The next screen loads that
                        // sender's rows itself.
                        adapter = new FBMsgAdapter(model -> {
                            Intent i = new Intent(FBActivity.this, senderActivity());
                            i.putExtra("username", model.getUsername());
                            startActivity(i);
                        });
                    }
                    // The adapter is attached once. A refresh only swaps its data.
                    if (rvDeletedMsg.getAdapter() == null) {
                        rvDeletedMsg.setAdapter(adapter);
                    }

                    if (adapter != null) {
                        adapter.doRefresh(userList);
                    }
                    rvDeletedMsg.setVisibility(View.VISIBLE);
                } else {
                    rvDeletedMsg.setVisibility(View.GONE);
                }

                // The loader and the refresh spinner are cleared in both branches, so neither
                // stays on when nothing is found.
                loaderLay.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (userList == null || userList.size() == 0) {
                    emptyLay.setVisibility(View.VISIBLE);
                } else {
                    emptyLay.setVisibility(View.GONE);
                }
            }, 1000);

        }
    }
}
