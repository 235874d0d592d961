/*
 * Singleton that holds the campaign list given to setAds and rotates through it per ad type. Two
 * maps keep, for each type, the current campaign index and ad index; each index is created at 0
 * the first time it is read. getAd reads the pair, and getInterstitial searches for an ad and then
 * advances the pair. The class also keeps a map of user parameters that ad views write through
 * addUserParam.
 */
package io.norverex.periodtracker.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AZAAdsCacheManager {

    private static AZAAdsCacheManager mAdsCacheManager;

    /**
     * Null until setAds; setAds stores the caller's list reference.
     */
    private List<Campaign> mAds;
    private Map<String, Integer> mLastCampaignIndexDict = new HashMap<>();
    private Map<String, Integer> mLastAdIndexDict = new HashMap<>();

    /**
     * Keyed by parameter name; adding an existing key replaces its value.
     */
    private Map mUserParams = new HashMap<>();

    public static AZAAdsCacheManager getInstance() {
        if (mAdsCacheManager == null) {
            mAdsCacheManager = new AZAAdsCacheManager();
        }
        return mAdsCacheManager;
    }

    private AZAAdsCacheManager() {

    }

    /**
     * Reads both indexes before checking mAds, so their map entries exist even when there are no
     * ads. Returns null for a null or empty campaign list, a campaign with no ads, a missing or
     * empty list for the type, or an out-of-range index; the last case throws inside the try.
     */
    private AzaAdModel getAd(String type) {
        try {
            int campaignIndex = getCampaignIndex(type);
            int adIndex = getAdIndex(type);

            if (mAds == null) return null;
            if (mAds.size() == 0) return null;

            Campaign currentCampaign = mAds.get(campaignIndex);
            Map<String, List<AzaAdModel>> ads = currentCampaign.ads;

            if (ads.size() == 0) return null;

            List<AzaAdModel> typeAds = ads.get(type);
            if (typeAds == null) return null;
            if (typeAds.size() == 0) return null;

            AzaAdModel currentAd = typeAds.get(adIndex);

            return currentAd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a copy holding only type, id and content. A campaign without interstitials, or
     * indexes left beyond a shorter list from setAds, pass the turn to the next campaign at ad 0,
     * once round the list; the rotation then advances only when an ad was found.
     */
    public AzaAdModel getInterstitial() {
        try {
            AzaAdModel ad = getAd("interstitial");
            // Tries at most mAds.size() further campaigns, each starting at ad 0.
            for (int i = 0; ad == null && mAds != null && i < mAds.size(); i++) {
                increaseCampaignIndex("interstitial");
                mLastAdIndexDict.put("interstitial", 0);
                ad = getAd("interstitial");
            }
            if(ad == null ) return null;

            // The copy carries only type, id and content.
            AzaAdModel m = new AzaAdModel();
            m.type = ad.type;
            m.id = ad.id;
            m.content = ad.content;

            increaseAdIndex("interstitial");

            return m;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private int getCampaignIndex(String type) {
        if (!mLastCampaignIndexDict.containsKey(type)) {
            mLastCampaignIndexDict.put(type, 0); // zacznij od 0
            return 0;
        }
        return mLastCampaignIndexDict.get(type);
    }

    /**
     * Wraps around: with 3 campaigns, index 2 becomes 0. This needs mAds to be set and an entry
     * for the type to exist already, which getAd creates.
     */
    private void increaseCampaignIndex(String type) {
        int i = mLastCampaignIndexDict.get(type) + 1;
        if (i >= mAds.size()) i = 0;
        mLastCampaignIndexDict.put(type, i);
    }

    private int getAdIndex(String type) {
        if (!mLastAdIndexDict.containsKey(type)) {
            mLastAdIndexDict.put(type, 0); // zacznij od 0
            return 0;
        }
        return mLastAdIndexDict.get(type);
    }

    /**
     * Moves to the next ad, or to the next campaign at ad 0 when the list ends. Example: a
     * campaign with 2 interstitials at ad index 1 reaches 2 >= 2, so the campaign advances and the
     * ad index resets to 0.
     */
    private void increaseAdIndex(String type) {
        int adIndex = mLastAdIndexDict.get(type) + 1;
        List<AzaAdModel> ads = mAds.get(getCampaignIndex(type)).ads.get(type);
        if (ads.size() == 0) {
            increaseCampaignIndex(type);
            adIndex = 0;
        } else if (adIndex >= ads.size()) {
            increaseCampaignIndex(type);
            adIndex = 0;
        }
        mLastAdIndexDict.put(type, adIndex);
    }

    public void setAds(List<Campaign> ads) {
        this.mAds = ads;
    }

    public List<Campaign> getAds() {
        return mAds;
    }

    public void addUserParam(String key, Object value) {
        mUserParams.put(key, value);
    }

    public Map getUserParams() {
        return mUserParams;
    }
}
