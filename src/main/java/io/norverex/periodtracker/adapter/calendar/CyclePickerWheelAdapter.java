/*
 * Feeds a list of strings to a wheel picker, with indices 0 to size-1.
 */
package io.norverex.periodtracker.adapter.calendar;

import com.super_rabbit.wheel_picker.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class CyclePickerWheelAdapter implements WheelAdapter {

    private List<String> days = new ArrayList<>();

    /**
     * Public flag not read or changed in this class.
     */
    public Boolean itsBeforeFirstSpin = true;

    public void setDays(List<String> days) {
        this.days = days;
    }

    @Override
    public int getMaxIndex() {
        return days.size()-1;
    }

    @Override
    public String getValue(int i) {
        return days.get(i);
    }

    @Override
    public int getMinIndex() {
        return 0;
    }

    @Override
    public int getPosition(String s) {
        // Always 0, whatever string is passed.
        return 0;
    }

    @Override
    public String getTextWithMaximumLength() {
        // Two-character sample of the longest value.
        return "xx";
    }
}
