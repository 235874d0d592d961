/*
 * Lists calendar months in read-only form, each row a seven-column day grid fed by its own
 * DaysRecyclerAdapter. Months arrive through addRow or by editing the list from getMonthList, and
 * binding passes the row's Month to the inner adapter's setList. Day taps go to the
 * OnDaySelectCallback given here.
 */
package io.norverex.periodtracker.adapter.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.callbacks.OnDaySelectCallback;

import java.util.ArrayList;
import java.util.List;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<CalendarRecyclerAdapter.CalendarRecyclerViewHolder> {
    Context context;
    private List<Month> monthList = new ArrayList<>();
    /**
     * Shared with every inner day grid so day cells are reused across months.
     */
    RecyclerView.RecycledViewPool viewPool;
    OnDaySelectCallback onDaySelectCallback;

    public CalendarRecyclerAdapter(Context context, OnDaySelectCallback onDaySelectCallback, RecyclerView.RecycledViewPool viewPool) {
        this.context = context;
        this.onDaySelectCallback = onDaySelectCallback;
        this.viewPool = viewPool;
    }

    /**
     * Returns the live list, so changes made through it affect what the adapter shows.
     */
    public List<Month> getMonthList() {
        return monthList;
    }

    @NonNull
    @Override
    public CalendarRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CalendarRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.calendar_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarRecyclerViewHolder holder, int position) {
        holder.adapter.setList(monthList.get(position));
    }

    @Override
    public int getItemCount() {
        return monthList.size();
    }

    public class CalendarRecyclerViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView daysRecycler;
        private DaysRecyclerAdapter adapter;

        public CalendarRecyclerViewHolder(View itemView) {
            super(itemView);
            daysRecycler = itemView.findViewById(R.id.day_recycler);
            adapter = new DaysRecyclerAdapter(context, onDaySelectCallback);
            daysRecycler.setRecycledViewPool(viewPool);
            // One column per weekday.
            daysRecycler.setLayoutManager(new GridLayoutManager(context, 7));
            // Lets the outer month list handle scrolling.
            daysRecycler.setNestedScrollingEnabled(false);
            daysRecycler.setHasFixedSize(true);
            daysRecycler.setAdapter(adapter);

        }
    }

    /**
     * Does not notify; callers must call a notify method after adding.
     */
    public void addRow(Month month) {
        this.monthList.add(month);
    }

    @Override
    public int getItemViewType(int position) {
        // All month rows share one view type.
        return 88;
    }
}
