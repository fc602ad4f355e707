/*
 * Shows the followed goods as rows with a picture, a name and a title, each row read from one map
 * of the caller's list. getView reuses inflated rows through a ViewHolder and loads the picture by
 * prefixing the map's "goods_img" with Constants.IMG_IP.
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

/**
 * 我的关注：rows are maps holding "goods_name", "goods_img" (a server path) and "title". The list
 * is held, not copied, so the caller refills it and calls notifyDataSetChanged.
 */
public class MyAttenAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map stands for one row; getItem returns the whole map for a click handler.
     */
    private List<Map<String, String>> list;

    public MyAttenAdapter(Context context, List<Map<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_atten, parent, false);
            holder = new ViewHolder();
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's map is read anew on every call, so a recycled row never keeps another row's
        // text.
        Map<String, String> item = list.get(position);
        holder.tv_name.setText(item.get("goods_name"));
        holder.tv_title.setText(item.get("title"));
        // For example, a goods_img of p loads IMG_IP + p into the row's picture.
        Glide.with(context).load(Constants.IMG_IP + item.get("goods_img")).into(holder.iv_pic);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_name, tv_title;
    }
}
