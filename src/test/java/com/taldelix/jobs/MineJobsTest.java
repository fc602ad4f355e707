package com.taldelix.jobs;

import static com.taldelix.jobs.SupplyJobsTest.choose;
import static com.taldelix.jobs.SupplyJobsTest.clickText;
import static com.taldelix.jobs.SupplyJobsTest.counts;
import static com.taldelix.jobs.SupplyJobsTest.dialog;
import static com.taldelix.jobs.SupplyJobsTest.find;
import static com.taldelix.jobs.SupplyJobsTest.form;
import static com.taldelix.jobs.SupplyJobsTest.login;
import static com.taldelix.jobs.SupplyJobsTest.picture;
import static com.taldelix.jobs.SupplyJobsTest.publish;
import static com.taldelix.jobs.SupplyJobsTest.text;
import static com.taldelix.jobs.SupplyJobsTest.toast;
import static com.taldelix.jobs.SupplyJobsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.mvp.myorders.DemandMineBean;
import com.taldelix.mvp.myorders.OriginMineBean;
import com.taldelix.mvp.myorders.SupplyMineBean;
import com.taldelix.mvp.myorders.ui.EditDemandActivity;
import com.taldelix.mvp.myorders.ui.EditOriginSupplyActivity;
import com.taldelix.mvp.myorders.ui.EditSupplyActivity;
import com.taldelix.mvp.myorders.ui.OrderDemandActivity;
import com.taldelix.mvp.myorders.ui.OrderOriginActivity;
import com.taldelix.mvp.myorders.ui.OrderSupplyActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G1-G8: my posts (list, edit, delete), followed herbs, my topics and comments, collection and history. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void clicksEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void g1MySuppliesAreListedEditedAndDeletedEverywhere() throws Exception {
        String[] other = login();
        String notMine = publish(Constants.API_SUPPLY_RELEASE, other);
        String[] seller = login();
        String pic = upload(Constants.API_UPLOADPIC, picture("g1.png", Color.GREEN)).getJSONArray("data").getString(0);
        String first = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "30", "imgs", pic, "days", "2");
        String second = publish(Constants.API_SUPPLY_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归",
                "o_type", "3", "o_code", "6211", "o_area", "甘肃省定西市");
        // a buyer collects the first post and visits it
        String[] buyer = login();
        StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first, "uid", buyer[0], "token", buyer[1]);
        StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1], "id", first, "ct", "1");
        as(seller);

        OrderSupplyActivity list = Robolectric.buildActivity(OrderSupplyActivity.class).setup().get();
        StandIn.await(() -> rows(list).size() == 2);
        List<SupplyMineBean> mine = rows(list);
        assertEquals(second, mine.get(0).id);
        assertEquals("黄芪 统货 30.00 30天 正常 " + pic, mine.get(1).gn + " " + mine.get(1).an + " " + mine.get(1).price
                + " " + mine.get(1).days + " " + mine.get(1).status + " " + mine.get(1).img);
        assertTrue(mine.stream().noneMatch(b -> b.id.equals(notMine)));

        tap(recycler(list), 1, R.id.tv_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(first, edit.getStringExtra("id"));
        EditSupplyActivity form = Robolectric.buildActivity(EditSupplyActivity.class, edit).setup().get();
        StandIn.await(() -> "黄芪".equals(text(form, R.id.tv_name)));
        assertEquals("统货", text(form, R.id.tv_size));
        assertEquals("30.00", text(form, R.id.et_price));
        assertEquals("安徽省亳州市", text(form, R.id.tv_supply));
        ((EditText) form.findViewById(R.id.et_price)).setText("45");
        ((EditText) form.findViewById(R.id.et_contact)).setText("孙经理");
        choose(form, R.id.tv_zhiliang, "精品");
        ((RadioButton) form.findViewById(R.id.radio_num)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_num)).setText("300");
        choose(form, R.id.tv_unit, "公斤");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView photos = (GridView) form.findViewById(R.id.grid_photo);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1); // "+" after the stored picture
        clickText(dialog(), "从相册选");
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("g1b.png", Color.BLUE))));
        StandIn.await(() -> ((GridView) form.findViewById(R.id.grid_photo)).getAdapter().getCount() == 3);
        form.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));
        clickText(dialog(), "确定");
        assertTrue(form.isFinishing());

        // the edit shows in the list and the detail; what the form did not touch is kept
        OrderSupplyActivity again = Robolectric.buildActivity(OrderSupplyActivity.class).setup().get();
        StandIn.await(() -> rows(again).size() == 2 && ((SupplyMineBean) rows(again).get(1)).price.equals("45.00"));
        JSONObject shown = StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first).getJSONObject("data");
        assertEquals("黄芪 统货 45.00 300 公斤 精品 孙经理 安徽省亳州市 2", shown.getString("gn") + " " + shown.getString("an")
                + " " + shown.getString("price") + " " + shown.getString("num") + " " + shown.getString("unit") + " "
                + shown.getString("standard") + " " + shown.getString("contacts") + " " + shown.getString("s_area")
                + " " + shown.getJSONArray("img").length());
        assertEquals(pic, shown.getJSONArray("img").getString(0));

        tap(recycler(again), 1, R.id.tv_delete);
        clickText(dialog(), "确定");
        StandIn.await(() -> rows(again).size() == 1);
        assertEquals(second, ((SupplyMineBean) rows(again).get(0)).id);
        assertEquals("0", StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first).getString("code"));
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(counts(buyer)));
        tap(recycler(again), 0, 0);
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(SpotSupplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second, detail.getStringExtra("id"));
    }

    @Test
    public void g2MyOriginsAreListedEditedAndDeleted() throws Exception {
        String[] farmer = login();
        String older = publish(Constants.API_ORIGIN_RELEASE, farmer, "gid", "4", "gn", "枸杞子", "an", "280粒", "price", "50");
        String id = publish(Constants.API_ORIGIN_RELEASE, farmer, "price", "20", "o_type", "3", "o_code", "15",
                "o_area", "内蒙古自治区");
        OrderOriginActivity list = Robolectric.buildActivity(OrderOriginActivity.class).setup().get();
        StandIn.await(() -> rows(list).size() == 2);
        OriginMineBean row = (OriginMineBean) rows(list).get(0);
        assertEquals(id + " 黄芪 统货 20.00 内蒙古自治区", row.id + " " + row.gn + " " + row.an + " " + row.price + " " + row.o_area);

        tap(recycler(list), 0, R.id.tv_edit);
        EditOriginSupplyActivity form = Robolectric.buildActivity(EditOriginSupplyActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.await(() -> "20.00".equals(text(form, R.id.et_price)));
        assertEquals("内蒙古自治区", text(form, R.id.tv_place));
        ((EditText) form.findViewById(R.id.et_phone)).setText("0471-5555555");
        ((EditText) form.findViewById(R.id.et_maxprice)).setText("26");
        ((RadioButton) form.findViewById(R.id.radio_jinkou)).setChecked(true);
        form.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));

        OrderOriginActivity again = Robolectric.buildActivity(OrderOriginActivity.class).setup().get();
        StandIn.await(() -> rows(again).size() == 2 && ((OriginMineBean) rows(again).get(0)).price.equals("20.00-26.00"));
        assertEquals("进口", ((OriginMineBean) rows(again).get(0)).o_area);
        assertEquals("进口 统货 0471-5555555", detail(Constants.API_ORIGIN_SUPPLY_DETAIL, "id", id, "o_area", "an", "tel"));

        tap(recycler(again), 0, R.id.tv_delete);
        clickText(dialog(), "确定");
        StandIn.await(() -> rows(again).size() == 1);
        assertEquals(older, ((OriginMineBean) rows(again).get(0)).id);
        assertEquals("0", StandIn.post(Constants.API_ORIGIN_SUPPLY_DETAIL, "id", id).getString("code"));
    }

    @Test
    public void g3MyDemandsAreListedEditedAndDeleted() throws Exception {
        String[] buyer = login();
        String id = publish(Constants.API_DEMAND_RELEASE, buyer, "num", "2", "unit", "吨", "price", "28",
                "o_type", "3", "o_code", "62", "o_area", "甘肃省", "details", "要求无硫");
        OrderDemandActivity list = Robolectric.buildActivity(OrderDemandActivity.class).setup().get();
        StandIn.await(() -> rows(list).size() == 1);
        DemandMineBean row = (DemandMineBean) rows(list).get(0);
        assertEquals("黄芪 统货 2 吨 28.00 正常", row.gn + " " + row.an + " " + row.num + " " + row.unit + " "
                + row.price + " " + row.status);

        tap(recycler(list), 0, R.id.tv_edit);
        EditDemandActivity form = Robolectric.buildActivity(EditDemandActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.await(() -> "要求无硫".equals(text(form, R.id.et_detail)));
        assertEquals("甘肃省", text(form, R.id.tv_place));
        assertEquals("安徽省亳州市", text(form, R.id.tv_store));
        ((RadioButton) form.findViewById(R.id.radio_dahuo)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio_mianyi)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio_buxian)).setChecked(true); // any store place
        ((EditText) form.findViewById(R.id.et_detail)).setText("要求无硫，含水量低");
        form.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));
        clickText(dialog(), "确定");
        assertTrue(form.isFinishing());

        OrderDemandActivity again = Robolectric.buildActivity(OrderDemandActivity.class).setup().get();
        StandIn.await(() -> rows(again).size() == 1 && ((DemandMineBean) rows(again).get(0)).price.equals("面议"));
        assertEquals("大货", ((DemandMineBean) rows(again).get(0)).num);
        assertEquals("不限 甘肃省 要求无硫，含水量低", detail(Constants.API_DEMAND_DETAIL, "did", id, "s_area", "o_area", "details"));

        tap(recycler(again), 0, R.id.tv_delete);
        clickText(dialog(), "确定");
        StandIn.await(() -> rows(again).isEmpty() && text(again, "暂无数据"));
    }

    // ---- helpers ----

    /** Logs in as a user made earlier (login() keeps the newest). */
    static void as(String[] user) {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", user[2]);
        sp.put("uid", user[0]);
        sp.put("token", user[1]);
    }

    /** Fields of a post's public detail, joined by spaces. */
    static String detail(String url, String key, String id, String... fields) throws Exception {
        JSONObject d = StandIn.post(url, key, id).getJSONObject("data");
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(sb.length() == 0 ? "" : " ").append(d.getString(f));
        }
        return sb.toString();
    }

    static RecyclerView recycler(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity a) {
        return ((BaseQuickAdapter<T, ?>) recycler(a).getAdapter()).getData();
    }

    /** A tap on a row's child view (0: the row itself), as OnItemClickListener watches the list's touches. */
    static void tap(RecyclerView list, int position, int child) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = child == 0 ? row : row.findViewById(child);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
