/*
 * The setters only store values and return the picker for chaining; nothing shows until init
 * builds the row from today and the offset, and paint does nothing before that. Cell and number
 * colours are read again at each paint, header and weekday colours only at init.
 */
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Stand-in for the date picker library: one scrolling row of the days from today minus the offset
 * to today plus the offset, each with its weekday, under the selected month and year, and a Today
 * button. Tapping a day or Today, or setDate, selects that day, scrolls it to the middle of the
 * row and tells the listener.
 */
public class HorizontalPicker extends LinearLayout {

    private DatePickerListener listener;
    private int offset = 15;
    private int monthAndYearTextColor = Color.DKGRAY;
    private int dayOfWeekTextColor = Color.DKGRAY;
    private int todayDateBackgroundColor = Color.LTGRAY;
    private int unselectedDayTextColor = Color.DKGRAY;
    private int todayButtonTextColor = Color.BLACK;
    private int todayDateTextColor = Color.BLACK;
    private int dateSelectedColor = Color.DKGRAY;
    private int dateSelectedTextColor = Color.WHITE;
    private boolean showTodayButton;
    private final TextView monthAndYear;
    private final TextView todayButton;
    private final HorizontalScrollView scroll;
    private final LinearLayout days;
    private DateTime first;
    private DateTime selected;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        monthAndYear = new TextView(context);
        todayButton = new TextView(context);
        todayButton.setText("Today");
        todayButton.setPadding(24, 8, 24, 8);
        todayButton.setOnClickListener(v -> setDate(new DateTime()));
        header.addView(monthAndYear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(todayButton);
        addView(header);
        scroll = new HorizontalScrollView(context);
        days = new LinearLayout(context);
        scroll.addView(days);
        addView(scroll);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public HorizontalPicker setMonthAndYearTextColor(int color) {
        monthAndYearTextColor = color;
        return this;
    }

    public HorizontalPicker setDayOfWeekTextColor(int color) {
        dayOfWeekTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayDateBackgroundColor(int color) {
        todayDateBackgroundColor = color;
        return this;
    }

    public HorizontalPicker setUnselectedDayTextColor(int color) {
        unselectedDayTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayButtonTextColor(int color) {
        todayButtonTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayDateTextColor(int color) {
        todayDateTextColor = color;
        return this;
    }

    public HorizontalPicker setDateSelectedColor(int color) {
        dateSelectedColor = color;
        return this;
    }

    public HorizontalPicker setDateSelectedTextColor(int color) {
        dateSelectedTextColor = color;
        return this;
    }

    public HorizontalPicker showTodayButton(boolean show) {
        showTodayButton = show;
        return this;
    }

    public void init() {
        first = new DateTime().withTimeAtStartOfDay().minusDays(offset);
        selected = new DateTime().withTimeAtStartOfDay();
        monthAndYear.setTextColor(monthAndYearTextColor);
        todayButton.setTextColor(todayButtonTextColor);
        todayButton.setVisibility(showTodayButton ? VISIBLE : GONE);
        days.removeAllViews();
        // Builds 2 × offset + 1 days with today in the middle: offset 15 gives 31 cells.
        for (int i = 0; i <= 2 * offset; i++) {
            DateTime day = first.plusDays(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(20, 8, 20, 8);
            TextView weekday = new TextView(getContext());
            weekday.setText(day.dayOfWeek().getAsShortText());
            weekday.setTextColor(dayOfWeekTextColor);
            TextView number = new TextView(getContext());
            number.setText(String.valueOf(day.getDayOfMonth()));
            number.setTextSize(18);
            cell.addView(weekday);
            cell.addView(number);
            cell.setOnClickListener(v -> setDate(day));
            days.addView(cell);
        }
        paint();
    }

    public void setDate(DateTime date) {
        selected = date.withTimeAtStartOfDay();
        paint();
        if (listener != null) {
            listener.onDateSelected(selected);
        }
    }

    private void paint() {
        if (first == null) {
            return;
        }
        monthAndYear.setText(selected.monthOfYear().getAsText() + " " + selected.getYear());
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (int i = 0; i < days.getChildCount(); i++) {
            DateTime day = first.plusDays(i);
            LinearLayout cell = (LinearLayout) days.getChildAt(i);
            TextView number = (TextView) cell.getChildAt(1);
            if (day.equals(selected)) {
                cell.setBackgroundColor(dateSelectedColor);
                number.setTextColor(dateSelectedTextColor);
            } else if (day.equals(today)) {
                cell.setBackgroundColor(todayDateBackgroundColor);
                number.setTextColor(todayDateTextColor);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                number.setTextColor(unselectedDayTextColor);
            }
        }
        centreSelected();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            centreSelected();
        }
    }

    /** Scrolls the selected day to the middle of the row; onLayout repeats it once laid out. */
    private void centreSelected() {
        int index = first == null ? -1 : Days.daysBetween(first, selected).getDays();
        if (index >= 0 && index < days.getChildCount()) {
            View cell = days.getChildAt(index);
            // Takes the cell's centre minus half the scroll view's width; before layout the widths
            // are zero, so onLayout calls this again.
            scroll.scrollTo(cell.getLeft() + cell.getWidth() / 2 - scroll.getWidth() / 2, 0);
        }
    }
}
