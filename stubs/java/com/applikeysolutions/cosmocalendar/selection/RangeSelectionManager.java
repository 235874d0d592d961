package com.applikeysolutions.cosmocalendar.selection;

import com.applikeysolutions.cosmocalendar.model.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the calendar library's range selection: a first tap starts a range, a second ends
 * it, and the next tap starts a new one.
 */
public class RangeSelectionManager {

    private final OnDaySelectedListener listener;
    private Calendar start;
    private Calendar end;

    public RangeSelectionManager(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    public void toggleDay(Day day) {
        Calendar picked = day.getCalendar();
        if (start == null || end != null) {
            start = picked;
            end = null;
        } else if (picked.before(start)) {
            end = start;
            start = picked;
        } else {
            end = picked;
        }
        listener.onDaySelected();
    }

    /** Each day of the range in date order; the start alone while only it is picked. */
    public List<Day> getSelectedDays() {
        List<Day> days = new ArrayList<>();
        if (start == null) {
            return days;
        }
        Calendar last = end == null ? start : end;
        for (Calendar c = (Calendar) start.clone(); !c.after(last); c.add(Calendar.DATE, 1)) {
            days.add(new Day((Calendar) c.clone()));
        }
        return days;
    }
}
