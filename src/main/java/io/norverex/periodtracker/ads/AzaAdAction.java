/*
 * Holds the URL an ad's action points to.
 */
package io.norverex.periodtracker.ads;

public class AzaAdAction {

    public String actionUrl;

}
