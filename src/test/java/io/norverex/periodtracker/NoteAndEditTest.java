/*
 * Drives the day-note screen and the period edit screen under Robolectric and checks what reaches
 * the database. The note tests open AddNoteActivity for a date, expand a row of its recycler by a
 * tap and tick icons in that row's nested recycler. They then press Apply or Close and read the
 * note back through DatabaseManager, usually after restart() so the check sees stored data rather
 * than screen state. The edit tests find a day's cell by its month's position, tap it, save or
 * cancel, then check the menses flags and PeriodCalculator's prediction. Every test starts from
 * onboarded(2).
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.activity.AddNoteActivity;
import io.norverex.periodtracker.activity.CalendarEditActivity;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PeriodCalculator;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A day's note, and editing the period days. */
public class NoteAndEditTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * test reads them; the date extra is the string day(n) gives, and the screen echoes it in
     * R.id.date.
     */
    private static AddNoteActivity openNote(String date) {
        Intent intent = new Intent().putExtra(AddNoteActivity.DATE_KEY, date);
        return Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
    }

    /** The row of the note screen at the given position, expanded by a tap. */
    private static View expand(AddNoteActivity note, int position) {
        RecyclerView rows = note.findViewById(R.id.addNoteRecycler);
        // A RecyclerView only binds holders for positions on screen, so the row is scrolled in
        // first; otherwise findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(position);
        idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Expanding changes the row's height and may rebind it to another view, so the row is
        // scrolled in again and its holder fetched afresh instead of reusing the one clicked.
        rows.scrollToPosition(position);
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View icon(View row, int index) {
        // The same scroll-then-fetch step as for the rows, applied to the icon list nested inside
        // an expanded row.
        RecyclerView icons = row.findViewById(R.id.iconRecycler);
        icons.scrollToPosition(index);
        idle();
        return icons.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void appliedNoteIsStoredAndClosedNoteIsNot() throws Exception {
        onboarded(2);
        AddNoteActivity note = openNote(day(0));
        assertEquals(day(0), ((TextView) note.findViewById(R.id.date)).getText().toString());
        // Row 0, icon 0 is the blood entry; the stored blood list later reads [0], so the icon's
        // index is the value stored.
        icon(expand(note, 0), 0).performClick();
        View weight = expand(note, 1);
        type(weight.findViewById(R.id.pickerView), 62);
        assertEquals("62 kg", ((TextView) weight.findViewById(R.id.pickedValue)).getText().toString());
        // In row 7, the fourth icon (index 3) is labelled "Muscle pain" and is stored as symptom
        // 3, which again shows that icons are stored by index.
        View symptoms = expand(note, 7);
        assertEquals("Muscle pain", ((TextView) icon(symptoms, 3).findViewById(R.id.text)).getText().toString());
        icon(symptoms, 3).performClick();
        OnboardingTest.clickText(note, "Apply");
        assertTrue(note.isFinishing());

        // After the restart only stored data remains, so these checks prove that Apply wrote all
        // three values.
        restart();
        AddNoteData stored = DatabaseManager.getDayNote(day(0));
        assertEquals(Arrays.asList(0), stored.getBlood());
        assertEquals(Arrays.asList(3), stored.getSymptoms());
        assertEquals(62, (int) stored.getWeight());

        AddNoteActivity discarded = openNote(day(0));
        // Ticking icon 1 and then pressing Close leaves the stored blood list at [0], so Close
        // writes nothing.
        icon(expand(discarded, 0), 1).performClick();
        OnboardingTest.clickText(discarded, "Close");
        assertTrue(discarded.isFinishing());
        assertEquals(Arrays.asList(0), DatabaseManager.getDayNote(day(0)).getBlood());
    }

    @Test
    public void untickingRemovesEveryEqualValueAndAnEmptyNoteIsStoredAsNone() {
        onboarded(2);
        // The stored blood list holds 2 twice. The screen shows icon 2 as ticked, and a single tap
        // removes both copies. A note with nothing left is stored as no note (getNote() is null),
        // not as an empty one.
        AddNoteData twice = new AddNoteData();
        twice.getBlood().add(2);
        twice.getBlood().add(2);
        DatabaseManager.setDayNote(day(0), twice);
        AddNoteActivity note = openNote(day(0));
        View blood = icon(expand(note, 0), 2);
        assertEquals(View.VISIBLE, blood.findViewById(R.id.check).getVisibility());
        blood.performClick();
        OnboardingTest.clickText(note, "Apply");
        assertNull(DatabaseManager.getDay(day(0)).getNote());
    }

    /** The cell of a day in the edit screen's months, which start three months back. */
    private static View editCell(CalendarEditActivity edit, int fromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, fromToday);
        // Position 0 is the month three months back, so the target's position is 3 plus its month
        // distance from today. Counting months as year*12+month keeps the distance right across a
        // year end: from December, a date in January is 1, giving position 4.
        int position = 3 + (date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH))
                - (Calendar.getInstance().get(Calendar.YEAR) * 12 + Calendar.getInstance().get(Calendar.MONTH));
        RecyclerView months = edit.findViewById(R.id.calendarRecycler);
        months.scrollToPosition(position);
        idle();
        View month = months.getLayoutManager().findViewByPosition(position);
        // The day-of-month number is found as text inside that month's view, and its parent is
        // taken as the tappable cell; findText returns the first shown match.
        return (View) OnboardingTest.findText(month, String.valueOf(date.get(Calendar.DAY_OF_MONTH))).getParent();
    }

    @Test
    public void savedPeriodStartMovesThePrediction() throws Exception {
        onboarded(2);
        // After onboarded(2), the next period is predicted 26 days after day(0).
        assertEquals(26, PeriodCalculator.getInstance().daysToNextMenses(day(0)));
        AddNoteData note = new AddNoteData();
        note.setNote("cramps");
        // A note is stored on day 5 before editing, so the final checks can show that marking the
        // day keeps the note.
        DatabaseManager.setDayNote(day(5), note);
        CalendarEditActivity edit = start(CalendarEditActivity.class);
        editCell(edit, 5).performClick();
        edit.findViewById(R.id.save_button).performClick();
        // Main-looper time is advanced 200 ms so that work posted with a delay after Save runs
        // before the status text and finishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Prediction updated", ((TextView) edit.findViewById(R.id.status_text)).getText().toString());
        assertTrue(edit.isFinishing());
        // With day 5 saved as a period start, the prediction counted from day(0) drops from 26 to
        // 5.
        assertEquals(5, PeriodCalculator.getInstance().daysToNextMenses(day(0)));

        restart();
        assertTrue(DatabaseManager.getDay(day(5)).isMensesDay());
        assertEquals("cramps", DatabaseManager.getDayNote(day(5)).getNote());
    }

    @Test
    public void cancelledEditStoresNothing() {
        onboarded(2);
        CalendarEditActivity edit = start(CalendarEditActivity.class);
        // Day 0 is a menses day after onboarding; tapping its cell and then Cancel must leave day
        // 0 marked and day 5 unmarked.
        editCell(edit, 0).performClick();
        edit.findViewById(R.id.cancel_button).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(DatabaseManager.getDay(day(0)).isMensesDay());
        assertFalse(DatabaseManager.getDay(day(5)).isMensesDay());
    }
}
