/*
 * Shows a paged, searchable and sortable list of spot-supply entries, with loading delegated to a
 * presenter that reports back through the view callbacks here. Pull to refresh, search, clearing
 * the search box, a sort tab and a result from the filter screen each update the shared filter
 * fields, reset page to 1 and ask the presenter to refresh. Scrolling to the end raises page and
 * asks for more. Refresh callbacks replace the backing list, while load-more callbacks append to
 * it.
 */
package com.taldelix.mvp.supply.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.demand.ui.FilterActivity;
import com.taldelix.mvp.supply.SpotSupplyAdapter;
import com.taldelix.mvp.supply.SpotSupplyBean;
import com.taldelix.mvp.supply.contract.SpotSupplyContract;
import com.taldelix.mvp.supply.presenter.SpotSupplyPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.PowerfulEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSpotSupply extends BaseFragment implements SpotSupplyContract.SpotSupplyView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

	/**
	 * Built with this fragment as its view, so its results arrive in refreshSuccess,
	 * refreshNoData, loadMoreSuccess and the other callbacks below.
	 */
	private SpotSupplyPresenter presenter = new SpotSupplyPresenter(this);

	private SwipeRefreshLayout mSwipeContainer;
	private RecyclerView mRecyclerView;
	private SpotSupplyAdapter adapter;

	private TextView tv_defalt, tv_price, tv_new, tv_search;
	private PowerfulEditText et_search;
	private ImageView iv_search;

	/**
	 * Item clicks read entries by position from this list, so it must hold the same rows the
	 * adapter shows; refreshSuccess refills it in place rather than replacing it.
	 */
	private List<SpotSupplyBean> list = new ArrayList<>();
	private String name;

	/**
	 * Sent as request parameters by getParam. sort is "" for default, "1" for newest, and "2" or
	 * "3" for the two price orders that onClick toggles between.
	 */
	private String gn = "", o_code = "", s_code = "", sid = "", tid = "", p_type = "", sort = "";
	/**
	 * getParam does not send these three; they are only handed to FilterActivity along with their
	 * codes.
	 */
	private String o_area = "", s_area = "", s_name = "", key = ""; // 筛选所需参数codes
	/**
	 * One-based page index: onLoadMoreRequested raises it before a request, and loadMoreFail
	 * lowers it again.
	 */
	private int page = 1;
	/**
	 * Read from the "h" argument and only forwarded to FilterActivity.
	 */
	private int height;

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		mSwipeContainer = view.findViewById(R.id.swipe_container);
		mRecyclerView = view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		tv_defalt = findViewById(R.id.tv_defalt);
		tv_price = findViewById(R.id.tv_price);
		tv_new = findViewById(R.id.tv_new);
		tv_search = findViewById(R.id.tv_search);
		iv_search = findViewById(R.id.iv_search);
		et_search = findViewById(R.id.et_search);

		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle; a missing "h" reads as 0.
		height = getArguments().getInt("h");
		name = getArguments().getString("name");

		initData();
		initListener();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_spot_supply;
	}

	private void initData() {
		// A non-empty "name" argument becomes the search key, so even the first request is already
		// filtered by it.
		if (name != null && !"".equals(name)) {
			key = name;
			et_search.setText(name);
		}

		// The adapter is given this list instance, so later changes to list are what the adapter
		// displays.
		list = new ArrayList<>();
		adapter = new SpotSupplyAdapter(list);
		adapter.setOnLoadMoreListener(this,mRecyclerView);
		mRecyclerView.setAdapter(adapter);

		presenter.refreshList(getParam(page + ""));
		showProgress();
	}

	private void initListener() {
		iv_search.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_new.setOnClickListener(this);
		tv_defalt.setOnClickListener(this);

		mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
		mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A non-empty typed keyword clears gn, so a text search and a filtered name are
				// never sent together; onActivityResult clears the keyword in the other direction.
				page = 1;
				key = et_search.getText().toString();
				if (!key.equals("")) {
					gn = "";
				}
				presenter.refreshList(getParam(page + ""));
			}
		});


		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(mContext, SpotSupplyDetailActivity.class);
				intent.putExtra("id", list.get(position).id);
				intent.putExtra("title", list.get(position).gn);
				startActivity(intent);
			}
		});

		et_search.setOnRightClickListener(new PowerfulEditText.OnRightClickListener() {
			@Override
			public void onClick(EditText editText) {
				// The text is cleared before key is read, so key becomes "" and the refresh drops
				// the keyword while keeping the filter fields.
				editText.setText("");
				page = 1;
				key = et_search.getText().toString();
				presenter.refreshList(getParam(page + ""));
			}
		});

	}

	// 参数
	private Map<String, String> getParam(String page) {
		Map<String, String> map = new HashMap<>();
		map.put("token", LoginUtils.getToken(mContext));
		map.put("clientType", "1");
		map.put("page", page);
		map.put("gn", gn);
		map.put("o_code", o_code);
		map.put("s_code", s_code);
		map.put("sid", sid);
		map.put("tid", tid);
		map.put("p_type", p_type);
		map.put("sort", sort);
		map.put("key", key);
		return map;
	}


	@Override
	public void refreshSuccess(List<SpotSupplyBean> list) {
		// Contents are copied into the existing list, which keeps item clicks in step with the
		// rows shown.
		this.list.clear();
		this.list.addAll(list);
		adapter.setNewData(this.list);

		mSwipeContainer.setRefreshing(false);
		hideProgress();
	}

	@Override
	public void refreshFail() {
		// The adapter is left with no rows, so the error layout is shown as its empty view.
		adapter.setNewData(null);
		adapter.setEmptyView(R.layout.recyclerview_error);

		mSwipeContainer.setRefreshing(false);
		hideProgress();
	}

	@Override
	public void refreshNoData() {
		// Same as refreshFail, except that the empty view is the no-data layout.
		adapter.setNewData(null);
		adapter.setEmptyView(R.layout.recyclerview_nodata);

		mSwipeContainer.setRefreshing(false);
		hideProgress();
	}

	@Override
	public void loadMoreSuccess(List<SpotSupplyBean> list) {
		this.list.addAll(list);
		// loadMoreComplete re-arms the adapter so the next scroll to the end calls
		// onLoadMoreRequested again.
		adapter.notifyDataSetChanged();

		adapter.loadMoreComplete();
	}

	@Override
	public void loadMoreFail() {
		// The failed page is requested again on retry.
		page -= 1;
		adapter.loadMoreFail();
	}

	@Override
	public void loadMoreEnd() {
		// Tells the adapter that no pages are left, so it stops asking for more.
		adapter.loadMoreEnd();
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}


	@Override
	public void onLoadMoreRequested() {
		// Example: with page 1 shown, reaching the end requests page 2. If that fails, page drops
		// back to 1, so the retry asks for 2 again.
		page += 1;
		presenter.loadMoreList(getParam(page + ""));
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 默认
			case R.id.tv_defalt:
				sort = "";
				page = 1;
				// Puts the neutral arrow back on the price tab, because price sorting is no longer
				// active.
				Drawable drawable = getResources().getDrawable(R.drawable.arrow1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_price.setCompoundDrawables(null, null, drawable, null);

				tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
				tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				presenter.refreshList(getParam(page + ""));
				break;

			// 最新
			case R.id.tv_new:
				sort = "1";
				page = 1;
				Drawable drawable1 = getResources().getDrawable(R.drawable.arrow1);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				tv_price.setCompoundDrawables(null, null, drawable1, null);

				tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
				tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				presenter.refreshList(getParam(page + ""));
				break;

			// 价格
			case R.id.tv_price:
				// From default, newest or price-descending, a tap switches to "2" with arrow2.
				// From "2", it switches to "3" with arrow2_1. For example, tapping price three
				// times from default gives "2", then "3", then "2".
				if (sort.equals("1") | sort.equals("") | sort.equals("3")) { //默认 和 最新
					sort = "2";
					page = 1;
					Drawable drawable2 = getResources().getDrawable(R.drawable.arrow2);
					drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
					tv_price.setCompoundDrawables(null, null, drawable2, null);

					presenter.refreshList(getParam(page + ""));

				} else if (sort.equals("2")) { // 升序 切换为 降序
					sort = "3";
					page = 1;
					Drawable drawable3 = getResources().getDrawable(R.drawable.arrow2_1);
					drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
					tv_price.setCompoundDrawables(null, null, drawable3, null);

					presenter.refreshList(getParam(page + ""));
				}

				// The tab colours are applied whichever branch ran above.
				tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
				tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
				break;

			// 搜索
			case R.id.iv_search:
				key = et_search.getText().toString();
				page = 1;
				// A keyword search drops any name chosen on the filter screen.
				gn = "";

				presenter.refreshList(getParam(page + ""));
				hideKeyboard();
				break;

			// 筛选
			case R.id.tv_search:
				// Passes the current codes together with their display names so the filter screen
				// can show the current choices. Request code 1 is the one onActivityResult checks.
				Intent intent = new Intent(mContext, FilterActivity.class);
				intent.putExtra("h", height);
				intent.putExtra("gn", gn);
				intent.putExtra("o_code", o_code);
				intent.putExtra("o_area", o_area);
				intent.putExtra("s_code", s_code);
				intent.putExtra("s_area", s_area);
				intent.putExtra("sid", sid);
				intent.putExtra("s_name", s_name);
				intent.putExtra("tid", tid);
				intent.putExtra("p_type", p_type);
				startActivityForResult(intent, 1);
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取到筛选后的数据
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			gn = data.getStringExtra("name");

			// A name chosen on the filter screen clears the typed keyword, mirroring the rule in
			// onRefresh.
			if (!gn.equals("")) {
				et_search.setText("");
				key = "";
			}
			o_code = data.getStringExtra("placeCode");
			o_area = data.getStringExtra("place");
			s_code = data.getStringExtra("storeCode");
			s_area = data.getStringExtra("store");
			sid = data.getStringExtra("quolityCode");
			s_name = data.getStringExtra("quolity");
			tid = data.getStringExtra("piaoju");
			p_type = data.getStringExtra("jiage");

			// Every returned filter value replaces the old one, and the list reloads from the
			// first page.
			page = 1;
			presenter.refreshList(getParam(page + ""));
		}
	}
}
