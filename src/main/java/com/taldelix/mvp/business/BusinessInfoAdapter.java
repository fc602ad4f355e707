/*
 * Binds business info entries to one of three row layouts chosen by each bean's type. The
 * constructor registers a layout for each type constant from BusinessInfoBean, and the library
 * asks each item for getItemType before handing convert a holder of the matching view type. Supply
 * rows show name, packaging, price and a picture. Demand rows show quantity, remaining days and
 * place. Company rows show product name, place and picture.
 */
package com.taldelix.mvp.business;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class BusinessInfoAdapter extends BaseMultiItemQuickAdapter<BusinessInfoBean, BaseViewHolder> {
    public BusinessInfoAdapter(List<BusinessInfoBean> data) {
        super(data);
        addItemType(BusinessInfoBean.TYPE_SUPPLY, R.layout.item_business_info);
        addItemType(BusinessInfoBean.TYPE_DEMAND, R.layout.item_business_demand);
        addItemType(BusinessInfoBean.TYPE_COMPANY, R.layout.item_business_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessInfoBean item) {
        // The view type comes from the item's type field, so an item carrying any other value
        // falls through the switch and its row is left unfilled.
        switch (helper.getItemViewType()) {
            case BusinessInfoBean.TYPE_SUPPLY:
                helper.setText(R.id.tv_name, item.goods_name);
                helper.setText(R.id.tv_attr, item.goods_attr_name);
                helper.setText(R.id.tv_price, item.price);
                Glide.with(mContext).load(Constants.IMG_IP + item.img).into((ImageView)helper.getView(R.id.iv_pic));
                break;
            case BusinessInfoBean.TYPE_DEMAND:
                helper.setText(R.id.tv_name, item.goods_name);
                helper.setText(R.id.tv_attr, item.goods_attr_name);
                helper.setText(R.id.tv_num, item.num);
                helper.setText(R.id.tv_day, item.remain_days);
                helper.setText(R.id.tv_place, item.origin_area);
                break;
            case BusinessInfoBean.TYPE_COMPANY:
                helper.setText(R.id.tv_name, item.product_name);
                helper.setText(R.id.tv_place, item.origin_area);
                // Company rows take the picture from img_url, not img.
                Glide.with(mContext).load(Constants.IMG_IP + item.img_url).into((ImageView)helper.getView(R.id.iv_pic));
                break;
        }
    }
}
