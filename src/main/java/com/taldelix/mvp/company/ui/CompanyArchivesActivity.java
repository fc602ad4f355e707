/*
 * Shows the signed-in company's registration record. initData posts the stored uid and token to
 * the presenter, and loadSuccess fills the text fields and picks one of two image layouts. The
 * loaded bean is kept in a field so the three image tabs can later swap the picture shown in the
 * multi-image panel. Progress and failure callbacks from the presenter drive a lazily built
 * progress dialog and a toast.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.CompanyArchivesBean;
import com.taldelix.mvp.company.contract.CompanyArchivesContract;
import com.taldelix.mvp.company.presenter.CompanyArchivesPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CompanyArchivesActivity extends BaseActivity implements CompanyArchivesContract.CompanyArchivesView {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_valid_date)
    TextView tvValidDate;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_business)
    TextView tvBusiness;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_one)
    ImageView ivOne;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.iv_three)
    ImageView ivThree;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.tv_image1)
    TextView tvImage1;
    @BindView(R.id.tv_image2)
    TextView tvImage2;
    @BindView(R.id.tv_image3)
    TextView tvImage3;

    /**
     * Created with this activity as its view, so the presenter's callbacks land in the methods
     * below.
     */
    private CompanyArchivesPresenter presenter = new CompanyArchivesPresenter(this);
    private Dialog dialog;
    /**
     * Filled only by loadSuccess; the tab handler reads its image paths from here.
     */
    private CompanyArchivesBean bean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_archives);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Identifies the user with the uid and token saved at login; clientType is fixed to "1",
        // as on the other company screens.
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        params.put("uid", LoginUtils.getUid(mContext));
        params.put("token", LoginUtils.getToken(mContext));
        presenter.loadDetail(params);
    }

    @Override
    public void initListeners() {

    }

    /**
     * Each tab loads its own image path into the shared ivThree view and recolours the tabs so
     * only the clicked one uses the theme colour. For example, tapping tv_image2 loads org_img and
     * leaves tv_image1 and tv_image3 in black_word.
     */
    @OnClick({R.id.tv_image1, R.id.tv_image2, R.id.tv_image3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_image1:
                Glide.with(mContext).load(Constants.IMG_IP + bean.bl_img).into(ivThree);
                tvImage1.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                tvImage2.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tvImage3.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                break;
            case R.id.tv_image2:
                Glide.with(mContext).load(Constants.IMG_IP + bean.org_img).into(ivThree);
                tvImage1.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tvImage2.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                tvImage3.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                break;
            case R.id.tv_image3:
                Glide.with(mContext).load(Constants.IMG_IP + bean.tax_img).into(ivThree);
                tvImage1.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tvImage2.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tvImage3.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                break;
        }
    }

    /**
     * The dialog is built on first use and then reused; the isShowing check keeps repeated calls
     * from showing it twice.
     */
    @Override
    public void progressShow() {
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog has been built yet or it is already hidden.
     */
    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void loadSuccess(CompanyArchivesBean bean) {
        // Keeping the bean lets the image tabs use its paths after this call returns.
        this.bean = bean;
        tvName.setText(bean.contacts);
        tvMoney.setText(bean.bl_reg_capital);
        tvValidDate.setText(bean.time_limit);
        tvCompany.setText(bean.bus_type);
        tvType.setText(bean.enterprise);
        tvBusiness.setText(bean.bl_busi_scope);
        tvAddress.setText(bean.address);
        // Type "0" shows the three-image panel with tabs; otherwise a single image
        if (bean.bl_type.equals("0")) {
            llThree.setVisibility(View.VISIBLE);
            // The panel starts on bl_img, the same image the first tab loads.
            Glide.with(mContext).load(Constants.IMG_IP + bean.bl_img).into(ivThree);
        } else {
            // Only the chosen panel is made visible; neither branch hides the other, so the
            // layout's own visibility settings decide the other panel.
            llOne.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Constants.IMG_IP + bean.bl_img).into(ivOne);
        }
    }

    /**
     * Reports the failure as a toast and leaves the fields as they were.
     */
    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

}
