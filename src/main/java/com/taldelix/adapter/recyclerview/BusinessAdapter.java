/*
 * Binds each BusinessBean to an item_business_list row. The name, mobile and address fields go
 * straight into three text views. The logo is either a bundled drawable or a remote image fetched
 * by Glide.
 */
package com.taldelix.adapter.recyclerview;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.BusinessBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 加盟商适配器
 */
public class BusinessAdapter extends BaseQuickAdapter<BusinessBean,BaseViewHolder> {

    public BusinessAdapter(List<BusinessBean> dataAllSource) {
        super(R.layout.item_business_list, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessBean item) {
        helper.setText(R.id.tv_title,item.name);
        helper.setText(R.id.tv_tel,item.mobile);
        helper.setText(R.id.tv_address,item.address);
        // logo must be non-null. An empty string selects the local logo drawable, and any other
        // value is treated as a path appended to Constants.IMG_IP.
        if (item.logo.equals("")){
            helper.setImageResource(R.id.iv_pic,R.drawable.logo);
        }else {
            // The view is cast to CircleImageView, so iv_pic in item_business_list must be of that
            // type or the cast throws.
            Glide.with(mContext).load(Constants.IMG_IP+item.logo).into((CircleImageView)helper.getView(R.id.iv_pic));
        }

    }


}
