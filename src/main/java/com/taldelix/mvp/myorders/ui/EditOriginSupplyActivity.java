/*
 * Edit form for an existing origin post. initData asks the presenter for the post, and showSuccess
 * copies its names, codes and texts into the fields; it also sets check, after which the origin
 * radio listener reacts. Pickers report back through onActivityResult by request code. Photos come
 * in through TakePhoto's takeSuccess or return from the viewer under PIC_CODE. On save the
 * required fields are checked, local pictures are uploaded first and picUploadSuccess then sends
 * the edit; with no local pictures the edit goes out at once. Both paths build the request in
 * getParam from the current fields.
 */
package com.taldelix.mvp.myorders.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.taldelix.R;
import com.taldelix.activity.PicActivity;
import com.taldelix.adapter.PhotoReleaseAdapter;
import com.taldelix.mvp.medicine.ui.MedicineChooseActivity;
import com.taldelix.mvp.myorders.OriginEditBean;
import com.taldelix.mvp.myorders.contract.OriginEditContract;
import com.taldelix.mvp.myorders.presenter.OriginEditPresenter;
import com.taldelix.mvp.supply.ui.ChooseActivity;
import com.taldelix.mvp.supply.ui.ChooseAttrActivity;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑产地信息: one of my origin posts (intent extra "id", from OrderOriginActivity, which reloads
 * its list in onStart). Built like EditSupplyActivity: the post is loaded into the form
 * (API_EDIT_ORIGIN_DETAIL), new local pictures are uploaded, then the edit is saved (API_EDIT_ORIGIN).
 */
