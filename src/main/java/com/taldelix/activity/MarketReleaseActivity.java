/*
 * Lets the user write a market post with a title, a description and up to five pictures, then
 * publish it. Pictures come from the TakePhoto picker or camera with compression enabled, and are
 * kept as local file paths in listPic. PicActivity can edit that list and returns a replacement.
 * Publishing checks both text fields, uploads any pictures, and sends the post with the returned
 * picture string only after a successful upload; without pictures the post goes straight out with
 * an empty thumb. The server's result code picks the message shown in a dialog, and only success
 * closes the screen.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.PhotoMarketAdapter;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市场发布
 */
public class MarketReleaseActivity extends TakePhotoActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for PicActivity, matched in onActivityResult.
     */
    private static final int PIC_CODE = 3;
    /**
     * Maximum number of pictures in one post; both picker options refuse to add more once it is
     * reached.
     */
    private static final int PIC_NUM = 5;

    private GridView grid_photo;
    private EditText et_title, et_content;
    private TextView tv_release;
    private List<String> listPic;
    private TakePhoto takePhoto;
    private PhotoMarketAdapter adapter;
    /**
     * Picture string returned by the upload and sent as thumb; it stays empty when the post has no
     * pictures.
     */
    private String pic_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_release);
        // initView must run before initData, which attaches the adapter to grid_photo.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        grid_photo = findViewById(R.id.grid_photo);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        tv_release = findViewById(R.id.tv_release);

    }

    private void initData() {
        listPic = new ArrayList<>();
        adapter = new PhotoMarketAdapter(this, listPic);
        grid_photo.setAdapter(adapter);
    }

    private void initListener() {
        grid_photo.setOnItemClickListener(this);
        tv_release.setOnClickListener(this);
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled PicActivity leaves listPic unchanged.
        if (RESULT_OK == resultCode) {
            if (PIC_CODE == requestCode) {
                // The returned list replaces listPic as a new object, so the adapter is rebuilt
                // around it.
                listPic = data.getStringArrayListExtra("pic");
                adapter = new PhotoMarketAdapter(this, listPic);
                grid_photo.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A position equal to the picture count lies just past the last picture and opens the
        // picker. Any earlier position opens PicActivity at that picture; with 3 pictures,
        // position 3 adds and position 1 views the second.
        if (position == listPic.size()) {
            addPic();
        } else {
            Intent intent = new Intent(this, PicActivity.class);
            intent.putStringArrayListExtra("pic", (ArrayList<String>) listPic);
            // The index travels as a string, e.g. "1".
            intent.putExtra("index", position + "");
            startActivityForResult(intent, PIC_CODE);
        }
    }

    /**
     * Sends every picture in one multipart request under the field pic[], each file keyed by its
     * file name. On code 1 the picture string is saved and the post is published. Any other code
     * only shows a toast, so nothing is posted.
     */
    private void uploadPic() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Constants.API_MARKET_PIC);
        Map<String, File> map = new HashMap<>();
        for (int x = 0; x < listPic.size(); x++) {
            File file = new File(listPic.get(x));
            map.put(file.getName(), file);
        }
        postFormBuilder.addParams("clientType", "1")
                .files("pic[]", map)
                .build().execute(new CallbackWithdialog(this) {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("pic", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    pic_url = JsonUtil.optPicString(response.toString());
                    httpRelease();
                } else {
                    ToastUtils.longToast(MarketReleaseActivity.this, "发布失败，请稍后再试");
                }
            }
        });
    }

    private void addPic() {
        takePhoto = getTakePhoto();
        // Each opening of the sheet names a fresh camera output file from the current time, under
        // a temp folder in external storage, and creates the folder if it is absent.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);
        // Compression is set before either option runs, so it is enabled for both picked and
        // captured images.
        configCompress(takePhoto);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The count is read at tap time; with 2 pictures, the picker allows at most 5 - 2
                // = 3 more.
                if (listPic.size() < PIC_NUM) {
                    takePhoto.onPickMultiple(PIC_NUM - listPic.size());//最多选择图片数
                } else {
                    ToastUtils.longToast(MarketReleaseActivity.this, "所选图片数量已达最大值");
                }
            }
        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera adds one picture, so any count below PIC_NUM leaves room,
                        // e.g. 4 becomes 5.
                        if (listPic.size() < PIC_NUM) {
                            takePhoto.onPickFromCapture(imageUri);
                        } else {
                            ToastUtils.longToast(MarketReleaseActivity.this, "所选图片数量已达最大值");
                        }
                    }
                })
                .show();
    }

    /**
     * 压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // Size limit passed to the compressor is 300 * 1024 = 307,200 bytes, together with a
        // longest side of 1920 pixels.
        int maxSize = 300 * 1024;//设置压缩后最大不超过该值
        int maxPixel = 1920;//设置压缩后最长边
        boolean showProgressBar = true; //压缩时显示进度条
        CompressConfig config = new CompressConfig.Builder()
                .setMaxPixel(maxPixel)
                .setMaxSize(maxSize)
                .create();
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Stores the compressed file paths rather than the originals, so uploads send the
        // compressed files.
        List<TImage> list = result.getImages();
        List<String> list2 = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            list2.add(list.get(x).getCompressPath());
        }
        // New paths are appended after the existing ones, and the grid adapter is rebuilt to show
        // them.
        listPic.addAll(list2);
        adapter = new PhotoMarketAdapter(this, listPic);
        grid_photo.setAdapter(adapter);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }


    /**
     * Only tv_release registers this listener, so each call is a publish attempt.
     */
    @Override
    public void onClick(View v) {
        // Title is checked before description, so only the first empty field is reported.
        if (et_title.getText().toString().equals("")) {
            ToastUtils.longToast(this, "请输入标题");
        } else if (et_content.getText().toString().equals("")) {
            ToastUtils.longToast(this, "请输入描述");
        } else {
            // With pictures, publishing waits for the upload response; without them, the post goes
            // out at once with an empty thumb.
            if (listPic.size() > 0) {
                uploadPic();
            } else {
                httpRelease();
            }
        }
    }

    /**
     * Posts the title, description and picture string together with the uid and token saved in
     * shared preferences, each defaulting to empty when unset.
     */
    private void httpRelease() {
        OkHttpUtils.post().url(Constants.API_MARKET_RELEASE)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token", ""))
                .addParams("clientType", "1")
                .addParams("title", et_title.getText().toString())
                .addParams("thumb", pic_url)
                .addParams("content", et_content.getText().toString())
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Market_Release", response.toString());
                        final String code = JsonUtil.optCode(response.toString());
                        String msg = "";
                        // Codes 105 and 107 report the title and content length limits; any code
                        // not listed falls to the generic retry message.
                        switch (code) {
                            case "1":
                                msg = "发布成功";
                                break;
                            case "0":
                                msg = "发布失败";
                                break;
                            case "105":
                                msg = "请输入1-30个字符的标题";
                                break;
                            case "107":
                                msg = "请输入1-255个字符的内容";
                                break;
                            default:
                                msg = "发布失败，请稍后再试";
                                break;
                        }
                        // The dialog is not cancelable, so it stays until its button is pressed.
                        AlertDialog dialog = new AlertDialog(MarketReleaseActivity.this).builder();
                        dialog.setMsg(msg).setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only success closes the screen; on failure the typed text and
                                // pictures remain for another try.
                                if (code.equals("1")) {
                                    finish();
                                }
                            }
                        }).show();
                    }
                });
    }
}
