/*
 * Runs a form that creates or edits a storage listing: it gathers type, region, address, size,
 * height, contact, remarks and up to five photos, then hands them to the presenter. When an "id"
 * extra is present, initData asks the presenter for the existing record, and loadSuccess fills the
 * form and seeds pic_url with the image paths already on the server. On save, any local photo
 * files are uploaded first; picUploadSuccess merges the returned paths into pic_url and then calls
 * release, which sends the whole form. Photos come from the TakePhoto library, whose lifecycle,
 * result and permission callbacks are forwarded from this activity, and listPic, pic_url, type and
 * origin_code carry state between these callbacks.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.taldelix.R;
import com.taldelix.activity.PicActivity;
import com.taldelix.adapter.PhotoReleaseAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.StoreListBean;
import com.taldelix.mvp.company.contract.StoreReleaseContract;
import com.taldelix.mvp.company.presenter.StoreReleasePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter's view, the TakePhoto result listener and the permission invoke hook,
 * so the presenter, the photo library and the permission manager all report back to this one
 * activity.
 */
public class StoreReleaseActivity extends BaseActivity implements StoreReleaseContract.StoreReleaseView, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_remarks)
    EditText etRemarks;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_size)
    EditText etSize;
    @BindView(R.id.et_height)
    EditText etHeight;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.grid_photo)
    GridView grid_photo;
    @BindView(R.id.tv_save)
    TextView tvSave;

    private StoreReleasePresenter presenter;
    private Dialog dialog;
    /**
     * Caps the photo count; the gallery picker is asked for only PIC_NUM minus the photos already
     * chosen.
     */
    private static final int PIC_NUM = 5;// 最大上传图片数量
    /**
     * Request code for PicActivity; request code 1 is used separately for the type picker.
     */
    private static final int PIC_CODE = 3;// 允许编辑图片返回码
    private PhotoReleaseAdapter adapterPic;
    /**
     * Mixes server paths, which contain "/Uploads/", with local compressed file paths; the grid
     * item at position listPic.size() is treated as the add tile.
     */
    private ArrayList<String> listPic;

    /**
     * Region code and region name from the picker or from a loaded record, sent as "zone" and
     * "zone_area".
     */
    private String origin_code = "";
    private String origin_area = "";
    /**
     * Empty means a new listing; initData turns a missing extra (null) into "".
     */
    private String id = "";
    /**
     * Holds the type index string returned by StoreTypeActivity, or bean.type when editing.
     */
    private String type = "";
    /**
     * Comma-separated server image paths, sent as "img".
     */
    private String pic_url = "";

    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can resume the
     * pending TakePhoto call.
     */
    private InvokeParam invokeParam;

    public StoreReleaseActivity() {
        // The presenter is built in the constructor with this view, so it exists before any
        // lifecycle callback runs.
        presenter = new StoreReleasePresenter(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_release);
    }

    @Override
    public void initViews() {
        grid_photo.setFocusable(false);
        listPic = new ArrayList<>();
        // The adapter wraps listPic; later code replaces the adapter after each list change
        // instead of notifying it.
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void back(View view) {
        // Only the "确定" button finishes the activity; the other button's listener is empty, so the
        // form stays as it is.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("是否放弃此次操作");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreReleaseActivity.this.finish();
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

        // getStringExtra returns null when the extra is absent, which selects the create path
        // below.
        id = getIntent().getStringExtra("id");
        if (null != id) {
            // 编辑仓库
            Map<String, String> map = new HashMap<>();
            map.put("uid", LoginUtils.getUid(mContext));
            map.put("token", LoginUtils.getToken(mContext));
            map.put("clientType", "1");
            map.put("id", id);
            // The record comes back through loadSuccess or loadFail.
            presenter.loadDetail(map);
            tvTitle.setText("编辑仓储");
        } else {
            id = "";
        }
    }

    @Override
    public void initListeners() {
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with 3 photos, positions 0 to 2 open PicActivity at that index and
                // position 3 calls addPic.
                if (position == listPic.size()) {
                    addPic();
                } else {
                    Intent intent = new Intent(mContext, PicActivity.class);
                    intent.putStringArrayListExtra("pic", listPic);
                    intent.putExtra("index", position + "");
                    // PicActivity returns a possibly changed list under "pic", handled in
                    // onActivityResult.
                    startActivityForResult(intent, PIC_CODE);
                }
            }
        });
    }

    @OnClick({R.id.tv_type, R.id.tv_address, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                Intent intent = new Intent(mContext, StoreTypeActivity.class);
                // Request code 1 is matched in onActivityResult to read "type" and "typeCode".
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_address:
                cityBeginChoose();
                break;
            case R.id.tv_save:
                // Example: for ["/Uploads/a.jpg", "/sdcard/temp/1.jpg"] the second entry sets
                // upload, and only that file goes into the upload map.
                Boolean upload = false;// 是否需要上传图片(含/Uploads/的图片便是不需要的)
                for (int x = 0; x < listPic.size(); x++) {
                    if (!listPic.get(x).contains("/Uploads")) {
                        upload = true;
                    }
                }
                if (upload) {
                    Map<String, File> map = new HashMap<>();
                    for (int x = 0; x < listPic.size(); x++) {
                        if (!listPic.get(x).contains("/Uploads/")) {
                            File file = new File(listPic.get(x));
                            // Keyed by file name, so two local files with the same name end up as
                            // a single entry.
                            map.put(file.getName(), file);
                        }
                    }
                    // Continues in picUploadSuccess, which calls release, or in picUploadFail.
                    presenter.picUpload(map, mContext);
                } else {
                    // With no local files, pic_url already holds every server path, so the form is
                    // sent directly.
                    release(pic_url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads every field at call time; "id" is empty for a new listing. All text is trimmed except
     * the detailed address.
     */
    private void release(String pic_url) {
        // 用户仓库发布
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("id", id);
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("zone", origin_code);
        map.put("zone_area", origin_area);
        map.put("address", etAddressDetail.getText().toString());
        map.put("size", etSize.getText().toString().trim());
        map.put("height", etHeight.getText().toString().trim());
        map.put("desc", etRemarks.getText().toString().trim());
        map.put("mobile", etTel.getText().toString().trim());
        map.put("contacts", etContact.getText().toString().trim());
        map.put("type", type);
        map.put("img", pic_url);
        presenter.release(map);
    }

    /**
     * Opens the region picker with a preset province and city. On confirm, the code is resolved
     * level by level, and each lower map is looked up by the code of its parent.
     */
    private void cityBeginChoose() {
        hideKeyboard();
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tvAddress, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // Example: with an empty area, origin_code ends as the city code; with an empty
                // city, it ends as the province code.
                origin_area = "" + province + city + area;// 产地区域
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                origin_code = code;// 产地code
                if (null != city && !city.isEmpty()) {
                    // codeCity maps a province code to a map from city name to city code; codeArea
                    // works the same way for areas.
                    code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    origin_code = code;// 产地code
                    if (null != area && !area.isEmpty()) {
                        code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                        origin_code = code;// 产地code
                    }
                }
                tvAddress.setText(origin_area);
            }
        });
    }

    private void addPic() {
        takePhoto = getTakePhoto();

        // The capture target is made before the dialog opens, named by the current time in
        // milliseconds under /temp, so the camera item can write to it.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // 设置压缩参数
        configCompress(takePhoto);

        // 弹出选择框
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The limit is checked at click time. Example: with 2 photos, the picker
                        // allows up to 3 more.
                        if (listPic.size() < PIC_NUM) {
                            takePhoto.onPickMultiple(PIC_NUM - listPic.size());
                        } else {
                            ToastUtils.longToast(mContext, "所选图片数量已达最大值");
                        }
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (listPic.size() < PIC_NUM) {
                            takePhoto.onPickFromCapture(imageUri);
                        } else {
                            ToastUtils.longToast(mContext, "所选图片数量已达最大值");
                        }
                    }
                }).show();
    }

    @Override
    public void progressShow() {
        // One progress dialog is created lazily and reused; the isShowing check stops a second
        // show.
        if (dialog == null)
            dialog = ProgressBarUtils.build(this);
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void releaseFail(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        // Not cancelable, so the user must press the button to close it.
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
    public void releaseSuccess(String msg) {
        ToastUtils.onlyToast(mContext, msg);
        // Closes the form after a successful release.
        finish();
    }

    @Override
    public void loadSuccess(StoreListBean bean) {
        tvType.setText(bean.type_name);
        type = bean.type;
        etSize.setText(bean.size);
        etHeight.setText(bean.height);
        tvAddress.setText(bean.zone_area);
        origin_area = bean.zone_area;
        origin_code = bean.zone;
        etAddressDetail.setText(bean.address);
        etContact.setText(bean.contacts);
        etTel.setText(bean.mobile);
        etRemarks.setText(bean.desc);
        // Example: imgs ["/Uploads/a.jpg", "/Uploads/b.jpg"] appends
        // "/Uploads/a.jpg,/Uploads/b.jpg" to pic_url.
        if (bean.imgs.size() > 0) {
            listPic.addAll(bean.imgs);
            adapterPic = new PhotoReleaseAdapter(this, listPic);
            grid_photo.setAdapter(adapterPic);
            for (int x = 0; x < bean.imgs.size(); x++) {
                if (x == 0) {
                    pic_url = pic_url + bean.imgs.get(x);
                } else {
                    pic_url = pic_url + "," + bean.imgs.get(x);

                }
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void picUploadSuccess(String pic) {
        if (pic_url.equals("")) {
            pic_url = pic;
        } else {
            pic_url = pic_url + "," + pic;
        }
        String[] s = new String[0];
        listPic.clear();
        // With a single path, s stays empty and the loop adds nothing; with commas, each split
        // part is added. Example: "/Uploads/a.jpg,/Uploads/b.jpg" gives two entries.
        if (!pic_url.contains(",")) {
            listPic.add(pic_url);
        } else {
            s = pic_url.split(",");
        }
        for (int x = 0; x < s.length; x++) {
            listPic.add(s[x]);
        }
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
        release(pic_url);
    }

    @Override
    public void picUploadFail(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg(msg);
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so gallery and camera results reach TakePhoto and then takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            type = data.getStringExtra("typeCode");
            tvType.setText(data.getStringExtra("type"));
        }
        if (Activity.RESULT_OK == resultCode && PIC_CODE == requestCode) {
            // Replaces the list with the one edited in PicActivity. pic_url is rebuilt from
            // entries containing "Uploads", so removed server photos drop out, while local paths
            // stay only in listPic until the next save uploads them.
            listPic = data.getStringArrayListExtra("pic");
            adapterPic = new PhotoReleaseAdapter(this, listPic);
            grid_photo.setAdapter(adapterPic);
            pic_url = "";
            for (int x = 0; x < listPic.size(); x++) {
                if (listPic.get(x).contains("Uploads")) {
                    if (pic_url.equals("")) {
                        pic_url = pic_url + listPic.get(x);
                    } else {
                        pic_url = pic_url + "," + listPic.get(x);
                    }
                }
            }
        }
    }

    /**
     * 为TakePhoto设置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        // 307200 bytes is 300 × 1024, a 300 KB size limit; 1920 is the pixel limit.
        int maxSize = 307200;
        int maxPixel = 1920;
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(maxPixel).setMaxSize(maxSize).create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Creates the library instance lazily and wraps it in the library's invocation handler, which
     * sends permission-checked calls through invoke first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets TakePhoto restore its saved state before the base class runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam stored by invoke to resume or drop the pending call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    /*----------------TakePhoto回调------------------*/
    @Override
    public void takeSuccess(TResult result) {
        List<TImage> list = result.getImages();
        List<String> list2 = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            // Compressed local paths carry no "/Uploads/", so the save step uploads them.
            list2.add(list.get(x).getCompressPath());
        }
        listPic.addAll(list2);
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is pending; storing the parameters lets
        // onRequestPermissionsResult finish the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
