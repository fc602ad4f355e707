/*
 * Shows one spot-supply listing. onStart asks the presenter for the detail using the id extra, and
 * the presenter answers through the view callbacks; showDetail fills the banner and text fields
 * and then reveals the scroll view that initViews hid. The bean kept by showDetail gates every
 * click in onClick, so no control acts until a detail has arrived. Collect and uncollect, feedback
 * and share all work from that bean and the same id extra, and a successful collection change
 * reloads the detail so the star icon follows the server's isCollected value.
 */
package com.taldelix.mvp.supply.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.PicUploadActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.supply.SpotSupplyDetailBean;
import com.taldelix.mvp.supply.contract.SpotSupplyDetailContract;
import com.taldelix.mvp.supply.presenter.SpotSupplyDetailPresenter;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.PicUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotSupplyDetailActivity extends BaseActivity implements SpotSupplyDetailContract.SpotSupplyDetailView,View.OnClickListener {
    /**
     * Share link prefix; showShare appends the listing id from the bean for both the title link
     * and the page link.
     */
    private static String IP=Constants.SHARE_IP+"/webApp/html/share/supply.html?id=";
    private Dialog loading;
    /**
     * Created at field initialisation with this activity as its view, so every presenter result
     * comes back through the callbacks below.
     */
    private SpotSupplyDetailPresenter presenter=new SpotSupplyDetailPresenter(this);
    private ScrollView scrollView;
    private ImageView iv_collection,iv_close,iv_menu,tv_renzheng;
    private LinearLayout ll_collect,ll_company,ll_feedback,ll_tip,ll_home,ll_news,ll_share;
    private XBanner xbanner;
    private TextView tv_name,tv_attr,tv_time,tv_day,tv_price,tv_num,tv_contact,tv_mobile,tv_qq,tv_piao
            ,tv_quolity,tv_yang,tv_place,tv_store,tv_detail,tv_call;
    /**
     * Last detail delivered by the presenter; it stays null until showDetail runs, and onClick
     * ignores all taps while it is null.
     */
    private SpotSupplyDetailBean bean;
    private MaterialDialog dialogFeedback;
    private PopupWindow popMenu;
    @Override
    protected void onStart() {
        // Runs on every start, not only the first, so coming back from another screen fetches the
        // detail again with whatever token LoginUtils holds at that moment.
        super.onStart();
        Map<String,String> map=new HashMap<String,String>();
        map.put("clientType","1");
        // The id extra is the single key for this listing; the collect request sends it as id and
        // the feedback request sends it as soid.
        map.put("sid",getIntent().getStringExtra("id"));
        map.put("token", LoginUtils.getToken(mContext));
        presenter.loadDetail(map);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_spot_supply_detail);
    }

    @Override
    public void initViews() {
        iv_collection=findViewById(R.id.iv_collection);
        iv_close=findViewById(R.id.iv_close);
        iv_menu=findViewById(R.id.iv_menu);
        ll_collect=findViewById(R.id.ll_collect);
        ll_company=findViewById(R.id.ll_company);
        ll_feedback=findViewById(R.id.ll_feedback);
        ll_tip=findViewById(R.id.ll_tip);
        xbanner=findViewById(R.id.xbanner);
        tv_call=findViewById(R.id.tv_call);
        tv_renzheng=findViewById(R.id.tv_renzheng);
        tv_name=findViewById(R.id.tv_name);
        tv_attr=findViewById(R.id.tv_attr);
        tv_time=findViewById(R.id.tv_time);
        tv_day=findViewById(R.id.tv_day);
        tv_price=findViewById(R.id.tv_price);
        tv_num=findViewById(R.id.tv_num);
        tv_contact=findViewById(R.id.tv_contact);
        tv_mobile=findViewById(R.id.tv_mobile);
        tv_qq=findViewById(R.id.tv_qq);
        tv_piao=findViewById(R.id.tv_piao);
        tv_quolity=findViewById(R.id.tv_quolity);
        tv_yang=findViewById(R.id.tv_yang);
        tv_place=findViewById(R.id.tv_place);
        tv_store=findViewById(R.id.tv_store);
        tv_detail=findViewById(R.id.tv_detail);
        scrollView=findViewById(R.id.scrollView);
        // Kept hidden until showDetail has filled every field; after loadFail or loadError it
        // stays hidden and only a toast appears.
        scrollView.setVisibility(View.GONE);
        // Must run here because initListeners registers clicks on ll_home, ll_news and ll_share,
        // which exist only after the popup layout is inflated.
        initMenu();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        ll_feedback.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ll_home.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        tv_mobile.setOnClickListener(this);
        tv_call.setOnClickListener(this);
    }

    private void initMenu(){
        View contentView= View.inflate(mContext,R.layout.popwindow_demand_menu,null);
        ll_home=contentView.findViewById(R.id.ll_home);
        ll_news=contentView.findViewById(R.id.ll_news);
        ll_share=contentView.findViewById(R.id.ll_share);
        popMenu=new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        popMenu.setFocusable(true);
    }


    @Override
    public void showDetail(SpotSupplyDetailBean bean) {
        // bigPics holds full URLs built by PicUtils.getPic_url for the picture viewer, while the
        // banner itself loads IMG_IP plus the raw image path.
        List<String> bigPics=new ArrayList<>();
        for(int x=0;x<bean.imgs.size();x++){
            bigPics.add(PicUtils.getPic_url(bean.imgs.get(x)));
        }
        if(bean.imgs.size()>0){
            // The first image becomes the share image; when the list is empty img_url stays null
            // and showShare falls back to its default icon.
            img_url=Constants.IMG_IP+bean.imgs.get(0);
            xbanner.setData(bean.imgs,null);//第二个参数为提示文字资源集合
            xbanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view,int position) {
                    ImageView imageView=(ImageView)view;
                    Glide.with(SpotSupplyDetailActivity.this).load(Constants.IMG_IP+bean.imgs.get(position)).into(imageView);
                }
            });
            xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, final int position) {
                    Intent intent = new Intent(mContext, PicUploadActivity.class);
                    // The cast holds because bigPics is created as an ArrayList above.
                    intent.putStringArrayListExtra("pic", (ArrayList<String>) bigPics);
                    // The position is sent as a string, so tapping the third image sends "2".
                    intent.putExtra("index", position + "");
                    startActivity(intent);
                }
            });
        }else{
            xbanner.setVisibility(View.GONE);
        }

        // Storing the bean here is what enables onClick and gives showShare the listing id.
        this.bean=bean;
        tv_name.setText(bean.gn);
        tv_attr.setText(bean.an);
        tv_time.setText(bean.time);
        tv_day.setText(bean.days);
        tv_price.setText(bean.price);
        String num;
        // When num equals the literal 大货 it is shown alone; otherwise the unit is appended, so num
        // "50" with unit "kg" shows "50kg".
        if (bean.num.equals("大货")){
            num=bean.num;
        }else{
            num=bean.num+bean.unit;
        }
        tv_num.setText(num);
        tv_contact.setText(bean.contacts);
        tv_mobile.setText(bean.mobile);
        tv_qq.setText(bean.qq);
        tv_piao.setText(bean.ticket);
        tv_quolity.setText(bean.standard);
        tv_yang.setText(bean.catalogue);
        tv_place.setText(bean.o_area);
        tv_store.setText(bean.s_area);
        tv_detail.setText(bean.details);
        // A company_status of "0" hides the badge; any other value shows it.
        if (bean.company_status.equals("0")){
            tv_renzheng.setVisibility(View.GONE);
        }else{
            tv_renzheng.setVisibility(View.VISIBLE);
        }
        // The same "0" check decides in onClick whether a tap adds or cancels the collection.
        if (bean.isCollected.equals("0")){
            iv_collection.setImageResource(R.drawable.setup_sollection);
        }else{
            iv_collection.setImageResource(R.drawable.setup_sollection_click);
        }
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // A new loading dialog is made for each request and kept in loading so that hideProgress
        // can dismiss it.
        loading= DialogUtils.loadingDialog(this);
        loading.show();
    }

    @Override
    public void hideProgress() {
        if(loading!=null) loading.dismiss();
    }

    @Override
    public void feedBackSuccess(String msg) {
        // dialogFeedback is always set by showFeddBackdialog before a feedback request can be
        // sent, so it is non-null here.
        dialogFeedback.dismiss();
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void feedBackFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(this,msg);
    }

    @Override
    public void loadError() {
        ToastUtils.onlyToast(this,"连接超时，请稍后再试");
    }

    @Override
    public void collectionSuccess(String msg) {
        ToastUtils.onlyToast(mContext,msg);
        // Refetches the detail instead of flipping the flag locally, so both the icon and the next
        // add-or-cancel choice follow the server's isCollected.
        Map<String,String> map=new HashMap<String,String>();
        map.put("clientType","1");
        map.put("sid",getIntent().getStringExtra("id"));
        map.put("token", LoginUtils.getToken(mContext));
        presenter.loadDetail(map);
    }

    @Override
    public void collectionFail(String msg) {
         ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void onClick(View v) {
        // Every tap, including closing the tip and opening the menu, does nothing until showDetail
        // has set bean.
        if(bean!=null){
            Intent intent=new Intent();
            switch (v.getId()){
                case R.id.iv_close:
                    ll_tip.setVisibility(View.GONE);
                    break;
                case R.id.iv_menu:
                    // The negative y offset of 20 pixels pulls the popup slightly up toward the
                    // menu icon.
                    popMenu.showAsDropDown(iv_menu,0,-20);
                    break;
                case R.id.tv_mobile:
                    // A mobile number containing an asterisk is treated as masked, so the user is
                    // sent to LoginActivity instead of dialing; tv_call below applies the same
                    // rule.
                    if (bean.mobile.contains("*")){
                        Intent intent1=new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);
                    }else{
                        callPhone(bean.mobile);
                    }
                    break;
                case R.id.ll_feedback:
                    showFeddBackdialog();
                    break;
                case R.id.ll_collect:
                    // Users who are not logged in go to login, accounts for which isWechatLogin is
                    // true go to goBind, and only the rest send a request.
                    if(!LoginUtils.isLogin(mContext)){//用户没有登录
                        LoginUtils.goLogin(mContext);
                    }else{
                        if(LoginUtils.isWechatLogin(mContext)){//微信登录
                            LoginUtils.goBind(mContext);
                        }else{
                            Map<String,String> map=new HashMap<String,String>();
                            map.put("clientType","1");
                            map.put("uid", LoginUtils.getUid(mContext));
                            map.put("token", LoginUtils.getToken(mContext));
                            map.put("id",getIntent().getStringExtra("id"));
                            map.put("ct","1");
                            if (bean.isCollected.equals("0")){//没有收藏执行添加收藏
                                presenter.collectionAdd(map);
                            }else{
                                presenter.collectionCancel(map);
                            }
                        }
                    }
                    break;
                case R.id.tv_call:
                    if (bean.mobile.contains("*")){
                        Intent intent1=new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);
                    }else{
                        callPhone(bean.mobile);
                    }
                    break;
                case R.id.ll_share:
                    popMenu.dismiss();
                    showShare();
                    break;
                case R.id.ll_home:
                    popMenu.dismiss();
                    intent.setClass(mContext, MainActivity.class);
                    intent.putExtra("index","0");
                    startActivity(intent);
                    // Finishing keeps this detail screen from staying beneath MainActivity.
                    finish();
                    break;
                case R.id.ll_news:
                    popMenu.dismiss();
                    // Same three-way login check as collect, but each outcome only picks which
                    // screen the shared intent opens.
                    if(!LoginUtils.isLogin(mContext)){
                        intent.setClass(mContext,LoginActivity.class);
                    }else if(LoginUtils.isWechatLogin(mContext)){
                        intent.setClass(mContext, BindTelActivity.class);
                    }else{
                        intent.setClass(mContext, MessageListActivity.class);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    //意见反馈
    private int valid=0;
    /**
     * Builds a fresh feedback dialog on each call. valid is reset to 0 first so an earlier choice
     * does not carry over; the radio group then sets it to 1 for radio_no, 2 for radio_yes and 0
     * otherwise.
     */
    private void showFeddBackdialog(){
        valid=0;
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_demand_feedback,null);
        RadioGroup group_valid=view.findViewById(R.id.group_valid);
        group_valid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.radio_no){
                    valid=1;
                }else if(checkedId==R.id.radio_yes){
                    valid=2;
                }else{
                    valid=0;
                }
            }
        });
        final EditText et_reason=view.findViewById(R.id.et_reason);
        TextView tv_submit=view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked until a radio button is chosen; the reason text may be
                // empty.
                if(valid==0){
                    ToastUtils.onlyToast(mContext,"请选择信息是否有效");
                }else{
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("uid", LoginUtils.getUid(mContext));
                    map.put("soid",getIntent().getStringExtra("id"));
                    map.put("valid",valid+"");
                    map.put("reason",et_reason.getText().toString());
                    map.put("t","0");
                    presenter.feedBack(map);
                }
            }
        });
        // Replaces dialogFeedback with the new dialog, which is the one feedBackSuccess later
        // dismisses.
        dialogFeedback=new MaterialDialog
                .Builder(this)
                .customView(view,false)
                .canceledOnTouchOutside(true)
                .build();
        dialogFeedback.show();
    }

    private String img_url;
    //分享
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Built from the texts showDetail set, so the title matches what the screen shows.
        oks.setTitle("【供应】 " + tv_name.getText().toString() + " " + tv_attr.getText().toString() + " " + tv_price.getText().toString());
        oks.setTitleUrl(IP + bean.id);
        oks.setText("百草平台是一个药商自主交易的平台");
        // A null img_url means the listing had no images; otherwise the stored IMG_IP path is
        // passed through PicUtils.sharePic_url.
        if (img_url == null) {
            img_url = "http://m.herbmarket.example/webApp/images/icon.png";
        } else {
            img_url = PicUtils.sharePic_url(img_url);
        }
        oks.setImageUrl(img_url);
        oks.setUrl(IP + bean.id);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
        oks.show(SpotSupplyDetailActivity.this);
    }
}