public class EditOriginSupplyActivity extends TakePhotoActivity implements View.OnClickListener, OriginEditContract.OriginEditView {
    private Button btn_release;
    private TextView tv_name, tv_size, tv_supply, tv_unit, tv_piaoju, tv_zhiliang, tv_youxiaoqi, tv_tip;
    private EditText et_num, et_price, et_maxprice, et_contact, et_tel, et_phone, et_qq;
    private GridView grid_photo;
    private RadioGroup group_place, group_price, group_num;
    /**
     * Starts true. The group_num listener keeps it equal to whether radio_dahuo is checked, and
     * while it is true getParam sends num "0" and an empty unit.
     */
    private Boolean dahuo = true;
    /**
     * The group_price listener keeps this equal to whether radio_mianyi is checked. While it is
     * true, price and mprice are sent empty.
     */
    private Boolean mianyi = true;
    private TakePhoto takePhoto;
    private PhotoReleaseAdapter adapterPic;
    /**
     * Holds what the grid shows: local compressed file paths next to server paths containing
     * "/Uploads/". Grid position listPic.size() is the cell after the last picture.
     */
    private ArrayList<String> listPic;
    private RelativeLayout ll_place;
    private LinearLayout ll_price;
    private TextView tv_change;
    private TextView tv_place;
    /**
     * Comma-joined paths of the pictures already uploaded, sent as imgs.
     */
    private String pic_url = "";
    /**
     * The spec picked for the current name; both are cleared when a new name is chosen.
     */
    private String attr_id = "", attr_name = "";
    private String sorts = "", sortsCode = "", name = "", nameCode = "";
    /**
     * originType is "1", "2" or "3" by origin radio. origin is sent only while the type is "3".
     */
    private String origin = "", originType = "", supply_area = "";
    /**
     * The loaded post carries no area codes, so a code is sent only once its area is picked anew.
     */
    private String originCode, supply_code;
    private Dialog dialog;
    public OriginEditPresenter presenter = new OriginEditPresenter(this);
    /**
     * Each request code is distinct so onActivityResult can route the picker answers.
     */
    private static final int NAME_CHOOSE = 1;
    private static final int PIC_CODE = 3;
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    /**
     * The upper limit on pictures. Picking from the album asks for the remaining room: with 2
     * pictures held, at most 3 more.
     */
    private static final int PIC_NUM = 5;
    /**
     * 0 until the loaded post has been applied, so checking radio_sheng from showSuccess opens no
     * picker.
     */
    private int check;
    private Dialog dialogTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_origin_supply);
        // initViews has to come first because initData and initListeners use the views it finds.
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        btn_release = findViewById(R.id.btn_release);
        tv_tip = findViewById(R.id.tv_tip);
        tv_zhiliang = findViewById(R.id.tv_zhiliang);
        tv_piaoju = findViewById(R.id.tv_piaoju);
        tv_youxiaoqi = findViewById(R.id.tv_youxiaoqi);
        tv_change = findViewById(R.id.tv_change);
        tv_place = findViewById(R.id.tv_place);
        ll_place = findViewById(R.id.ll_place);
        ll_price = findViewById(R.id.ll_price);
        tv_unit = findViewById(R.id.tv_unit);
        group_place = findViewById(R.id.group_place);
        group_price = findViewById(R.id.group_price);
        group_num = findViewById(R.id.group_num);
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_supply = findViewById(R.id.tv_supply);
        grid_photo = findViewById(R.id.grid_photo);
        et_num = findViewById(R.id.et_num);
        et_price = findViewById(R.id.et_price);
        et_maxprice = findViewById(R.id.et_maxprice);
        et_contact = findViewById(R.id.et_contact);
        et_tel = findViewById(R.id.et_tel);
        et_phone = findViewById(R.id.et_phone);
        et_qq = findViewById(R.id.et_qq);
        // The grid is kept from taking focus.
        grid_photo.setFocusable(false);
    }

    public void initData() {
        // The progress dialog is built once, and showProgress and hideProgress toggle it.
        dialog = ProgressBarUtils.build(this);
        listPic = new ArrayList<>();
        // The adapter starts on the same listPic that showSuccess later fills.
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
        //获取产地信息详情
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        // This "id" extra names the post, and getParam sends the same id when saving.
        map.put("id", getIntent().getStringExtra("id"));
        // uid and token come from preferences, with "" when missing.
        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(this).get("token", ""));
        presenter.originDetail(map);
    }

    public void initListeners() {
        tv_tip.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        tv_piaoju.setOnClickListener(this);
        tv_zhiliang.setOnClickListener(this);
        tv_youxiaoqi.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_size.setOnClickListener(this);
        tv_supply.setOnClickListener(this);
        group_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_jiaoguang:
                        // Choosing "1" or "2" hides the place row. origin keeps its text, but
                        // getParam sends o_area empty unless the type is "3".
                        originType = "1";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_sheng:
                        // After the load, checking this radio sets a default place name and code
                        // before opening the picker. If the picker is closed without a pick, those
                        // defaults stay as the origin.
                        if (check != 0) {
                            ll_place.setVisibility(View.VISIBLE);
                            originType = "3";
                            originCode = "3416";
                            origin = "安徽省亳州市";
                            tv_place.setText(origin);
                            cityChoose();
                        }
                        break;
                }
            }
        });
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id means a price range, and the row with the min and max
                // fields is shown.
                mianyi = checkedId == R.id.radio_mianyi;
                ll_price.setVisibility(mianyi ? View.GONE : View.VISIBLE);
            }
        });
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dahuo = checkedId == R.id.radio_dahuo;
                // The quantity field and the unit are shown only when a number is chosen.
                et_num.setVisibility(dahuo ? View.GONE : View.VISIBLE);
                tv_unit.setVisibility(dahuo ? View.GONE : View.VISIBLE);
            }
        });
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the picture count is the cell after the last picture, and
                // tapping it starts adding.
                if (position == listPic.size()) {
                    addPic();
                } else {
                    Intent intent = new Intent(EditOriginSupplyActivity.this, PicActivity.class);
                    // The viewer gets the whole list and the tapped index as a string, and may
                    // return a changed list under PIC_CODE.
                    intent.putStringArrayListExtra("pic", listPic);
                    intent.putExtra("index", position + "");
                    startActivityForResult(intent, PIC_CODE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case, but only the picker cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_name:
                intent.setClass(this, MedicineChooseActivity.class);
                startActivityForResult(intent, NAME_CHOOSE);
                break;
            case R.id.tv_size:
                // The spec list depends on the chosen name. nameCode is empty until the post loads
                // or a name is picked.
                if (nameCode == null || "".equals(nameCode)) {
                    ToastUtils.longToast(this, "请先选择品名");
                    break;
                }
                intent.setClass(this, ChooseAttrActivity.class);
                intent.putExtra("title", "规格选择");
                intent.putExtra("id", nameCode);
                startActivityForResult(intent, GUIGE_CHOOSE);
                break;
            case R.id.tv_unit:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "单位选择");
                // type selects the list ChooseActivity shows: 1 unit, 3 ticket, 4 quality, 2
                // validity. Each picker answers with "value" and "i".
                intent.putExtra("type", "1");
                startActivityForResult(intent, UNIT_CHOOSE);
                break;
            case R.id.tv_change:
                cityChoose();
                break;
            case R.id.tv_piaoju:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "票据选择");
                intent.putExtra("type", "3");
                startActivityForResult(intent, PIAOJU_CHOOSE);
                break;
            case R.id.tv_zhiliang:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "质量选择");
                intent.putExtra("type", "4");
                startActivityForResult(intent, ZHILIANG_CHOOSE);
                break;
            case R.id.tv_youxiaoqi:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "有效期选择");
                intent.putExtra("type", "2");
                startActivityForResult(intent, YOUXIAOQI_CHOOSE);
                break;
            case R.id.tv_supply:
                hideKeyboard();
                cityChooseSupply();
                break;
            case R.id.btn_release:
                // The checks run in form order and stop at the first empty field with a toast.
                // Quantity, price and origin are not checked here.
                if (tv_name.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择品名");
                    break;
                }
                if (tv_size.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择规格");
                    break;
                }
                if (tv_supply.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择库存地");
                    break;
                }
                if (et_contact.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入联系人");
                    break;
                }
                if (et_tel.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入手机号");
                    break;
                }
                // Pictures already on the server hold "/Uploads/"; only the others are uploaded,
                // and the edit is then sent from picUploadSuccess.
                Map<String, File> map = new HashMap<>();
                // Example: [".../Uploads/a.jpg", "/sdcard/temp/b.jpg"] puts only b.jpg in the map;
                // a.jpg is already in pic_url. Files are keyed by name, so two local pictures with
                // the same file name make one entry.
                for (int x = 0; x < listPic.size(); x++) {
                    if (!listPic.get(x).contains("/Uploads/")) {
                        File file = new File(listPic.get(x));
                        map.put(file.getName(), file);
                    }
                }
                // The progress dialog is shown before either request goes out.
                showProgress();
                if (map.size() > 0) {
                    presenter.picUpload(map);
                } else {
                    presenter.originEdit(getParam(pic_url));
                }
                break;
        }
    }

    //返回
    public void back(View view) {
        // The button labelled 确定 leaves without saving, and the one labelled 取消 only closes the
        // dialog.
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

    private void showTipDialog() {
        // A new dialog is built on each tap and kept in dialogTip so the finish listener can
        // dismiss it.
        dialogTip = new Dialog(this, R.style.tip_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialogTip.setContentView(view);
        TextView tv_content1 = view.findViewById(R.id.tv_content1);
        tv_content1.setText("您填写的产地信息越详细，系统做的匹配越优秀，采购联系到您的机会越多。");
        view.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // As in BaseFragment.callPhone, the dialog sits 80 pixels above the centre of the screen.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }

    private void addPic() {
        takePhoto = getTakePhoto();
        // The capture target lives in a temp folder on external storage and is named by the
        // current milliseconds, so captures do not share a file. Its parent folder is created when
        // missing, even if the user then picks from the album.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        // Compression applies to both sources, and takeSuccess reads the compressed path.
        configCompress(takePhoto);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The limit is checked at tap time against the current count, so for example 4
                // pictures allow one more.
                if (listPic.size() < PIC_NUM) {
                    takePhoto.onPickMultiple(PIC_NUM - listPic.size());
                } else {
                    ToastUtils.longToast(EditOriginSupplyActivity.this, "所选图片数量已达最大值");
                }
            }
        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (listPic.size() < PIC_NUM) {
                    // A capture adds a single picture, so any free slot allows it.
                    takePhoto.onPickFromCapture(imageUri);
                } else {
                    ToastUtils.longToast(EditOriginSupplyActivity.this, "所选图片数量已达最大值");
                }
            }
        }).show();
    }

    //产地选择
    private void cityChoose() {
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        // The picker opens on a fixed default province and city.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                origin = province + city + area;
                originType = "3";
                // The picker derives the code from the three parts, and getParam sends it as
                // o_code.
                originCode = mChangeAddressPopwindow.code(province, city, area);
                tv_place.setText(origin);
            }
        });
    }

    //库存地选择
    private void cityChooseSupply() {
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_supply, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                supply_area = province + city + area;
                // The stock area and its code are set together and sent as s_area and s_code.
                supply_code = mChangeAddressPopwindow.code(province, city, area);
                tv_supply.setText(supply_area);
            }
        });
    }


    private void hideKeyboard() {
        // This works like BaseFragment.hideKeyboard but uses this activity's focused view.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Ticket, quality, validity and the area codes are sent only when picked on this screen (the
     * loaded post gives their names only); the server keeps what is not sent.
     */
    private Map<String, String> getParam(String pic_url) {
        // Every field is read at call time, so the request reflects the form as it stands when it
        // is built.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("id", getIntent().getStringExtra("id"));
        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(this).get("token", ""));
        map.put("cid", sortsCode);
        map.put("cn", sorts);
        map.put("gid", nameCode);
        map.put("gn", name);
        map.put("aid", attr_id);
        map.put("an", attr_name);
        // For example, with dahuo true, num goes out as "0" and unit as "", whatever the hidden
        // fields hold.
        map.put("num", dahuo ? "0" : et_num.getText().toString());
        map.put("unit", dahuo ? "" : tv_unit.getText().toString());
        map.put("price", mianyi ? "" : et_price.getText().toString());
        map.put("mprice", mianyi ? "" : et_maxprice.getText().toString());
        if (tv_piaoju.getTag() != null) {
            map.put("pjid", tv_piaoju.getTag().toString());
        }
        if (tv_zhiliang.getTag() != null) {
            map.put("zlid", tv_zhiliang.getTag().toString());
        }
        if (tv_youxiaoqi.getTag() != null) {
            map.put("days", tv_youxiaoqi.getTag().toString());
        }
        map.put("o_type", originType);
        // o_area is sent empty for types "1" and "2".
        map.put("o_area", originType.equals("3") ? origin : "");
        if (originCode != null) {
            map.put("o_code", originCode);
        }
        map.put("s_area", supply_area);
        if (supply_code != null) {
            map.put("s_code", supply_code);
        }
        map.put("contacts", et_contact.getText().toString());
        map.put("mobile", et_tel.getText().toString());
        map.put("tel", et_phone.getText().toString());
        map.put("qq", et_qq.getText().toString());
        // imgs carries the comma-joined uploaded paths passed in, not listPic.
        map.put("imgs", pic_url);
        return map;
    }

    private void configCompress(TakePhoto takePhoto) {
        // Pictures are compressed to at most 1920 pixels and 300 * 1024 = 307200 bytes before they
        // are added.
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(1920).setMaxSize(300 * 1024).create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case PIC_CODE:
                // The viewer's list replaces listPic along with a new adapter.
                listPic = data.getStringArrayListExtra("pic");
                adapterPic = new PhotoReleaseAdapter(this, listPic);
                grid_photo.setAdapter(adapterPic);
                // Only uploaded pictures stay in pic_url; local ones are uploaded on save.
                pic_url = "";
                for (int x = 0; x < listPic.size(); x++) {
                    if (listPic.get(x).contains("/Uploads/")) {
                        // Example: ["h/Uploads/x", "/sdcard/y", "h/Uploads/z"] gives pic_url
                        // "h/Uploads/x,h/Uploads/z".
                        pic_url += pic_url.equals("") ? listPic.get(x) : "," + listPic.get(x);
                    }
                }
                break;
            case NAME_CHOOSE:
                // A new name needs a new spec.
                tv_size.setText("");
                attr_id = "";
                attr_name = "";
                // The name and both codes are replaced together, so the category always matches
                // the chosen name.
                tv_name.setText(data.getStringExtra("name"));
                name = data.getStringExtra("name");
                nameCode = data.getStringExtra("nameCode");
                sorts = data.getStringExtra("sorts");
                sortsCode = data.getStringExtra("sortsCode");
                break;
            case GUIGE_CHOOSE:
                tv_size.setText(data.getStringExtra("name"));
                attr_id = data.getStringExtra("id");
                attr_name = data.getStringExtra("name");
                break;
            case UNIT_CHOOSE:
                tv_unit.setText(data.getStringExtra("value"));
                // The tag holds the entry's id "i". getParam sends the tags of ticket, quality and
                // validity, but the unit as its shown text.
                tv_unit.setTag(data.getStringExtra("i"));
                break;
            case PIAOJU_CHOOSE:
                tv_piaoju.setText(data.getStringExtra("value"));
                tv_piaoju.setTag(data.getStringExtra("i"));
                break;
            case ZHILIANG_CHOOSE:
                tv_zhiliang.setText(data.getStringExtra("value"));
                tv_zhiliang.setTag(data.getStringExtra("i"));
                break;
            case YOUXIAOQI_CHOOSE:
                tv_youxiaoqi.setText(data.getStringExtra("value"));
                tv_youxiaoqi.setTag(data.getStringExtra("i"));
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each picked or captured image is appended by its compressed path, then the grid is
        // rebuilt.
        List<TImage> list = result.getImages();
        for (int x = 0; x < list.size(); x++) {
            listPic.add(list.get(x).getCompressPath());
        }
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void picUploadSuccess(String url) {
        // The new paths join the uploaded ones, and the grid from now on holds uploaded paths only.
        pic_url = pic_url.equals("") ? url : pic_url + "," + url;
        listPic.clear();
        for (String s : pic_url.split(",")) {
            listPic.add(s);
        }
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
        // The edit goes out with the merged list as imgs.
        presenter.originEdit(getParam(pic_url));
    }

    @Override
    public void picUploadFail() {
        // The dialog only informs, and the form stays as it was for another try.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("图片上传失败");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    public void editSuccess() {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("修改成功");
        // The dialog cannot be cancelled, so the user has to press 确定, which closes the screen.
        dialog.setCancelable(false);
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void editFail(String msg) {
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
    public void showProgress() {
        // These guards keep the dialog from being shown or dismissed twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fills the form from the loaded post; the names, spec, areas and pictures it holds are sent
     * back unchanged unless picked anew.
     */
    @Override
    public void showSuccess(OriginEditBean bean) {
        // The fields are set before the views, so getParam sends them unchanged unless the user
        // picks again.
        name = bean.gn;
        nameCode = bean.gid;
        sorts = bean.cn;
        sortsCode = bean.cid;
        attr_id = bean.aid;
        attr_name = bean.an;
        tv_name.setText(bean.gn);
        tv_size.setText(bean.an);
        //数量
        if (bean.num.equals("-1") || bean.num.equals("0") || bean.num.equals("")) {
            ((RadioButton) findViewById(R.id.radio_dahuo)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio_num)).setChecked(true);
            // A real quantity checks radio_num, whose listener shows the quantity field and the
            // unit.
            et_num.setText(bean.num);
            tv_unit.setText(bean.unit);
        }
        //价格: "0.00" is negotiable, and a maxprice of "0.00" leaves the max field empty
        if (bean.price.equals("0.00") || bean.price.equals("")) {
            ((RadioButton) findViewById(R.id.radio_mianyi)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio_section)).setChecked(true);
            et_price.setText(bean.price);
            // A maxprice of "0.00" means no upper bound.
            if (!bean.maxprice.equals("0.00")) {
                et_maxprice.setText(bean.maxprice);
            }
        }
        //产地 (radio_jiaoguang starts checked, so checking it again fires no listener)
        originType = bean.o_type;
        if (bean.o_type.equals("1")) {
            ((RadioButton) findViewById(R.id.radio_jiaoguang)).setChecked(true);
        } else if (bean.o_type.equals("2")) {
            ((RadioButton) findViewById(R.id.radio_jinkou)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio_sheng)).setChecked(true);
            // Any type other than "1" or "2" is treated as "3" here.
            originType = "3";
            origin = bean.o_area;
            ll_place.setVisibility(View.VISIBLE);
            tv_place.setText(bean.o_area);
        }
        // From here on, checking radio_sheng resets the origin and opens the picker.
        check = 1;
        supply_area = bean.s_area;
        tv_supply.setText(bean.s_area);
        // Ticket, quality and validity are set as text only. Their tags stay null, so getParam
        // leaves them out.
        tv_piaoju.setText(bean.ticket);
        tv_zhiliang.setText(bean.standard);
        tv_youxiaoqi.setText(bean.days);
        et_contact.setText(bean.contacts);
        et_tel.setText(bean.mobile);
        et_phone.setText(bean.tel);
        et_qq.setText(bean.qq);
        // Example: ["p1", "p2"] gives pic_url "p1,p2". With no pictures, pic_url stays "".
        if (bean.imgs.size() > 0) {
            listPic.addAll(bean.imgs);
            adapterPic = new PhotoReleaseAdapter(this, listPic);
            grid_photo.setAdapter(adapterPic);
            pic_url = "";
            for (int x = 0; x < bean.imgs.size(); x++) {
                pic_url += x == 0 ? bean.imgs.get(x) : "," + bean.imgs.get(x);
            }
        }
    }

    @Override
    public void showFail(String msg) {
        // A load failure only shows a toast, and the form stays empty.
        ToastUtils.longToast(this, msg);
    }
}
