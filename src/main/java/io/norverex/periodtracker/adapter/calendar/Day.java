package io.norverex.periodtracker.adapter.calendar;

/**
 * One calendar cell's date, as a "dd MM yyyy" string.
 */
public class Day {

    private String date;

    public Day(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
