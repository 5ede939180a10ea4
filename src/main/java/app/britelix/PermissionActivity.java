/*
 * An onboarding screen gathers two grants before moving on: the runtime permission set from
 * SplashActivity.permissions() and notification-listener access. Each switch starts its request
 * when turned on, and the results come back through onRequestPermissionsResult (code 21) and
 * onActivityResult (code 500). Both handlers re-check the real state before checking a switch. The
 * Continue button opens HomeActivity and closes this screen.
 */
package app.britelix;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.britelix.Ads.AdManager;
import app.britelix.DeletedMessages.util.Utils;

public class PermissionActivity extends AppCompatActivity {
    Switch  sa, na;
    Button continueButton;
    /**
     * Lets onActivityResult tell the return from the listener settings screen apart from other
     * results.
     */
    private final int REQUEST_CODE_NOTIFICATION_LISTENER = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_permission);
        // EdgeToEdge draws the content behind the system bars, so the root is padded by their
        // insets to keep the controls visible.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        sa = findViewById(R.id.sa);
        na = findViewById(R.id.na);
        continueButton = findViewById(R.id.continues);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go();
            }
        });
        sa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the off-to-on change acts. Turning a switch off revokes nothing and
                // requests nothing.
                if (b){
                    if (Utils.hasNoPermissions(PermissionActivity.this, SplashActivity.permissions())){
                        ActivityCompat.requestPermissions(PermissionActivity.this, SplashActivity.permissions(), 21);
                    }
                }
             }
        });
        na.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    if (!Utils.isNotificationServiceRunning(PermissionActivity.this)){
                        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), REQUEST_CODE_NOTIFICATION_LISTENER);
                    }
                }
            }
        });
        AdManager.loadInterAd(this);
        // These setChecked calls come after the listeners are attached, so they fire
        // onCheckedChanged with true. The inner checks then find the grant already present and
        // make no new request.
        if (!Utils.hasNoPermissions(this, SplashActivity.permissions())){
            sa.setChecked(true);
        }
        if (Utils.isNotificationServiceRunning(this)){
            na.setChecked(true);
        }
    }
    /**
     * Makes the same request as the na switch but leaves the switch state unchanged. The View
     * parameter suits an onClick handler.
     */
    public void notification(View v){
        if (!Utils.isNotificationServiceRunning(this)){
            startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), REQUEST_CODE_NOTIFICATION_LISTENER);
        }
    }
    /**
     * Makes the same request as the sa switch, under the same request code 21.
     */
    public void storage(View v){
        if (Utils.hasNoPermissions(this, SplashActivity.permissions())){
            ActivityCompat.requestPermissions(this, SplashActivity.permissions(), 21);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 21 matches the requests from sa and storage. The state is re-read rather than taken
        // from grantResults.
        if (requestCode == 21){
            if (!Utils.hasNoPermissions(PermissionActivity.this, SplashActivity.permissions())){
                sa.setChecked(true);
            }
        }
        // Runs for any request code. It enables and restyles Continue only when
        // Utils.hasNoPermissions returns false for the whole set.
        if (!Utils.hasNoPermissions(PermissionActivity.this, SplashActivity.permissions())){
            continueButton.setEnabled(true);
            continueButton.setText("Continue");
            continueButton.setTextColor(getResources().getColor(R.color.white));
            continueButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.themecolor)));
            Toast.makeText(this, "Click on Continue to start app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored because the settings screen returns no grant result, so listener
        // access is checked again directly.
        if (requestCode == REQUEST_CODE_NOTIFICATION_LISTENER) {
            if (Utils.isNotificationServiceRunning(PermissionActivity.this)) {
                na.setChecked(true);
            }
        }
    }
    /**
     * finish() drops this screen, so pressing back in HomeActivity does not return here.
     */
    public void go(){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
