/*
 * Menu screen that shows a native ad and opens one of four per-app deleted-message screens. The
 * close, wb, insta, fb and whatsapp methods each take a View, the signature used by onClick
 * handlers declared in layout XML. Each of the four screen methods starts its activity with a
 * plain explicit intent, and close finishes this screen.
 */
package app.britelix.DeletedMessages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.Ads.AdManager;
import app.britelix.DeletedMessages.fb.FBActivity;
import app.britelix.DeletedMessages.insta.InstaActivity;
import app.britelix.DeletedMessages.wapp.WhatsappActivity;
import app.britelix.DeletedMessages.wb.WBActivity;
import app.britelix.R;

public class DeletedMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_deleted_menu);
        AdManager.shownativeads(this, findViewById(R.id.native_ad_layout),true);
        // Pads the root by the system bar insets so content stays clear of the bars once
        // edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }
    public void close(View v){
        finish();
    }
    public void wb(View v){
        startActivity(new Intent(this, WBActivity.class));
    }

    public void insta(View v){
        startActivity(new Intent(this, InstaActivity.class));
    }
    public void fb(View v){
        startActivity(new Intent(this, FBActivity.class));
    }
    public void whatsapp(View v){
        startActivity(new Intent(this, WhatsappActivity.class));
    }
}
