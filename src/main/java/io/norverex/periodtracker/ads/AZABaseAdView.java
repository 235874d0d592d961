/*
 * Abstract RelativeLayout base for ad views; subclasses supply refreshAd. User parameters go into
 * the AZAAdsCacheManager singleton, so every ad view shares them. The API-refresh variant stores
 * the parameter and then asks AZAAdsApiManager for ads.
 */
package io.norverex.periodtracker.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

abstract class AZABaseAdView extends RelativeLayout {

    protected abstract void refreshAd();

    /**
     * <p>Dodaj/zamien parametr uzytkownika.</p>
     */
    public void addUserParams(String key, Object value) {
        AZAAdsCacheManager.getInstance().addUserParam(key, value);
    }

    /**
     * <p>Dodaj/zamien parametr uzytkownika i odswiez reklamy z API.</p>
     */
    public void addUserParamsWithApiRefresh(String key, Object value) {
        addUserParams(key, value);
        // Both listener callbacks are empty, so the result is neither cached nor shown here, and
        // refreshAd is not called.
        AZAAdsApiManager.getInstance().getAdsWithParams(getContext(), new AZAAdsApiManager.GetAdsWithParamsListener() {
            @Override
            public void onAds(List<Campaign> ads) {

            }

            @Override
            public void onError() {

            }
        });
    }

    public AZABaseAdView(Context context) {
        super(context);
    }

    public AZABaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AZABaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
