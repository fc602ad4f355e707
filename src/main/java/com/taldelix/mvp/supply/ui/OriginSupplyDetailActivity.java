/*
 * Shows one supply listing whose id comes from the "id" intent extra, reloading it from the
 * presenter every time the screen starts. Results arrive through the contract callbacks
 * implemented here. showDetail stores the bean, fills the banner and text views, and only then
 * reveals the scroll view that initViews hid. onClick ignores every tap while that bean is still
 * null. With a loaded bean the screen can dial the contact, add or cancel a collection (then
 * reload), send validity feedback through a dialog, and open a popup menu for home, messages and
 * sharing.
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
import com.taldelix.activity.PicUploadActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.supply.OriginSupplyDetailBean;
import com.taldelix.mvp.supply.contract.OriginSupplyDetailContract;
import com.taldelix.mvp.supply.presenter.OriginSupplyDetailPresenter;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.PicUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OriginSupplyDetailActivity extends BaseActivity implements OriginSupplyDetailContract.OriginSupplyDetailView, View.OnClickListener {

    /**
     * Created with this activity as its view, so the presenter's results come back through the
     * callbacks below.
     */
    private OriginSupplyDetailPresenter presenter = new OriginSupplyDetailPresenter(this);

    @Override
    protected void onStart() {
        // Loading here rather than once at creation means returning from login or binding reloads
        // with the current token. The masked mobile and collection state then come back refreshed.
        super.onStart();
        //每次显示时加载详情
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("id", getIntent().getStringExtra("id"));
        map.put("token", LoginUtils.getToken(mContext));
        presenter.loadDetail(map);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_origin_supply_detail);
    }

    private ScrollView scrollView;
    private XBanner xbanner;//图片轮播
    private LinearLayout ll_tip;
    private ImageView iv_close;
    private Dialog loading;
    private ImageView iv_collection;

    @Override
    public void initViews() {
        iv_collection = findViewById(R.id.iv_collection);
        ll_collect = findViewById(R.id.ll_collect);
        ll_company = findViewById(R.id.ll_company);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_tip = findViewById(R.id.ll_tip);
        xbanner = findViewById(R.id.xbanner);
        iv_close = findViewById(R.id.iv_close);
        iv_menu = findViewById(R.id.iv_menu);
        tv_call = findViewById(R.id.tv_call);
        tv_renzheng = findViewById(R.id.tv_renzheng);
        tv_name = findViewById(R.id.tv_name);
        tv_attr = findViewById(R.id.tv_attr);
        tv_time = findViewById(R.id.tv_time);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        tv_contact = findViewById(R.id.tv_contact);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_tel = findViewById(R.id.tv_tel);
        tv_qq = findViewById(R.id.tv_qq);
        tv_piao = findViewById(R.id.tv_piao);
        tv_quolity = findViewById(R.id.tv_quolity);
        tv_place = findViewById(R.id.tv_place);
        tv_store = findViewById(R.id.tv_store);
        scrollView = findViewById(R.id.scrollView);
        // Hidden until showDetail fills every field, so a half-empty layout is never shown while
        // loading or after a failed load.
        scrollView.setVisibility(View.GONE);
        // Must run inside initViews, because initListeners attaches listeners to ll_home, ll_news
        // and ll_share, which only exist once the popup content is inflated here.
        initMenu();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        ll_home.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        tv_tel.setOnClickListener(this);
        tv_mobile.setOnClickListener(this);
        tv_call.setOnClickListener(this);
    }

    private PopupWindow popMenu;
    private LinearLayout ll_home;
    private LinearLayout ll_news;
    private LinearLayout ll_share;
    private LinearLayout ll_feedback;
    private LinearLayout ll_collect;
    private LinearLayout ll_company;

    private ImageView iv_menu;
    private TextView tv_call;//和客户通话
    private ImageView tv_renzheng;//认证

    private TextView tv_name;//名字
    private TextView tv_attr;//属性
    private TextView tv_time;//时间
    private TextView tv_price;//报价
    private TextView tv_num;//数量
    private TextView tv_contact;//联系人
    private TextView tv_mobile;
    private TextView tv_tel;//固定电话
    private TextView tv_qq;//qq
    private TextView tv_piao;
    private TextView tv_quolity;//性质
    private TextView tv_place;
    private TextView tv_store;


    private void initMenu() {
        // The popup layout is inflated without a parent; its size comes from the WRAP_CONTENT
        // values given to the PopupWindow below.
        View contentView = View.inflate(mContext, R.layout.popwindow_demand_menu, null);
        ll_home = contentView.findViewById(R.id.ll_home);
        ll_news = contentView.findViewById(R.id.ll_news);
        ll_share = contentView.findViewById(R.id.ll_share);
        popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with focusable lets a tap outside the popup, or the back key,
        // dismiss the menu.
        popMenu.setOutsideTouchable(true);
        popMenu.setFocusable(true);
    }

    private OriginSupplyDetailBean bean;

    @Override
    public void showDetail(final OriginSupplyDetailBean bean) {
        //图片轮播
        final List<String> bigPics = new ArrayList<>();
        // bigPics runs each path through PicUtils.getPic_url for the full-screen viewer. The
        // banner itself loads Constants.IMG_IP plus the raw path.
        for (int x = 0; x < bean.imgs.size(); x++) {
            bigPics.add(PicUtils.getPic_url(bean.imgs.get(x)));
        }
        // With an empty image list the banner is hidden and img_url is not set here, so showShare
        // falls back to its default icon.
        if(bean.imgs.size()>0){
            img_url = Constants.IMG_IP + bean.imgs.get(0);
            xbanner.setData(bean.imgs, null);
            xbanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {
                    Glide.with(OriginSupplyDetailActivity.this).load(Constants.IMG_IP + bean.imgs.get(position)).into((ImageView) view);
                }
            });

            // 设置XBanner页面点击监听
            xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, final int position) {
                    Intent intent = new Intent(mContext, PicUploadActivity.class);
                    intent.putStringArrayListExtra("pic", (ArrayList<String>) bigPics);
                    // The viewer receives the index as a string: tapping the third banner page
                    // sends "2".
                    intent.putExtra("index", position + "");
                    startActivity(intent);
                }
            });
        }else{
            xbanner.setVisibility(View.GONE);
        }

        // From this point onClick stops ignoring taps, since every case reads fields of this bean.
        this.bean = bean;
        tv_name.setText(bean.gn);
        tv_attr.setText(bean.an);
        tv_time.setText(bean.time);
        tv_price.setText(bean.price);//报价
        final String num = bean.num;
        tv_num.setText(num);//数量
        tv_contact.setText(bean.contacts);//联系人
        tv_mobile.setText(bean.mobile);
        tv_tel.setText(bean.tel);//固定电话
        tv_qq.setText(bean.qq);//qq
        tv_piao.setText(bean.ticket);
        tv_quolity.setText(bean.standard);//性质
        tv_place.setText(bean.o_area);
        tv_store.setText(bean.s_area);
        // Only the exact value "0" hides the badge; any other status shows it.
        if (bean.company_status.equals("0")) {
            tv_renzheng.setVisibility(View.GONE);
        } else {
            tv_renzheng.setVisibility(View.VISIBLE);
        }
        // "0" means not collected: the outline icon is shown and a collect tap calls
        // collectionAdd. Any other value shows the filled icon, and the tap calls
        // collectionCancel.
        if(bean.isCollected.equals("0")){
            iv_collection.setImageResource(R.drawable.setup_sollection);
        }else{
            iv_collection.setImageResource(R.drawable.setup_sollection_click);
        }
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // A new loading dialog is created on every call and replaces the reference, so
        // hideProgress dismisses only the latest one.
        loading = DialogUtils.loadingDialog(this);
        loading.show();
    }

    @Override
    public void hideProgress() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void feedBackSuccess(String msg) {

        // Closes the dialog opened by showFeddBackdialog; on failure it stays open so the user can
        // retry.
        dialogFeedback.dismiss();
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void feedBackFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(this, msg);
    }

    @Override
    public void loadError() {
        // A fixed connection-timeout message is shown instead of any server text.
        ToastUtils.onlyToast(this, "连接超时，请稍后再试");
    }

    @Override
    public void collectionSuccess(String msg) {
        ToastUtils.onlyToast(mContext, msg);
        //重新加载页面
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("id", getIntent().getStringExtra("id"));
        map.put("token", LoginUtils.getToken(mContext));
        presenter.loadDetail(map);
    }

    @Override
    public void collectionFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void onClick(View view) {
        // Clicks before the first successful load are dropped, including the popup menu button.
        if (bean != null) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.iv_close:
                    ll_tip.setVisibility(View.GONE);
                    break;
                case R.id.tv_tel:
                    callPhone(bean.tel);
                    break;
                case R.id.iv_menu:
                    // Drops the menu below the button, shifted 20 pixels upward.
                    popMenu.showAsDropDown(iv_menu, 0, -20);
                    break;
                case R.id.tv_mobile:
                    // A mobile number containing "*" is treated as masked: instead of dialing, the
                    // user is sent to LoginActivity.
                    if (bean.mobile.contains("*")) {
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);
                    } else {
                        callPhone(bean.mobile);
                    }
                    break;
                case R.id.ll_company:
                    break;
                case R.id.ll_feedback:
                    showFeddBackdialog();
                    break;
                case R.id.ll_collect:
                    // Three paths: a user who is not logged in goes to login; a WeChat login goes
                    // to binding; only other users send the add or cancel request.
                    if (!LoginUtils.isLogin(mContext)) {
                        LoginUtils.goLogin(mContext);
                    } else {
                        if (LoginUtils.isWechatLogin(mContext)) {
                            LoginUtils.goBind(mContext);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("clientType", "1");
                            map.put("uid", LoginUtils.getUid(mContext));
                            map.put("token", LoginUtils.getToken(mContext));
                            map.put("id", getIntent().getStringExtra("id"));
                            // ct "3" is sent unchanged for both adding and cancelling, together
                            // with the listing id from the intent.
                            map.put("ct", "3");
                            if(bean.isCollected.equals("0")){
                                presenter.collectionAdd(map);
                            }else{
                                presenter.collectionCancel(map);
                            }
                        }
                    }
                    break;
                case R.id.tv_call:
                    // Masked mobile leads to login. Otherwise the mobile number is preferred, and
                    // tel is used only when mobile is the empty string. For example, mobile ""
                    // with a tel value dials the tel.
                    if (bean.mobile.contains("*")) {
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);
                    } else {
                        if (!bean.mobile.equals("")) {
                            callPhone(bean.mobile);
                        } else {
                            callPhone(bean.tel);
                        }
                    }
                    break;
                case R.id.ll_share:
                    // Each menu item dismisses the popup first, so it does not stay over the next
                    // screen or share UI.
                    popMenu.dismiss();
                    showShare();

                    break;
                case R.id.ll_home:
                    popMenu.dismiss();
                    // MainActivity is opened with index "0" and this screen is finished, so back
                    // does not return here.
                    intent.setClass(mContext, MainActivity.class);
                    intent.putExtra("index", "0");
                    startActivity(intent);
                    finish();
                    break;
                case R.id.ll_news:
                    popMenu.dismiss();
                    // Messages need a login; without one the same intent is pointed at
                    // LoginActivity instead.
                    if (!LoginUtils.isLogin(mContext)) {
                        intent.setClass(mContext, LoginActivity.class);
                    } else {
                        intent.setClass(mContext, MessageListActivity.class);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Feedback choice: 0 means nothing chosen, 1 is radio_no and 2 is radio_yes. It is reset on
     * each dialog open so an earlier choice is not reused.
     */
    private int valid = 0;

    private MaterialDialog dialogFeedback;

    private void showFeddBackdialog() {
        valid = 0;
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_demand_feedback, null);
        final RadioGroup group_valid = view.findViewById(R.id.group_valid);
        group_valid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_no) {
                    valid = 1;
                } else if (checkedId == R.id.radio_yes) {
                    valid = 2;
                } else {
                    valid = 0;
                }
            }
        });
        final EditText et_reason = view.findViewById(R.id.et_reason);
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting is blocked until one radio button is checked; the reason text may be
                // empty.
                if (valid == 0) {
                    ToastUtils.onlyToast(mContext, "请选择信息是否有效");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", LoginUtils.getUid(mContext));
                    // The listing id is sent as "soid" with t "1", alongside the user id, the
                    // choice and the reason text.
                    map.put("soid", getIntent().getStringExtra("id"));
                    map.put("valid", valid + "");
                    map.put("reason", et_reason.getText().toString());
                    map.put("t", "1");
                    presenter.feedBack(map);
                }
            }
        });
        // customView's false leaves the layout unwrapped by a scroll view, and tapping outside
        // cancels the dialog without sending anything.
        dialogFeedback = new MaterialDialog.Builder(this)
                .customView(view, false)
                .canceledOnTouchOutside(true)
                .build();
        dialogFeedback.show();
    }

    /**
     * Base share link; the listing's bean.id is appended to build both the title link and the page
     * link.
     */
    private static String IP = Constants.SHARE_IP + "/webApp/html/share/direct.html?id=";
    private String img_url;

    private void showShare() {
        // The share title is assembled from the name, attribute and price text views, so it
        // reflects what showDetail last displayed.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle("【产地直销】 " + tv_name.getText().toString() + " " + tv_attr.getText().toString() + " " + tv_price.getText().toString());
        // 标题跳转链接
        oks.setTitleUrl(IP + bean.id);
        // 分享文本
        oks.setText("百草汇是一个药商自主交易的平台");
        // 分享图片地址，无图片时使用默认图标
        if (img_url == null) {
            // Used when showDetail found no images and img_url was never set.
            img_url = "http://m.app-host.example/webApp/images/icon.png";
        } else {
            img_url = PicUtils.sharePic_url(img_url);
        }
        // img_url is the first image's full address after PicUtils.sharePic_url, or the default
        // icon above.
        oks.setImageUrl(img_url);
        oks.setUrl(IP + bean.id);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");

        // 启动分享GUI
        oks.show(this);
    }
}
