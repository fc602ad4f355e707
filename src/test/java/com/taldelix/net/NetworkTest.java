/*
 * Drives the app's presenters against a local API from StandIn and checks what comes back. The
 * banner test builds a RecommendPresenter with a view that only records loadBanner, then waits
 * until that list arrives. The account test posts register and login forms straight through
 * StandIn, stores the returned uid and token in the app's preferences, and then has MinePresenter
 * load the profile into a recording view. Each test blocks on StandIn.await until its
 * AtomicReference is filled, because the presenter callbacks can arrive after the request call
 * returns.
 */
package com.taldelix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taldelix.Constants;
import com.taldelix.StandIn;
import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.RecommendContract;
import com.taldelix.mvp.market.presenter.RecommendPresenter;
import com.taldelix.mvp.mine.UserInfoBean;
import com.taldelix.mvp.mine.contract.MineContract;
import com.taldelix.mvp.mine.presenter.MinePresenter;
import com.taldelix.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network path: presenters through OkHttpUtils to the API stand-in and back into beans. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void marketBannersComeBackAsBeans() {
        // AtomicReference carries the list from the callback to the test thread, and its null
        // value is what the await below polls.
        final AtomicReference<List<BannerBean>> banners = new AtomicReference<>();
        // Only loadBanner records anything, so any other view callback leaves the reference null.
        RecommendPresenter presenter = new RecommendPresenter(new RecommendContract.RecommendView() {
            public void refreshList(List<RecommendBean> beanList) {}
            public void noData() {}
            public void showLodingView() {}
            public void refreshError() {}
            public void loadBanner(List<BannerBean> bannerList) {
                banners.set(bannerList);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        params.put("type", "3");
        presenter.loadBanner(params);
        // The asserts can run only after the callback has set the list.
        StandIn.await(() -> banners.get() != null);

        assertEquals(2, banners.get().size());
        assertEquals("行情推荐", banners.get().get(0).title);
        assertEquals("/Uploads/banner/market_1.jpg", banners.get().get(0).img_url);
    }

    @Test
    public void registerNeedsTheSmsCodeAndLoginTheRightPassword() throws Exception {
        String mobile = "13912340001";
        String sms = StandIn.smsCode(mobile, "1");
        String[] form = {"mobile", mobile, "password", "herb123", "repassword", "herb123", "realname", "药农", "clientType", "1"};
        // Appending "0" to the code from smsCode gives a captcha that cannot match it, and the
        // test expects "38" for that. The exact code then registers with "1".
        assertEquals("38", StandIn.post(Constants.API_REGISTER, with(form, "captcha", sms + "0")).getString("code"));
        assertEquals("1", StandIn.post(Constants.API_REGISTER, with(form, "captcha", sms)).getString("code"));
        // Asking for a code again for the number that has just been registered is expected to
        // answer "21".
        assertEquals("21", StandIn.post(Constants.API_MOBILECODE, "mobile", mobile, "code_source", "1").getString("code"));

        // The password differs from the registered "herb123" by its last digit.
        assertEquals("-1", StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "herb124").getString("code"));
        JSONObject user = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "herb123").getJSONObject("data");
        // The uid and token from the successful login are written before refreshUserInfo runs, so
        // the presenter starts from a logged-in state.
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("uid", user.getString("id"));
        sp.put("token", user.getString("token"));

        final AtomicReference<UserInfoBean> info = new AtomicReference<>();
        new MinePresenter(new MineContract.MineView() {
            public void showUserInfo(UserInfoBean userInfoBean) {
                info.set(userInfoBean);
            }
            public void showNoLogin() {}
            public void loginInvalid() {}
        }).refreshUserInfo(RuntimeEnvironment.getApplication());
        StandIn.await(() -> info.get() != null);
        assertEquals("药农", info.get().realname);
        assertEquals(mobile, info.get().mobile);
        assertFalse(info.get().auth.isEmpty());
    }

    /**
     * Copies the form into an array two slots longer and puts the pair at the end. A 10-entry form
     * becomes 12 entries. The original array stays unchanged, so both register calls start from
     * the same fields.
     */
    private static String[] with(String[] form, String name, String value) {
        String[] all = java.util.Arrays.copyOf(form, form.length + 2);
        all[form.length] = name;
        all[form.length + 1] = value;
        return all;
    }
}
