/*
 * Adapts a list of string maps, each with a "name" and an optional "pic", into row views. getView
 * chooses the layout per row: rows without "pic" use a text-only layout whose font size shrinks as
 * the name gets longer. Rows with "pic" use an image layout that Glide loads from Constants.IMG_IP
 * plus the pic value. onDataChange swaps in a new list and redraws.
 */
package com.taldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;
import java.util.Map;

public class MedicineAdapter extends BaseAdapter {

    /**
     * The list is held by reference, and onDataChange replaces it.
     */
    private List<Map<String, String>> list = null;
    private LayoutInflater layoutInflater = null;
    private Context context;

    public MedicineAdapter(Context context, List<Map<String, String>> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void onDataChange(List<Map<String, String>> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        // Ids are just positions, so they change whenever onDataChange reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String pic = list.get(position).get("pic");

        if (null == pic) {
            ViewHolder viewHolder;
            if (convertView != (layoutInflater.inflate(R.layout.item_medicine, null))) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_medicine, null);
                viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String name = list.get(position).get("name");
            // Text size follows name length: up to 4 characters gets 13, 5–6 gets 12, and 7 or
            // more gets 10; for example, a 5-character name is set to 12.
            if (name.length() > 4 && name.length() <=6){
                viewHolder.tv_content.setTextSize(12);
            } else if (list.get(position).get("name").length() <= 4 ){
                viewHolder.tv_content.setTextSize(13);
            } else {
                viewHolder.tv_content.setTextSize(10);
            }
            viewHolder.tv_content.setText(list.get(position).get("name"));
        } else {
            // Image rows always inflate a fresh view and set no holder tag.
            convertView = layoutInflater.inflate(R.layout.item_hot_goods, null);
            ImageView iv_pic = convertView.findViewById(R.id.iv_pic);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            tv_content.setText(list.get(position).get("name"));
            // The URL is IMG_IP with pic appended directly, so pic must already be a path relative
            // to that base.
            Glide.with(context).load(Constants.IMG_IP + pic).into(iv_pic);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_content;
    }

}
