/*
 * Binds a list of RecommendBean items to list-view rows, one inflated item layout per row. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, then fills six text views from
 * the bean at that position, choosing the price text by whether it contains a fixed marker.
 */
package com.taldelix.mvp.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelix.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    /**
     * Held by reference, so the adapter shows whatever the caller's list holds; getCount throws if
     * it is null.
     */
    private List<RecommendBean> list;
    private Context context;

    public RecommendAdapter(List<RecommendBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public  final class ViewHolder{
        public TextView tv_name,tv_spec,tv_price,tv_biaozhun,store_place,origin_place;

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
        // A new row inflates the layout and caches its six views in the tag; a recycled row reads
        // them back, avoiding repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_spec = convertView.findViewById(R.id.tv_spec);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_biaozhun = convertView.findViewById(R.id.tv_biaozhun);
            holder.store_place = convertView.findViewById(R.id.store_place);
            holder.origin_place = convertView.findViewById(R.id.origin_place);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).goods_name);
        holder.tv_spec.setText(list.get(position).goods_attr_name);
        holder.tv_biaozhun.setText(list.get(position).standard);
        // Prices containing the marker show as they are; otherwise the unit is appended, e.g.
        // price "12" and unit "kg" show "12kg".
        if(list.get(position).price.contains("面议")){
            holder.tv_price.setText(list.get(position).price);
        }else {
            holder.tv_price.setText(list.get(position).price + list.get(position).unit);
        }
        holder.store_place.setText(list.get(position).supply_area);
        holder.origin_place.setText(list.get(position).origin_area);
        return convertView;
    }
}
