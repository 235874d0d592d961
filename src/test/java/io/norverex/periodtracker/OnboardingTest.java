/*
 * Runs the first-start flow. The "first time" button of RestoreProfileActivity opens
 * ChoseFromCalendarActivity, where the last period is picked. PickerCycleActivity then asks for
 * cycle length, period length and age in turn, with one wheel and one Next button shared by all
 * steps. The tests read DayRealm, CalendarRealm and user data straight from Realm and
 * DatabaseManager, and call restart() to prove the values were stored. The static helpers wheel,
 * clickText and findText locate views by position or visible text and are used by other test
 * classes too.
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.norverex.periodtracker.activity.ChoseFromCalendarActivity;
import io.norverex.periodtracker.activity.FakeCalculationActivity;
import io.norverex.periodtracker.activity.PickerCycleActivity;
import io.norverex.periodtracker.activity.RestoreProfileActivity;
import io.norverex.periodtracker.realm_models.CalendarRealm;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The last period on the calendar, then the cycle wizard, as a first start runs them. */
public class OnboardingTest extends AppTestBase {

    /**
     * Uses the same "dd MM yyyy" pattern as the dates stored in DayRealm, so a formatted Calendar
     * compares equal to getDate().
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd MM yyyy");

    private ChoseFromCalendarActivity openCalendar() throws Exception {
        RestoreProfileActivity restore = start(RestoreProfileActivity.class);
        clickText(restore, "I am here for the first time");
        // The cast holds because the "first time" button is expected to start the calendar screen
        // directly.
        return (ChoseFromCalendarActivity) follow(restore);
    }

    @Test
    public void rangePickedOnCalendarStoresItsFirstDay() throws Exception {
        ChoseFromCalendarActivity calendar = openCalendar();
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.next_button).getVisibility());
        // Tapping 2 and then 4 picks a range of days in the shown month; findText takes the first
        // shown view whose whole text matches.
        clickText(calendar.findViewById(R.id.calendarView), "2");
        clickText(calendar.findViewById(R.id.calendarView), "4");
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.next_button).getVisibility());
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.dont_rmember_button).getVisibility());

        calendar.findViewById(R.id.next_button).performClick();

        // The expected date is the 2nd of the current month, built from now, because the calendar
        // opens on the current month.
        Calendar second = Calendar.getInstance();
        second.set(Calendar.DAY_OF_MONTH, 2);
        List<DayRealm> days = Realm.getDefaultInstance().where(DayRealm.class).findAll();
        // A three-day range still stores just one DayRealm, for its first day, flagged as both
        // first and menses day.
        assertEquals(1, days.size());
        assertEquals(FORMAT.format(second.getTime()), days.get(0).getDate());
        assertTrue(days.get(0).isFirstMensesDay() && days.get(0).isMensesDay());
        assertEquals(PickerCycleActivity.class.getName(), nextStarted(calendar));
    }

    @Test
    public void dontRememberStoresTodayAndBackAsksToLeave() throws Exception {
        ChoseFromCalendarActivity calendar = openCalendar();
        calendar.findViewById(R.id.dont_rmember_button).performClick();
        DayRealm today = Realm.getDefaultInstance().where(DayRealm.class).findFirst();
        assertEquals(FORMAT.format(new Date()), today.getDate());

        // Back on the calendar shows a leave dialog instead of finishing; only its positive button
        // finishes the activity.
        calendar.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void wizardStoresCycleMensesAndEndsOnboarding() throws Exception {
        ChoseFromCalendarActivity calendar = openCalendar();
        calendar.findViewById(R.id.dont_rmember_button).performClick();
        // "Don't remember" on the calendar moves straight on to the wizard, so that started
        // activity is followed.
        PickerCycleActivity wizard = (PickerCycleActivity) follow(calendar);
        View next = wizard.findViewById(R.id.next_button);

        // Cycle: one step down from "select" shows 27.
        assertEquals(View.GONE, next.getVisibility());
        wheel(wizard, 0).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(27f, DatabaseManager.getUserData().getAvPeriodDays(), 0);

        // Menses: "don't remember" stores 5 days, the first day and the four after it.
        wizard.findViewById(R.id.dont_remember_button).performClick();
        assertEquals(5f, DatabaseManager.getUserData().getAvMensesDays(), 0);
        List<DayRealm> days = Realm.getDefaultInstance().where(DayRealm.class).findAll();
        assertEquals(5, days.size());
        for (DayRealm day : days) {
            assertTrue(day.isMensesDay());
        }

        // Age is mandatory: Next stays dimmed and does nothing until the wheel moves.
        assertEquals(0.2f, next.getAlpha(), 0.001);
        next.performClick();
        // A null next start shows that the dimmed Next starts nothing; it does not merely look
        // disabled.
        assertNull(nextStarted(wizard));
        // Row 2 is below the current value, and one step down on the age wheel gives 18.
        wheel(wizard, 2).performClick();
        assertEquals(1f, next.getAlpha(), 0.001);
        next.performClick();
        assertEquals(18, (int) DatabaseManager.getUserData().getUserAge());

        assertFalse(PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).itsFirstStart());
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(wizard));
        // Both onboarding screens finish, so Back from the calculation screen cannot return to
        // them.
        assertTrue(wizard.isFinishing() && calendar.isFinishing());

        restart();
        assertEquals(27f, DatabaseManager.getUserData().getAvPeriodDays(), 0);
        assertEquals(5, Realm.getDefaultInstance().where(DayRealm.class).findAll().size());
    }

    @Test
    public void backStepsBackThroughTheWizardAndARedoneStepGoesOn() throws Exception {
        ChoseFromCalendarActivity calendar = openCalendar();
        calendar.findViewById(R.id.dont_rmember_button).performClick();
        PickerCycleActivity wizard = (PickerCycleActivity) follow(calendar);
        View dontRemember = wizard.findViewById(R.id.dont_remember_button);
        // The first tap answers the cycle step and the second answers the period step, leaving the
        // wizard on the age step.
        dontRemember.performClick();
        dontRemember.performClick();
        TextView title = wizard.findViewById(R.id.title);
        wizard.onBackPressed();
        assertEquals("How long is your period?", title.getText().toString());

        // The period step redone updates the days it stored and goes on to the age.
        dontRemember.performClick();
        // The redone period step leaves five DayRealm and five CalendarRealm rows, so it replaces
        // the earlier days instead of adding more.
        assertEquals(5, Realm.getDefaultInstance().where(DayRealm.class).findAll().size());
        assertEquals(5, Realm.getDefaultInstance().where(CalendarRealm.class).findAll().size());
        assertEquals("How old are you?", title.getText().toString());
        wizard.onBackPressed();
        // Two Backs go from the age step to the cycle step, where the progress text reads "02/",
        // and the cycle answered by "don't remember" stays at 28.
        wizard.onBackPressed();
        assertEquals("How long is your cycle?", title.getText().toString());
        assertEquals("02/", ((TextView) wizard.findViewById(R.id.progresTextView)).getText().toString());
        UserRealm user = DatabaseManager.getUserData();
        assertEquals(28f, user.getAvPeriodDays(), 0);
    }

    /** The wheel's row above (0) or below (2) its current value. */
    static View wheel(Activity activity, int row) {
        // The wheel's children are its visible rows in order, so a tap on the child above or below
        // moves the value one step.
        return ((ViewGroup) activity.findViewById(R.id.pickerView)).getChildAt(row);
    }

    static void clickText(Activity activity, String text) {
        // The search starts at the decor view, so views outside the content layout are covered
        // too.
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View view = findText(root, text);
        // The assertion fails with the missing text in its message, which is clearer than a
        // NullPointerException from the click.
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /**
     * A depth-first search in child order, where the first match wins. A view matches only if its
     * whole text equals the given text and isShown() is true, so views that are hidden or under a
     * hidden parent are skipped. Returns null when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
