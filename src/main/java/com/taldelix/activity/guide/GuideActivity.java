/*
 * Shows a three-page image guide with an enter button that leads to MainActivity. A stored boolean
 * under "first" decides whether the guide appears: when it is already true, setContentView goes
 * straight to MainActivity and finishes. initListeners writes true, so any later start of this
 * activity skips the guide.
 */
package com.taldelix.activity.guide;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.stx.xhb.xbanner.XBanner;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{
    private XBanner xBanner;
    private ImageView iv_enter;
    private List<Integer> listBanner;

    @Override
    public void setContentView() {

        // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16 (Jelly Bean), hence the version check;
        // older devices keep the status bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            View decorView=getWindow().getDecorView();
            int uiOptions=View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_guide);

        Boolean firstRun=SharedPreferencesUtils.getInstance(this).get("first",false);
        if (firstRun){
            Intent intent=new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void initViews() {
        xBanner=findViewById(R.id.xbanner);
        iv_enter=findViewById(R.id.iv_enter);
    }

    @Override
    public void initData() {
        // The pages are local drawables, so the adapter sets image resources directly instead of
        // loading anything from the network.
        listBanner=new ArrayList<>();
        listBanner.add(R.drawable.bootpage1);
        listBanner.add(R.drawable.bootpage2);
        listBanner.add(R.drawable.bootpage3);

        xBanner.setData(listBanner,null);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                ((ImageView)view).setImageResource(listBanner.get(position));
            }
        });
        xBanner.setSlideScrollMode(2);
    }

    @Override
    public void initListeners() {
        iv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third and last entry in listBanner, and the enter button appears
                // only there, so adding or removing pages means changing this number.
                if(position==2){
                    iv_enter.setVisibility(View.VISIBLE);
                }else{
                    iv_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Saved as soon as the listeners are set, so the guide counts as seen even if the user
        // leaves before pressing enter.
        SharedPreferencesUtils.getInstance(this).put("first",true);
    }
}
