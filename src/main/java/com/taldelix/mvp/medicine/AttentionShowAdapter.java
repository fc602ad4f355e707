/*
 * Shows medicine posts from a list held by reference. Each row binds the spec name, price, origin
 * area and contact of the bean at its position, and a fixed label is put before the area. A
 * recycled row keeps its holder in the view tag, so the four lookups run once per inflated row.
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
 * 药材详情的供应/求购列表：spec, price, origin area and contact of each post, in list order.
 */
public class AttentionShowAdapter extends BaseAdapter {

    private List<MedicineListBean> list;
    private Context context;

    public AttentionShowAdapter(List<MedicineListBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_show, parent, false);
            holder = new ViewHolder();
            holder.tv_attr = convertView.findViewById(R.id.tv_attr);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_area = convertView.findViewById(R.id.tv_area);
            holder.tv_contacts = convertView.findViewById(R.id.tv_contacts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched once and its four fields go straight to the text views without
        // formatting.
        MedicineListBean bean = list.get(position);
        holder.tv_attr.setText(bean.an);
        holder.tv_price.setText(bean.price);
        // The label is joined in code, so a null o_area shows as the label followed by the text
        // "null".
        holder.tv_area.setText("产地：" + bean.o_area);
        holder.tv_contacts.setText(bean.contacts);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_attr, tv_price, tv_area, tv_contacts;
    }
}
