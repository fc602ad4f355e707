/*
 * Shows a detail page's pictures as a grid, with one cell per server path. Each path is loaded
 * with Glide from Constants.IMG_IP plus the path.
 */
package com.taldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

/**
 * 详情页的图片格子：one cell per picture, each a server path loaded from Constants.IMG_IP.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PhotoGridAdapter(Context context, List<String> list) {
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
        // Only a null convertView is inflated; recycled cells are reused as they are.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        // No holder is kept, so the image view is looked up on every call.
        ImageView iv_pic = convertView.findViewById(R.id.iv_pic);
        // For example, a path p loads IMG_IP + p; a recycled cell's Glide request is replaced by
        // this one.
        Glide.with(context).load(Constants.IMG_IP + list.get(position)).into(iv_pic);
        return convertView;
    }
}
