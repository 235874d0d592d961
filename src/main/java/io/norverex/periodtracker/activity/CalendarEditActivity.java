/*
 * Shows seven months of days, from three months back to three months ahead, and lets the user mark
 * days, then saves those marks and recalculates predictions. onCreate builds Month and Day
 * objects, calls DatabaseManager.setDay for each date string, and fills a shared view pool with
 * month and day holders before the list is scrolled. The adapter reports each tapped day through
 * daySelected, which appends to dayList. Save writes every collected day, runs the calculation and
 * closes the screen after a short delay.
 */
package io.norverex.periodtracker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.adapter.calendar.CalendarEditRecyclerAdapter;
import io.norverex.periodtracker.adapter.calendar.Day;
import io.norverex.periodtracker.adapter.calendar.Month;
import io.norverex.periodtracker.api.callbacks.DaySelectedCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PeriodCalculator;
import io.norverex.periodtracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarEditActivity extends AppCompatActivity implements View.OnClickListener, DaySelectedCallback {
    CalendarEditRecyclerAdapter calendarRecyclerAdapter;
    RecyclerView.RecycledViewPool viewPool;

    /**
     * Collects days in the order daySelected reports them; a day tapped twice is added twice, and
     * save passes both entries to setDay.
     */
    List<DayRealm> dayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_edit);

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");

        // Called before any Month is created.
        Month.init();

        List<Month> monthsList = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        // Starting three months back and building seven months puts the current month at list
        // index 3.
        calendar.add(Calendar.MONTH, -3);

        int dayCount = 0;
        for (int a = 0; a < 7; a++) {
            Month month = new Month();
            // The inner loop advances one day per iteration, so it leaves the calendar on the
            // first of the next month, and this line keeps each month starting on day 1.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            month.setMonthIndex(calendar.get(Calendar.MONTH));
            month.setFirstDayOfWeekIndex(Utils.dayOfWeekStartFromMonday(calendar));

            List<Day> days = new ArrayList<>();
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Only the three months after the current one (a = 4, 5, 6) are counted; if the
            // current month is January in a non-leap year, dayCount = 28 + 31 + 30 = 89.
            if (a > 3) dayCount += maxDay;
            for (int i = 0; i < maxDay; i++) {
                // Produces zero-padded "dd MM yyyy" strings, the same form
                // ChoseFromCalendarActivity builds for its date keys.
                String dateString = simpleDateFormat.format(calendar.getTime());
                days.add(new Day(dateString ));
                DatabaseManager.setDay(dateString);

                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            month.setDays(days);
            monthsList.add(month);
        }

        RecyclerView calendarRecycler = findViewById(R.id.calendarRecycler);

        // view type 99 = day cell, 88 = month
        viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(99, dayCount);
        // Eight month slots match the eight month holders created by the loop below, one more than
        // the seven months shown.
        viewPool.setMaxRecycledViews(88, 8);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        calendarRecyclerAdapter = new CalendarEditRecyclerAdapter(this, monthsList, viewPool, this);

        calendarRecycler.setNestedScrollingEnabled(false);
        calendarRecycler.setLayoutManager(layoutManager);
        calendarRecycler.setHasFixedSize(true);
        calendarRecycler.setAdapter(calendarRecyclerAdapter);
        calendarRecycler.setRecycledViewPool(viewPool);

        for (int a = 0; a < 8; a++) {
            CalendarEditRecyclerAdapter.CalendarEditRecyclerViewHolder viewHolder = calendarRecyclerAdapter.createViewHolder(calendarRecycler, 88);

            viewPool.putRecycledView(viewHolder);
        }

        // For each counted day, a new month holder is built only to reach its inner days adapter
        // and days RecyclerView, and one day holder (type 99) made from them goes into the pool;
        // the month holder itself is not pooled.
        for (int a = 0; a < dayCount; a++) {
            CalendarEditRecyclerAdapter.CalendarEditRecyclerViewHolder viewHolder = calendarRecyclerAdapter.createViewHolder(calendarRecycler, 88);
            RecyclerView.ViewHolder dayRecyclerViewHolder = viewHolder.daysRecyclerAdapter.createViewHolder(viewHolder.daysRecycler, 99);
            viewPool.putRecycledView(dayRecyclerViewHolder);
        }

        // Index 3 is the current month, given the three-month start offset.
        calendarRecycler.scrollToPosition(3);
    }

    /**
     * Shows the progress bar, writes the collected days and recalculates, all on the calling
     * thread before the delayed step.
     */
    public void saveOnClick() {
        View progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        save();
        PeriodCalculator.getInstance().doCalculation();

        // After 200 ms the progress bar is hidden and the status and done views are set, and
        // finish is called in the same callback.
        new Handler().postDelayed(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.status_text)).setText(getString(R.string.prediction_updated));
            findViewById(R.id.done).setVisibility(View.VISIBLE);
            finish();
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button :
                onBackPressed();
                break;
            case R.id.save_button :
                saveOnClick();
                break;
        }
    }

    private void save() {
        for (DayRealm d : dayList) {
            DatabaseManager.setDay(d);
        }
    }

    @Override
    public void daySelected(DayRealm dayRealm) {
        dayList.add(dayRealm);
    }
}
