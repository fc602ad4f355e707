package com.taldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taldelix.R;

import java.io.File;
import java.util.List;

/**
 * 发布聊药的图片格子：one cell per picked picture (a local file path, uploaded only on release),
 * then an "add" cell at position list.size(), which the screen answers by opening the picker.
 */
public class PhotoMarketAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PhotoMarketAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        View tv_add = convertView.findViewById(R.id.tv_add);
        if (position == list.size()) {
            Glide.clear(iv_pic);
            iv_pic.setImageDrawable(null);
            tv_add.setVisibility(View.VISIBLE);
        } else {
            tv_add.setVisibility(View.GONE);
            Glide.with(context).load(new File(list.get(position))).into(iv_pic);
        }
        return convertView;
    }
}
