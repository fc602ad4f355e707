/*
 * Shows one storage listing. initData takes the listing id from the launching Intent and posts it
 * to the store-info endpoint. The callback fills the text views, turns the numeric type code into
 * a label and gives the image paths to the banner. The scroll view stays hidden until that
 * callback reaches the end of its parse. showShare and phone read back whatever the text views and
 * image list currently hold, so they reflect the record only after the response has been applied.
 */
package com.taldelix.activity.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.PhotoGridAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.PicUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity{
    private TextView tv_type,tv_size,tv_height,tv_address,tv_address_detail,tv_description,tv_tel,tv_share,tv_contact;
    private XBanner xbanner;
    private ScrollView scrollView;

    /**
     * Parallel lists filled from the response's "imgs" array: listPic keeps each path as sent, and
     * the banner and share picture prefix it with Constants.IMG_IP, while listPicBig holds the
     * PicUtils.getPic_url form of the same path at the same index.
     */
    private List<String> listPic,listPicBig;
    /**
     * Listing id from the Intent extra "id"; showShare appends it to Constants.IP_SHARE_STORE to
     * build the shared link.
     */
    private String id;
    private PhotoGridAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_detail);
    }

    @Override
    public void initViews() {
        xbanner=findViewById(R.id.xbanner);
        tv_type=findViewById(R.id.tv_type);
        tv_size=findViewById(R.id.tv_size);
        tv_height=findViewById(R.id.tv_height);
        tv_address=findViewById(R.id.tv_address);
        tv_address_detail=findViewById(R.id.tv_address_detail);
        tv_description=findViewById(R.id.tv_description);
        tv_tel=findViewById(R.id.tv_tel);
        tv_share=findViewById(R.id.tv_share);
        tv_contact=findViewById(R.id.tv_contact);

        scrollView=findViewById(R.id.scrollView);
        // Hidden so the empty layout is not shown while the request runs; onResponse makes it
        // visible again.
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        // Both lists must exist before httpDetail runs, because its callback appends to them.
        listPic=new ArrayList<>();
        listPicBig = new ArrayList<>();

        httpDetail();
    }


    @Override
    public void initListeners() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void httpDetail(){
        OkHttpUtils.post()
                .url(Constants.API_STORE_INFO)
                .addParams("token", LoginUtils.getToken(mContext))
                .addParams("clientType","1")
                .addParams("id", getIntent().getStringExtra("id"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("SupplyDetail",response.toString());
                            JSONObject object=new JSONObject(response.toString());
                            // Without a "data" object nothing is filled in, but the scroll view is
                            // still shown further down.
                            if (object.has("data")){
                                JSONObject jsonObject=object.getJSONObject("data");
                                // optString gives an empty string for a missing key, so an absent
                                // text field shows as blank.
                                String type=jsonObject.optString("type");
                                String size=jsonObject.optString("size");
                                String height=jsonObject.optString("height");
                                String zone=jsonObject.optString("zone");
                                String address=jsonObject.optString("address");
                                String desc=jsonObject.optString("desc");
                                String contacts=jsonObject.optString("contacts");
                                String mobile=jsonObject.optString("mobile");
                                // Unlike the text fields, "imgs" is required: getJSONArray throws
                                // when it is absent, which jumps to the catch block before the
                                // scroll view is made visible.
                                JSONArray array=jsonObject.getJSONArray("imgs");

                                // Replaces the codes "0" to "4" with their labels, so "1" becomes
                                // 冷藏; any other value falls through and is shown as received.
                                switch (type) {
                                    case "0":
                                        type="普通";
                                        break;
                                    case "1":
                                        type="冷藏";
                                        break;
                                    case "2":
                                        type="保温/恒温";
                                        break;
                                    case "3":
                                        type="特种";
                                        break;
                                    case "4":
                                        type="气调";
                                        break;
                                }

                                tv_type.setText(type);
                                tv_size.setText(size);
                                tv_height.setText(height);
                                tv_address.setText(zone);
                                tv_address_detail.setText(address);
                                tv_description.setText(desc);
                                tv_contact.setText(contacts);
                                tv_tel.setText(mobile);

                                // Each path goes into both lists at the same index, so position n
                                // in one list matches position n in the other.
                                for (int x=0;x<array.length();x++){
                                    listPic.add(array.getString(x));
                                    listPicBig.add(PicUtils.getPic_url(array.getString(x)));
                                }

                                // The banner only gets data when at least one image came back;
                                // with none it is hidden rather than left empty.
                                if (listPic.size()>0){
                                    xbanner.setData(listPic,null);
                                    xbanner.setmAdapter(new XBanner.XBannerAdapter() {
                                        @Override
                                        public void loadBanner(XBanner banner, View view, int position) {
                                            // Paths are relative: each page loads Constants.IMG_IP
                                            // followed by the path at its position.
                                            Glide.with(mContext).load(Constants.IMG_IP+listPic.get(position)).into((ImageView) view);
                                        }
                                    });
                                }else {
                                    xbanner.setVisibility(View.GONE);
                                }

                            }
                            scrollView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the share from the values currently on screen, so calling it before the response
     * arrives shares empty fields. For example, type 冷藏, size 200 and zone Z give the title "【仓储】
     * 冷藏 200平方米 Z".
     */
    private void showShare(){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("【仓储】 "+tv_type.getText().toString()+" "+tv_size.getText().toString()+"平方米 "+tv_address.getText().toString());
        oks.setTitleUrl(Constants.IP_SHARE_STORE+id);
        // text是分享文本
        oks.setText("示例网是一个药商自主交易的平台");
        String share_img;
        // The first banner image becomes the share picture; with no images a fixed icon address is
        // used instead.
        if (listPic.size()>0){
            share_img=Constants.IMG_IP+listPic.get(0);
        }else{
            share_img="http://m.store.example/webApp/images/icon.png";
        }
        oks.setImageUrl(share_img);
        // The title link and the page link are the same listing address built from id.
        oks.setUrl(Constants.IP_SHARE_STORE+id);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Dials whatever number the tel view currently shows, through callPhone inherited from the
     * base activity.
     */
    public void phone(View view){
        callPhone(tv_tel.getText().toString());
    }

}
