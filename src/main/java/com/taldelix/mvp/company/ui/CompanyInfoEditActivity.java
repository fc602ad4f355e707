/*
 * Lets the user view and edit a company profile: the logo, name, contact person, mobile and
 * landline numbers, region, detailed address, notice and introduction. initData asks the presenter
 * for the current profile, and loadSuccess fills the form and seeds the img_url, origin_code and
 * origin_area fields. The region picker and the logo upload then overwrite those fields. The
 * submit click collects the form and those three fields into one map for presenter.submit. Photo
 * picking goes through a lazily created TakePhoto instance whose lifecycle, activity-result and
 * permission callbacks are forwarded from this activity.
 */
package com.taldelix.mvp.company.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.taldelix.mvp.company.CompanyInfoBean;
import com.taldelix.mvp.company.contract.CompanyInfoEditContract;
import com.taldelix.mvp.company.presenter.CompanyInfoEditPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CompanyInfoEditActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, CompanyInfoEditContract.CompanyInfoEditView {

    /**
     * The presenter gets this activity as its view, so every load, submit and upload result
     * returns through the callbacks further down.
     */
    private CompanyInfoEditPresenter presenter = new CompanyInfoEditPresenter(this);

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_phone2)
    EditText etPhone2;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.et_notice)
    EditText etNotice;
    @BindView(R.id.et_introduction)
    EditText etIntroduction;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Progress dialog is built on first use and reused afterwards, so repeated progressShow calls
     * never stack dialogs.
     */
    private Dialog dialog;

    private TakePhoto takePhoto;
    /**
     * Holds a photo call that is waiting on a permission prompt, so onRequestPermissionsResult can
     * resume it once the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * Stays "" until loadSuccess or uploadSuccess sets it, and is sent as logo_url on submit.
     */
    private String img_url="";
    /**
     * Region code of the most specific level picked in cityChoose, or the value loaded from the
     * server.
     */
    private String origin_code="";
    private String origin_area="";

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_company_info_edit);

    }

    @Override
    public void back(View view) {

        // The button wired to finish() is the negative one and the positive one has an empty
        // listener, so only the confirming choice leaves and discards unsaved edits.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("是否放弃此次操作");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The op value 2 marks this request as the profile load; the submit click sends op 3.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("op", "2");
        presenter.loadInfo(map);

    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.tv_submit, R.id.tv_address, R.id.iv_logo})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.tv_submit:
                Map<String, String> map = new HashMap<>();
                map.put("clientType", "1");
                map.put("uid", LoginUtils.getUid(mContext));
                map.put("token", LoginUtils.getToken(mContext));
                map.put("op", "3");
                map.put("company_name",etCompanyName.getText().toString().trim());
                map.put("memos",etIntroduction.getText().toString().trim());
                // The notice is sent untrimmed, unlike the other text fields.
                map.put("notice",etNotice.getText().toString());
                map.put("contacts",etContact.getText().toString().trim());
                map.put("mobile",etTel.getText().toString().trim());
                // Area code and number are joined with a dash, for example "0558" and "1234567"
                // become "0558-1234567", which loadSuccess splits again. When both are empty the
                // result is just "-", which is turned into "" so no lone dash is sent.
                String tel=etPhone.getText().toString().trim()+"-"+etPhone2.getText().toString().trim();
                if(tel.equals("-")){
                    tel="";
                }
                map.put("telephone",tel);
                map.put("origin_code",origin_code);
                map.put("origin_area",origin_area);
                map.put("address",etAddressDetail.getText().toString().trim());
                map.put("logo_url",img_url);
                presenter.submit(map);

                break;

            case R.id.tv_address:

                cityChoose();

                break;

            case R.id.iv_logo:

                selectPic();

                break;

            default:
                break;

        }

    }


    //选择地址
    private void cityChoose() {

        hideKeyboard();
        // The picker reference is final so the listener below can read its province, city and area
        // code maps.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        // Preselects a fixed province and city each time the picker opens, whatever region is
        // already chosen.
        mChangeAddressPopwindow.setAddress("安徽省","亳州市","");
        mChangeAddressPopwindow.showAtLocation(tvAddress, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                //返回province中文名字，查询相应id
                origin_area=province+city+area;
                // The code is narrowed level by level. It starts as the province code, is replaced
                // by the city code looked up under that province, and then by the area code looked
                // up under that city, so the deepest level picked wins.
                String code=mChangeAddressPopwindow.codeProvince.get(province);
                origin_code=code;

                if(city!=null&&city!=""){
                    String code1=mChangeAddressPopwindow.codeCity.get(code).get(city);
                    origin_code=code1;

                    if(area!=null&&area!=""){
                        String code2=mChangeAddressPopwindow.codeArea.get(code1).get(area);
                        origin_code=code2;
                    }

                }

                tvAddress.setText(origin_area);
            }
        });


    }


    //选择图片
    private void selectPic() {

        takePhoto = getTakePhoto();
        // Each capture gets a new file named by the current time in milliseconds under temp on
        // external storage, so earlier shots are not overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);

        //压缩
        configCompress(takePhoto);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                // A gallery pick with a limit of one image.
                takePhoto.onPickMultiple(1);

            }
        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                takePhoto.onPickFromCapture(imageUri);

            }
        }).show();

    }


    //压缩控制
    private void configCompress(TakePhoto takePhoto) {
        // Limits for compression: 300 × 1024 = 307200 bytes and 1920 pixels.
        int maxSize = 300 * 1024;
        int maxPixel = 1920;
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(maxPixel).setMaxSize(maxSize).create();
        takePhoto.onEnableCompress(config, true);
    }


    public TakePhoto getTakePhoto() {

        if (takePhoto == null) {
            // The instance is wrapped by TakePhotoInvocationHandler with this activity as the
            // InvokeListener, so calls on it are checked through invoke() for permission first. It
            // is created once and reused by selectPic and the lifecycle forwards.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }

        return takePhoto;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance gets the saved state before the base class runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam stored by invoke() to continue or drop the photo call that was
        // waiting on this permission answer.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


    @Override
    public void takeSuccess(TResult result) {

        // The compressed local file is shown at once, while the upload runs. img_url changes only
        // in uploadSuccess, so a submit sent before the upload finishes still carries the previous
        // logo URL.
        ivLogo.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
        presenter.uploadPic(new File(result.getImage().getCompressPath()), mContext);

    }

    @Override
    public void takeFail(TResult result, String msg) {


    }

    @Override
    public void takeCancel() {


    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // invokeParam is kept only when the check result is WAIT, that is, when a permission
        // request is pending.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;

    }

    @Override
    public void submitSuccess() {
        ToastUtils.onlyToast(mContext,"修改成功");
        // RESULT_OK tells the calling screen that the profile was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void submitFail(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        // The dialog cannot be dismissed by tapping outside. Its only button does nothing, so the
        // form stays open with its input after a failed submit.
        dialog.setCancelable(false);
        dialog.setMsg(msg);
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }

    @Override
    public void loadSuccess(CompanyInfoBean bean) {

        etContact.setText(bean.contacts);
        etTel.setText(bean.mobile);
        if(!bean.telephone.equals("")){
            // Reverses the dash join from the submit click. The first part goes to the area-code
            // field, the second part only if present; a value with no dash fills just the first
            // field.
            String[] ss=bean.telephone.split("-");
            etPhone.setText(ss[0]);
            if(ss.length>1){
                etPhone2.setText(ss[1]);
            }
        }

        if(!bean.logo_url.equals("")){
            // The server value is a path that is prefixed with Constants.IMG_IP to load it.
            // img_url keeps the bare path, so an unchanged logo is resubmitted as it came.
            Glide.with(mContext)
                    .load(Constants.IMG_IP+bean.logo_url)
                    .into(ivLogo);
        }
        img_url=bean.logo_url;

        etCompanyName.setText(bean.company_name);
        etAddressDetail.setText(bean.address);
        tvAddress.setText(bean.origin_area);
        // Seeds the region fields from the server, so a submit without opening the picker resends
        // the stored region.
        origin_area=bean.origin_area;
        origin_code=bean.origin_code;
        etNotice.setText(bean.notice);
        etIntroduction.setText(bean.memos);

    }

    @Override
    public void loadFail(String msg) {

        ToastUtils.onlyToast(mContext,msg);

    }

    @Override
    public void uploadSuccess(String url) {

        // From here on submit sends the uploaded logo's URL.
        img_url=url;

    }

    @Override
    public void uploadFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);

    }

    @Override
    public void progressShow() {
        if (dialog==null){
            dialog= ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()){
            dialog.show();
        }

    }

    @Override
    public void progressHide() {
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }

    }


}
