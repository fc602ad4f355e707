/*
 * Builds and submits a sell-side supply listing. The product name, spec, unit, receipt, quality
 * and shelf-life pickers are child activities started for result; an address popup sets the origin
 * and storage location; TakePhoto adds up to five photos. Picked values are stored in fields or
 * view tags through onActivityResult and takeSuccess, and getParam later reads them all into one
 * flat string map. On release, the required text fields are checked in order. With photos, the
 * presenter uploads them first and picUploadSuccess submits the form with the returned URL;
 * without photos, the form is submitted at once with an empty image value.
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
import com.taldelix.mvp.supply.contract.SupplyReleaseContract;
import com.taldelix.mvp.supply.presenter.SupplyReleasePresenter;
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
 * Acts as both the TakePhoto host, which receives the takeSuccess, takeFail and takeCancel
 * callbacks, and the presenter's view, which receives the upload and release callbacks and the
 * progress toggles.
 */
public class SellReleaseActivity extends TakePhotoActivity implements View.OnClickListener, SupplyReleaseContract.SupplyReleaseView{


    private TextView tv_tip;
    private Button btn_release;
    private TextView tv_wu;
    private TextView tv_tigong;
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
    private EditText et_qq;
    private EditText et_detail;

    private Dialog dialogTip;
    private TextView tv_finish;
    private PhotoReleaseAdapter adapterPic;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. All
     * six must stay distinct, including NAME_CHOOSE and PIC_CODE below, because the three switch
     * blocks there share one code space.
     */
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    private static final int NAME_CHOOSE = 1;

    private static final int PIC_CODE = 3;
    /**
     * Upper bound on photos. Gallery picking asks only for the remainder, so with 2 photos already
     * chosen it requests up to 3 more.
     */
    private static final int PIC_NUM = 5;
    private TakePhoto takePhoto;
    /**
     * Local file paths of the chosen, compressed images, in grid order. The grid shows one extra
     * add cell after them, at index listPic.size().
     */
    private ArrayList<String> listPic;
    private Dialog dialog;

    /**
     * When true (the default radio state), getParam sends empty num and unit instead of the typed
     * quantity.
     */
    private Boolean dahuo = true;
    /**
     * When true, getParam sends empty price and mprice instead of the two entered prices.
     */
    private Boolean mianyi = true;

