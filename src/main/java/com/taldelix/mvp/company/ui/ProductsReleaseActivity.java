/*
 * A screen for creating or editing one product: its name, a region of origin and an image. When it
 * is started with an "id" extra, it asks the presenter for the saved record, and loadSuccess fills
 * the fields; without that extra, id stays empty. Picking an image goes through TakePhoto, either
 * from the album or the camera, with compression. The compressed file is shown and uploaded, and
 * uploadSuccess stores the returned URL in img_url. The region popup sets origin_area and
 * origin_code, and submit sends all collected values; on success the screen closes, and on failure
 * a dialog shows the message. Lifecycle and permission callbacks are forwarded to TakePhoto, with
 * invokeParam carrying a pending call across a permission request.
 */
package com.taldelix.mvp.company.ui;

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
import com.taldelix.mvp.company.ProductsListBean;
import com.taldelix.mvp.company.contract.ProductsReleaseContract;
import com.taldelix.mvp.company.presenter.ProductsReleasePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProductsReleaseActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, ProductsReleaseContract.ProductsReleaseView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * These start as empty strings, so a submit without a picked image or region sends "" rather
     * than null; loadSuccess, cityChoose and uploadSuccess overwrite them.
     */
    private String img_url="";
    private String origin_code="";
    private String origin_area="";
    /**
     * An empty id marks a new product, and initData turns a missing extra into "" so submit always
     * puts a string here.
     */
    private String id="";
    private TakePhoto takePhoto;
    /**
     * Set only when a permission check returns WAIT, so onRequestPermissionsResult can hand the
     * pending TakePhoto call back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private Dialog dialog;
    private ProductsReleasePresenter presenter = new ProductsReleasePresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_products_release);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void back(View v) {
        // The negative button, labelled 确定, finishes the activity; the positive button, labelled
        // 取消, has an empty listener, so the user stays on the screen.
        final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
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
    public void initData() {
        // A null here means the screen was opened in create mode.
        id = getIntent().getStringExtra("id");
        if (id != null) {
            //获得产品信息
            Map<String,String>map=new HashMap<String,String>();
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token",LoginUtils.getToken(mContext));
            map.put("clientType","1");
            map.put("id",id);
            presenter.loadInfo(map);
            // The title changes only in edit mode; create mode keeps the layout's title.
            tvTitle.setText("编辑产品");
        }else{
            id="";
        }
    }

    @Override
    public void initListeners() {
    }


    @OnClick({R.id.tv_submit, R.id.tv_address, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                //点击提交
                Map<String,String> mapData=new HashMap<String,String>();
                mapData.put("clientType","1");
                mapData.put("id",id);
                mapData.put("uid", LoginUtils.getUid(mContext));
                mapData.put("token",LoginUtils.getToken(mContext));
                mapData.put("product_name",etName.getText().toString().trim());
                mapData.put("origin_code",origin_code);
                mapData.put("origin_area",origin_area);
                mapData.put("img_url",img_url);
                presenter.submit(mapData);
                break;
            case R.id.iv_logo:
                //上传logo图
                selectPic();
                break;
            case R.id.tv_address:
                //选择所在区域
                cityChoose();
                break;
            default:
                break;
        }
    }
    //选择所在区域
    private void cityChoose() {
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        // The popup opens preset to a province and city, with an empty area.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvAddress, Gravity.CENTER, 0, 0); //弹窗位置
        // 点击确定按钮回调
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // The display text joins the names directly; for example, province "A", city "B"
                // and area "" give "AB".
                origin_area = province + city + area;
                //上传省市区码值
                String str1 = mChangeAddressPopwindow.codeProvince.get(province);
                origin_code=str1;
                if (city != null && !"".equals(city)) {
                    str1 = mChangeAddressPopwindow.codeCity.get(str1).get(city);
                    origin_code=str1;
                    if (area != null && !"".equals(area)) {
                        str1=mChangeAddressPopwindow.codeArea.get(str1).get(area);
                        origin_code=str1;
                    }
                }
                tvAddress.setText(origin_area);
            }
        });
    }


    /**
     * 选择图片
     */
    private void selectPic() {
        takePhoto = getTakePhoto();
        final Uri imageUri; //获取文件的Uri
        // The file name uses the current millisecond time under /temp on external storage, and its
        // folder is created if missing. Only the camera option uses this Uri.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        // Compression is set again on every selection, before either option can run.
        configCompress(takePhoto);
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder();
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Limits the album pick to a single image.
                        takePhoto.onPickMultiple(1);
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto.onPickFromCapture(imageUri);//选择图片方式，从相机
                            }
                        }).show();
    }

    private void configCompress(TakePhoto takePhoto) {
        //设置压缩规则，最大300kb
        int maxSize = 300 * 1024;
        int width = 1920;
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(width).setMaxSize(maxSize).create();
        takePhoto.onEnableCompress(config, true);
    }


    /**
     * 获取takePhoto对象
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created once and cached. Wrapping the instance with TakePhotoInvocationHandler sends
            // its calls through invoke() for a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before super.onCreate runs.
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
        // Forwarding lets TakePhoto process camera and album results and then call takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw grant arrays are turned into a permission type, and the invokeParam saved in
        // invoke is used to resume or drop the pending call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 当拍照获取图片成功后，获取图片的路径 回调函数
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // The compressed path feeds both the preview and the upload; img_url changes only when
        // uploadSuccess reports the server URL.
        ivLogo.setImageURI(Uri.fromFile(new File(result.getImage().getCompressPath())));
        //上传图片
        presenter.uploadPic(new File(result.getImage().getCompressPath()),mContext);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is now pending, so the call is kept for
        // onRequestPermissionsResult; other types are just returned.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void submitSuccess(String msg) {
        ToastUtils.onlyToast(mContext,msg);
        finish();
    }

    @Override
    public void submitFail(String msg) {
        final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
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
    public void loadSuccess(ProductsListBean bean) {
        // Stored values are copied into both the views and the fields, so an unchanged resubmit
        // sends the same region and image.
        etName.setText(bean.product_name);
        tvAddress.setText(bean.origin_area);
        origin_area = bean.origin_area;
        origin_code = bean.origin_code;
        img_url=bean.img_url;
        if (!bean.img_url.equals("")){
            // Only a non-empty img_url is loaded, joined to Constants.IMG_IP to form the address.
            Glide.with(mContext).load(Constants.IMG_IP + bean.img_url).into(ivLogo);
        }
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);

    }

    @Override
    public void uploadSuccess(String url) {
        // Kept for the next submit.
        img_url=url;
    }

    @Override
    public void uploadFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void progressShow() {
        // The progress dialog is created once and reused, and it is shown only when hidden, so
        // repeated calls don't open a second one.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        // The null check covers a hide that arrives before any show.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
