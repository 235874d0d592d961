/*
 * Lazily created singleton whose show-event and click-event methods accept an ad id and do nothing
 * with it.
 */
package io.norverex.periodtracker.ads;

public class AZAAdsAnalitycsManager {

    private static AZAAdsAnalitycsManager mAdsAnalitycsManager;

    public static AZAAdsAnalitycsManager getInstance() {
        if (mAdsAnalitycsManager == null) {
            mAdsAnalitycsManager = new AZAAdsAnalitycsManager();
        }
        return mAdsAnalitycsManager;
    }

    private AZAAdsAnalitycsManager() {
    }

    public void addShowEvent(String id) {
    }

    public void addClickEvent(String id) {
    }

}
