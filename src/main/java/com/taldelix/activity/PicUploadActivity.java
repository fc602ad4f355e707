/*
 * Shows images from the "pic" list extra in a read-only pager, starting at the page given by the
 * "index" string extra. A label shows the 1-based position beside the total; nothing can be
 * deleted and initListeners does nothing.
 */
package com.taldelix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.adapter.PicPagerAdapter;
import com.taldelix.widget.CustomeViewpager;

import java.util.List;

/**图片查看大图*/
public class PicUploadActivity extends AppCompatActivity {

    private CustomeViewpager pager_image;
    private TextView tv_index,tv_total;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_upload);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        pager_image= findViewById(R.id.pager_image);
        tv_index= findViewById(R.id.tv_index);
        tv_total= findViewById(R.id.tv_total);
    }

    public void initData() {
        List<String> list=null;
        String s=null;
        // Both extras are read only when an intent is present; otherwise list and s stay null.
        if(getIntent()!=null){
            list=getIntent().getStringArrayListExtra("pic");
            s=getIntent().getStringExtra("index");
        }
        int index = Integer.parseInt(s);
        PicPagerAdapter adapter=new PicPagerAdapter(list,this,this);
        pager_image.setAdapter(adapter);
        pager_image.setCurrentItem(index);
        // The zero-based page plus 1 gives the label, so page 0 of 4 shows "1" and "4".
        tv_index.setText(""+(pager_image.getCurrentItem()+1));
        tv_total.setText(""+list.size());

        pager_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position label follows scroll callbacks, not page selection.
                tv_index.setText(""+(position+1));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void initListeners() {

    }

}
