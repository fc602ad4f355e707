/*
 * Shows the detail page for one market post: a header with author, title, HTML content, counters,
 * thumbnails and a reward summary, followed by a comment list that loads in pages. The post id
 * comes from the launching Intent in initData, and onStart relies on id, list and adapter already
 * being set when it reloads the detail and the first comment page. Later pages are requested with
 * the id of the last loaded comment as minId. Tapping a comment makes it the reply target that the
 * send request carries. The reward button checks for a pay password before opening the reward
 * screen with the author data that the detail response captured.
 */
package com.taldelix.activity.find;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.PayPasswordActivity;
import com.taldelix.activity.PicUploadActivity;
import com.taldelix.activity.RewardActivity;
import com.taldelix.activity.RewardListActivity;
import com.taldelix.adapter.recyclerview.ChatMedicineAdapter;
import com.taldelix.adapter.recyclerview.MarketDetailAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.MarketCommentBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.PicUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    行情详情
 */


public class MarketDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Comment input; its hint also shows which comment is being replied to, and it is reset after
     * a successful send.
     */
    private EditText et_comment;
    private TextView tv_send;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter: httpComment clears it, load-more appends to it, and
     * the item click and minId lookup index into it.
     */
    private List<MarketCommentBean> list;
    private MarketDetailAdapter adapter;
    /**
     * Holds every detail view; it is inflated separately and attached as the adapter's header, so
     * the post scrolls together with its comments.
     */
    private View headerView;
    private TextView tv_realname;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_reward;
    private TextView tv_comment;
    private TextView tv_reward_all;
    private TextView tv_view;
    private ImageView iv_head;
    private ImageView iv_reward;
    private RecyclerView recycler_pic;
    /**
     * Reply target: both fields stay empty for a top-level comment, are set by tapping a comment,
     * and are cleared again after a successful send.
     */
    private String comment_id = "";
    private String getComment_id = "";
    /**
     * Thumbnail paths exactly as the server returns them; the first one also becomes the share
     * image.
     */
    private List<String> listPic;
    /**
     * Author id, taken from the detail response and passed to RewardActivity; it stays null until
     * a detail request succeeds.
     */
    private String mid;
    private String realname;
    private String head_url;
    private View noCommentView;
    private LinearLayout layout_reward;
    private String id;
    /**
     * Joined reward summary. With two dataHot entries named A and B with money 5 and 10, it
     * becomes "A5、B10".
     */
    private String reward_all="";
    private LinearLayout ll_share;
    /**
     * Base page address; the post id is appended to it to form the shared link.
     */
    private static String IP = "http://m.market.example/webApp/html/hqdetail.html?id=";
    private ChatMedicineAdapter picAdapter;
    private LinearLayout ll_reward;
    /**
     * Viewer-ready versions of listPic, built through PicUtils, with the same indexes as listPic.
     */
    private ArrayList<String> listPicBig = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_market_detail);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both picture lists are recreated before each reload because httpDetail appends to them;
        // otherwise every return to the page would duplicate the thumbnails.
        listPic = new ArrayList<>();
        listPicBig = new ArrayList<>();
        // Runs on every onStart, so the detail and the first comment page are refreshed whenever
        // the page becomes visible again, for example after returning from the reward screens.
        httpDetail(id);
        httpComment();
    }

    @Override
    public void initViews() {
        et_comment = findViewById(R.id.et_comment);
        tv_send = findViewById(R.id.tv_send);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing the parent with attachToRoot false gives the header proper layout params without
        // adding it to the hierarchy; the adapter adds it through setHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.market_detail_header, (ViewGroup) recyclerView.getParent(), false);

        noCommentView = headerView.findViewById(R.id.tv_nocomment);
        ll_share = (LinearLayout) headerView. findViewById(R.id.ll_share);
        recycler_pic = headerView.findViewById(R.id.recycler_pic);
        tv_realname = headerView.findViewById(R.id.tv_realname);
        tv_time = headerView.findViewById(R.id.tv_time);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_content = headerView.findViewById(R.id.tv_content);
        tv_view = headerView.findViewById(R.id.tv_view);
        tv_reward = headerView.findViewById(R.id.tv_reward);
        tv_comment = headerView.findViewById(R.id.tv_comment);
        tv_reward_all = headerView.findViewById(R.id.tv_reward_all);
        iv_head = headerView.findViewById(R.id.iv_head);
        iv_reward = headerView.findViewById(R.id.iv_reward);
        ll_reward= headerView.findViewById(R.id.ll_reward);
        layout_reward = headerView.findViewById(R.id.layout_reward);

        // The thumbnails scroll horizontally in their own RecyclerView inside the header.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_pic.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new MarketDetailAdapter(list);
        // Registers this activity so that onLoadMoreRequested fires when the list is scrolled to
        // its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        //设置headerView
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        /*
            获取id
         */
        Intent intent = getIntent();
        // If the extra is missing, id stays null and is still sent as the market id in every
        // request.
        if (intent != null) {
            id = intent.getStringExtra("id");
        }
    }

    @Override
    public void initListeners() {
        tv_send.setOnClickListener(this);
        layout_reward.setOnClickListener(this);
        ll_reward.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        //子项的点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped comment becomes the reply target: its id and its sender's id are sent
                // with the next comment.
                et_comment.setHint("回复 " + list.get(position).send_name);
                comment_id = list.get(position).id;
                getComment_id = list.get(position).send_id;
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only styles the send button. Whitespace-only text still counts as non-empty
                // here, while onClick rejects it after trimming.
                if (s.length() > 0) {
                    tv_send.setBackgroundResource(R.drawable.send_out);
                    tv_send.setTextColor(ContextCompat.getColor(MarketDetailActivity.this, R.color.white));
                } else {
                    tv_send.setBackgroundResource(R.drawable.not_sent);
                    tv_send.setTextColor(getResources().getColor(R.color.light_black));
                }
            }
        });
    }

    /*
        行情详情
     */
    private void httpDetail(String id) {
        // Posts the post id with the stored token and uid; CallbackWithdialog is used, so the
        // response handler below only fills the header.
        OkHttpUtils
                .post()
                .url(Constants.API_MARKET_DETAIL)
                .addParams("clientType", "1")
                .addParams("id", id)
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token", ""))
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Market_Detail", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // Only code "1" updates the header; any other code leaves it
                            // unchanged, and parse errors are only printed.
                            if (object.getString("code").equals("1")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                realname = jsonObject.optString("author");
                                tv_realname.setText(jsonObject.optString("author"));
                                tv_title.setText(jsonObject.optString("title"));
                                // The content field carries markup, so it is rendered through
                                // Html.fromHtml instead of as plain text.
                                tv_content.setText(Html.fromHtml(jsonObject.optString("content")));
                                tv_time.setText(jsonObject.optString("time"));
                                tv_comment.setText(jsonObject.optString("total_comment"));
                                mid = jsonObject.optString("mid");

                                String reward = jsonObject.optString("total_reward");
                                // is_reward equal to "2" selects the filled reward icon; any other
                                // value selects the plain one.
                                if (jsonObject.optString("is_reward").equals("2")) {
                                    iv_reward.setImageResource(R.drawable.reward_have);
                                } else {
                                    iv_reward.setImageResource(R.drawable.reward);
                                }
                                // An empty total_reward hides both the reward icon and its count.
                                if (reward.equals("")) {
                                    iv_reward.setVisibility(View.GONE);
                                    tv_reward.setVisibility(View.GONE);
                                } else {

                                    tv_reward.setText(reward);
                                }
                                tv_view.setText(jsonObject.optString("view"));
                                head_url = jsonObject.optString("head_pic");
                                // An empty head_pic falls back to a bundled placeholder; otherwise
                                // the path is prefixed with Constants.IMG_IP and loaded by Glide.
                                if (head_url.equals("")) {
                                    iv_head.setImageResource(R.drawable.preter);
                                } else {
                                    Glide.with(MarketDetailActivity.this).load(Constants.IMG_IP + head_url).into(iv_head);
                                }
                                // getJSONArray throws if thumbs is absent, and the catch below
                                // then skips the rest of the header, including the reward summary.
                                JSONArray array = jsonObject.getJSONArray("thumbs");
                                for (int x = 0; x < array.length(); x++) {
                                    listPic.add(array.getString(x));
                                    // Both lists are filled at the same index, so a thumbnail's
                                    // position also selects its large version.
                                    listPicBig.add(PicUtils.getPic_url(array.getString(x)));
                                }
                                // The thumbnail adapter is only created when at least one picture
                                // exists; a click opens the viewer with the full large-picture
                                // list and the position as a string.
                                if (array.length() > 0){
                                    picAdapter = new ChatMedicineAdapter(listPic);
                                    recycler_pic.setAdapter(picAdapter);
                                    //recyclerADapter点击事件
                                    picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Intent intent = new Intent(MarketDetailActivity.this, PicUploadActivity.class);
                                            intent.putStringArrayListExtra("pic", listPicBig);
                                            intent.putExtra("index",""+position);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // dataHot is read from the top-level response, not from data; the
                                // first entry starts the string and each later one is appended
                                // after "、".
                                if (object.has("dataHot")) {
                                    JSONArray array1= object.getJSONArray("dataHot");
                                    for (int x=0;x<array1.length();x++){
                                        JSONObject object2=array1.getJSONObject(x);
                                        if (x==0){
                                            reward_all=object2.optString("reward_name")+object2.optString("money");
                                        }else{
                                            reward_all=reward_all+"、"+object2.optString("reward_name")+object2.optString("money");
                                        }
                                    }
                                    tv_reward_all.setText(reward_all);

                                } else {
                                    // Without dataHot, a fixed placeholder text is shown instead
                                    // of the summary.
                                    tv_reward_all.setText("暂无人打赏！");
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /*
        评论列表
     */
    private void httpComment() {
        // The list is emptied and the adapter refreshed before the request, so old comments
        // disappear while the first page loads.
        list.clear();
        adapter.notifyDataSetChanged();
        OkHttpUtils
                .post()
                .url(Constants.API_COMMENT_LIST)
                .addParams("clientType", "1")
                .addParams("market_id", id)
                .addParams("num", "15")
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token", ""))
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Comment_List", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // Code "1" fills the list and hands the same list back through
                            // setNewData. Any other code shows the no-comment label, which only a
                            // successful load-more hides again.
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    list.add(new MarketCommentBean(array.getJSONObject(x)));
                                }
                                adapter.setNewData(list);
                            } else {
                                //无数据
                                noCommentView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /*
        评论列表-加載更多
     */
    private void httpCommentLoadMore() {
        // minId is the id of the last loaded comment, or empty when nothing is loaded. With 15
        // comments whose last id is "120", the request asks for the page after "120".
        String minId = "";
        if (list.size() > 0) {
            minId = list.get(list.size() - 1).id;
        }
        OkHttpUtils
                .post()
                .url(Constants.API_COMMENT_LIST)
                .addParams("clientType", "1")
                .addParams("market_id", id)
                .addParams("num", "15")
                .addParams("minId", minId)
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token", ""))
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        //告诉 加载更多失败
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Comment_List", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // Code "1" appends the page and completes the load, even when the page
                            // is empty; any other code ends paging for good.
                            if (object.getString("code").equals("1")) {
                                noCommentView.setVisibility(View.GONE);
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    list.add(new MarketCommentBean(array.getJSONObject(x)));
                                }
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                //告诉没有更多数据
                                adapter.loadMoreEnd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // An empty stored uid counts as not logged in, so no request is sent.
                if (SharedPreferencesUtils.getInstance(this).get("uid", "").equals("")) {
                    //登录
                    ToastUtils.longToast(mContext, "请先登录");
                } else {
                    // Text is trimmed only for this check; the untrimmed text is what gets sent.
                    if (et_comment.getText().toString().trim().length() == 0) {
                        ToastUtils.longToast(mContext, "请输入内容");
                    } else {
                        OkHttpUtils
                                .post()
                                .url(Constants.API_COMMENT_RELEASE)
                                .addParams("clientType", "1")
                                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token", ""))
                                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                                .addParams("market_id", id)
                                .addParams("get_send_id", getComment_id)
                                .addParams("comment_id", comment_id)
                                .addParams("content", et_comment.getText().toString())
                                .build()
                                .execute(new CallbackWithdialog(this) {
                                    @Override

                                    public void onResponse(Object response, int id) {
                                        String msg;
                                        LogUtils.i("CommentRelease", response.toString());
                                        if (JsonUtil.optCode(response.toString()).equals("1")) {
                                            msg = "评论成功";
                                            // After success, the comments after the last loaded id
                                            // are appended instead of reloading the whole list.
                                            httpCommentLoadMore();
                                            et_comment.setText("");
                                            //清空恢复原状
                                            getComment_id = "";
                                            comment_id = "";
                                            et_comment.setHint("期待您的回复！");
                                            // The comment count shown in the header is raised by
                                            // one locally, by parsing its current text, which came
                                            // from total_comment.
                                            tv_comment.setText((Integer.parseInt(tv_comment.getText().toString()) + 1) + "");
                                        } else {
                                            msg = "评论失败，请稍后再试";
                                        }
                                        // The result dialog is shown for both success and failure,
                                        // with the matching message.
                                        final AlertDialog mAlertDialog = new AlertDialog(MarketDetailActivity.this).builder().setTitle("提示");
                                        mAlertDialog.setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        mAlertDialog.show();
                                    }
                                });
                    }

                }
                break;
            case R.id.ll_share:
                showShare();
                break;
            case R.id.ll_reward:
                // Opens the list of rewards for this post, keyed by the same post id.
                startActivity(new Intent(this, RewardListActivity.class).putExtra("id",id));
                break;
            case R.id.layout_reward:
                // Rewarding first needs a pay-password check, so the reward screen opens only from
                // that request's response.
                httpHavepwd();
                break;
        }
    }

    /*
        请求打赏
     */
    private void httpHavepwd() {
        // The response code alone decides: "1" means a pay password is set, and anything else
        // sends the user to set one up.
        OkHttpUtils
                .post()
                .url(Constants.API_HAVE_PASSWORD)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Reward", response.toString());
                        String has_pwd;//是否有密码了
                        has_pwd = JsonUtil.optCode(response.toString());
                        if (has_pwd.equals("1")) {
                            Intent intent = new Intent(MarketDetailActivity.this, RewardActivity.class);
                            // The outer class is named explicitly because the callback's int
                            // parameter id hides the field id.
                            intent.putExtra("id", MarketDetailActivity.this.id);
                            // mid, realname and head_url are null here if the detail request has
                            // not succeeded yet.
                            intent.putExtra("mid", mid);
                            intent.putExtra("realname", realname);
                            intent.putExtra("head_url", head_url);
                            startActivity(intent);
                        } else {
                            //去设置支付密码
                            final AlertDialog mAlertDialog = new AlertDialog(MarketDetailActivity.this).builder().setTitle("提示");
                            // The only button in this dialog leads to PayPasswordActivity.
                            mAlertDialog.setMsg("请先去设置支付密码").setNegativeButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MarketDetailActivity.this, PayPasswordActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mAlertDialog.show();

                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter when the list reaches its end; it shares httpCommentLoadMore with
        // the send flow.
        httpCommentLoadMore();
    }

    /**
     * Both the title link and the share link are IP followed by the post id, and the title is the
     * header title with a fixed prefix.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("【聊药】 " + tv_title.getText().toString());
        oks.setTitleUrl(IP + id);
        oks.setText("示例网是一个药商自主交易的平台");
        // 有图片时分享第一张图片，否则分享默认图标
        String share_img = "";
        // The first thumbnail, prefixed with Constants.IMG_IP, is used when there is one;
        // otherwise a fixed icon address is used. listPic is rebuilt in onStart, so this reflects
        // the last detail load.
        if (listPic.size() > 0) {
            share_img = Constants.IMG_IP + listPic.get(0);
        } else {
            share_img = "http://m.market.example/webApp/images/icon.png";
        }
        oks.setImageUrl(share_img);
        oks.setUrl(IP + id);
        // Comment, site and site URL are explicitly set to empty strings.
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
// 启动分享GUI
        oks.show(this);
    }
}
