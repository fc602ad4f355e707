/*
 * Runs the form for publishing a place-of-origin supply post. Pickers started for a result fill
 * the name, spec, unit, invoice, quality and validity choices, and address popups fill the origin
 * and stock location. Radio groups switch the quantity and price inputs on or off. A grid manages
 * up to five compressed photos. On release, the form checks its required fields in order. With
 * photos, it uploads them through the presenter and sends the release in picUploadSuccess using
 * the returned url. Without photos, it sends the release at once. initViews must run before
 * initData and initListeners, because both use the views it finds.
 */
package com.taldelix.mvp.supply.ui;

import android.app.Dialog;
import android.content.Context;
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
import com.taldelix.mvp.supply.contract.OriginReleaseContract;
import com.taldelix.mvp.supply.presenter.OriginReleasePresenter;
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
 * 发布产地信息 (from the company management page). Built like SellReleaseActivity: photos are
 * uploaded first (API_ORIGIN_PICUPLOAD), then picUploadSuccess releases with the returned paths
 * (API_ORIGIN_RELEASE). An origin post has a fixed-line phone and no sample or details fields.
 */
public class OriginReleaseActivity extends TakePhotoActivity implements View.OnClickListener, OriginReleaseContract.OriginReleaseView {

    private TextView tv_tip;
    private Button btn_release;
    private TextView tv_zhiliang;
    private TextView tv_piaoju;
    private TextView tv_youxiaoqi;
    private TextView tv_change;
    private TextView tv_place;
    private RelativeLayout ll_place;
    private LinearLayout ll_price;
    private TextView tv_unit;
    private RadioGroup group_place;
    private RadioGroup group_price;
    private RadioGroup group_num;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_supply;
    private GridView grid_photo;
    private EditText et_num;
    private EditText et_price;
    private EditText et_maxprice;
    private EditText et_contact;
    private EditText et_tel;
    private EditText et_phone;
    private EditText et_qq;

    /**
     * Rebuilt on every showTipDialog call; kept as a field so the finish button can dismiss the
     * current dialog.
     */
    private Dialog dialogTip;
    /**
     * Replaced, not just refreshed, whenever listPic is swapped or grows from the photo picker;
     * see onActivityResult and takeSuccess.
     */
    private PhotoReleaseAdapter adapterPic;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * picker answered.
     */
    private static final int NAME_CHOOSE = 1;
    private static final int PIC_CODE = 3;
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    /**
     * Photo limit. addPic asks the multi-picker for only the free slots, e.g. 5 - 2 = 3 when two
     * photos are already attached.
     */
    private static final int PIC_NUM = 5;
    /**
     * Assigned in addPic from the TakePhotoActivity base and used by the action sheet callbacks
     * created there.
     */
    private TakePhoto takePhoto;
    /**
     * Local paths of the compressed images, in grid order. The grid, the viewer, the long-press
     * delete and the upload all read this list.
     */
    private ArrayList<String> listPic;
    /**
     * Progress dialog created in initData; showProgress and hideProgress use it, so they must not
     * run before initData.
     */
    private Dialog dialog;

    /**
     * true leaves the quantity and unit (dahuo) or the price range (mianyi) out of the request.
     */
    private Boolean dahuo = true;
    private Boolean mianyi = true;

