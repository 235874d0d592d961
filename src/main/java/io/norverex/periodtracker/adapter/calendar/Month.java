/*
 * Holds one calendar month for DaysRecyclerAdapter: its Day list, the number of blank cells before
 * day 1, and a month index. A static list of localized month names is shared by all instances and
 * is only filled when init runs.
 */
package io.norverex.periodtracker.adapter.calendar;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.utils.App;

import java.util.ArrayList;
import java.util.List;

public class Month {
    /**
     * Empty until init is called. Index 0 is January and index 11 is December, because of the
     * order in which init adds them.
     */
    public static List<String> monthsNames = new ArrayList<>();
    private int monthIndex;

    /**
     * Clears the list first, so calling init again, for example after a locale change, replaces
     * the names instead of duplicating them.
     */
    public static void init() {
        monthsNames.clear();
        monthsNames.add(App.getContext().getString(R.string.january));
        monthsNames.add(App.getContext().getString(R.string.february));
        monthsNames.add(App.getContext().getString(R.string.march));
        monthsNames.add(App.getContext().getString(R.string.april));
        monthsNames.add(App.getContext().getString(R.string.may));
        monthsNames.add(App.getContext().getString(R.string.june));
        monthsNames.add(App.getContext().getString(R.string.july));
        monthsNames.add(App.getContext().getString(R.string.august));
        monthsNames.add(App.getContext().getString(R.string.september));
        monthsNames.add(App.getContext().getString(R.string.october));
        monthsNames.add(App.getContext().getString(R.string.november));
        monthsNames.add(App.getContext().getString(R.string.december));
    }

    /**
     * Stays null until it is set; DaysRecyclerAdapter.setList unboxes it into an int.
     */
    private Integer firstDayOfWeekIndex;
    private List<Day> days = new ArrayList<>();

    public Integer getFirstDayOfWeekIndex() {
        return firstDayOfWeekIndex;
    }

    public void setFirstDayOfWeekIndex(Integer firstDayOfWeekIndex) {
        this.firstDayOfWeekIndex = firstDayOfWeekIndex;
    }

    public List<Day> getDays() {
        return days;
    }

    public void setDays(List<Day> days) {
        this.days = days;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }
}
