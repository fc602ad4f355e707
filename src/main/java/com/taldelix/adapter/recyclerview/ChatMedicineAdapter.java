/*
 * Shows a list of image paths as thumbnails loaded with Glide and sizes each ImageView from the
 * screen width. A list with a single image gets a 4:3 box, and a list with several images gets
 * square boxes.
 */
package com.taldelix.adapter.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class ChatMedicineAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * The list length, taken once in the constructor. convert uses it to choose the single-image
     * or multi-image shape, so it does not follow later changes to the list.
     */
    int size;
    public ChatMedicineAdapter(List<String> dataAllSource) {
        super(R.layout.item_chat_medicine_pic, dataAllSource);
        size = dataAllSource.size();

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).load(Constants.IMG_IP+item).into((ImageView)helper.getView(R.id.iv_pic));
        ImageView image = helper.getView(R.id.iv_pic);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(outMetrics);
        // Integer arithmetic: a 1080 px wide screen gives width 540 and height 540*3/4 = 405. A
        // single image is then 540x405, and each of several images is 405x405.
        int width = (outMetrics.widthPixels)/2;
        int height = width*3/4;
        //根据尺寸比例设置高宽(宽高比是已知的,总宽度也是已知.求得就是的imageview的显示高宽)
        ViewGroup.LayoutParams para = image.getLayoutParams();
        if (size == 1){
            para.height = height;
            para.width = width;
            image.setLayoutParams(para);
        }else {
            para.height = height;
            para.width = height;
            image.setLayoutParams(para);
        }



    }


}
