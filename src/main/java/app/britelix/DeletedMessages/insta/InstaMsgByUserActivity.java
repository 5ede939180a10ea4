package app.britelix.DeletedMessages.insta;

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

/**
 * Lists the stored messages for one username taken from the "username" extra. It loads once on
 * create and again on each swipe-to-refresh.
 */
public class InstaMsgByUserActivity extends AppCompatActivity {

    private LinearLayout container;
    private ImageView back;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvDeletedMsgByUsername;
    private TextView tvActivityTitle;

    private String username = null;

    private RelativeLayout loaderLay;
    private DeletedMsgByUsernameAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_wamsg_by_user);
        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        back = findViewById(R.id.backIV);
        back.setOnClickListener(v -> {
            onBackPressed();
        });

        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        // The activity must be started with extras, since getExtras() is dereferenced directly. A
        // missing or empty username keeps the default title, and every load then returns an empty
        // list.
        username = getIntent().getExtras().getString("username", null);
        if (!TextUtils.isEmpty(username)) {
            tvActivityTitle.setText(username);
        }

        loaderLay = findViewById(R.id.loaderLay);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            loadDeletedMsgFromLocalDatabase();
        });
        rvDeletedMsgByUsername = findViewById(R.id.rvDeletedMsgByUsername);
        loadDeletedMsgFromLocalDatabase();

        container = findViewById(R.id.banner_container);
        AdManager.shownativeads(this, container, false);
    }

    DBHelper dbHelper;
    Cursor cursor;

    /**
     * Each call starts a new task and keeps only the latest one in async, so onDestroy can cancel
     * only that one.
     */
    public void loadDeletedMsgFromLocalDatabase() {
        async = new loadDataAsync();
        async.execute();
    }

    loadDataAsync async;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) keeps onPostExecute from running for an unfinished task. A delayed runnable
        // that onPostExecute has already posted still runs.
        if (async != null) {
            async.cancel(true);
        }
    }

    /**
     * The query runs off the main thread. onPreExecute and onPostExecute touch views and run on
     * the main thread.
     */
    class loadDataAsync extends AsyncTask<Void, Void, List<WAMsgModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderLay.setVisibility(View.VISIBLE);
            rvDeletedMsgByUsername.setVisibility(View.GONE);
        }

        @Override
        protected List<WAMsgModel> doInBackground(Void... voids) {
            // Starts empty so that a blank username yields an empty list rather than null.
            List<WAMsgModel> list = new ArrayList<>();

            if (!TextUtils.isEmpty(username)) {
                dbHelper = new DBHelper(InstaMsgByUserActivity.this);
                try {
                    dbHelper.createDatabase();
                } catch (IOException e) {
                    // An IOException is rethrown as an Error, which nothing here catches.
                    throw new Error("Unable to create database");
                }

                dbHelper.openDatabase();

                cursor = dbHelper.getInsUserMsg(username);

                // The cursor must contain the columns id, username, message, created_at,
                // deleted_at and is_deleted.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(new WAMsgModel(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("username")),
                                cursor.getString(cursor.getColumnIndex("message")),
                                cursor.getString(cursor.getColumnIndex("created_at")),
                                cursor.getString(cursor.getColumnIndex("deleted_at")),
                                cursor.getString(cursor.getColumnIndex("is_deleted"))));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<WAMsgModel> list) {
            super.onPostExecute(list);

            // Results are shown after a fixed 1000 ms delay, so the loader stays visible at least
            // one second after the query ends.
            new Handler().postDelayed(() -> {
                if (list != null && list.size() != 0) {

                    // The adapter is created once and reused. Later loads only replace its data
                    // through doRefresh.
                    if (adapter == null) {
                        adapter = new DeletedMsgByUsernameAdapter();
                    }

                    if (rvDeletedMsgByUsername.getAdapter() == null) {
                        rvDeletedMsgByUsername.setAdapter(adapter);
                    }

                    if (adapter != null) {
                        adapter.doRefresh(list);
                    }
                   LinearLayoutManager linearLayoutManager = new  LinearLayoutManager(InstaMsgByUserActivity.this);
                    // Reverse layout puts list position 0 at the bottom, so the last row returned
                    // by the query appears at the top.
                    linearLayoutManager.setReverseLayout(true);
                    rvDeletedMsgByUsername.setLayoutManager(linearLayoutManager);

                    rvDeletedMsgByUsername.setVisibility(View.VISIBLE);
                } else {
                    // An empty result only hides the list. This code shows no separate empty view.
                    rvDeletedMsgByUsername.setVisibility(View.GONE);
                }

                // The loader and the refresh spinner are cleared in both branches.
                loaderLay.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }

}
