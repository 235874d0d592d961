/*
 * Shows a row of small icons summarising one AddNoteData. Each bind rebuilds the full icon list
 * from the note and picks the entry at its position. It takes drawable ids from the note resource
 * sets returned by AddNoteActivity.getNoteResuorces() at category indices 0, 4, 5, 6 and 7.
 */
package io.norverex.periodtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.activity.AddNoteActivity;
import io.norverex.periodtracker.realm_models.AddNoteData;

import java.util.ArrayList;
import java.util.List;

public class SyntompsInMainActivityRecyclerAdapter extends RecyclerView.Adapter<SyntompsInMainActivityRecyclerAdapter.SyntompsViewHolder> {
    private Context context;
    private AddNoteData addNoteData;

    public SyntompsInMainActivityRecyclerAdapter(Context context, AddNoteData addNoteData){
        this.addNoteData = addNoteData;
        this.context = context;
    }
    @Override
    public SyntompsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SyntompsViewHolder(LayoutInflater.from(context).inflate(R.layout.syntomps_main_activity_single_item,parent,false));
    }

    @Override
    public void onBindViewHolder(SyntompsViewHolder holder, int position) {
        // Order is fixed: blood, sex, then weight, sleep, water and note when non-null, then mood,
        // discharge and symptoms; e.g. blood [2] plus a weight gives [blood icon 2, weight icon],
        // so position 1 shows the weight icon.
        List<Integer> list = new ArrayList<>();
        List<AddNoteSingleItem> resList = AddNoteActivity.getNoteResuorces();
        // Stored values are positions in the category's drawable set, as the picker writes them.
        for (Integer i : addNoteData.getBlood()){
            list.add(resList.get(0).getDrawableSet().get(i).getDrawableId());
        }
        for (Integer i : addNoteData.getSex()){
            list.add(resList.get(4).getDrawableSet().get(i).getDrawableId());
        }
        if (addNoteData.getWeight()!=null){
            list.add(R.drawable.weight);
        }
        if (addNoteData.getSleep()!= null){
            list.add(R.drawable.sleep);
        }
        if (addNoteData.getWater()!=null){
            list.add(R.drawable.water);
        }
        if (addNoteData.getNote()!=null){
            list.add(R.drawable.note);
        }
        for (Integer i : addNoteData.getMood()){
            list.add(resList.get(5).getDrawableSet().get(i).getDrawableId());
        }
        for (Integer i : addNoteData.getDischarge()){
            list.add(resList.get(6).getDrawableSet().get(i).getDrawableId());
        }
        for (Integer i : addNoteData.getSymptoms()){
            list.add(resList.get(7).getDrawableSet().get(i).getDrawableId());
        }
        holder.img.setImageDrawable(context.getDrawable(list.get(position)));
    }

    @Override
    public int getItemCount() {
        // The count comes from getCount(), while binding indexes the list built there, so both
        // must agree or list.get throws.
        return addNoteData.getCount();
    }

    public class SyntompsViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        public SyntompsViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

}
