/*
 * Exercises the discover feed, the herbal list and market topics under Robolectric, with data
 * posted to StandIn and screens built by Robolectric.buildActivity. login() registers a random
 * mobile and writes uid, token and mobile into SharedPreferencesUtils, where the screens read
 * their login state; the tests then wait with StandIn.await for asynchronous loads. The helpers
 * reach rows by scrolling and idling the main looper, tap rows with synthetic touch events, and
 * search view trees and shown dialogs for exact text. DemandJobsTest reuses find from here.
 */
package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.MarketReleaseActivity;
import com.taldelix.activity.PayPasswordActivity;
import com.taldelix.activity.find.DeliveryListActivity;
import com.taldelix.activity.find.HerbalActivity;
import com.taldelix.activity.find.MarketActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.activity.find.StoreListActivity;
import com.taldelix.bean.HerbalBean;
import com.taldelix.bean.MarketBean;
import com.taldelix.mvp.find.ui.FragmentFind;
import com.taldelix.mvp.find.ui.TestingListActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover feed, the herbal encyclopedia and market topics, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /**
     * Supplies both the random mobiles and the title suffixes, so repeated runs against the same
     * StandIn data rarely collide; a clash is unlikely but not excluded.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void discoverShowsTopicsAndHerbalEachOpeningItsScreen() throws Exception {
        JSONObject user = login("发现用户");
        String title = "发现页话题" + RANDOM.nextInt(100000);
        // The topic is posted directly, so the feed has a known title to expect as the first
        // topic.
        String topicId = StandIn.post(Constants.API_MARKET_RELEASE, "uid", user.getString("id"), "token",
                user.getString("token"), "title", title, "content", "产地行情", "thumb", "")
                .getJSONObject("data").getString("id");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_find).performClick();
        // The fragment is found by type among those the activity added; get() throws if the find
        // tab never attached it.
        FragmentFind find = (FragmentFind) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFind).findFirst().get();
        RecyclerView feed = (RecyclerView) find.getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter sections = (BaseQuickAdapter) feed.getAdapter();
        // The feed adapter holds map sections. The topics and regimens sections must both be
        // loaded before their child lists can be reached.
        StandIn.await(() -> section(sections, "topics") >= 0 && section(sections, "regimens") >= 0);

        RecyclerView herbal = childList(feed, sections, "regimens");
        assertEquals("艾叶泡脚方", text(herbal.getChildAt(0), R.id.tv_title));
        herbal.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // The herbal page URL is HERBAL_IP followed by an id, "&token=" and the logged-in token.
        assertEquals(Constants.HERBAL_IP + "7&token=" + user.getString("token"), page.getStringExtra("url"));
        ((View) herbal.getParent()).findViewById(R.id.tv_more).performClick();
        // Each section's tv_more is found through the child list's parent and opens the full list
        // screen.
        assertEquals(HerbalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView topics = childList(feed, sections, "topics");
        assertEquals(title, text(topics.getChildAt(0), R.id.tv_title));
        topics.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(topicId, detail.getStringExtra("id"));

        ((View) topics.getParent()).findViewById(R.id.tv_more).performClick();
        assertEquals(MarketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Scrolls back to row 0 so the entry buttons there are laid out and feed.findViewById can
        // reach them.
        row(feed, 0);
        // entries and lists are parallel arrays: the i-th button must start the i-th activity.
        int[] entries = {R.id.tv_store, R.id.tv_herbal, R.id.tv_testing, R.id.tv_delivery};
        Class<?>[] lists = {StoreListActivity.class, HerbalActivity.class, TestingListActivity.class, DeliveryListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            feed.findViewById(entries[i]).performClick();
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void herbalPagesThroughTheSeededEntriesAndOpensTheirPages() {
        HerbalActivity activity = Robolectric.buildActivity(HerbalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // At least 5 rows means only the first page has arrived.
        StandIn.await(() -> adapter.getData().size() >= 5);
        assertEquals("艾叶泡脚方", ((HerbalBean) adapter.getData().get(0)).title);

        // the load-more footer asks for the next page (minId) once it is shown, then for none
        StandIn.await(() -> {
            // Scrolling inside the polled check keeps the footer on screen after each load, so the
            // next page is asked for. The loop ends when the footer reads end-of-data.
            list.scrollToPosition(adapter.getItemCount() - 1);
            View last = list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            return last instanceof TextView && "没有更多数据了".equals(((TextView) last).getText().toString());
        });
        // Exactly 7 entries are expected once all pages are loaded, with 黄芪炖鸡 last.
        assertEquals(7, adapter.getData().size());
        assertEquals("黄芪炖鸡", ((HerbalBean) adapter.getData().get(6)).title);

        tap(list, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // Nobody is logged in during this test, so the URL ends with an empty token.
        assertEquals(Constants.HERBAL_IP + "7&token=", page.getStringExtra("url"));
        assertEquals("艾叶泡脚方", page.getStringExtra("text"));
    }

    @Test
    public void topicPostedWithPictureIsListedAndTakesComments() throws Exception {
        login("话题作者");
        String title = "市场话题" + RANDOM.nextInt(100000);
        MarketReleaseActivity release = Robolectric.buildActivity(MarketReleaseActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.et_title)).setText(title);
        ((EditText) release.findViewById(R.id.et_content)).setText("亳州市场黄芪走货加快");
        // Granting storage access up front lets the album choice go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = release.findViewById(R.id.grid_photo);
        // A click on grid item 0 opens the dialog offering "从相册选".
        grid.performItemClick(null, 0, 0);
        clickText(ShadowDialog.getLatestDialog(), "从相册选");
        // A real 40×30 PNG is written to a temp file and fed back as the result of the picker
        // intent. The grid count then reaches 2.
        File png = File.createTempFile("topic", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        release.findViewById(R.id.tv_release).performClick();
        // Polled because the success dialog appears only after the upload and post finish.
        StandIn.await(() -> dialogWith("发布成功") != null);
        clickText(dialogWith("发布成功"), "确定");
        assertTrue(release.isFinishing());

        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        RecyclerView topics = market.findViewById(R.id.recycler);
        BaseQuickAdapter adapter = (BaseQuickAdapter) topics.getAdapter();
        StandIn.await(() -> !adapter.getData().isEmpty());
        ((EditText) market.findViewById(R.id.et_search)).setText(title);
        // The search shows a progress dialog. idle lets it appear; the wait ends when it is
        // dismissed, and by then the adapter holds the search result.
        market.findViewById(R.id.iv_search).performClick();
        idle();
        Dialog searching = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !searching.isShowing());
        assertEquals(1, adapter.getData().size());
        MarketBean topic = (MarketBean) adapter.getData().get(0);
        assertEquals(title, topic.title);
        assertEquals("话题作者", topic.author);
        assertEquals(1, topic.pic.size());
        // The stored picture path starts with /Uploads/market/, which shows the upload reached
        // StandIn.
        assertTrue(topic.pic.get(0).startsWith("/Uploads/market/"));
        // tap is used instead of performClick because the list reacts to touches.
        tap(topics, 0);
        Intent open = shadowOf(market).getNextStartedActivity();
        assertEquals(topic.id, open.getStringExtra("id"));

        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, open).setup().get();
        // The topic header is row 0 of the detail list, and comments follow from row 1.
        StandIn.await(() -> title.equals(text(detail.findViewById(R.id.recycler), R.id.tv_title)));
        TextView count = detail.findViewById(R.id.tv_comment);
        assertEquals("0", count.getText().toString());
        EditText comment = detail.findViewById(R.id.et_comment);
        // Whitespace-only content is refused locally with a toast.
        comment.setText("   ");
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        comment.setText("走货快，价格稳");
        detail.findViewById(R.id.tv_send).performClick();
        RecyclerView comments = detail.findViewById(R.id.recycler);
        StandIn.await(() -> ((BaseQuickAdapter) comments.getAdapter()).getData().size() == 1);
        assertEquals("1", count.getText().toString());
        assertTrue(dialogWith("评论成功") != null);
        // A comment row shows the author, a colon and two spaces, then the content.
        assertEquals("话题作者:  走货快，价格稳", text(row(comments, 1), R.id.textview));

        // a reply to that comment names whom it answers
        tap(comments, 1);
        // Tapping comment row 1 puts the box into reply mode, shown by the hint.
        assertEquals("回复 话题作者", comment.getHint().toString());
        comment.setText("同意");
        detail.findViewById(R.id.tv_send).performClick();
        StandIn.await(() -> ((BaseQuickAdapter) comments.getAdapter()).getData().size() == 2);
        assertEquals("话题作者:回复  话题作者:同意", text(row(comments, 2), R.id.textview));
    }

    @Test
    public void refusalsOfTopicsCommentsAndTheRewardEntry() throws Exception {
        JSONObject user = login("规则用户");
        MarketReleaseActivity release = Robolectric.buildActivity(MarketReleaseActivity.class).setup().get();
        // An empty title is refused with a toast. A title over thirty characters passes that check
        // but is refused with a dialog, which is why the wait is needed.
        release.findViewById(R.id.tv_release).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_title)).setText("这是一个超过三十个字符的话题标题，用来检查标题长度的规则是否生效");
        ((EditText) release.findViewById(R.id.et_content)).setText("内容");
        release.findViewById(R.id.tv_release).performClick();
        StandIn.await(() -> dialogWith("请输入1-30个字符的标题") != null);

        String uid = user.getString("id"), token = user.getString("token");
        String id = StandIn.post(Constants.API_MARKET_RELEASE, "uid", uid, "token", token, "title", "规则话题",
                "content", "内容", "thumb", "").getJSONObject("data").getString("id");
        // Direct posts check the comment rules: blank content or an unknown market_id gives code
        // 0, and a missing uid and token gives 103.
        assertEquals("0", StandIn.post(Constants.API_COMMENT_RELEASE, "uid", uid, "token", token,
                "market_id", id, "content", " ").getString("code"));
        assertEquals("0", StandIn.post(Constants.API_COMMENT_RELEASE, "uid", uid, "token", token,
                "market_id", "999999", "content", "有内容").getString("code"));
        assertEquals("103", StandIn.post(Constants.API_COMMENT_RELEASE, "market_id", id, "content", "有内容").getString("code"));
        assertEquals("0", StandIn.post(Constants.API_MARKET, "keyword", "没有这样的话题").getString("code"));

        // no pay password yet: the reward entry asks to set one first
        Intent intent = new Intent().putExtra("id", id);
        // The intent carries only the id, which is all the detail screen needs to load.
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        StandIn.await(() -> "规则话题".equals(text(detail.findViewById(R.id.recycler), R.id.tv_title)));
        // This new user has no pay password, so the reward entry asks for one and "去设置" starts
        // PayPasswordActivity.
        detail.findViewById(R.id.layout_reward).performClick();
        StandIn.await(() -> dialogWith("请先去设置支付密码") != null);
        clickText(dialogWith("请先去设置支付密码"), "去设置");
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // logged out, a comment is not sent
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("uid", "");
        ((EditText) detail.findViewById(R.id.et_comment)).setText("有内容");
        // An empty uid in preferences counts as logged out, and the send is refused with a toast.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Registers a new account through the stand-in and logs in as the app does. */
    static JSONObject login(String realname) throws Exception {
        // "139" plus eight zero-padded random digits gives an 11-digit mobile; for example, 42
        // becomes 13900000042.
        String mobile = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        // The SMS code is read from StandIn and sent as captcha, and the password is sent twice as
        // registration asks.
        String code = StandIn.smsCode(mobile, "1");
        StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", "secret1", "repassword", "secret1",
                "realname", realname, "captcha", code);
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "secret1").getJSONObject("data");
        // The screens read login state from these three preference keys, so they must match the
        // account returned by the login post.
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("mobile", mobile);
        prefs.put("uid", user.getString("id"));
        prefs.put("token", user.getString("token"));
        return user;
    }

    /**
     * Returns the index of the first section holding the key, or -1 while it has not loaded. Every
     * item is cast to Map.
     */
    private static int section(BaseQuickAdapter adapter, String key) {
        List<?> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (((Map<?, ?>) data.get(i)).containsKey(key)) {
                return i;
            }
        }
        return -1;
    }

    /** The child list of a feed section, scrolled into view (the header row comes first). */
    private static RecyclerView childList(RecyclerView feed, BaseQuickAdapter sections, String key) {
        // The +1 skips the section header to reach its child list. If the section is missing, -1 +
        // 1 reads row 0.
        return (RecyclerView) row(feed, section(sections, key) + 1).findViewById(R.id.reycler_child);
    }

    static String text(View row, int id) {
        // A null row or a missing view gives null instead of throwing, so this can be polled
        // inside await while rows are still unbound.
        TextView view = row == null ? null : (TextView) row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A tap on a list row, as OnItemClickListener watches the list's touches for it. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, which matches the coordinates the list's
        // dispatchTouchEvent expects; the point is the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP event 50 ms after DOWN at the same point reads as a tap, not a drag. idle then
        // runs the click it triggers.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone does not lay out the row. Idling the looper does, and findViewByPosition
        // returns null if the row is still off screen.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    static Dialog dialogWith(String text) {
        // Only dialogs still showing count, so dismissed dialogs with the same text are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    static void clickText(Dialog dialog, String text) {
        // idle runs the click's effects, such as dismissal or a started screen, before the caller
        // goes on. A missing text makes find return null, so this throws.
        find(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    static View find(View view, String text) {
        // Matches exact text depth first and returns the first hit, or null if none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            for (View child : children) {
                View found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted clicks, layouts and callbacks
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
