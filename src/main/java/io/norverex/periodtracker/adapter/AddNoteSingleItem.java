/*
 * Holds the display data for one note row: title, subtitle, icon, unit, and either a picker range
 * with an initial value or a list of selectable icons.
 */
package io.norverex.periodtracker.adapter;

import io.realm.RealmList;

import java.util.List;

public class AddNoteSingleItem {

    private String title;
    private String subtitle;
    private Integer drawableId;
    private String unit;
    private Integer minValue;
    private Integer maxValue;
    private Integer initialValue;
    private List<IconSelectItem> drawableSet;

    public AddNoteSingleItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Integer getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(Integer drawableId) {
        this.drawableId = drawableId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public Integer getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Integer initialValue) {
        this.initialValue = initialValue;
    }

    /**
     * Returns null for rows built without an icon list, and the adapter then skips the nested icon
     * list.
     */
    public List<IconSelectItem> getDrawableSet() { return drawableSet; }

    /**
     * Takes a RealmList, which the List getter returns as is.
     */
    public void setDrawableSet(RealmList<IconSelectItem> drawableSet) {
        this.drawableSet = drawableSet;
    }


    /**
     * Picker row. The arguments come in the order initial, max, min, which differs from the order
     * of the fields they fill.
     */
    public AddNoteSingleItem(int drawableId, String title, String subtitle, String unit, Integer initialValue, Integer maxValue, Integer minValue) {
        this.drawableId = drawableId;
        this.title = title;
        this.subtitle = subtitle;
        this.unit = unit;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.initialValue = initialValue;
    }

    /**
     * Icon row; the range and initial value fields stay null.
     */
    public AddNoteSingleItem(int drawableId, String title, String subtitle, String unit, RealmList<IconSelectItem> iconsList) {
        this.drawableId = drawableId;
        this.title = title;
        this.subtitle = subtitle;
        this.unit = unit;
        this.drawableSet = iconsList;
    }

    /**
     * Row with neither a range nor icons, so getMinValue, getMaxValue, getInitialValue and
     * getDrawableSet all return null.
     */
    public AddNoteSingleItem(int drawableId, String title, String subtitle, String unit) {
        this.drawableId = drawableId;
        this.title = title;
        this.subtitle = subtitle;
        this.unit = unit;
    }
}
