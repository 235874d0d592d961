/*
 * Lists calendar months for editing, each row showing the month name above a seven-column grid of
 * days. Every row holder owns its own DaysEditRecyclerAdapter, and binding hands it the row's
 * Month through setList. Day clicks go straight from that inner adapter to the DaySelectedCallback
 * given here.
 */
package io.norverex.periodtracker.adapter.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.callbacks.DaySelectedCallback;

import java.util.List;

public class CalendarEditRecyclerAdapter extends RecyclerView.Adapter<CalendarEditRecyclerAdapter.CalendarEditRecyclerViewHolder> {
    Context context;
    private List<Month> monthList;

    /**
     * Shared by every inner day grid so day cells can be reused across months instead of being
     * inflated per month.
     */
    RecyclerView.RecycledViewPool viewPool;
    DaySelectedCallback daySelectedCallback;

    public CalendarEditRecyclerAdapter(Context context, List<Month> monthList, RecyclerView.RecycledViewPool viewPool, DaySelectedCallback daySelectedCallback) {
        this.context = context;
        this.monthList = monthList;
        this.viewPool = viewPool;
        this.daySelectedCallback = daySelectedCallback;
    }

    @NonNull
    @Override
    public CalendarEditRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CalendarEditRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.calendar_edit_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarEditRecyclerViewHolder holder, int position) {
        // monthsNames is indexed by the month's getMonthIndex().
        holder.monthName.setText(Month.monthsNames.get(monthList.get(position).getMonthIndex()));
        holder.daysRecyclerAdapter.setList(monthList.get(position));
    }

    @Override
    public int getItemCount() {
        return monthList.size();
    }

    public class CalendarEditRecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView daysRecycler;
        public DaysEditRecyclerAdapter daysRecyclerAdapter;
        private TextView monthName;

        public CalendarEditRecyclerViewHolder(View itemView) {
            super(itemView);
            daysRecycler = itemView.findViewById(R.id.day_recycler);
            monthName = itemView.findViewById(R.id.month_name);
            daysRecyclerAdapter = new DaysEditRecyclerAdapter(context, daySelectedCallback);
            daysRecycler.setRecycledViewPool(viewPool);
            // Seven columns, one per weekday, which the leading blank cells of
            // DaysEditRecyclerAdapter line up against.
            daysRecycler.setLayoutManager(new GridLayoutManager(context, 7));
            // Turned off so the outer month list does the scrolling.
            daysRecycler.setNestedScrollingEnabled(false);
            daysRecycler.setHasFixedSize(true);
            daysRecycler.setAdapter(daysRecyclerAdapter);
        }
    }

    /**
     * Adds to the very list passed to the constructor, so the caller sees the change, and does not
     * notify; callers must notify the adapter themselves.
     */
    public void addRow(Month month) {
        this.monthList.add(month);

    }

    @Override
    public int getItemViewType(int position) {
        // Every month row uses the same view type.
        return 88;
    }
}
