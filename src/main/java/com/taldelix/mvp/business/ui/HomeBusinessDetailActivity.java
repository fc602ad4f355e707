/*
 * Shows one company's header (name and logo) and three tabs listing its supply, products and
 * demand. It also offers actions to open a web detail page, share it, or call the company.
 * initData reads the "bean" extra and asks BusinessDetailPresenter for the company by its comid.
 * loadSuccess stores the result in bean, fills the header, and only then attaches the tab adapter,
 * whose fragments read uid or comid from that bean. Clicks are ignored until bean is set, and
 * onClick builds the url into a field that showShare then reads.
 */
package com.taldelix.mvp.business.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.business.BusinessListBean;
import com.taldelix.mvp.business.contract.BusinessDetailContract;
import com.taldelix.mvp.business.presenter.BusinessDetailPresenter;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeBusinessDetailActivity extends BaseActivity implements View.OnClickListener,BusinessDetailContract.BusinessDetailView
{


    private LinearLayout ll_detail;
    private ImageView iv_pic;
    private TextView tv_company, tv_detail, tv_contact,tv_share;
    private BusinessListBean bean;
    /**
     * The presenter is given this activity as its view, so loadSuccess and loadFail are its
     * callbacks.
     */
    private BusinessDetailPresenter presenter=new BusinessDetailPresenter(this);
    /**
     * Set by onClick before either the web detail page or the share panel uses it.
     */
    private String url;

    private LayoutInflater inflate;
    private ScrollIndicatorView indicator;
    private SViewPager viewPager;
    /**
     * Tab titles; their length is the tab count that TabAdapter.getCount returns.
     */
    private String[] names = {"供应产品","企业产品","采购信息"};
    private IndicatorViewPager indicatorViewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home_business_detail);
    }

    @Override
    public void initViews() {
        ll_detail= findViewById(R.id.ll_detail);
        iv_pic=findViewById(R.id.iv_pic);
        tv_company=findViewById(R.id.tv_company);
        tv_detail=findViewById(R.id.tv_detail);
        tv_contact=findViewById(R.id.tv_contact);
        tv_share=findViewById(R.id.tv_share);

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setCanScroll(true);

        indicator.setScrollBar(new TextWidthColorBar(this, indicator, getResources().getColor(R.color.colorTheme),5));
        int selectColorId = R.color.colorTheme;
        int unSelectColorId = R.color.content_color;
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));

        inflate = LayoutInflater.from(getApplicationContext());
        // With three tabs, a limit of 2 keeps every page alive, so each tab fragment loads its
        // first page once instead of being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(2);
        indicator.setSplitAuto(true);
    }

    @Override
    public void initData() {

        // The list row passed by HomeBusinessActivity; only its comid is used here, to load the
        // full record.
        BusinessListBean extraBean=(BusinessListBean) getIntent().getSerializableExtra("bean");
        Map<String, String> map=new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("c",extraBean.comid);
        presenter.loadInfo(map);


    }

    @Override
    public void initListeners() {
        ll_detail.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // bean stays null until loadSuccess runs, so taps made before the company loads do
        // nothing.
        if(bean==null){
            return;
        }
        // Rebuilt on every click from the loaded company's id; for example, id 42 gives SHARE_IP +
        // "/company/detail/42/1".
        url=Constants.SHARE_IP + "/company/detail/"+bean.id+"/1";
        Intent intent=new Intent();
        switch (v.getId()) {

            case R.id.ll_detail:
            case R.id.tv_detail:

                intent.setClass(mContext, HtmlActivity.class);
                intent.putExtra("title","商家");
                intent.putExtra("text",tv_company.getText().toString());
                intent.putExtra("url", url);
                startActivity(intent);

                break;

            case R.id.tv_share:
                showShare();
                break;

            case R.id.tv_contact:
                // Dials the mobile number from the loaded record, not from the list row.
                callPhone(bean.mobile);
                break;

            default:
                break;
        }

    }

    @Override
    public void loadSuccess(BusinessListBean bean) {

        this.bean=bean;

        tv_company.setText(bean.name);

        // An empty logo, or the text "null" that optString gives for a JSON null, hides the image.
        // Otherwise the stored path is appended to IMG_IP.
        if(bean.logo.equals("") || bean.logo.equals("null")){
            iv_pic.setVisibility(View.GONE);
        }else{
            Glide.with(mContext).load(Constants.IMG_IP+bean.logo).into(iv_pic);
        }

        // Tabs are attached only here, after bean is set, because getFragmentForPage reads
        // bean.uid and bean.comid.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));

    }

    @Override
    public void loadFail() {

    }


    /**
     * Uses the url set by the onClick that led here, and takes the title from the company name
     * already shown in tv_company.
     */
    private void showShare() {

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("【商家】 "+tv_company.getText().toString());
        oks.setTitleUrl(url);

        oks.setText("百草汇是一个药商自主交易的平台");
        oks.setImageUrl("http://m.herbmarket.example/webApp/images/icon.png");

        oks.setUrl(url);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");

        oks.show(this);

    }


    /**
     * Supplies one tab view and one fragment for each entry in names.
     */
    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {

            return names.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses a recycled tab view when one is given; otherwise it inflates tab_top, whose
            // root is cast to TextView below.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position]);
            textView.setBackgroundColor(Color.WHITE);
            int padding = UIUtil.dip2px(mContext, 10);
            textView.setPadding(padding, 0, padding, 0);


            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {


            BaseFragment fragment=null;
            // Positions 0 and 2 get the user id (bean.uid) and position 1 gets the company id
            // (bean.comid). getCount returns 3, so the switch covers every position.
            switch (position) {

                case 0:
                    FragmentBusinessSupply supply=new FragmentBusinessSupply();
                    fragment=supply;

                    Bundle bundle1=new Bundle();
                    bundle1.putString("id",bean.uid);
                    supply.setArguments(bundle1);

                    break;
                case 1:
                    FragmentBusinessProduct product=new FragmentBusinessProduct();
                    Bundle bundle2=new Bundle();
                    bundle2.putString("id",bean.comid);
                    product.setArguments(bundle2);
                    fragment=product;

                    break;

                case 2:
                    FragmentBusinessDemand demand=new FragmentBusinessDemand();
                    Bundle bundle3=new Bundle();
                    bundle3.putString("id",bean.uid);
                    demand.setArguments(bundle3);
                    fragment=demand;

                    break;

            }

            return fragment;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so fragments are rebuilt rather than kept.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
