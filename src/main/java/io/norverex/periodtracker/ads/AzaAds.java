/*
 * Wraps a campaign list under data, alongside BaseModel's code, state and msg.
 */
package io.norverex.periodtracker.ads;

import java.util.List;

public class AzaAds extends BaseModel {

    public CampaignsContainer data;

    public class CampaignsContainer {
        public List<Campaign> campaigns;
    }

}
