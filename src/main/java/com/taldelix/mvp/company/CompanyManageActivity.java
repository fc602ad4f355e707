/*
 * Shows a company management menu whose visible sections depend on the "business" intent extra,
 * and sends each row tap to a list, release or info screen. initData hides all six section
 * containers and then shows the ones that match the business code. companyName, also read from the
 * intent, works as a gate: while it equals "0", every row except the archive row either shows a
 * toast or opens the edit screen instead of its target. onActivityResult changes companyName to
 * "1" when that edit screen returns RESULT_OK, which unlocks the other rows without restarting the
 * activity.
 */
package com.taldelix.mvp.company;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.ui.CompanyArchivesActivity;
import com.taldelix.mvp.company.ui.CompanyDeliveryActivity;
import com.taldelix.mvp.company.ui.CompanyInfoActivity;
import com.taldelix.mvp.company.ui.CompanyInfoEditActivity;
import com.taldelix.mvp.company.ui.ContactListActivity;
import com.taldelix.mvp.company.ui.ContactReleaseActivity;
import com.taldelix.mvp.company.ui.DeliveryReleaseActivity;
import com.taldelix.mvp.company.ui.ProductsListActivity;
import com.taldelix.mvp.company.ui.ProductsReleaseActivity;
import com.taldelix.mvp.company.ui.StoreActivity;
import com.taldelix.mvp.company.ui.StoreReleaseActivity;
import com.taldelix.mvp.company.ui.TestListActivity;
import com.taldelix.mvp.company.ui.TestReleaseActivity;
import com.taldelix.mvp.myorders.ui.OrderOriginActivity;
import com.taldelix.mvp.supply.ui.OriginReleaseActivity;
import com.taldelix.util.ToastUtils;

public class CompanyManageActivity extends BaseActivity {


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_manage);
    }

    @Override
    public void initViews() {

    }

    /**
     * Holds the intent's "companyName" value, used here only as a lock flag: "0" is the locked
     * state, and any other value lets the rows navigate.
     */
    private String companyName ;
    @BindView(R.id.ll_company_info)
    LinearLayout llCompanyInfo;
    @BindView(R.id.ll_company_archive)
    LinearLayout llCompanyArchive;
    @BindView(R.id.ll_contact_list)
    LinearLayout llContactList;
    @BindView(R.id.ll_contact_add)
    LinearLayout llContactAdd;
    @BindView(R.id.ll_product_list)
    LinearLayout llProductList;
    @BindView(R.id.ll_product_release)
    LinearLayout llProductRelease;
    @BindView(R.id.ll_store_list)
    LinearLayout llStoreList;
    @BindView(R.id.ll_store_release)
    LinearLayout llStoreRelease;
    @BindView(R.id.ll_test_list)
    LinearLayout llTestList;
    @BindView(R.id.ll_test_release)
    LinearLayout llTestRelease;
    @BindView(R.id.ll_delivery_list)
    LinearLayout llDeliveryList;
    @BindView(R.id.ll_delivery_release)
    LinearLayout llDeliveryRelease;
    /**
     * llProduct, llContact, llTest, llDelivery, llStore and llOrigin are the section containers
     * whose visibility initData sets; the other bound layouts are the tappable rows handled in
     * onViewClicked.
     */
    @BindView(R.id.ll_product)
    LinearLayout llProduct;
    @BindView(R.id.ll_contact)
    LinearLayout llContact;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.ll_delivery)
    LinearLayout llDelivery;
    @BindView(R.id.ll_store)
    LinearLayout llStore;
    @BindView(R.id.ll_origin_list)
    LinearLayout llOriginList;
    @BindView(R.id.ll_origin_release)
    LinearLayout llOriginRelease;
    @BindView(R.id.ll_origin)
    LinearLayout llOrigin;

    @Override
    public void initData() {
        // Hiding everything first means only the sections for the given code end up visible; for
        // example, business "1" leaves only llTest shown.
        allHide();
        String business = getIntent().getStringExtra("business");
        companyName = getIntent().getStringExtra("companyName");
        // Code "0" reveals two sections (product and contact), while codes 1, 2, 5 and 6 reveal
        // one each; any other code leaves all six containers hidden.
        switch (business) {
            case "0":
                llProduct.setVisibility(View.VISIBLE);
                llContact.setVisibility(View.VISIBLE);
                break;
            case "1":
                llTest.setVisibility(View.VISIBLE);
                break;
            case "2":
                llDelivery.setVisibility(View.VISIBLE);
                break;
            case "5":
                llStore.setVisibility(View.VISIBLE);
                break;
            case "6":
                llOrigin.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * GONE, unlike INVISIBLE, also removes the containers' space from the layout, so hidden
     * sections leave no gaps.
     */
    private void allHide() {
        llProduct.setVisibility(View.GONE);
        llContact.setVisibility(View.GONE);
        llTest.setVisibility(View.GONE);
        llDelivery.setVisibility(View.GONE);
        llStore.setVisibility(View.GONE);
        llOrigin.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {

    }

    /**
     * One handler serves all fourteen row ids, and each tap builds a fresh Intent that carries no
     * extras.
     */
    @OnClick({R.id.ll_company_info, R.id.ll_company_archive, R.id.ll_contact_list, R.id.ll_contact_add, R.id.ll_product_list, R.id.ll_product_release, R.id.ll_store_list, R.id.ll_store_release, R.id.ll_test_list, R.id.ll_test_release, R.id.ll_delivery_list, R.id.ll_delivery_release,R.id.ll_origin_list,R.id.ll_origin_release})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_company_info:
                // In the locked state, the edit screen opens with request code 1 so
                // onActivityResult can unlock the menu. Otherwise the read-only info screen opens
                // without waiting for a result.
                if(companyName.equals("0")){
                    intent.setClass(mContext,CompanyInfoEditActivity.class);
                    startActivityForResult(intent,1);
                }else {
                    intent.setClass(mContext,CompanyInfoActivity.class);
                    startActivity(intent);
                }
                break;
            // The archive row is the only row that opens its screen whatever the value of
            // companyName.
            case R.id.ll_company_archive:
                intent.setClass(mContext, CompanyArchivesActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_contact_list:
                // This check repeats for the remaining twelve rows: while companyName is "0", a
                // toast appears and nothing is started.
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,ContactListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_contact_add:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,ContactReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_product_list:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,ProductsListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_product_release:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,ProductsReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_store_list:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,StoreActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_store_release:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,StoreReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_test_list:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,TestListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_test_release:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,TestReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_delivery_list:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,CompanyDeliveryActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_delivery_release:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext,DeliveryReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_origin_list:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext, OrderOriginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_origin_release:
                if(companyName.equals("0")){
                    ToastUtils.onlyToast(mContext,"请先完善企业信息");
                }else {
                    intent.setClass(mContext, OriginReleaseActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 1 used for the edit screen. A cancelled edit or any
        // other request leaves companyName unchanged, so the rows stay locked. Any value other
        // than "0" would do here, because the gate compares only against "0".
        if(requestCode == 1 && resultCode == RESULT_OK){
            companyName = "1";
        }
    }
}
