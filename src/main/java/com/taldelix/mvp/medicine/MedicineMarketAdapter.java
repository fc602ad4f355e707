/*
 * Shows market reports from a list held by reference. Each row binds the title, market, type and
 * time of the MarketListBean at its position. The holder pattern is the same as in the other list
 * adapters: a recycled row returns its tagged holder, and a new row is inflated and looked up
 * once.
 */
package com.taldelix.mvp.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelix.R;

import java.util.List;

/**
 * 药材详情的市场行情列表：title, market, type and time of each report, in list order.
 */
public class MedicineMarketAdapter extends BaseAdapter {

    private List<MarketListBean> list;
    private Context context;

    public MedicineMarketAdapter(List<MarketListBean> list, Context context) {
        this.list = list;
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
        // The position is the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medicine_market, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_market = convertView.findViewById(R.id.tv_market);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The four strings are shown exactly as the bean holds them, with no formatting or label.
        MarketListBean bean = list.get(position);
        holder.tv_title.setText(bean.title);
        holder.tv_market.setText(bean.market);
        holder.tv_type.setText(bean.type);
        holder.tv_time.setText(bean.time);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title, tv_market, tv_type, tv_time;
    }
}
