/*
 * Draws one month as a grid of day cells where each day can be ticked as a menses day. setList
 * loads the month's date strings and its count of leading blank cells, and binding looks up each
 * date through PeriodCalculator to show the stored state. A click flips the cell and reports a
 * fresh DayRealm with the date and new flag to the DaySelectedCallback. The tag on the check image
 * carries the on-screen state between binding and clicks.
 */
package io.norverex.periodtracker.adapter.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.callbacks.DaySelectedCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.PeriodCalculator;

import java.util.ArrayList;
import java.util.List;

public class DaysEditRecyclerAdapter extends RecyclerView.Adapter<DaysEditRecyclerAdapter.DaysEditRecyclerViewHolder> {
    Context context;
    PeriodCalculator periodCalculator = PeriodCalculator.getInstance();
    List<String> dateList = new ArrayList<>();
    /**
     * Number of blank cells before day 1, taken from the month's getFirstDayOfWeekIndex().
     */
    int firstDayOfTheWeek;
    DaySelectedCallback daySelectedCallback;

    DaysEditRecyclerAdapter(Context context, DaySelectedCallback daySelectedCallback) {
        this.context = context;
        this.daySelectedCallback = daySelectedCallback;
    }

    @NonNull
    @Override
    public DaysEditRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DaysEditRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.day_edit_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DaysEditRecyclerViewHolder holder, int position) {
        // Leading cells are hidden rather than removed so day 1 falls under the right weekday
        // column.
        if (position < firstDayOfTheWeek) {
            holder.dayNumberTv.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.dayNumberTv.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Cell positions are shifted by the blank count: with 3 blanks, position 3 shows "1"
            // and reads dateList[0].
            holder.dayNumberTv.setText("" + (position - firstDayOfTheWeek + 1));
            DayRealm day = periodCalculator.getDayFromString(dateList.get(position - firstDayOfTheWeek));

            // A day with no stored record counts as unchecked.
            if (day != null && day.isMensesDay()) {
                holder.dayNumberTv.setTextColor(context.getResources().getColor(R.color.red));
                // Tag 1 means checked and 0 unchecked; the click handler reads it to decide the
                // toggle direction.
                holder.checkBox.setTag(1);
                holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.checked));
            } else {
                holder.checkBox.setTag(0);
                holder.dayNumberTv.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
                holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.unchecked));
            }
        }
        holder.itemView.setOnClickListener(v -> {
                    // leading placeholder cells before the first day of the month have no date
                    if (position < firstDayOfTheWeek) {
                        return;
                    }
                    String stringDate = dateList.get(position - firstDayOfTheWeek);
                    // A new DayRealm is built on every click; saving it is left to the callback.
                    DayRealm dayRealm = new DayRealm();
                    // equals(0) compares with a boxed Integer, matching the int tags set during
                    // binding.
                    if (holder.checkBox.getTag().equals(0)) {
                        holder.checkBox.setTag(1);
                        holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.checked));

                        dayRealm.setDate(stringDate);
                        dayRealm.setMensesDay(true);
                        daySelectedCallback.daySelected(dayRealm);

                    } else {
                        holder.checkBox.setTag(0);
                        holder.checkBox.setImageDrawable(context.getDrawable(R.drawable.unchecked));
                        dayRealm.setDate(stringDate);
                        dayRealm.setMensesDay(false);
                        daySelectedCallback.daySelected(dayRealm);
                    }
                }

        );
    }

    @Override
    public int getItemCount() {
        // Blanks plus days: a 30-day month starting after 3 blanks gives 33 cells.
        return dateList.size() + firstDayOfTheWeek;
    }

    public void setList(Month month) {
        this.firstDayOfTheWeek = month.getFirstDayOfWeekIndex();
        // Cleared first so a recycled grid never keeps the previous month's dates.
        dateList.clear();
        for (Day s : month.getDays()) {
            dateList.add(s.getDate());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 99;
    }


    class DaysEditRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView dayNumberTv;
        ImageView checkBox;

        public DaysEditRecyclerViewHolder(View itemView) {
            super(itemView);
            dayNumberTv = itemView.findViewById(R.id.day_number_tv);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }
}
