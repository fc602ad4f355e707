/*
 * Shows the signed-in user's profile and lets them change the head picture and the nickname.
 * initData takes the head URL and nickname from the starting intent and the masked phone from
 * preferences. A tap on the head row opens a sheet that starts TakePhoto's picker or camera.
 * TakePhoto compresses the picture and calls takeSuccess, which previews it and passes it to
 * uploadHead. On success the server path replaces head_url. The nickname row opens
 * ChangeRealnameActivity for a result. TakePhoto needs this activity to forward onCreate,
 * onSaveInstanceState, onActivityResult and permission results to the one instance from
 * getTakePhoto.
 */
package com.taldelix.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.ActionSheetDialog;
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
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人资料：头像（相册或拍照，选好即上传）和昵称（在 ChangeRealnameActivity 修改）。
 * Extras: head_url (IMG_IP + head_pic, as FragmentMine builds it) and realname.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Request code that lets onActivityResult pick out the nickname screen's answer from the other
     * results it forwards.
     */
    private static final int REALNAME_CODE = 1;

    private LinearLayout ll_head, ll_realname;
    private CircleImageView iv_head;
    private TextView tv_realname, tv_tel;
    /**
     * head_url is the full picture URL or null; realname is the nickname currently shown and sent
     * to the edit screen.
     */
    private String head_url, realname;
    /**
     * Created lazily by getTakePhoto; every lifecycle hook must reach this same instance.
     */
    private TakePhoto takePhoto;
    /**
     * Pending call stored by invoke while a permission request is outstanding;
     * onRequestPermissionsResult resumes it.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void initViews() {
        ll_head = findViewById(R.id.ll_head);
        ll_realname = findViewById(R.id.ll_realname);
        iv_head = findViewById(R.id.iv_head);
        tv_realname = findViewById(R.id.tv_realname);
        tv_tel = findViewById(R.id.tv_tel);
    }

    @Override
    public void initData() {
        head_url = getIntent().getStringExtra("head_url");
        realname = getIntent().getStringExtra("realname");
        tv_realname.setText(realname);
        showHead();
        String mobile = SharedPreferencesUtils.getInstance(this).get("mobile", "");
        // An empty stored mobile shows "未绑定"; otherwise 11 digits keep the first 3 and last 4,
        // e.g. 13800001234 shows as 138****1234.
        tv_tel.setText(mobile.equals("") ? "未绑定" : mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    private void showHead() {
        // An empty head_pic leaves head_url as the bare IMG_IP: the default picture shows.
        if (head_url == null || head_url.equals(Constants.IMG_IP)) {
            iv_head.setImageResource(R.drawable.heard_photo);
        } else {
            // Any other URL is loaded by Glide into the round head view.
            Glide.with(mContext).load(head_url).into(iv_head);
        }
    }

    @Override
    public void initListeners() {
        ll_head.setOnClickListener(this);
        ll_realname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                selectPic();
                break;
            case R.id.ll_realname:
                Intent intent = new Intent(this, ChangeRealnameActivity.class);
                intent.putExtra("realname", realname);
                // The nickname screen's result is handled in onActivityResult under REALNAME_CODE.
                startActivityForResult(intent, REALNAME_CODE);
                break;
        }
    }

    private void selectPic() {
        takePhoto = getTakePhoto();
        // Capture target named by the current time in milliseconds, under the "temp" folder of
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // The camera cannot write into a folder that does not exist, so the folder is created
        // first.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        // A head picture is small: at most 100 KB and 800 px.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxPixel(800).setMaxSize(100 * 1024).create(), true);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A multiple pick limited to 1, so the gallery returns a single picture.
                        takePhoto.onPickMultiple(1);
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera writes its picture to the temp file created above.
                        takePhoto.onPickFromCapture(imageUri);
                    }
                }).show();
    }

    /**
     * 上传头像
     */
    private void uploadHead(File file) {
        // Uploads the compressed file as "head" with the stored uid and token from LoginUtils.
        OkHttpUtils.post()
                .url(Constants.API_HEAD)
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(this))
                .addParams("token", LoginUtils.getToken(this))
                .addFile("head", file.getName(), file)
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Head", response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (object.optString("code").equals("1")) {
                                // For a returned path p, head_url becomes IMG_IP + p, so later
                                // showHead calls load the uploaded picture.
                                head_url = Constants.IMG_IP + object.getString("path");
                                showHead();
                                ToastUtils.shortToast(PersonalInfoActivity.this, "头像修改成功");
                            } else {
                                // The preview goes back to the head the account still has.
                                showHead();
                                String msg = JsonUtil.optMsg(response.toString());
                                ToastUtils.shortToast(PersonalInfoActivity.this, msg.equals("") ? "头像修改失败" : msg);
                            }
                        } catch (JSONException e) {
                            // On a malformed body the local preview set in takeSuccess stays on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first so that its pick and capture results reach takeSuccess
        // or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname screen sends back the new name only with RESULT_OK and data; anything else
        // keeps the current name.
        if (requestCode == REALNAME_CODE && resultCode == RESULT_OK && data != null) {
            realname = data.getStringExtra("realname");
            tv_realname.setText(realname);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep the pending capture if the activity is recreated while the camera is
        // open.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant results into a permission type and resumes or drops the call stored
        // in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy sends each TakePhoto call through invoke below, so permissions are checked
            // before picking or capturing.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        // Only a WAIT result stores the call, for onRequestPermissionsResult to resume.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is the one previewed and uploaded, not the original picture.
        File file = new File(result.getImage().getCompressPath());
        // The preview changes before the server answers; uploadHead restores the previous head on
        // a rejected upload.
        iv_head.setImageURI(Uri.fromFile(file));
        uploadHead(file);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // TakePhoto's failure message is shown to the user as it is.
        ToastUtils.shortToast(this, msg);
    }

    @Override
    public void takeCancel() {
    }
}
