/*
 * Binds each CommentBean to an item_my_comment row. It sets the avatar, sender name, time and
 * quoted comment content. It also builds a line naming the commented post, with the title tinted
 * market_blue and followed by its reply count and author.
 */
package com.taldelix.adapter.recyclerview;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.CommentBean;

import java.util.List;

public class MyCommentAdapter extends BaseQuickAdapter<CommentBean,BaseViewHolder> {

    public MyCommentAdapter(List<CommentBean> dataAllSource) {
        super(R.layout.item_my_comment, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        String head = item.head_pic;
        // head_pic must be non-null. An empty string shows the preter placeholder; otherwise Glide
        // loads Constants.IMG_IP plus the path.
        if (head.equals("")){
            helper.setImageResource(R.id.iv_head,R.drawable.preter);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP+head).into((ImageView)helper.getView(R.id.iv_head));
        }
        helper.setText(R.id.tv_realname,item.send_name);
        helper.setText(R.id.tv_time,item.create_time);
        // The content is wrapped in curly quotation marks before display.
        helper.setText(R.id.tv_content,"“"+item.content+"”");
        TextView textView = helper.getView(R.id.tv_send);
        String title = item.title;
        String msg="  回复("+item.total_comment+")  -来自"+item.author;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.market_blue));
        String string = title+msg;
        // The span runs from 0 to title.length(), so only the title is coloured. For example,
        // title "abc" with total_comment "5" colours the first 3 characters of "abc  回复(5)  -来自"
        // followed by the author.
        SpannableString spannableString = new SpannableString(string);
        //设置字体前景色
        spannableString.setSpan(foregroundColorSpan, 0, title.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }


}
