package com.oushangfeng.marqueelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the marqueelayout library's MarqueeLayoutAdapter: own code written from the app's
 * calls. Makes one view per item from getItemLayoutId(), filled by initView; a click on it goes
 * to the item click listener with the item's position.
 */
public abstract class MarqueeLayoutAdapter<T> {

    private final List<T> data;
    private OnItemClickListener itemClickListener;

    public MarqueeLayoutAdapter(List<T> data) {
        this.data = data;
    }

    public abstract int getItemLayoutId();

    public abstract void initView(View view, int position, T item);

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    View getView(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        initView(view, position, data.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, position);
                }
            }
        });
        return view;
    }
}
