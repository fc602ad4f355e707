package com.nordemex.multichoicerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multi-choice RecyclerView library's MultiChoiceAdapter: own code written from the
 * app's calls. Keeps the selected positions in the order they were picked; tapping a row toggles it
 * and setActive shows the row's state.
 */
public abstract class MultiChoiceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<Integer> selected = new ArrayList<>();

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        setActive(holder.itemView, selected.contains(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!selected.remove(Integer.valueOf(pos))) {
                    selected.add(pos);
                }
                setActive(v, selected.contains(pos));
            }
        });
    }

    /** Shows a row as selected or not; by default it marks the row activated. */
    protected void setActive(View view, boolean state) {
        view.setActivated(state);
    }

    /** The selected positions, in the order they were picked. */
    public List<Integer> getSelectedItemList() {
        return new ArrayList<>(selected);
    }
}
