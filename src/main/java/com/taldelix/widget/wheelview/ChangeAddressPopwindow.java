/*
 * Builds a popup in code with a cancel and confirm bar over three WheelViews, filled from a place
 * tree read once in the constructor. loadPlaces fills two sets of maps from the JSON: the lists
 * the wheels show, keyed by parent code, and the public name-to-code maps that code() uses.
 * Turning the province wheel reloads the city wheel, which reloads the area wheel, each reset to
 * its first entry, 全部. Confirm hands back names only, so a caller turns them into a code through
 * code().
 */
package com.taldelix.widget.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.mvp.CityBean;
import com.taldelix.util.LogUtils;
import com.taldelix.widget.UIUtil;
import com.taldelix.widget.wheelview.adapter.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a province, city and area on three wheels; 确定 hands the names to the OnAddressCListener
 * ("" for a city or area left at 全部). The places and their codes come from assets/address.json;
 * codeProvince maps a province name to its code, codeCity a province code to its cities' codes by
 * name, and codeArea a city code to its areas' codes by name.
 */
public class ChangeAddressPopwindow extends PopupWindow {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    /**
     * Keyed by name, so two places with the same name under one parent keep only the code loaded
     * last.
     */
    public Map<String, String> codeProvince = new HashMap<>();
    public Map<String, Map<String, String>> codeCity = new HashMap<>();
    public Map<String, Map<String, String>> codeArea = new HashMap<>();

    /** The code of the finest level chosen (an empty city or area leaves that level out). */
    public String code(String province, String city, String area) {
        // Walks down by codes: a province with code p1 and a city C under it with code c1 gives
        // codeProvince P to p1, codeCity p1 to a map holding C to c1, so the result is c1; an
        // empty area stops there. The names are expected to be ones loaded from the file.
        String code = codeProvince.get(province);
        if (city != null && !city.equals("")) {
            code = codeCity.get(code).get(city);
            if (area != null && !area.equals("")) {
                code = codeArea.get(code).get(area);
            }
        }
        return code;
    }

    /** The entry that leaves a level unchosen, as CityUtils has it. */
    private static final CityBean ALL = new CityBean("", "全部");

    private final Context context;
    /**
     * Provinces keep the file's order; cities are listed by province code and areas by city code.
     */
    private final List<CityBean> provinces = new ArrayList<>();
    private final Map<String, List<CityBean>> cities = new HashMap<>();
    private final Map<String, List<CityBean>> areas = new HashMap<>();
    private final PlaceAdapter provinceAdapter, cityAdapter, areaAdapter;
    private final WheelView wvProvince, wvCity, wvArea;
    private OnAddressCListener onAddressCListener;

    public ChangeAddressPopwindow(Context context) {
        super(context);
        this.context = context;
        // Loads before the wheels are built, since the first fill below reads these lists.
        loadPlaces();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton("取消");
        TextView sure = barButton("确定");
        bar.addView(cancel);
        // A weighted spacer pushes 确定 to the right edge of the bar.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(sure);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        provinceAdapter = new PlaceAdapter();
        cityAdapter = new PlaceAdapter();
        areaAdapter = new PlaceAdapter();
        wvProvince = wheel(wheels, provinceAdapter);
        wvCity = wheel(wheels, cityAdapter);
        wvArea = wheel(wheels, areaAdapter);
        root.addView(wheels);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.citypopwindow_anim_style);

