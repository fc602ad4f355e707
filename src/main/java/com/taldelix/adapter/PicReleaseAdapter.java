package com.taldelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;

import java.io.File;
import java.util.List;

/**
 * 发布页的查看大图：one page per picture, a local file path or a server path (one holding
 * "/Uploads") of a picture already uploaded. A tap on the picture closes the viewer; the result it
 * has set stays.
 */
public class PicReleaseAdapter extends PagerAdapter {

    private List<String> list;
    private Context context;
    private Activity activity;

    public PicReleaseAdapter(List<String> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String path = list.get(position);
        if (path.contains("/Uploads")) {
            Glide.with(context).load(Constants.IMG_IP + path).into(imageView);
        } else {
            Glide.with(context).load(new File(path)).into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
