/*
 * Lets the user edit an existing supply listing: it loads the listing through the presenter, fills
 * the form, lets the user change fields through pick screens, region popups and photo selection,
 * then sends the edited fields back. The detail request sent from initData returns in showSuccess,
 * which fills both the widgets and the id and name fields that getParam later reads. On release,
 * local photos are uploaded first, and picUploadSuccess then merges the returned paths into
 * pic_url and sends the edit. If every photo is already on the server, the edit goes out at once.
 * Pick screens report back through onActivityResult, matched by the request-code constants.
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
import com.taldelix.mvp.myorders.SupplyEditBean;
import com.taldelix.mvp.myorders.contract.SupplyEditContract;
import com.taldelix.mvp.myorders.presenter.SupplyEditPresenter;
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
 * Extends TakePhotoActivity so the photo library's result callbacks (takeSuccess, takeFail,
 * takeCancel) arrive here. It also acts as the contract's view, so the presenter reports load,
 * upload and edit results through the interface methods below.
 */
public class EditSupplyActivity extends TakePhotoActivity implements View.OnClickListener, SupplyEditContract.SupplyEditView {
    private TextView tv_wu, tv_tigong;
    private Button btn_release;//发布按钮
    private TextView tv_name, tv_size, tv_supply, tv_unit, tv_piaoju, tv_zhiliang, tv_youxiaoqi, tv_tip;
    private EditText et_num, et_price, et_maxprice, et_contact, et_tel, et_qq, et_detail;
    private GridView grid_photo;
    private RadioGroup group_place, group_price, group_num;
    /**
     * True while bulk quantity is chosen; getParam then sends num 0 and an empty unit instead of
     * the typed amount.
     */
    private Boolean dahuo = true;//默认打货
    /**
     * True while negotiable pricing is chosen; getParam then sends empty price and mprice.
     */
    private Boolean mianyi = true;//默认面议
    private TakePhoto takePhoto;//拍照
    private PhotoReleaseAdapter adapterPic;
    /**
     * Holds server paths, which contain /Uploads, and local compressed file paths side by side;
     * that difference decides which entries are uploaded on release.
     */
    private ArrayList<String> listPic;//用于存放照片集合
    private RelativeLayout ll_place;
    private LinearLayout ll_price;
    private TextView tv_change;
    private TextView tv_place;
    private String attr_id="";//规格Id
    private String attr_name="";//规格名称
    /**
     * Comma-joined server image paths sent as imgs; local files join it only after they are
     * uploaded.
     */
    private String pic_url = "";//用于拼接图片字符串
    /**
     * Origin text, its region code and origin type 1, 2 or 3, sent as o_area, o_code and o_type.
     */
    private String origin = "", originCode = "", originType = "";//产地
    private String sorts="";//分类
    private String sortsCode="";//分类id
    private String name="";//名称
    private String nameCode="";//id
    private String supply_code="";//供应地
    private String supply_area="";
    private Dialog dialog;
    /**
     * Built in the field initializer with this activity as its view, so it exists before onCreate
     * reaches initData.
     */
    public SupplyEditPresenter presenter = new SupplyEditPresenter(this);
    /**
     * Whether the catalogue option is highlighted; sent as catalogue 1 or 0.
     */
    Boolean hasYB = false;
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them, and PIC_CODE
     * below serves the picture viewer.
     */
    private static final int NAME_CHOOSE = 1;
    private static final int UNIT_CHOOSE = 21;
    private static final int PIAOJU_CHOOSE = 22;
    private static final int ZHILIANG_CHOOSE = 23;
    private static final int YOUXIAOQI_CHOOSE = 24;
    private static final int GUIGE_CHOOSE = 25;
    /**
     * Upper limit on the number of pictures in listPic, checked before picking or capturing.
     */
    private static final int PIC_NUM = 5;
    private static final int PIC_CODE = 3;
    /**
     * Stays 0 until showSuccess has set the origin radios; the origin listener uses it to tell a
     * programmatic check from a user tap.
     */
    private int check;
    private TextView tv_finish;
    private Dialog dialogTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData and initListeners both use the widgets that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_supply);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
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
    }

    public void initData() {
        dialog = ProgressBarUtils.build(this);
        listPic = new ArrayList<>();
        // Starts empty; showSuccess fills it from the loaded listing, and takeSuccess appends
        // picked images.
        adapterPic = new PhotoReleaseAdapter(EditSupplyActivity.this, listPic);//实例化适配器
        grid_photo.setAdapter(adapterPic);
        //获取供应信息详情
        Map<String,String> map=new HashMap<>();
        // Asks for the listing's details using the id passed by the caller; getParam sends the
        // same extra as id when saving, and the reply arrives in showSuccess or showFail.
        map.put("clientType","1");
        map.put("sid",getIntent().getStringExtra("id"));
        presenter.supplyDetail(map);
    }

    public void initListeners() {
        // Every clickable label and the release button share onClick, which switches on the view
        // id.
        tv_tip.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        tv_wu.setOnClickListener(this);
        tv_tigong.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        tv_piaoju.setOnClickListener(this);
        tv_zhiliang.setOnClickListener(this);
        tv_youxiaoqi.setOnClickListener(this);
        tv_change.setOnClickListener(this);

        //产地情况
        group_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Types 1 and 2 need no region, so the region row is hidden; origin and
                    // originCode keep whatever they held and are still sent by getParam.
                    case R.id.radio_jiaoguang:
                        originType = "1";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_jinkou:
                        originType = "2";
                        ll_place.setVisibility(View.GONE);
                        break;
                    case R.id.radio_sheng:
                        // While check is 0, showSuccess is setting this radio from loaded data, so
                        // the saved area is neither overwritten with the default nor is the popup
                        // opened. After loading, a tap resets origin to a preset code and name and
                        // opens the region popup for a finer choice.
                        if(check!=0){
                            ll_place.setVisibility(View.VISIBLE);
                            originType = "3";
                            originCode="3416";
                            origin="安徽省亳州市";
                            tv_place.setText(origin);
                            cityChoose();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //价格情况
        group_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_mianyi:
                        mianyi = true;
                        ll_price.setVisibility(View.GONE);
                        break;
                    case R.id.radio_section:
                        // Shows the min and max price inputs, which getParam reads only while
                        // mianyi is false.
                        mianyi = false;
                        ll_price.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        //数量
        group_num.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dahuo:
                        dahuo = true;
                        et_num.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.GONE);
                        break;
                    case R.id.radio_num:
                        // Shows the amount input and unit label, which getParam reads only while
                        // dahuo is false.
                        dahuo = false;
                        et_num.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        //品名选择
        tv_name.setOnClickListener(this);
        tv_size.setOnClickListener(this);

        tv_supply.setOnClickListener(this);


        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at the position equal to the picture count starts adding pictures. Any
                // other cell opens the viewer with the whole list and the tapped index as a
                // string; its result returns under PIC_CODE.
                if (position == listPic.size()) {
                    addPic();
                } else {
                    Intent intent = new Intent(EditSupplyActivity.this, PicActivity.class);
                    intent.putStringArrayListExtra("pic", listPic);
                    intent.putExtra("index", position + "");
                    startActivityForResult(intent, PIC_CODE);
                }
            }
        });
    }

    /**
     * 按钮点击监听
     */

    @Override
    public void onClick(View v) {
        // One Intent is shared by every case, and each branch sets its own target class and
        // extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_name:
                intent.setClass(EditSupplyActivity.this,MedicineChooseActivity.class);
                startActivityForResult(intent,NAME_CHOOSE);
                break;
            case R.id.tv_size:
                // Spec choices depend on the chosen name id, so the spec screen stays closed until
                // a name has been picked.
                if("".equals(nameCode) | nameCode==null){
                    ToastUtils.longToast(EditSupplyActivity.this,"请先选择品名");
                    break;
                }
                intent.setClass(EditSupplyActivity.this,ChooseAttrActivity.class);
                intent.putExtra("title","规格选择");
                // ChooseAttrActivity gets the name id and returns the spec's id and name under
                // GUIGE_CHOOSE.
                intent.putExtra("id",nameCode);
                startActivityForResult(intent,GUIGE_CHOOSE);
                break;
            case R.id.tv_unit:
                intent.setClass(EditSupplyActivity.this,ChooseActivity.class);
                intent.putExtra("title","单位选择");
                // One ChooseActivity serves the unit, bill, quality and validity lists, told apart
                // by the type extra (1, 3, 4, 2). Each list returns value for the label and i,
                // which is kept as the label's tag.
                intent.putExtra("type","1");
                startActivityForResult(intent,UNIT_CHOOSE);
                break;
            case R.id.tv_change:
                cityChoose();
                break;
            case R.id.tv_piaoju:
                intent.setClass(EditSupplyActivity.this,ChooseActivity.class);
                intent.putExtra("title","票据选择");
                intent.putExtra("type","3");
                startActivityForResult(intent,PIAOJU_CHOOSE);
                break;
            case R.id.tv_zhiliang:
                intent.setClass(EditSupplyActivity.this,ChooseActivity.class);
                intent.putExtra("title","质量选择");
                intent.putExtra("type","4");
                startActivityForResult(intent,ZHILIANG_CHOOSE);
                break;
            case R.id.tv_youxiaoqi:
                intent.setClass(EditSupplyActivity.this,ChooseActivity.class);
                intent.putExtra("title","有效期选择");
                intent.putExtra("type","2");
                startActivityForResult(intent,YOUXIAOQI_CHOOSE);
                break;


            case R.id.btn_release:
                // Checks run in this order and stop at the first empty field with a toast; price,
                // quantity and photos are not checked here.
                if(tv_name.getText().toString().equals("")){
                    ToastUtils.longToast(EditSupplyActivity.this,"请选择品名");
                break;
                }

                if(tv_size.getText().toString().equals("")){
                    ToastUtils.longToast(EditSupplyActivity.this,"请选择规格");
                    break;
                }

                if(tv_supply.getText().toString().equals("")){
                    ToastUtils.longToast(EditSupplyActivity.this,"请选择库存地");
                     break;
                }

                if(et_contact.getText().toString().equals("")){
                    ToastUtils.longToast(EditSupplyActivity.this,"请输入联系人");
                    break;
                }

                if(et_tel.getText().toString().equals("")){
                    ToastUtils.longToast(EditSupplyActivity.this,"请输入手机号");
                    break;
                }
                // Any path without /Uploads counts as a local file that still needs uploading.
                Boolean upload=false;
                for(int x=0;x<listPic.size();x++){
                    if(!listPic.get(x).contains("/Uploads")){
                        upload=true;
                    }
                }
                if(upload){
                    // Only local files go into the map, keyed by file name, so two files with the
                    // same name leave just the last one. In this branch the edit itself is sent
                    // later, from picUploadSuccess.
                    Map<String, File> map = new HashMap<>();
                    for (int x = 0; x < listPic.size(); x++) {
                        if(!listPic.get(x).contains("/Uploads/")){
                            File file = new File(listPic.get(x));
                            map.put(file.getName(), file);
                        }
                    }
                    showProgress();
                    presenter.picUpload(map);
                }else {
                    showProgress();
                    // All pictures are already on the server, so pic_url already lists them and
                    // the edit goes out directly.
                    presenter.supplyEdit(getParam(pic_url));
                }


                break;
            case R.id.tv_supply:
                hideKeyboard();
                cityChooseSupply();
                break;
            case R.id.tv_wu:
                tv_wu.setBackgroundResource(R.drawable.quotation_buttom_get);
                tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_bg);
                // Swaps the two backgrounds so the chosen option looks selected; hasYB follows
                // whichever one is highlighted.
                hasYB=false;
                break;
            case R.id.tv_tigong:
                tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_get);
                tv_wu.setBackgroundResource(R.drawable.quotation_buttom_bg);
                hasYB=true;
                break;
        }
    }

    //返回
    public void back(View view) {
        // Asks before leaving. Only the 确定 button finishes the activity; the other one just closes
        // the dialog.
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

    //点击提示后的弹窗
    private void showTipDialog() {
        // A new dialog is built on every tap, so dialogTip and tv_finish always refer to the
        // latest one.
        dialogTip = new Dialog(EditSupplyActivity.this, R.style.tip_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialogTip.setContentView(view);
        tv_finish = view.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With centre gravity, a negative y offset lifts the dialog 80 pixels above the centre.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();
    }

    //添加图片的弹出窗
    private void addPic() {
        takePhoto = getTakePhoto();
        // The capture target is a new file, named by the current time in milliseconds, under the
        // external storage temp folder; the folder is created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression is enabled before either option runs, so takeSuccess receives compressed
        // paths.
        configCompress(takePhoto);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("从相册选", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (listPic.size() < PIC_NUM) {
                            // Asks only for the free slots: with 2 pictures already chosen, up to
                            // 3 more may be picked.
                            takePhoto.onPickMultiple(PIC_NUM - listPic.size());
                        } else {
                            ToastUtils.longToast(EditSupplyActivity.this, "所选图片数量已达最大值");
                        }
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (listPic.size() < PIC_NUM) {
                                    // One capture adds one picture, so any count below PIC_NUM
                                    // still leaves room.
                                    takePhoto.onPickFromCapture(imageUri);
                                } else {
                                    ToastUtils.longToast(EditSupplyActivity.this, "所选图片数量已达最大值");
                                }
                            }
                        }).show();
    }

    //用于产地选择
    private void cityChoose() {
        // Opens a region popup preset to a default province and city; origin and originCode change
        // only when the popup's listener fires.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_place, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                origin = province + city + area;
                originType = "3";
                //取最细一级地区的编码
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                originCode = code;
                if (city != null && city != "") {
                    code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    originCode = code;
                    if (area != null && area != "") {
                        code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                        originCode = code;
                    }
                }
                // The label shows the joined names, such as province plus city plus area, exactly
                // as origin holds them.
                tv_place.setText(origin);
            }
        });
    }

    //供应地选择
    private void cityChooseSupply() {
        // Uses the same lookup as cityChoose, but writes supply_code and supply_area, shows them
        // in tv_supply, and getParam sends them as s_code and s_area.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_supply, Gravity.CENTER, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {

                supply_area=province+city+area;
                //取最细一级地区的编码
                String code = mChangeAddressPopwindow.codeProvince.get(province);
                supply_code = code;
                if (city != null && city != "") {
                    code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                    supply_code = code;
                    if (area != null && area != "") {
                        code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                        supply_code = code;
                    }
                }
                tv_supply.setText(supply_area);
            }
        });
    }
    //隐藏输入法
    private void  hideKeyboard(){
        //隐藏键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            // getCurrentFocus is null when no view has focus, and then nothing needs hiding.
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private Map<String, String> getParam(String pic_url) {
        // Builds the save request from the fields and widgets as they stand at send time; the
        // pic_url argument goes out as imgs.
        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        map.put("id",getIntent().getStringExtra("id"));
        map.put("s_type","1");
        // uid and token come from shared preferences and default to empty strings when absent.
        map.put("uid", SharedPreferencesUtils.getInstance(EditSupplyActivity.this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(EditSupplyActivity.this).get("token", ""));
        map.put("cid",sortsCode);
        map.put("cn",sorts);
        map.put("gid",nameCode);
        map.put("gn",name);
        map.put("aid",attr_id);
        map.put("an",attr_name);
        // With bulk chosen, num is 0 and unit is empty whatever the hidden inputs hold. With an
        // amount chosen, the typed text and the unit label are sent, for example num 50 with the
        // picked unit.
        map.put("num", dahuo ? "0" : et_num.getText().toString());
        map.put("unit", dahuo ? "" : tv_unit.getText().toString());
        map.put("price", mianyi ? "" : et_price.getText().toString());
        map.put("mprice", mianyi ? "" : et_maxprice.getText().toString());
        // These three ids live only in the label tags set by onActivityResult. showSuccess fills
        // the label text but not the tags, so a bill, quality or validity the user didn't pick
        // again is left out of the request.
        if(tv_piaoju.getTag()!=null){
            map.put("pjid",tv_piaoju.getTag().toString());
        }
        if(tv_zhiliang.getTag()!=null){
            map.put("zlid",tv_zhiliang.getTag().toString());
        }
        if(tv_youxiaoqi.getTag()!=null){
            map.put("days",tv_youxiaoqi.getTag().toString());
        }
        map.put("o_type", originType);
        map.put("o_code", originCode);
        map.put("o_area", origin);
        map.put("s_code",supply_code);
        map.put("s_area",supply_area);
        map.put("contacts",et_contact.getText().toString());
        map.put("mobile",et_tel.getText().toString());
        map.put("qq",et_qq.getText().toString());
        map.put("details",et_detail.getText().toString());
        map.put("imgs", pic_url);
        // The catalogue flag follows the highlighted option, as set by onClick or by showSuccess.
        map.put("catalogue",hasYB?"1":"0");

        return map;
    }


    private void configCompress(TakePhoto takePhoto) {
        // Limits compressed images to 300 * 1024 = 307200 bytes and a 1920 pixel maximum.
        int maxSize = 300 * 1024;
        int maxPixel = 1920;
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(maxPixel).setMaxSize(maxSize).create();
        takePhoto.onEnableCompress(config, true);
    }
    /***
     * 照片的删除和添加操作返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer returns the list after any deletions, and listPic is replaced with it.
        // pic_url is then rebuilt from entries containing Uploads, so removed server images drop
        // out while local files wait for upload. Example: [/Uploads/a.jpg, /sdcard/temp/1.jpg,
        // /Uploads/b.jpg] gives /Uploads/a.jpg,/Uploads/b.jpg.
        if (Activity.RESULT_OK == resultCode && PIC_CODE == requestCode) {
            listPic = data.getStringArrayListExtra("pic");
            // The adapter is rebuilt because listPic now refers to a different list object.
            adapterPic = new PhotoReleaseAdapter(EditSupplyActivity.this, listPic);
            grid_photo.setAdapter(adapterPic);
            pic_url = "";
            for (int x = 0; x < listPic.size(); x++) {
                if(listPic.get(x).contains("Uploads")){
                    if (pic_url.equals("")) {
                        pic_url += listPic.get(x);
                    } else {
                        pic_url += "," + listPic.get(x);

                    }
                }
            }
        }
        // Each pick screen returns text for the label; the i value is kept as the tag that
        // getParam reads, and the spec returns its id and name instead.
        if(Activity.RESULT_OK==resultCode){
            switch (requestCode){
                case UNIT_CHOOSE:
                    tv_unit.setText(data.getStringExtra("value"));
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
                case GUIGE_CHOOSE:
                    tv_size.setText(data.getStringExtra("name"));
                    attr_id=data.getStringExtra("id");
                    attr_name=data.getStringExtra("name");
                    break;
            }
        }
        // A new name invalidates the spec, so the spec label is cleared and release is refused
        // until a spec is picked again; attr_id and attr_name keep their old values until then.
        if (Activity.RESULT_OK == resultCode && NAME_CHOOSE == requestCode) {
            tv_size.setText("");
            tv_name.setText(data.getStringExtra("name"));
            name=data.getStringExtra("name");
            nameCode=data.getStringExtra("nameCode");
            sorts=data.getStringExtra("sorts");
            sortsCode=data.getStringExtra("sortsCode");
        }
    }

    /**
     * 以下为TakePhoto重写的方法
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Appends the compressed path of each picked or captured image. These local paths lack
        // /Uploads, so release will upload them before saving.
        List<TImage> list = result.getImages();
        List<String> list2 = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            list2.add(list.get(x).getCompressPath());
        }
        listPic.addAll(list2);
        // The grid is given a fresh adapter so it shows the appended pictures.
        adapterPic = new PhotoReleaseAdapter(EditSupplyActivity.this, listPic);
        grid_photo.setAdapter(adapterPic);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void picUploadSuccess(String pic) {
        // Appends the returned path string to the server paths already in pic_url, then rebuilds
        // listPic from it so the grid shows only server paths. Example: pic_url /Uploads/a.jpg
        // plus /Uploads/c.jpg gives /Uploads/a.jpg,/Uploads/c.jpg and a two-entry list.
        if(pic_url.equals("")){
            pic_url=pic;
        }else {
            pic_url+=","+pic;
        }
        String[] s = new String[0];
        listPic.clear();
        // With no comma the single string is added as it stands, and s stays empty, so the loop
        // below adds nothing more.
        if (!pic_url.contains(",")) {
            listPic.add(pic_url);
        } else {
            s = pic_url.split(",");
        }
        for (int x = 0; x < s.length; x++) {
            listPic.add(s[x]);
        }
        adapterPic = new PhotoReleaseAdapter(EditSupplyActivity.this, listPic);
        grid_photo.setAdapter(adapterPic);
        //提交修改
        presenter.supplyEdit(getParam(pic_url));
    }

    @Override
    public void picUploadFail() {
        // Only reports the failure; no edit is sent on this path.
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
        // The screen closes only after the user confirms the success message.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg("修改成功");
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
        // Shows the presenter's message as it is and keeps the form open for another try.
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
        // The guard keeps repeated calls from showing the progress dialog twice.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showSuccess(SupplyEditBean bean) {
        // Fills the form from the loaded listing. Checking a radio runs its listener, which
        // updates dahuo, mianyi or originType and the visible rows.
        RadioButton radio_dahuo = findViewById(R.id.radio_dahuo);
        RadioButton radio_num = findViewById(R.id.radio_num);
        //品名信息
        name=bean.gn;
        nameCode=bean.gid;
        sorts=bean.cn;
        sortsCode=bean.cid;
        attr_id=bean.aid;
        attr_name=bean.an;
        tv_name.setText(bean.gn);
        tv_size.setText(bean.an);
        //数量情况
        if(bean.num.equals("-1")|bean.num.equals("0")){
            radio_dahuo.setChecked(true);
        }else {
            radio_num.setChecked(true);
            et_num.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(View.VISIBLE);
            et_num.setText(bean.num);
            tv_unit.setText(bean.unit);
        }

        //价格情况
        RadioButton radio_mianyi = findViewById(R.id.radio_mianyi);
        RadioButton radio_section = findViewById(R.id.radio_section);
        // A price of exactly 0.00 means negotiable. Otherwise the min price is shown, and the max
        // price only when it isn't 0.00.
        if(bean.price.equals("0.00")){
            radio_mianyi.setChecked(true);
        }else {
            radio_section.setChecked(true);
            ll_price.setVisibility(View.VISIBLE);
            et_price.setText(bean.price);
            if(!bean.maxprice.equals("0.00")){
                et_maxprice.setText(bean.maxprice);
            }
        }

        //所在产地
        RadioButton radio_jiaoguang = findViewById(R.id.radio_jiaoguang);
        RadioButton radio_jinkou = findViewById(R.id.radio_jinkou);
        RadioButton radio_sheng = findViewById(R.id.radio_sheng);
        // o_type 1 or 2 selects its own radio. Any other value selects the region radio and shows
        // the saved area text, and with check still 0 the listener leaves the origin fields and
        // the popup alone.
        if(bean.o_type.equals("1")){
            radio_jiaoguang.setChecked(true);
        }else if(bean.o_type.equals("2")){
            radio_jinkou.setChecked(true);
        }else {
            radio_sheng.setChecked(true);
            ll_place.setVisibility(View.VISIBLE);
            tv_place.setText(bean.o_area);
        }
        //发货地
        check=1;
        // Only the label is filled here; supply_code and supply_area change when the user picks a
        // place in the popup.
        tv_supply.setText(bean.s_area);
        //票据
        tv_piaoju.setText(bean.ticket);
        //质量
        tv_zhiliang.setText(bean.standard);
        //有效期
        tv_youxiaoqi.setText(bean.valid_days);
        // A catalogue value of 0 highlights the first option; any other value highlights the
        // second.
        if(bean.catalogue.equals("0")){
            hasYB=false;
            tv_wu.setBackgroundResource(R.drawable.quotation_buttom_get);
            tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_bg);
        }else {
            hasYB=true;
            tv_tigong.setBackgroundResource(R.drawable.quotation_buttom_get);
            tv_wu.setBackgroundResource(R.drawable.quotation_buttom_bg);
        }
        et_contact.setText(bean.contacts);
        et_tel.setText(bean.mobile);
        et_qq.setText(bean.qq);
        et_detail.setText(bean.details);
        // Loaded images are server paths, so they join listPic and are comma-joined into pic_url.
        // Example: [/Uploads/a.jpg, /Uploads/b.jpg] gives /Uploads/a.jpg,/Uploads/b.jpg.
        if(bean.imgs.size()>0){
            listPic.addAll(bean.imgs);
            adapterPic = new PhotoReleaseAdapter(EditSupplyActivity.this, listPic);
            grid_photo.setAdapter(adapterPic);
            for(int x=0;x<bean.imgs.size();x++){
                if(x==0){
                    pic_url+=bean.imgs.get(x);
                }else {
                    pic_url+=","+ bean.imgs.get(x);
                }
            }
        }
    }

    @Override
    public void showFail(String msg) {
        // Ignores msg and shows a fixed network-error toast.
        ToastUtils.longToast(EditSupplyActivity.this, "网络错误请稍后再试");
    }
}
