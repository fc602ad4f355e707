/*
 * A three-level picker: a fixed letter list, then the pinyin syllables loaded for the chosen
 * letter, then the medicine names loaded for the chosen syllable. Requests go out through the
 * presenter, which answers through showGridPinyin and showGridName. Each answer replaces that
 * grid's adapter and click listener. Selecting a letter also selects the first syllable it returns
 * and requests its names, so one tap fills both of the later columns. A tap on a name returns its
 * fields and finishes the screen.
 */
package com.taldelix.mvp.medicine.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.medicine.MedicineChooseBean;
import com.taldelix.mvp.medicine.contract.MedicineChooseContract;
import com.taldelix.mvp.medicine.presenter.MedicineChoosePresenter;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品名选择：先选字母，再选拼音，最后选药材。Returns name (gn), nameCode (gid), sorts (cn) and
 * sortsCode (cid) with RESULT_OK, as the publish and edit screens read them for NAME_CHOOSE.
 */
public class MedicineChooseActivity extends BaseActivity implements MedicineChooseContract.MedicineChooseView {

    private ListView lv_zimu;
    private GridView grid_pinyin;
    private GridView grid_name;
    /**
     * The letters of the siblings' letter lists (no I, U, V), without their 全部 entry.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    private ChooseAdapter letterAdapter;
    /**
     * The presenter is built with this view when the field initialises, before onCreate runs.
     */
    public MedicineChoosePresenter presenter = new MedicineChoosePresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_medicine_choose);
    }

    @Override
    public void initViews() {
        lv_zimu = findViewById(R.id.lv_zimu);
        grid_pinyin = findViewById(R.id.grid_pinyin);
        grid_name = findViewById(R.id.grid_name);
    }

    @Override
    public void initData() {
        // The adapter shows LETTERS in order, so list position i in the click listener is
        // LETTERS[i].
        letterAdapter = new ChooseAdapter(this, Arrays.asList(LETTERS));
        lv_zimu.setAdapter(letterAdapter);
        // The highlight and the request are set apart: select only recolours the list, and
        // loadPinyin fetches the syllables.
        letterAdapter.select(0);
        loadPinyin(LETTERS[0]);
    }

    @Override
    public void initListeners() {
        lv_zimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                letterAdapter.select(position);
                loadPinyin(LETTERS[position]);
            }
        });
    }

    /**
     * t is "1" for the syllable request here and "2" for the name request in loadName. g carries
     * the letter or the syllable being queried.
     */
    private void loadPinyin(String letter) {
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", letter);
        map.put("t", "1");
        presenter.loadPinyin(map);
    }

    private void loadName(String pinyin) {
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", pinyin);
        map.put("t", "2");
        presenter.loadName(map);
    }

    @Override
    public void showGridPinyin(final String[] arr) {
        // A new adapter on each answer drops the old selection. The listener closes over this arr
        // and adapter, so a tap indexes the list now on screen.
        final ChooseAdapter adapter = new ChooseAdapter(this, Arrays.asList(arr));
        grid_pinyin.setAdapter(adapter);
        // The first pinyin's herbs are shown at once; a letter without herbs empties the name grid.
        if (arr.length > 0) {
            adapter.select(0);
            loadName(arr[0]);
        } else {
            showGridName(new ArrayList<MedicineChooseBean>());
        }
        grid_pinyin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.select(position);
                loadName(arr[position]);
            }
        });
    }

    @Override
    public void showGridName(final List<MedicineChooseBean> list) {
        // The click listener reads from the same list passed to the adapter, so grid position
        // equals list index.
        grid_name.setAdapter(new CommonAdapter<MedicineChooseBean>(this, R.layout.item_pinyin, list) {
            @Override
            protected void convert(ViewHolder holder, MedicineChooseBean bean, int position) {
                holder.setText(R.id.textview, bean.gn);
            }
        });
        grid_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedicineChooseBean bean = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", bean.gn);
                intent.putExtra("nameCode", bean.gid);
                intent.putExtra("sorts", bean.cn);
                intent.putExtra("sortsCode", bean.cid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Letters and pinyins: the selected entry in the theme colour on white.
     */
    private static class ChooseAdapter extends CommonAdapter<String> {
        /**
         * -1 means no selection, so no cell is highlighted until select is called.
         */
        private int selected = -1;

        ChooseAdapter(Context context, List<String> data) {
            super(context, R.layout.item_pinyin, data);
        }

        void select(int position) {
            selected = position;
            // Every visible cell is redrawn, so the old selection loses its colour and the new one
            // gains it.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(ViewHolder holder, String s, int position) {
            holder.setText(R.id.textview, s);
            boolean on = position == selected;
            holder.setTextColorRes(R.id.textview, on ? R.color.colorTheme : R.color.black_word);
            // Resource 0 removes the background, so unselected cells show what is behind them.
            holder.getView(R.id.rl_item).setBackgroundResource(on ? R.color.white : 0);
        }
    }
}
