/*
 * Pages through pictures for a full-screen viewer. instantiateItem builds a fitted ImageView per
 * page, adds it to the pager and loads the URL through load. destroyItem removes that view again.
 * Each page's click listener finishes the activity passed in.
 */
package com.taldelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 查看大图：one page per picture, each a complete URL. The viewer has no back button, so a tap on
 * the picture closes it.
 */
public class PicPagerAdapter extends PagerAdapter {

    private List<String> list;
    protected Context context;
    private Activity activity;

    public PicPagerAdapter(List<String> list, Context context, Activity activity) {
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
        // The page object is the ImageView itself, which instantiateItem returns and destroyItem
        // removes.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole picture inside the page without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The view must be added to the container before it is returned, or the pager shows an
        // empty page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        load(imageView, list.get(position));
        return imageView;
    }

    /**
     * Subclasses can override this to load pictures another way; the URL is passed to Glide as it
     * is.
     */
    protected void load(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the ImageView that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