        // The initial fill: all provinces, then the first province's cities and, through
        // showCities, that city level's areas; the wheels must exist before this.
        provinceAdapter.setPlaces(provinces);
        showCities();
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        wvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showAreas();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddressCListener != null) {
                    onAddressCListener.onClick(name(provinceAdapter, wvProvince),
                            name(cityAdapter, wvCity), name(areaAdapter, wvArea));
                }
                dismiss();
            }
        });
    }

    /**
     * Turns the wheels to these names; a name not found (or "") leaves its level at the first
     * entry.
     */
    public void setAddress(String province, String city, String area) {
        // cityAdapter.indexOf searches the cities the city wheel holds at that moment, so a city
        // is found only if that list by then belongs to the chosen province; the same holds for
        // the area.
        wvProvince.setCurrentItem(provinceAdapter.indexOf(province));
        wvCity.setCurrentItem(cityAdapter.indexOf(city));
        wvArea.setCurrentItem(areaAdapter.indexOf(area));
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    private void showCities() {
        // Looks up the current province's code and prepends 全部 to its cities.
        cityAdapter.setPlaces(withAll(cities.get(provinceAdapter.get(wvProvince.getCurrentItem()).code)));
        // Resetting to 0 keeps the wheel's index valid for the new list, which may be shorter.
        wvCity.setCurrentItem(0);
        showAreas();
    }

    private void showAreas() {
        // When the city is 全部, its code "" has no entry in areas, so the area wheel holds 全部
        // alone.
        areaAdapter.setPlaces(withAll(areas.get(cityAdapter.get(wvCity.getCurrentItem()).code)));
        wvArea.setCurrentItem(0);
    }

    /**
     * A fresh list each call, so ALL is never added twice; a place with no children gives just 全部.
     */
    private static List<CityBean> withAll(List<CityBean> list) {
        List<CityBean> all = new ArrayList<>();
        all.add(ALL);
        if (list != null) {
            all.addAll(list);
        }
        return all;
    }

    private static String name(PlaceAdapter adapter, WheelView wheel) {
        CityBean bean = adapter.get(wheel.getCurrentItem());
        // ALL is found by identity, so a loaded place that happens to carry the same label still
        // returns its name.
        return bean == ALL ? "" : bean.city;
    }

    private void loadPlaces() {
        try {
            InputStream in = context.getAssets().open("address.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the asset in 4KB chunks until read returns -1, then decodes the whole as
            // UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Expected shape: an array of provinces with code, name and an optional city array,
            // each city with code, name and an optional area array of code and name entries.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                CityBean p = new CityBean(province.getString("code"), province.getString("name"));
                provinces.add(p);
                codeProvince.put(p.city, p.code);
                // The empty map is made first so children can fill it while building the city
                // list.
                codeCity.put(p.code, new HashMap<String, String>());
                // optJSONArray gives null when there is no city array, and children then returns
                // an empty list.
                JSONArray cityArray = province.optJSONArray("city");
                cities.put(p.code, children(cityArray, codeCity.get(p.code)));
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    String code = city.getString("code");
                    codeArea.put(code, new HashMap<String, String>());
                    areas.put(code, children(city.optJSONArray("area"), codeArea.get(code)));
                }
            }
        } catch (Exception e) {
            // A parse error is logged and whatever was loaded before it is kept.
            LogUtils.e("ChangeAddressPopwindow", e.getMessage(), e);
        }
    }

    /**
     * Fills the list for the wheel and, in the same pass, the name-to-code map it is given.
     */
    private static List<CityBean> children(JSONArray array, Map<String, String> codes) throws Exception {
        List<CityBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            CityBean bean = new CityBean(o.getString("code"), o.getString("name"));
            list.add(bean);
            codes.put(bean.city, bean.code);
        }
        return list;
    }

    private TextView barButton(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        int pad = UIUtil.dip2px(context, 14);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private WheelView wheel(LinearLayout parent, PlaceAdapter adapter) {
        final WheelView wheel = new WheelView(context);
        // Five rows show at once.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        // Tapping a row turns the wheel to it.
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView w, int itemIndex) {
                w.setCurrentItem(itemIndex);
            }
        });
        // Width 0 with weight 1 on each wheel gives three columns of equal width.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** One wheel's places, each row a line of text. */
    private class PlaceAdapter implements WheelViewAdapter {
        private final DataSetObservable observable = new DataSetObservable();
        private List<CityBean> places = new ArrayList<>();

        /**
         * Replaces the list by reference and notifies the registered observers, so the wheel
         * redraws with the new rows.
         */
        void setPlaces(List<CityBean> places) {
            this.places = places;
            observable.notifyChanged();
        }

        CityBean get(int index) {
            return places.get(index);
        }

        /**
         * ALL is skipped, so "" or an unknown name returns 0, which is 全部 on the city and area
         * wheels and the first province on the province wheel.
         */
        int indexOf(String name) {
            for (int i = 0; i < places.size(); i++) {
                if (places.get(i) != ALL && places.get(i).city.equals(name)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getItemsCount() {
            return places.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView tv = row(convertView);
            tv.setText(places.get(index).city);
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Blank rows pad the wheel where there is no place to show.
            TextView tv = row(convertView);
            tv.setText("");
            return tv;
        }

        private TextView row(View convertView) {
            // Reuses convertView when it is a TextView; the styling is set again each time either
            // way.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(Color.BLACK);
            tv.setSingleLine(true);
            int pad = UIUtil.dip2px(context, 8);
            tv.setPadding(0, pad, 0, pad);
            return tv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
