/*
 * Lets the user add a new incoming-message/reply pair or edit an existing one. The whole list is
 * kept as one JSON string under the key "repliesList", in a SharedPreferences file chosen by the
 * "mode" extra. onCreate reads the "mode", "update" and "position" extras and loads the stored
 * list into repliesList. In update mode it also fills both fields from the entry at that position.
 * The save button then either appends a new entry through saveReply or rewrites the chosen one
 * through updateReplyAtPosition. Both write the full list back, so repliesList must be loaded
 * before either runs.
 */
package app.britelix.AutoReply;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.Ads.AdManager;
import app.britelix.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomRepliesActivity extends AppCompatActivity {

    /**
     * Value of the "mode" extra; joined with Constant.Replies it names the preferences file, so
     * each mode keeps its own separate reply list.
     */
    String mode;
    EditText message,reply;
    TextView btnSave;
    /**
     * True when the screen is started with the "update" extra; the button then edits the entry at
     * the "position" extra instead of appending a new one.
     */
    boolean isUpdate;
    /**
     * In-memory copy of the stored list; every save serializes all of it, so whatever this list
     * holds replaces the stored JSON.
     */
    private List<ReplyItem> repliesList;
    SharedPreferences spp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_custom_replies);
        // Pads the root view by the system bar insets, because with edge-to-edge enabled the
        // content would otherwise be drawn under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        mode=getIntent().getStringExtra("mode");
        // Must come before loadReplies, which reads from spp.
        spp=getSharedPreferences(mode+ Constant.Replies, Context.MODE_PRIVATE);

        btnSave=findViewById(R.id.btnSave);
        isUpdate=getIntent().getBooleanExtra("update",false);

        message=findViewById(R.id.etmessage);
        reply=findViewById(R.id.etreply);

        // Loaded before the update branch, because filling the fields reads
        // repliesList.get(position).
        loadReplies();

        if(isUpdate){
            // Position falls back to 0 when the extra is absent.
            int position=getIntent().getIntExtra("position",0);
            ReplyItem data=repliesList.get(position);
            reply.setText(data.getReply());
            message.setText(data.getMessage());
            btnSave.setText("Update");
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isUpdate){
                    // Unlike saveReply, this path checks the raw length and passes the text on
                    // without trimming.
                    if(message.getText().length()>0 && reply.getText().length()>0){
                        // The position is read from the intent again, so it is the same index that
                        // was used to fill the fields.
                        int position=getIntent().getIntExtra("position",0);
                        updateReplyAtPosition(position,message.getText().toString(),reply.getText().toString());
                    }else{
                        Toast.makeText(CustomRepliesActivity.this, "Enter message and reply first", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    saveReply();
                }
            }
        });
        AdManager.shownativeads(this, findViewById(R.id.native_ad_layout),true);
    }
    /**
     * Trims both fields, e.g. "  hi " becomes "hi", and stops with a toast if either ends up
     * empty. Otherwise it appends the pair, writes the whole list and clears both fields so
     * another pair can be entered on the same screen.
     */
    private void saveReply() {
        String msg = message.getText().toString().trim();
        String rply = reply.getText().toString().trim();

        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this, "Please enter the incoming message.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(rply)) {
            Toast.makeText(this, "Please enter the reply message.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Add the new reply to the list
        ReplyItem newReply = new ReplyItem(msg, rply);
        repliesList.add(newReply);

        // Convert the list to JSON
        SharedPreferences.Editor editor = spp.edit();

        Gson gson = new Gson();
        String json = gson.toJson(repliesList);

        // Save the JSON string to SharedPreferences
        editor.putString("repliesList", json);
        // apply writes in the background; the new item is already in repliesList, so later saves
        // from this screen include it.
        editor.apply();

        Toast.makeText(this, "Reply saved!", Toast.LENGTH_SHORT).show();
        message.setText("");
        reply.setText("");
    }


    public void close(View v){
        finish();
    }

    /**
     * When the key is missing the default is "", for which Gson returns null; the null check turns
     * that first-run case into an empty list.
     */
    private void loadReplies() {

        String json = spp.getString("repliesList", "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ReplyItem
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<ReplyItem>>() {}.getType();

        repliesList = gson.fromJson(json, type);
        if (repliesList == null) {
            repliesList = new ArrayList<>();
        }

    }
    /**
     * Accepts only 0 to size-1; for a list of 3 that is 0, 1 or 2. Any other value shows a toast
     * and returns false. A valid item is changed in place, then the full list is serialized again
     * and saved.
     */
    private boolean updateReplyAtPosition(int position, String newMessage, String newReply) {
        if (repliesList == null || position < 0 || position >= repliesList.size()) {
            // Invalid list or position
            Toast.makeText(this, "Issue found. Try restarting the app", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Update the ReplyItem in the list
        ReplyItem replyItem = repliesList.get(position);
        replyItem.setMessage(newMessage);
        replyItem.setReply(newReply);
        // Save the updated list back to SharedPreferences
        SharedPreferences.Editor editor = spp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(repliesList);
        editor.putString("repliesList", json);
        editor.apply();

        Toast.makeText(this, "Updated Succesfully", Toast.LENGTH_SHORT).show();
        return true;
    }


}
