/*
 * Robolectric tests drive the home fragment inside MainActivity, the search screen, the two
 * category pickers, the web page with its share sheet and the message lists, each against the
 * backend that StandIn answers. The helpers login and publishOrigin call StandIn.post directly and
 * store uid, token and mobile in SharedPreferencesUtils, so a screen built after them starts as a
 * signed-in user. Loads are asynchronous, so each test waits on the view tree, or on ShadowLog
 * entries under a tag, with StandIn.await before asserting. started takes the next started intent
 * from the activity's queue, so every click that opens a screen must be checked in the order it
 * happened.
 */
package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.ColumnActivity;
import com.taldelix.activity.ColumnChildActivity;
import com.taldelix.activity.ColumnListActivity;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.SearchActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.mvp.business.ui.HomeBusinessActivity;
import com.taldelix.mvp.demand.ui.DemandListActivity;
import com.taldelix.mvp.home.RecommendBean;
import com.taldelix.mvp.home.ui.FragmentHomePage;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.setting.MidicineMessageBean;
import com.taldelix.mvp.setting.SystemMessageActivity;
import com.taldelix.mvp.setting.SystemMessageBean;
import com.taldelix.mvp.setting.ui.MedicineMessageActivity;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SellReleaseActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.share.onekeyshare.themes.classic.land.PlatformPageAdapterLand;
import com.taldelix.share.onekeyshare.themes.classic.port.PlatformPageAdapterPort;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Home page, search, categories, web page, messages, share sheet. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    // ---- home page ----

    @Test
    public void homeShowsBannersNoticesAndPostsAndOpensTheirScreens() throws Exception {
        // The post is published before MainActivity is built, so the recommendation list loaded
        // during setup already holds it; price "32" is what later shows as "32.00公斤".
        String post = publishOrigin(login(), "32");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homePage(main);
        // The XBanner's first child is used as its ViewPager, and the adapter of that pager is
        // what holds the banner pages.
        final ViewPager banners = (ViewPager) ((XBanner) home.findViewById(R.id.xbanner)).getChildAt(0);
        final ViewGroup notices = home.findViewById(R.id.marquee_layout);
        final ListView recommend = home.findViewById(R.id.lv_recommend);
        // Banners, notices and recommendations arrive separately, so the wait covers all three
        // before any of them is checked.
        StandIn.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3
                && notices.getChildCount() == 3 && recommend.getAdapter() != null);
        // With a signed-in user the news icon is built from nav_news_have; the test below, with no
        // login, expects nav_news.
        assertEquals(R.drawable.nav_news_have, shadowOf(((ImageView) home.findViewById(R.id.iv_news)).getDrawable()).getCreatedFromResId());

        // the banner with a link opens its page; one without does nothing
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        // A null intent means the tap on banner 0 started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((View) banners.getAdapter().instantiateItem(banners, 2)).performClick();
        // started consumes this intent, so the next check sees only screens started after it.
        Intent page = started(main, HtmlActivity.class);
        assertEquals(Constants.IMG_IP + "/webApp/html/guide.html", page.getStringExtra("url"));
        assertEquals("新用户入门指南", page.getStringExtra("title"));

        // a notice with a target shows "more" and opens it
        assertEquals(View.GONE, notices.getChildAt(0).findViewById(R.id.tv_more).getVisibility());
        // Notice 0 has its "more" view hidden, and tapping it starts nothing.
        notices.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, notices.getChildAt(2).findViewById(R.id.tv_more).getVisibility());
        notices.getChildAt(2).performClick();
        started(main, HomeBusinessActivity.class);

        // the new origin post is among the recommendations and opens its detail
        int row = -1;
        for (int i = 0; i < recommend.getAdapter().getCount(); i++) {
            RecommendBean bean = (RecommendBean) recommend.getAdapter().getItem(i);
            if (bean.id.equals(post) && bean.type.equals("产地")) {
                row = i;
            }
        }
        // The row view is built fresh from the adapter instead of being read from the list, so it
        // exists whether or not the list has laid it out.
        View rowView = recommend.getAdapter().getView(row, null, recommend);
        assertEquals("黄芪", text(rowView, R.id.tv_name));
        assertEquals("32.00公斤", text(rowView, R.id.tv_price));
        // The position is also passed as the item id.
        recommend.performItemClick(rowView, row, row);
        Intent detail = started(main, OriginSupplyDetailActivity.class);
        assertEquals(post, detail.getStringExtra("id"));

        // the buy / sell toggle switches the menu grid, whose cells open their screens
        GridView menu = home.findViewById(R.id.grid_menu);
        // The grid starts in buy mode with 4 cells; tapping tv_sell swaps in the 3-cell sell menu.
        assertEquals(4, menu.getAdapter().getCount());
        home.findViewById(R.id.tv_sell).performClick();
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("采购信息", text(menu.getAdapter().getView(0, null, menu), R.id.tv_content));
        // In sell mode cell 0 opens DemandListActivity and cell 1 opens SellReleaseActivity; after
        // switching back to buy mode, cell 0 opens SupplyListActivity.
        menu.performItemClick(null, 0, 0);
        started(main, DemandListActivity.class);
        menu.performItemClick(null, 1, 1);
        started(main, SellReleaseActivity.class);
        home.findViewById(R.id.tv_buy).performClick();
        menu.performItemClick(null, 0, 0);
        assertEquals("供应信息", started(main, SupplyListActivity.class).getStringExtra("title"));

        // Search and messages are reachable from the home header as well; messages opens directly
        // here because a user with a phone is signed in.
        home.findViewById(R.id.iv_search).performClick();
        started(main, SearchActivity.class);
        home.findViewById(R.id.ll_message).performClick();
        started(main, MessageListActivity.class);
    }

    @Test
    public void homeEntriesAskForLoginThenForABoundPhone() {
        // No login has run in this test, so the message entry and menu cell 2 send the user to
        // LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = homePage(main);
        // Waiting for at least one notice shows that the home data has loaded before the icon is
        // checked.
        StandIn.await(() -> ((ViewGroup) home.findViewById(R.id.marquee_layout)).getChildCount() > 0);
        assertEquals(R.drawable.nav_news, shadowOf(((ImageView) home.findViewById(R.id.iv_news)).getDrawable()).getCreatedFromResId());
        GridView menu = home.findViewById(R.id.grid_menu);
        home.findViewById(R.id.ll_message).performClick();
        started(main, LoginActivity.class);
        // Position 2 is a buy-mode cell here, because tv_sell has not been tapped yet.
        menu.performItemClick(null, 2, 2);
        started(main, LoginActivity.class);

        // signed in through WeChat without a phone: bind one first
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(main);
        // A uid together with an empty mobile counts as signed in without a phone, so the same
        // entries open BindTelActivity instead.
        sp.put("uid", "1");
        sp.put("mobile", "");
        home.findViewById(R.id.ll_message).performClick();
        started(main, BindTelActivity.class);
        // The sell toggle runs first, so position 2 here is the third cell of the 3-cell sell
        // menu.
        home.findViewById(R.id.tv_sell).performClick();
        menu.performItemClick(null, 2, 2);
        started(main, BindTelActivity.class);
    }

    // ---- search ----

    @Test
    public void searchFindsHerbsKeepsHistoryAndOpensTheDetail() {
        // The hot-tag layout flowlayout2 fills asynchronously with 4 tags.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final TagFlowLayout hot = search.findViewById(R.id.flowlayout2);
        StandIn.await(() -> hot.getChildCount() == 4);
        // Tapping hot tag 1 copies its text into the keyword field, and that starts a search.
        hot.getChildAt(1).performClick();
        EditText keyword = search.findViewById(R.id.et_content);
        assertEquals("枸杞子", keyword.getText().toString());
        final ListView results = search.findViewById(R.id.lv_show);
        StandIn.await(() -> results.getVisibility() == View.VISIBLE);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("枸杞子(枸杞)", text(row, R.id.tv_name));
        assertEquals("果实种子类", text(row, R.id.tv_sorts));

        // typing searches, and so does the button: both answers come, and show one row
        final int answers = ShadowLog.getLogsForTag("Search").size();
        keyword.setText("hq"); // the initials of huang qi
        // The button repeats the search that the text change already started.
        search.findViewById(R.id.tv_search).performClick();
        StandIn.await(() -> ShadowLog.getLogsForTag("Search").size() == answers + 2);
        // Both answers for "hq" contain exactly one row.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent detail = started(search, MedicineDetailActivity.class);
        assertEquals("黄芪", detail.getStringExtra("name"));
        // MedicineDetailActivity gets the herb code under the lower-case key "namecode".
        assertEquals("1", detail.getStringExtra("namecode"));

        // the history outlives the screen, newest first, and is cleared
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout history = again.findViewById(R.id.flowlayout);
        // Only two entries are kept from this run, with 黄芪 ahead of hq.
        assertEquals(2, history.getChildCount());
        assertEquals("黄芪", text(history.getChildAt(0), R.id.tv));
        assertEquals("hq", text(history.getChildAt(1), R.id.tv));
        // Clearing empties the tag layout and hides the whole history block rl_his.
        again.findViewById(R.id.iv_clear).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.rl_his).getVisibility());
    }

    @Test
    public void searchShowsNoneRefusesAnEmptyKeywordAndHandsAPickBack() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View none = search.findViewById(R.id.tv_none);
        EditText keyword = search.findViewById(R.id.et_content);
        keyword.setText("人参");
        // A keyword with no match shows tv_none and hides the result list.
        StandIn.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.lv_show).getVisibility());
        keyword.setText("");
        // An empty keyword shows ll_nosearch and adds nothing to the history.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_nosearch).getVisibility());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount());

        // opened to pick (a "release" extra): the row goes back to the caller
        SearchActivity pick = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("release", "yes")).setup().get();
        ((EditText) pick.findViewById(R.id.et_content)).setText("金银");
        // With the "release" extra, a tapped row is returned to the caller instead of opening a
        // detail screen.
        final ListView results = pick.findViewById(R.id.lv_show);
        StandIn.await(() -> results.getVisibility() == View.VISIBLE);
        results.performItemClick(null, 0, 0);
        // The picker finishes with RESULT_OK and puts name, nameCode, sorts and sortsCode in the
        // result intent; the keys use a capital C, unlike the "namecode" extra sent to the detail
        // screen.
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent back = shadowOf(pick).getResultIntent();
        assertEquals("金银花", back.getStringExtra("name"));
        assertEquals("6", back.getStringExtra("nameCode"));
        assertEquals("花叶类", back.getStringExtra("sorts"));
        assertEquals("3", back.getStringExtra("sortsCode"));
    }

    // ---- categories ----

    @Test
    public void categoryThenHerbPickComesBackToTheCaller() {
        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class).setup().get();
        final ListView categories = column.findViewById(R.id.lv_column);
        StandIn.await(() -> categories.getAdapter() != null);
        // There are three categories; index 1 is 果实种子类, whose id "2" goes out as cate_id.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("果实种子类", text(categories.getAdapter().getView(1, null, categories), R.id.tv_name));
        categories.performItemClick(null, 1, 1);
        // The child screen is started for a result, so the request is read from the for-result
        // queue.
        Intent toChild = shadowOf(column).getNextStartedActivityForResult().intent;
        assertEquals("2", toChild.getStringExtra("cate_id"));

        // The child screen is built from the same intent, so it receives the cate_id.
        final ColumnChildActivity child = Robolectric.buildActivity(ColumnChildActivity.class, toChild).setup().get();
        // ll_all becomes visible once the category's herbs have loaded.
        StandIn.await(() -> child.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE);
        // For this category grid_child2 holds two herbs and grid_child1 none; the hot flow layout
        // holds one.
        GridView threeChars = child.findViewById(R.id.grid_child2);
        assertEquals(2, threeChars.getAdapter().getCount());
        assertEquals(0, ((GridView) child.findViewById(R.id.grid_child1)).getAdapter().getCount());
        TagFlowLayout hot = child.findViewById(R.id.flowlayout);
        assertEquals(1, hot.getChildCount());
        assertEquals("枸杞子", text(hot.getChildAt(0), R.id.tv));
        threeChars.performItemClick(null, 1, 1);
        // Picking a herb finishes the child screen with a result.
        assertTrue(child.isFinishing());

        // The child's result intent is handed back to ColumnActivity, which finishes and passes
        // the pick on to its own caller with the category added as sorts and sortsCode.
        shadowOf(column).receiveResult(toChild, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        assertTrue(column.isFinishing());
        Intent back = shadowOf(column).getResultIntent();
        assertEquals("五味子", back.getStringExtra("name"));
        assertEquals("5", back.getStringExtra("nameCode"));
        assertEquals("果实种子类", back.getStringExtra("sorts"));
        assertEquals("2", back.getStringExtra("sortsCode"));
    }

    @Test
    public void columnListSortsCategoryHerbsKeepsHotOrderAndCancelsStayOpen() {
        ColumnListActivity list = Robolectric.buildActivity(ColumnListActivity.class).setup().get();
        final ListView categories = list.findViewById(R.id.list_column);
        final GridView herbs = list.findViewById(R.id.grid_child);
        // The herb grid fills asynchronously with the first category's three herbs, in the order
        // they were sent.
        StandIn.await(() -> herbs.getAdapter() != null && herbs.getAdapter().getCount() == 3);
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals("[枸杞子, 黄芪, 金银花]", names(herbs).toString());

        categories.performItemClick(null, 1, 1); // 根茎类: sent as 黄芪, 当归, 白芍, 三七
        // Category 1 arrives in a different order from the one it was sent in, so the screen
        // reorders it; category 0 keeps its order.
        StandIn.await(() -> names(herbs).toString().equals("[白芍, 当归, 黄芪, 三七]"));
        herbs.performItemClick(null, 0, 0);
        // The first grid cell after reordering opens the detail screen with its own code, "3".
        Intent detail = started(list, MedicineDetailActivity.class);
        assertEquals("白芍", detail.getStringExtra("name"));
        assertEquals("3", detail.getStringExtra("namecode"));
        categories.performItemClick(null, 0, 0);
        StandIn.await(() -> names(herbs).toString().equals("[枸杞子, 黄芪, 金银花]"));
        // two quick picks show only the last one's herbs
        categories.performItemClick(null, 1, 1);
        categories.performItemClick(null, 0, 0);
        // settle waits until no HTTP call is running and the main looper is idle. The grid then
        // shows category 0, the later pick, even if the earlier answer came back last.
        MarketJobsTest.settle();
        assertEquals("[枸杞子, 黄芪, 金银花]", names(herbs).toString());

        // a cancelled pick leaves the categories open; a search pick is passed on as it is
        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class).setup().get();
        column.findViewById(R.id.tv_search).performClick();
        // The search entry starts SearchActivity for a result with release "yes", so the search
        // hands its pick back instead of opening a detail.
        Intent toSearch = shadowOf(column).getNextStartedActivityForResult().intent;
        assertEquals("yes", toSearch.getStringExtra("release"));
        // A cancelled search with no data leaves ColumnActivity open.
        shadowOf(column).receiveResult(toSearch, Activity.RESULT_CANCELED, null);
        assertFalse(column.isFinishing());
        // An OK result finishes ColumnActivity and passes the extras on unchanged; "sorts" comes
        // back as it was sent.
        shadowOf(column).receiveResult(toSearch, Activity.RESULT_OK, new Intent().putExtra("name", "当归").putExtra("sorts", "根茎类"));
        assertTrue(column.isFinishing());
        assertEquals("根茎类", shadowOf(column).getResultIntent().getStringExtra("sorts"));
    }

    // ---- web page ----

    @Test
    public void webPageLoadsItsUrlAndOpensTheShareSheet() {
        String url = Constants.SHARE_IP + "/webApp/html/guide.html";
        // HtmlActivity reads "url" and "title" from its intent and loads the URL into its WebView.
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("url", url).putExtra("title", "新用户入门指南")).setup().get();
        WebView web = html.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("新用户入门指南", text(html.getWindow().getDecorView(), R.id.tv_title));
        String link = Constants.SHARE_IP + "/webApp/html/help.html";
        // The client returns true for a link and loads it in the same WebView, so it becomes the
        // last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        html.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // find returns the first GridView in the dialog's view tree, found depth-first.
        GridView platforms = find(sheet.getWindow().getDecorView(), GridView.class);
        // Under the default portrait configuration the sheet uses the portrait adapter and locks
        // the activity to portrait.
        assertTrue(platforms.getAdapter() instanceof PlatformPageAdapterPort);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, html.getRequestedOrientation());
        // texts lists a cell's TextViews depth-first, and entry 1 of cell 0 is expected to be the
        // platform label.
        assertEquals("微信", texts(platforms.getAdapter().getView(0, null, platforms)).get(1));
    }

    // ---- messages ----

    @Test
    public void messagesSummariseBothKindsAndOpenTheirTargets() throws Exception {
        // Publishing a post adds one medicine message, so the summary shows "发布成功" and a count of
        // 2.
        String post = publishOrigin(login(), "30");
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final TextView medicine = messages.findViewById(R.id.tv_medicine_content);
        StandIn.await(() -> medicine.getText().toString().equals("发布成功"));
        // Both summary counts read "2" before either list has been opened.
        assertEquals("2", text(messages.getWindow().getDecorView(), R.id.tv_medicine_num));
        assertEquals("平台交易规则更新", text(messages.getWindow().getDecorView(), R.id.tv_sys_content));
        assertEquals("2", text(messages.getWindow().getDecorView(), R.id.tv_sys_num));
        messages.findViewById(R.id.ll_medicine).performClick();
        started(messages, MedicineMessageActivity.class);

        MedicineMessageActivity list = Robolectric.buildActivity(MedicineMessageActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The medicine list loads asynchronously; its two entries are the post's message and a
        // BANNER-type news item.
        StandIn.await(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        List<?> data = ((BaseQuickAdapter) rows.getAdapter()).getData();
        assertEquals("您发布的黄芪产地供应信息已发布", ((MidicineMessageBean) data.get(0)).content);
        assertEquals(MidicineMessageBean.BANNER, ((MidicineMessageBean) data.get(1)).getItemType());
        // click lays the list out first, so the row's view holder exists before it is tapped.
        click(rows, 0);
        // Row 0 opens the origin detail of the post just published, and row 1 opens the news page
        // in HtmlActivity.
        assertEquals(post, started(list, OriginSupplyDetailActivity.class).getStringExtra("id"));
        click(rows, 1);
        Intent news = started(list, HtmlActivity.class);
        assertEquals(Constants.IMG_IP + "/webApp/html/news.html?id=3", news.getStringExtra("url"));
        assertEquals("春季药材行情综述", news.getStringExtra("title"));

        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        final RecyclerView sysRows = system.findViewById(R.id.recycler_view);
        StandIn.await(() -> ((BaseQuickAdapter) sysRows.getAdapter()).getData().size() == 2);
        // The system list holds two messages, and the first is of type NORMAL.
        assertEquals(SystemMessageBean.NORMAL, ((SystemMessageBean) ((BaseQuickAdapter) sysRows.getAdapter()).getData().get(0)).getItemType());

        // read now: the badges go
        MessageListActivity again = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final View medicineNum = again.findViewById(R.id.tv_medicine_num);
        StandIn.await(() -> medicineNum.getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.tv_sys_num).getVisibility());
    }

    @Test
    public void messagesComeAPageAtATimeAndOnlyToTheLoggedIn() throws Exception {
        // without a login the stand-in refuses (103) and the rows stay empty
        MessageListActivity anonymous = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Without a login, completion shows up as a "System_message" log line containing "103";
        // until it appears, the empty fields could just mean the data is still loading.
        StandIn.await(() -> ShadowLog.getLogsForTag("System_message").stream().anyMatch(l -> l.msg.contains("\"103\"")));
        assertEquals("", text(anonymous.getWindow().getDecorView(), R.id.tv_medicine_content));
        assertEquals(View.GONE, anonymous.findViewById(R.id.tv_sys_num).getVisibility());

        String[] user = login();
        // Eleven posts give eleven medicine messages. With the single news item that makes 12
        // entries, which do not fit in a first page of 10.
        for (int i = 0; i < 11; i++) {
            publishOrigin(user, String.valueOf(20 + i));
        }
        MedicineMessageActivity list = Robolectric.buildActivity(MedicineMessageActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        StandIn.await(() -> adapter.getData().size() == 10);
        // A tall layout brings the load-more footer into view, which asks for the second page;
        // after it the list holds all 12 entries, with the news item last.
        layOut(rows); // the end of the list comes into view: the next page is asked for
        StandIn.await(() -> adapter.getData().size() == 12);
        assertEquals("春季药材行情综述", ((MidicineMessageBean) adapter.getData().get(11)).title);
        // A second layout asks again. The answer logs "没有更多" under "Sys_list" and the list stays
        // at 12.
        layOut(rows); // no more: the list stays as it is
        StandIn.await(() -> ShadowLog.getLogsForTag("Sys_list").stream().anyMatch(l -> l.msg.contains("没有更多")));
        assertEquals(12, adapter.getData().size());
    }

    // ---- share sheet ----

    @Test
    @Config(qualifiers = "land")
    public void shareSheetFollowsTheOrientationAndHandsTheContentToThePlatform() {
        String url = Constants.SHARE_IP + "/webApp/html/guide.html";
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("url", url).putExtra("title", "药市快讯").putExtra("text", "黄芪走俏")).setup().get();
        // The orientation is saved before opening the sheet, so the test can check that cancel
        // restores it.
        int before = html.getRequestedOrientation();
        html.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView platforms = find(sheet.getWindow().getDecorView(), GridView.class);
        // The "land" qualifier makes the sheet pick the landscape adapter and lock the activity to
        // landscape.
        assertTrue(platforms.getAdapter() instanceof PlatformPageAdapterLand);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, html.getRequestedOrientation());

        // cancel: nothing shared, the orientation given back
        find(sheet.getWindow().getDecorView(), "取消").performClick();
        // The looper is idled so the posted dismissal runs before the sheet's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals(before, html.getRequestedOrientation());
        // Nothing was shared, so no ShareSDK log entries exist.
        assertTrue(shares().isEmpty());

        html.findViewById(R.id.tv_share).performClick();
        sheet = ShadowDialog.getLatestDialog();
        platforms = find(sheet.getWindow().getDecorView(), GridView.class);
        // Tapping platform 0 closes the sheet at once; the success toast shows only after the
        // looper is idled.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Each share writes one ShareSDK log line, so exactly one entry means exactly one share.
        List<String> shares = shares();
        assertEquals(1, shares.size());
        String shared = shares.get(0);
        assertTrue(shared, shared.startsWith("Wechat share"));
        // The shared title combines the title extra in 【】 with the text extra, while the text
        // field carries a fixed line of the app's own.
        assertTrue(shared, shared.contains("title=【药市快讯】 黄芪走俏"));
        assertTrue(shared, shared.contains("text=示例网是一个药商自主交易的平台"));
        // Both url and titleUrl carry the page URL passed to HtmlActivity.
        assertTrue(shared, shared.contains(" url=" + url));
        assertTrue(shared, shared.contains("titleUrl=" + url));
        assertTrue(shared, shared.contains("imageUrl=http://m.app-share.example/webApp/images/icon.png"));
    }

    // ---- helpers ----

    /** Registers and logs in a new user, as the login screen keeps it; {uid, token}. */
    private static String[] login() throws Exception {
        // The mobile number is "13" plus nine zero-padded digits taken from the clock in
        // microseconds modulo 10^9, so each call registers a new 11-digit number. For example,
        // 1234567890123 µs gives 567890123, which makes "13567890123".
        String mobile = "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
        // The SMS code from StandIn is used as the captcha for registration.
        String sms = StandIn.smsCode(mobile, "1");
        StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", "herb123", "repassword", "herb123",
                "realname", "药商", "captcha", sms, "clientType", "1");
        // The login answer's "data" object carries the user's id and token.
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "herb123").getJSONObject("data");
        // The keys uid, token and mobile are the ones the screens read to decide whether the user
        // is signed in and has a phone.
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", mobile);
        sp.put("uid", user.getString("id"));
        sp.put("token", user.getString("token"));
        return new String[]{user.getString("id"), user.getString("token")};
    }

    /** An origin post of 黄芪 by the user; its id. */
    private static String publishOrigin(String[] user, String price) throws Exception {
        // Every field except price is fixed, so each post is a 黄芪 origin offer in 公斤. The returned
        // value is the new post's data.id, which detail screens receive as "id".
        return StandIn.post(Constants.API_ORIGIN_RELEASE, "clientType", "1", "uid", user[0], "token", user[1],
                "cid", "1", "cn", "根茎类", "gid", "1", "gn", "黄芪", "aid", "1", "an", "统货", "num", "500",
                "unit", "公斤", "price", price, "o_area", "甘肃省定西市", "s_area", "安徽省亳州市",
                "contacts", "王", "mobile", "13800000000").getJSONObject("data").getString("id");
    }

    private static View homePage(MainActivity main) {
        // The home page is the FragmentHomePage among the activity's fragments; get() throws,
        // failing the test, when there is none.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentHomePage).findFirst().get().getView();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // This takes one intent off the queue. When no screen was started it is null and
        // getComponent throws, which fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        // The cast makes the test fail if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh with getView and read from its tv_content, so the result
            // follows adapter order whatever is on screen.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_content));
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Pre-order walk: a TextView, including subclasses such as EditText, adds its text; a
        // group adds its children's texts in child order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first pre-order search that checks the root itself first and returns null when
        // nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Matches on exact text equality, so a label with extra spaces would not be found.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a row as a finger would: the row's view, laid out. */
    private static void click(RecyclerView rows, int position) {
        // Without a layout pass, findViewHolderForAdapterPosition returns null for rows that were
        // never bound.
        layOut(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the list out tall enough to show every row and the load-more footer. */
    private static void layOut(RecyclerView rows) {
        // Exact 480 by 20000 pixels makes the list tall enough to bind every row and the load-more
        // footer at once.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        // Idling runs work posted during layout, such as a load-more request started when the
        // footer came into view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shares() {
        List<String> out = new ArrayList<>();
        // The log messages under the ShareSDK tag are read in the order they were written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            out.add(item.msg);
        }
        return out;
    }
}
