package com.taldelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 发布页的查看大图：one page per picture, a local file path or a server path (one holding
 * "/Uploads") of a picture already uploaded. A tap on the picture closes the viewer; the result it
 * has set stays.
 */
public class PicReleaseAdapter extends PicPagerAdapter {

    public PicReleaseAdapter(List<String> list, Context context, Activity activity) {
        super(list, context, activity);
    }

    @Override
    protected void load(ImageView imageView, String path) {
        PhotoReleaseAdapter.load(context, path, imageView);
    }
}
