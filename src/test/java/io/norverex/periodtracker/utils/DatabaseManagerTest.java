/*
 * Pins how DatabaseManager stores data in the default Realm: saving a whole day, reading and
 * clearing its note, editing single note fields by date string, creating the user once, and
 * counting a note's entries. Each test writes through DatabaseManager, then checks the result by
 * reading it back or by querying the Realm directly.
 */
package io.norverex.periodtracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.norverex.periodtracker.AppTestBase;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.Arrays;

import org.junit.Test;

/** The storage rules the screens rest on. */
public class DatabaseManagerTest extends AppTestBase {

    @Test
    public void setDayCopiesEveryFlagAndTheNote() {
        // Every flag is set to true so that a field setDay skipped would not read back as true.
        DayRealm edited = new DayRealm();
        edited.setDate("05 03 2026");
        edited.setMensesDay(true);
        edited.setFirstMensesDay(true);
        edited.setLastMensesDay(true);
        edited.setOvulation(true);
        edited.setAfterToday(true);
        edited.setIsFertile(DayRealm.LOW_RISK);
        AddNoteData note = new AddNoteData();
        note.setNote("headache");
        edited.setNote(note);
        DatabaseManager.setDay(edited);

        DayRealm stored = DatabaseManager.getDay("05 03 2026");
        assertTrue(stored.isMensesDay() && stored.isFirstMensesDay() && stored.isLastMensesDay());
        assertTrue(stored.isOvulation() && stored.isAfterToday());
        assertEquals(DayRealm.LOW_RISK, stored.getIsFertile());
        assertEquals("headache", stored.getNote().getNote());
        // The stored note is a different object from the one passed in, so setDay keeps a copy of
        // the note rather than the caller's instance.
        assertNotSame(note, stored.getNote());
        // Only one day record exists after setDay and getDay on the same date, so getDay found the
        // saved day instead of creating a second one.
        assertEquals(1, Realm.getDefaultInstance().where(DayRealm.class).findAll().size());
    }

    @Test
    public void dayNoteIsDetachedAndNullClearsIt() {
        AddNoteData note = new AddNoteData();
        note.getSex().add(1);
        DatabaseManager.setDayNote("06 03 2026", note);
        // getDayNote returns a copy: adding 2 to its sex list leaves the stored list as [1].
        AddNoteData copy = DatabaseManager.getDayNote("06 03 2026");
        copy.getSex().add(2);
        assertEquals(Arrays.asList(1), DatabaseManager.getDayNote("06 03 2026").getSex());

        // Passing null removes the note from the day record, yet getDayNote still returns a note
        // object, empty with a count of zero, instead of null.
        DatabaseManager.setDayNote("06 03 2026", null);
        assertNull(DatabaseManager.getDay("06 03 2026").getNote());
        assertEquals(0, DatabaseManager.getDayNote("06 03 2026").getCount());
    }

    @Test
    public void noteChangesByDateAreStored() {
        AddNoteData note = new AddNoteData();
        // Each of the five lists starts with the single entry 1, so the remove calls below have
        // something to take away.
        for (RealmList<Integer> list : Arrays.asList(note.getBlood(), note.getSex(), note.getMood(), note.getDischarge(), note.getSymptoms())) {
            list.add(1);
        }
        DatabaseManager.setDayNote("07 03 2026", note);
        DatabaseManager.setNote("07 03 2026", "tired");
        DatabaseManager.setWeight("07 03 2026", 60);
        DatabaseManager.setSleep("07 03 2026", 8);
        DatabaseManager.setWater("07 03 2026", 2f);
        DatabaseManager.removeBlood("07 03 2026", 1);
        DatabaseManager.removeSex("07 03 2026", 1);
        DatabaseManager.removeMood("07 03 2026", 1);
        DatabaseManager.removeDischarge("07 03 2026", 1);
        DatabaseManager.removeSymptoms("07 03 2026", 1);

        AddNoteData stored = DatabaseManager.getDayNote("07 03 2026");
        assertEquals("tired", stored.getNote());
        assertEquals(60, (int) DatabaseManager.getWeight("07 03 2026"));
        assertEquals(8, (int) DatabaseManager.getSleep("07 03 2026"));
        assertEquals(2f, DatabaseManager.getWater("07 03 2026"), 0);
        // The removes empty all five lists, so the four entries left are the note text, weight,
        // sleep and water, hence a count of 4.
        assertEquals(4, stored.getCount());
    }

    @Test
    public void userIsCreatedOnceWithDefaultsFilledIn() {
        UserRealm user = DatabaseManager.getUser();
        // A second getUser returns the very same object and the query finds one record, so the
        // user is created on the first call and reused after that.
        assertSame(user, DatabaseManager.getUser());
        assertEquals(1, Realm.getDefaultInstance().where(UserRealm.class).findAll().size());

        UserRealm data = DatabaseManager.getUserData();
        data.setAvPeriodDays(30f);
        // Only the average period length is changed before setUser; the asserts after it show the
        // other fields keep their defaults of 5 luteal days, weight 50 and height 165.
        DatabaseManager.setUser(data);
        UserRealm stored = DatabaseManager.getUser();
        assertEquals(30f, stored.getAvPeriodDays(), 0);
        assertEquals(5f, stored.getAvLutealDays(), 0);
        assertEquals(50, (int) stored.getWeight());
        assertEquals(165, (int) stored.getHeight());
    }

    @Test
    public void noteCountsEveryFilledEntry() {
        AddNoteData note = new AddNoteData();
        // Both blood entries count, including the value 0, and the empty note string counts as
        // filled too: 2 for blood, 1 for weight and 1 for the note give 4.
        note.getBlood().add(0);
        note.getBlood().add(3);
        note.setWeight(60);
        note.setNote("");
        assertEquals(4, note.getCount());
    }
}
