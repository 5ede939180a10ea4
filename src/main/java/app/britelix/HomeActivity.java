/*
 * Sets up an edge-to-edge home screen and loads a banner into its container. Each menu action
 * hands AdManager.showInterAd the intent for its target screen, with 0 as the third argument.
 */
package app.britelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.Ads.AdManager;
import app.britelix.AutoReply.AutoReplyHomeActivity;
import app.britelix.DeletedMessages.DeletedMenuActivity;

/**
 * Main menu: deleted messages and auto-reply, each opened through the interstitial. Its public
 * methods take a View so the layout's onClick attributes can call them.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_home);
        // Edge-to-edge drawing puts content under the status and navigation bars. Padding the root
        // by the system-bar insets keeps the content clear of them, and returning the insets
        // leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The banner goes into the banner_container view of activity_home, so this must run after
        // setContentView.
        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));
    }

    public void deleted(View v) {
        AdManager.showInterAd(this, new Intent(this, DeletedMenuActivity.class), 0);
    }

    public void autoReply(View v) {
        AdManager.showInterAd(this, new Intent(this, AutoReplyHomeActivity.class), 0);
    }
}
