/*
 * Feeds a list view from a list of string maps held by reference. getCount and getItem read that
 * list directly, and getView fills the name and category text views of one row from the map at its
 * position. A recycled row brings its holder back through the view tag, so the two view lookups
 * run only when a row is first inflated.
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
import java.util.Map;

/**
 * 搜索结果：rows are maps holding "name" (goods name with its alias) and "sorts" (its category).
 */
public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;

    public SearchAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so an id names the same row only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Its holder is stored as the
        // tag so that later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_sorts = convertView.findViewById(R.id.tv_sorts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both values are read by key on every bind, so a map without "name" or "sorts" yields
        // null for that view.
        holder.tv_name.setText(list.get(position).get("name"));
        holder.tv_sorts.setText(list.get(position).get("sorts"));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name, tv_sorts;
    }
}
