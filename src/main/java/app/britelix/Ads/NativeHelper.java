/*
 * Loads a single native ad and, once it arrives, hands it with the container to InflatAds, using
 * the large layout when larg is true and the small one otherwise. It follows
 * AdManager.shownativeads but takes a fixed ad unit string instead of a resource and has no
 * nativeads check, so the request is always made. A failed load is ignored and the container is
 * left as it was.
 */
package app.britelix.Ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeHelper {
    public static void shownativeads(Activity context, ViewGroup view,boolean larg){
        String adUnitId =  "ca-app-pub-0000000000000000/0000000000";
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    if(larg) {
                                        new InflatAds(context).admob_large(nativeAd, view);
                                    }else{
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
    }

}
