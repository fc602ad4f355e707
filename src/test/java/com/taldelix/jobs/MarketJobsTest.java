/*
 * Robolectric tests drive the market news, price, price-history and herb-detail screens against
 * the backend answered through StandIn. The tall w360dp-h2000dp screen lets lists lay out many
 * rows, so view holders at high positions exist without scrolling. Each test waits on the view
 * tree with StandIn.await, reads texts through the collect-based helpers, and picks pop-up entries
 * from the latest PopupWindow. settle waits for OkHttp's dispatcher to run no calls and then idles
 * the main looper; HomeJobsTest calls it too. login stores uid, token and mobile the way the
 * screens read them.
 */
package com.taldelix.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.mvp.market.ui.FragmentDaily;
import com.taldelix.mvp.market.ui.FragmentMarketCommon;
import com.taldelix.mvp.market.ui.FragmentRecommend;
import com.taldelix.mvp.market.ui.MarketNewsActivity;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.mvp.price.ui.HistoryPriceActivity;
import com.taldelix.mvp.price.ui.PriceActivity;
import com.taldelix.mvp.price.ui.PriceFragment;
import com.taldelix.mvp.price.ui.PriceListActivity;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Market news, prices, price history and the herb detail, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketJobsTest {

    @Test
    public void marketNewsShowsRecommendedAndTabsAndOpensPages() {
        MarketNewsActivity news = Robolectric.buildActivity(MarketNewsActivity.class).setup().get();
        // The fragment is found by class among the activity's fragments, and its root view is
        // searched.
        View recommend = fragment(news, FragmentRecommend.class).getView();
        // More than four titles means the recommended items and the newest others have both
        // loaded.
        StandIn.await(() -> texts(recommend, R.id.tv_title).size() > 4);
        // recommended first, then the newest of the others
        assertEquals(asList("云南文山三七种植面积调查", "中药材流通追溯体系建设推进会召开", "三七产新在即，各大市场观望情绪浓",
                "亳州市场今日快讯：三七、黄芪、枸杞子报价"), texts(recommend, R.id.tv_title).subList(0, 4));
        // The XBanner's first child is its ViewPager; two banners are expected.
        ViewPager banners = (ViewPager) ((XBanner) recommend.findViewById(R.id.xbanner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());

        RecyclerView rows = recommend.findViewById(R.id.recycler);
        // Row 1 opens a market detail page whose URL carries id=11 followed by further parameters.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("market_detail.html?id=11&"));
        assertEquals("产地信息", page.getStringExtra("title"));
        // Tapping the herb name inside row 4 opens the herb's detail screen, not the article.
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_name2).performClick();
        Intent herb = shadowOf(news).getNextStartedActivity();
        assertEquals(MedicineDetailActivity.class.getName(), herb.getComponent().getClassName());
        assertEquals("黄芪", herb.getStringExtra("name"));
        assertEquals("1", herb.getStringExtra("namecode"));

        // the tab pop-up leaves out the first tab: its third entry is the fourth page (品种分析, type 6)
        news.findViewById(R.id.iv_more).performClick();
        PopupWindow pop = popup();
        // Grid position 2 selects ViewPager page 3, because the pop-up lists every tab except the
        // first.
        AdapterView<?> grid = (AdapterView<?>) pop.getContentView().findViewById(R.id.grid_tab);
        grid.performItemClick(null, 2, 0);
        assertEquals(3, ((ViewPager) news.findViewById(R.id.moretab_viewPager)).getCurrentItem());
        // Several FragmentMarketCommon pages exist, so the one whose "type" argument is "6" is
        // picked.
        View analysis = fragment(news, FragmentMarketCommon.class, "6").getView();
        StandIn.await(() -> texts(analysis, R.id.tv_title).size() == 2);
        assertEquals(asList("枸杞子品种分析：宁夏货质优价稳", "根茎类药材近期走势分析"), texts(analysis, R.id.tv_title));
    }

    @Test
    public void dailyNewsFilteredByPickedHerbAndMarket() {
        MarketNewsActivity news = Robolectric.buildActivity(MarketNewsActivity.class).setup().get();
        View daily = fragment(news, FragmentDaily.class).getView();
        View list = daily.findViewById(R.id.recycler);
        // Before any filter the daily list shows four items for the default market.
        StandIn.await(() -> texts(list, R.id.tv_title).size() == 4); // 亳州, every herb

        daily.findViewById(R.id.tv_name).performClick();
        // The herb picker pop-up has a letter list, an optional pinyin list and a name grid;
        // picking a letter loads its names asynchronously.
        View names = popup().getContentView();
        ((AdapterView<?>) names.findViewById(R.id.lv_zimu)).performItemClick(null, 18, 0); // S
        AdapterView<?> herbs = (AdapterView<?>) names.findViewById(R.id.grid_name);
        StandIn.await(() -> herbs.getAdapter() != null && "三七".equals(herbs.getAdapter().getItem(0)));
        herbs.performItemClick(null, 0, 0);
        // Picking a herb narrows the list to the two items that mention it.
        StandIn.await(() -> texts(list, R.id.tv_title).size() == 2);
        assertEquals(asList("亳州市场今日快讯：三七、黄芪、枸杞子报价", "亳州市场三七行情：120头货源偏紧，价格小幅上扬"),
                texts(list, R.id.tv_title));

        daily.findViewById(R.id.tv_market).performClick();
        // Choosing 安国 in the market pop-up renames the market label and reloads with the herb
        // filter still applied.
        popup().getContentView().findViewById(R.id.tv_anguo).performClick();
        assertEquals("安国市场", ((TextView) daily.findViewById(R.id.tv_market)).getText().toString());
        StandIn.await(() -> texts(list, R.id.tv_title).equals(asList("安国市场三七、黄芪到货增多，价格稳中有降")));

        // a keyword nothing matches shows the no-data view
        ((TextView) daily.findViewById(R.id.et_search)).setText("人参");
        daily.findViewById(R.id.iv_search).performClick();
        // Both conditions are needed: no titles left, and the no-data text shown in their place.
        StandIn.await(() -> texts(list, R.id.tv_title).isEmpty() && shows(list, "暂无数据"));
    }

    @Test
    public void pricesOfAMarketAllAndRealtime() {
        PriceActivity prices = Robolectric.buildActivity(PriceActivity.class).setup().get();
        View page = fragment(prices, PriceFragment.class).getView();
        View list = page.findViewById(R.id.recycler_view);
        // The default market has six quotes; their names, prices and places follow the order in
        // which they were sent.
        StandIn.await(() -> texts(list, R.id.tv_name).size() == 6);
        assertEquals(asList("菊花", "白芍", "黄芪", "三七", "三七", "三七"), texts(list, R.id.tv_name));
        assertEquals(asList("82.00", "24.00", "21.00", "258.00", "435.00", "272.00"), texts(list, R.id.tv_price));
        // tv_trend shows the change as a signed decimal.
        assertEquals("-13.00", texts(list, R.id.tv_trend).get(0));
        assertEquals(asList("广西靖西", "云南文山", "云南文山"), texts(list, R.id.tv_place).subList(3, 6));

        // 实时: only what was quoted on the market's newest day
        page.findViewById(R.id.tv_today).performClick();
        StandIn.await(() -> texts(list, R.id.tv_name).equals(asList("黄芪", "三七")));

        page.findViewById(R.id.tv_market).performClick();
        // Changing the market while today-only is set keeps that filter, so one row remains until
        // tv_all lifts it.
        popup().getContentView().findViewById(R.id.tv_anguo).performClick();
        StandIn.await(() -> texts(list, R.id.tv_name).equals(asList("当归")));
        page.findViewById(R.id.tv_all).performClick();
        StandIn.await(() -> texts(list, R.id.tv_name).equals(asList("当归", "黄芪", "三七")));
    }

    @Test
    public void pricesByPickedHerbOrKeyword() {
        PriceActivity prices = Robolectric.buildActivity(PriceActivity.class).setup().get();
        View page = fragment(prices, PriceFragment.class).getView();
        View list = page.findViewById(R.id.recycler_view);
        StandIn.await(() -> texts(list, R.id.tv_name).size() == 6);

        page.findViewById(R.id.tv_name).performClick();
        View names = popup().getContentView();
        ((AdapterView<?>) names.findViewById(R.id.lv_zimu)).performItemClick(null, 9, 0); // J
        AdapterView<?> herbs = (AdapterView<?>) names.findViewById(R.id.grid_name);
        StandIn.await(() -> herbs.getAdapter() != null && "金银花".equals(herbs.getAdapter().getItem(0)));
        ((AdapterView<?>) names.findViewById(R.id.grid_pinyin)).performItemClick(null, 1, 0); // ju
        StandIn.await(() -> "菊花".equals(herbs.getAdapter().getItem(0)));
        herbs.performItemClick(null, 0, 0);
        StandIn.await(() -> texts(list, R.id.tv_name).equals(asList("菊花")));
        // tv_size shows the quote's spec.
        assertEquals(asList("贡菊"), texts(list, R.id.tv_size));

        // a keyword replaces the picked herb; one quoted nowhere here leaves the no-data view
        ((TextView) page.findViewById(R.id.et_search)).setText("三");
        page.findViewById(R.id.iv_search).performClick();
        // A keyword search drops the picked herb, so the name label goes back to "全部品种".
        StandIn.await(() -> texts(list, R.id.tv_name).equals(asList("三七", "三七", "三七")));
        assertEquals("全部品种", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) page.findViewById(R.id.et_search)).setText("枸杞");
        page.findViewById(R.id.iv_search).performClick();
        // A keyword with no quote at this market leaves no rows and shows the no-data text.
        StandIn.await(() -> texts(list, R.id.tv_name).isEmpty() && shows(list, "暂无数据"));
    }

    @Test
    public void priceHistoryChainsToTableChartRiseAndList() {
        // The herb to chart is passed as the "name" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryPriceActivity.class).putExtra("name", "三七");
        HistoryPriceActivity history = Robolectric.buildActivity(HistoryPriceActivity.class, open).setup().get();
        // tv_rose is filled last in the chain of loads, so text there means the table and chart
        // are in.
        StandIn.await(() -> text(history, R.id.tv_rose).length() > 0);
        assertEquals("云南文山", text(history, R.id.tv_place));
        assertEquals("120头", text(history, R.id.tv_attr));
        assertEquals("293.04", text(history, R.id.tv_price)); // mean of the 23 quotes
        assertEquals("2023-01-06", text(history, R.id.tv_start));
        assertEquals("2024-11-08", text(history, R.id.tv_end));
        // The rise is (last - first) / first: (272 - 300) / 300 = -0.0933, shown as -9.33%.
        assertEquals("-9.33%", text(history, R.id.tv_rose)); // 300 -> 272
        View table = history.findViewById(R.id.recycler_price);
        // The table has one row per year, newest first; month cells without a quote are empty, as
        // December 2024 is here.
        assertEquals(asList("2024", "2023"), texts(table, R.id.tv_year));
        assertEquals(asList("280.00", "305.00"), texts(table, R.id.tv_m2));
        assertEquals(asList("", "290.00"), texts(table, R.id.tv_m12));

        // a range picked with the date pickers: the price holding at its start leads
        pickDate(history, R.id.tv_start, 2024, 1, 1);
        assertEquals("2024-01-01", text(history, R.id.tv_start));
        history.findViewById(R.id.tv_sure).performClick();
        // From this start the first price is 290: (272 - 290) / 290 = -0.0621, shown as -6.21%.
        StandIn.await(() -> "-6.21%".equals(text(history, R.id.tv_rose))); // 290 -> 272
        pickDate(history, R.id.tv_start, 2024, 7, 1); // a rise after a fall is drawn in the theme colour again
        history.findViewById(R.id.tv_sure).performClick();
        // (272 - 262) / 262 = 0.0382, shown as 3.82%; a positive rise is coloured colorTheme even
        // right after a negative one.
        StandIn.await(() -> "3.82%".equals(text(history, R.id.tv_rose))); // 262 -> 272
        assertEquals(history.getResources().getColor(R.color.colorTheme),
                ((TextView) history.findViewById(R.id.tv_rose)).getCurrentTextColor());

        history.findViewById(R.id.tv_time).performClick();
        Intent listIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(PriceListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The list screen is built from the intent that history started, so it receives the same
        // herb.
        PriceListActivity list = Robolectric.buildActivity(PriceListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // pages of ten: scrolling to the footer asks for the next one, until none is left
        StandIn.await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 24 && "没有更多数据了".equals(
                    ((TextView) rows.findViewHolderForAdapterPosition(23).itemView).getText().toString());
        });
        rows.scrollToPosition(0);
        // Idling after the scroll binds the top rows before they are read; the newest date comes
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("2024-11-08", "2024-10-15"), texts(rows, R.id.tv_time).subList(0, 2));
        assertEquals("272.00", texts(rows, R.id.tv_price).get(0));
    }

    @Test
    public void priceHistorySearchMarketsAndReversedRange() {
        // Without a name extra the screen loads a default herb.
        HistoryPriceActivity history = Robolectric.buildActivity(HistoryPriceActivity.class).setup().get();
        StandIn.await(() -> text(history, R.id.tv_rose).length() > 0);

        // 安国 quotes 三七 from one origin in one spec
        ViewGroup markets = (ViewGroup) ((ViewGroup) history.findViewById(R.id.market_indicator)).getChildAt(0);
        markets.getChildAt(1).performClick();
        // (268 - 282) / 282 = -0.0496, shown as -4.96%; the mean of 安国's quotes is 269.33.
        StandIn.await(() -> "-4.96%".equals(text(history, R.id.tv_rose))); // 282 -> 268
        assertEquals("269.33", text(history, R.id.tv_price));
        assertEquals(asList("2024"), texts(history.findViewById(R.id.recycler_price), R.id.tv_year));

        // dates picked in the wrong order come back in order
        pickDate(history, R.id.tv_start, 2024, 10, 1);
        pickDate(history, R.id.tv_end, 2024, 2, 1);
        history.findViewById(R.id.tv_sure).performClick();
        StandIn.await(() -> "2024-02-01".equals(text(history, R.id.tv_start)));
        assertEquals("2024-10-01", text(history, R.id.tv_end));
        StandIn.await(() -> "-8.51%".equals(text(history, R.id.tv_rose))); // 282 -> 258

        // a herb nobody quotes, and an empty search
        ((TextView) history.findViewById(R.id.et_search)).setText("人参");
        history.findViewById(R.id.iv_search).performClick();
        // An unknown herb and an empty keyword each give their own toast instead of a reload.
        StandIn.await(() -> "没有该药材的相关信息！".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) history.findViewById(R.id.et_search)).setText("");
        history.findViewById(R.id.iv_search).performClick();
        StandIn.await(() -> "请输入药材名称".equals(ShadowToast.getTextOfLatestToast()));

        // a search keeps the picked market: 安国 quotes 黄芪 from 内蒙古
        ((TextView) history.findViewById(R.id.et_search)).setText("黄芪");
        history.findViewById(R.id.iv_search).performClick();
        // The search keeps the selected market, so the place shown is that market's origin for 黄芪.
        StandIn.await(() -> "黄芪".equals(text(history, R.id.tv_gn)));
        assertEquals("内蒙古", text(history, R.id.tv_place));
    }

    @Test
    public void herbDetailShowsTextChartMarketsAndFollows() throws Exception {
        login("13911120001");
        MedicineDetailActivity detail = herb("三七", "9");
        // The screen is ready when the follow label is "关注" and four market reports are listed.
        StandIn.await(() -> "关注".equals(text(detail, R.id.tv_attention))
                && texts(detail.findViewById(R.id.lv_market), R.id.tv_title).size() == 4);
        assertTrue(text(detail, R.id.tv_description).startsWith("三七为五加科植物"));
        assertEquals(asList("亳州市场今日快讯：三七、黄芪、枸杞子报价", "玉林市场三七60头、金银花购销两旺",
                "安国市场三七、黄芪到货增多，价格稳中有降", "亳州市场三七行情：120头货源偏紧，价格小幅上扬"),
                texts(detail.findViewById(R.id.lv_market), R.id.tv_title));
        assertEquals("玉林市场", texts(detail.findViewById(R.id.lv_market), R.id.tv_market).get(1));

        // Following changes the label. A second screen for the same herb reads the followed state
        // from the server and can unfollow.
        detail.findViewById(R.id.tv_attention).performClick();
        StandIn.await(() -> "取消关注".equals(text(detail, R.id.tv_attention)));
        MedicineDetailActivity again = herb("三七", "9");
        StandIn.await(() -> "取消关注".equals(text(again, R.id.tv_attention)));
        again.findViewById(R.id.tv_attention).performClick();
        StandIn.await(() -> "关注".equals(text(again, R.id.tv_attention)));

        ListView markets = detail.findViewById(R.id.lv_market);
        // The market row is tapped with its own laid-out child view; its page URL ends with the
        // article and market ids.
        markets.performItemClick(markets.getChildAt(1), 1, 1);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("market_detail.html?id=4&market=3"));
        // The chart request must be answered before loadmore_price opens the history page; settle
        // waits for it.
        settle();
        detail.findViewById(R.id.loadmore_price).performClick(); // the chart came: its history opens
        Intent prices = shadowOf(detail).getNextStartedActivity();
        assertEquals(HistoryPriceActivity.class.getName(), prices.getComponent().getClassName());
        assertEquals("三七", prices.getStringExtra("name"));
    }

    @Test
    public void followNeedsLoginAndPhoneAndIsRefusedTwice() throws Exception {
        // An empty uid counts as not signed in, so following sends the user to LoginActivity.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("uid", "");
        MedicineDetailActivity out = herb("艾叶", "8");
        // A herb with no data shows "暂无信息" as its description.
        StandIn.await(() -> "暂无信息".equals(text(out, R.id.tv_description)));
        out.findViewById(R.id.tv_attention).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // no price history for this herb: a notice instead of the history page
        settle();
        // With no price history, loadmore_price shows a dialog and starts no screen.
        out.findViewById(R.id.loadmore_price).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(null, shadowOf(out).getNextStartedActivity());
        notice.dismiss();

        JSONObject user = login("13911120002");
        // Signed in but with an empty mobile, following shows a new dialog instead of following or
        // opening a screen.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("mobile", "");
        MedicineDetailActivity noPhone = herb("黄芪", "1");
        StandIn.await(() -> "关注".equals(text(noPhone, R.id.tv_attention)));
        noPhone.findViewById(R.id.tv_attention).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(noPhone).getNextStartedActivity());

        // two screens of one herb: the second follow is refused and its label stays
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("mobile", user.optString("mobile"));
        MedicineDetailActivity first = herb("黄芪", "1");
        MedicineDetailActivity second = herb("黄芪", "1");
        // Both screens read the herb as not followed before either tap.
        StandIn.await(() -> "关注".equals(text(second, R.id.tv_attention)));
        first.findViewById(R.id.tv_attention).performClick();
        StandIn.await(() -> "取消关注".equals(text(first, R.id.tv_attention)));
        // The second screen still shows "关注" from its own load, so the server's refusal comes back
        // as a toast and its label stays as it was.
        second.findViewById(R.id.tv_attention).performClick();
        StandIn.await(() -> "您已关注该药材".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(second, R.id.tv_attention));
    }

    // ---- helpers ----

    private static MedicineDetailActivity herb(String name, String gid) {
        // The detail screen reads the herb's name and its code under "namecode".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class)
                .putExtra("name", name).putExtra("namecode", gid);
        return Robolectric.buildActivity(MedicineDetailActivity.class, open).setup().get();
    }

    /** Registers and logs in through the stand-in, and keeps the login as the app does. */
    private static JSONObject login(String mobile) throws Exception {
        // The code returned for this number is sent as the captcha at registration.
        String code = StandIn.smsCode(mobile, "1");
        StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", "secret1", "repassword", "secret1",
                "realname", "药商" + mobile.substring(7), "captcha", code, "clientType", "1");
        // Unlike HomeJobsTest's login, clientType is also sent at login, and the stored mobile is
        // the one the server returns.
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "secret1", "clientType", "1")
                .getJSONObject("data");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("uid", user.getString("id"));
        sp.put("token", user.getString("token"));
        sp.put("mobile", user.getString("mobile"));
        return user;
    }

    /** Opens the date picker of a date field, turns its wheels and confirms. */
    static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        // collect walks the dialog pre-order, so the first three NumberPickers are taken as year,
        // month and day, in that order.
        collect(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker, wheels);
        ((NumberPicker) wheels.get(0)).setValue(year);
        ((NumberPicker) wheels.get(1)).setValue(month);
        ((NumberPicker) wheels.get(2)).setValue(day);
        List<View> ok = new ArrayList<>();
        // The first view whose text is exactly "确定" confirms the dialog.
        collect(picker.getWindow().getDecorView(), v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText()), ok);
        ok.get(0).performClick();
    }

    private static PopupWindow popup() {
        // This is the pop-up most recently shown anywhere in the application, so it must be read
        // right after the tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets every call in flight come back and be handled. */
    static void settle() {
        // OkHttpUtils' shared client is the one the screens use, so zero running calls means every
        // request has been answered.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        StandIn.await(() -> calls.runningCallsCount() == 0);
        // Idling then runs the callbacks those answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View root, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares the CharSequence that getText returns without converting it to a
        // String first.
        collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        return !found.isEmpty();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root is left out even when its own id matches, so only views beneath it count; each
        // match must be a TextView or the cast fails.
        collect(root, v -> v.getId() == id && v != root, found);
        List<String> out = new ArrayList<>();
        for (View v : found) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> into) {
        // Pre-order: a group is tested before its children, so matches come in layout order.
        if (match.test(v)) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, into);
            }
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return fragment(a, type, null);
    }

    /** The fragment of this class (and of this "type" argument, when given) that the screen holds. */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type, String arg) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // When arg is given, only a fragment whose "type" argument equals it matches; null
            // matches any fragment of the class.
            if (type.isInstance(f) && (arg == null || arg.equals(f.getArguments().getString("type")))) {
                return type.cast(f);
            }
        }
        // No matching fragment fails the test with the class's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
