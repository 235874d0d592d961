/*
 * A campaign id with its ads, grouped in lists under string keys.
 */
package io.norverex.periodtracker.ads;

import java.util.List;
import java.util.Map;

public class Campaign {

    public Map<String, List<AzaAdModel>> ads;
    public long id;

}
