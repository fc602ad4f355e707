/*
 * Binds market list rows of four kinds to their layouts, choosing the kind from each
 * RecommendBean's item type. The constructor maps each type constant to a layout. convert then
 * fills a recycled row from one bean: title, category, up to three names, time and, for image
 * rows, a picture loaded with Glide from the image host prefix plus the bean's path. Banner rows
 * get no binding here, and the two image kinds share one layout, differing only in whether the
 * bottom divider shows.
 */
package com.taldelix.mvp.market;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class MarketCommonAdapter extends BaseMultiItemQuickAdapter<RecommendBean, BaseViewHolder> {
    private List<RecommendBean> data;

    /**
     * Each type constant maps to a layout, and CONTENT_IMG and CONTENT_IMG_LAST both use
     * item_market_recommend. The type a row gets is whatever RecommendBean.getItemType returns,
     * which is the marketType the presenter passed when building the bean.
     */
    public MarketCommonAdapter(List<RecommendBean> data) {
        super(data);
        this.data = data;
        addItemType(RecommendBean.BANNER, R.layout.header_banner);
        addItemType(RecommendBean.CONTENT_IMG, R.layout.item_market_recommend);
        addItemType(RecommendBean.CONTENT, R.layout.item_market_common);
        addItemType(RecommendBean.CONTENT_IMG_LAST, R.layout.item_market_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        // The three name views are registered as child click targets for every row, before the
        // type switch, so a child-click listener on the adapter can tell by view id which name
        // slot was tapped.
        helper.addOnClickListener(R.id.tv_name)
        .addOnClickListener(R.id.tv_name2)
        .addOnClickListener(R.id.tv_name3);
        // Branches on the row's view type, which comes from the bean's marketType, so a bean built
        // as CONTENT always gets the text-only binding and never an image load.
        switch (helper.getItemViewType()){
            // Banner rows are inflated from header_banner, but nothing is bound to them in this
            // method.
            case RecommendBean.BANNER:
                break;
            case RecommendBean.CONTENT:
                // Text-only row: title, category, the name slots and time, with no picture and no
                // divider handling.
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_type,item.type);
                // Up to three names are shown; more than three show the first three. Each case
                // blanks the unused slots so a recycled row never shows names left over from its
                // previous item.
                switch (item.n.size()) {
                    case 0:
                        helper.setText(R.id.tv_name,"");
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 1:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 2:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 3:
                    default:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,item.n.get(2));
                        break;
                }
                helper.setText(R.id.tv_time,item.time);
                break;
            case RecommendBean.CONTENT_IMG:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_type,item.type);
                switch (item.n.size()) {
                    case 0:
                        helper.setText(R.id.tv_name,"");
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 1:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 2:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 3:
                    default:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,item.n.get(2));
                        break;
                }
                helper.setText(R.id.tv_time,item.time);
                // The relative img path from the response is appended to Constants.IMG_IP to form
                // the URL that Glide loads into iv_pic.
                Glide.with(mContext).load(Constants.IMG_IP + item.img).into((ImageView) helper.getView(R.id.iv_pic));
                // The divider is hidden on every image row except the last in the block. Both
                // image branches set it explicitly because a recycled view may arrive in the other
                // state.
                helper.getView(R.id.view_line).setVisibility(View.GONE);
                break;
            case RecommendBean.CONTENT_IMG_LAST:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_type,item.type);
                switch (item.n.size()) {
                    case 0:
                        helper.setText(R.id.tv_name,"");
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 1:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,"");
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 2:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,"");
                        break;
                    case 3:
                    default:
                        helper.setText(R.id.tv_name,item.n.get(0));
                        helper.setText(R.id.tv_name2,item.n.get(1));
                        helper.setText(R.id.tv_name3,item.n.get(2));
                        break;
                }
                helper.setText(R.id.tv_time,item.time);
                Glide.with(mContext).load(Constants.IMG_IP + item.img).into((ImageView) helper.getView(R.id.iv_pic));
                // The last image row shows the divider, which separates it from the CONTENT rows
                // the recommend presenter appends after the image rows.
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
                break;
        }
    }
}
