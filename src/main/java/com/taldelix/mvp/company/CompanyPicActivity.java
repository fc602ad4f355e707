/*
 * Collects certificate and ID-card photos for a company authentication form and submits them.
 * initData reads a CompanyAuthenticationBean from the intent, previews any images it already has,
 * and seeds img1–img5 with their paths. Tapping an image records its slot in photoCode and offers
 * an album or camera pick. TakePhoto then delivers the compressed file to takeSuccess, which
 * previews it and has the presenter upload it tagged "1"–"5"; uploadSuccess writes the returned
 * url into the matching imgN. tv_finish combines the bean's text fields with the five paths and
 * submits them: formSuccess opens CompanyStateIngActivity, and formFail shows the message in an
 * alert.
 */
package com.taldelix.mvp.company;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.contract.CompanyPicContract;
import com.taldelix.mvp.company.presenter.CompanyPicPresenter;
import com.taldelix.mvp.company.ui.CompanyStateIngActivity;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CompanyPicActivity extends BaseActivity implements TakePhoto.TakeResultListener,
        InvokeListener ,CompanyPicContract.CompanyPicView{


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_pic);
    }

    /**
     * Created lazily by getTakePhoto and shared by selectPic and the lifecycle, result and
     * permission forwarding below.
     */
    private TakePhoto takePhoto;
    /**
     * Set only when a permission check returns WAIT, and handed back in onRequestPermissionsResult
     * so the pending pick can go on once permission is answered.
     */
    private InvokeParam invokeParam;
    /**
     * Remembers which of the five image views started the current pick, because takeSuccess
     * receives no view. Only one pick is tracked, so the latest tap wins.
     */
    private int photoCode;
    private CompanyPicPresenter presenter = new CompanyPicPresenter(this);
    private Dialog dialog;
    private CompanyAuthenticationBean bean;

    @Override
    public void initViews() {

    }

    @BindView(R.id.iv_certific1)
    ImageView ivCertific1;
    @BindView(R.id.iv_certific2)
    ImageView ivCertific2;
    @BindView(R.id.iv_certific3)
    ImageView ivCertific3;
    @BindView(R.id.iv_idcard1)
    ImageView ivIdcard1;
    @BindView(R.id.iv_idcard2)
    ImageView ivIdcard2;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @Override
    public void initData() {
        bean = (CompanyAuthenticationBean) getIntent().getSerializableExtra("bean");
        // The default is 1 when the extra is absent. A value of 1 hides the second and third
        // certificate views, and any other value shows them. Paths for hidden slots are still
        // seeded below and still submitted.
        int certificNum = getIntent().getIntExtra("certificNum",1);
        if (certificNum ==1) {
            ivCertific2.setVisibility(View.GONE);
            ivCertific3.setVisibility(View.GONE);
        }else{
            ivCertific2.setVisibility(View.VISIBLE);
            ivCertific3.setVisibility(View.VISIBLE);
        }

        // Each stored image is shown only when it is non-null and non-empty. Loading prefixes
        // Constants.IMG_IP, but imgN keeps the unprefixed value from the bean, so an unchanged
        // slot is resubmitted as it came in.
        if(!"".equals(bean.bl_img) && bean.bl_img != null ){
            Glide.with(mContext).load(Constants.IMG_IP +bean.bl_img).into(ivCertific1);
            img1 = bean.bl_img;
        }
        if(!"".equals(bean.org_img) && bean.org_img != null ){
            Glide.with(mContext).load(Constants.IMG_IP +bean.org_img).into(ivCertific2);
            img2 = bean.org_img;
        }
        if(!"".equals(bean.tax_img) && bean.tax_img != null ){
            Glide.with(mContext).load(Constants.IMG_IP +bean.tax_img).into(ivCertific3);
            img3 = bean.tax_img;
        }
        if(!"".equals(bean.idcard_img_1) && bean.idcard_img_1 != null ){
            Glide.with(mContext).load(Constants.IMG_IP +bean.idcard_img_1).into(ivIdcard1);
            img4 = bean.idcard_img_1;
        }
        if(!"".equals(bean.idcard_img_2) && bean.idcard_img_2!= null ){
            Glide.with(mContext).load(Constants.IMG_IP +bean.idcard_img_2).into(ivIdcard2);
            img5 = bean.idcard_img_2;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // TakePhoto is created and given the saved bundle before super.onCreate runs.
        getTakePhoto().onCreate(arg0);
        super.onCreate(arg0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets TakePhoto receive album and camera results and report them through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw permission answer into a TakePhoto permission type, then lets
        // PermissionManager resume or drop the call saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


    @Override
    public void initListeners() {

    }

    /**
     * These default to "", so the submit map carries an empty string for any slot that was never
     * loaded or uploaded.
     */
    private String img1 = "";
    private String img2 = "";
    private String img3 = "";
    private String img4 = "";
    private String img5 = "";
    @OnClick({R.id.iv_certific1, R.id.iv_certific2, R.id.iv_certific3, R.id.iv_idcard1, R.id.iv_idcard2,R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                // The map combines the login uid and token, the bean's text fields and the five
                // image paths, with clientType fixed at "1". If an upload has not yet reported
                // success, its slot still holds the earlier path.
                Map<String,String> map = new HashMap<String, String>();
                map.put("clientType", "1");
                map.put("uid",LoginUtils.getUid(mContext));
                map.put("token",LoginUtils.getToken(mContext));
                map.put("bl_type", bean.bl_type);
                map.put("bl_reg_capital", bean.bl_reg_capital);
                map.put("bl_busi_scope", bean.bl_busi_scope);
                map.put("bl_origin_code", bean.bl_origin_code);
                map.put("bl_origin_area", bean.bl_origin_area);
                map.put("bl_address", bean.bl_address);
                map.put("bl_reg_date", bean.bl_reg_date);
                map.put("bl_valid_date", bean.bl_valid_date);
                map.put("contacts", bean.contacts);
                map.put("mobile", bean.mobile);
                map.put("telephone", bean.telephone);
                map.put("bl_img", img1);
                map.put("org_img", img2);
                map.put("tax_img", img3);
                map.put("idcard_img_1",img4);
                map.put("idcard_img_2",img5);
                presenter.formSubmit(map);
                break;
            case R.id.iv_certific1:
                // Slot codes 1–3 are the certificate images and 4–5 are the ID-card images;
                // takeSuccess switches on the same numbers.
                photoCode = 1;
                selectPic();
                break;
            case R.id.iv_certific2:
                photoCode = 2;
                selectPic();
                break;
            case R.id.iv_certific3:
                photoCode = 3;
                selectPic();
                break;
            case R.id.iv_idcard1:
                photoCode = 4;
                selectPic();
                break;
            case R.id.iv_idcard2:
                photoCode = 5;
                selectPic();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a capture target under external storage "/temp/", named with the current millisecond
     * timestamp, and creates the folder if it is missing. Compression is configured before the
     * sheet opens, so album and camera results both pass through it. The album pick is limited to
     * one image.
     */
    private void selectPic() {
        takePhoto = getTakePhoto();
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(CompanyPicActivity.this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto.onPickMultiple(1);
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto.onPickFromCapture(imageUri);
                    }
                }).show();
    }

    private void configCompress(TakePhoto takePhoto) {
            // Sets the compression limits: 300 × 1024 = 307200 bytes for file size and 1920 for
            // the longest pixel side.
            int maxSize = 300 * 1024;
            int maxPixel = 1920;

            CompressConfig config = new CompressConfig.Builder().setMaxPixel(maxPixel).setMaxSize(maxSize).create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Wrapping the instance in TakePhotoInvocationHandler sends its calls through invoke()
        // first, which is where the permission check happens.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission needed by the method about to run. WAIT means a system request is
        // pending, so the parameters are kept until the answer arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Each slot shows its preview from the local compressed file straight away, before the
        // upload finishes. Slots 1–3 upload through uploadLic and slots 4–5 through uploadCa, and
        // the code string passed along comes back in uploadSuccess.
        switch (photoCode){
            case 1:
                ivCertific1.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
                presenter.uploadLic(new File(result.getImage().getCompressPath()),mContext,"1");
                break;
            case 2:
                ivCertific2.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
                presenter.uploadLic(new File(result.getImage().getCompressPath()),mContext,"2");
                break;
            case 3:
                ivCertific3.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
                presenter.uploadLic(new File(result.getImage().getCompressPath()),mContext,"3");
                break;
            case 4:
                ivIdcard1.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
                presenter.uploadCa(new File(result.getImage().getCompressPath()),mContext,"4");
                break;
            case 5:
                ivIdcard2.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
                presenter.uploadCa(new File(result.getImage().getCompressPath()),mContext,"5");
                break;
            default:
                break;
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void progressShow() {
        // The dialog is built once and reused, and it is shown only when not already visible, so
        // repeated calls do not stack dialogs.
        if (dialog == null){
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        // Does nothing if progressShow never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void uploadSuccess(String url,String picCode) {
        // Stores the url in the slot named by picCode and ignores unknown codes. After uploadFail,
        // the slot keeps its old path even though the view already shows the new image.
        switch (picCode){
            case "1":
                img1 = url;
                break;
            case "2":
                img2 = url;
                break;
            case "3":
                img3 = url;
                break;
            case "4":
                img4 = url;
                break;
            case "5":
                img5 = url;
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void formSuccess(String msg) {
        // The message is ignored; success only opens the state screen.
        Intent intent = new Intent(this, CompanyStateIngActivity.class);
        startActivity(intent);
    }

    @Override
    public void formFail(String msg) {
        // This local dialog is separate from the progress dialog field. It cannot be cancelled by
        // back or outside taps, and its button listener does nothing further.
        AlertDialog dialog = new AlertDialog(this).builder()
                .setTitle("提示");
        dialog.setCancelable(false);
        dialog.setMsg(msg);
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }
}
