/*
 * Gives subclass activities an interstitial ad that is shown on every second call to
 * increaseInterstitialCounter. The ad view is looked up once in onResume, so each subclass layout
 * needs a view with id azaInterstitialView; without it findViewById returns null and setAdId
 * throws.
 */
package io.norverex.periodtracker.activity;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.ads.AZABaseActivity;
import io.norverex.periodtracker.ads.AZAInterstitial;

public abstract class BaseActivity extends AZABaseActivity {

    private AZAInterstitial mInterstitialAd;

    private int mInterstitialCounter = 0;
    private static final int sInterstitial_Counter_Max_Value = 2;

    @Override
    protected void onResume() {
        super.onResume();

        if (mInterstitialAd == null) {
            mInterstitialAd = findViewById(R.id.azaInterstitialView);
            mInterstitialAd.setAdId(getString(R.string.ad_interstitial_main_id));
        }
    }

    protected void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        }
    }

    protected void increaseInterstitialCounter() {
        mInterstitialCounter++;
        // With a maximum of 2, calls 1, 2, 3, 4 leave the counter at 1, 0, 1, 0, and the ad is
        // shown on calls 2 and 4.
        if (mInterstitialCounter >= sInterstitial_Counter_Max_Value) {
            mInterstitialCounter = 0;
            showInterstitial();
        }
    }
}
