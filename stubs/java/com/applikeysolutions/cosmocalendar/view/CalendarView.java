/*
 * showMonth(0) redraws the whole grid after each tap and after a selection manager is set, so the
 * highlighting always follows the manager's current range; days are matched by year and day of
 * year.
 */
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.RangeSelectionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the calendar library's view: one month of days, Monday first, with buttons to the
 * previous and next months. A tap on a day goes to the selection manager; picked days are
 * highlighted.
 */
public class CalendarView extends LinearLayout {

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    private RangeSelectionManager selectionManager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(1));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        showMonth(0);
    }

    public void setSelectionManager(RangeSelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        showMonth(0);
    }

    public List<Day> getSelectedDays() {
        return selectionManager == null ? new ArrayList<>() : selectionManager.getSelectedDays();
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();
        List<String> picked = new ArrayList<>();
        for (Day day : getSelectedDays()) {
            picked.add(key(day.getCalendar()));
        }
        Calendar day = (Calendar) month.clone();
        // Calendar numbers Sunday 1 to Saturday 7, so this gives Monday 0 to Sunday 6 empty cells;
        // a month starting on Wednesday (4) gets (4 + 5) % 7 = 2.
        int blanks = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        LinearLayout week = null;
        for (int cell = 0; day.get(Calendar.MONTH) == month.get(Calendar.MONTH); cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                grid.addView(week);
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            week.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < blanks) {
                continue;
            }
            Day thisDay = new Day((Calendar) day.clone());
            view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (picked.contains(key(day))) {
                view.setBackgroundColor(Color.rgb(233, 30, 99));
                view.setTextColor(Color.WHITE);
            }
            view.setOnClickListener(v -> {
                if (selectionManager != null) {
                    selectionManager.toggleDay(thisDay);
                    showMonth(0);
                }
            });
            day.add(Calendar.DATE, 1);
        }
        while (week.getChildCount() < 7) {
            week.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static String key(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
    }
}
