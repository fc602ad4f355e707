/*
 * Robolectric tests that drive the supply list, its filter screens, the supply and origin detail
 * screens and the two publish forms, with a fresh account per test made through StandIn calls. The
 * tests rely on the app reading its logged-in user from SharedPreferencesUtils. login() writes
 * uid, token and mobile there and logout() blanks them, so the order of these calls decides
 * whether a screen built afterwards sees a guest or a user. Screen hops pair next() and back().
 * next() peeks at the pending started-for-result request without consuming it, and back() later
 * consumes that same request and delivers the child's result. reload() and reloadBy() wait for the
 * adapter's data to change after an action. The static users counter is shared by every test in
 * the JVM.
 */
package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.PicActivity;
import com.taldelix.activity.PicUploadActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.mvp.company.CompanyManageActivity;
import com.taldelix.mvp.demand.ui.FilterActivity;
import com.taldelix.mvp.demand.ui.FilterQuolityActivity;
import com.taldelix.mvp.demand.ui.NameFilterActivity;
import com.taldelix.mvp.demand.ui.PlaceChooseActivity;
import com.taldelix.mvp.medicine.ui.MedicineChooseActivity;
import com.taldelix.mvp.supply.SpotSupplyBean;
import com.taldelix.mvp.supply.ui.ChooseActivity;
import com.taldelix.mvp.supply.ui.ChooseAttrActivity;
import com.taldelix.mvp.supply.ui.FragmentHomeSupply;
import com.taldelix.mvp.supply.ui.OriginReleaseActivity;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SellReleaseActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;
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

