/*
 * Fills the native ad layout from a loaded NativeAd and swaps it into the caller's container, then
 * makes the container visible. Both public methods call one private routine, and the only
 * difference is whether the body text is shown. The headline, body and call-to-action views are
 * registered on the NativeAdView before setNativeAd is called.
 */
package app.britelix.Ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.britelix.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Puts a loaded native ad into a container, replacing what it held. The large form shows the
 * body text, the small one only the headline and the button.
 */
public class InflatAds {
    private final Activity context;

    public InflatAds(Activity context) {
        this.context = context;
    }

    public void admob_large(NativeAd nativeAd, ViewGroup view) {
        show(nativeAd, view, true);
    }

    public void admob_small(NativeAd nativeAd, ViewGroup view) {
        show(nativeAd, view, false);
    }

    private void show(NativeAd nativeAd, ViewGroup view, boolean large) {
        // Inflated with the container as parent so it gets its layout params, but not attached yet
        // (false), so the old contents can be cleared and the view added once.
        NativeAdView adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.native_ad, view, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        // GONE rather than INVISIBLE, so the small form leaves no empty space; the body text is
        // still set and registered in both forms.
        body.setVisibility(large ? View.VISIBLE : View.GONE);
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        // Clearing first leaves a single ad in the container each time it is refilled.
        view.removeAllViews();
        view.addView(adView);
        view.setVisibility(View.VISIBLE);
    }
}
