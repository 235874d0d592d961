/*
 * One ad as carried through Gson, whose type decides which of content, imgUrl and backgroundColor
 * are shown.
 */
package io.norverex.periodtracker.ads;

public class AzaAdModel {

    public String id;
    public String type;
    public String status;
    public String text;
    public String content;
    public String imgUrl;
    public String videoUrl;
    public String backgroundColor;
    public AzaAdAction action;

}
