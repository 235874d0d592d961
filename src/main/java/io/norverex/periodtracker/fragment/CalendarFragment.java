/*
 * Shows a horizontally snapping calendar of 60 months together with the details of one selected
 * day. onCreateView builds every Month and its Day list up front, feeds them to
 * CalendarRecyclerAdapter, and keeps the month title in step with whichever month snaps into
 * place. The selected day is held in today: it starts as the current date and each tap replaces it
 * through onDayClick. It drives the pregnancy chance text, the date label, the note symptom grid
 * and the date passed to AddNoteActivity. refreshCalendar expects onCreateView to have run first.
 */
package io.norverex.periodtracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.activity.AddNoteActivity;
import io.norverex.periodtracker.activity.CalendarEditActivity;
import io.norverex.periodtracker.activity.HelpActivity;
import io.norverex.periodtracker.adapter.SyntompsInMainActivityRecyclerAdapter;
import io.norverex.periodtracker.adapter.calendar.CalendarRecyclerAdapter;
import io.norverex.periodtracker.adapter.calendar.Day;
import io.norverex.periodtracker.adapter.calendar.Month;
import io.norverex.periodtracker.api.callbacks.OnDaySelectCallback;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.PeriodCalculator;
import io.norverex.periodtracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarFragment extends Fragment implements OnDaySelectCallback, View.OnClickListener {

    public CalendarRecyclerAdapter calendarRecyclerAdapter;

    TextView pregnancyChance;

    RecyclerView syntompsRecycler;

    /**
     * The selected day, read from PeriodCalculator. getIsFertile must return non-null, because
     * equals is called on it.
     */
    DayRealm today;

    RecyclerView.RecycledViewPool viewPool;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the calendar so that changes made while another activity was in front appear.
        if (calendarRecyclerAdapter != null) {
            calendarRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calendar, container, false);
        RecyclerView calendarRecycler = root.findViewById(R.id.calendarRecycler);
        viewPool = new RecyclerView.RecycledViewPool();
        // The pool keeps up to 120 recycled views of view type 99, and the same pool is handed to
        // the adapter below.
        viewPool.setMaxRecycledViews(99,120);
        calendarRecycler.setRecycledViewPool(viewPool);
        calendarRecyclerAdapter = new CalendarRecyclerAdapter(getActivity(), this, viewPool);

        syntompsRecycler = root.findViewById(R.id.syntomps_recycler);

        // months start one year back; index 12 is the current month
        Calendar myCalendar = new GregorianCalendar();
        myCalendar.add(Calendar.YEAR, -1);
        // Each Day's date string uses this pattern: a two-digit day, a two-digit month and a
        // four-digit year, separated by spaces.
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        // Called before any Month is built or Month.monthsNames is read.
        Month.init();

        // Sixty months in all: twelve before the current month, the current month at index 12, and
        // 47 after it.
        for (int i = 0; i < 60; i++) {
            Month month = new Month();
            // Only the first pass needs this, because subtracting a year kept today's day of the
            // month. After each inner loop the calendar already sits on the 1st of the next month.
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            month.setMonthIndex(myCalendar.get(Calendar.MONTH));
            month.setFirstDayOfWeekIndex(Utils.dayOfWeekStartFromMonday(myCalendar));

            List<Day> days = new ArrayList<>();
            // getActualMaximum gives the real month length. For a leap-year February it returns
            // 29, so the loop adds 29 days and ends on the 1st of March.
            int monthLength = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int k = 0; k < monthLength; k++) {
                String date = format.format(myCalendar.getTime());
                Day day = new Day(date);
                days.add(day);
                myCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            month.setDays(days);
            calendarRecyclerAdapter.addRow(month);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Position 12 brings the current month into view first.
        layoutManager.scrollToPosition(12);

        root.findViewById(R.id.add_note).setOnClickListener(this);
        root.findViewById(R.id.editperiod).setOnClickListener(this);
        root.findViewById(R.id.details).setOnClickListener(this);

        final TextView monthName = root.findViewById(R.id.month_name);
        // The title is set here because the scroll listener only updates it when a scroll comes to
        // rest.
        int firstSnappedMonthsIndex = calendarRecyclerAdapter.getMonthList().get(12).getMonthIndex();
        monthName.setText(Month.monthsNames.get(firstSnappedMonthsIndex));

        calendarRecycler.setNestedScrollingEnabled(false);
        calendarRecycler.setLayoutManager(layoutManager);
        calendarRecycler.setHasFixedSize(true);
        calendarRecycler.setAdapter(calendarRecyclerAdapter);

        final SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(calendarRecycler);
        calendarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    // The adapter position is used directly as the index into getMonthList.
                    int position = layoutManager.getPosition(snapView);
                    int snappedMonthsIndex = calendarRecyclerAdapter.getMonthList().get(position).getMonthIndex();
                    monthName.setText(Month.monthsNames.get(snappedMonthsIndex));
                }
            }
        });

        pregnancyChance = root.findViewById(R.id.pregnacy_chance);

        // refresh layout
        PeriodCalculator calculator = PeriodCalculator.getInstance();
        today = calculator.getDayFromDate(Calendar.getInstance().getTime());
        // The three checks are independent, so a value that matches none of them leaves the text
        // unchanged.
        if (today.getIsFertile().equals(DayRealm.NO_RISK))
            pregnancyChance.setText(getString(R.string.infertile_days));
        if (today.getIsFertile().equals(DayRealm.LOW_RISK))
            pregnancyChance.setText(getString(R.string.low_chance_of_pregnacy));
        if (today.getIsFertile().equals(DayRealm.DONT_EVEN_TRY))
            pregnancyChance.setText(getString(R.string.hi_chance_of_pregnacy));
        ((TextView) root.findViewById(R.id.date)).setText(today.getDate());
        refreshNoteRecyclerAfterDayChange();

        return root;
    }

    @Override
    public void onDayClick(String date) {
        PeriodCalculator calculator;
        calculator = PeriodCalculator.getInstance();
        // Replaces the selected day, so the note button and refreshCalendar now use the tapped
        // date. The date label below is found through the activity, so the fragment must be
        // attached when a day is tapped.
        today = calculator.getDayFromString(date);
        ((TextView) getActivity().findViewById(R.id.date)).setText(date);
        if (today.getIsFertile().equals(DayRealm.NO_RISK))
            pregnancyChance.setText(getString(R.string.infertile_days));
        if (today.getIsFertile().equals(DayRealm.LOW_RISK))
            pregnancyChance.setText(getString(R.string.low_chance_of_pregnacy));
        if (today.getIsFertile().equals(DayRealm.DONT_EVEN_TRY))
            pregnancyChance.setText(getString(R.string.hi_chance_of_pregnacy));
        refreshNoteRecyclerAfterDayChange();
    }

    private void refreshNoteRecyclerAfterDayChange() {
        AddNoteData dummyDataForNullNote = new AddNoteData();
        // An empty AddNoteData is used for a day without a note, so the adapter never receives
        // null.
        AddNoteData addNoteData = today.getNote() != null ? today.getNote() : dummyDataForNullNote;
        // A new adapter and layout manager are built on every change instead of updating the old
        // ones.
        SyntompsInMainActivityRecyclerAdapter syntompsInMainActivityRecyclerAdapter = new SyntompsInMainActivityRecyclerAdapter(getContext(), addNoteData);
        // The grid has seven columns per row.
        LinearLayoutManager manager = new GridLayoutManager(getContext(), 7);
        syntompsRecycler.setLayoutManager(manager);
        syntompsRecycler.setHasFixedSize(false);
        syntompsRecycler.setAdapter(syntompsInMainActivityRecyclerAdapter);
    }

    public void refreshCalendar() {
        calendarRecyclerAdapter.notifyDataSetChanged();
        // The selected day's details are read again from the recalculated day, as a tap does.
        onDayClick(today.getDate());
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.add_note:
                Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                // Passes the selected day, not necessarily the current date.
                intent.putExtra(AddNoteActivity.DATE_KEY, today.getDate());
                startActivity(intent);
                break;
            case R.id.editperiod:
                startActivity(new Intent(getActivity(), CalendarEditActivity.class));
                break;
            case R.id.details:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }
}
