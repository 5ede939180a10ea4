/*
 * Drives the launch route, the permission screen, the home screen and the ad helpers under
 * Robolectric. The splash screen must finish at once and start either the permission screen or
 * home, depending on whether SplashActivity.permissions() are granted. On this classpath, banner
 * and native loads report no fill and interstitial loads fail. Ad-dependent paths are therefore
 * driven by planting a hand-made ad in AdManager's cached field through reflection, or by calling
 * InflatAds directly.
 */
package app.britelix;

import static app.britelix.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import app.britelix.Ads.AdManager;
import app.britelix.Ads.InflatAds;
import app.britelix.AutoReply.AutoReplyHomeActivity;
import app.britelix.DeletedMessages.DeletedMenuActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Jobs 1, 2, 3 and 12: launcher, permissions, home and ads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh splash, which must finish itself, and returns the intent it
     * started.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesByStoragePermission() {
        // Nothing is granted at first, so the permission screen is chosen; after the grant, the
        // same route leads home.
        assertEquals(PermissionActivity.class.getName(), launch().getComponent().getClassName());
        shadowOf(app).grantPermissions(SplashActivity.permissions());
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void grantingPermissionsEnablesContinueToHome() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Button continues = screen.findViewById(R.id.continues);
        Switch storage = screen.findViewById(R.id.sa);
        // Continue stays disabled until the storage grant arrives; notification access is not
        // needed to enable it.
        assertFalse(continues.isEnabled());
        assertFalse(storage.isChecked());

        // Tapping the storage switch must request exactly the splash's permission list with
        // request code 21; the grant is then applied to the app and the callback is invoked by
        // hand, since the screen may read either.
        storage.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(21, request.requestCode);
        assertArrayEquals(SplashActivity.permissions(), request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(21, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(continues.isEnabled());
        assertEquals("Continue", continues.getText().toString());
        assertTrue(storage.isChecked());

        ((Switch) screen.findViewById(R.id.na)).performClick();
        // The notification switch opens listener settings for a result; the listener is enabled in
        // the secure setting before a cancelled result returns, so the switch state must come from
        // rereading that setting, not from the result code.
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "app.britelix/app.britelix.DeletedMessages.listener.NotificationListener");
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(((Switch) screen.findViewById(R.id.na)).isChecked());

        // Continue must start home and finish the permission screen.
        continues.performClick();
        next(screen, HomeActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeOpensBothMenusWithoutAds() throws ReflectiveOperationException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner holds an AdView but stays hidden because its load reports no fill.
        ViewGroup banner = home.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        click(home, "Deleted Messages");
        DeletedMenuActivity menu = next(home, DeletedMenuActivity.class);
        // With no native ad loaded, the menu's ad container gets no child.
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.native_ad_layout)).getChildCount());
        click(home, "Auto Reply");
        next(home, AutoReplyHomeActivity.class);

        // mInterstitialAd is static, so it is set on null; the planted ad calls the failure
        // callback from show, which exercises the failed-show path.
        Field cached = AdManager.class.getDeclaredField("mInterstitialAd");
        cached.setAccessible(true);
        cached.set(null, new InterstitialAd() {
            FullScreenContentCallback callback;
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
            public void show(Activity activity) { callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown", "test")); }
        });
        // With a cached ad that fails to show, the click must still open the auto-reply screen,
        // and AdManager must clear the cached ad.
        click(home, "Auto Reply");
        next(home, AutoReplyHomeActivity.class);
        assertNull("the failed ad is dropped", cached.get(null));

        // The close control is found by content description, not by text.
        ArrayList<View> close = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void nativeAdsOffHidesTheirContainer() {
        // nativeads is a static flag shared by every test, so it is restored in finally; otherwise
        // later menus would be built with their container hidden.
        AdManager.nativeads = false;
        try {
            DeletedMenuActivity menu = Robolectric.buildActivity(DeletedMenuActivity.class).setup().get();
            assertEquals(View.GONE, menu.findViewById(R.id.native_ad_layout).getVisibility());
        } finally {
            AdManager.nativeads = true;
        }
    }

    @Test
    public void inflatAdsShowsAHandedInAd() {
        DeletedMenuActivity menu = Robolectric.buildActivity(DeletedMenuActivity.class).setup().get();
        ViewGroup container = menu.findViewById(R.id.native_ad_layout);
        // The anonymous ad supplies the three texts that the layouts read.
        NativeAd ad = new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body text"; }
            public String getCallToAction() { return "Install"; }
        };
        new InflatAds(menu).admob_large(ad, container);
        assertEquals(1, container.getChildCount());
        assertEquals("Headline", text(container, R.id.ad_headline));
        assertEquals("Install", text(container, R.id.ad_call_to_action));
        assertEquals(View.VISIBLE, container.findViewById(R.id.ad_body).getVisibility());

        // admob_small replaces the large ad's view instead of adding to it, still leaving one
        // child, and hides the body text.
        new InflatAds(menu).admob_small(ad, container);
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.findViewById(R.id.ad_body).getVisibility());
    }
}
