/*
 * Wraps the Google Mobile Ads SDK in static methods that share two static fields: gadView, the
 * banner last created by loadBannerAd, and mInterstitialAd, the interstitial preloaded by
 * loadInterAd. The ads, nativeads and bannerads flags gate the interstitial, native and banner
 * paths; when one is false, the matching container is hidden or no interstitial is kept.
 * Interstitials run in a loop: loadInterAd fills mInterstitialAd, showInterAd shows and clears it,
 * and after dismissal it requests the next one before starting the target activity.
 */
package app.britelix.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.britelix.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdManager {
    /**
     * Read at each call, so a change affects later calls only; setting ads to false does not clear
     * an interstitial already loaded, since showInterAd checks only mInterstitialAd.
     */
    public static boolean ads = true;
    public static boolean nativeads = true;
    public static boolean bannerads = true;
    /**
     * Null until a load succeeds, and set back to null on load failure, once shown, or on a failed
     * show, so a non-null value is an ad not yet shown.
     */
    static InterstitialAd mInterstitialAd;
    /**
     * Holds only the latest banner; each loadBannerAd call overwrites it, and loadBanner acts on
     * whatever it holds.
     */
    static AdView gadView;
    public static void initAd(Context con){
        // The completion callback is empty, so nothing here waits for or reports the SDK's
        // start-up status.
        MobileAds.initialize(con, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    /**
     * Requests one native ad for view; larg picks the large or small InflatAds layout. A failed
     * load is ignored and view is left as it was.
     */
    public static void shownativeads(Activity context, ViewGroup view,boolean larg){
        if(nativeads) {
            String adUnitId = context.getString(R.string.admob_native_id);
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        if (larg) {
                                            new InflatAds(context).admob_large(nativeAd, view);
                                        } else {
                                            new InflatAds(context).admob_small(nativeAd, view);
                                        }
                                    }

                                }
            );

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }else{
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Each call replaces gadView with a new AdView, adds it to bannerContainer and starts a load.
     * The container stays hidden until a banner loads, and for good when banners are off.
     */
    public static void loadBannerAd(Context context, LinearLayout bannerContainer){
        if(bannerads) {
            gadView = new AdView(context);
            gadView.setAdUnitId(context.getString(R.string.admob_banner_id));
            bannerContainer.addView(gadView);
            // loadBanner reads gadView, so the assignment above must come first; it also casts
            // context to Activity.
            loadBanner(context);
            bannerContainer.setVisibility(View.GONE);
            gadView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }else{
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * con must be an Activity, because getAdSize needs its window manager; any other Context fails
     * the cast.
     */
    static void loadBanner(Context con) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize((Activity) con);
        gadView.setAdSize(adSize);
        gadView.loadAd(adRequest);
    }

    static AdSize getAdSize(Activity mactivity){
        Display display = mactivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent pixels, truncated: 1080 px at density
        // 2.75 gives 392.7, so 392 dp is requested for an anchored adaptive banner.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mactivity, adWidth);
    }

    /**
     * The load is asynchronous; mInterstitialAd is set only later in the callback, so a
     * showInterAd call before then finds null and just navigates.
     */
    public static void loadInterAd(Context context){
        if(ads) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context,
                    context.getString(R.string.admob_interstitial),
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }else{
            mInterstitialAd = null;
        }
    }
    /**
     * Starts intent with request code code only after the ad closes or fails to show; with no
     * loaded ad it navigates at once.
     */
    public static void showInterAd(Activity context, Intent intent, int code){
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    loadInterAd(context);
                    startActivity(context,intent,code);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show. The ad is dropped and the
                    // navigation goes on without it.
                    mInterstitialAd = null;
                    startActivity(context,intent,code);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears so the same instance is not shown twice;
                    // the dismissal callback then loads the next.
                    mInterstitialAd = null;
                }
            });
            mInterstitialAd.show(context);
        } else {

            startActivity(context,intent,code);

        }
    }
    /**
     * A null intent means the ad is shown without navigating; any result returns to context's
     * onActivityResult under code.
     */
    static void startActivity(Activity context, Intent intent, int code){
        if(intent!=null) {
            context.startActivityForResult(intent, code);
        }
    }
}
