/*
 * Realm model pairing a drawable resource id with a label; PickerIconsRecyclerAdapter reads both
 * to draw each selectable icon row.
 */
package io.norverex.periodtracker.adapter;

import io.realm.RealmObject;

public class IconSelectItem extends RealmObject {
    private  Integer drawableId;
    private String text;

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public IconSelectItem(){

    }
    public IconSelectItem(int res,String text) {
        this.drawableId=res;
        this.text=text;
    }

    public Integer getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(Integer drawableId) {
        this.drawableId = drawableId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
