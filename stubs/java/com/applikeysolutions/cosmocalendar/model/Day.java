package com.applikeysolutions.cosmocalendar.model;

import java.util.Calendar;

/** Stand-in for the calendar library's day: one date of the month grid. */
public class Day {

    private final Calendar calendar;

    public Day(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
