/*
 * Drives the purchase screens under Robolectric. Each test publishes demands through helpers
 * shared from SupplyJobsTest, then builds the list, detail or release activity. It waits with
 * StandIn.await until the asynchronous loads have been bound, and only then asserts on rows,
 * views, toasts and started intents. Whether login() or logout() ran last decides whether the
 * phone and collect taps go to LoginActivity or act directly, so the order of logins, logouts and
 * activity creation in each test matters. The last test posts straight to StandIn and checks the
 * codes and messages it answers with.
 */
package com.taldelix.jobs;

import static com.taldelix.jobs.SupplyJobsTest.back;
import static com.taldelix.jobs.SupplyJobsTest.chooseHerbAndSpec;
import static com.taldelix.jobs.SupplyJobsTest.choose;
import static com.taldelix.jobs.SupplyJobsTest.clickText;
import static com.taldelix.jobs.SupplyJobsTest.collected;
import static com.taldelix.jobs.SupplyJobsTest.confirmPlace;
import static com.taldelix.jobs.SupplyJobsTest.counts;
import static com.taldelix.jobs.SupplyJobsTest.dialog;
import static com.taldelix.jobs.SupplyJobsTest.find;
import static com.taldelix.jobs.SupplyJobsTest.form;
import static com.taldelix.jobs.SupplyJobsTest.login;
import static com.taldelix.jobs.SupplyJobsTest.logout;
import static com.taldelix.jobs.SupplyJobsTest.next;
import static com.taldelix.jobs.SupplyJobsTest.noData;
import static com.taldelix.jobs.SupplyJobsTest.publish;
import static com.taldelix.jobs.SupplyJobsTest.pull;
import static com.taldelix.jobs.SupplyJobsTest.reload;
import static com.taldelix.jobs.SupplyJobsTest.reloadBy;
import static com.taldelix.jobs.SupplyJobsTest.rows;
import static com.taldelix.jobs.SupplyJobsTest.text;
import static com.taldelix.jobs.SupplyJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.mvp.demand.NormalDemandBean;
import com.taldelix.mvp.demand.ui.BuyReleaseActivity;
import com.taldelix.mvp.demand.ui.DemandListActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.demand.ui.FilterActivity;
import com.taldelix.mvp.demand.ui.FragmentHomeDemand;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchase (demand) lists, detail and publishing, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemandJobsTest {

    /**
     * Endpoint used by publish() and by the raw posts in the refusal test.
     */
    private static final String DEMAND = Constants.API_DEMAND_RELEASE;

    @Test
    public void demandListSearchesSortsFiltersAndPages() throws Exception {
        // One buyer makes two posts: one with amount, price and origin, and one with only gn and
        // an. Logging out afterwards means the list is seen by a visitor, so mobiles come back
        // masked and the phone icon leads to login.
        String[] buyer = login();
        String priced = publish(DEMAND, buyer, "gid", "2", "gn", "当归", "an", "全归", "num", "500", "unit", "公斤",
                "price", "40", "o_type", "3", "o_code", "62", "o_area", "甘肃省", "s_code", "0", "s_area", "");
        String open = publish(DEMAND, buyer, "gid", "2", "gn", "当归", "an", "归头");
        logout();

        // The "name" extra fills the search box and drives the first query, which the next lines
        // check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandListActivity.class).putExtra("name", "当归");
        DemandListActivity list = Robolectric.buildActivity(DemandListActivity.class, intent).setup().get();
        // Polls until the first page is bound; asserting earlier would see an empty adapter.
        StandIn.await(() -> !rows(list).isEmpty());
        assertEquals("当归", text(list, R.id.et_search));
        List<NormalDemandBean> found = rows(list);
        for (NormalDemandBean b : found) {
            assertEquals("当归", b.gn);
        }
        // get() throws if the priced post is absent, so this line also checks that it was listed.
        NormalDemandBean row = found.stream().filter(b -> b.id.equals(priced)).findFirst().get();
        // Price comes back with two decimals: the 40 posted above is shown as 40.00.
        assertEquals("500 公斤 甘肃省 40.00", row.num + " " + row.unit + " " + row.o_area + " " + row.price);
        assertTrue(row.mobile.contains("****"));

        // Each tap on tv_day flips the date sort and reloads. The first tap gives ascending ids
        // and the second gives descending ids, which is what assertOrder is called with.
        reload(list, list.findViewById(R.id.tv_day)); // oldest first
        assertOrder(rows(list), 1);
        reload(list, list.findViewById(R.id.tv_day)); // newest first
        assertOrder(rows(list), -1);
        // With newest first, the later of the two posts, open, is expected at the top.
        assertEquals(open, ((NormalDemandBean) rows(list).get(0)).id);

        // tv_mianyi picks the filter whose rows all have price "面议", so the priced post must drop
        // out. reloadBy waits for the reload that returning from FilterActivity starts.
        list.findViewById(R.id.tv_search).performClick();
        FilterActivity filter = next(list, FilterActivity.class);
        filter.findViewById(R.id.tv_mianyi).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        reloadBy(list, () -> back(list, filter));
        for (NormalDemandBean b : SupplyJobsTest.<NormalDemandBean>rows(list)) {
            assertEquals("面议", b.price);
            assertFalse(b.id.equals(priced));
        }

        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // As a visitor, the phone icon starts LoginActivity instead of a call; a tap on the row
        // itself starts the detail screen.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_phone).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DemandNormalDetailActivity.class.getName(), detail.getComponent().getClassName());

        ((EditText) list.findViewById(R.id.et_search)).setText("没有这种药");
        // A search for a name with no posts must end in the empty view.
        reload(list, list.findViewById(R.id.iv_search));
        StandIn.await(() -> noData(list));

        // A second user logs in here and stays logged in, which the main-screen check at the end
        // relies on. Eleven more posts make sure a second page exists.
        String[] more = login();
        for (int i = 0; i < 11; i++) {
            publish(DEMAND, more, "gid", "2", "gn", "当归", "an", "归头");
        }
        ((EditText) list.findViewById(R.id.et_search)).setText("当归");
        // Pull-to-refresh reloads from the first page, which holds exactly 10 rows.
        reloadBy(list, () -> pull((SwipeRefreshLayout) list.findViewById(R.id.swipe_container)));
        assertEquals(10, rows(list).size());
        // a next page that fails is asked for again, not skipped, when its footer is tapped
        String pages = Constants.API_DEMAND_LIST;
        // The list URL points at an unreachable port only while the next page is asked for. The
        // finally block restores it so that the retry and later tests reach StandIn again.
        Constants.API_DEMAND_LIST = "http://127.0.0.1:1/none";
        try {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            StandIn.await(() -> SupplyJobsTest.text(list, "加载失败，请点我重试"));
        } finally {
            Constants.API_DEMAND_LIST = pages;
        }
        // Tapping the footer after the URL is restored repeats the failed page request; more than
        // 10 rows proves that page was fetched and not skipped.
        FindJobsTest.find(list.getWindow().getDecorView(), "加载失败，请点我重试").performClick();
        StandIn.await(() -> rows(list).size() > 10);
        // Scrolling to the end again asks for one more page. It has nothing, so the footer changes
        // to the end-of-data text.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.await(() -> SupplyJobsTest.text(list, "没有更多数据了"));

        // the purchase tab of the main screen: a logged-in user gets the call dialog of a row
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // layout_hall shows the purchase tab. Because the user from the login above is still
        // logged in, the phone icon opens the call dialog with the full, unmasked number.
        main.findViewById(R.id.layout_hall).performClick();
        RecyclerView demands = (RecyclerView) SupplyJobsTest.tab(main, FragmentHomeDemand.class).findViewById(R.id.recycler_view);
        // Waits for both the data and a laid-out first row, since findViewHolderForAdapterPosition
        // returns null until layout has run.
        StandIn.await(() -> demands.getAdapter().getItemCount() > 1 && demands.findViewHolderForAdapterPosition(0) != null);
        NormalDemandBean first = (NormalDemandBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) demands.getAdapter()).getData().get(0);
        demands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_phone).performClick();
        assertEquals(first.mobile, ((TextView) dialog().findViewById(R.id.tv_tel)).getText().toString());
        assertFalse(first.mobile.contains("*"));
    }

    /** Ids (the order posts were made) up (1) or down (-1). */
    private static void assertOrder(List<NormalDemandBean> rows, int dir) {
        // Ids are compared as longs, so "10" sorts after "9". Multiplying by dir lets one check
        // serve both directions, and equal ids fail it. For example, ids 3 then 5 give compare 1,
        // which passes for dir 1 and fails for dir -1. Lists of zero or one row pass.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(dir * Long.compare(Long.parseLong(rows.get(i).id), Long.parseLong(rows.get(i - 1).id)) > 0);
        }
    }

    @Test
    public void demandDetailShowsItsFieldsCollectsTakesFeedbackAndCalls() throws Exception {
        String[] buyer = login();
        // pjid, zlid and days are sent as codes; the assertion further down expects the labels the
        // detail screen shows for them.
        String id = publish(DEMAND, buyer, "gid", "5", "gn", "五味子", "an", "统货", "num", "2", "unit", "吨",
                "price", "88", "pjid", "2", "zlid", "2", "days", "1", "s_code", "0", "s_area", "",
                "details", "要北五味子，可长期合作");
        logout();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DemandNormalDetailActivity.class).putExtra("id", id);
        DemandNormalDetailActivity detail = Robolectric.buildActivity(DemandNormalDetailActivity.class, open).setup().get();
        // The scroll view becomes visible once the detail has loaded, and both detail instances
        // wait on it.
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // All fields are joined into one string so a single assertion reports every mismatch;
        // tv_num holds amount and unit with no space, as in "2吨".
        assertEquals("五味子 统货 2吨 88.00 专票 精品 15天 不限", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_attr)
                + " " + text(detail, R.id.tv_num) + " " + text(detail, R.id.tv_price) + " " + text(detail, R.id.tv_piao)
                + " " + text(detail, R.id.tv_quolity) + " " + text(detail, R.id.tv_day) + " " + text(detail, R.id.tv_store));
        assertEquals("要北五味子，可长期合作", text(detail, R.id.tv_detail));
        // As a visitor, both the mobile and the collect taps start LoginActivity.
        detail.findViewById(R.id.tv_mobile).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is built after the second login, because the first one loaded as a
        // visitor. tv_mobile now shows the buyer's full number, buyer[2].
        String[] seller = login();
        DemandNormalDetailActivity seen = Robolectric.buildActivity(DemandNormalDetailActivity.class, open).setup().get();
        StandIn.await(() -> seen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(buyer[2], text(seen, R.id.tv_mobile));
        // The first tap on collect adds and the second removes. Index 1 of counts(seller) follows
        // the toggle from 1 back to 0, and index 2 reads 1 after the cancel.
        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> collected(seen));
        assertEquals("收藏成功", toast());
        assertEquals(1, counts(seller)[1]);
        seen.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> !collected(seen));
        assertEquals(0, counts(seller)[1]);
        assertEquals(1, counts(seller)[2]);

        // radio_yes must be checked before submit. The thank-you toast is awaited because it
        // appears only after the post returns.
        seen.findViewById(R.id.ll_feedback).performClick();
        Dialog feedback = dialog();
        ((RadioButton) feedback.findViewById(R.id.radio_yes)).setChecked(true);
        feedback.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "感谢您的反馈".equals(toast()));

        // The call button opens a confirm dialog. That dialog's own tv_call starts a tel: intent
        // carrying the buyer's number.
        seen.findViewById(R.id.tv_call).performClick();
        dialog().findViewById(R.id.tv_call).performClick();
        assertEquals("tel:" + buyer[2], shadowOf(seen).getNextStartedActivity().getDataString());
        // The menu is a popup window reached through the application's shadow; its share entry
        // opens a dialog showing "分享到".
        seen.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_share).performClick();
        assertTrue(find(dialog().getWindow().getDecorView(), "分享到"));
    }

    @Test
    public void publishDemandFromTheFormShowsInTheList() throws Exception {
        String[] buyer = login();
        BuyReleaseActivity buy = Robolectric.buildActivity(BuyReleaseActivity.class).setup().get();
        // Releasing before anything is chosen fails on the name check first.
        buy.findViewById(R.id.btn_release).performClick();
        assertEquals("请选择品名", toast());
        chooseHerbAndSpec(buy, "G", "gou", "枸杞子", "380粒");
        choose(buy, R.id.tv_piaoju, "普票");
        choose(buy, R.id.tv_zhiliang, "选货");
        ((RadioButton) buy.findViewById(R.id.radio_num)).setChecked(true);
        ((EditText) buy.findViewById(R.id.et_num)).setText("3");
        choose(buy, R.id.tv_unit, "吨");
        ((RadioButton) buy.findViewById(R.id.radio_luojia)).setChecked(true);
        ((EditText) buy.findViewById(R.id.et_price)).setText("56");
        ((RadioButton) buy.findViewById(R.id.radio_sheng)).setChecked(true);
        // confirmPlace accepts the region picked by the radio just checked, once for origin and
        // once for storage. The assertions below expect both places as 安徽省亳州市.
        confirmPlace();
        ((RadioButton) buy.findViewById(R.id.sradio_sheng)).setChecked(true);
        confirmPlace();
        // Every field except the contact is filled now, so the contact check is the one that
        // fails.
        buy.findViewById(R.id.btn_release).performClick();
        assertEquals("请输入联系人", toast());
        ((EditText) buy.findViewById(R.id.et_contact)).setText("孙采购");
        buy.findViewById(R.id.btn_release).performClick();
        // The success dialog appears only after the post returns; its "确定" button finishes the
        // activity.
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "发布成功"));
        clickText(dialog(), "确定");
        assertTrue(buy.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandListActivity.class).putExtra("name", "枸杞子");
        DemandListActivity list = Robolectric.buildActivity(DemandListActivity.class, intent).setup().get();
        StandIn.await(() -> !rows(list).isEmpty());
        // Two taps on tv_day give newest first, which puts this post at row 0.
        reload(list, list.findViewById(R.id.tv_day));
        reload(list, list.findViewById(R.id.tv_day)); // newest first
        NormalDemandBean mine = (NormalDemandBean) rows(list).get(0);
        assertEquals("枸杞子 380粒 3吨 56.00 安徽省亳州市 孙采购 " + buyer[2], mine.gn + " " + mine.an + " " + mine.num
                + mine.unit + " " + mine.price + " " + mine.o_area + " " + mine.contacts + " " + mine.mobile);
        // Ticket, standard and storage area are not on the list row, so they are read straight
        // from the detail endpoint.
        JSONObject shown = StandIn.post(Constants.API_DEMAND_DETAIL, "did", mine.id).getJSONObject("data");
        assertEquals("普票 选货 安徽省亳州市", shown.getString("ticket") + " " + shown.getString("standard") + " "
                + shown.getString("s_area"));
    }

    @Test
    public void demandRefusalsOfTheStandIn() throws Exception {
        String[] buyer = login();
        // Each post overrides one field of form(buyer). An empty token gives code 103, a short
        // mobile gives 20, and an empty contact gives the contact message.
        assertEquals("103", StandIn.post(DEMAND, form(buyer, "token", "")).getString("code"));
        assertEquals("20", StandIn.post(DEMAND, form(buyer, "mobile", "0558")).getString("code"));
        assertEquals("请输入联系人", StandIn.post(DEMAND, form(buyer, "contacts", "")).getString("msg"));
        String id = publish(DEMAND, buyer, "s_area", "");
        // Detail lookup of an unknown id, uncollect of an item never collected, and an empty ct
        // are each refused.
        assertEquals("0", StandIn.post(Constants.API_DEMAND_DETAIL, "did", "0").getString("code"));
        assertEquals("尚未收藏", StandIn.post(Constants.API_COLLECTION_CANCEL, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "2").getString("msg"));
        assertEquals("参数错误", StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1],
                "id", id, "ct", "").getString("msg"));
        // Feedback is refused for valid "0" with one message and for t "0" with another.
        assertEquals("请选择信息是否有效", StandIn.post(Constants.API_SUPPLY_FEEDBACK, "uid", "", "soid", id,
                "valid", "0", "t", "2").getString("msg"));
        assertEquals("信息不存在", StandIn.post(Constants.API_SUPPLY_FEEDBACK, "uid", "", "soid", id,
                "valid", "2", "t", "0").getString("msg"));
        // A page far past the end of the list also answers code "0".
        assertEquals("0", StandIn.post(Constants.API_DEMAND_LIST, "key", "当归", "page", "999").getString("code"));
    }
}
