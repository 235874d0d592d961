package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for Google Mobile Ads, which is not served here: it never has an ad to show. */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