    /**
     * Set together from the NAME_CHOOSE result. nameCode stays null until then, and the spec click
     * checks it.
     */
    private String nameCode;
    private String name;
    private String sortsCode;
    private String sorts;
    /**
     * Spec id and text from the GUIGE_CHOOSE result, sent as aid and an.
     */
    private String attr_id;
    private String attr_name;
    /**
     * Origin text and code stay "" until the 省内 radio or the origin popup sets them.
     */
    private String origin = "";
    private String originCode = "";
    /**
     * Origin kind sent as o_type: "1" and "2" come from the first two radio buttons, "3" from the
     * province choice. It starts at "1".
     */
    private String originType = "1";
    /**
     * Stock location filled only by cityChooseSupply; release validation checks tv_supply's text
     * rather than these fields.
     */
    private String supply_code = "";
    private String supply_area = "";
    /**
     * Built during field initialization, before onCreate, with this activity as its view.
     */
    public OriginReleasePresenter presenter = new OriginReleasePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base TakePhotoActivity must set itself up before getTakePhoto is used in addPic.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin_release);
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
        grid_photo.setFocusable(false);
    }

    public void initData() {
        dialog = ProgressBarUtils.build(this);
        // Prefills mobile and contact from stored preferences, with "" when nothing is stored.
        et_tel.setText(SharedPreferencesUtils.getInstance(this).get("mobile", ""));
        et_contact.setText(SharedPreferencesUtils.getInstance(this).get("contact", ""));
        // "0" until a choice is made, so getParam can always read the tags.
        tv_piaoju.setTag("0");
        tv_zhiliang.setTag("0");
        tv_youxiaoqi.setTag("0");
        listPic = new ArrayList<>();
        // The adapter holds the same list object, so adding or removing entries is seen after a
        // data-change call.
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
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
                // Choosing "1" or "2" hides the place row but does not clear origin or originCode,
                // so getParam sends whatever was set before.
                switch (checkedId) {
                    case R.id.radio_jiaoguang:
                        originType = "1";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_sheng:
                        ll_place.setVisibility(View.VISIBLE);
                        originType = "3";
                        // Presets the origin to this code and text before the popup opens. If the
                        // popup is closed without a pick, these defaults are what gets sent.
                        originCode = "3416";
                        origin = "安徽省亳州市";
                        cityChoose();
                        break;
                }
            }
        });
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mianyi is true only for radio_mianyi; any other checked id shows the min/max
                // price row.
                mianyi = checkedId == R.id.radio_mianyi;
                ll_price.setVisibility(mianyi ? View.GONE : View.VISIBLE);
            }
        });
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // dahuo is true only for radio_dahuo; any other choice shows the quantity field
                // and the unit picker.
                dahuo = checkedId == R.id.radio_dahuo;
                et_num.setVisibility(dahuo ? View.GONE : View.VISIBLE);
                tv_unit.setVisibility(dahuo ? View.GONE : View.VISIBLE);
            }
        });
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the last picture adds; any other opens the viewer.
                if (position == listPic.size()) {
                    addPic();
                } else {
                    // The viewer receives the whole list and the tapped index as a string; what it
                    // returns is handled under PIC_CODE.
                    Intent intent = new Intent(OriginReleaseActivity.this, PicActivity.class);
                    intent.putStringArrayListExtra("pic", listPic);
                    intent.putExtra("index", "" + position);
                    startActivityForResult(intent, PIC_CODE);
                }
            }
        });
        grid_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The add cell after the last picture has nothing to delete.
                if (position >= listPic.size()) {
                    return false;
                }
                // This local dialog shadows the progress-dialog field inside the listener.
                AlertDialog dialog = new AlertDialog(OriginReleaseActivity.this).builder();
                dialog.setMsg("确定删除这张图片?");
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position indexes listPic at the moment of the confirm tap.
                        listPic.remove(position);
                        adapterPic.onDataChange(listPic);
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused; only the branches that call setClass use it.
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
                // The spec list depends on the chosen name, so a null or empty nameCode only shows
                // a toast.
                if (nameCode == null || "".equals(nameCode)) {
                    ToastUtils.longToast(this, "请先选择品名");
                } else {
                    intent.setClass(this, ChooseAttrActivity.class);
                    intent.putExtra("title", "规格选择");
                    intent.putExtra("id", nameCode);
                    startActivityForResult(intent, GUIGE_CHOOSE);
                }
                break;
            case R.id.tv_unit:
                intent.setClass(this, ChooseActivity.class);
                intent.putExtra("title", "单位选择");
                // Each ChooseActivity call differs by title and type: unit "1", validity "2",
                // invoice "3", quality "4". onActivityResult reads back value for the text and i
                // for the tag.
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
                // Closes any open soft keyboard before the stock-location popup appears.
                hideKeyboard();
                cityChooseSupply();
                break;
            case R.id.btn_release:
                // Checks the shown texts in a fixed order and stops at the first empty one. With
                // both name and spec empty, only 请选择品名 appears and nothing is sent.
                if (tv_name.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择品名");
                } else if (tv_size.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择规格");
                } else if (tv_supply.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请选择库存地");
                } else if (et_contact.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入联系人");
                } else if (et_tel.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入手机号");
                } else if (listPic.size() > 0) {
                    // Keyed by file name, so two paths ending in the same name leave one entry,
                    // because HashMap.put replaces.
                    Map<String, File> map = new HashMap<>();
                    for (int x = 0; x < listPic.size(); x++) {
                        File file = new File(listPic.get(x));
                        map.put(file.getName(), file);
                    }
                    showProgress();
                    // The release request is not sent here; it follows in picUploadSuccess once
                    // the upload returns a url.
                    presenter.picUpload(map);
                } else {
                    showProgress();
                    // With no photos, it releases at once and sends imgs as "".
                    presenter.supplyRelease(getParam(""));
                }
                break;
        }
    }

    /**
     * Asks before leaving; only the confirm button finishes.
     */
    public void back(View view) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("是否放弃此次操作");
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cancel has an empty handler, so the form is left as it was.
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    private void showTipDialog() {
        // A new Dialog with the tip layout on each tap; the text is set in code, not in the
        // layout.
        dialogTip = new Dialog(this, R.style.tip_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialogTip.setContentView(v);
        TextView tv_content1 = v.findViewById(R.id.tv_content1);
        tv_content1.setText("您填写的产地信息越详细，系统做的匹配越优秀，采购联系到您的机会越多。");
        v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With centered gravity, lp.y moves the window 80 pixels off the vertical center.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }

    private void addPic() {
        takePhoto = getTakePhoto();
        // A timestamp-named file under /temp on external storage, used only as the camera's
        // output; its folder is created if missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        // Compression is switched on before either picker starts, so takeSuccess receives
        // compressed paths.
        configCompress(takePhoto);
        ActionSheetDialog addDialog = new ActionSheetDialog(this).builder();
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The count is checked again when the item is tapped, since the sheet may stay
                // open. With 3 photos, at most 5 - 3 = 2 can be picked.
                if (listPic.size() < PIC_NUM) {
                    takePhoto.onPickMultiple(PIC_NUM - listPic.size());
                } else {
                    ToastUtils.longToast(OriginReleaseActivity.this, "所选图片数量已达最大值");
                }
            }
        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (listPic.size() < PIC_NUM) {
                    // The camera writes to the imageUri prepared above; one shot adds at most one
                    // photo.
                    takePhoto.onPickFromCapture(imageUri);
                } else {
                    ToastUtils.longToast(OriginReleaseActivity.this, "所选图片数量已达最大值");
                }
            }
        }).show();
    }

    /**
     * 产地选择: originCode is the code of the most specific level picked.
     */
    private void cityChoose() {
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        // The popup opens with 安徽省/亳州市 preselected and no district.
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                // The joined province, city and area become both the shown text and o_area, and
                // originType is forced to "3".
                origin = province + city + area;
                originType = "3";
                originCode = mChangeAddressPopwindow.code(province, city, area);
                tv_place.setText(origin);
            }
        });
    }

    /**
     * 库存地选择
     */
    private void cityChooseSupply() {
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        // Shown centered over the form, while the origin popup sits at the bottom.
        mChangeAddressPopwindow.showAtLocation(tv_supply, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                // The stock-location text and code are sent as s_area and s_code.
                supply_area = province + city + area;
                supply_code = mChangeAddressPopwindow.code(province, city, area);
                tv_supply.setText(supply_area);
            }
        });
    }


    private void hideKeyboard() {
        // Without a focused view or window token there is no keyboard to hide, so nothing is done.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The fields of SellReleaseActivity's request without catalogue and details, with tel (the
     * fixed-line phone). pic_url is "" when no photos were attached.
     */
    private Map<String, String> getParam(String pic_url) {
        // Values are read when this is called, so the fields reflect the form at the tap or upload
        // callback. uid and token come from stored preferences, with "" when they are absent.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(this).get("token", ""));
        map.put("cid", sortsCode);
        map.put("cn", sorts);
        map.put("gid", nameCode);
        map.put("gn", name);
        map.put("aid", attr_id);
        map.put("an", attr_name);
        // When a flag is set, the field is sent as "" instead of being dropped; e.g. with dahuo
        // true and 100 typed, num is still "".
        map.put("num", dahuo ? "" : et_num.getText().toString());
        // The unit is sent as the shown text; the tag set from the unit picker is not sent.
        map.put("unit", dahuo ? "" : tv_unit.getText().toString());
        map.put("price", mianyi ? "" : et_price.getText().toString());
        map.put("mprice", mianyi ? "" : et_maxprice.getText().toString());
        // These ids come from the picker tags, "0" until a choice returns.
        map.put("pjid", tv_piaoju.getTag().toString());
        map.put("zlid", tv_zhiliang.getTag().toString());
        map.put("days", tv_youxiaoqi.getTag().toString());
        map.put("o_type", originType);
        map.put("o_code", originCode);
        map.put("o_area", origin);
        map.put("s_code", supply_code);
        map.put("s_area", supply_area);
        map.put("contacts", et_contact.getText().toString());
        map.put("mobile", et_tel.getText().toString());
        map.put("tel", et_phone.getText().toString());
        map.put("qq", et_qq.getText().toString());
        map.put("imgs", pic_url);
        return map;
    }

    private void configCompress(TakePhoto takePhoto) {
        // Caps images at 1920 pixels and 300 * 1024 = 307200 bytes.
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(1920).setMaxSize(300 * 1024).create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or viewer changes nothing, and data is only read on RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case PIC_CODE:
                // The viewer returns the whole, possibly shortened, list.
                listPic = data.getStringArrayListExtra("pic");
                adapterPic = new PhotoReleaseAdapter(this, listPic);
                grid_photo.setAdapter(adapterPic);
                break;
            case NAME_CHOOSE:
                // A new name needs a new spec.
                tv_size.setText("");
                tv_name.setText(data.getStringExtra("name"));
                name = data.getStringExtra("name");
                // The name result also carries the category (sorts, sortsCode), which getParam
                // sends as cn and cid.
                nameCode = data.getStringExtra("nameCode");
                sorts = data.getStringExtra("sorts");
                sortsCode = data.getStringExtra("sortsCode");
                break;
            case GUIGE_CHOOSE:
                // The spec's name extra serves both as the shown text and as attr_name.
                tv_size.setText(data.getStringExtra("name"));
                attr_id = data.getStringExtra("id");
                attr_name = data.getStringExtra("name");
                break;
            case UNIT_CHOOSE:
                tv_unit.setText(data.getStringExtra("value"));
                // The picker's i extra becomes the tag; getParam reads the tags of the invoice,
                // quality and validity views.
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
        // The base class must handle the result first.
        super.takeSuccess(result);
        List<TImage> images = result.getImages();
        for (int x = 0; x < images.size(); x++) {
            // Appends each image's compressed path after the existing ones; the picker was limited
            // to the free slots.
            listPic.add(images.get(x).getCompressPath());
        }
        // A fresh adapter is set even though the same list grew.
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void picUploadSuccess(String url) {
        // The upload callback carries the url string, which goes into imgs. Release therefore
        // always comes after a successful upload.
        presenter.supplyRelease(getParam(url));
    }

    @Override
    public void picUploadFail() {
        // Only shows a message; no release request is sent after a failed upload.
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
    public void releaseSuccess() {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("发布成功");
        // Not cancelable, so the only way out is confirm, which finishes the activity.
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
    public void releaseFail(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        // Shows the presenter's message and leaves the form open for another try.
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
        // Called before every presenter request; the check avoids a second show when the dialog is
        // already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only when visible, so extra calls are harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
