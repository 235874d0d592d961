/*
 * Drives a list of note rows for one date and picks one of three row layouts by position: a number
 * picker for positions 1 to 3, a text note at 8, and a horizontal icon list for position 0 and the
 * rest. Picker rows start from the value DatabaseManager holds for the date, or else the item's
 * initial value, and every edit goes into the shared addNoteData rather than the database. At most
 * one row is expanded at a time, tracked by mExpandedPosition. A tap toggles it and rebinds every
 * row through notifyDataSetChanged.
 */
package io.norverex.periodtracker.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.callbacks.NoteCallback;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.utils.DatabaseManager;

import java.util.List;

public class AddNoteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddNoteSingleItem> addNoteSingleItemList;
    /**
     * Position of the one expanded row, or -1 when all rows are collapsed.
     */
    private int mExpandedPosition = -1;

    /**
     * Collects the edits of every row; this adapter writes to it but never saves it.
     */
    AddNoteData addNoteData;
    String date;
    boolean isKeyboardShow = false;

    /**
     * Called each time the text note row is tapped.
     */
    private NoteCallback noteCallback;

    public AddNoteRecyclerAdapter(Context context, String date, AddNoteData addNoteData, List<AddNoteSingleItem> addNoteSingleItemList, NoteCallback noteCallback) {
        this.context = context;
        this.date = date;
        this.addNoteData = addNoteData;
        this.addNoteSingleItemList = addNoteSingleItemList;
        this.noteCallback = noteCallback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a picker row, 2 is the text note, and anything else is an icons row;
        // getItemViewType decides which.
        if (viewType == 0) {
            View itemPickerView = LayoutInflater.from(context)
                    .inflate(R.layout.add_note_recycler_picker_single_item, parent, false);
            return new AddNotePickerRecyclerViewHolder(itemPickerView);
        }
       else
       if (viewType == 2){
            View itemPickerView = LayoutInflater.from(context)
                    .inflate(R.layout.add_note_recycler_text_note_single_item, parent, false);
            return new AddNoteTextNoteViewHolder(itemPickerView);
        }
       else{
            View itemIcons = LayoutInflater.from(context)
                    .inflate(R.layout.add_note_recycler_icons_single_item, parent, false);
            return new AddNoteIconsRecyclerViewHolder(itemIcons);
       }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) {

            AddNoteTextNoteViewHolder addNoteTextNoteViewHolder = (AddNoteTextNoteViewHolder) holder;

            addNoteTextNoteViewHolder.title.setText(addNoteSingleItemList.get(position).getTitle());
            addNoteTextNoteViewHolder.description.setText(addNoteSingleItemList.get(position).getSubtitle());
            addNoteTextNoteViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(addNoteSingleItemList.get(position).getDrawableId()));

            // isExpanded is captured at bind time, so the click below toggles relative to that
            // state. The rebind after notifyDataSetChanged refreshes it.
            final boolean isExpanded = position == mExpandedPosition;
            addNoteTextNoteViewHolder.textNote.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // The note is reloaded from addNoteData on every bind.
            addNoteTextNoteViewHolder.textNote.setText(addNoteData.getNote());

            addNoteTextNoteViewHolder.itemView.setActivated(isExpanded);

            // Edits go into addNoteData. An empty note is stored as null rather than an empty
            // string. The watcher of an earlier bind, kept in the tag, is removed first.
            addNoteTextNoteViewHolder.textNote.removeTextChangedListener((TextWatcher) addNoteTextNoteViewHolder.textNote.getTag());
            TextWatcher noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        addNoteData.setNote(s.toString());
                    } else {
                        addNoteData.setNote(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            addNoteTextNoteViewHolder.textNote.setTag(noteWatcher);
            addNoteTextNoteViewHolder.textNote.addTextChangedListener(noteWatcher);

            addNoteTextNoteViewHolder.itemView.setOnClickListener(v -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                // Only expanding focuses the note and shows the keyboard; collapsing does not
                // touch the keyboard.
                if (!isExpanded) {
                    addNoteTextNoteViewHolder.textNote.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }

                // Tapping the expanded row collapses it, and tapping any other row makes that row
                // the only expanded one.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyDataSetChanged();

                // The callback fires on both expand and collapse.
                noteCallback.onNoteClick();
            });
        }

        if (holder.getItemViewType() == 0) {
            AddNotePickerRecyclerViewHolder addNotePickerRecyclerViewHolder = (AddNotePickerRecyclerViewHolder) holder;

            addNotePickerRecyclerViewHolder.title.setText(addNoteSingleItemList.get(position).getTitle());
            addNotePickerRecyclerViewHolder.description.setText(addNoteSingleItemList.get(position).getSubtitle());
            addNotePickerRecyclerViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(addNoteSingleItemList.get(position).getDrawableId()));

            final boolean isExpanded = position == mExpandedPosition;
            // The picker and its value label are both hidden while the row is collapsed.
            addNotePickerRecyclerViewHolder.wheelPicker.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            addNotePickerRecyclerViewHolder.pickedValue.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            addNotePickerRecyclerViewHolder.itemView.setActivated(isExpanded);

            // The label shows the stored value or the item's initial value with a unit fixed by
            // position; see getInitialValueString.
            addNotePickerRecyclerViewHolder.pickedValue.setText(getInitialValueString(position));
            // The range comes from the item, while the value is set only for positions 1, 2 and 3.
            addNotePickerRecyclerViewHolder.wheelPicker.setMaxValue(addNoteSingleItemList.get(position).getMaxValue());
            addNotePickerRecyclerViewHolder.wheelPicker.setMinValue(addNoteSingleItemList.get(position).getMinValue());

            // Positions 1, 2 and 3 map to weight, sleep and water for this date. Water is stored
            // as a float and rounded for the integer picker.
            if (position == 1) {
                if (DatabaseManager.getWeight(date) == null)
                    addNotePickerRecyclerViewHolder.wheelPicker.setValue(getInitialValue(position));
                else addNotePickerRecyclerViewHolder.wheelPicker.setValue(DatabaseManager.getWeight(date));
            } else if (position == 2) {
                Integer value = DatabaseManager.getSleep(date);
                if (value == null) {
                    addNotePickerRecyclerViewHolder.wheelPicker.setValue(getInitialValue(position));
                } else {
                    addNotePickerRecyclerViewHolder.wheelPicker.setValue(value);
                }
            } else if (position == 3) {
                if (DatabaseManager.getWater(date) == null) {
                    addNotePickerRecyclerViewHolder.wheelPicker.setValue(getInitialValue(position));
                } else {
                    addNotePickerRecyclerViewHolder.wheelPicker.setValue(Math.round(DatabaseManager.getWater(date)));
                }
            }

            // A change relabels the row with the item's own unit and records the value in
            // addNoteData, with water passed back as a float.
            addNotePickerRecyclerViewHolder.wheelPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {

                addNotePickerRecyclerViewHolder.pickedValue.setText(newVal + addNoteSingleItemList.get(position).getUnit());

                if (position == 1) {
                    addNoteData.setWeight(newVal);
                } else if (position == 2) {
                    addNoteData.setSleep(newVal);
                } else if (position == 3) {
                    addNoteData.setWater((float) newVal);
                }
            });

            addNotePickerRecyclerViewHolder.itemView.setOnClickListener(v -> {
                mExpandedPosition = isExpanded ? -1 : position;
                notifyDataSetChanged();
            });
        }
        if (holder.getItemViewType() == 1) {
            AddNoteIconsRecyclerViewHolder addNoteIconsRecyclerViewHolder = (AddNoteIconsRecyclerViewHolder) holder;

            addNoteIconsRecyclerViewHolder.title.setText(addNoteSingleItemList.get(position).getTitle());
            addNoteIconsRecyclerViewHolder.description.setText(addNoteSingleItemList.get(position).getSubtitle());
            addNoteIconsRecyclerViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(addNoteSingleItemList.get(position).getDrawableId()));

            final boolean isExpanded = position == mExpandedPosition;
            addNoteIconsRecyclerViewHolder.iconRecycler.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // The row icon is hidden while its icon list is shown.
            addNoteIconsRecyclerViewHolder.imageView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

            // A new icon adapter is built on every bind for rows that have a drawable set. It gets
            // the date, addNoteData and the row position as its id.
            if(addNoteSingleItemList.get(position).getDrawableSet()!=null) {

                PickerIconsRecyclerAdapter pickerIconsRecyclerAdapter = new PickerIconsRecyclerAdapter(context, date, addNoteData);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                addNoteIconsRecyclerViewHolder.iconRecycler.setLayoutManager(linearLayoutManager);
                addNoteIconsRecyclerViewHolder.iconRecycler.setHasFixedSize(false);
                pickerIconsRecyclerAdapter.setList(addNoteSingleItemList.get(position).getDrawableSet());
                pickerIconsRecyclerAdapter.setId(position);
                addNoteIconsRecyclerViewHolder.iconRecycler.setAdapter(pickerIconsRecyclerAdapter);

            }

                addNoteIconsRecyclerViewHolder.itemView.setOnClickListener(v -> {
                    mExpandedPosition = isExpanded ? -1 : position;
                    notifyDataSetChanged();
                });

        }

    }

    /**
     * Returns the picked-value label: the stored value for the date when there is one, else the
     * item's initial value, followed by a unit fixed per position (kg, h, L). With no stored sleep
     * and an initial value of 8, position 2 gives "8 h". Other positions get the bare initial
     * value.
     */
    private String getInitialValueString(int position) {
        String returnString = String.valueOf(addNoteSingleItemList.get(position).getInitialValue());

        switch (position) {
            case 1:
                returnString = DatabaseManager.getWeight(date) == null ? returnString : DatabaseManager.getWeight(date) + "";
                returnString += " kg";
                break;
            case 2:
                returnString = DatabaseManager.getSleep(date) == null ? returnString : DatabaseManager.getSleep(date) + "";
                returnString += " h";
                break;
            case 3:
                returnString = DatabaseManager.getWater(date) == null ? returnString : Math.round(DatabaseManager.getWater(date)) + "";
                returnString += " L";
                break;
        }
        return returnString;
    }

    /**
     * Chooses the stored value by matching the item's unit text rather than its position. An item
     * whose unit matches none of the three cases keeps its initial value, and water is rounded to
     * the nearest whole number.
     */
    private Integer getInitialValue(int position) {
        Integer returnInt = addNoteSingleItemList.get(position).getInitialValue();

        switch (addNoteSingleItemList.get(position).getUnit()) {
            case " kg":
                returnInt = DatabaseManager.getWeight(date) == null ? returnInt : DatabaseManager.getWeight(date);
                break;
            case " godz.":
                returnInt = DatabaseManager.getSleep(date) == null ? returnInt : DatabaseManager.getSleep(date);
                break;
            case " L":
                returnInt = DatabaseManager.getWater(date) == null ? returnInt : Math.round(DatabaseManager.getWater(date));
                break;
        }

        return returnInt;
    }

    @Override
    public int getItemCount() {
        return addNoteSingleItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 8)
            return 2;
        else if (position == 0 || position>3)
            return 1;
        else
            return  0;
    }

    /**
     * Views of a picker row.
     */
    public class AddNotePickerRecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView description;
        TextView pickedValue;
        MaterialNumberPicker wheelPicker;

        public AddNotePickerRecyclerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            wheelPicker = itemView.findViewById(R.id.pickerView);
            pickedValue = itemView.findViewById(R.id.pickedValue);

        }
    }

    /**
     * Views of an icons row; iconRecycler holds the horizontal icon list.
     */
    public class AddNoteIconsRecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView description;
        RecyclerView iconRecycler;

        public AddNoteIconsRecyclerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            iconRecycler = itemView.findViewById(R.id.iconRecycler);

        }
    }

    /**
     * Views of the text note row; textNote is the editable field.
     */
    public class AddNoteTextNoteViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView description;
        EditText textNote;

        public AddNoteTextNoteViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            textNote = itemView.findViewById(R.id.noteTV);
        }
    }

}
