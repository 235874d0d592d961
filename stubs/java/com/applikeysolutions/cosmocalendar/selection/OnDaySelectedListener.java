package com.applikeysolutions.cosmocalendar.selection;

/** Stand-in for the calendar library's selection listener: called at each selection. */
public interface OnDaySelectedListener {

    void onDaySelected();
}
