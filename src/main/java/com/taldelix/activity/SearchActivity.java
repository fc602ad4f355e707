/*
 * Lets the user search goods by name, keeping a local search history and showing hot terms from
 * the server as tappable tags. Typing drives the flow: every non-empty change to the input runs
 * httpSearch, whose reply fills the result list, while an empty input brings back the panel with
 * history and hot tags. History lives in ACache as one comma-joined string under "search1", newest
 * first; search prepends to it and getHis rebuilds the capped, de-duplicated tag list from it.
 * Picking a result either returns it to the caller when the "release" extra is present, or records
 * it and opens the detail screen.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.SearchAdapter;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.ACache;
import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索的Activity界面
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_search, tv_none;
    private EditText et_content;
    private ListView lv_show;
    private TagFlowLayout flowlayout, flowlayout2;
    private LinearLayout ll_nosearch;
    private FrameLayout frame_search;
    /**
     * Rows of the latest handled search reply; each map holds "name", "goods_name", "namecode",
     * "sorts" and "sortsCode". Row clicks read it by position, so it must match what the list view
     * shows.
     */
    private List<Map<String, String>> list;
    /**
     * listHis mirrors the history tags and listHot the hot tags; tag clicks index into them by
     * position, so each is replaced together with its flow layout adapter.
     */
    private List<String> listHis, listHot;
    private ImageView iv_clear;
    /**
     * Local cache holding the history string under "search1"; it is set in initData and read by
     * search, getHis and the clear button.
     */
    private ACache mCache;
    private RelativeLayout rl_his;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be bound before initData, which styles lv_show and fills the tag layouts, and
        // before initListeners attaches handlers to them.
        initViews();
        initData();
        initListeners();
    }

    /**
     * 组件的初始化
     */
    public void initViews() {
        tv_search = findViewById(R.id.tv_search);
        et_content = findViewById(R.id.et_content);
        lv_show = findViewById(R.id.lv_show);
        tv_none = findViewById(R.id.tv_none);
        flowlayout = findViewById(R.id.flowlayout);
        flowlayout2 = findViewById(R.id.flowlayout2);
        ll_nosearch = findViewById(R.id.ll_nosearch);
        frame_search = findViewById(R.id.frame_search);
        iv_clear = findViewById(R.id.iv_clear);
        rl_his = findViewById(R.id.rl_his);
    }

    public void initData() {
        // The cache must exist before getHis reads the stored history.
        mCache = ACache.get(this);
        lv_show.setDivider(new ColorDrawable(getResources().getColor(R.color.lightGray)));
        lv_show.setDividerHeight(1);      //设置分割线的颜色和高度
        getHis();
        httpHot();
    }

    public void initListeners() {
        iv_clear.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A non-null "release" extra means the caller wants a pick: the row's name, code
                // and category go back as the result, and the screen closes without touching
                // history.
                if (getIntent().getStringExtra("release") != null) {
                    Intent intent = new Intent();
                    intent.putExtra("name", list.get(position).get("goods_name"));
                    intent.putExtra("nameCode", list.get(position).get("namecode"));
                    intent.putExtra("sorts", list.get(position).get("sorts"));
                    intent.putExtra("sortsCode", list.get(position).get("sortsCode"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the chosen name is added to history first, and then the detail
                    // screen opens with its name and code.
                    search(list.get(position).get("goods_name"));
                    Intent intent = new Intent(SearchActivity.this, MedicineDetailActivity.class);
                    intent.putExtra("name", list.get(position).get("goods_name"));
                    intent.putExtra("namecode", list.get(position).get("namecode"));
                    startActivity(intent);
                }
            }
        });

        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clearing first makes the text watcher show the empty panel, and the two lines
                // after it switch back to the result frame. The insert at the cursor (0 after
                // clearing) fires the watcher again, which runs httpSearch on the tag text.
                et_content.setText("");
                ll_nosearch.setVisibility(View.GONE);
                frame_search.setVisibility(View.VISIBLE);
                int index = et_content.getSelectionStart();
                Editable editable = et_content.getText();
                editable.insert(index, listHis.get(position));
                return false;
            }
        });

        flowlayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Same flow as the history tags, with the text taken from the hot-terms list.
                et_content.setText("");
                ll_nosearch.setVisibility(View.GONE);
                frame_search.setVisibility(View.VISIBLE);
                int index = et_content.getSelectionStart();
                Editable editable = et_content.getText();
                editable.insert(index, listHot.get(position));
                return false;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit either shows the history and hot panel for an empty box or starts a
                // fresh request, so each keystroke sends its own request; stale answers are
                // dropped in httpSearch.
                if (s.length() == 0) {
                    ll_nosearch.setVisibility(View.VISIBLE);
                    frame_search.setVisibility(View.GONE);
                } else {
                    httpSearch(et_content.getText().toString());
                }
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // An empty box does nothing; otherwise the text is saved to history and searched.
                if (et_content.getText().toString().length() != 0) {
                    search(et_content.getText().toString());
                    httpSearch(et_content.getText().toString());
                }
                break;
            case R.id.iv_clear:
                // Stores an empty string rather than removing the key, which search and getHis
                // both treat as no history, so the tags are cleared and the history row is hidden.
                mCache.put("search1", "");
                getHis();
                break;
            default:
                break;
        }
    }

    private void search(String name) {
        // Prepends so the newest term leads: with "a,b" stored, searching "c" gives "c,a,b". A
        // null or empty stored value starts the list without a leading comma.
        if (mCache.getAsString("search1") == null) {
            mCache.put("search1", name);
        } else if (mCache.getAsString("search1").equals("")) {
            mCache.put("search1", name);
        } else {
            String s = name + "," + mCache.getAsString("search1");
            mCache.put("search1", s);
        }
        getHis();
    }

    private void getHis() {
        listHis = new ArrayList<>();
        String his = mCache.getAsString("search1");
        if (his != null) {
            // A single stored term has no comma and is added alone; an empty string adds nothing,
            // which leaves the list empty.
            if (his.contains(",")) {
                String[] strings = his.split(",");
                for (int x = 0; x < strings.length; x++) {
                    listHis.add(strings[x]);
                }
            } else if (his.length() > 0) {
                listHis.add(his);
            }
            // A repeated term keeps its first, newest position, and only the 20 newest distinct
            // terms are shown, while the stored string itself keeps every entry.
            listHis = removeDuplicateWithOrder(listHis);
            if (listHis.size() > 20) {
                listHis = listHis.subList(0, 20);
            }
            flowlayout.setAdapter(new TagAdapter<String>(listHis) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.tv,
                            flowlayout, false);
                    TextView tv = view.findViewById(R.id.tv);
                    tv.setText(s);
                    return view;
                }
            });
            // The history row is hidden when nothing is left, such as after clearing.
            if (listHis.size() > 0) {
                rl_his.setVisibility(View.VISIBLE);
            } else {
                rl_his.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the first occurrence of each element in its original order, using the set's add result
     * to detect repeats: ["b","a","b"] gives ["b","a"].
     */
    public static List removeDuplicateWithOrder(List<String> list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * Both the result list and the "none" view stay hidden until a response is handled. If a
     * JSONException occurs, including a missing field, the "none" view is shown.
     */
    private void httpSearch(final String name) {
        // Switches to the result frame at once and starts with an empty row list, so clicks cannot
        // hit rows from an earlier query while this one is pending.
        ll_nosearch.setVisibility(View.GONE);
        frame_search.setVisibility(View.VISIBLE);
        lv_show.setVisibility(View.GONE);
        tv_none.setVisibility(View.GONE);
        list = new ArrayList<>();
        OkHttpUtils
                .post()
                .url(Constants.API_SEARCH)
                .addParams("clientType", "1")
                .addParams("goods_name", name)
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Replies arrive asynchronously and possibly out of order, so a reply for
                        // text no longer in the box is dropped. For example, typing "ab" sends "a"
                        // and then "ab", and a late reply for "a" is ignored.
                        if (!name.equals(et_content.getText().toString())) {
                            return;
                        }
                        try {
                            LogUtils.i("Search", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                // Each answer shows its own rows: a typed search and the button's
                                // search of the same word both answer, and must not add up.
                                list = new ArrayList<>();
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject jsonObject = array.getJSONObject(x);
                                    Map<String, String> map = new HashMap<>();
                                    String alias = jsonObject.getString("alias_name");
                                    // A non-empty alias is shown in parentheses after the name:
                                    // goods "X" with alias "Y" gives the label "X(Y)".
                                    // "goods_name" keeps the bare name for history and the detail
                                    // screen.
                                    if (!alias.equals("")) {
                                        alias = "(" + jsonObject.getString("alias_name") + ")";
                                    }
                                    map.put("name", jsonObject.getString("goods_name") + alias);
                                    map.put("goods_name", jsonObject.getString("goods_name"));
                                    map.put("namecode", jsonObject.getString("id"));
                                    map.put("sorts", jsonObject.getString("cn"));
                                    map.put("sortsCode", jsonObject.getString("cid"));
                                    list.add(map);
                                }
                                SearchAdapter adapter = new SearchAdapter(SearchActivity.this, list);
                                lv_show.setAdapter(adapter);
                                lv_show.setVisibility(View.VISIBLE);
                                tv_none.setVisibility(View.GONE);
                            } else {
                                lv_show.setVisibility(View.GONE);
                                tv_none.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            lv_show.setVisibility(View.GONE);
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    private void httpHot() {
        // Starts empty so tag positions stay in range until the reply fills it.
        listHot = new ArrayList<>();
        OkHttpUtils
                .post()
                .url(Constants.API_SEARCH_HOT)
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("SearchHot", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    listHot.add(array.getString(x));
                                }
                            }
                            // The adapter is set for any parsed reply, so a code other than "1"
                            // shows no hot tags; a parse failure leaves the layout without this
                            // adapter.
                            flowlayout2.setAdapter(new TagAdapter<String>(listHot) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.tv,
                                            flowlayout, false);
                                    TextView tv = view.findViewById(R.id.tv);
                                    tv.setText(s);
                                    return view;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
