/*
 * Entry screen for auto reply: each of two buttons opens AutoReplySettingsActivity with a "mode"
 * extra, Constant.whatsapp or Constant.whatsappBusiness, which selects the preferences that screen
 * reads and writes. The root view is padded by the system bar insets because edge-to-edge drawing
 * lets content extend under them.
 */
package app.britelix.AutoReply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.R;

public class AutoReplyHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_auto_reply_home);
        // setPadding replaces any padding the layout gave view main each time insets are applied.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        findViewById(R.id.whatsapp).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoReplyHomeActivity.this,
                        AutoReplySettingsActivity.class);
                // The mode string becomes the settings file name and header text, so the two
                // buttons keep separate settings.
                intent.putExtra("mode", Constant.whatsapp);
                startActivity(intent);
            }
        });

        findViewById(R.id.business_whatsapp).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoReplyHomeActivity.this,
                        AutoReplySettingsActivity.class);
                intent.putExtra("mode", Constant.whatsappBusiness);
                startActivity(intent);
            }
        });
    }
}
