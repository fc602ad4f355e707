/*
 * Shows the user's profile page. On each start, or when the page becomes visible after its view
 * exists, it checks the stored uid. If the uid is empty, the page is reset to a logged-out state;
 * otherwise MinePresenter is asked to reload the user's info, and the result comes back through
 * showUserInfo, showNoLogin or loginInvalid. showUserInfo keeps the returned bean and the head
 * picture URL, real name and version number, which onClick later passes to the profile and
 * settings screens and uses to pick the wallet's company screen. A scroll listener fades in the
 * title bar and shows a small avatar and title once the page has scrolled far enough.
 */
package com.taldelix.mvp.mine.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.MarketReleaseActivity;
import com.taldelix.activity.orders_mine.OrderAttenActivity;
import com.taldelix.activity.orders_mine.OrderCommentActivity;
import com.taldelix.activity.orders_mine.OrderMarketActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.activity.personal.PersonalInfoActivity;
import com.taldelix.activity.setting.AdviceActivity;
import com.taldelix.activity.setting.HelpCenterActivity;
import com.taldelix.activity.setting.SettingActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.company.CompanyAuthenticationActivity;
import com.taldelix.mvp.company.CompanyManageActivity;
import com.taldelix.mvp.company.CompanyStateFailActivity;
import com.taldelix.mvp.company.ui.CompanyStateIngActivity;
import com.taldelix.mvp.demand.ui.BuyReleaseActivity;
import com.taldelix.mvp.mine.UserInfoBean;
import com.taldelix.mvp.mine.contract.MineContract;
import com.taldelix.mvp.mine.presenter.MinePresenter;
import com.taldelix.mvp.myorders.ui.OrderDemandActivity;
import com.taldelix.mvp.myorders.ui.OrderSupplyActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.supply.ui.SellReleaseActivity;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.ScrollViewLis;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentMine extends BaseFragment implements MineContract.MineView,View.OnClickListener {

    /**
     * Built with this fragment as its view; refreshInfo calls it to reload the user's info.
     */
    public MinePresenter presenter=new MinePresenter(this);

    private RelativeLayout ll_head;
    private ImageView  iv_msg, iv_sign,iv_setting;
    private LinearLayout  ll_order_atten,
            ll_order_supply,ll_order_demand,ll_order_market,
            ll_order_comment, ll_help, ll_advice,ll_collection,ll_wallet,ll_browse,layout_login,
            ll_releasesell, ll_releasebuy, ll_releasemarket;
    private TextView tv_username, tv_tel,tv_head;
    private TextView tv_collection, tv_follow,tv_browse;
    private CircleImageView iv_head, iv_small;  //用户头像
    /**
     * Last bean given to showUserInfo. It stays null until then, and the wallet entry does nothing
     * while it is null.
     */
    private UserInfoBean bean;
    /**
     * Set by showUserInfo and passed as extras to the profile and settings screens; these are null
     * if no info has arrived yet.
     */
    private String head_url,realname,version_num;  //用户头像的地址
    private Dialog dialogTip;  //弹出对话框

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while getView() is still null, before the widgets are found, so the
        // refresh runs only when the page is visible and its view exists.
        if (isVisibleToUser && getView() != null){
            refreshInfo();  //刷新用户信息
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Also runs on every start, so returning to the page reloads the info even without a
        // visibility change.
        refreshInfo();  //刷新用户信息
    }

    private void refreshInfo() {
        // An empty stored uid counts as logged out: the page is reset locally and no request is
        // sent.
        if (SharedPreferencesUtils.getInstance(mContext).get("uid").equals("")){
            showNoLogin();
        }else {
            presenter.refreshUserInfo(getActivity());  //登陆状态的刷新用户信息
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_msg = view.findViewById(R.id.iv_msg);  //消息
        iv_sign = view.findViewById(R.id.iv_sign);
        iv_setting = view.findViewById(R.id.iv_setting);
        layout_login = view.findViewById(R.id.layout_login);
        tv_tel = view.findViewById(R.id.tv_tel);
        tv_collection = view.findViewById(R.id.tv_collection);
        tv_follow = view.findViewById(R.id.tv_follow);
        tv_browse = view.findViewById(R.id.tv_browse);
        tv_username = view.findViewById(R.id.tv_username);
        iv_head = view.findViewById(R.id.iv_head);  //头像
        iv_small = view.findViewById(R.id.iv_small);  //顶部头像

        //发布
        ll_releasebuy = view.findViewById(R.id.ll_releasebuy);
        ll_releasesell = view.findViewById(R.id.ll_releasesell);
        ll_releasemarket = view.findViewById(R.id.ll_releasemarket);
        //我的订单
        ll_order_atten = view.findViewById(R.id.ll_order_atten);
        ll_order_supply = view.findViewById(R.id.ll_order_supply);
        ll_order_demand = view.findViewById(R.id.ll_order_demand);
        ll_order_market = view.findViewById(R.id.ll_order_market);
        ll_order_comment = view.findViewById(R.id.ll_order_comment);
        //其他服务
        ll_help = view.findViewById(R.id.ll_help);
        ll_advice = view.findViewById(R.id.ll_advice);
        ll_collection = view.findViewById(R.id.ll_collection);
        ll_wallet = view.findViewById(R.id.ll_wallet);
        //我的足迹
        ll_browse = view.findViewById(R.id.ll_browse);

        ll_head = (RelativeLayout)view. findViewById(R.id.ll_head);  //标题栏
        tv_head=findViewById(R.id.tv_head);
        // Listeners are attached only after every view above is found, because initListener
        // dereferences each of them.
        initData();
        initListener();

    }

    private void initData() {}

    private void initListener() {
        iv_msg.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        layout_login.setOnClickListener(this);
        ll_releasesell.setOnClickListener(this);
        ll_releasebuy.setOnClickListener(this);
        ll_releasemarket.setOnClickListener(this);
        ll_order_atten.setOnClickListener(this);
        //供需信息
        ll_order_supply.setOnClickListener(this);
        ll_order_demand.setOnClickListener(this);
        //商城订单
        ll_order_market.setOnClickListener(this);
        //活动评价
        ll_order_comment.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_advice.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_browse.setOnClickListener(this);

        ScrollViewLis scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new ScrollViewLis.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // Background alpha follows the scroll offset until the bar is fully opaque:
                // scrollY 100 gives alpha 100 of 255, and any offset of 255 or more is clamped to
                // 255.
                if (scrollY < 255) {
                    ll_head.getBackground().setAlpha(scrollY);
                } else {
                    ll_head.getBackground().setAlpha(255);
                }
                // Below an offset of 150 the small avatar and title are hidden; from 150 on they
                // show, when the bar already has alpha 150.
                if (scrollY < 150){
                    iv_small.setVisibility(View.GONE);
                    tv_head.setVisibility(View.GONE);
                }else{
                    iv_small.setVisibility(View.VISIBLE);
                    tv_head.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void onClick(View v) {
        // One shared Intent; most cases below only set its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_login:  //跳转到个人信息
                // showNoLogin puts this placeholder in the name field, so finding it means no user
                // info is loaded. Stored login info is then cleared and the login screen opens
                // instead of the profile.
                if (tv_username.getText().toString().contains("请点击登录")){
                    LoginUtils.clearLoginInfo(mContext);
                    LoginUtils.goLogin(mContext);
                    return;
                }
                Intent intentPerson = new Intent(getActivity(), PersonalInfoActivity.class);
                intentPerson.putExtra("head_url", head_url);
                intentPerson.putExtra("realname",realname);
                startActivity(intentPerson);
                break;
            case R.id.iv_sign:  //签到
                // Guard repeated by most entries below. If LoginUtils.isLogin is false, only
                // goLogin runs; if isWechatLogin is true, only goBind runs. The target screen
                // opens only when both checks pass.
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
               Intent intentSign=new Intent(getActivity(),SignHtmlActivity.class);
                startActivity(intentSign);
                break;
            case R.id.ll_order_atten:   //我关注的
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), OrderAttenActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                Intent intentSystem=new Intent(getActivity(),CollectionListActivity.class);
                startActivity(intentSystem);
                break;
            case R.id.ll_browse:   //浏览记录
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), BrowseRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_wallet:   //我的钱包
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }

                //判断去哪个认证界面
                if (bean == null){
                    return;
                }
                // The auth string picks the screen: -2 opens company authentication, 1 opens
                // company management with business and companyName, 0 opens the pending screen, 2
                // opens the failure screen with remark, and -1 only shows a toast. Any other value
                // does nothing.
                switch (bean.auth){
                    case "-2": //去企业认证
                        intent.setClass(mContext,CompanyAuthenticationActivity.class);
                        startActivity(intent);
                        break;
                    case "1": //去企业状态页面
                        intent.setClass(mContext,CompanyManageActivity.class);
                        intent.putExtra("business",bean.business);
                        intent.putExtra("companyName",bean.companyName);
                        startActivity(intent);
                        break;
                    case "0": //待审核页面
                        intent.setClass(mContext,CompanyStateIngActivity.class);
                        startActivity(intent);
                        break;
                    case "2": //审核失败
                        intent.setClass(mContext,CompanyStateFailActivity.class);
                        intent.putExtra("remark",bean.remark);
                        startActivity(intent);
                        break;
                    case "-1":
                        ToastUtils.onlyToast(mContext,"您已被禁用，请联系客服");
                        break;
                }
                break;
            case R.id.ll_releasesell:  //卖发布
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), SellReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_releasebuy:    //求购发布
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), BuyReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_releasemarket:  //行情发布
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), MarketReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order_supply:    //供需订单 - 我发布的供应
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), OrderSupplyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order_demand:     //供需订单 - 我发布的求购
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), OrderDemandActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order_market:    //商城订单
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), OrderMarketActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order_comment:    //活动评价
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(getActivity(), OrderCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_help:    //帮助中心
                // Help and feedback open without any login check.
                Intent intentHelp = new Intent(getActivity(), HelpCenterActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.ll_advice:    //意见反馈
                Intent intentAdvice= new Intent(getActivity(), AdviceActivity.class);
                startActivity(intentAdvice);

                break;
            case R.id.iv_setting:                //设置
                // Settings needs only the login check, not the WeChat check. It receives the same
                // head_url and realname extras as the profile screen, plus version_num.
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                intentSetting.putExtra("head_url", head_url);
                intentSetting.putExtra("realname",realname);
                intentSetting.putExtra("version_num",version_num);
                startActivity(intentSetting);
                break;
            case R.id.iv_msg:                    //消息
                if (!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                    return;
                }
                if (LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                    return;
                }
                intent.setClass(mContext, MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }



    //显示个人信息
    @Override
    public void showUserInfo(UserInfoBean infoBean){
        // Stored first so the wallet entry can read its auth, business, companyName and remark.
        bean=infoBean;
        String mobile=infoBean.mobile;
        // head_pic is appended to Constants.IMG_IP. When head_pic is empty this still gives a
        // non-null URL, but the default drawable below is shown instead.
        head_url = Constants.IMG_IP + infoBean.head_pic;
        realname=infoBean.realname;
        version_num=infoBean.version_num;
        //缓存用户名用来聊天的联系人
        SharedPreferencesUtils.getInstance(getActivity()).put("contact",realname);

        tv_username.setText(realname);
        // Masks the first 11-digit run that matches: three digits kept, four hidden, four kept.
        // For example, 12345678901 becomes 123****8901; a number that does not match is shown
        // unchanged.
        tv_tel.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        tv_follow.setText(infoBean.fcount);
        tv_collection.setText(infoBean.ccount);
        tv_browse.setText(infoBean.bcount);
        // The large and small avatars always get the same image, so the header matches the profile
        // picture.
        if (infoBean.head_pic.equals("")){
            iv_head.setImageResource(R.drawable.heard_photo);
            iv_small.setImageResource(R.drawable.heard_photo);
        }else {
            Glide.with(mContext).load(head_url).into(iv_head);
            Glide.with(mContext).load(head_url).into(iv_small);
        }

        //我的签到
        if (infoBean.sign.equals("1")){
            iv_sign.setVisibility(View.VISIBLE);
        }else {
            iv_sign.setVisibility(View.GONE);
        }
    }
    //弹出提示框
    private void showTipDialog(){
        dialogTip = new Dialog(mContext, R.style.tip_dialog);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_not_company, null);
        dialogTip.setContentView(view);
        TextView tv_finish = view.findViewById(R.id.tv_finish);
        final TextView tv_tel = view.findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tv_tel.getText().toString());
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }
    //当没有登录显示的界面
    @Override
    public void showNoLogin(){
        // Resets every field showUserInfo fills except the sign-in button's visibility, and leaves
        // bean and the cached strings as they were; the placeholder name is what onClick later
        // checks.
        tv_username.setText("请点击登录");
        tv_tel.setText("");
        iv_head.setImageResource(R.drawable.heard_photo);
        iv_small.setImageResource(R.drawable.heard_photo);
        tv_browse.setText("0");
        tv_follow.setText("0");
        tv_collection.setText("0");
    }

    @Override
    public void loginInvalid() {
        // Stored login info is cleared and the page reset to its logged-out state before the
        // dialog appears; the dialog's button opens LoginActivity.
        LoginUtils.clearLoginInfo(mContext);
        showNoLogin();
        AlertDialog dialog=new AlertDialog(getActivity())
                .builder()
                .setTitle("提示");
        dialog.setMsg("登录失效，请重新登录");
        dialog.setNegativeButton("确定",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
