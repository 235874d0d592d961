/*
 * Shows a grid of selectable icons for one note category and keeps the chosen ones in an
 * AddNoteData. The category id set with setId picks which of the note's integer lists (blood, sex,
 * mood, discharge or symptoms) holds the selection, and each list stores row positions into the
 * icon list given to setList. Binding reads that list to mark rows checked, and each click flips
 * the row and adds or removes its position through updateTmpData. setId and setList must be called
 * before rows are bound.
 */
package io.norverex.periodtracker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.realm_models.AddNoteData;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PickerIconsRecyclerAdapter extends RecyclerView.Adapter<PickerIconsRecyclerAdapter.PickerIconsViewHolder> {

    private Context context;
    private String date;
    private AddNoteData addNoteData;
    private List<IconSelectItem> resList = new ArrayList<>();
    /**
     * Category id: 0, 4, 5, 6 and 7 map to blood, sex, mood, discharge and symptoms, and any other
     * value shows nothing checked and stores nothing. If it is left null, the switch that unboxes
     * it throws a NullPointerException.
     */
    private Integer id;



    public PickerIconsRecyclerAdapter(Context context, String date, AddNoteData addNoteData) {

        this.context = context;
        this.date = date;
        this.addNoteData = addNoteData;
    }

    @Override
    public PickerIconsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickerIconsViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_icons_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PickerIconsViewHolder holder, int position) {
        // Reset to unchecked first because holders are recycled and would otherwise keep another
        // row's check state.
        holder.itemView.setAlpha(0.5f);
        holder.checked.setVisibility(View.INVISIBLE);
        // A row is checked when its position appears in the category list; for example, with id 4
        // and getSex() holding [1, 3], rows 1 and 3 get full alpha and a visible check.
        switch (id) {
            case 0:
                for (Integer i : addNoteData.getBlood()) {
                    if (position == i) {
                        holder.itemView.setAlpha(1f);
                        holder.checked.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                for (Integer i : addNoteData.getSex()) {
                    if (position == i) {
                        holder.itemView.setAlpha(1f);
                        holder.checked.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
                for (Integer i : addNoteData.getMood()) {
                    if (position == i) {
                        holder.itemView.setAlpha(1f);
                        holder.checked.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 6:
                for (Integer i : addNoteData.getDischarge()) {
                    if (position == i) {
                        holder.itemView.setAlpha(1f);
                        holder.checked.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 7:
                for (Integer i : addNoteData.getSymptoms()) {
                    if (position == i) {
                        holder.itemView.setAlpha(1f);
                        holder.checked.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        // Icon and label come from resList at the same position that the selection lists store, so
        // both must use one ordering.
        holder.icon.setImageDrawable(context.getResources().getDrawable(resList.get(position).getDrawableId()));
        holder.text.setText(resList.get(position).getText());
        holder.itemView.setOnClickListener(v -> {
            // The visible check mark, not the stored list, decides which way the click toggles.
            if (holder.checked.getVisibility() == View.VISIBLE) {
                holder.itemView.setAlpha(0.5f);
                holder.checked.setVisibility(View.INVISIBLE);
                updateTmpData(false, position);
            } else {
                holder.itemView.setAlpha(1f);
                holder.checked.setVisibility(View.VISIBLE);
                updateTmpData(true, position);
            }
            Log.e("list",addNoteData.getSex().toString());
        });
    }

    /**
     * A true state appends the position to the category list and false removes every copy of it;
     * the same id switch as in binding chooses the list.
     */
    private void updateTmpData(boolean state, int value) {
        if (state) {
            switch (id) {
                case 0:

                    addNoteData.getBlood().add(value);
                    break;
                case 4:

                    addNoteData.getSex().add(value);
                    break;
                case 5:

                    addNoteData.getMood().add(value);
                    break;
                case 6:

                    addNoteData.getDischarge().add(value);
                    break;
                case 7:

                    addNoteData.getSymptoms().add(value);
                    break;
            }
        } else {
            switch (id) {
                case 0:

                    removeIndexFromList(addNoteData.getBlood(), value);
                    break;
                case 4:

                    removeIndexFromList(addNoteData.getSex(), value);
                    break;
                case 5:

                    removeIndexFromList(addNoteData.getMood(), value);
                    break;
                case 6:

                    removeIndexFromList(addNoteData.getDischarge(), value);
                    break;
                case 7:

                    removeIndexFromList(addNoteData.getSymptoms(), value);
                    break;
            }
        }
    }

    private static void removeIndexFromList(RealmList<Integer> data, int val) {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // RealmList.
        Iterator<Integer> iterator = data.iterator();
        while (iterator.hasNext()) {
            // The Integer is unboxed here, so values are compared, not references.
            if (iterator.next()==val)
                iterator.remove();
        }
    }

    /**
     * Replaces the reference without notifying, so call it before the adapter is attached or
     * notify afterwards.
     */
    public void setList(List<IconSelectItem> resList) {
        this.resList = resList;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public class PickerIconsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, checked;
        TextView text;

        public PickerIconsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            checked = itemView.findViewById(R.id.check);
            text = itemView.findViewById(R.id.text);
        }
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
