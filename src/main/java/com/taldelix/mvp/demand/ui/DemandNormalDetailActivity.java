/*
 * Shows the details of a single purchase demand whose id arrives as the "id" intent extra, and
 * handles actions on it: calling the contact, collecting and uncollecting, sending feedback,
 * sharing, and a popup menu for home and messages. Each onStart builds a request map and passes it
 * to the presenter's loadDetail. The result comes back through the view callbacks: showDetail
 * fills the views and stores the bean, and the other callbacks show toasts. Most click handling
 * waits on that stored bean. A successful collect or uncollect triggers a reload, so the
 * collection icon updates from the server's answer.
 */
package com.taldelix.mvp.demand.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.DemandNormalDetailBean;
import com.taldelix.mvp.demand.contract.DemandNormalDetailContract;
import com.taldelix.mvp.demand.presenter.DemandNormalDetailPresenter;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DemandNormalDetailActivity extends BaseActivity implements OnClickListener,
DemandNormalDetailContract.DemandNormalDetailView {
	/**
	 * Base of the share link; the demand's id is appended to it in showShare.
	 */
	private static String IP = Constants.SHARE_IP
			+ "/webApp/html/share/demand.html?id=";
	private ImageView iv_collection;
	private LinearLayout ll_collect;
	private LinearLayout ll_company;
	private LinearLayout ll_feedback;
	private LinearLayout ll_tip;
	private TextView tv_call;
	private ImageView iv_close;

	private ImageView iv_menu;
	private PopupWindow popMenu;
	private ImageView tv_renzheng;
	private TextView tv_name;
	private TextView tv_attr;
	private TextView tv_time;
	private TextView tv_day;
	private TextView tv_price;
	private TextView tv_num;
	private TextView tv_contact;
	private TextView tv_mobile;
	private TextView tv_qq;
	private TextView tv_piao;
	private TextView tv_quolity;
	private TextView tv_place;
	private TextView tv_store;
	private TextView tv_detail;
	private ScrollView scrollView;
	private LinearLayout ll_home;
	private LinearLayout ll_news;
	private LinearLayout ll_share;
	private Dialog loading;
	private MaterialDialog dialogFeedback;
	/**
	 * Stays null until showDetail runs; onClick ignores every tap while it is null.
	 */
	private DemandNormalDetailBean bean;//需求的信息

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_demand_normal_detail);
	}

	@Override
	public void initViews() {
		iv_collection = findViewById(R.id.iv_collection);
		ll_collect = findViewById(R.id.ll_collect);
		ll_company = findViewById(R.id.ll_company);
		ll_feedback = findViewById(R.id.ll_feedback);
		ll_tip = findViewById(R.id.ll_tip);
		tv_call = findViewById(R.id.tv_call);
		iv_close = findViewById(R.id.iv_close);
		iv_menu = findViewById(R.id.iv_menu);
		tv_renzheng = findViewById(R.id.tv_renzheng);

		tv_name = findViewById(R.id.tv_name);
		tv_attr = findViewById(R.id.tv_attr);
		tv_time = findViewById(R.id.tv_time);
		tv_day = findViewById(R.id.tv_day);
		tv_price = findViewById(R.id.tv_price);
		tv_num = findViewById(R.id.tv_num);
		tv_contact = findViewById(R.id.tv_contact);
		tv_mobile = findViewById(R.id.tv_mobile);
		tv_qq = findViewById(R.id.tv_qq);
		tv_piao = findViewById(R.id.tv_piao);
		tv_quolity = findViewById(R.id.tv_quolity);
		tv_place = findViewById(R.id.tv_place);
		tv_store = findViewById(R.id.tv_store);
		tv_detail = findViewById(R.id.tv_detail);
		scrollView = findViewById(R.id.scrollView);
		// The content stays hidden until showDetail has real data to show, so empty fields are
		// never displayed.
		scrollView.setVisibility(View.GONE);
		// ll_home, ll_news and ll_share are assigned here, inside the popup's layout, so
		// initListeners must run after initViews or it would call setOnClickListener on null.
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

	// 初始化菜单
	private void initMenu() {
		// The popup's content is inflated on its own with no parent, because it lives in the
		// PopupWindow and not in the activity layout.
		View contentView = View
				.inflate(mContext, R.layout.popwindow_demand_menu, null);
		ll_home = contentView.findViewById(R.id.ll_home);
		ll_news = contentView.findViewById(R.id.ll_news);
		ll_share = contentView.findViewById(R.id.ll_share);

		popMenu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Outside-touchable plus focusable lets a tap outside the menu close it.
		popMenu.setOutsideTouchable(true);
		popMenu.setFocusable(true);
	}

	@Override
	public void showDetail(DemandNormalDetailBean bean) {
		this.bean = bean;
		tv_name.setText(bean.gn);
		tv_attr.setText(bean.an);
		tv_time.setText(bean.time);
		tv_day.setText(bean.days);
		tv_price.setText(bean.price);
		// The quantity and unit are concatenated with no separator, and this text later feeds the
		// share title.
		tv_num.setText(bean.num + bean.unit);
		tv_contact.setText(bean.contacts);
		tv_mobile.setText(bean.mobile);
		tv_qq.setText(bean.qq);
		tv_piao.setText(bean.ticket);
		tv_quolity.setText(bean.standard);
		tv_place.setText(bean.o_area);
		tv_store.setText(bean.s_area);
		tv_detail.setText(bean.details);
		// A company_status of "0" hides the verification badge, and any other value shows it.
		if(bean.company_status.equals("0")){
			tv_renzheng.setVisibility(View.GONE);
		}else{
			tv_renzheng.setVisibility(View.VISIBLE);
		}
		
		// An isCollected of "0" means not collected; onClick's collect branch reads the same flag
		// to choose between add and cancel.
		if(bean.isCollected.equals("0")){
			iv_collection.setImageResource(R.drawable.setup_sollection);
		}else{
			iv_collection.setImageResource(R.drawable.setup_sollection_click);
		}

		// Shown only after every field is filled, which undoes the GONE set in initViews.
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgress() {
		loading = DialogUtils.loadingDialog(this);
		loading.show();
	}

	@Override
	public void hideProgress() {
		loading.dismiss();
	}

	@Override
	public void loadFail(String msg) {
		ToastUtils.onlyToast(this, msg);
	}

	@Override
	public void loadError() {
		ToastUtils.onlyToast(this, "连接超时，请稍后再试");
	}

	@Override
	public void feedBackSuccess(String msg) {
		dialogFeedback.dismiss();
		ToastUtils.onlyToast(mContext, msg);
	}

	@Override
	public void feedBackFail(String msg) {
		ToastUtils.onlyToast(mContext, msg);
	}

	@Override
	public void collectionSuccess(String msg) {
		// The icon is not flipped locally; the detail is requested again with the same map onStart
		// builds, and showDetail redraws the icon from the fresh isCollected.
		ToastUtils.onlyToast(mContext, msg);
		//重新刷新一次
		Map<String,String> map = new HashMap<String,String>();
		map.put("clientType", "1");
		map.put("did",getIntent().getStringExtra("id"));
		map.put("token", LoginUtils.getToken(mContext));
		presenter.loadDetail(map);
	}

	@Override
	public void collectionFail(String msg) {
		ToastUtils.onlyToast(mContext, msg);
	}

	@Override
	public void onClick(View v) {
		// No action runs until the detail has loaded, which keeps bean.mobile, bean.isCollected
		// and bean.id from being read on a null bean.
		if (bean != null) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_close:// 关闭
				ll_tip.setVisibility(View.GONE);
				break;
			case R.id.iv_menu://Menu
				// Anchors the menu under the menu icon, shifted 20 pixels upward.
				popMenu.showAsDropDown(iv_menu, 0, -20);
				break;
			case R.id.tv_mobile:
				// A mobile value containing "*" sends the user to LoginActivity instead of
				// dialing; the reload in onStart then fetches the detail again with the current
				// token.
				if(bean.mobile.contains("*")){
					Intent intent1 = new Intent(mContext, LoginActivity.class);
					startActivity(intent1);
				}else{
					callPhone(bean.mobile);
				}
				break;
			case R.id.ll_feedback:// 信息反馈
				showFeddBackdialog();
				break;
			case R.id.ll_collect:// 收藏
				// Not logged in ends the handler here; a WeChat login goes to the binding screen
				// instead of collecting.
				if (!LoginUtils.isLogin(mContext)) {
					LoginUtils.goLogin(mContext);
					return;
				}

				if (LoginUtils.isWechatLogin(mContext)) {
					LoginUtils.goBind(mContext);
				} else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("clientType", "1");
						map.put("uid", LoginUtils.getUid(mContext));
						map.put("token", LoginUtils.getToken(mContext));
						map.put("id",getIntent().getStringExtra("id") );
						map.put("ct","2");
						//收藏状态：0表示未收藏
						if(bean.isCollected.equals("0")){
							presenter.collectionAdd(map);//添加
						}else{
							presenter.collectionCancel(map);//取消
						}
				}
				break;
			case R.id.tv_call:
				if(bean.mobile.contains("*")){
					Intent intent1 = new Intent(mContext, LoginActivity.class);
					startActivity(intent1);
				}else{
					callPhone(bean.mobile);
				}
				break;
			// 分享
			case R.id.ll_share:
				popMenu.dismiss();
				showShare();
				break;
			// 首页
			case R.id.ll_home:
				popMenu.dismiss();
				intent.setClass(mContext, MainActivity.class);
				intent.putExtra("index", "0");
				startActivity(intent);
				finish();
				break;
			// 消息延迟登录
			case R.id.ll_news:
				popMenu.dismiss();
				if (!LoginUtils.isLogin(mContext)) {
					intent.setClass(mContext, LoginActivity.class);
				} else {
					if (LoginUtils.isWechatLogin(mContext)) {
						intent.setClass(mContext, BindTelActivity.class);
					} else {
						intent.setClass(mContext, MessageListActivity.class);
					}
				}
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Holds the feedback choice: 0 for none chosen, 1 for the "no" radio, 2 for the "yes" radio;
	 * it is sent as the "valid" parameter.
	 */
	private int valid = 0;
	private void showFeddBackdialog() {
		// Reset on each opening so a choice from an earlier dialog does not carry over.
		valid = 0;
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_demand_feedback, null);
		RadioGroup group_valid = (RadioGroup) view
				.findViewById(R.id.group_valid);
		group_valid
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission is refused while no radio is checked; the reason text may be empty.
				if (valid == 0) {
					ToastUtils.onlyToast(mContext, "请选择信息是否有效");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid",LoginUtils.getUid(mContext));
					map.put("soid", getIntent().getStringExtra("id"));
					map.put("valid", valid + "");
					map.put("reason", et_reason.getText().toString());
					map.put("t", "2");//2采购
					presenter.feedBack(map);
				}
			}
		});
		
		// A new dialog is built on each call and replaces the stored reference, so feedBackSuccess
		// dismisses the most recent one.
		dialogFeedback = new MaterialDialog.Builder(this)
				.customView(view, false).canceledOnTouchOutside(true).build();
		dialogFeedback.show();
	}

	// 分享
	private void showShare() {
		// The title is built from the text shown on screen, so showDetail must have run; ll_share
		// is handled only when bean is non-null, which also keeps bean.id valid here.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle("【采购】 " + tv_name.getText().toString() + " "
				+ tv_attr.getText().toString() + " "
				+ tv_num.getText().toString());
		oks.setTitleUrl(IP + bean.id);
		oks.setText("草本汇是一个药商自主交易的平台");
		oks.setImageUrl("http://m.pharma-market.example/webApp/images/icon.png");
		oks.setUrl(IP + bean.id);
		// 自定义分享
		oks.setComment("");
		oks.setSite("");
		oks.setSiteUrl("");

		oks.show(this);
	}

	/**
	 * Runs on every return to the foreground, for example back from login or binding, so the
	 * detail, the contact number and the collection state are fetched again with the current
	 * token.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> map = new HashMap<String, String>();
		map.put("clientType", "1");
		map.put("did", getIntent().getStringExtra("id"));
		map.put("token", LoginUtils.getToken(mContext));
		presenter.loadDetail(map);
	}

	/**
	 * Built as the activity object is created, so it exists before any lifecycle callback uses it.
	 */
	private DemandNormalDetailPresenter presenter = new DemandNormalDetailPresenter(
			this);

}
