/*
 * Edits the auto-reply settings for one messaging mode, given by the "mode" extra, and stores them
 * in two SharedPreferences files: one named by the mode for flags and AI instructions, and one
 * named mode plus "Replies" that holds the custom replies as a Gson JSON array under
 * "repliesList". A radio group switches between AI and custom replies, shows the matching panel
 * and stores the choice. Custom replies are listed through RepliesAdapter, whose edit and delete
 * clicks come back here by list position; adding and editing happen in CustomRepliesActivity, and
 * onResume reloads the list so its changes appear on return.
 */
package app.britelix.AutoReply;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AutoReplySettingsActivity extends AppCompatActivity
        implements  RepliesAdapter.OnReplyClickListener {

    TextView textView;
    SharedPreferences sp;
    String mode;
    EditText aiinstructionstext;
    private ListView listReplies;
    /**
     * Replies file for this mode; for mode "Whatsapp" it is named "WhatsappReplies".
     */
    private SharedPreferences spp;
    /**
     * Replaced, not updated, by every loadReplies call; adapter positions index into whichever
     * list was loaded last.
     */
    private List<ReplyItem> repliesList;
    private RepliesAdapter adapter;

    TextView activate1;
    /**
     * Cached copy of the stored on/off flag, refreshed by intilize; the activate1 click reads it
     * to decide which way to toggle.
     */
    boolean ison;
    /**
     * Mirrors the selected radio button and is written to the botmode key on each change.
     */
    boolean isai;
    /**
     * Shown when no instructions have been saved; it is far longer than the 60-character minimum
     * enforced on save.
     */
    String defaultInstructions = "Instructions for the AI Bot:\n" +
            "1. Start each response with a polite greeting, such as 'Hello!' or 'Hi there!'\n" +
            "2. Maintain a friendly and helpful tone throughout all replies.\n" +
            "3. Provide clear, concise, and accurate answers based on the context of the user's questions.\n" +
            "4. Use simple language that is easy to understand. Avoid overly technical jargon unless specified.\n" +
            "5. If the question is unclear or lacks context, respond with a polite request for more information (e.g., 'Could you please provide more details?').\n" +
            "6. End responses with a friendly sign-off, like 'Let me know if you need anything else!' or 'Hope that helps!'\n" +
            "7. If asked a question that is out of scope or unrelated, respond politely with 'I'm unable to assist with that topic right now.'\n" +
            "8. If possible, include examples or step-by-step guidance for how-to questions to make instructions clearer.\n" +
            "9. Do not disclose that you are an AI or make references to external services unless asked directly.\n" +
            "10. Always prioritize user privacy and do not include any personal or sensitive data in replies.";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_auto_reply_settings);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        aiinstructionstext = findViewById(R.id.aiinstructionstext);
        textView = findViewById(R.id.headerTV);
        // The mode extra is both the preferences file name and the suffix of each flag key, so
        // "Whatsapp" gives the keys "botmodeWhatsapp", "isonWhatsapp" and "isfirsttimeWhatsapp" in
        // file "Whatsapp".
        sp = getSharedPreferences(mode = getIntent().getStringExtra("mode"), MODE_PRIVATE);
        listReplies = findViewById(R.id.replied);
        spp = getSharedPreferences(mode+Constant.Replies, MODE_PRIVATE);
        textView.setText(mode+" Auto Reply");
        findViewById(R.id.addReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoReplySettingsActivity.this, CustomRepliesActivity.class);
                intent.putExtra("mode", mode);
                intent.putExtra("update", false);
                startActivity(intent);
            }
        });
        RadioGroup general = findViewById(R.id.replygroup);
        RadioButton ai = findViewById(R.id.ai);
        RadioButton custom = findViewById(R.id.custom);
        // Defaults to AI mode when no choice has been stored; the panels shown here must match
        // those the radio listener sets for the same choice.
        if (sp.getBoolean(Constant.botmode+mode, true)) {
            general.check(ai.getId());
            isai = true;
            findViewById(R.id.customReplyPanel).setVisibility(View.GONE);
            findViewById(R.id.aiReplyPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.addReply).setVisibility(View.GONE);
        }else{
            loadReplies();
            findViewById(R.id.addReply).setVisibility(View.VISIBLE);
            findViewById(R.id.customReplyPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.aiReplyPanel).setVisibility(View.GONE);
            isai = false;
            general.check(custom.getId());
        }
        // "no" marks that nothing has been saved; once the key exists, the default in the next
        // branch is never used.
        if(sp.getString("ai", "no").equals("no")) {
            aiinstructionstext.setText(defaultInstructions);
        }else {
            aiinstructionstext.setText(sp.getString("ai", "Instructions to ai"));
        }
        // Registered after the initial check above, so restoring the stored choice does not fire
        // it or rewrite the flag.
        general.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = findViewById(checkedId);
                if (null != checkedRadioButton) {
                    // The choice is decided by the button label, not its id: only a label equal to
                    // "Ai Bot Reply", ignoring case, counts as AI, and any other checked button
                    // means custom replies.
                    if (!checkedRadioButton.getText().toString().equalsIgnoreCase("Ai Bot Reply")) {
                        isai = false;
                        loadReplies();
                        findViewById(R.id.addReply).setVisibility(View.VISIBLE);
                        findViewById(R.id.customReplyPanel).setVisibility(View.VISIBLE);
                        findViewById(R.id.aiReplyPanel).setVisibility(View.GONE);
                    } else {
                        isai = true;
                        findViewById(R.id.customReplyPanel).setVisibility(View.GONE);
                        findViewById(R.id.aiReplyPanel).setVisibility(View.VISIBLE);
                        findViewById(R.id.addReply).setVisibility(View.GONE);
                    }
                    // NotificationListener sends custom replies only when this is stored as false.
                    sp.edit().putBoolean(Constant.botmode+mode, isai).apply();
                }
            }
        });
        findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AutoReplySettingsActivity.this, "First Activate auto reply", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs more than 60 characters, so a text of exactly 60 is rejected and the
                // stored value is left unchanged.
                if(aiinstructionstext.getText().length()>60) {
                    sp.edit().putString("ai", aiinstructionstext.getText().toString()).apply();
                    Toast.makeText(AutoReplySettingsActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AutoReplySettingsActivity.this, "Instructions are to short", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The flag is stored true once the activate button is pressed; from then on the intro
        // views topLayout and g1 are hidden on every visit.
        if(sp.getBoolean(Constant.isfirsttime+mode,false)){
            findViewById(R.id.topLayout).setVisibility(View.GONE);
            findViewById(R.id.g1).setVisibility(View.GONE);

        }else{
            // The listener is attached only while the intro is still showing.
            findViewById(R.id.activate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.topLayout).setVisibility(View.GONE);
                    findViewById(R.id.g1).setVisibility(View.GONE);
                    sp.edit().putBoolean(Constant.isfirsttime+mode,true).apply();
                }
            });
        }
        activate1 = findViewById(R.id.activate1);
        activate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag according to the cached ison, then intilize rereads it so
                // the field, the label and the colour all follow the stored value.
                if(ison){
                    Toast.makeText(AutoReplySettingsActivity.this, "Deactivated", Toast.LENGTH_SHORT).show();
                    sp.edit().putBoolean(Constant.ison+mode,false).apply();

                }else{
                    Toast.makeText(AutoReplySettingsActivity.this, "Activated", Toast.LENGTH_SHORT).show();
                    sp.edit().putBoolean(Constant.ison+mode,true).apply();
                }
                intilize();
            }
        });
        intilize();
        intilizeRecycleview();
    }

    /**
     * Starts with an empty list that loadReplies at once replaces from storage; in custom mode
     * onCreate has already loaded once, and onResume loads again.
     */
    private void intilizeRecycleview() {
        repliesList = new ArrayList<>();

        loadReplies();
    }

    private void loadReplies() {
        // With the empty default Gson returns null, which the check below turns into an empty
        // list, so a missing file or key shows the empty state.
        String repliesListJson = spp.getString("repliesList", "");
        Type type = new TypeToken<ArrayList<ReplyItem>>() {}.getType();
        repliesList = new Gson().fromJson(repliesListJson, type);

        if (repliesList == null) {
            repliesList = new ArrayList<>();
        }

        // Set the adapter with the loaded replies
        adapter = new RepliesAdapter(AutoReplySettingsActivity.this, repliesList, this);
        // The new adapter is attached even for an empty list, so a deleted last row disappears.
        // The empty-state view is shown in that case.
        listReplies.setAdapter(adapter);
        if(repliesList.size()>0) {
            findViewById(R.id.nodata).setVisibility(View.GONE);
        }else{
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the on/off flag, off by default, and sets the button to offer the opposite action: red
     * "Deactivate" when on, theme-coloured "Activate" when off.
     */
    private void intilize() {
        ison =  sp.getBoolean(Constant.ison+mode,false);
        if(ison){
            activate1.setTextColor(getColor(R.color.red));
            activate1.setText("Deactivate");
        }else{
            activate1.setTextColor(getColor(R.color.themecolor));
            activate1.setText("Activate");
        }
    }

    /**
     * The View parameter is unused; the method only finishes the activity.
     */
    public void close(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, including from CustomRepliesActivity, so stored
        // additions and edits are shown.
        loadReplies();
    }


    @Override
    public void onEditClick(int position) {
        // position is passed as an index into the stored list, so it must follow the stored order.
        if (repliesList != null && position >= 0 && position < repliesList.size()) {
            // Passes update true with the position, whereas the add button passes update false and
            // no position.
            Intent intent = new Intent(this, CustomRepliesActivity.class);
            intent.putExtra("mode", mode);
            intent.putExtra("update",true);
            intent.putExtra("position",position);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Issue found.Try restarting app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteClick(int position) {
        confirmDelete(position);
    }
    /**
     * The bounds check runs again when delete is pressed, since a reload may have replaced
     * repliesList while the sheet was open.
     */
    public void confirmDelete(int position) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.confirm_delete);
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repliesList != null && position >= 0 && position < repliesList.size()) {
                    deleteReplyAtPosition(position);
                    dialog.dismiss();
                } else {
                    Toast.makeText(AutoReplySettingsActivity.this, "Issue found. Try restarting app", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Removes the item, writes the whole list back as JSON and reloads, so the adapter is rebuilt
     * from stored data. Later items shift down: deleting index 1 of [a, b, c] leaves c at index 1.
     */
    private void deleteReplyAtPosition(int position) {
        repliesList.remove(position);

        SharedPreferences.Editor editor = spp.edit();
        String json = new Gson().toJson(repliesList);
        editor.putString("repliesList", json);
        editor.apply();
        loadReplies();
    }
}
