/*
 * Fills a grid with one text cell per goods name. Each cell's TextView itself is kept as the view
 * tag, so recycled cells skip findViewById.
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
 * 二级分类的品种格子：one cell per goods name, in list order.
 */
public class ColumnChildAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;

    public ColumnChildAdapter(Context context, List<String> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_content;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_medicine, parent, false);
            tv_content = convertView.findViewById(R.id.tv_content);
            // The tag is the TextView itself rather than a holder object, which the cast in the
            // else branch relies on.
            convertView.setTag(tv_content);
        } else {
            tv_content = (TextView) convertView.getTag();
        }
        // Each call sets the text, so a recycled cell never keeps another name.
        tv_content.setText(list.get(position));
        return convertView;
    }
}
