/*
 * Lets the user fill in a note for one day, given as a date string in the intent, and store it.
 * onCreate loads the stored note for that date and hands it, together with the fixed list of note
 * rows built by getNoteResuorces, to a RecyclerView adapter. The apply button saves the note, or
 * null when nothing is filled in, runs the period calculation and closes the screen. The adapter
 * reports note clicks back through NoteCallback, which scrolls the list to its end.
 */
package io.norverex.periodtracker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.adapter.AddNoteRecyclerAdapter;
import io.norverex.periodtracker.adapter.AddNoteSingleItem;
import io.norverex.periodtracker.adapter.IconSelectItem;
import io.norverex.periodtracker.api.callbacks.NoteCallback;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.utils.App;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PeriodCalculator;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class AddNoteActivity extends AppCompatActivity implements NoteCallback {

    public static final String DATE_KEY = "date_key";
    /**
     * Date string taken from the DATE_KEY extra; the same string loads the note, is shown in the
     * header and is the key for saving.
     */
    String selectedDate;

    /**
     * Replaced by a new list on every getNoteResuorces call; onNoteClick reads its size, so it
     * reflects the most recent build.
     */
    private static List<AddNoteSingleItem> addNoteSingleItemList = new ArrayList<>();

    RecyclerView addNoteRecycler;
    AddNoteRecyclerAdapter addNoteRecyclerAdapter;
    /**
     * onCreate replaces this initial object with the stored note for the date; the adapter gets
     * this same reference, and saveToRealm reads it.
     */
    AddNoteData addNoteData = new AddNoteData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        // getStringExtra returns null when the extra is absent, and that null then goes to
        // getDayNote and to the header.
        selectedDate = getIntent().getStringExtra(DATE_KEY);
        addNoteData = DatabaseManager.getDayNote(selectedDate);

        TextView date = findViewById(R.id.date);
        date.setText(selectedDate);

        // The activity is passed twice: once as the context and once as the NoteCallback, which
        // routes note clicks to onNoteClick.
        addNoteRecyclerAdapter = new AddNoteRecyclerAdapter(this, selectedDate, addNoteData, AddNoteActivity.getNoteResuorces(), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.scrollToPosition(0);

        addNoteRecycler = findViewById(R.id.addNoteRecycler);
        addNoteRecycler.setNestedScrollingEnabled(true);
        addNoteRecycler.setLayoutManager(layoutManager);
        addNoteRecycler.setHasFixedSize(false);
        addNoteRecycler.setAdapter(addNoteRecyclerAdapter);

    }

    /**
     * A note with nothing filled in is written as null instead of as an empty AddNoteData.
     */
    private void saveToRealm () {
        boolean noteIsEmpty = checkNoteIsEmpty();

        DatabaseManager.setDayNote(selectedDate, noteIsEmpty ? null : addNoteData);
    }

    /**
     * The five list fields count as empty when null or of size zero. Weight, sleep, water and the
     * note text count as empty only when null, so any non-null value, even zero or an empty
     * string, makes the note non-empty.
     */
    private boolean checkNoteIsEmpty() {
        return (addNoteData.getBlood() == null || addNoteData.getBlood().isEmpty())
                && (addNoteData.getSex() == null || addNoteData.getSex().isEmpty())
                && (addNoteData.getMood() == null || addNoteData.getMood().isEmpty())
                && (addNoteData.getDischarge() == null || addNoteData.getDischarge().isEmpty())
                && (addNoteData.getSymptoms() == null || addNoteData.getSymptoms().isEmpty())
                && addNoteData.getWeight() == null
                && addNoteData.getSleep() == null
                && addNoteData.getWater() == null
                && addNoteData.getNote() == null;
    }

    /**
     * Builds nine rows in display order: bleeding, weight, sleep, water, sex, mood, discharge,
     * symptoms and note. Labels come from App.getContext(), so no activity instance is needed.
     * Each call creates new item and icon lists and replaces the static list.
     */
    public static List<AddNoteSingleItem> getNoteResuorces() {
        addNoteSingleItemList = new ArrayList<>();

        RealmList<IconSelectItem> bleedingIcons = new RealmList<>();
        bleedingIcons.add(new IconSelectItem(R.drawable.spotting, App.getContext().getString(R.string.spotting)));
        bleedingIcons.add(new IconSelectItem(R.drawable.blood, App.getContext().getString(R.string.little)));
        bleedingIcons.add(new IconSelectItem(R.drawable.medium, App.getContext().getString(R.string.medium)));
        bleedingIcons.add(new IconSelectItem(R.drawable.heavly, App.getContext().getString(R.string.heavly)));
        bleedingIcons.add(new IconSelectItem(R.drawable.brown, App.getContext().getString(R.string.brown)));


        // Rows tagged "ico" are passed an icon list; each IconSelectItem pairs a drawable with its
        // localized label.
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.blood, App.getContext().getString(R.string.menstrual_bleeding), App.getContext().getString(R.string.this_parameter_is_available_only_on_period), "ico", bleedingIcons));

        // Numeric rows take a unit suffix that is used as written, then three integers: 48, 180,
        // 20 for weight, 8, 20, 0 for sleep and 2, 10, 0 for water.
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.weight, App.getContext().getString(R.string.weight), App.getContext().getString(R.string.add_today_weight), " kg", 48, 180, 20));
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.sleep, App.getContext().getString(R.string.sleep), App.getContext().getString(R.string.how_you_sleep), " godz.", 8, 20, 0));
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.water, App.getContext().getString(R.string.water), App.getContext().getString(R.string.how_many_water_you_drink_today), " L", 2, 10, 0));

        RealmList<IconSelectItem> sexIcons = new RealmList<>();
        sexIcons.add(new IconSelectItem(R.drawable.sex, App.getContext().getString(R.string.unprotected)));
        sexIcons.add(new IconSelectItem(R.drawable.protection, App.getContext().getString(R.string.with_protection)));
        sexIcons.add(new IconSelectItem(R.drawable.masturbation, App.getContext().getString(R.string.masturbation)));
        sexIcons.add(new IconSelectItem(R.drawable.urge, App.getContext().getString(R.string.urge)));
        sexIcons.add(new IconSelectItem(R.drawable.orgasm, App.getContext().getString(R.string.orgasm)));

        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.sex, App.getContext().getString(R.string.sex), App.getContext().getString(R.string.have_you_sex_today), "ico", sexIcons));

        RealmList<IconSelectItem> moodIcons = new RealmList<>();

        moodIcons.add(new IconSelectItem(R.drawable.mood, App.getContext().getString(R.string.calmy)));
        moodIcons.add(new IconSelectItem(R.drawable.happy, App.getContext().getString(R.string.happy)));
        moodIcons.add(new IconSelectItem(R.drawable.fun, App.getContext().getString(R.string.amused)));
        moodIcons.add(new IconSelectItem(R.drawable.unstabilemood, App.getContext().getString(R.string.mood_swings)));
        moodIcons.add(new IconSelectItem(R.drawable.tired, App.getContext().getString(R.string.tired)));
        moodIcons.add(new IconSelectItem(R.drawable.anxiety, App.getContext().getString(R.string.anxiety)));
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.mood, App.getContext().getString(R.string.mood), App.getContext().getString(R.string.what_is_you_mood_today), "ico", moodIcons));

        RealmList<IconSelectItem> dischargeIcons = new RealmList<>();
        dischargeIcons.add(new IconSelectItem(R.drawable.discharge, App.getContext().getString(R.string.dry)));
        dischargeIcons.add(new IconSelectItem(R.drawable.with_blood, App.getContext().getString(R.string.with_blood)));
        dischargeIcons.add(new IconSelectItem(R.drawable.sticky, App.getContext().getString(R.string.sticky)));
        dischargeIcons.add(new IconSelectItem(R.drawable.cream, App.getContext().getString(R.string.creamy)));
        dischargeIcons.add(new IconSelectItem(R.drawable.egg_white, App.getContext().getString(R.string.like_egg_white)));
        dischargeIcons.add(new IconSelectItem(R.drawable.twarozek, App.getContext().getString(R.string.like_cottage_cheese)));
        dischargeIcons.add(new IconSelectItem(R.drawable.like_water, App.getContext().getString(R.string.watery)));
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.discharge, App.getContext().getString(R.string.waginal_discharge), App.getContext().getString(R.string.today_syntopms), "ico", dischargeIcons));

        RealmList<IconSelectItem> symptomsIcons = new RealmList<>();
        symptomsIcons.add(new IconSelectItem(R.drawable.nausea, App.getContext().getString(R.string.nausea)));
        symptomsIcons.add(new IconSelectItem(R.drawable.diarrhea, App.getContext().getString(R.string.diarrhea)));
        symptomsIcons.add(new IconSelectItem(R.drawable.head_ache, App.getContext().getString(R.string.headache)));
        symptomsIcons.add(new IconSelectItem(R.drawable.muscle_pain, App.getContext().getString(R.string.muscle_pain)));
        symptomsIcons.add(new IconSelectItem(R.drawable.body_pain, App.getContext().getString(R.string.sore_body)));
        symptomsIcons.add(new IconSelectItem(R.drawable.tender_brest, App.getContext().getString(R.string.tender_breasts)));
        symptomsIcons.add(new IconSelectItem(R.drawable.acne, App.getContext().getString(R.string.acne)));
        symptomsIcons.add(new IconSelectItem(R.drawable.flatulence, App.getContext().getString(R.string.flatulence)));
        symptomsIcons.add(new IconSelectItem(R.drawable.whims, App.getContext().getString(R.string.whims)));
        symptomsIcons.add(new IconSelectItem(R.drawable.constipation, App.getContext().getString(R.string.constipation)));

        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.symptoms, App.getContext().getString(R.string.syntomps), App.getContext().getString(R.string.add_today_syntomps), "ico", symptomsIcons));
        // The note row has the "note" tag and no icon list; as the ninth row it sits at index 8.
        addNoteSingleItemList.add(new AddNoteSingleItem(R.drawable.note, App.getContext().getString(R.string.add_note), App.getContext().getString(R.string.note_syntomps), "note"));

        return addNoteSingleItemList;
    }

    /**
     * The note is written before doCalculation runs, so the calculation runs after the new data is
     * stored; finish comes last.
     */
    public void apllyOnClick(View view) {
        saveToRealm();
        PeriodCalculator.getInstance().doCalculation();
        finish();
    }

    public void closeOnClick(View view) {
        // Calls the superclass back handling directly, so nothing is saved.
        super.onBackPressed();
    }

    @Override
    public void onNoteClick() {
        // The list size is 9, one past the note row's index 8, so the list scrolls to its end,
        // where the note row is.
        addNoteRecycler.smoothScrollToPosition(addNoteSingleItemList.size());
    }
}
