package com.taldelix.mvp.business;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Company rows, all sharing the item_business_list layout.
 */
public class BusinessListAdapter extends BaseQuickAdapter<BusinessListBean, BaseViewHolder> {

    public BusinessListAdapter(List<BusinessListBean> data) {
        super(R.layout.item_business_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessListBean item) {
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_content, item.scope);
        // logo comes from optString, so a missing logo is "" and a JSON null is "null", never null.
        // The bundled drawable is shown in those cases.
        if (item.logo.equals("") || item.logo.equals("null")){
            helper.setImageResource(R.id.iv_pic, R.drawable.logo);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP +item.logo).into((CircleImageView) helper.getView(R.id.iv_pic));
        }
    }
}
