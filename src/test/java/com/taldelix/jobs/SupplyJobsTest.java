package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.PicUploadActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.mvp.demand.ui.FilterActivity;
import com.taldelix.mvp.demand.ui.FilterQuolityActivity;
import com.taldelix.mvp.demand.ui.NameFilterActivity;
import com.taldelix.mvp.demand.ui.PlaceChooseActivity;
import com.taldelix.mvp.supply.SpotSupplyBean;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1-E5: supply lists, filters, details, publishing supply and origin posts, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupplyJobsTest {

    private static int users;

    /** A new account, logged in as the app does; {uid, token, mobile}. */
    static String[] login() throws Exception {
        String mobile = String.format("1377740%04d", ++users);
        String sms = StandIn.smsCode(mobile, "1");
        StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", "herb123", "repassword", "herb123",
                "realname", "药商" + users, "captcha", sms, "clientType", "1");
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "herb123").getJSONObject("data");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", mobile);
        sp.put("uid", user.getString("id"));
        sp.put("token", user.getString("token"));
        return new String[]{user.getString("id"), user.getString("token"), mobile};
    }

    static void logout() {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", "");
        sp.put("uid", "");
        sp.put("token", "");
    }

    /** Publishes as user (from login()) to url: the form's pairs over a 黄芪 统货 post; the new id. */
    static String publish(String url, String[] user, String... form) throws Exception {
        List<String> all = new ArrayList<>();
        String[] base = {"clientType", "1", "uid", user[0], "token", user[1], "cid", "1", "cn", "根茎类",
                "gid", "1", "gn", "黄芪", "aid", "1", "an", "统货", "num", "", "unit", "", "price", "", "mprice", "",
                "pjid", "0", "zlid", "0", "days", "0", "o_type", "1", "o_code", "", "o_area", "",
                "s_code", "3416", "s_area", "安徽省亳州市", "contacts", "王经理", "mobile", user[2], "qq", "",
                "details", "", "imgs", "", "catalogue", "0"};
        for (int i = 0; i < base.length; i += 2) {
            String v = base[i + 1];
            for (int j = 0; j < form.length; j += 2) {
                if (form[j].equals(base[i])) {
                    v = form[j + 1];
                }
            }
            all.add(base[i]);
            all.add(v);
        }
        JSONObject answer = StandIn.post(url, all.toArray(new String[0]));
        assertEquals(answer.toString(), "1", answer.getString("code"));
        return answer.getJSONObject("data").getString("id");
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recycler_view);
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /** Clicks and waits for the list's next answer (each answer brings new rows). */
    static void reload(Activity activity, View clicked) {
        reloadBy(activity, clicked::performClick);
    }

    static void reloadBy(Activity activity, Runnable action) {
        List<Object> before = rows(activity);
        Object first = before.isEmpty() ? null : before.get(0);
        int size = before.size();
        action.run();
        StandIn.await(() -> {
            List<Object> now = rows(activity);
            return now.size() != size || (!now.isEmpty() && now.get(0) != first);
        });
    }

    /** The pull-down gesture's end: the layout's listener (the support widget keeps it private). */
    static void pull(SwipeRefreshLayout swipe) {
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row of an AdapterView that shows text. */
    static void pick(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Starts the screen that from last asked for, as the user would see it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the screen `to` set as its result back to `from`, which started it. */
    static void back(Activity from, Activity to) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Uploads a small picture through the app's OkHttpUtils as the publish screens do; the answer. */
    static JSONObject upload(String url, File picture) throws Exception {
        Map<String, File> files = new HashMap<>();
        files.put(picture.getName(), picture);
        AtomicReference<String> body = new AtomicReference<>();
        OkHttpUtils.post().url(url).addParams("clientType", "1").files("pic[]", files).build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        body.set(response.toString());
                    }
                });
        StandIn.await(() -> body.get() != null);
        return new JSONObject(body.get());
    }

    /** A real PNG in the app's files. */
    static File picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The "mine" page's counts for the logged-in user: {follows, collections, browse history}. */
    static int[] counts(String[] user) throws Exception {
        JSONObject d = StandIn.post(Constants.API_USER, "uid", user[0], "token", user[1]).getJSONObject("data");
        return new int[]{d.getInt("fcount"), d.getInt("ccount"), d.getInt("bcount")};
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean noData(Activity activity) {
        return rows(activity).isEmpty() && activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 0
                && text(activity, "暂无数据");
    }

    static boolean text(Activity activity, String s) {
        return find(activity.getWindow().getDecorView(), s);
    }

    private static boolean find(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void e1SupplyListSearchesSortsAndPages() throws Exception {
        String[] seller = login();
        String cheap = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "18", "an", "切片");
        String dear = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "32", "mprice", "36");
        publish(Constants.API_SUPPLY_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归");
        logout();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "供应信息").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());

        ((EditText) list.findViewById(R.id.et_search)).setText("黄芪");
        reload(list, list.findViewById(R.id.iv_search));
        List<SpotSupplyBean> found = rows(list);
        for (SpotSupplyBean b : found) {
            assertEquals("黄芪", b.gn);
        }
        assertTrue(found.stream().anyMatch(b -> b.id.equals(cheap) && b.price.equals("18.00")));
        assertTrue(found.stream().anyMatch(b -> b.id.equals(dear) && b.price.equals("32.00-36.00")));

        reload(list, list.findViewById(R.id.tv_price)); // price up, 面议 last
        assertPrices(rows(list), 1);
        reload(list, list.findViewById(R.id.tv_price)); // price down
        assertPrices(rows(list), -1);
        reload(list, list.findViewById(R.id.tv_new));
        assertEquals(dear, ((SpotSupplyBean) rows(list).get(0)).id);

        ((EditText) list.findViewById(R.id.et_search)).setText("不存在的药材");
        reload(list, list.findViewById(R.id.iv_search));
        StandIn.await(() -> noData(list));

        for (int i = 0; i < 11; i++) {
            publish(Constants.API_SUPPLY_RELEASE, seller, "price", String.valueOf(20 + i));
        }
        ((EditText) list.findViewById(R.id.et_search)).setText("黄芪");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_container);
        reloadBy(list, () -> pull(swipe));
        assertEquals(10, rows(list).size());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.await(() -> rows(list).size() > 10);
        assertEquals(rows(list).size(), rows(list).stream().map(b -> ((SpotSupplyBean) b).id).distinct().count());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.await(() -> text(list, "没有更多数据了"));
    }

    /** Priced rows in order (1 up, -1 down), 面议 after them. */
    static void assertPrices(List<SpotSupplyBean> rows, int dir) {
        double last = dir > 0 ? 0 : Double.MAX_VALUE;
        boolean negotiable = false;
        for (SpotSupplyBean b : rows) {
            if (b.price.equals("面议")) {
                negotiable = true;
                continue;
            }
            assertTrue("面议 before a price", !negotiable);
            double p = Double.parseDouble(b.price.split("-")[0]);
            assertTrue(rows.toString(), dir > 0 ? p >= last : p <= last);
            last = p;
        }
    }

    @Test
    public void e2FilterPicksComeBackToTheListAndNarrowIt() throws Exception {
        String[] seller = login();
        String match = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "25", "o_type", "3", "o_code", "341602",
                "o_area", "安徽省亳州市谯城区", "s_code", "62", "s_area", "甘肃省", "zlid", "1", "pjid", "2");
        String other = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "25", "o_type", "3", "o_code", "341602",
                "o_area", "安徽省亳州市谯城区", "s_code", "62", "s_area", "甘肃省", "zlid", "0", "pjid", "2");
        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "供应信息").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());

        list.findViewById(R.id.tv_search).performClick();
        FilterActivity filter = next(list, FilterActivity.class);

        filter.findViewById(R.id.tv_name).performClick();
        NameFilterActivity names = next(filter, NameFilterActivity.class);
        GridView pinyin = (GridView) names.findViewById(R.id.grid_pinyin);
        GridView herbs = (GridView) names.findViewById(R.id.grid_name);
        StandIn.await(() -> herbs.getAdapter() != null && herbs.getAdapter().getCount() > 0);
        pick((ListView) names.findViewById(R.id.lv_zimu), "H");
        StandIn.await(() -> pinyin.getAdapter().getItem(0).equals("huang"));
        StandIn.await(() -> herbs.getAdapter().getItem(0).equals("黄芪"));
        pick(herbs, "黄芪");
        back(filter, names);
        assertEquals("黄芪", ((TextView) filter.findViewById(R.id.tv_name)).getText().toString());

        filter.findViewById(R.id.tv_place).performClick();
        PlaceChooseActivity place = next(filter, PlaceChooseActivity.class);
        pick((ListView) place.findViewById(R.id.lv_place), "安徽省");
        back(filter, place);
        filter.findViewById(R.id.tv_store).performClick();
        PlaceChooseActivity store = next(filter, PlaceChooseActivity.class);
        pick((ListView) store.findViewById(R.id.lv_place), "甘肃省");
        back(filter, store);
        filter.findViewById(R.id.tv_quolity).performClick();
        FilterQuolityActivity quality = next(filter, FilterQuolityActivity.class);
        ListView qualities = (ListView) quality.findViewById(R.id.lv_quolity);
        StandIn.await(() -> qualities.getAdapter() != null);
        pick(qualities, "选货");
        back(filter, quality);
        filter.findViewById(R.id.tv_piao3).performClick(); // 专票
        filter.findViewById(R.id.tv_baojia).performClick(); // priced
        assertEquals("安徽省", ((TextView) filter.findViewById(R.id.tv_place)).getText().toString());
        assertEquals("甘肃省", ((TextView) filter.findViewById(R.id.tv_store)).getText().toString());
        assertEquals("选货", ((TextView) filter.findViewById(R.id.tv_quolity)).getText().toString());

        filter.findViewById(R.id.tv_sure).performClick();
        reloadBy(list, () -> back(list, filter));
        List<SpotSupplyBean> found = rows(list);
        assertTrue(found.stream().anyMatch(b -> b.id.equals(match)));
        for (SpotSupplyBean b : found) {
            assertTrue(b.id + " " + b.standard, !b.id.equals(other) && b.gn.equals("黄芪") && b.standard.equals("选货")
                    && b.o_area.startsWith("安徽省") && b.s_area.startsWith("甘肃省") && !b.price.equals("面议"));
        }
    }

    @Test
    public void e3SupplyDetailShowsThePostCollectsTakesFeedbackAndIsRecorded() throws Exception {
        String[] seller = login();
        String pic = upload(Constants.API_UPLOADPIC, picture("sample.png", Color.GREEN)).getJSONArray("data").getString(0);
        String id = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "42", "num", "500", "unit", "公斤",
                "details", "无硫熏，含水量低", "catalogue", "1", "imgs", pic);
        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpotSupplyDetailActivity.class).putExtra("id", id);
        SpotSupplyDetailActivity detail = Robolectric.buildActivity(SpotSupplyDetailActivity.class, open).setup().get();
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("黄芪", text(detail, R.id.tv_name));
        assertEquals("500公斤", text(detail, R.id.tv_num));
        assertEquals("42.00", text(detail, R.id.tv_price));
        assertEquals("提供", text(detail, R.id.tv_yang));
        assertEquals("无硫熏，含水量低", text(detail, R.id.tv_detail));
        assertTrue(text(detail, R.id.tv_mobile).contains("****"));
        detail.findViewById(R.id.tv_call).performClick(); // a masked number asks for a login first
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        XBanner banner = (XBanner) detail.findViewById(R.id.xbanner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        PicUploadActivity large = Robolectric.buildActivity(PicUploadActivity.class, big).setup().get();
        assertEquals("1", text(large, R.id.tv_total));
        assertEquals(Constants.IMG_IP + pic, big.getStringArrayListExtra("pic").get(0));

        String[] buyer = login();
        SpotSupplyDetailActivity seen = Robolectric.buildActivity(SpotSupplyDetailActivity.class, open).setup().get();
        StandIn.await(() -> seen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(seller[2], text(seen, R.id.tv_mobile));
        assertEquals(1, counts(buyer)[2]);

        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> "收藏成功".equals(toast()));
        StandIn.await(() -> collected(seen));
        assertEquals(1, counts(buyer)[1]);
        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> "已取消收藏".equals(toast()));
        StandIn.await(() -> !collected(seen));
        assertEquals(0, counts(buyer)[1]);
        assertEquals("the same post is one record", 1, counts(buyer)[2]);

        seen.findViewById(R.id.ll_feedback).performClick();
        Dialog feedback = dialog();
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择信息是否有效", toast());
        ((RadioButton) feedback.findViewById(R.id.radio_no)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_reason)).setText("已经卖完了");
        feedback.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "感谢您的反馈".equals(toast()));
        assertTrue(!feedback.isShowing());
        seen.findViewById(R.id.ll_feedback).performClick();
        dialog().findViewById(R.id.radio_yes).performClick();
        dialog().findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "您已反馈过该信息".equals(toast()));

        seen.findViewById(R.id.tv_call).performClick();
        assertEquals(seller[2], ((TextView) dialog().findViewById(R.id.tv_tel)).getText().toString());
        dialog().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(seen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + seller[2], dial.getDataString());

        seen.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share).performClick();
        assertTrue(find(dialog().getWindow().getDecorView(), "分享到"));
    }

    @Test
    public void e3OriginDetailShowsItsPostAndCollectsAsOrigin() throws Exception {
        String[] seller = login();
        String id = publish(Constants.API_ORIGIN_RELEASE, seller, "gid", "4", "gn", "枸杞子", "an", "280粒",
                "num", "2", "unit", "吨", "price", "", "o_type", "3", "o_code", "64", "o_area", "宁夏回族自治区");
        String[] buyer = login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OriginSupplyDetailActivity.class).putExtra("id", id);
        OriginSupplyDetailActivity detail = Robolectric.buildActivity(OriginSupplyDetailActivity.class, open).setup().get();
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("枸杞子", text(detail, R.id.tv_name));
        assertEquals("2吨", text(detail, R.id.tv_num));
        assertEquals("面议", text(detail, R.id.tv_price));
        assertEquals("宁夏回族自治区", text(detail, R.id.tv_place));
        assertEquals(View.GONE, detail.findViewById(R.id.xbanner).getVisibility());
        detail.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> collected(detail));
        assertEquals(1, counts(buyer)[1]);
        assertEquals(1, counts(buyer)[2]);

        // refusals the detail rests on: a post that is gone, a second collect, a wrong type
        JSONObject gone = StandIn.post(Constants.API_ORIGIN_SUPPLY_DETAIL, "id", "99999", "token", buyer[1]);
        assertEquals("0", gone.getString("code"));
        assertEquals("0", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "3").getString("code"));
        assertEquals("0", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "1").getString("code"));
        assertEquals("103", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", "stale",
                "id", id, "ct", "3").getString("code"));
    }

    static boolean collected(Activity detail) {
        Drawable d = ((ImageView) detail.findViewById(R.id.iv_collection)).getDrawable();
        return shadowOf(d).getCreatedFromResId() == R.drawable.setup_sollection_click;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
