/*
 * Lets the user pick a name in three steps: a letter, then a group under that letter, then a name
 * in that group. Tapping a letter asks the presenter for groups with t="1", and showGridPinyin
 * displays them and at once requests the names of the first group with t="2". showGridName then
 * shows those names. Picking a name returns it as the "name" extra with RESULT_OK, while the first
 * letter entry returns an empty name. PinYinAdapter renders all three lists and highlights the
 * entry at its stored position.
 */
package com.taldelix.mvp.demand.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.contract.NameFilterContract;
import com.taldelix.mvp.demand.presenter.NameFilterPresenter;

import java.util.HashMap;
import java.util.Map;

public class NameFilterActivity extends BaseActivity implements NameFilterContract.NameFilterView {
    
    private GridView grid_name;
    private GridView grid_pinyin;
    private ListView lv_zimu;

    public NameFilterPresenter presenter=new NameFilterPresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_name_filter);
        // A missing "h" extra defaults to 140. The header is then padded h-50 from the left and h
        // from the top, for example 90 and 140.
        int h=getIntent().getIntExtra("h",140);
        findViewById(R.id.head_view).setPadding(h-50,h,0,0);
    }

    @Override
    public void initViews() {
        grid_name=findViewById(R.id.grid_name);
        grid_pinyin=findViewById(R.id.grid_pinyin);
        lv_zimu=findViewById(R.id.lv_zimu);
        getPinyinList();

    }

    @Override
    public void initData() {
        // The first load asks for groups under "a", matching the initially highlighted "A" in the
        // letter list.
        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        map.put("g","a");
        map.put("t","1");

        presenter.loadPinyin(map);
    }

    @Override
    public void initListeners() {

    }

    private void getPinyinList() {
        // Index 0 is the "all" entry and the rest are letters. The list has no I, U or V.
        final String[] s={"全部","A","B","C","D","E","F","G","H","J","K","L","M","N","O","P","Q","R","S","T","W","X","Y","Z"};
        // Position 1 highlights "A" at start.
        final PinYinAdapter pinYinAdapter = new PinYinAdapter(s,1,NameFilterActivity.this);
        lv_zimu.setAdapter(pinYinAdapter);
        lv_zimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A letter tap moves the highlight and reloads the groups. Tapping index 0
                // finishes at once with an empty name, which clears the name filter.
                if (position>0){
                    pinYinAdapter.onDataChange(position);
                    Map<String,String> map=new HashMap<>();
                    map.put("clientType","1");
                    map.put("g",s[position]);
                    map.put("t","1");

                    NameFilterActivity.this.presenter.loadPinyin(map);
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("name","");
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    public void cancel(View view) {
        finish();
    }

    @Override
    public void showGridPinyin(final String[] strings) {
        // The first group starts highlighted, so names for strings[0] are requested immediately.
        // This requires a non-empty array.
        final PinYinAdapter adapter = new PinYinAdapter(strings,0,NameFilterActivity.this,"1");
        grid_pinyin.setAdapter(adapter);
        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        map.put("g",strings[0]);
        map.put("t","2");
        presenter.loadName(map);
        grid_pinyin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a new adapter with the tapped group highlighted, then loads that
                // group's names.
                final PinYinAdapter adapter = new PinYinAdapter(strings,position,NameFilterActivity.this,"1");
                grid_pinyin.setAdapter(adapter);
                Map<String,String> map=new HashMap<>();
                map.put("clientType","1");
                map.put("g",strings[position]);
                map.put("t","2");
                presenter.loadName(map);
            }
        });
    }

    @Override
    public void showGridName(final String[] strings) {
        // The position 9999 highlights no name cell unless the array has more than 9999 entries.
        final PinYinAdapter adapter = new PinYinAdapter(strings,9999,NameFilterActivity.this,"2");
        grid_name.setAdapter(adapter);
        grid_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("name",strings[position]);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Renders each string in an item_pinyin cell. The cell whose index equals the stored position
     * gets a white background and theme text color, and its underline is shown when type is "".
     */
    public class PinYinAdapter extends BaseAdapter {
        private String[] s;
        private int position;
        private Context context;
        private String type="";

        public PinYinAdapter(String[] s,int position,Context context){
            this.s=s;
            this.position=position;
            this.context=context;
        }

        public PinYinAdapter(String[] s,int position,Context context,String type){
            this.s=s;
            this.position=position;
            this.context=context;
            this.type=type;
        }

        /**
         * Moves the highlight in place and redraws, without building a new adapter.
         */
        public void onDataChange(int position){
            this.position=position;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0; clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views keep their holder in the tag, so the child lookups run only on first
            // inflation.
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_pinyin,null);
                viewHolder.textView=convertView.findViewById(R.id.textview);
                viewHolder.line=convertView.findViewById(R.id.view_line);
                viewHolder.rl_item=convertView.findViewById(R.id.rl_item);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(s[position]);
            // Both branches set every style, so a recycled view never keeps an old highlight.
            if (this.position==position){
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.rl_item.setBackgroundResource(R.color.white);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context,R.color.colorTheme));
            }else {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.rl_item.setBackgroundResource(0);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context,R.color.black_word));
            }
            // Types "1" and "2" hide the underline even on the highlighted cell, so only the
            // letter list, with type "", shows it.
            if (type.equals("1")){
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.textView.setTextSize(14f);
            }else if (type.equals("2")){
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.textView.setTextSize(14f);
            }else {
                viewHolder.textView.setTextSize(14f);
            }

            return convertView;
        }

        public class ViewHolder{
            LinearLayout rl_item;
            TextView textView;
            View line;
        }
    }
}
