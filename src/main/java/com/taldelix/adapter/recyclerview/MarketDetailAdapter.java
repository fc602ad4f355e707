/*
 * Renders each MarketCommentBean as one line of styled text in item_comment. The sender name is
 * tinted market_blue; for replies, the replied-to name is tinted as well. The separators and the
 * content keep the view's default colour. Whether a comment is a reply depends only on whether
 * get_send_name is empty.
 */
package com.taldelix.adapter.recyclerview;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.MarketCommentBean;

import java.util.List;

public class MarketDetailAdapter extends BaseQuickAdapter<MarketCommentBean,BaseViewHolder> {

    public MarketDetailAdapter(List<MarketCommentBean> dataAllSource) {
        super(R.layout.item_comment, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, MarketCommentBean item) {
        String name1 = item.send_name;
        String name2 = item.get_send_name;
        String content = item.content;
        TextView textView = helper.getView(R.id.textview);
        // get_send_name must be non-null. An empty value means a plain comment, formatted as name1
        // + ":  " + content.
        if (name2.equals("")){
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.market_blue));
            String msg=name1+":  "+content;
            // msg starts with name1, so msg.indexOf(name1) in the span call is 0 and the span
            // covers exactly the sender name. For example, name1 "abc" colours characters 0 to 3.
            SpannableString spannableString = new SpannableString(msg);
            //设置字体前景色
            spannableString.setSpan(foregroundColorSpan, msg.indexOf(name1), msg.indexOf(name1)+name1.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }else {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.market_blue));
            // A second span object is needed because a single span instance can be attached at
            // only one range of a Spannable.
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.market_blue));
            String msg=name1+":回复  "+name2+":"+content;
            SpannableString spannableString = new SpannableString(msg);
            //设置字体前景色
            spannableString.setSpan(foregroundColorSpan, msg.indexOf(name1), msg.indexOf(name1)+name1.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            // The second span starts right after the fixed prefix name1 + ":回复  ", which is name1
            // plus 5 characters. For example, name1 "abc" and name2 "de" colour characters 8 to
            // 10.
            spannableString.setSpan(foregroundColorSpan2, (name1+":回复  ").length(), (name1+":回复  ").length()+name2.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }


    }


}
