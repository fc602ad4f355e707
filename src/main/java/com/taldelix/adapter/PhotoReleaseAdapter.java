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

import java.io.File;
import java.util.List;

/**
 * 发布页的图片格子：one cell per picture, then an "add" cell at position list.size(), which the
 * screens answer by opening the picker. A picture is a local file path, or a server path (one
 * holding "/Uploads") for pictures already uploaded.
 */
public class PhotoReleaseAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public PhotoReleaseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /** Shows the given list, e.g. after a picture was removed from it. */
    public void onDataChange(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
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
        ImageView iv_pic = convertView.findViewById(R.id.iv_pic);
        View tv_add = convertView.findViewById(R.id.tv_add);
        if (position == list.size()) {
            Glide.clear(iv_pic);
            iv_pic.setImageDrawable(null);
            tv_add.setVisibility(View.VISIBLE);
        } else {
            tv_add.setVisibility(View.GONE);
            load(context, list.get(position), iv_pic);
        }
        return convertView;
    }

    /** Loads a local file path, or a server path (one holding "/Uploads") from IMG_IP. */
    static void load(Context context, String path, ImageView into) {
        if (path.contains("/Uploads")) {
            Glide.with(context).load(Constants.IMG_IP + path).into(into);
        } else {
            Glide.with(context).load(new File(path)).into(into);
        }
    }
}
