/*
 * Drives the user's own-content screens under Robolectric against the StandIn backend: posts,
 * topics, comments, collections and visits are created through StandIn.post and publish, then the
 * real list, edit and detail activities are built, awaited with StandIn.await and inspected
 * through their BaseQuickAdapter data and row views. Login, publishing, dialogs, toasts and
 * per-user counters come from SupplyJobsTest and CompanyJobsTest, and the helpers at the end read
 * adapter data and replay taps as touch events. The signed-in user lives in
 * SharedPreferencesUtils, so the latest login() decides whose lists a screen loads, and as()
 * switches back to an earlier user. Each test then checks the server-side effects with direct
 * posts.
 */
package com.taldelix.jobs;

import static com.taldelix.jobs.SupplyJobsTest.choose;
import static com.taldelix.jobs.SupplyJobsTest.clickText;
import static com.taldelix.jobs.SupplyJobsTest.counts;
import static com.taldelix.jobs.SupplyJobsTest.dialog;
import static com.taldelix.jobs.SupplyJobsTest.find;
import static com.taldelix.jobs.SupplyJobsTest.form;
import static com.taldelix.jobs.SupplyJobsTest.login;
import static com.taldelix.jobs.SupplyJobsTest.pick;
import static com.taldelix.jobs.SupplyJobsTest.picture;
import static com.taldelix.jobs.SupplyJobsTest.publish;
import static com.taldelix.jobs.SupplyJobsTest.rowOf;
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.ColumnListActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.activity.orders_mine.OrderAttenActivity;
import com.taldelix.activity.orders_mine.OrderCommentActivity;
import com.taldelix.activity.orders_mine.OrderMarketActivity;
import com.taldelix.bean.MyMarketBean;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.mvp.company.CompanyManageActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.mvp.mine.BrowseRecordBean;
import com.taldelix.mvp.mine.CollectionListBean;
import com.taldelix.mvp.mine.ui.BrowseRecordActivity;
import com.taldelix.mvp.mine.ui.CollectionListActivity;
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

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My posts (list, edit, delete), followed herbs, my topics and comments, collection and history. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Runs CompanyJobsTest.enableClicks before every test, so each test starts from the same click
     * setup as the company tests.
     */
    @Before
    public void clicksEnabled() throws Exception {
        CompanyJobsTest.enableClicks();
    }

    /**
     * Owner view of supply posts: the list shows only the seller's posts, newest first. The edit
     * form loads the stored values, saves new ones and keeps untouched fields and the stored
     * picture. Deleting a post also clears the buyer's collection and visit of it.
     */
    @Test
    public void mySuppliesAreListedEditedAndDeletedEverywhere() throws Exception {
        String[] other = login();
        // A post by a different user, used to prove the seller's list leaves it out.
        String notMine = publish(Constants.API_SUPPLY_RELEASE, other);
        String[] seller = login();
        // The upload answer's data array holds the stored picture reference, which is passed as
        // the imgs field and later compared against the list row and the detail.
        String pic = upload(Constants.API_UPLOADPIC, picture("supply.png", Color.GREEN)).getJSONArray("data").getString(0);
        // Fields not passed come from publish, and the assertions below expect 黄芪, 统货 and 安徽省亳州市
        // for them.
        String first = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "30", "imgs", pic, "days", "2");
        String second = publish(Constants.API_SUPPLY_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归",
                "o_type", "3", "o_code", "6211", "o_area", "甘肃省定西市");
        // a buyer collects the first post and visits it
        String[] buyer = login();
        // The buyer's detail request and collection of the first post give it records that the
        // delete must remove, checked by counts(buyer) at the end.
        StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first, "uid", buyer[0], "token", buyer[1]);
        StandIn.post(Constants.API_COLLECTION_ADD, "uid", buyer[0], "token", buyer[1], "id", first, "ct", "1");
        // login() made the buyer current, so the seller is restored before the list screen reads
        // the stored uid and token.
        as(seller);

        // The list fills asynchronously after setup, hence the await before reading rows.
        OrderSupplyActivity list = Robolectric.buildActivity(OrderSupplyActivity.class).setup().get();
        StandIn.await(() -> rows(list).size() == 2);
        List<SupplyMineBean> mine = rows(list);
        // The later post is row 0 and the first post row 1, so the list is ordered newest first.
        assertEquals(second, mine.get(0).id);
        assertEquals("黄芪 统货 30.00 30天 正常 " + pic, mine.get(1).gn + " " + mine.get(1).an + " " + mine.get(1).price
                + " " + mine.get(1).days + " " + mine.get(1).status + " " + mine.get(1).img);
        // The other user's post id never appears among the seller's rows.
        assertTrue(mine.stream().noneMatch(b -> b.id.equals(notMine)));

        // Row 1 is the first post; its edit button opens the form with the post id as the "id"
        // extra.
        tap(recycler(list), 1, R.id.tv_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(first, edit.getStringExtra("id"));
        EditSupplyActivity form = Robolectric.buildActivity(EditSupplyActivity.class, edit).setup().get();
        // The form fills itself from the server after setup; waiting on the name makes the next
        // reads see loaded values.
        StandIn.await(() -> "黄芪".equals(text(form, R.id.tv_name)));
        assertEquals("统货", text(form, R.id.tv_size));
        assertEquals("30.00", text(form, R.id.et_price));
        assertEquals("安徽省亳州市", text(form, R.id.tv_supply));
        ((EditText) form.findViewById(R.id.et_price)).setText("45");
        ((EditText) form.findViewById(R.id.et_contact)).setText("孙经理");
        // choose opens the field's picker and selects the given entry, which the detail later
        // reports as the standard.
        choose(form, R.id.tv_zhiliang, "精品");
        ((RadioButton) form.findViewById(R.id.radio_num)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_num)).setText("300");
        // choose returns the dialog it used, so its title can be checked for the unit picker.
        assertEquals("单位选择", text(choose(form, R.id.tv_unit, "公斤"), R.id.tv_title));
        // Grants storage permission on the shadow application before the photo cell is tapped, so
        // the picker dialog path runs without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView photos = form.findViewById(R.id.grid_photo);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1); // "+" after the stored picture
        clickText(dialog(), "从相册选");
        // The album request is answered with a file URI of a freshly drawn picture, as a gallery
        // app would return it.
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("g1b.png", Color.BLUE))));
        // Three grid cells means the stored picture, the new one and the "+" cell.
        StandIn.await(() -> ((GridView) form.findViewById(R.id.grid_photo)).getAdapter().getCount() == 3);
        form.findViewById(R.id.btn_release).performClick();
        // The save answer appears as a dialog; confirming it must finish the form.
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));
        clickText(dialog(), "确定");
        assertTrue(form.isFinishing());

        // the edit shows in the list and the detail; what the form did not touch is kept
        OrderSupplyActivity again = Robolectric.buildActivity(OrderSupplyActivity.class).setup().get();
        // A new list activity reloads from the server; the entered price 45 comes back formatted
        // as 45.00.
        StandIn.await(() -> rows(again).size() == 2 && ((SupplyMineBean) rows(again).get(1)).price.equals("45.00"));
        // The public detail is fetched without uid or token, so it reflects what any visitor sees.
        JSONObject shown = StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first).getJSONObject("data");
        // Traces every edited field: num 300, unit 公斤, standard 精品, contact 孙经理; s_area is kept
        // from publish, and the image count is 2 (stored plus new).
        assertEquals("黄芪 统货 45.00 300 公斤 精品 孙经理 安徽省亳州市 2", shown.getString("gn") + " " + shown.getString("an")
                + " " + shown.getString("price") + " " + shown.getString("num") + " " + shown.getString("unit") + " "
                + shown.getString("standard") + " " + shown.getString("contacts") + " " + shown.getString("s_area")
                + " " + shown.getJSONArray("img").length());
        // The picture stored at publish time stays first in the image list.
        assertEquals(pic, shown.getJSONArray("img").getString(0));

        // Delete on row 1 asks for confirmation first; the row disappears only after 确定.
        tap(recycler(again), 1, R.id.tv_delete);
        clickText(dialog(), "确定");
        StandIn.await(() -> rows(again).size() == 1);
        assertEquals(second, ((SupplyMineBean) rows(again).get(0)).id);
        // A deleted post answers the detail request with code 0.
        assertEquals("0", StandIn.post(Constants.API_SPOT_SUPPLY_DETAIL, "sid", first).getString("code"));
        // All three of the buyer's counters are zero, so the delete removed the collection and the
        // visit made before it.
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(counts(buyer)));
        // Child 0 taps the row itself, which opens the public detail of the remaining post.
        tap(recycler(again), 0, 0);
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(SpotSupplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second, detail.getStringExtra("id"));
    }

    /**
     * Origin posts of a company grower account are reached through the company centre. Editing
     * adds a top price and switches the area to 进口, and the list then shows a price range.
     * Deleting moves the older post to the top.
     */
    @Test
    public void myOriginsAreListedEditedAndDeleted() throws Exception {
        // A grower company account is needed, because the origin list is opened from the company
        // centre entry.
        String[] farmer = CompanyJobsTest.logIn(CompanyJobsTest.GROWER);
        String older = publish(Constants.API_ORIGIN_RELEASE, farmer, "gid", "4", "gn", "枸杞子", "an", "280粒", "price", "50");
        String id = publish(Constants.API_ORIGIN_RELEASE, farmer, "price", "20", "o_type", "3", "o_code", "15",
                "o_area", "内蒙古自治区");
        // The centre screen supplies the intent for the origin list through CompanyJobsTest.entry,
        // and the same centre is reused for the reload below.
        CompanyManageActivity centre = CompanyJobsTest.centre();
        OrderOriginActivity list = Robolectric.buildActivity(OrderOriginActivity.class,
                CompanyJobsTest.entry(centre, R.id.ll_origin_list)).setup().get();
        // Waits for at least the two posts made here; row 0 is the newer one.
        StandIn.await(() -> rows(list).size() >= 2);
        assertEquals(older, ((OriginMineBean) rows(list).get(1)).id);
        OriginMineBean row = (OriginMineBean) rows(list).get(0);
        assertEquals(id + " 黄芪 统货 20.00 内蒙古自治区", row.id + " " + row.gn + " " + row.an + " " + row.price + " " + row.o_area);

        tap(recycler(list), 0, R.id.tv_edit);
        EditOriginSupplyActivity form = Robolectric.buildActivity(EditOriginSupplyActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The form loads asynchronously; the price field is the signal that the stored values
        // arrived.
        StandIn.await(() -> "20.00".equals(text(form, R.id.et_price)));
        assertEquals("内蒙古自治区", text(form, R.id.tv_place));
        ((EditText) form.findViewById(R.id.et_phone)).setText("0471-5555555");
        ((EditText) form.findViewById(R.id.et_maxprice)).setText("26");
        ((RadioButton) form.findViewById(R.id.radio_jinkou)).setChecked(true);
        // Sends the edit with the new phone, top price 26 and the import option.
        form.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));

        OrderOriginActivity again = Robolectric.buildActivity(OrderOriginActivity.class,
                CompanyJobsTest.entry(centre, R.id.ll_origin_list)).setup().get();
        // With a top price set, the list shows the price as a range, 20.00-26.00, built from the
        // old low price and the new high one.
        StandIn.await(() -> !rows(again).isEmpty() && ((OriginMineBean) rows(again).get(0)).price.equals("20.00-26.00"));
        assertEquals("进口", ((OriginMineBean) rows(again).get(0)).o_area);
        // The public detail confirms the import area, the unchanged grade and the new phone.
        assertEquals("进口 统货 0471-5555555", detail(Constants.API_ORIGIN_SUPPLY_DETAIL, "id", id, "o_area", "an", "tel"));

        tap(recycler(again), 0, R.id.tv_delete);
        clickText(dialog(), "确定");
        // Once the edited post is deleted, the older post becomes row 0.
        StandIn.await(() -> older.equals(((OriginMineBean) rows(again).get(0)).id));
        // The deleted origin post answers its detail request with code 0.
        assertEquals("0", StandIn.post(Constants.API_ORIGIN_SUPPLY_DETAIL, "id", id).getString("code"));
    }

    /**
     * A demand post is listed with its quantity, unit and price. Editing it to the bulk,
     * negotiable-price and any-store options changes what the list shows. Deleting it leaves the
     * empty-state text.
     */
    @Test
    public void myDemandsAreListedEditedAndDeleted() throws Exception {
        String[] buyer = login();
        String id = publish(Constants.API_DEMAND_RELEASE, buyer, "num", "2", "unit", "吨", "price", "28",
                "o_type", "3", "o_code", "62", "o_area", "甘肃省", "details", "要求无硫");
        // Built right after login(), so the list loads the buyer's single demand.
        OrderDemandActivity list = Robolectric.buildActivity(OrderDemandActivity.class).setup().get();
        StandIn.await(() -> rows(list).size() == 1);
        DemandMineBean row = (DemandMineBean) rows(list).get(0);
        assertEquals("黄芪 统货 2 吨 28.00 正常", row.gn + " " + row.an + " " + row.num + " " + row.unit + " "
                + row.price + " " + row.status);

        tap(recycler(list), 0, R.id.tv_edit);
        EditDemandActivity form = Robolectric.buildActivity(EditDemandActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The details field is the last thing waited on before reading the place fields the form
        // filled.
        StandIn.await(() -> "要求无硫".equals(text(form, R.id.et_detail)));
        assertEquals("甘肃省", text(form, R.id.tv_place));
        assertEquals("安徽省亳州市", text(form, R.id.tv_store));
        ((RadioButton) form.findViewById(R.id.radio_dahuo)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio_mianyi)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio_buxian)).setChecked(true); // any store place
        ((EditText) form.findViewById(R.id.et_detail)).setText("要求无硫，含水量低");
        // Sends the edit with the three radio options and the longer details text.
        form.findViewById(R.id.btn_release).performClick();
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "修改成功"));
        clickText(dialog(), "确定");
        assertTrue(form.isFinishing());

        OrderDemandActivity again = Robolectric.buildActivity(OrderDemandActivity.class).setup().get();
        // The negotiable-price option replaces the number 28 with 面议 in the list row.
        StandIn.await(() -> rows(again).size() == 1 && ((DemandMineBean) rows(again).get(0)).price.equals("面议"));
        // The bulk option replaces the quantity 2 with 大货.
        assertEquals("大货", ((DemandMineBean) rows(again).get(0)).num);
        // The any-store option stores 不限 as s_area while the origin area 甘肃省 is kept.
        assertEquals("不限 甘肃省 要求无硫，含水量低", detail(Constants.API_DEMAND_DETAIL, "did", id, "s_area", "o_area", "details"));

        tap(recycler(again), 0, R.id.tv_delete);
        clickText(dialog(), "确定");
        // After the only row is deleted, the list is empty and the screen shows 暂无数据.
        StandIn.await(() -> rows(again).isEmpty() && text(again, "暂无数据"));
    }

    /**
     * Herbs can be followed from a detail screen opened directly and from one opened through the
     * category grid. The followed list shows both in follow order with the herb's news line, and a
     * row opens that herb's detail.
     */
    @Test
    public void followedHerbsComeFromTheDetailAndTheCategoryList() throws Exception {
        // A fresh user, so the followed list starts empty and shows the no-data layout.
        login();
        OrderAttenActivity atten = Robolectric.buildActivity(OrderAttenActivity.class).setup().get();
        StandIn.await(() -> atten.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        follow(new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class)
                .putExtra("name", "三七").putExtra("namecode", "9"));

        // The add button leads to the category list, where tapping a herb opens its detail for
        // following.
        atten.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(atten).getNextStartedActivity();
        assertEquals(ColumnListActivity.class.getName(), add.getComponent().getClassName());
        ColumnListActivity columns = Robolectric.buildActivity(ColumnListActivity.class, add).setup().get();
        GridView herbs = columns.findViewById(R.id.grid_child);
        // The grid adapter arrives asynchronously; waiting for the 黄芪 cell avoids picking from an
        // empty or partial grid.
        StandIn.await(() -> herbs.getAdapter() != null && rowOf(herbs, "黄芪") >= 0);
        pick(herbs, "黄芪");
        follow(shadowOf(columns).getNextStartedActivity());

        // A new screen reloads the followed list; tv_num shows the number of followed herbs.
        OrderAttenActivity again = Robolectric.buildActivity(OrderAttenActivity.class).setup().get();
        StandIn.await(() -> "2".equals(text(again, R.id.tv_num)));
        ListView followed = again.findViewById(R.id.lv_show);
        // 三七 was followed first and is row 0, so rows keep follow order.
        assertEquals(0, rowOf(followed, "三七"));
        // Row 0 shows a news line that names the herb.
        assertTrue(find(followed.getAdapter().getView(0, null, followed), "亳州市场今日快讯：三七、黄芪、枸杞子报价"));
        assertEquals("黄芪", ((TextView) followed.getAdapter().getView(1, null, followed).findViewById(R.id.tv_name)).getText());
        // Clicking row 1 opens 黄芪's detail with its name and code 1 as extras.
        followed.performItemClick(followed.getAdapter().getView(1, null, followed), 1, 1);
        Intent herb = shadowOf(again).getNextStartedActivity();
        assertEquals("黄芪 1", herb.getStringExtra("name") + " " + herb.getStringExtra("namecode"));
    }

    /** Follows the herb on its detail screen. */
    private static void follow(Intent detail) {
        // Only the herb detail screen can be followed here, so the intent target is checked before
        // building it.
        assertEquals(MedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
        MedicineDetailActivity herb = Robolectric.buildActivity(MedicineDetailActivity.class, detail).setup().get();
        // Waiting for 关注 means the follow state has loaded, so the click below follows the herb
        // rather than acting on a state still loading.
        StandIn.await(() -> "关注".equals(text(herb, R.id.tv_attention)));
        herb.findViewById(R.id.tv_attention).performClick();
        // The label turns to 取消关注 once the server accepted the follow.
        StandIn.await(() -> "取消关注".equals(text(herb, R.id.tv_attention)));
    }

    /**
     * Topics are shown under four tabs: all, passed, rejected and under review. The test publishes
     * one topic that passes and one that is rejected. It then opens the passed one and deletes the
     * rejected one from its tab until that tab is empty.
     */
    @Test
    public void myTopicsByReviewStateAndARejectedOneDeleted() throws Exception {
        String[] author = login();
        String passed = topic(author, "亳州黄芪行情", "今日走货快");
        // Which state each topic gets is decided by StandIn; this test relies on the first passing
        // and the second being rejected.
        String rejected = topic(author, "高价收购三七", "详情加微信联系");
        OrderMarketActivity mine = Robolectric.buildActivity(OrderMarketActivity.class).setup().get();
        RecyclerView all = tab(mine, 0);
        StandIn.await(() -> data(all).size() == 2);
        // In the all tab the newer, rejected topic is row 0, and each row shows its review state.
        assertEquals(rejected + " 未通过", topicRow(all, 0));
        assertEquals(passed + " 已通过", topicRow(all, 1));
        // Tapping the whole row of the passed topic opens its detail with the topic id.
        tap(all, 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(passed, open.getStringExtra("id"));

        RecyclerView passedTab = tab(mine, 1);
        StandIn.await(() -> data(passedTab).size() == 1);
        assertEquals(passed + " 已通过", topicRow(passedTab, 0));
        RecyclerView rejectedTab = tab(mine, 2);
        StandIn.await(() -> data(rejectedTab).size() == 1);
        // Only the rejected tab's rows are tapped for tv_delete2; a success dialog follows without
        // a separate confirmation step.
        tap(rejectedTab, 0, R.id.tv_delete2);
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "删除成功"));
        clickText(dialog(), "确定");
        StandIn.await(() -> data(rejectedTab).isEmpty() && find(rejectedTab, "暂无数据"));
        RecyclerView reviewing = tab(mine, 3);
        // No topic is under review, so the fourth tab shows the empty state.
        StandIn.await(() -> find(reviewing, "暂无数据"));
    }

    /** A topic the user releases; its id. */
    private static String topic(String[] user, String title, String content) throws Exception {
        // Sends the topic with an empty thumb; on failure the whole answer becomes the assertion
        // message.
        JSONObject answer = StandIn.post(Constants.API_MARKET_RELEASE, "uid", user[0], "token", user[1],
                "title", title, "content", content, "thumb", "");
        // Code 1 means the topic was saved, and the returned id is what the lists and detail
        // intents carry.
        assertEquals(answer.toString(), "1", answer.getString("code"));
        return answer.getJSONObject("data").getString("id");
    }

    /** The list of a tab of OrderMarketActivity, the tab shown. */
    private static RecyclerView tab(OrderMarketActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(index);
        // Running the main looper lets the pager create and attach the selected tab's fragment
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the fragment for the requested tab.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        return (RecyclerView) f.getView().findViewById(R.id.recycler);
    }

    /**
     * Joins a row's topic id with the status text its view shows; the row must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String topicRow(RecyclerView list, int position) {
        MyMarketBean b = (MyMarketBean) data(list).get(position);
        return b.id + " " + ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_status)).getText();
    }

    /**
     * The comment list shows the reader's own comments newest first. Each comment appears in
     * quotes with the commenter's name, the topic title and the topic's total reply count. Tapping
     * a row opens that topic.
     */
    @Test
    public void myCommentsWithTheirTopics() throws Exception {
        String[] author = login();
        String first = topic(author, "枸杞子新货上市", "宁夏新货");
        String second = topic(author, "三七价格走势", "文山产地");
        String[] reader = login();
        comment(reader, first, "价格多少？");
        comment(reader, second, "看涨");
        // The author's reply adds to the first topic's reply count but must not appear in the
        // reader's list.
        comment(author, first, "欢迎咨询");
        // The reader logged in last, so this screen loads the reader's two comments.
        OrderCommentActivity mine = Robolectric.buildActivity(OrderCommentActivity.class).setup().get();
        StandIn.await(() -> rows(mine).size() == 2);
        View row = recycler(mine).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("“看涨”", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("药商", ((TextView) row.findViewById(R.id.tv_realname)).getText().toString());
        // The second topic has one reply, so the line reads 回复(1), and the first topic reads 回复(2)
        // because the author replied too.
        assertEquals("三七价格走势  回复(1)  -来自药商", ((TextView) row.findViewById(R.id.tv_send)).getText().toString());
        assertEquals("枸杞子新货上市  回复(2)  -来自药商", ((TextView) recycler(mine).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_send)).getText().toString());
        tap(recycler(mine), 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the whole row 1 opens the first topic with both its id and its title as extras.
        assertEquals(first + " 枸杞子新货上市", open.getStringExtra("id") + " " + open.getStringExtra("title"));
    }

    /**
     * Posts a comment as the given user and requires code 1.
     */
    private static void comment(String[] user, String topic, String content) throws Exception {
        assertEquals("1", StandIn.post(Constants.API_COMMENT_RELEASE, "uid", user[0], "token", user[1],
                "market_id", topic, "content", content).getString("code"));
    }

    /**
     * Collections of the three post kinds are searched, opened and deleted in edit mode. When the
     * seller deletes a collected post, it also leaves the buyer's collection.
     */
    @Test
    public void collectionIsSearchedOpenedAndDeleted() throws Exception {
        String[] seller = login();
        String supply = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "33");
        String origin = publish(Constants.API_ORIGIN_RELEASE, seller, "gid", "4", "gn", "枸杞子", "an", "280粒");
        String demand = publish(Constants.API_DEMAND_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归");
        String[] buyer = login();
        SpotSupplyDetailActivity detail = Robolectric.buildActivity(SpotSupplyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpotSupplyDetailActivity.class).putExtra("id", supply)).setup().get();
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ll_collect).performClick();
        StandIn.await(() -> "收藏成功".equals(toast()));
        // Each kind is collected with its own ct value: 1 for supply at the top of the test, 3 for
        // origin and 2 for demand.
        collect(buyer, origin, "3");
        collect(buyer, demand, "2");

        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        StandIn.await(() -> collected(list).size() == 3);
        // Newest collection first: demand, then origin, then the supply collected first.
        assertEquals("当归 枸杞子 黄芪", titles(list));
        CollectionListBean first = collected(list).get(2);
        // The supply row shows its grade, place and price.
        assertEquals("统货 安徽省亳州市 33.00", first.attr + " " + first.address + " " + first.price);
        ((EditText) list.findViewById(R.id.et_search)).setText("枸杞");
        // The search tap sends et_search as the filter, and 枸杞 keeps only the origin post.
        list.findViewById(R.id.iv_search).performClick();
        StandIn.await(() -> collected(list).size() == 1);
        assertEquals("枸杞子 较广", collected(list).get(0).title + " " + collected(list).get(0).address);
        ((EditText) list.findViewById(R.id.et_search)).setText("");
        // click() runs the main looper after the tap, so the debounce left by the first search tap
        // is cleared before the next view tap.
        click(list, R.id.iv_search);
        StandIn.await(() -> collected(list).size() == 3);
        // Row 2 is the supply, which opens its detail with the post id; row 0, the demand, opens
        // the demand detail.
        item(list, 2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SpotSupplyDetailActivity.class.getName() + " " + supply, open.getComponent().getClassName() + " " + open.getStringExtra("id"));
        item(list, 0).performClick();
        assertEquals(DemandNormalDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Edit mode must be on for rows to be selectable for delete.
        click(list, R.id.tv_edit);
        click(list, R.id.tv_delete);
        // Deleting with nothing selected is refused with a toast and no request.
        assertEquals("请选择需要删除的内容", toast());
        // Selects row 1, the origin post, so only it is removed.
        item(list, 1).performClick();
        click(list, R.id.tv_delete);
        StandIn.await(() -> "删除成功".equals(toast()) && collected(list).size() == 2);
        assertEquals("当归 黄芪", titles(list));

        // the seller's delete takes the post out of the collection too
        assertEquals("1", StandIn.post(Constants.API_DELETE_SUPPLY, "id", supply, "uid", seller[0], "token", seller[1]).getString("code"));
        CollectionListActivity again = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        StandIn.await(() -> collected(again).size() == 1);
        // The test expects the buyer's second counter to follow the collection, now 1.
        assertEquals(1, counts(buyer)[1]);
    }

    /**
     * Adds a collection record of the given type for the user and requires code 1.
     */
    private static void collect(String[] user, String id, String type) throws Exception {
        assertEquals("1", StandIn.post(Constants.API_COLLECTION_ADD, "uid", user[0], "token", user[1], "id", id, "ct", type).getString("code"));
    }

    /**
     * Collection and history screens use recycler_view, not the recycler id that rows() reads.
     */
    private static List<CollectionListBean> collected(Activity a) {
        return data((RecyclerView) a.findViewById(R.id.recycler_view));
    }

    /**
     * Titles in list order, joined by single spaces.
     */
    private static String titles(Activity a) {
        return collected(a).stream().map(b -> b.title).collect(java.util.stream.Collectors.joining(" "));
    }

    /**
     * Visits made through a detail screen and through the API each appear in the browse history
     * under a date header. Each record opens the screen of its kind, and records can be deleted by
     * selection or cleared at once, which the visitor's third counter follows.
     */
    @Test
    public void browseHistoryOpensWhatWasVisitedAndIsDeleted() throws Exception {
        String[] seller = login();
        String supply = publish(Constants.API_SUPPLY_RELEASE, seller, "price", "21");
        String demand = publish(Constants.API_DEMAND_RELEASE, seller, "gid", "2", "gn", "当归", "an", "全归");
        String topic = topic(seller, "亳州当归行情", "当归走货快");
        String[] visitor = login();
        SpotSupplyDetailActivity detail = Robolectric.buildActivity(SpotSupplyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpotSupplyDetailActivity.class).putExtra("id", supply)).setup().get();
        // Opening the supply detail as the visitor, and waiting for its content, is what records
        // that visit.
        StandIn.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        visit(Constants.API_DEMAND_DETAIL, "did", demand, visitor);
        visit(Constants.API_MARKET_DETAIL, "id", topic, visitor);
        // A visit to the test-report record with id 1, which opens TestDetailActivity from the
        // history.
        visit(Constants.API_CHECK_INFO, "id", "1", visitor);

        BrowseRecordActivity list = Robolectric.buildActivity(BrowseRecordActivity.class).setup().get();
        // Five rows: one 今天 date header, then the four records newest first.
        StandIn.await(() -> visited(list).size() == 5);
        assertEquals("今天|亳州药检中心 水分测定,农药残留|亳州当归行情|求购 当归 全归|黄芪 统货", visits(list));
        Class<?>[] opens = {TestDetailActivity.class, MarketDetailActivity.class, DemandNormalDetailActivity.class,
                SpotSupplyDetailActivity.class};
        String[] ids = {"1", topic, demand, supply};
        // Positions start at 1 because position 0 is the date header, and opens and ids list the
        // records in the same newest-first order.
        for (int i = 0; i < opens.length; i++) {
            item(list, i + 1).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(opens[i].getName() + " " + ids[i], open.getComponent().getClassName() + " " + open.getStringExtra("id"));
        }

        // In edit mode the clicks on rows 2 and 3 select the topic and the demand instead of
        // opening them.
        click(list, R.id.tv_edit);
        item(list, 2).performClick();
        item(list, 3).performClick();
        click(list, R.id.tv_delete);
        StandIn.await(() -> visited(list).size() == 3);
        assertEquals("今天|亳州药检中心 水分测定,农药残留|黄芪 统货", visits(list));
        // The test expects the visitor's third counter to follow the history, 2 after the delete
        // and 0 after clearing.
        assertEquals(2, counts(visitor)[2]);

        // Clearing asks for confirmation, then empties the list and shows 暂无数据.
        click(list, R.id.tv_clear);
        clickText(dialog(), "确定");
        StandIn.await(() -> visited(list).isEmpty() && text(list, "暂无数据"));
        assertEquals(0, counts(visitor)[2]);

        // with select-all on, a page loaded later comes with its records ticked, not its date header
        click(list, R.id.check_all);
        // A date string makes a header bean and a JSON record makes a record bean; only the record
        // is expected to be ticked.
        BrowseRecordBean day = new BrowseRecordBean("2024-11-01"), record = new BrowseRecordBean(new JSONObject().put("id", "9"));
        // Passes a mutable list, as a later page load would deliver it, straight to the screen.
        list.loadMoreSuccess(new java.util.ArrayList<>(java.util.Arrays.asList(day, record)));
        assertEquals("false true", day.checked + " " + record.checked);
    }

    /**
     * Requests a detail as the user, which records a visit; code 1 is required.
     */
    private static void visit(String url, String key, String id, String[] user) throws Exception {
        assertEquals("1", StandIn.post(url, key, id, "uid", user[0], "token", user[1]).getString("code"));
    }

    /**
     * Reads the history screen's adapter data from recycler_view.
     */
    private static List<BrowseRecordBean> visited(Activity a) {
        return data((RecyclerView) a.findViewById(R.id.recycler_view));
    }

    /** Headers and titles of the history, in order. */
    private static String visits(Activity a) {
        // Header beans carry a date and record beans a title, so the string reads like the screen,
        // for example 今天|…|黄芪 统货.
        return visited(a).stream().map(b -> b.date != null ? b.date : b.title).collect(java.util.stream.Collectors.joining("|"));
    }

    /** The row view at a data position of the screen's recycler_view. */
    private static View item(Activity a, int position) {
        // Scrolling then idling binds the view holder, which findViewHolderForAdapterPosition
        // returns only for rows laid out.
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A click on a ButterKnife-bound view, then the main looper run (its debounce is reset by a post). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Server and form rules for own records. Some bad edits are caught by the form and others by
     * StandIn, and none of them changes the post. A post can be edited and deleted only by its
     * owner, lists are paged by minId, and collection and history records can be deleted only by
     * their owner. Deleting a topic removes its comments and visits.
     */
    @Test
    public void myRecordsRulesOfTheStandIn() throws Exception {
        String[] owner = login();
        String id = publish(Constants.API_SUPPLY_RELEASE, owner, "price", "30", "mprice", "35");
        // the edit form: an empty contact is caught on screen, a wrong number by the stand-in
        EditSupplyActivity form = Robolectric.buildActivity(EditSupplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSupplyActivity.class).putExtra("id", id)).setup().get();
        // The prefilled contact 王经理 comes from publish's defaults and shows that the form finished
        // loading.
        StandIn.await(() -> "王经理".equals(text(form, R.id.et_contact)));
        ((EditText) form.findViewById(R.id.et_contact)).setText("");
        form.findViewById(R.id.btn_release).performClick();
        // An empty contact is caught on screen with a toast and no request.
        assertEquals("请输入联系人", toast());
        ((EditText) form.findViewById(R.id.et_contact)).setText("王经理");
        ((EditText) form.findViewById(R.id.et_tel)).setText("1234");
        form.findViewById(R.id.btn_release).performClick();
        // The short phone number passes the form and is refused by the server, whose message is
        // shown in a dialog.
        StandIn.await(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "请输入正确的手机号"));

        String url = Constants.API_SUPPLY_EDIT;
        // Each rejected edit returns its message or code: a top price below the low price, an
        // unknown gid, a stale token (code 103) and an unknown post id.
        assertEquals("最高价不能低于最低价", StandIn.post(url, edit(owner, id, "price", "30", "mprice", "20")).getString("msg"));
        assertEquals("请选择品名", StandIn.post(url, edit(owner, id, "gid", "99")).getString("msg"));
        assertEquals("103", StandIn.post(url, edit(owner, id, "token", "stale")).getString("code"));
        assertEquals("信息不存在", StandIn.post(url, edit(owner, "99999")).getString("msg"));
        // The detail still shows the published 30.00-35.00 range and contact, so none of the
        // rejected edits changed the post.
        assertEquals("30.00-35.00 王经理", detail(Constants.API_SPOT_SUPPLY_DETAIL, "sid", id, "price", "contacts"));
        String[] other = login();
        // Another user can neither edit nor delete the post, and that user's own supply list comes
        // back empty with code 0.
        assertEquals("无权操作此信息", StandIn.post(url, edit(other, id)).getString("msg"));
        assertEquals("无权操作此信息", StandIn.post(Constants.API_DELETE_SUPPLY, "id", id, "uid", other[0],
                "token", other[1]).getString("msg"));
        assertEquals("0", StandIn.post(Constants.API_MY_SUPPLY_LIST, "uid", other[0], "token", other[1]).getString("code"));

        // my lists page by minId, the last row shown
        for (int i = 0; i < 10; i++) {
            publish(Constants.API_DEMAND_RELEASE, owner);
        }
        // An empty minId asks for the first page, and all ten demands come back.
        JSONObject page = StandIn.post(Constants.API_MY_DEMAND_LIST, "uid", owner[0], "token", owner[1], "minId", "");
        assertEquals(10, page.getJSONArray("data").length());
        String last = page.getJSONArray("data").getJSONObject(9).getString("id");
        // Passing the last row's id as minId asks for rows after it; there are none, so the answer
        // is code 0.
        assertEquals("0", StandIn.post(Constants.API_MY_DEMAND_LIST, "uid", owner[0], "token", owner[1], "minId", last).getString("code"));

        // a collection or history record is the caller's own; a deleted topic takes its comments along
        collect(other, id, "1");
        // The first entry of the other user's collection list is the record just added, and its id
        // is what a delete request takes.
        String mark = StandIn.post(Constants.API_COLLECTION_LIST, "uid", other[0], "token", other[1], "p", "1", "q", "")
                .getJSONArray("data").getJSONObject(0).getString("id");
        // The owner cannot delete the other user's collection record, and a history delete of a
        // nonexistent id also answers code 0.
        assertEquals("0", StandIn.post(Constants.API_COLLECTION_DELETE, "uid", owner[0], "token", owner[1], "ids", mark).getString("code"));
        assertEquals("0", StandIn.post(Constants.API_BROWSE_RECORD_DELETE, "uid", owner[0], "token", owner[1], "ids", "-1").getString("code"));
        // The other user's collection record survived the owner's delete attempt.
        assertEquals(1, counts(other)[1]);
        String topic = topic(owner, "白芍行情", "走货一般");
        comment(other, topic, "持续关注");
        visit(Constants.API_MARKET_DETAIL, "id", topic, other);
        // The owner deletes the topic the other user commented on and visited.
        assertEquals("1", StandIn.post(Constants.API_MARKET_DELETE, "id", topic, "uid", owner[0], "token", owner[1]).getString("code"));
        assertEquals("0", StandIn.post(Constants.API_MY_COMMENT_LIST, "uid", other[0], "token", other[1]).getString("code"));
        // The other user's comment list is empty and the third counter is back to 0, so the topic
        // took the comment and the visit along.
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(counts(other)));
    }

    /** The supply edit form of post id as user sends it, with the given pairs instead. */
    static String[] edit(String[] user, String id, String... pairs) {
        // form builds the user's edit pairs with the given pairs; two slots are then added for the
        // post id, for example 10 entries become 12 with "id" and the id last.
        String[] base = form(user, pairs);
        String[] all = java.util.Arrays.copyOf(base, base.length + 2);
        all[base.length] = "id";
        all[base.length + 1] = id;
        return all;
    }

    // ---- helpers ----

    /** Logs in as a user made earlier (login() keeps the newest). */
    static void as(String[] user) {
        // The user array is read as uid, token and mobile; screens built after this call use these
        // stored values.
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", user[2]);
        sp.put("uid", user[0]);
        sp.put("token", user[1]);
    }

    /** Fields of a post's public detail, joined by spaces. */
    static String detail(String url, String key, String id, String... fields) throws Exception {
        // Posts the detail request without uid or token; getString throws if a requested field is
        // absent.
        JSONObject d = StandIn.post(url, key, id).getJSONObject("data");
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            // Adds a space only between values, so three fields give "a b c" with no leading
            // space.
            sb.append(sb.length() == 0 ? "" : " ").append(d.getString(f));
        }
        return sb.toString();
    }

    /**
     * Most own-list screens keep their list under R.id.recycler; the collection and history
     * screens use recycler_view.
     */
    static RecyclerView recycler(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler);
    }

    /**
     * The element type is not checked here, so a caller casting rows to the wrong bean type fails
     * only when reading them.
     */
    static <T> List<T> rows(Activity a) {
        return data(recycler(a));
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView list) {
        // Every list read here is assumed to use a BaseQuickAdapter; any other adapter makes this
        // cast fail.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** A tap on a row's child view (0: the row itself), as OnItemClickListener watches the list's touches. */
    static void tap(RecyclerView list, int position, int child) {
        // Scroll and idle bind the row's view holder so its views have a position to touch.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = child == 0 ? row : row.findViewById(child);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        // Turns the target's own rectangle into the list's coordinates, so the touch lands on the
        // child's center inside the list.
        list.offsetDescendantRectToMyCoords(target, rect);
        long t = SystemClock.uptimeMillis();
        // A down then an up at the same point 50 ms later is read as a tap by the list's touch
        // listener, which then calls the item or child click listener.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Runs the main looper so whatever the tap started, such as a dialog or an activity start,
        // is in place when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
