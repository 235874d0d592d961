/*
 * Common code, state and msg string fields, extended by AzaAds.
 */
package io.norverex.periodtracker.ads;

public class BaseModel {

    public String code;
    public String state;
    public String msg;

}
