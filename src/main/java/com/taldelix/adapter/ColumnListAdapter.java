/*
 * Backs the category list on the variety screen. The adapter keeps the index of the selected row,
 * and getView styles that row with a white background, a visible side line and the theme colour.
 * Every other row gets no background, a hidden line and black text. A change of selection goes
 * through notifyView, which redraws the list.
 */
package com.taldelix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;

import java.util.List;

/**
 * 品种分类左侧的类别列表：the selected row is highlighted (white background, side line, theme
 * colour); notifyView moves the highlight.
 */
public class ColumnListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Index of the highlighted row; a value outside 0..size-1 leaves every row unhighlighted.
     */
    private int selected;

    public ColumnListAdapter(Context context, List<String> list, int selected) {
        this.context = context;
        this.list = list;
        this.selected = selected;
    }

    /** Highlights the row at position instead of the previous one. */
    public void notifyView(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Each row is inflated once and then recycled with its ViewHolder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pinyin, parent, false);
            holder = new ViewHolder();
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.line = convertView.findViewById(R.id.view_line);
            holder.textView = convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(list.get(position));
        // Both branches set every state, so a recycled row never keeps another row's highlight.
        if (position == selected) {
            holder.line.setVisibility(View.VISIBLE);
            // For example, with selected 2, only the third row gets the white background and the
            // theme-coloured text.
            holder.rl_item.setBackgroundResource(R.color.white);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
        } else {
            holder.line.setVisibility(View.GONE);
            // Resource 0 removes the background, clearing a highlight the recycled row may still
            // carry.
            holder.rl_item.setBackgroundResource(0);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black_word));
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout rl_item;
        View line;
        TextView textView;
    }
}
