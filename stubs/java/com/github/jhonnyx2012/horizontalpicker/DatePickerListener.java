package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

/** Stand-in for the date picker library's listener: told each day that gets selected. */
public interface DatePickerListener {

    void onDateSelected(DateTime dateSelected);
}
