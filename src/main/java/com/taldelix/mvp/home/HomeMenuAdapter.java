/*
 * Pairs each text with the image at the same index into one menu cell and serves the cells in
 * array order. The constructor copies the pairs into its own list, so the arrays are read only
 * once. images needs at least as many entries as texts, or construction throws. getView reuses
 * recycled cells through a tagged holder and sets the icon and the label for each position.
 */
package com.taldelix.mvp.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的买/卖菜单：texts[i] with images[i] make cell i, in array order, so a cell position is the
 * index the home page switches on.
 */
public class HomeMenuAdapter extends BaseAdapter {

    private List<HomeMenuBean> list = new ArrayList<>();
    private Context context;

    public HomeMenuAdapter(String[] texts, int[] images, Context context) {
        // The loop is bounded by texts.length, so any images beyond it are ignored.
        for (int i = 0; i < texts.length; i++) {
            list.add(new HomeMenuBean(texts[i], images[i]));
        }
        this.context = context;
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
        // The position is the id, which matches the index the home page switches on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A cell is inflated only when none is recycled, and its holder is kept as the view
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_goods, parent, false);
            holder = new ViewHolder();
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_pic.setImageResource(list.get(position).image);
        holder.tv_content.setText(list.get(position).text);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_content;
    }
}
