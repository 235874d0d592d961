/*
 * Checks the main screen with a prediction left as onboarding leaves it: a 28-day cycle and a
 * 5-day period that began two days ago. The tests cover the three pages and their tabs, the
 * interstitial requests counted through log lines, the today page's date picker, and the calendar
 * grid with its day details. They also check that notes stored while the screen is paused show up
 * after pause and resume through the kept controller. Clicks are followed by idle so that work
 * posted to the main looper has run before the views are read.
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.norverex.periodtracker.activity.AddNoteActivity;
import io.norverex.periodtracker.activity.CalendarEditActivity;
import io.norverex.periodtracker.activity.HelpActivity;
import io.norverex.periodtracker.activity.MainActivity;
import io.norverex.periodtracker.adapter.calendar.CalendarRecyclerAdapter;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PeriodCalculator;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's pages, the today and calendar pages, and the activity helpers. */
public class MainScreenTest extends AppTestBase {

    /**
     * Kept so the tests can pause and resume the screen after storing a note.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openMain() {
        // The period began two days ago, so today is its third day.
        onboarded(2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static int adRequests() {
        int requests = 0;
        // Each request is counted by the load-failure line that this interstitial logs under its
        // tag in these tests.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AZAInterstitial")) {
            requests += item.msg.startsWith("onAdFailedToLoad") ? 1 : 0;
        }
        return requests;
    }

    @Test
    public void tabsPageBackAndRequestAnInterstitialEverySecondChange() {
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager opens on page 1, the today page; the calendar is page 0 and the profile is
        // page 2.
        assertEquals(1, pager.getCurrentItem());

        main.findViewById(R.id.calendar).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // The chosen tab is shown at full alpha and the others at half.
        assertEquals(1f, main.findViewById(R.id.calendar_button).getAlpha(), 0);
        assertEquals(0.5f, main.findViewById(R.id.add_text).getAlpha(), 0);
        assertEquals(0, adRequests());

        main.findViewById(R.id.profile).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, main.findViewById(R.id.profile_text).getAlpha(), 0);
        // The first page change requested no ad and the second requested one: a request on every
        // second change.
        assertEquals(1, adRequests());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        idle();
        // Back on a page other than today returns to today; a further back on today finishes the
        // activity.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, main.findViewById(R.id.add_button).getAlpha(), 0);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void todayPageShowsTheDayAndFollowsThePicker() {
        MainActivity main = openMain();
        assertEquals(day(0), text(main, R.id.current_data));
        assertEquals("Period", text(main, R.id.period_will_start_in));
        // Period start two days ago plus today gives day 3.
        assertEquals("3 day", text(main, R.id.you_period_will_start_in));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_note_period_container).getVisibility());

        // Ten days on: no period, 16 days to the next one, which starts 28 days after this one.
        ViewGroup days = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.datePicker)).getChildAt(1)).getChildAt(0);
        // The test takes index 30 of the picker's day row to be today, so index 40 is ten days on.
        // The next start is -2 + 28 = day 26, and 26 - 10 = 16 days to go.
        days.getChildAt(30 + 10).performClick();
        assertEquals(day(10), text(main, R.id.current_data));
        assertEquals("Period will start", text(main, R.id.period_will_start_in));
        assertEquals("in 16 days", text(main, R.id.you_period_will_start_in));

        main.findViewById(R.id.add_symptoms2).performClick();
        Intent addNote = shadowOf(main).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), addNote.getComponent().getClassName());
        // The note screen gets the date picked in the picker, not today.
        assertEquals(day(10), addNote.getStringExtra(AddNoteActivity.DATE_KEY));
        main.findViewById(R.id.note_period).performClick();
        assertEquals(CalendarEditActivity.class.getName(), nextStarted(main));

        // Coming back from the note screen, which stores the note and recalculates, shows it.
        AddNoteData note = new AddNoteData();
        // One mood entry and a weight are expected to show as two items in the symptoms list.
        note.getMood().add(1);
        note.setWeight(60);
        DatabaseManager.setDayNote(day(10), note);
        PeriodCalculator.getInstance().doCalculation();
        // The note was written behind the screen's back; the test expects pause and resume to make
        // the page read it again.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.note_period_container).getVisibility());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.syntomps_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void calendarPageShowsMonthsAndTheTappedDay() {
        MainActivity main = openMain();
        main.findViewById(R.id.calendar).performClick();
        idle();
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        // The month names are the English ones, which the test environment's locale gives.
        assertEquals(months[Calendar.getInstance().get(Calendar.MONTH)], text(main, R.id.month_name));

        // The first day of this period is marked in the grid; tapping it shows it below.
        Calendar periodStart = Calendar.getInstance();
        periodStart.add(Calendar.DATE, -2);
        RecyclerView monthsView = main.findViewById(R.id.calendarRecycler);
        // The current month is taken to sit at position 12 with the one before it at 11, so a
        // period start that falls in last month is looked up at 11.
        int month = periodStart.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 12 : 11;
        View cell = dayCell(monthsView, month, periodStart.get(Calendar.DAY_OF_MONTH));
        // The red background marks a period day in the grid.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.red_background).getVisibility());
        cell.performClick();
        assertEquals(day(-2), text(main, R.id.date));

        main.findViewById(R.id.add_note).performClick();
        assertEquals(day(-2), shadowOf(main).getNextStartedActivity().getStringExtra(AddNoteActivity.DATE_KEY));
        main.findViewById(R.id.editperiod).performClick();
        assertEquals(CalendarEditActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.details).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(main));
        HelpActivity help = start(HelpActivity.class);
        OnboardingTest.clickText(help, "Close");
        // The help screen's Close finishes it.
        assertTrue(help.isFinishing());

        // A note stored meanwhile shows in the grid and under it once the main screen resumes.
        AddNoteData note = new AddNoteData();
        note.setNote("cramps");
        DatabaseManager.setDayNote(day(-2), note);
        controller.pause().resume();
        idle();
        cell = dayCell(monthsView, month, periodStart.get(Calendar.DAY_OF_MONTH));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.notatka).getVisibility());
        // The icon list for the tapped day sits beside the grid, under the grid's parent.
        RecyclerView icons = ((View) monthsView.getParent()).findViewById(R.id.syntomps_recycler);
        // A note with only text gives one icon.
        assertEquals(1, icons.getAdapter().getItemCount());
    }

    @Test
    public void calendarCellShownBlankAfterADayReportsNothing() {
        MainActivity main = openMain();
        main.findViewById(R.id.calendar).performClick();
        idle();
        RecyclerView monthsView = main.findViewById(R.id.calendarRecycler);
        CalendarRecyclerAdapter adapter = (CalendarRecyclerAdapter) monthsView.getAdapter();
        int mondayFirst = 0;
        int blankFirst = 0;
        // Among positions 0 to 10, the last month whose first day has offset 0 and the last one
        // with a positive offset are kept.
        for (int i = 0; i < 11; i++) {
            int offset = adapter.getMonthList().get(i).getFirstDayOfWeekIndex();
            mondayFirst = offset == 0 ? i : mondayFirst;
            blankFirst = offset > 0 ? i : blankFirst;
        }
        RecyclerView.ViewHolder month = monthsView.findViewHolderForAdapterPosition(12);
        // The same holder is bound first to a month with no leading blanks, then to one with
        // leading blanks. The test relies on position 7 holding a day after the first binding and
        // a blank after the second.
        adapter.onBindViewHolder((CalendarRecyclerAdapter.CalendarRecyclerViewHolder) month, mondayFirst);
        idle();
        adapter.onBindViewHolder((CalendarRecyclerAdapter.CalendarRecyclerViewHolder) month, blankFirst);
        idle();
        String shown = text(main, R.id.date);
        RecyclerView days = month.itemView.findViewById(R.id.day_recycler);
        days.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.container).performClick();
        // Tapping a cell that was rebound as blank must leave the shown date unchanged.
        assertEquals(shown, text(main, R.id.date));
    }

    @Test
    public void activityHelpersShowToastAlertAndLoader() {
        MainActivity main = openMain();
        main.showToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        main.beginAsyncOperation();
        idle();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Ending the operation dismisses the same loader dialog that beginning it showed.
        main.endAsyncOperation();
        idle();
        assertFalse(loader.isShowing());

        // The keyboard helpers are only checked not to throw, including with a null argument.
        main.hideKeyboard();
        main.closeKeyboard(null);
    }

    /** The cell of a day of the month shown at the given position of the calendar. */
    private static View dayCell(RecyclerView months, int position, int dayOfMonth) {
        // Scrolling and idling lays out the month, since findViewByPosition finds only views that
        // are laid out.
        months.scrollToPosition(position);
        idle();
        View month = months.getLayoutManager().findViewByPosition(position);
        View number = OnboardingTest.findText(month, String.valueOf(dayOfMonth));
        // The day number's parent is the whole cell, which carries the click and the markers.
        return (View) number.getParent();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
