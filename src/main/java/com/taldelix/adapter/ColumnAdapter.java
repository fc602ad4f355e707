/*
 * Feeds a list view one text row per string from the caller's list. Inflated rows are reused
 * through a ViewHolder, so each row is inflated only once.
 */
package com.taldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelix.R;

import java.util.List;

/**
 * 单列文字列表（分类、属性、仓储类型）：one row per string, in list order, so a row position
 * indexes the caller's list.
 */
public class ColumnAdapter extends BaseAdapter {

    /**
     * The caller's list is held as given, so changes to it show after notifyDataSetChanged.
     */
    private List<String> list;
    private LayoutInflater inflater;

    public ColumnAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The id is just the position, so a click's id indexes the same list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its TextView in a ViewHolder tag; a recycled row reads it back instead
        // of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_column, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
    }
}
