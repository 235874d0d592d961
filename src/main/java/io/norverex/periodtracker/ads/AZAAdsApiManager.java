/*
 * Singleton front for fetching ad campaigns. getAdsWithParams reports a null list at once, and
 * onError falls back to campaign JSON saved under the "ads" key. The constructor stores a new
 * OkHttpClient in a static field each time an instance is created.
 */
package io.norverex.periodtracker.ads;

import android.content.Context;

import com.google.gson.Gson;

import io.norverex.periodtracker.utils.Utils;

import java.util.List;

import okhttp3.OkHttpClient;

public class AZAAdsApiManager {

    private static final String BASE_URL = "https://adserver.example/";

    private static AZAAdsApiManager mAdsApiManager;

    private static OkHttpClient mClient;

    public static AZAAdsApiManager getInstance() {
        if (mAdsApiManager == null) {
            mAdsApiManager = new AZAAdsApiManager();
        }
        return mAdsApiManager;
    }

    private AZAAdsApiManager() {
        mClient = new OkHttpClient();
    }

    /**
     * The listener is called synchronously with null, before this method returns; callers must
     * handle a null campaign list.
     */
    public void getAdsWithParams(Context context, GetAdsWithParamsListener listener) {
        listener.onAds(null);
    }

    /**
     * The saved string is parsed with Gson as AzaAds, and data.campaigns is passed on. Missing
     * data or any exception during parsing ends in listener.onError(). A null listener is skipped
     * in every branch.
     */
    void onError(Context context, GetAdsWithParamsListener listener) {
        try {
            String ads = Utils.getSavedString(context, "ads");
            if (ads == null) {
                if (listener != null) listener.onError();
            } else if (listener != null) {
                listener.onAds(new Gson().fromJson(ads, AzaAds.class).data.campaigns);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onError();
        }

    }

    public interface GetAdsWithParamsListener {
        void onAds(List<Campaign> ads);

        void onError();
    }
}