    private String nameCode;
    private String name;
    private String sortsCode;
    private String sorts;
    private String attr_id;
    private String attr_name;
    /**
     * Origin name, code and type sent as o_area, o_code and o_type. They start as empty, empty and
     * "1", matching the first radio.
     */
    private String origin = "";
    private String originCode = "";
    private String originType = "1";
    /**
     * Storage location code and name. Only cityChooseSupply fills them; release validation checks
     * tv_supply's text rather than these strings.
     */
    private String supply_code = "";
    private String supply_area = "";
    /**
     * Created at field initialisation with this activity as its view, so it exists before onCreate
     * runs.
     */
    public SupplyReleasePresenter presenter = new SupplyReleasePresenter(this);
    /**
     * Toggled by tv_wu (false) and tv_tigong (true), then sent as catalogue "1" or "0".
     */
    Boolean hasYB = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up before initData fills them and before initListeners attaches
        // handlers, so the three init calls below must keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_release);
        initViews();
        initData();
        initListeners();
    }
    public void initViews(){
        btn_release = findViewById(R.id.btn_release);
        tv_tip = findViewById(R.id.tv_tip);
        tv_wu = findViewById(R.id.tv_wu);
        tv_tigong = findViewById(R.id.tv_tigong);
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
        et_qq = findViewById(R.id.et_qq);
        et_detail = findViewById(R.id.et_detail);
        // Only the grid view itself is made non-focusable; taps on its items still reach the item
        // listeners set in initListeners.
        grid_photo.setFocusable(false);
    }
    public void initData(){
        dialog = ProgressBarUtils.build(this);
        // Prefills the contact and phone fields from stored preferences; an empty string is used
        // when nothing is stored.
        et_tel.setText(SharedPreferencesUtils.getInstance(this).get("mobile",""));
        et_contact.setText(SharedPreferencesUtils.getInstance(this).get("contact",""));
        // A default id of "0" for receipt, quality and shelf life. getParam calls
        // getTag().toString() on each, so these tags must be set before release can build its map.
        tv_piaoju.setTag("0");
        tv_zhiliang.setTag("0");
        tv_youxiaoqi.setTag("0");
        listPic = new ArrayList<>();
        // The adapter shares this list instance, so the in-place removal on long press only needs
        // onDataChange to redraw.
        adapterPic = new PhotoReleaseAdapter(this,listPic);
        grid_photo.setAdapter(adapterPic);
    }
    public void initListeners(){
        tv_tip.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        tv_wu.setOnClickListener(this);
        tv_tigong.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        tv_piaoju.setOnClickListener(this);
        tv_zhiliang.setOnClickListener(this);
        tv_youxiaoqi.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        // For the third option, a preset default code and name are set before the address popup
        // opens. They remain in place if the popup's listener never fires.
        group_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_jiaoguang:
                        originType = "1";
                        // Only the place row is hidden; origin and originCode are not reset, so a
                        // name picked earlier through the popup is still sent in getParam.
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_sheng:
                        ll_place.setVisibility(View.VISIBLE);
                        originType = "3";
                        originCode = "3416";
                        origin = "安徽省亳州市";
                        cityChoose();
                        break;
                }
            }
        });
        // Switches between negotiable pricing, where the price row is hidden, and a price range,
        // where it is shown and read by getParam.
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_mianyi:
                        mianyi = true;
                        ll_price.setVisibility(View.GONE);
                        break;
                    case R.id.radio_section:
                        mianyi = false;
                        ll_price.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Switches between bulk quantity, where the quantity field and unit are hidden, and an
        // explicit amount, where both are shown and sent.
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_dahuo:
                        dahuo = true;
                        et_num.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.GONE);
                        break;
                    case R.id.radio_num:
                        dahuo = false;
                        et_num.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        tv_name.setOnClickListener(this);
        tv_size.setOnClickListener(this);
        tv_supply.setOnClickListener(this);
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits right after the last photo. For example, with 3 photos,
                // positions 0 to 2 open the viewer and position 3 opens addPic.
                if (position==listPic.size()){
                    addPic();
                }else {
                    // The viewer receives the whole path list and the tapped index as a string.
                    // Its PIC_CODE result replaces listPic in onActivityResult.
                    Intent intent = new Intent(SellReleaseActivity.this , PicActivity.class);
                    intent.putStringArrayListExtra("pic",listPic);
                    intent.putExtra("index",""+position);
                    startActivityForResult(intent,PIC_CODE);
                }
            }
        });
        grid_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long press on the add cell returns false, leaving the event unconsumed and
                // opening no dialog.
                if (position >= listPic.size()) {
                    return false;
                }
                AlertDialog dialog = new AlertDialog(SellReleaseActivity.this).builder();
                dialog.setMsg("确定删除这张图片?");
                // Deletion is wired to the button labelled as the confirm action. position is
                // final, so the removed index is the one pressed at long-press time.
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        // One Intent is shared across all branches; only the branches that call setClass actually
        // launch it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_name:
                intent.setClass(this,MedicineChooseActivity.class);
                startActivityForResult(intent,NAME_CHOOSE);
                break;
            case R.id.tv_size:
                // A spec can only be chosen after a product name, because nameCode is set from the
                // NAME_CHOOSE result. A null or empty nameCode shows a toast instead.
                if ("".equals(nameCode) | nameCode ==null){
                    ToastUtils.longToast(this,"请先选择品名");
                }else {
                    intent.setClass(this,ChooseAttrActivity.class);
                    intent.putExtra("title", "规格选择");
                    intent.putExtra("id", nameCode);
                    startActivityForResult(intent, GUIGE_CHOOSE);
                }
                break;
            case R.id.tv_unit:
                intent.setClass(this,ChooseActivity.class);
                intent.putExtra("title","单位选择");
                // The type extra chooses which list ChooseActivity shows: "1" unit, "3" receipt,
                // "4" quality, "2" shelf life. The matching result is then written into that
                // view's text and tag.
                intent.putExtra("type","1");
                startActivityForResult(intent, UNIT_CHOOSE);
                break;
            case R.id.tv_change:
                cityChoose();
                break;
            case R.id.tv_piaoju:
                intent.setClass(this,ChooseActivity.class);
                intent.putExtra("title","票据选择");
                intent.putExtra("type","3");
                startActivityForResult(intent, PIAOJU_CHOOSE);
                break;
            case R.id.tv_zhiliang:
                intent.setClass(this,ChooseActivity.class);
                intent.putExtra("title","质量选择");
                intent.putExtra("type","4");
                startActivityForResult(intent, ZHILIANG_CHOOSE);
                break;
            case R.id.tv_youxiaoqi:
                intent.setClass(this,ChooseActivity.class);
                intent.putExtra("title","有效期选择");
                intent.putExtra("type","2");
                startActivityForResult(intent, YOUXIAOQI_CHOOSE);
                break;
            case R.id.btn_release:
                // The checks run in this order and stop at the first empty one. Name, spec,
                // storage location, contact and phone are required; price, quantity and the other
                // fields are not checked.
                if (tv_name.getText().toString().equals("")){
                    ToastUtils.longToast(this,"请选择品名");
                }else if (tv_size.getText().toString().equals("")){
                    ToastUtils.longToast(this,"请选择规格");
                }else if (tv_supply.getText().toString().equals("")){
                    ToastUtils.longToast(this,"请选择库存地");
                }else if (et_contact.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入联系人");
                }else if (et_tel.getText().toString().equals("")) {
                    ToastUtils.longToast(this, "请输入手机号");
                }else if (listPic.size() > 0) {
                    // Each file is keyed by its bare name, so two paths ending in the same file
                    // name leave only the later file in the map.
                    Map<String, File> map = new HashMap<>();
                    for (int x = 0; x < listPic.size(); x++) {
                        File file = new File(listPic.get(x));
                        map.put(file.getName(), file);
                    }
                    // The progress dialog stays up across the upload and the release. None of the
                    // result dialogs below dismiss it; only hideProgress does.
                    showProgress();
                    presenter.picUpload(map);
                }else if (listPic.size()==0){
                    showProgress();
                    presenter.supplyRelease(getParam(""));
                }
                break;
            case R.id.tv_supply:
                // Drops the soft keyboard from whichever field is focused before the
                // storage-location popup appears.
                hideKeyboard();
                cityChooseSupply();
                break;
            case R.id.tv_wu:
                // tv_wu and tv_tigong form a two-way toggle: choosing one swaps the selected
                // background onto it and the plain background onto the other.
                tv_wu.setBackgroundResource(R.drawable.quotation_buttom_get);
                tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_bg);
                hasYB = false;
                break;
            case R.id.tv_tigong:
                tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_get);
                tv_wu.setBackgroundResource(R.drawable.quotation_buttom_bg);
                hasYB = true;
                break;
        }
    }
    /**
     * Asks before leaving. The confirm-labelled negative button finishes the activity; the
     * cancel-labelled positive button has an empty handler.
     */
    public void back(View view){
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
    private void showTipDialog(){
        // A new dialog is inflated on every tap and replaces the previous reference in dialogTip.
        dialogTip = new Dialog(this, R.style.tip_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_tip, null);
        dialogTip.setContentView(v);
        tv_finish = v.findViewById(R.id.tv_finish);
        TextView tv_content1 = v.findViewById(R.id.tv_content1);
        tv_content1.setText("您填写的供应信息越详细，系统做的匹配越优秀，采购联系到您的机会越多。");
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With centre gravity the window's y acts as an offset from the centre, so -80 lifts the
        // dialog above the middle of the screen.
        lp.y = -80; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }
    private void addPic(){
        final ActionSheetDialog addDialog;
        // Gets the TakePhoto instance held by TakePhotoActivity; it is stored in the field so the
        // sheet item callbacks can use it.
        takePhoto = getTakePhoto();

        // The capture target is named after the current time in milliseconds under a temp folder
        // on external storage, and the folder is created first if missing. The gallery route does
        // not use this file.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        // Compression is enabled before either route starts, so takeSuccess reads compressed paths
        // whichever route delivered the images.
        configCompress(takePhoto);
        addDialog = new ActionSheetDialog(this).builder();
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The limit is checked when the item is tapped. Gallery picking is capped at the
                // remaining slots, while capture adds one image.
                if (listPic.size()<PIC_NUM){
                    takePhoto.onPickMultiple(PIC_NUM - listPic.size());
                }else {
                    ToastUtils.longToast(SellReleaseActivity.this,"所选图片数量已达最大值");
                }
            }
        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (listPic.size()<PIC_NUM){
                    takePhoto.onPickFromCapture(imageUri);
                }else {
                    ToastUtils.longToast(SellReleaseActivity.this,"所选图片数量已达最大值");
                }
            }
        }).show();
    }
    private void cityChoose(){
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        // The popup opens preset to a default province and city before the user changes it.
        mChangeAddressPopwindow.setAddress("安徽省","亳州市","");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // The code is resolved step by step: the province name gives its code, that code
                // selects the city map, and the city code selects the area map. If a city but no
                // area is given, originCode ends as the city's code.
                origin = province + city + area;
                // originType is set to "3" here again because tv_change can also open this popup,
                // not just the third radio.
                originType = "3";
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                originCode = code;
                if (city != null && city !=""){
                    code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    originCode =code;
                    if (area != null && area !=""){
                        code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                        originCode = code;
                    }
                }
                tv_place.setText(origin);
            }
        });
    }
    private void cityChooseSupply(){
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省","亳州市","");
        mChangeAddressPopwindow.showAtLocation(tv_supply, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area) {
                // Works like cityChoose, but stores the result in supply_area and supply_code and
                // shows it in tv_supply.
                supply_area = province + city + area;
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                supply_code = code;
                if (city != null && city !=""){
                    code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    supply_code = code;
                    if (area != null && area !=""){
                        code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                        supply_code = code;
                    }
                }
                tv_supply.setText(supply_area);
            }
        });
    }
    private void hideKeyboard(){

        // getCurrentFocus returns null when no view has focus, so the token is only read after
        // that check.
        if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken() != null) {
            InputMethodManager  in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Builds the flat form sent by supplyRelease. pic_url becomes imgs and is "" when no photos
     * were chosen. uid and token come from preferences and default to "".
     */
    private Map<String ,String > getParam(String pic_url){
        Map<String,String> map = new HashMap<>();
        map.put("clientType","1");
        map.put("s_type","1");
        map.put("uid",SharedPreferencesUtils.getInstance(this).get("uid",""));
        map.put("token",SharedPreferencesUtils.getInstance(this).get("token",""));
        /**
         * cid	分类id
         * cn	品名分类名称
         * gid	商品id
         * gn	商品名称
         * aid	属性id
         * an	属性名称
         * num	数量
         * unit	单位
         * price	最低价
         * mprice	最高价
         * pjid	票据id
         * zlid	质量id
         * days有效期
         */
        map.put("cid",sortsCode);
        map.put("cn",sorts);
        map.put("gid",nameCode);
        map.put("gn",name);
        map.put("aid",attr_id);
        map.put("an",attr_name);
        // The bulk and negotiable flags blank these four values instead of sending stale text from
        // the hidden fields.
        map.put("num",dahuo? "":et_num.getText().toString());
        // Sends the unit's visible text; the tag that onActivityResult stores for the unit is
        // never read here.
        map.put("unit",dahuo? "":tv_unit.getText().toString());
        map.put("price",mianyi? "":et_price.getText().toString());
        map.put("mprice",mianyi? "":et_maxprice.getText().toString());
        // Sends the ids kept in the tags, which stay "0" unless a choice came back from
        // ChooseActivity.
        map.put("pjid",tv_piaoju.getTag().toString());
        map.put("zlid",tv_zhiliang.getTag().toString());
        /**
         * o_type	产地类型(1：交广，2：进口，3：省内)
         *
         * o_code	产地地区id
         * o_area	产地地区名称
         * s_code	库存地id
         * s_area	库存地地区名称
         *
         * contacts	联系人
         * mobile	手机号码
         * qq	QQ号码
         * details	商品详情
         */
        map.put("o_type",originType);
        map.put("o_code",originCode);
        map.put("o_area",origin);
        map.put("s_code",supply_code);
        map.put("s_area",supply_area);
        map.put("contacts",et_contact.getText().toString());
        map.put("mobile",et_tel.getText().toString());
        map.put("qq",et_qq.getText().toString());
        map.put("details",et_detail.getText().toString());
        map.put("imgs",pic_url);
        // Shelf life is also read from its tag, with the same "0" default as the receipt and
        // quality ids.
        map.put("days",tv_youxiaoqi.getTag().toString());
        map.put("catalogue",(hasYB?"1":"0"));
        return map;
    }
    private void configCompress(TakePhoto takePhoto){
        // Limits each image to 300 * 1024 = 307200 bytes. The larger of width and height, 1920,
        // becomes the maximum pixel size.
        int maxSize = 300 * 1024;
        int width = 1024;
        int height = 1920;
        CompressConfig config;

        config = new CompressConfig.Builder().setMaxPixel(width >= height ? width : height).setMaxSize(maxSize).create();

        takePhoto.onEnableCompress(config,true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three blocks handle only RESULT_OK, and each reads extras from data without a null
        // check.
        if (RESULT_OK == resultCode) {
            if (PIC_CODE == requestCode) {
                // The viewer returns a new list, so the adapter is rebuilt around it instead of
                // being refreshed in place.
                listPic = data.getStringArrayListExtra("pic");
                adapterPic = new PhotoReleaseAdapter(this, listPic);
                grid_photo.setAdapter(adapterPic);

            }
        }
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case UNIT_CHOOSE:
                    tv_unit.setText(data.getStringExtra("value"));
                    // The id comes back in the "i" extra and is stored as the tag; the label goes
                    // into the text.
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
                // Both the displayed spec and attr_name come from the "name" extra; attr_id is
                // what getParam sends as aid.
                case GUIGE_CHOOSE:
                    tv_size.setText(data.getStringExtra("name"));
                    attr_id = data.getStringExtra("id");
                    attr_name = data.getStringExtra("name");
                    break;
            }
        }
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case NAME_CHOOSE:
                    // Choosing a new product clears the spec text, so release stops at the spec
                    // check until a spec is picked again. attr_id and attr_name keep their
                    // previous values until then.
                    tv_size.setText("");
                    tv_name.setText(data.getStringExtra("name"));
                    name = data.getStringExtra("name");
                    nameCode = data.getStringExtra("nameCode");
                    sorts = data.getStringExtra("sorts");
                    sortsCode = data.getStringExtra("sortsCode");
                    break;
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<TImage> images;
        images = result.getImages();
        List<String> pathList = new ArrayList<>();
        for (int x = 0; x < images.size(); x++) {//上传前的图片
            pathList.add(images.get(x).getCompressPath());
        }
            // New paths are appended after the existing ones, and the adapter is recreated over
            // the same list instance.
            listPic.addAll(pathList);
        adapterPic = new PhotoReleaseAdapter(this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel only defer to the superclass; nothing is added to listPic.
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }


    @Override
    public void picUploadSuccess(String pic_url) {
        // The uploaded image URL becomes the imgs value of the release request, and the progress
        // dialog is still showing at this point.
        presenter.supplyRelease(getParam(pic_url));
    }

    @Override
    public void picUploadFail() {
        // Only tells the user the upload failed. No release request is made, so the user must tap
        // release again.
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
        // The dialog cannot be dismissed with the back key, so closing it means pressing the
        // button, which finishes the activity.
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
        // The isShowing checks let showProgress and hideProgress be called repeatedly without
        // showing the dialog twice or dismissing it when hidden.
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

}
