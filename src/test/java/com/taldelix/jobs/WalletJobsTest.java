/*
 * Runs the wallet screens under Robolectric against the StandIn API: cashing out, cash-out
 * refusals, rewards between two users, pay-password rules and the daily sign-in both as a screen
 * and as a web page. Each test logs a user in with the shared FindJobsTest helpers, sets up server
 * state through StandIn.post, then builds activities and taps their views. Because replies arrive
 * asynchronously, every check on loaded data goes through StandIn.await. Screens started by a tap
 * are captured with shadowOf(...).getNextStartedActivity() and rebuilt from that Intent. The
 * screens follow the stored uid and token, so switching those two preferences makes later screens
 * act as another user.
 */
package com.taldelix.jobs;

import static com.taldelix.jobs.FindJobsTest.clickText;
import static com.taldelix.jobs.FindJobsTest.dialogWith;
import static com.taldelix.jobs.FindJobsTest.find;
import static com.taldelix.jobs.FindJobsTest.login;
import static com.taldelix.jobs.FindJobsTest.row;
import static com.taldelix.jobs.FindJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.BalanceActivity;
import com.taldelix.activity.PayPasswordActivity;
import com.taldelix.activity.RewardActivity;
import com.taldelix.activity.RewardListActivity;
import com.taldelix.activity.SignActivity;
import com.taldelix.activity.cash.CashActivity;
import com.taldelix.activity.cash.CashRecordActivity;
import com.taldelix.activity.cash.CashSuccessActivity;
import com.taldelix.activity.cash.MyRewardActivity;
import com.taldelix.activity.cash.RechargeActivity;
import com.taldelix.activity.cash.RewardMeActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.mvp.mine.ui.MineAwardActivity;
import com.taldelix.mvp.mine.ui.SignHtmlActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and cash-out, rewards and the daily sign-in, against the API stand-in (award 2.00 a day). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Card-binding endpoint, called directly through StandIn.post so a test can give a user a bank
     * card before opening the cash screens.
     */
    private static final String BIND_CARD = Constants.IP + "/AppReward/bind_card";

    @Test
    public void cashOutWithThePayPasswordLowersTheBalanceAndIsRecorded() throws Exception {
        // The user gets a 2.00 balance from one sign-in, a pay password and a card ending 1234.
        // Cashing out 1.50 leaves 2.00 - 1.50 = 0.50, which is checked at the end.
        JSONObject user = login("提现用户");
        String uid = user.getString("id"), token = user.getString("token");
        StandIn.post(Constants.API_SIGN, "uid", uid, "token", token);
        StandIn.post(Constants.API_PAY_PASSWORD, "uid", uid, "token", token, "pay_pass", "135790", "repeat_pay_pass", "135790");
        StandIn.post(BIND_CARD, "uid", uid, "token", token, "bank_card_number", "6222020200001234");

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView shown = balance.findViewById(R.id.tv_balance);
        // Waits for the balance to load before tapping cash, so the tap acts on the loaded account
        // state.
        StandIn.await(() -> "2.00".equals(shown.getText().toString()));
        balance.findViewById(R.id.tv_cash).performClick();
        Intent open = shadowOf(balance).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), open.getComponent().getClassName());

        CashActivity cash = Robolectric.buildActivity(CashActivity.class, open).setup().get();
        // The cash screen shows only the last four digits of the bound card 6222020200001234.
        assertEquals("1234", text(cash.getWindow().getDecorView(), R.id.tv_bank));
        ((EditText) cash.findViewById(R.id.et_money)).setText("1.50");
        payWith(cash, "135790");
        // The cash request completes asynchronously, so the test waits until a next activity has
        // been queued before taking it.
        StandIn.await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent done = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashSuccessActivity.class.getName(), done.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(CashSuccessActivity.class, done).setup().get();
        // The success screen prefixes the same four digits with a label and adds a currency suffix
        // to the amount.
        assertEquals("尾号 1234", text(success.getWindow().getDecorView(), R.id.tv_bank));
        assertEquals("1.50元", text(success.getWindow().getDecorView(), R.id.tv_money));

        // A fresh balance screen is built so the balance is loaded again after the cash-out,
        // rather than read from the screen opened before it.
        BalanceActivity after = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        StandIn.await(() -> "0.50".equals(text(after.getWindow().getDecorView(), R.id.tv_balance)));
        CashRecordActivity records = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler);
        // The record appears as a single row whose status is still pending.
        StandIn.await(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        assertEquals("1.50", text(row(list, 0), R.id.tv_money));
        assertEquals("处理中", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void cashOutRefusalsAreShownAsTheScreensMapThem() throws Exception {
        JSONObject user = login("提现规则");
        String uid = user.getString("id"), token = user.getString("token");
        StandIn.post(Constants.API_SIGN, "uid", uid, "token", token);

        // no pay password yet, then no card: the balance screen sends the user elsewhere
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // With a balance but no pay password, the cash tap opens a dialog whose button leads to
        // PayPasswordActivity.
        StandIn.await(() -> "2.00".equals(text(balance.getWindow().getDecorView(), R.id.tv_balance)));
        balance.findViewById(R.id.tv_cash).performClick();
        clickText(dialogWith("请先去设置支付密码"), "去设置");
        assertEquals(PayPasswordActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        StandIn.post(Constants.API_PAY_PASSWORD, "uid", uid, "token", token, "pay_pass", "246802", "repeat_pay_pass", "246802");
        BalanceActivity again = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        StandIn.await(() -> "2.00".equals(text(again.getWindow().getDecorView(), R.id.tv_balance)));
        again.findViewById(R.id.tv_cash).performClick();
        // Once a password exists but no card is bound, the tap shows the bind-card dialog instead.
        // The direct API call confirms that the server refuses with code 120 in the same state.
        assertNotNull(dialogWith("请到示例商城官网绑定银行卡"));
        assertEquals("120", StandIn.post(Constants.API_CASH, "uid", uid, "token", token, "pay_pass", "246802",
                "money", "1.00").getString("code"));
        StandIn.post(BIND_CARD, "uid", uid, "token", token, "bank_card_number", "6222020200005678");

        // Builds CashActivity from hand-made extras (minimum 1.00, balance 2.00, card 5678) rather
        // than through the balance screen.
        Intent open = new Intent().putExtra("min", "1.00").putExtra("balance", "2.00").putExtra("bank", "5678");
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, open).setup().get();
        EditText money = cash.findViewById(R.id.et_money);
        // 0.50 is below the 1.00 minimum and is refused by a toast before any pad appears.
        money.setText("0.50");
        cash.findViewById(R.id.btn_cash).performClick();
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion see a new toast for the "." input, not the
        // one left over from the 0.50 attempt.
        ShadowToast.reset();
        money.setText(".");
        cash.findViewById(R.id.btn_cash).performClick();
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        money.setText("1.00");
        // 111111 is not the password set at 115, so the server answers with a wrong-password
        // dialog. It is dismissed so it cannot match the next dialog lookup.
        payWith(cash, "111111");
        StandIn.await(() -> dialogWith("支付密码不正确") != null);
        clickText(dialogWith("支付密码不正确"), "确定");
        money.setText("2.50");
        // 2.50 exceeds the 2.00 balance and is refused as insufficient.
        payWith(cash, "246802");
        StandIn.await(() -> dialogWith("账户余额不足") != null);
        // 0.99 is just under the 1.00 minimum, and the server answers code 119.
        assertEquals("119", StandIn.post(Constants.API_CASH, "uid", uid, "token", token, "pay_pass", "246802",
                "money", "0.99").getString("code"));
        // one cash-out at a time: the next waits until the platform has handled the first
        assertEquals("1", StandIn.post(Constants.API_CASH, "uid", uid, "token", token, "pay_pass", "246802",
                "money", "1.00").getString("code"));
        // The first 1.00 cash-out succeeded with code 1. An identical request straight after it
        // gets 125 because the first is still pending.
        assertEquals("125", StandIn.post(Constants.API_CASH, "uid", uid, "token", token, "pay_pass", "246802",
                "money", "1.00").getString("code"));

        // nothing recharges through the app: the recharge list is empty
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView list = recharge.findViewById(R.id.recycler);
        StandIn.await(() -> find(list, "暂无数据") != null);
        assertTrue(((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());

        // with a token the platform refuses nothing loads, and the taps that need it do nothing
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("token", "ended");
        BalanceActivity refused = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // Waits for the latest dialog to close, meaning the refused load has ended, before
        // tapping.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        refused.findViewById(R.id.tv_cash).performClick();
        refused.findViewById(R.id.ll_paypwd).performClick();
        // Neither the cash tap nor the pay-password row starts a screen when no account data was
        // loaded.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void rewardMovesPointsToTheAuthorAndShowsInBothUsersLists() throws Exception {
        JSONObject author = login("话题作者乙");
        // The suffix from nanoTime % 100000 (0 to 99999) gives the topic its own title, so the
        // title checks on the detail and given-reward lists match this topic.
        String title = "打赏话题" + System.nanoTime() % 100000;
        String topic = StandIn.post(Constants.API_MARKET_RELEASE, "uid", author.getString("id"), "token",
                author.getString("token"), "title", title, "content", "行情分析", "thumb", "")
                .getJSONObject("data").getString("id");
        JSONObject giver = login("打赏用户甲");
        // The giver signs in once and so has 2.00 to reward with. The author never signs, so the
        // author starts at zero.
        StandIn.post(Constants.API_SIGN, "uid", giver.getString("id"), "token", giver.getString("token"));

        // The pay password is set through the screen, not the API. On success the screen finishes
        // once the confirmation dialog is closed.
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.et_password)).setText("123456");
        ((EditText) pay.findViewById(R.id.et_pwd_confirm)).setText("123456");
        pay.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> dialogWith("设置成功") != null);
        clickText(dialogWith("设置成功"), "确定");
        assertTrue(pay.isFinishing());

        Intent intent = new Intent().putExtra("id", topic);
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        // The detail screen shows the topic title inside its recycler, and the test waits for it
        // before tapping reward.
        StandIn.await(() -> title.equals(text(detail.findViewById(R.id.recycler), R.id.tv_title)));
        detail.findViewById(R.id.layout_reward).performClick();
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), open.getComponent().getClassName());
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, open).setup().get();
        // RewardActivity is filled from the intent built by the detail screen, which names the
        // topic's author as the receiver.
        assertEquals("话题作者乙", text(reward.getWindow().getDecorView(), R.id.tv_realname));
        ((EditText) reward.findViewById(R.id.et_money)).setText("1.50");
        ((EditText) reward.findViewById(R.id.et_password)).setText("123456");
        reward.findViewById(R.id.btn_reward).performClick();
        StandIn.await(() -> dialogWith("打赏成功") != null);
        clickText(dialogWith("打赏成功"), "确定");
        assertTrue(reward.isFinishing());

        RewardListActivity rewards = Robolectric.buildActivity(RewardListActivity.class, intent).setup().get();
        // The reward count for the topic becomes 1 once the reward is listed.
        StandIn.await(() -> "1".equals(text(rewards.getWindow().getDecorView(), R.id.tv_num)));
        RecyclerView list = rewards.findViewById(R.id.recycler);
        assertEquals("打赏用户甲", text(row(list, 0), R.id.tv_realname));
        assertEquals("1.50", text(row(list, 0), R.id.tv_money));
        // Worked balance for the giver: 2.00 from signing minus the 1.50 reward leaves 0.50.
        assertEquals("0.50", balanceShown());
        RecyclerView given = (RecyclerView) Robolectric.buildActivity(MyRewardActivity.class).setup().get().findViewById(R.id.recycler);
        StandIn.await(() -> ((BaseQuickAdapter) given.getAdapter()).getData().size() == 1);
        assertEquals(title, text(row(given, 0), R.id.tv_title));
        assertEquals("1.50", text(row(given, 0), R.id.tv_money));

        // Switching the stored uid and token to the author's makes the following screens load the
        // author's wallet.
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("uid", author.getString("id"));
        prefs.put("token", author.getString("token"));
        // The author had nothing before, so the balance is 0 + 1.50 = 1.50.
        assertEquals("1.50", balanceShown());
        RecyclerView received = (RecyclerView) Robolectric.buildActivity(RewardMeActivity.class).setup().get().findViewById(R.id.recycler);
        StandIn.await(() -> ((BaseQuickAdapter) received.getAdapter()).getData().size() == 1);
        // In the author's received list, the title column shows the giver's name.
        assertEquals("打赏用户甲", text(row(received, 0), R.id.tv_title));
        assertEquals("1.50", text(row(received, 0), R.id.tv_money));
    }

    @Test
    public void payPasswordAndRewardRefusals() throws Exception {
        JSONObject author = login("规则作者");
        String topic = StandIn.post(Constants.API_MARKET_RELEASE, "uid", author.getString("id"), "token",
                author.getString("token"), "title", "规则打赏", "content", "内容", "thumb", "")
                .getJSONObject("data").getString("id");
        JSONObject giver = login("规则打赏者");
        String uid = giver.getString("id"), token = giver.getString("token");

        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        EditText first = pay.findViewById(R.id.et_password);
        EditText second = pay.findViewById(R.id.et_pwd_confirm);
        // A five-digit password is refused for its format. 654321 and 654320 are then refused as a
        // mismatch, and the screen stays open.
        first.setText("12345");
        second.setText("12345");
        pay.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> dialogWith("支付密码格式不正确") != null);
        clickText(dialogWith("支付密码格式不正确"), "确定");
        first.setText("654321");
        second.setText("654320");
        pay.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> dialogWith("两次密码输入不一致") != null);
        assertFalse(pay.isFinishing());
        // Code 0 from the have-password call shows that neither refused attempt stored a password.
        assertEquals("0", StandIn.post(Constants.API_HAVE_PASSWORD, "uid", uid, "token", token).getString("code"));

        // changing it: the second password is the one that counts
        StandIn.post(Constants.API_PAY_PASSWORD, "uid", uid, "token", token, "pay_pass", "111111", "repeat_pay_pass", "111111");
        StandIn.post(Constants.API_PAY_PASSWORD, "uid", uid, "token", token, "pay_pass", "222222", "repeat_pay_pass", "222222");
        // The extras name the author as receiver directly, skipping the detail screen.
        Intent open = new Intent().putExtra("id", topic).putExtra("mid", author.getString("id"))
                .putExtra("realname", "规则作者").putExtra("head_url", "");
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, open).setup().get();
        EditText money = reward.findViewById(R.id.et_money);
        EditText password = reward.findViewById(R.id.et_password);
        // Each case is money, password and expected dialog text. 111111 fails because 222222
        // replaced it, 0.50 is below the minimum, and 1.00 fails because this giver has not signed
        // in yet and has no balance.
        String[][] cases = {{"1.00", "111111", "对不起，您的支付密码输入不正确"}, {"0.50", "222222", "对不起，打赏金额太低"},
                {"1.00", "222222", "对不起，您的余额不足，请到示例商城官网充值，谢谢"}};
        for (String[] c : cases) {
            money.setText(c[0]);
            password.setText(c[1]);
            reward.findViewById(R.id.btn_reward).performClick();
            // Each dialog is closed before the next case, so the lookup cannot match a dialog left
            // from the previous case.
            StandIn.await(() -> dialogWith(c[2]) != null);
            clickText(dialogWith(c[2]), "确定");
        }
        assertFalse(reward.isFinishing());
        // only to the topic's author, and the topic lists no reward
        StandIn.post(Constants.API_SIGN, "uid", uid, "token", token);
        assertEquals("0", StandIn.post(Constants.API_REWARD, "uid", uid, "token", token, "market_id", topic,
                "getreward_id", uid, "money", "1.00", "pay_pass", "222222").getString("code"));
        // Code 0 from the reward list shows that nothing was recorded for the topic.
        assertEquals("0", StandIn.post(Constants.API_REWARD_LIST, "market_id", topic).getString("code"));
    }

    @Test
    public void signInMarksTheDayAddsTheAwardAndIsRefusedTheSameDay() throws Exception {
        login("签到用户");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView days = sign.findViewById(R.id.tv_day);
        TextView button = sign.findViewById(R.id.btn_sign);
        // The button reads the unsigned label once the status has loaded, and the month count
        // starts at 0.
        StandIn.await(() -> "签到".equals(button.getText().toString()));
        assertEquals("0", days.getText().toString());
        button.performClick();
        StandIn.await(() -> dialogWith("签到成功") != null);
        assertEquals("1", days.getText().toString());
        assertEquals("已签到", button.getText().toString());
        // After signing, the count becomes 1 and the button is relabelled and made unclickable.
        assertFalse(button.isClickable());

        // A second screen on the same day loads the signed state from the server. Its tap gets the
        // already-signed reply.
        SignActivity later = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView laterButton = later.findViewById(R.id.btn_sign);
        StandIn.await(() -> "已签到".equals(laterButton.getText().toString()));
        assertEquals("1", text(later.getWindow().getDecorView(), R.id.tv_day));
        laterButton.performClick();
        StandIn.await(() -> dialogWith("今天已经签到过了") != null);
        // The balance stays 2.00, so the repeated tap added no second award.
        assertEquals("2.00", balanceShown());

        later.findViewById(R.id.tv_award).performClick();
        Intent open = shadowOf(later).getNextStartedActivity();
        assertEquals(MineAwardActivity.class.getName(), open.getComponent().getClassName());
        RecyclerView awards = (RecyclerView) Robolectric.buildActivity(MineAwardActivity.class, open).setup().get()
                .findViewById(R.id.recycler_view);
        // Two rows: row 0 is a month header formatted as year and month, and row 1 is the sign-in
        // entry dated month-day with +2.00.
        StandIn.await(() -> ((BaseQuickAdapter) awards.getAdapter()).getData().size() == 2);
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(now), text(row(awards, 0), R.id.tv_time));
        assertEquals("每日签到", text(row(awards, 1), R.id.tv_title));
        assertEquals(new SimpleDateFormat("MM-dd").format(now), text(row(awards, 1), R.id.tv_time));
        assertEquals("+2.00", text(row(awards, 1), R.id.tv_money));
    }

    @Test
    public void signInPageSignsOnceAndLeadsToTheAwards() throws Exception {
        JSONObject user = login("网页签到");
        SignHtmlActivity page = Robolectric.buildActivity(SignHtmlActivity.class).setup().get();
        // The web view's last loaded URL must be IP_SIGN followed by the user id, token and the
        // from=app flag.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(Constants.IP_SIGN + user.getString("id") + "&token=" + user.getString("token") + "&from=app", url);

        OkHttpClient web = new OkHttpClient();
        String html = web.newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The page is fetched outside the app with OkHttp and starts with a count of 0 days and a
        // submit button.
        assertTrue(html, html.contains("本月已签到 0 天") && html.contains("<button type=\"submit\">签到</button>"));
        Request form = new Request.Builder().url(Constants.IMG_IP + "/sign15").post(new FormBody.Builder()
                .add("id", user.getString("id")).add("token", user.getString("token")).build()).build();
        // Posting the form once awards 2.00 and raises the count to 1.
        html = web.newCall(form).execute().body().string();
        assertTrue(html, html.contains("签到成功，获得2.00元奖励") && html.contains("本月已签到 1 天") && html.contains("今日已签到"));
        // Posting the same form again is refused as already signed, and the count stays at 1.
        html = web.newCall(form).execute().body().string();
        assertTrue(html, html.contains("今天已经签到过了") && html.contains("本月已签到 1 天"));
        // The same id with a wrong token gets the login prompt instead of the sign-in page.
        String stranger = web.newCall(new Request.Builder().url(Constants.IP_SIGN + user.getString("id") + "&token=x").build())
                .execute().body().string();
        assertTrue(stranger.contains("请先登录"));

        // The award link on the page screen opens MineAwardActivity, as on the native sign-in
        // screen.
        page.findViewById(R.id.tv_award).performClick();
        assertEquals(MineAwardActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Types the pay password on the pop-up's number pad after the cash button. */
    private static void payWith(CashActivity cash, String password) {
        // Must follow a valid amount: the refusals test shows that an invalid amount ends in a
        // toast and no pop-up. The latest pop-up window in the application is taken as the one
        // this tap opened. Each character of the password is tapped as the pad view whose text
        // matches it.
        cash.findViewById(R.id.btn_cash).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pad = popup.getContentView().findViewById(R.id.pv_pop_win);
        for (char digit : password.toCharArray()) {
            find(pad, String.valueOf(digit)).performClick();
        }
    }

    /** The balance as a new wallet screen shows it for the logged-in user. */
    private static String balanceShown() {
        // Builds a fresh BalanceActivity so the value is loaded for whichever uid and token are
        // stored at the time of the call.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        FindJobsTest.idle();
        // The dialog is taken after idle, and the wait lasts until it has closed before the
        // balance text is read, so the returned text is the loaded value.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !loading.isShowing());
        return text(balance.getWindow().getDecorView(), R.id.tv_balance);
    }
}
