/*
 * Shows collected items as supply or demand rows and tracks a multi-selection by row position for
 * deletion. addCheck toggles one position, checkAll and cancelAll fill or empty the set, and each
 * keeps isAll matching whether every row of data is chosen. Switching edit mode clears the
 * selection, and getIds maps chosen positions back through data to a comma-joined id string.
 */
package com.taldelix.mvp.mine;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseMultiItemQuickAdapter<CollectionListBean, BaseViewHolder> {

    /**
     * Own reference to the rows, set by setNewData or notifyData and used to size the selection
     * and look up ids.
     */
    private List<CollectionListBean> data;

    /**
     * Selected row positions, not beans.
     */
    private List<Integer> list = new ArrayList<>();

    public Boolean isEdit = false;
    public Boolean isAll = false;


    public CollectionListAdapter(List<CollectionListBean> data) {
        super(data);
        addItemType(CollectionListBean.SUPPLY, R.layout.item_collection_supply);
        addItemType(CollectionListBean.DEMAND, R.layout.item_collection_demand);
    }

    @Override
    public void setNewData(List<CollectionListBean> data) {
        super.setNewData(data);
        this.data = data;
        isAll = false;
    }

    public void notifyData(List<CollectionListBean> data) {
        this.data = data;
        // While everything is chosen, rows added by a load-more are selected too, so isAll stays
        // true.
        if (isAll) {
            checkAll();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionListBean item) {

        // Both layouts hold this checkbox, so its state is set before the per-type switch.
        ImageView checkBox = helper.getView(R.id.checkbox);

        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        if (list.contains(helper.getPosition())) {
            checkBox.setImageResource(R.drawable.footprint_on);
        } else {
            checkBox.setImageResource(R.drawable.footprint_off);
        }

        switch (helper.getItemViewType()) {
            case CollectionListBean.SUPPLY: {
                helper.setText(R.id.tv_name, item.title);
                helper.setText(R.id.tv_attr, item.attr);
                helper.setText(R.id.tv_address, item.address);
                helper.setText(R.id.tv_price, item.price);
                helper.setText(R.id.tv_time, item.create_time);

                Glide.with(mContext)
                        .load(Constants.IMG_IP + item.thumb)
                        .into((ImageView) helper.getView(R.id.iv_pic));

                break;
            }
            case CollectionListBean.DEMAND: {
                helper.setText(R.id.tv_name, item.title);
                helper.setText(R.id.tv_attr, item.attr);
                helper.setText(R.id.tv_address, item.address);
                helper.setText(R.id.tv_time, item.create_time);

                break;
            }
        }

    }

    public void notifyEditStatus() {
        isEdit = !isEdit;
        list.clear();
        notifyDataSetChanged();
    }

    public void notifyNoEdit() {
        isEdit = false;
        list.clear();
        notifyDataSetChanged();
    }

    public void addCheck(int position) {
        if (list.contains(position)) {
            // The cast makes remove match by value; a plain int would remove by index.
            list.remove((Integer) position);
        } else {
            list.add(position);
        }
        // With 3 rows and positions 0 and 1 chosen, adding 2 makes the size 3 and sets isAll.
        if (list.size() == data.size()) {
            isAll = true;
        } else {
            isAll = false;
        }
        notifyDataSetChanged();
    }

    //删除完成
    public void delete() {
        // Clears the selection only; isAll and edit mode keep their values.
        list.clear();
        notifyDataSetChanged();
    }

    public void checkAll() {
        isAll = true;
        list.clear();
        for (int x = 0; x < data.size(); x++) {
            list.add(x);
        }
        notifyDataSetChanged();
    }

    public void cancelAll() {
        isAll = false;
        list.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectList() {
        return list;
    }

    public String getIds() {
        String ids = "";
        for (int x=0;x<list.size();x++){
            // The first id starts the string and later ones get a leading comma, so positions 0
            // and 2 holding ids 5 and 9 give "5,9".
            if(ids.equals("")){
                ids = data.get(list.get(x)).id;
            }else{
                ids = ids + "," + data.get(list.get(x)).id;
            }
        }
        return ids;
    }
}
