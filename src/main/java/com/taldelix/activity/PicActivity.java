/*
 * Shows full-screen images in a pager, starting from the "pic" list extra and the "index" extra,
 * which arrives as a string. A label shows the 1-based position next to the total count. The
 * delete icon removes the current image from the list the adapter shares and sets the remaining
 * list as the activity result. Removing the only image returns an empty list and closes the
 * screen.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.adapter.PicReleaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**发布页的查看大图*/
public class PicActivity extends AppCompatActivity {

    private ViewPager pager_image;
    private TextView tv_index,tv_total;
    private PicReleaseAdapter adapter;
    private ImageView iv_delete;
    private List<String> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        pager_image= findViewById(R.id.pager_image);
        tv_index= findViewById(R.id.tv_index);
        tv_total= findViewById(R.id.tv_total);
        iv_delete = findViewById(R.id.iv_delete);
    }

    public void initData() {
        list=getIntent().getStringArrayListExtra("pic");
        String s=getIntent().getStringExtra("index");
        // The index arrives as a string and must parse as an int.
        int index = Integer.parseInt(s);
        adapter=new PicReleaseAdapter(list,this,this);
        pager_image.setAdapter(adapter);
        pager_image.setCurrentItem(index);
        // Adding 1 turns the zero-based page into the label. For example, index 2 in a list of 5
        // shows "3" and "5".
        tv_index.setText(""+(pager_image.getCurrentItem()+1));
        tv_total.setText(""+list.size());

        pager_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The label is updated while a scroll is in progress rather than when a page is
                // selected.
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

    /**
     * Closing here sets no new result, so any result set by an earlier deletion still reaches the
     * caller.
     */
    public void picBack(View view){
        finish();
    }


    public void initListeners() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one image left, the list is emptied and returned, and the screen closes
                // instead of showing an empty pager.
                if(list.size()==1){
                    list.clear();
                    setResult(RESULT_OK,new Intent().putStringArrayListExtra("pic", (ArrayList<String>) list));
                    finish();
                }else{
                    // The current image is removed from the shared list and a fresh adapter is
                    // set. The labels are then read back from the pager after the swap.
                    list.remove(pager_image.getCurrentItem());
                    adapter=new PicReleaseAdapter(list,PicActivity.this,PicActivity.this);
                    pager_image.setAdapter(adapter);
                    tv_index.setText(""+(pager_image.getCurrentItem()+1));
                    tv_total.setText(""+list.size());
                }
                // The result is refreshed after every deletion, so the caller gets the latest list
                // however the user leaves.
                setResult(RESULT_OK,new Intent().putStringArrayListExtra("pic", (ArrayList<String>) list));
            }
        });
    }

}
