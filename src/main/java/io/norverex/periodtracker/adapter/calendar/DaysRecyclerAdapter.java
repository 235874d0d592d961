/*
 * Shows one month as a calendar grid in a RecyclerView. Positions 0 to 6 are weekday header cells
 * (view type 1). Then come firstDayOfTheWeek blank cells, then one cell per date string in
 * dateList (view type 99). setList loads a Month's dates and offset, may preselect today, and
 * refreshes the grid. Binding looks up each date's DayRealm through the shared PeriodCalculator
 * and turns markers on. A click stores the cell's adapter position as currentSelected, rebinds
 * everything and passes the day's date to the callback.
 */
package io.norverex.periodtracker.adapter.calendar;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.callbacks.OnDaySelectCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.PeriodCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DaysRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    OnDaySelectCallback onDaySelectCallback;
    /**
     * A grid position that counts the 7 header cells and the leading blanks, not a day number; -1
     * means nothing is selected, which lets setList select today.
     */
    Integer currentSelected;
    SimpleDateFormat sdf;
    /**
     * Formatted with sdf's "dd MM yyyy" pattern; setList finds today by string equality with
     * Day.getDate(), so day dates must use that same pattern to match.
     */
    String today;
    List<String> dateList = new ArrayList<>();
    PeriodCalculator periodCalculator = PeriodCalculator.getInstance();
    /**
     * Number of blank cells between the header row and day 1; setList copies it from the Month, so
     * the grid is only aligned when Month counts it from the same first column as the header
     * (Monday, position 0).
     */
    int firstDayOfTheWeek;

    DaysRecyclerAdapter(Context context, OnDaySelectCallback onDaySelectCallback) {
        this.context = context;
        this.onDaySelectCallback = onDaySelectCallback;
        currentSelected = -1;
        sdf = new SimpleDateFormat("dd MM yyyy");
    }

    public void setCurrentSelected(Integer currentSelected) {
        this.currentSelected = currentSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 99 is the day-cell type from getItemViewType; every other type gets a weekday-name cell.
        if (viewType == 99) {
            return new DaysRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.day_single_item, parent, false));
        } else {
            return new DaysNameRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.day_name_single_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        if (holder.getItemViewType() == 99) {
            DaysRecyclerViewHolder holder1 = (DaysRecyclerViewHolder) holder;
            // Holders are recycled, so every marker and the click listener are cleared first.
            // Otherwise a cell would keep markers, or report the date, of the day it showed before.
            holder1.container.setOnClickListener(null);
            holder1.dayNumberTv.setVisibility(View.GONE);
            holder1.fertile.setVisibility(View.GONE);
            holder1.ovulation.setVisibility(View.GONE);
            holder1.redBackground.setVisibility(View.GONE);
            holder1.nextPeriod.setVisibility(View.GONE);
            holder1.symptoms.setVisibility(View.GONE);
            holder1.note.setVisibility(View.GONE);

            // Leading blank cells show nothing. Example: firstDayOfTheWeek 3 leaves positions 7, 8
            // and 9 empty, and position 10 is the first day.
            if (position - 7 < firstDayOfTheWeek) {
                return;
            } else {
                holder1.dayNumberTv.setVisibility(View.VISIBLE);
            }

            holder1.dayNumberTv.setTextColor(context.getResources().getColor(R.color.black));
            // Maps the grid position back to a dateList index: with offset 3, position 10 gives
            // index 0, and the label below is index + 1, so 1.
            DayRealm entity = periodCalculator.getDayFromString(dateList.get(pos - 7 - firstDayOfTheWeek));

            // The selected cell's number is wrapped in <b> and rendered through Html.fromHtml to
            // show it bold.
            if (currentSelected == pos) {
                String s = "<b>" + (pos - 7 - firstDayOfTheWeek + 1) + "</b>";
                holder1.dayNumberTv.setText(Html.fromHtml(s));
            } else {
                holder1.dayNumberTv.setText("" + (pos - 7 - firstDayOfTheWeek + 1));
            }
            // An unknown day shows its number but returns before any markers or the click listener
            // are set.
            if (entity == null) return;

            // At most one cycle marker is shown, by priority: ovulation, then a fertile risk above
            // NO_RISK, then a menses day. A menses day after today gets the red background with
            // white text; any other menses day gets the nextPeriod marker instead.
            if (entity.isOvulation())
                holder1.ovulation.setVisibility(View.VISIBLE);
            else {
                if (entity.getIsFertile() > DayRealm.NO_RISK) {
                    holder1.fertile.setVisibility(View.VISIBLE);
                } else {
                    if (entity.isMensesDay()) {
                        if (entity.isAfterToday()) {
                            holder1.dayNumberTv.setTextColor(context.getResources().getColor(R.color.white));
                            holder1.redBackground.setVisibility(View.VISIBLE);
                        } else
                            holder1.nextPeriod.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The symptoms marker appears whenever a note object exists; the note marker also
            // needs non-empty note text.
            if (entity.getNote() != null) {
                holder1.symptoms.setVisibility(View.VISIBLE);
                if (entity.getNote().getNote() != null && !entity.getNote().getNote().isEmpty()) {
                    holder1.note.setVisibility(View.VISIBLE);
                }
            }

            // The listener captures pos from this bind. notifyDataSetChanged rebinds every cell,
            // so the bold moves from the old selection to the new one.
            holder1.container.setOnClickListener(view -> {
                currentSelected = pos;
                notifyDataSetChanged();
                onDaySelectCallback.onDayClick(entity.getDate());
            });
        } else if (holder.getItemViewType() == 1) {
            DaysNameRecyclerViewHolder holder1 = (DaysNameRecyclerViewHolder) holder;
            // Header positions 0 to 6 map to Monday through Sunday.
            switch (pos) {
                case 0:
                    holder1.dayName.setText(context.getString(R.string.monday_first_letter));
                    break;
                case 1:
                    holder1.dayName.setText(context.getString(R.string.tuesday_first_letter));
                    break;
                case 2:
                    holder1.dayName.setText(context.getString(R.string.wednesday_first_letter));
                    break;
                case 3:
                    holder1.dayName.setText(context.getString(R.string.thursday_first_letter));
                    break;
                case 4:
                    holder1.dayName.setText(context.getString(R.string.friday_first_letter));
                    break;
                case 5:
                    holder1.dayName.setText(context.getString(R.string.saturday_first_letter));
                    break;
                case 6:
                    holder1.dayName.setText(context.getString(R.string.sunday_first_letter));
                    break;
            }
        }
    }

    public class DaysRecyclerViewHolder extends RecyclerView.ViewHolder {
        View container, note, symptoms, nextPeriod, fertile, ovulation, redBackground;
        TextView dayNumberTv;

        public DaysRecyclerViewHolder(View itemView) {
            super(itemView);
            nextPeriod = itemView.findViewById(R.id.next_period);
            fertile = itemView.findViewById(R.id.attention_baby_alert);
            ovulation = itemView.findViewById(R.id.ovulation);
            dayNumberTv = itemView.findViewById(R.id.day_number_tv);
            redBackground = itemView.findViewById(R.id.red_background);
            container = itemView.findViewById(R.id.container);
            note = itemView.findViewById(R.id.notatka);
            symptoms = itemView.findViewById(R.id.objawy);
        }
    }

    public class DaysNameRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView dayName;

        public DaysNameRecyclerViewHolder(View itemView) {
            super(itemView);
            dayName = itemView.findViewById(R.id.dayName);
        }
    }

    @Override
    public int getItemCount() {
        // Header row plus blanks plus days. Example: 31 days with offset 3 gives 7 + 3 + 31 = 41
        // cells.
        return dateList.size() + firstDayOfTheWeek + 7;
    }

    /**
     * The Month's Integer offset is unboxed into an int, so a month whose offset was never set
     * throws here. today is recomputed on every call.
     */
    public void setList(Month month) {
        dateList.clear();
        firstDayOfTheWeek = month.getFirstDayOfWeekIndex();
        today = sdf.format(new Date());
        int i = 0;
        for (Day day : month.getDays()) {
            dateList.add(day.getDate());
            // today is selected only when nothing is selected yet. A selection that already exists
            // is kept as the same grid position when the month changes.
            if (day.getDate().equals(today) && currentSelected == -1)
                setCurrentSelected(i + 7 + firstDayOfTheWeek);
            i++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 7) return 1;
        else return 99;
    }
}
