/*
 * Shows a full-screen interstitial, choosing between a cached own ad and a Google interstitial.
 * showAd asks AZAAdsApiManager for campaigns and handles the answer on the main thread: a null or
 * empty list goes to Google, and a non-empty one goes to the own ad from AZAAdsCacheManager. A
 * failed request is retried once before it falls back to Google. Each fallback passes a flag so
 * the two paths cannot call each other in a loop. setAdId must be called before a Google ad is
 * requested, because the ad unit id comes from it.
 */
package io.norverex.periodtracker.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class AZAInterstitial extends AZABaseAdView {

    private final String TAG = "AZAInterstitial";

    private InterstitialAd mInterstitialAd;
    /**
     * Because this field is static, the single retry is counted across all instances. This class
     * only ever increments it, so after one retry every later error goes straight to Google.
     */
    private static int mRequestCounter;

    private String mAdId = null;

    public AZAInterstitial(Context context) {
        super(context);
        init();
    }

    public AZAInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AZAInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Left empty, so an ad is only requested when showAd is called.
     */
    @Override
    protected void refreshAd() {
    }

    public void showAd() {
        getAds();
    }

    private void getAds() {
        AZAAdsApiManager.getInstance().getAdsWithParams(getContext(), new AZAAdsApiManager.GetAdsWithParamsListener() {
            @Override
            public void onAds(final List<Campaign> campaignList) {
                // Posting to the main looper keeps the ad display on the UI thread, whichever
                // thread delivers the result, because the display starts an activity or loads a
                // Google ad.
                Handler hand = new Handler(Looper.getMainLooper());
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        if (campaignList == null || campaignList.size() == 0){
                            showGoogleInterstitial();
                        } else {
                            // The campaign list is not passed on, since the ad shown comes from
                            // the cache. Passing true lets an empty cache fall back to Google.
                            showAZAInterstitial(true);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                Handler hand = new Handler(Looper.getMainLooper());
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        // retry once before falling back to Google ads
                        if (mRequestCounter < 1) {
                            getAds();
                            // The counter is incremented after the new request starts. Because the
                            // answer arrives through a later post, the counter already reads 1
                            // when it is checked again.
                            mRequestCounter++;
                        } else {
                            showGoogleInterstitial();
                        }
                    }
                });
            }
        });
    }

    private void showGoogleInterstitial() {
        // Each call builds a new InterstitialAd and replaces the field, and the loaded callback
        // reads that field to show the ad.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(mAdId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked");
            }

            @Override
            public void onAdImpression() {
                Log.e(TAG, "onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
                // The ad is shown as soon as it loads, with no separate show step.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e(TAG, "onAdFailedToLoad " + i);
                // Only errors other than no-fill and internal error fall back to the own ad; those
                // two leave nothing shown. Without an own ad, nothing goes back to Google.
                if (i != AdRequest.ERROR_CODE_NO_FILL && i != AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    showAZAInterstitial(false);
                }
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "onAdClosed");
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from these registered test devices receive test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("7FBAA94E6EC0DB940FD63DE7C12CDCE2")
                .addTestDevice("5EB68D8D5E95DEC3253DB4B5089622FE")
                .addTestDevice("F0752AEC69484A65F81E89BC1978E657")
                .addTestDevice("8F97C84B0822B07D2DC239A95B66B650");
        mInterstitialAd.loadAd(builder.build());
    }

    /**
     * googleFallback is false when Google has just failed, so the two fallbacks cannot call each
     * other without end.
     */
    private void showAZAInterstitial(boolean googleFallback) {
        AzaAdModel azaAdModel = AZAAdsCacheManager.getInstance().getInterstitial();
        if (azaAdModel == null) {
            if (googleFallback) showGoogleInterstitial();
        } else {
            AZAAdsAnalitycsManager.getInstance().addShowEvent(azaAdModel.id);
            // The view's context must be an Activity, or this cast throws ClassCastException.
            AZAInterstitialActivity.startInterstitialActivity((Activity) getContext(), azaAdModel);
        }
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    private void init() {

    }
}