/** Supply lists, filters, details, publishing supply and origin posts, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupplyJobsTest {

    /** Numbers in a row from the clock, so a new test JVM or sandbox never meets its own earlier ones. */
    private static int users = (int) (System.currentTimeMillis() % 10000000);

    /** A new account, logged in as the app does; {uid, token, mobile}. */
    static String[] login() throws Exception {
        // Increments before formatting and keeps seven digits, so users 41 becomes 42 and the
        // number "13670000042"; past 9999999 the suffix wraps to 0000000.
        String mobile = String.format("1367%07d", ++users % 10000000);
        // Registration needs the SMS captcha that StandIn issues for this mobile.
        String sms = StandIn.smsCode(mobile, "1");
        StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", "herb123", "repassword", "herb123",
                "realname", "药商", "captcha", sms, "clientType", "1");
        // The login answer's data object carries the id and token that every authenticated form
        // below sends as uid and token.
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "herb123").getJSONObject("data");
        // Same keys and values the tests later compare against, e.g. the sell form's phone field
        // must equal the mobile stored here.
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", mobile);
        sp.put("uid", user.getString("id"));
        sp.put("token", user.getString("token"));
        return new String[]{user.getString("id"), user.getString("token"), mobile};
    }

    /**
     * Blanks the three keys instead of removing them; screens built afterwards act as a guest,
     * e.g. the detail masks the seller's mobile and asks for a login on call or collect.
     */
    static void logout() {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", "");
        sp.put("uid", "");
        sp.put("token", "");
    }

    /** Publishes as user (from login()) to url: the form's pairs over a 黄芪 统货 post; the new id. */
    static String publish(String url, String[] user, String... form) throws Exception {
        // Posts the complete form, i.e. the defaults with the caller's pairs applied, not the bare
        // pairs.
        JSONObject answer = StandIn.post(url, form(user, form));
        // Code "1" is success here; the whole answer becomes the failure message so a refusal's
        // msg is visible.
        assertEquals(answer.toString(), "1", answer.getString("code"));
        return answer.getJSONObject("data").getString("id");
    }

    /** The publish form of a 黄芪 统货 post by user, with the given pairs instead. */
    static String[] form(String[] user, String... form) {
        // Keeps base's key order and replaces each default with the value of a matching key in
        // form; a key given twice takes the later value, and keys absent from base are dropped.
        // form must be key-value pairs: an odd length fails on form[j + 1] once its last key
        // matches.
        List<String> all = new ArrayList<>();
        // The defaults are a valid post; price and mprice left empty are shown as 面议 elsewhere in
        // these tests, and s_code/s_area give a stock place.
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
        return all.toArray(new String[0]);
    }

    /**
     * The element type is whatever the caller assigns; the list returned is the adapter's own data
     * list, not a copy.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /** Clicks and waits for the list's next answer (each answer brings new rows). */
    static void reload(Activity activity, View clicked) {
        reloadBy(activity, clicked::performClick);
    }

    /**
     * Size and first row are read out before the action because the list object from rows() may be
     * the one the adapter later changes.
     */
    static void reloadBy(Activity activity, Runnable action) {
        List<Object> before = rows(activity);
        Object first = before.isEmpty() ? null : before.get(0);
        int size = before.size();
        action.run();
        // Done when the row count differs or the first row is a different object (identity, not
        // equals); if the answer leaves both unchanged, this waits on.
        StandIn.await(() -> {
            List<Object> now = rows(activity);
            return now.size() != size || (!now.isEmpty() && now.get(0) != first);
        });
    }

    /** The pull-down gesture's end: the layout's listener (the support widget keeps it private). */
    static void pull(SwipeRefreshLayout swipe) {
        // Calls the private listener field directly, as the end of a pull would; a missing field
        // becomes an AssertionError rather than a checked exception.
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
        // Each row view is built fresh with getView(i, null, list) and searched by substring, so
        // the first row containing text wins (e.g. "H" picks the first row whose text contains H).
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text)) {
                // Passes the row's position and adapter id so the screen's item listener sees the
                // same arguments as a real tap.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Starts the screen that from last asked for, as the user would see it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks, so the request stays queued for back() to consume; the class check fails fast if
        // the click opened another screen.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the child with the very intent the parent sent, through create, start and resume,
        // so it reads the same extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the screen `to` set as its result back to `from`, which started it. */
    static void back(Activity from, Activity to) {
        // Consumes the request that next() only peeked, so calls must go next then back, once per
        // child screen.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Uploads a small picture through the app's OkHttpUtils as the publish screens do; the answer. */
    static JSONObject upload(String url, File picture) throws Exception {
        // One file keyed by its own name, sent under the "pic[]" field with clientType like the
        // publish screens.
        Map<String, File> files = new HashMap<>();
        files.put(picture.getName(), picture);
        AtomicReference<String> body = new AtomicReference<>();
        OkHttpUtils.post().url(url).addParams("clientType", "1").files("pic[]", files).build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The callback only stores the body; the thread below waits for it before
                        // parsing.
                        body.set(response.toString());
                    }
                });
        StandIn.await(() -> body.get() != null);
        return new JSONObject(body.get());
    }

    /** A real PNG in the app's files. */
    static File picture(String name, int color) throws Exception {
        // Writing under the same name replaces an earlier file of that name.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 40 by 30 bitmap filled with one color, compressed as PNG at quality 100.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The "mine" page's counts for the logged-in user: {follows, collections, browse history}. */
    static int[] counts(String[] user) throws Exception {
        // The index order of the result is follows 0, collections 1, browse history 2, as the
        // tests read counts(user)[1] and [2].
        JSONObject d = StandIn.post(Constants.API_USER, "uid", user[0], "token", user[1]).getJSONObject("data");
        return new int[]{d.getInt("fcount"), d.getInt("ccount"), d.getInt("bcount")};
    }

    /**
     * The latest dialog shown anywhere in this test, or null if none has been shown; a closed
     * dialog can still be returned.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Empty data alone is not enough: the recycler must also have a child view (the empty view)
     * and the window must show 暂无数据; the null check comes before the cast.
     */
    static boolean noData(Activity activity) {
        return rows(activity).isEmpty() && activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 0
                && text(activity, "暂无数据");
    }

    static boolean text(Activity activity, String s) {
        return find(activity.getWindow().getDecorView(), s);
    }

    /**
     * Depth-first search of the view tree; any TextView subclass, EditText and Button included,
     * matches when its text contains s.
     */
    static boolean find(View v, String s) {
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
    public void supplyListSearchesSortsAndPages() throws Exception {
        // Three posts from one seller: two 黄芪 (one single price, one range) and one 当归 that the
        // search must leave out.
        String[] seller = login();
        String cheap = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "18", "an", "切片");
        String dear = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "32", "mprice", "36");
        publish(Constants.API_SUPPLY_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归");
        // The list is then read as a guest.
        logout();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "供应信息").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        // The first page has to arrive before typing, or the search reload could be mistaken for
        // the initial load.
        StandIn.await(() -> !rows(list).isEmpty());

        ((EditText) list.findViewById(R.id.et_search)).setText("黄芪");
        reload(list, list.findViewById(R.id.iv_search));
        List<SpotSupplyBean> found = rows(list);
        for (SpotSupplyBean b : found) {
            assertEquals("黄芪", b.gn);
        }
        // A single price is shown with two decimals: 18 becomes "18.00", while price 32 with
        // mprice 36 becomes "32.00-36.00".
        assertTrue(found.stream().anyMatch(b -> b.id.equals(cheap) && b.price.equals("18.00")));
        assertTrue(found.stream().anyMatch(b -> b.id.equals(dear) && b.price.equals("32.00-36.00")));

        // The same header clicked twice toggles ascending then descending.
        reload(list, list.findViewById(R.id.tv_price)); // price up, 面议 last
        assertPrices(rows(list), 1);
        reload(list, list.findViewById(R.id.tv_price)); // price down
        assertPrices(rows(list), -1);
        reload(list, list.findViewById(R.id.tv_new));
        // Among 黄芪 posts dear was published after cheap, so newest-first puts it at the top.
        assertEquals(dear, ((SpotSupplyBean) rows(list).get(0)).id);

        ((EditText) list.findViewById(R.id.et_search)).setText("不存在的药材");
        reload(list, list.findViewById(R.id.iv_search));
        StandIn.await(() -> noData(list));

        // Eleven more 黄芪 posts make at least 13 matches, more than one page.
        for (int i = 0; i < 11; i++) {
            publish(Constants.API_SUPPLY_RELEASE, seller, "price", String.valueOf(20 + i));
        }
        ((EditText) list.findViewById(R.id.et_search)).setText("黄芪");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        // The search text is typed without clicking search; the pull reload uses it, and reloadBy
        // sees the change from the empty no-data list.
        reloadBy(list, () -> pull(swipe));
        // A page holds ten rows.
        assertEquals(10, rows(list).size());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Scrolling to the last row asks for the next page; the distinct check then proves pages
        // do not repeat a post.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.await(() -> rows(list).size() > 10);
        assertEquals(rows(list).size(), rows(list).stream().map(b -> ((SpotSupplyBean) b).id).distinct().count());
        // Scrolling again repeats until the list reports its end with 没有更多数据了.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.await(() -> text(list, "没有更多数据了"));

        // the supply tab of the main screen lists the same posts; a row opens its detail
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // layout_market switches to the tab whose fragment is FragmentHomeSupply.
        main.findViewById(R.id.layout_market).performClick();
        RecyclerView supplies = (RecyclerView) tab(main, FragmentHomeSupply.class).findViewById(R.id.recycler_view);
        // Waits for rows and for position 0 to be laid out, since clicking needs its view holder.
        StandIn.await(() -> supplies.getAdapter().getItemCount() > 1 && supplies.findViewHolderForAdapterPosition(0) != null);
        supplies.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SpotSupplyDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view of the main screen's tab fragment of that type. */
    static View tab(MainActivity main, Class<?> type) {
        // Returns the view of the first fragment of the type; a fragment whose view is not created
        // yet gives null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Priced rows in order (1 up, -1 down), 面议 after them. */
    static void assertPrices(List<SpotSupplyBean> rows, int dir) {
        // Starts below any price for ascending and above any for descending, so the first priced
        // row always passes.
        double last = dir > 0 ? 0 : Double.MAX_VALUE;
        boolean negotiable = false;
        for (SpotSupplyBean b : rows) {
            // Once a 面议 row is seen, any later priced row fails the check below.
            if (b.price.equals("面议")) {
                negotiable = true;
                continue;
            }
            assertTrue("面议 before a price", !negotiable);
            // A range is compared by its lower bound: "32.00-36.00" counts as 32.0.
            double p = Double.parseDouble(b.price.split("-")[0]);
            assertTrue(rows.toString(), dir > 0 ? p >= last : p <= last);
            last = p;
        }
    }

    @Test
    public void filterPicksComeBackToTheListAndNarrowIt() throws Exception {
        String[] seller = login();
        // match and other differ only in zlid, so only the quality pick can tell them apart.
        String match = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "25", "o_type", "3", "o_code", "341602",
                "o_area", "安徽省亳州市谯城区", "s_code", "62", "s_area", "甘肃省", "zlid", "1", "pjid", "2");
        String other = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "25", "o_type", "3", "o_code", "341602",
                "o_area", "安徽省亳州市谯城区", "s_code", "62", "s_area", "甘肃省", "zlid", "0", "pjid", "2");
        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "供应信息").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());

        // tv_search opens the filter screen; its picks come back to the list as the result.
        list.findViewById(R.id.tv_search).performClick();
        FilterActivity filter = next(list, FilterActivity.class);

        filter.findViewById(R.id.tv_name).performClick();
        NameFilterActivity names = next(filter, NameFilterActivity.class);
        GridView pinyin = names.findViewById(R.id.grid_pinyin);
        GridView herbs = names.findViewById(R.id.grid_name);
        // The herb grid's first answer has to load before letters are tried.
        StandIn.await(() -> herbs.getAdapter() != null && herbs.getAdapter().getCount() > 0);
        // Picking the letter H reloads both grids; the waits below check the first syllable and
        // the first herb under it.
        pick((ListView) names.findViewById(R.id.lv_zimu), "H");
        StandIn.await(() -> pinyin.getAdapter().getItem(0).equals("huang"));
        StandIn.await(() -> herbs.getAdapter().getItem(0).equals("黄芪"));
        pick(herbs, "黄芪");
        // The name screen's result fills the filter's name field, checked next.
        back(filter, names);
        assertEquals("黄芪", ((TextView) filter.findViewById(R.id.tv_name)).getText().toString());

        filter.findViewById(R.id.tv_place).performClick();
        PlaceChooseActivity place = next(filter, PlaceChooseActivity.class);
        pick((ListView) place.findViewById(R.id.lv_place), "安徽省");
        back(filter, place);
        filter.findViewById(R.id.tv_store).performClick();
        // Stock place reuses PlaceChooseActivity, so a fresh next() and back() pair is needed for
        // the second request.
        PlaceChooseActivity store = next(filter, PlaceChooseActivity.class);
        pick((ListView) store.findViewById(R.id.lv_place), "甘肃省");
        back(filter, store);
        filter.findViewById(R.id.tv_quolity).performClick();
        FilterQuolityActivity quality = next(filter, FilterQuolityActivity.class);
        ListView qualities = quality.findViewById(R.id.lv_quolity);
        StandIn.await(() -> qualities.getAdapter() != null);
        pick(qualities, "选货");
        back(filter, quality);
        filter.findViewById(R.id.tv_piao3).performClick(); // 专票
        filter.findViewById(R.id.tv_baojia).performClick(); // priced
        assertEquals("安徽省", ((TextView) filter.findViewById(R.id.tv_place)).getText().toString());
        assertEquals("甘肃省", ((TextView) filter.findViewById(R.id.tv_store)).getText().toString());
        assertEquals("选货", ((TextView) filter.findViewById(R.id.tv_quolity)).getText().toString());

        // tv_sure only sets the filter's result; the list reloads once back() hands it over, hence
        // back inside reloadBy.
        filter.findViewById(R.id.tv_sure).performClick();
        reloadBy(list, () -> back(list, filter));
        List<SpotSupplyBean> found = rows(list);
        assertTrue(found.stream().anyMatch(b -> b.id.equals(match)));
        for (SpotSupplyBean b : found) {
            // Every row has to satisfy every pick at once, and other must be absent.
            assertTrue(b.id + " " + b.standard, !b.id.equals(other) && b.gn.equals("黄芪") && b.standard.equals("选货")
                    && b.o_area.startsWith("安徽省") && b.s_area.startsWith("甘肃省") && !b.price.equals("面议"));
        }
    }

    @Test
    public void supplyDetailShowsThePostCollectsTakesFeedbackAndIsRecorded() throws Exception {
        String[] seller = login();
        // The upload answers a data array of stored paths; the first path is what the post's imgs
        // field takes.
        String pic = upload(Constants.API_UPLOADPIC, picture("sample.png", Color.GREEN)).getJSONArray("data").getString(0);
        String id = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "42", "num", "500", "unit", "公斤",
                "details", "无硫熏，含水量低", "catalogue", "1", "imgs", pic);
        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpotSupplyDetailActivity.class).putExtra("id", id);
        SpotSupplyDetailActivity detail = Robolectric.buildActivity(SpotSupplyDetailActivity.class, open).setup().get();
        // The scroll view is shown only after the detail answer has filled it.
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("黄芪", text(detail, R.id.tv_name));
        assertEquals("500公斤", text(detail, R.id.tv_num));
        assertEquals("42.00", text(detail, R.id.tv_price));
        assertEquals("提供", text(detail, R.id.tv_yang));
        assertEquals("无硫熏，含水量低", text(detail, R.id.tv_detail));
        assertTrue(text(detail, R.id.tv_mobile).contains("****"));
        detail.findViewById(R.id.tv_call).performClick(); // a masked number asks for a login first
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Collecting as a guest also goes to the login screen instead of calling the API.
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        XBanner banner = detail.findViewById(R.id.xbanner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        PicUploadActivity large = Robolectric.buildActivity(PicUploadActivity.class, big).setup().get();
        // The viewer receives the full URL, IMG_IP joined to the stored path, and counts one
        // picture.
        assertEquals("1", text(large, R.id.tv_total));
        assertEquals(Constants.IMG_IP + pic, big.getStringArrayListExtra("pic").get(0));

        // A second account; building the detail again as this user records one browse.
        String[] buyer = login();
        SpotSupplyDetailActivity seen = Robolectric.buildActivity(SpotSupplyDetailActivity.class, open).setup().get();
        StandIn.await(() -> seen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // A logged-in viewer sees the seller's mobile unmasked.
        assertEquals(seller[2], text(seen, R.id.tv_mobile));
        assertEquals(1, counts(buyer)[2]);

        // Collect toggles: the first click adds (count 1), the second removes (count 0); the
        // browse count stays 1 because the same post is counted once.
        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> "收藏成功".equals(toast()));
        StandIn.await(() -> collected(seen));
        assertEquals(1, counts(buyer)[1]);
        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> "已取消收藏".equals(toast()));
        StandIn.await(() -> !collected(seen));
        assertEquals(0, counts(buyer)[1]);
        assertEquals("the same post is one record", 1, counts(buyer)[2]);

        // Submitting without a choice is refused by a toast before any request; a choice with a
        // reason is accepted and closes the dialog.
        seen.findViewById(R.id.ll_feedback).performClick();
        Dialog feedback = dialog();
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择信息是否有效", toast());
        ((RadioButton) feedback.findViewById(R.id.radio_no)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_reason)).setText("已经卖完了");
        feedback.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "感谢您的反馈".equals(toast()));
        assertTrue(!feedback.isShowing());
        // A second feedback on the same post is refused by the server, shown as 您已反馈过该信息.
        seen.findViewById(R.id.ll_feedback).performClick();
        dialog().findViewById(R.id.radio_yes).performClick();
        dialog().findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "您已反馈过该信息".equals(toast()));

        // The call dialog shows the full number, and its call button starts ACTION_DIAL with a
        // "tel:" URI, not a direct call.
        seen.findViewById(R.id.tv_call).performClick();
        assertEquals(seller[2], ((TextView) dialog().findViewById(R.id.tv_tel)).getText().toString());
        dialog().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(seen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + seller[2], dial.getDataString());

        // The share entry lives in the popup that the menu icon opens.
        seen.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share).performClick();
        assertTrue(find(dialog().getWindow().getDecorView(), "分享到"));
    }

    @Test
    public void originDetailShowsItsPostAndCollectsAsOrigin() throws Exception {
        String[] seller = login();
        // An empty price makes the detail show 面议, and no imgs hides the banner.
        String id = publish(Constants.API_ORIGIN_RELEASE, seller, "gid", "4", "gn", "枸杞子", "an", "280粒",
                "num", "2", "unit", "吨", "price", "", "o_type", "3", "o_code", "64", "o_area", "宁夏回族自治区");
        // Logging in again replaces the seller in preferences without an explicit logout.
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
        // An unknown id is answered with code "0".
        assertEquals("0", gone.getString("code"));
        // The post is already collected above, so collecting it again is refused.
        assertEquals("0", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "3").getString("code"));
        assertEquals("0", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "4").getString("code")); // ct 1 would pass when a supply post holds the same id
        // A stale token is refused with code "103", the same code the publish rules use.
        assertEquals("103", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", "stale",
                "id", id, "ct", "3").getString("code"));
    }

    @Test
    public void publishSupplyFromTheFormShowsInTheList() throws Exception {
        String[] seller = login();
        // The storage permission is granted before the form is built, so picking pictures meets no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SellReleaseActivity sell = Robolectric.buildActivity(SellReleaseActivity.class).setup().get();
        assertEquals(seller[2], text(sell, R.id.et_tel));
        sell.findViewById(R.id.btn_release).performClick();
        // An empty form stops at its first check, the herb name, before any request.
        assertEquals("请选择品名", toast());

        chooseHerbAndSpec(sell, "H", "huang", "黄芪", "切片");
        choose(sell, R.id.tv_piaoju, "普票");
        choose(sell, R.id.tv_zhiliang, "精品");
        choose(sell, R.id.tv_youxiaoqi, "30天");
        ((RadioButton) sell.findViewById(R.id.radio_num)).setChecked(true);
        ((EditText) sell.findViewById(R.id.et_num)).setText("800");
        choose(sell, R.id.tv_unit, "公斤");
        ((RadioButton) sell.findViewById(R.id.radio_section)).setChecked(true);
        ((EditText) sell.findViewById(R.id.et_price)).setText("30");
        ((EditText) sell.findViewById(R.id.et_maxprice)).setText("35");
        ((EditText) sell.findViewById(R.id.et_contact)).setText("李老板");
        sell.findViewById(R.id.btn_release).performClick();
        // Everything but the stock place is filled, so this is the next refusal.
        assertEquals("请选择库存地", toast());
        sell.findViewById(R.id.tv_supply).performClick();
        // The address popup opens at 安徽省亳州市; confirming takes that default.
        confirmPlace();
        assertEquals("安徽省亳州市", text(sell, R.id.tv_supply));
        ((RadioButton) sell.findViewById(R.id.radio_sheng)).setChecked(true); // 指定产地 opens the place picker
        confirmPlace();
        assertEquals("安徽省亳州市", text(sell, R.id.tv_place));

        // two pictures from the album, one dropped again in the viewer
        GridView photos = sell.findViewById(R.id.grid_photo);
        // With no pictures the only cell, position 0, is the "+" that offers camera or album.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0); // the "+" cell
        clickText(dialog(), "从相册选");
        Intent album = shadowOf(sell).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Intent picked = new Intent();
        picked.setClipData(new ClipData("pics", new String[]{"image/png"},
                new ClipData.Item(Uri.fromFile(picture("a.png", Color.RED)))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture("b.png", Color.BLUE))));
        // The album result carries two ClipData items, so one pick adds two pictures.
        shadowOf(sell).receiveResult(album, Activity.RESULT_OK, picked);
        // Three cells are two pictures plus the trailing "+"; the grid is looked up again after
        // its data change.
        StandIn.await(() -> ((GridView) sell.findViewById(R.id.grid_photo)).getAdapter().getCount() == 3);
        photos = sell.findViewById(R.id.grid_photo);
        // Position 0 is now the first picture, so the tap opens the viewer on both pictures.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        PicActivity viewer = next(sell, PicActivity.class);
        assertEquals("2", text(viewer, R.id.tv_total));
        viewer.findViewById(R.id.iv_delete).performClick();
        back(sell, viewer);
        // One picture and the "+" are left.
        assertEquals(2, ((GridView) sell.findViewById(R.id.grid_photo)).getAdapter().getCount());
        // a long press on the "+" cell after the picture offers nothing to delete
        photos = sell.findViewById(R.id.grid_photo);
        Dialog before = dialog();
        // Position 1 is now the "+" cell; a long press there must not show a new dialog, so the
        // latest dialog stays the same object.
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getAdapter().getView(1, null, photos), 1, 1);
        assertSame(before, dialog());

        sell.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "发布成功"));
        clickText(dialog(), "确定");
        // Confirming the success dialog finishes the form.
        assertTrue(sell.isFinishing());

        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "供应信息").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());
        reload(list, list.findViewById(R.id.tv_new));
        SpotSupplyBean mine = (SpotSupplyBean) rows(list).get(0);
        // The stored post carries the form's picks: the range becomes "30.00-35.00" and 精品 appears
        // as standard.
        assertEquals("黄芪 切片 30.00-35.00 精品 安徽省亳州市", mine.gn + " " + mine.an + " " + mine.price + " "
                + mine.standard + " " + mine.s_area);
        assertTrue(mine.img.startsWith("/Uploads/supply/"));
        // The detail is asked by sid, and its img array holds the one picture left after the
        // delete.
        JSONObject shown = StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", mine.id).getJSONObject("data");
        assertEquals("800 公斤 普票 30天 李老板 1", shown.getString("num") + " " + shown.getString("unit") + " "
                + shown.getString("ticket") + " " + shown.getString("days") + " " + shown.getString("contacts")
                + " " + shown.getJSONArray("img").length());
    }

    @Test
    public void publishRulesOfTheStandIn() throws Exception {
        String[] seller = login();
        String url = Constants.API_SUPPLY_RELEASE;
        // Each request differs from the valid default form by one key, so each message names that
        // key's rule; 30 over 20 is refused, while 30 under 40 is accepted below.
        assertEquals("最高价不能低于最低价", StandIn.post(url, form(seller, "price", "30", "mprice", "20")).getString("msg"));
        assertEquals("请输入正确的价格", StandIn.post(url, form(seller, "price", "三十")).getString("msg"));
        // A malformed mobile is refused with code "20" rather than a message check.
        assertEquals("20", StandIn.post(url, form(seller, "mobile", "1234")).getString("code"));
        assertEquals("请选择规格", StandIn.post(url, form(seller, "an", "")).getString("msg"));
        assertEquals("请选择库存地", StandIn.post(url, form(seller, "s_area", "")).getString("msg"));
        assertEquals("103", StandIn.post(url, form(seller, "token", "stale")).getString("code"));
        // An unknown gid counts as no herb chosen.
        assertEquals("请选择品名", StandIn.post(url, form(seller, "gid", "99")).getString("msg"));
        assertEquals("1", StandIn.post(url, form(seller, "price", "30", "mprice", "40")).getString("code"));
        String origin = Constants.API_ORIGIN_RELEASE; // origin posts, published and edited, keep the same rules
        assertEquals("20", StandIn.post(origin, form(seller, "mobile", "139000")).getString("code"));
        assertEquals("最高价不能低于最低价", StandIn.post(origin, form(seller, "price", "30", "mprice", "20")).getString("msg"));
        assertEquals("请输入联系人", StandIn.post(origin, form(seller, "contacts", "")).getString("msg"));
        String id = publish(origin, seller);
        // Editing an origin post keeps the same mobile rule; the form comes from
        // MineJobsTest.edit.
        assertEquals("20", StandIn.post(Constants.API_EDIT_ORIGIN, MineJobsTest.edit(seller, id, "mobile", "139000")).getString("code"));
        // An upload with no file is refused with code "0".
        assertEquals("0", StandIn.post(Constants.API_UPLOADPIC, "clientType", "1").getString("code"));
    }

    @Test
    public void publishOriginFromTheFormShowsInTheOriginList() throws Exception {
        // The grower account shows the origin entries in the company centre; the release screen is
        // opened with the intent that entry builds.
        CompanyJobsTest.logIn(CompanyJobsTest.GROWER);
        CompanyManageActivity centre = CompanyJobsTest.centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_origin).getVisibility());
        OriginReleaseActivity origin = Robolectric.buildActivity(OriginReleaseActivity.class,
                CompanyJobsTest.entry(centre, R.id.ll_origin_release)).setup().get();
        chooseHerbAndSpec(origin, "S", "san", "三七", "60头");
        ((EditText) origin.findViewById(R.id.et_contact)).setText("赵场长");
        ((EditText) origin.findViewById(R.id.et_phone)).setText("0558-5123456");
        origin.findViewById(R.id.btn_release).performClick();
        // Herb, spec, contact and phone are filled, so the stock place is the next refusal.
        assertEquals("请选择库存地", toast());
        origin.findViewById(R.id.tv_supply).performClick();
        confirmPlace();
        origin.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "发布成功"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupplyListActivity.class)
                .putExtra("title", "产地直销").putExtra("name", "");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class, open).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());
        ((EditText) list.findViewById(R.id.et_search)).setText("三七");
        reload(list, list.findViewById(R.id.iv_search));
        reload(list, list.findViewById(R.id.tv_new));
        SpotSupplyBean mine = (SpotSupplyBean) rows(list).get(0);
        // No price gives 面议 and no origin pick gives 较广.
        assertEquals("三七 60头 面议 较广", mine.gn + " " + mine.an + " " + mine.price + " " + mine.o_area);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OriginSupplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row click opens the origin detail with the post's id as the "id" extra.
        assertEquals(mine.id, detail.getStringExtra("id"));
    }

    @Test
    public void listFilterRulesOfTheStandIn() throws Exception {
        String[] u = login();
        String url = Constants.API_SPOT_SUPPLY_LIST;
        // wide has o_type 1 and o_code 34; anhui has o_type 3 with o_code 3416, so the place
        // filter below sees them differently.
        String wide = publish(Constants.API_SUPPLY_RELEASE, u, "gid", "8", "gn", "艾叶", "o_type", "1", "o_code", "34");
        String anhui = publish(Constants.API_SUPPLY_RELEASE, u, "gid", "8", "gn", "艾叶", "o_type", "3",
                "o_code", "3416", "o_area", "安徽省亳州市", "zlid", "2", "pjid", "3");
        assertEquals("[" + anhui + "]", ids(url, "gn", "艾叶", "o_code", "34")); // 较广 keeps no place
        assertEquals("[" + anhui + ", " + wide + "]", ids(url, "gn", "艾叶", "sid", "0", "sort", "1")); // 全部
        assertEquals("[" + anhui + "]", ids(url, "gn", "艾叶", "sid", "3", "tid", "4")); // 精品, 收据 (rows from 1)
        // No post matches tid 9 or p_type 1, so both answer no data.
        assertEquals("[]", ids(url, "gn", "艾叶", "tid", "9"));
        assertEquals("[]", ids(url, "gn", "艾叶", "p_type", "1"));

        // A demand with s_code 0 and an empty place matches a stock filter on any code, while the
        // default 3416 post does not match 62.
        String open = publish(Constants.API_DEMAND_RELEASE, u, "gid", "8", "gn", "艾叶", "s_code", "0", "s_area", "");
        publish(Constants.API_DEMAND_RELEASE, u, "gid", "8", "gn", "艾叶");
        assertEquals("[" + open + "]", ids(Constants.API_DEMAND_LIST, "gn", "艾叶", "s_code", "62")); // 不限 matches any
    }

    /** The ids a list answers for the form; [] when it answers no data. */
    static String ids(String url, String... form) throws Exception {
        // Reads data only when it is an array; a no-data answer gives an empty list.
        JSONObject answer = StandIn.post(url, form);
        List<String> ids = new ArrayList<>();
        for (int i = 0; answer.optJSONArray("data") != null && i < answer.getJSONArray("data").length(); i++) {
            ids.add(answer.getJSONArray("data").getJSONObject(i).getString("id"));
        }
        // Code "0" must come with no rows and "1" with rows; the answer text is the failure
        // message.
        assertEquals(answer.toString(), ids.isEmpty() ? "0" : "1", answer.getString("code"));
        return ids.toString();
    }

    /** Herb through MedicineChooseActivity (letter, pinyin, herb), spec through ChooseAttrActivity. */
    static void chooseHerbAndSpec(Activity form, String letter, String pinyin, String herb, String spec) {
        form.findViewById(R.id.tv_name).performClick();
        MedicineChooseActivity herbs = next(form, MedicineChooseActivity.class);
        GridView syllables = herbs.findViewById(R.id.grid_pinyin);
        GridView names = herbs.findViewById(R.id.grid_name);
        // The grid's first adapter is kept so the wait below can tell when the letter pick
        // replaced it.
        StandIn.await(() -> names.getAdapter() != null);
        Object shown = names.getAdapter();
        pick((ListView) herbs.findViewById(R.id.lv_zimu), letter);
        StandIn.await(() -> names.getAdapter() != shown); // the letter's first pinyin, as a user sees it
        pick(syllables, pinyin);
        // The herb has to be one of the syllable's rows before it can be picked.
        StandIn.await(() -> names.getAdapter() != null && rowOf(names, herb) >= 0);
        pick(names, herb);
        // The picker's result fills tv_name; then the spec picker opens from tv_size and fills it
        // the same way.
        back(form, herbs);
        assertEquals(herb, text(form, R.id.tv_name));
        form.findViewById(R.id.tv_size).performClick();
        ChooseAttrActivity specs = next(form, ChooseAttrActivity.class);
        ListView rows = specs.findViewById(R.id.lv_show);
        StandIn.await(() -> rows.getAdapter() != null);
        pick(rows, spec);
        back(form, specs);
        assertEquals(spec, text(form, R.id.tv_size));
    }

    /** One option of a ChooseActivity opened by the view clicked; the picker. */
    static ChooseActivity choose(Activity form, int view, String option) {
        form.findViewById(view).performClick();
        // ChooseActivity shows its options for the view that opened it; the list is visible only
        // once they load.
        ChooseActivity choose = next(form, ChooseActivity.class);
        ListView rows = choose.findViewById(R.id.lv_show);
        StandIn.await(() -> rows.getVisibility() == View.VISIBLE);
        pick(rows, option);
        back(form, choose);
        // The form's clicked view shows the picked option, checked before returning the picker.
        assertEquals(option, text(form, view));
        return choose;
    }

    /** 确定 on the address picker as it opened (安徽省亳州市). */
    static void confirmPlace() {
        // The latest popup must be the address picker and still showing, or the confirm would go
        // to another popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ChangeAddressPopwindow && popup.isShowing());
        assertTrue(find(popup.getContentView(), "确定"));
        // Exact text match, so only the button reading 确定 is clicked.
        click(popup.getContentView(), "确定");
    }

    /**
     * Same substring match as pick(); -1 when no row matches.
     */
    static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    static void clickText(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Unlike find(), the text must be equal; if a match's performClick returns false, the search
     * goes on to later matches.
     */
    private static boolean click(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean collected(Activity detail) {
        // The collect state is read from the icon's resource: setup_sollection_click means
        // collected.
        Drawable d = ((ImageView) detail.findViewById(R.id.iv_collection)).getDrawable();
        return shadowOf(d).getCreatedFromResId() == R.drawable.setup_sollection_click;
    }

    /**
     * The view must be a TextView; its text is returned as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
