/*
 * Shows the rows in fb_table for the username passed in the "username" extra, limited to rows
 * whose is_deleted is 'yes'. loadDeletedMsgFromLocalDatabase starts a loadDataAsync, which makes
 * sure the database file exists and then reads the rows in the background. It returns them as a
 * list instead of storing them in a field. One second later, on the main thread, the list is bound
 * to the adapter in a reversed layout. Swiping to refresh reruns the task, and onDestroy cancels
 * the newest one.
 */
package app.britelix.DeletedMessages.fb;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.britelix.Ads.AdManager;
import app.britelix.DeletedMessages.adapters.DeletedMsgByUsernameAdapter;
import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.model.WAMsgModel;
import app.britelix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FBMsgByUserActivity extends AppCompatActivity {
    DBHelper dbHelper;
    Cursor cursor;
    private LinearLayout container;
    /**
     * Only the most recent task is kept, so onDestroy can cancel only the last one started.
     */
    loadDataAsync async;
    private RelativeLayout loaderLay;
    private TextView tvActivityTitle;
    private RecyclerView rvDeletedMsgByUsername;
    private ImageView back;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first non-empty load and reused by every refresh.
     */
    private DeletedMsgByUsernameAdapter adapter;
    /**
     * Read once in onCreate. Every load filters on this value.
     */
    private String username = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_wamsg_by_user);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        back = findViewById(R.id.backIV);
        back.setOnClickListener(v -> onBackPressed());
        tvActivityTitle = findViewById(R.id.tvActivityTitle);

        Bundle bundle = getIntent().getExtras();
        // The default null covers an intent that has extras but no "username" key.
        username = bundle.getString("username", null);
        // The title keeps its layout text when the username is null or empty.
        if (!TextUtils.isEmpty(username)) {
            tvActivityTitle.setText(username);
        }

        loaderLay = findViewById(R.id.loaderLay);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Each swipe starts a new task that queries the database again.
        refreshLayout.setOnRefreshListener(this::loadDeletedMsgFromLocalDatabase);

        rvDeletedMsgByUsername = findViewById(R.id.rvDeletedMsgByUsername);
        loadDeletedMsgFromLocalDatabase();
        container = findViewById(R.id.banner_container);
        AdManager.shownativeads(FBMsgByUserActivity.this, container, false);
    }


    /**
     * The sender's messages to show. The screens of the other apps return their own table's rows.
     */
    protected Cursor messages(DBHelper db, String username) {
        return db.getFBUserMsg(username);
    }

    public void loadDeletedMsgFromLocalDatabase() {
        async = new loadDataAsync();
        async.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (async != null) {
            async.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class loadDataAsync extends AsyncTask<Void, Void, List<WAMsgModel>> {

        public loadDataAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the loader and the list are toggled. This screen has no empty layout.
            loaderLay.setVisibility(View.VISIBLE);
            rvDeletedMsgByUsername.setVisibility(View.GONE);
        }


        @Override
        protected List<WAMsgModel> doInBackground(Void... voids) {
            // Starts empty, so a missing username or a table with no matching rows hands an empty
            // list to onPostExecute.
            List<WAMsgModel> userList = new ArrayList<>();
            // With no username the database is neither created nor opened.
            if (!TextUtils.isEmpty(username)) {
                dbHelper = new DBHelper(FBMsgByUserActivity.this);
                try {
                    dbHelper.createDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to create database");
                }
                dbHelper.openDatabase();
                // The query returns rows newest id first. For example, ids 7, 5 and 2 come back as
                // [7, 5, 2].
                cursor = messages(dbHelper, username);
                // moveToFirst is false when the cursor has no rows, so the loop never reads an
                // empty cursor.
                if (cursor.moveToFirst()) {
                    do {
                        userList.add(new WAMsgModel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("message")), cursor.getString(cursor.getColumnIndex("created_at")), cursor.getString(cursor.getColumnIndex("deleted_at")), cursor.getString(cursor.getColumnIndex("is_deleted"))));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // Handed to onPostExecute as its parameter, so runs started by refreshes do not share
            // a list.
            return userList;
        }

        @Override
        protected void onPostExecute(List<WAMsgModel> usernameModels) {
            super.onPostExecute(usernameModels);

            // Handler() binds to the main looper here, because onPostExecute runs on the main
            // thread.
            new Handler().postDelayed(() -> {
                if (usernameModels != null && usernameModels.size() != 0) {
                    if (adapter == null) {
                        adapter = new DeletedMsgByUsernameAdapter();
                    }
                    // The adapter is attached only once. Later loads just refresh its data.
                    if (rvDeletedMsgByUsername.getAdapter() == null) {
                        rvDeletedMsgByUsername.setAdapter(adapter);
                    }

                    if (adapter != null) {
                        adapter.doRefresh(usernameModels);
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(FBMsgByUserActivity.this);
                    // A reverse layout draws adapter position 0 at the bottom. For [7, 5, 2], row
                    // 7 sits lowest and row 2 sits on top.
                    manager.setReverseLayout(true);
                    rvDeletedMsgByUsername.setLayoutManager(manager);
                    rvDeletedMsgByUsername.setVisibility(View.VISIBLE);
                } else {
                    // With no rows the list stays hidden and nothing else is shown in its place.
                    rvDeletedMsgByUsername.setVisibility(View.GONE);
                }

                // The loader and spinner are cleared in both branches.
                loaderLay.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }
}
