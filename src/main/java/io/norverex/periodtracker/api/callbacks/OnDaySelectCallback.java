/*
 * Callback that receives a clicked day's date as a string, and CalendarFragment implements it.
 */
package io.norverex.periodtracker.api.callbacks;

public interface OnDaySelectCallback {

    void onDayClick(String date);

}
