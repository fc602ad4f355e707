/*
 * Robolectric tests that drive the account and settings screens (login, registration, password
 * recovery and change, WeChat binding, profile edits, settings, feedback and the mine tab) against
 * StandIn's API server. Each test takes its own number from phone(n), so no two tests register the
 * same account. register, logIn and wechatLogin call the API directly, and the latter two write
 * mobile, uid and token to shared preferences as the screens do, so a screen built afterwards
 * starts signed in. type, click, nextStarted and answerDialog drive the screens. Waits go through
 * StandIn.await whenever the result depends on a server answer.
 */
package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.BindTelActivity;
import com.taldelix.activity.MarketReleaseActivity;
import com.taldelix.activity.orders_mine.OrderAttenActivity;
import com.taldelix.activity.orders_mine.OrderCommentActivity;
import com.taldelix.activity.orders_mine.OrderMarketActivity;
import com.taldelix.activity.personal.ChangePasswordActivity;
import com.taldelix.activity.personal.ChangeRealnameActivity;
import com.taldelix.activity.personal.FindPasswordActivity;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.activity.personal.PersonalInfoActivity;
import com.taldelix.activity.personal.RegisterActivity;
import com.taldelix.activity.setting.AboutUsActivity;
import com.taldelix.activity.setting.AdviceActivity;
import com.taldelix.activity.setting.ContactUsActivity;
import com.taldelix.activity.setting.HelpCenterActivity;
import com.taldelix.activity.setting.SettingActivity;
import com.taldelix.fragment.FragmentBindNo;
import com.taldelix.fragment.FragmentBindYes;
import com.taldelix.mvp.company.CompanyAuthenticationActivity;
import com.taldelix.mvp.company.CompanyManageActivity;
import com.taldelix.mvp.company.CompanyStateFailActivity;
import com.taldelix.mvp.company.ui.CompanyStateIngActivity;
import com.taldelix.mvp.demand.ui.BuyReleaseActivity;
import com.taldelix.mvp.mine.UserInfoBean;
import com.taldelix.mvp.mine.ui.BrowseRecordActivity;
import com.taldelix.mvp.mine.ui.CollectionListActivity;
import com.taldelix.mvp.mine.ui.FragmentMine;
import com.taldelix.mvp.mine.ui.SignHtmlActivity;
import com.taldelix.mvp.myorders.ui.OrderDemandActivity;
import com.taldelix.mvp.myorders.ui.OrderSupplyActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.supply.ui.SellReleaseActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and settings, through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // PersonalInfoActivity shows the picked head from its file
public class AccountJobsTest {

    /**
     * The application used for shared preferences, permissions, files and databases.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logInShowsTheAccountOnTheMineTab_wechatWithoutPhoneIsSentToBind() throws Exception {
        String mobile = phone(1);
        register(mobile, "secret1", "登录用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_tel, "1234");
        click(login, R.id.bt_login);
        // A malformed number is turned down by the screen itself: the toast is read without
        // waiting.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_tel, mobile);
        type(login, R.id.et_password, "secret2");
        click(login, R.id.bt_login);
        // A wrong password comes back from the server as a dialog, which has to be pressed before
        // the next try.
        answerDialog("账号或者密码错误", "确定");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.bt_login);
        StandIn.await(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.layout_person);
        TextView name = main.findViewById(R.id.tv_username);
        StandIn.await(() -> "登录用户".equals(name.getText().toString()));
        // The mine tab masks the middle digits. Example: 13771000001 shows as "137****0001", from
        // substring(0, 3) and substring(7).
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) main.findViewById(R.id.tv_tel)).getText().toString());

        LoginActivity wechat = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(wechat, R.id.tv_wechat);
        StandIn.await(wechat::isFinishing);
        // A WeChat sign-in whose account has no phone is sent to BindTelActivity. It still stores
        // a uid, but with an empty mobile.
        assertEquals(BindTelActivity.class.getName(), nextStarted(wechat).getComponent().getClassName());
        assertFalse(pref("uid").isEmpty());
        assertEquals("", pref("mobile"));
    }

    @Test
    public void registerLogsInAndOpensMain_takenNumberAndWrongCodeAreRefused() throws Exception {
        String mobile = phone(2);
        // location allowed beforehand, so the screen asks for no permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_tel, mobile);
        // smsCode clicks the code button and reads the code that the server prints for this
        // number.
        String code = StandIn.smsCode(mobile, () -> click(reg, R.id.bt_code));
        type(reg, R.id.et_nick, "新用户");
        type(reg, R.id.et_password, "regpass1");
        type(reg, R.id.et_password_two, "regpass1");
        type(reg, R.id.et_code, wrong(code));
        click(reg, R.id.bt_regis);
        answerDialog("短信验证码不正确", "确定");
        type(reg, R.id.et_code, code);
        click(reg, R.id.bt_regis);
        // Registration finishes asynchronously, so the test waits until any activity has been
        // started.
        StandIn.await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        assertTrue(reg.isFinishing());
        assertEquals(mobile, pref("mobile"));
        // Code "1" from API_USER shows that the uid and token the screen saved are accepted.
        assertEquals("1", StandIn.post(Constants.API_USER, "uid", pref("uid"), "token", pref("token")).getString("code"));

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_tel, mobile);
        click(again, R.id.bt_code);
        // A second registration of the same number is refused at the code request.
        answerDialog("手机号被占用", "确定");
    }

    @Test
    public void findPasswordSetsANewOne() throws Exception {
        String mobile = phone(3);
        register(mobile, "oldpass1", "忘记密码");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.et_tel, mobile);
        String code = StandIn.smsCode(mobile, () -> click(find, R.id.bt_code));
        type(find, R.id.et_code, code);
        type(find, R.id.et_password, "newpass1");
        type(find, R.id.et_confirm, "newpass2");
        click(find, R.id.bt_next);
        // The password mismatch is caught by the screen: a toast, read without waiting.
        assertEquals("密码与确认密码不匹配", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_confirm, "newpass1");
        type(find, R.id.et_code, wrong(code));
        click(find, R.id.bt_next);
        answerDialog("短信验证码不正确", "确定");
        type(find, R.id.et_code, code);
        type(find, R.id.et_password, "oldpass1");
        type(find, R.id.et_confirm, "oldpass1");
        click(find, R.id.bt_next);
        // Reusing the old password is refused with a dialog, and the screen stays open.
        answerDialog("修改后的密码不能与原密码一致", "确定");
        assertFalse(find.isFinishing());
        type(find, R.id.et_password, "newpass1");
        type(find, R.id.et_confirm, "newpass1");
        click(find, R.id.bt_next);
        answerDialog("修改成功", "确定");
        assertTrue(find.isFinishing());

        // Only the new password works afterwards. The old one now gets code -1.
        assertEquals("1", StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "newpass1").getString("code"));
        assertEquals("-1", StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "oldpass1").getString("code"));
    }

    @Test
    public void wechatAccountBindsAnExistingPhoneAccount() throws Exception {
        String mobile = phone(4);
        // The phone account's id, to compare against the uid stored after binding.
        String uid = register(mobile, "bindpass1", "已有账号").getJSONObject("data").getString("id");
        wechatLogin("bind_existing");
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        // The FragmentBindYes page links the stored WeChat sign-in to an existing phone account by
        // number and password.
        View yes = fragment(bind, FragmentBindYes.class).getView();
        type(yes, R.id.et_tel, mobile);
        type(yes, R.id.et_password, "bindpass2");
        yes.findViewById(R.id.btn_bind).performClick();
        answerDialog("账号或者密码错误", "确定");
        type(yes, R.id.et_password, "bindpass1");
        yes.findViewById(R.id.btn_bind).performClick();
        answerDialog("绑定成功", "确定");
        assertTrue(bind.isFinishing());
        // After binding, the stored uid is the phone account's id, not the WeChat account's.
        assertEquals(uid, pref("uid"));
        assertEquals(mobile, pref("mobile"));
        // the WeChat sign-in now reaches the phone account; another WeChat cannot take it
        assertEquals(mobile, wechatLogin("bind_existing").getString("mobile"));
        wechatLogin("bind_other");
        BindTelActivity other = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        View otherYes = fragment(other, FragmentBindYes.class).getView();
        type(otherYes, R.id.et_tel, mobile);
        type(otherYes, R.id.et_password, "bindpass1");
        otherYes.findViewById(R.id.btn_bind).performClick();
        answerDialog("该账号已经被其他微信绑定过了", "确定");
        assertFalse(other.isFinishing());
    }

    @Test
    public void wechatAccountBecomesANewPhoneAccount() throws Exception {
        // The FragmentBindNo page turns this WeChat account into a new phone account. The uid
        // saved here must match the later login's id.
        String uid = wechatLogin("bind_new").getString("id");
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        View no = fragment(bind, FragmentBindNo.class).getView();
        String taken = phone(11);
        register(taken, "takenpw1", "占用号码");
        type(no, R.id.et_tel, taken);
        no.findViewById(R.id.btn_code).performClick();
        answerDialog("手机号被占用", "确定");

        String mobile = phone(5);
        // a fresh page: the first request started the code button's countdown
        bind = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        View page = fragment(bind, FragmentBindNo.class).getView();
        type(page, R.id.et_tel, mobile);
        String code = StandIn.smsCode(mobile, () -> page.findViewById(R.id.btn_code).performClick());
        type(page, R.id.et_nick, "微信新号");
        type(page, R.id.et_password, "newbind1");
        type(page, R.id.et_pw_confirm, "newbind1");
        type(page, R.id.et_code, wrong(code));
        page.findViewById(R.id.btn_bind).performClick();
        answerDialog("验证码错误", "确定");
        type(page, R.id.et_code, code);
        page.findViewById(R.id.btn_bind).performClick();
        answerDialog("绑定成功", "确定");
        // The lambda needs an effectively final variable, and bind was reassigned above.
        BindTelActivity done = bind;
        StandIn.await(done::isFinishing);
        assertEquals(mobile, pref("mobile"));
        JSONObject login = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "newbind1");
        assertEquals(uid, login.getJSONObject("data").getString("id"));
        // The nickname typed on the bind page becomes the account's realname.
        assertEquals("微信新号", login.getJSONObject("data").getString("realname"));
    }

    @Test
    public void newNicknameAndHeadShowOnTheMineTab() throws Exception {
        String mobile = phone(6);
        register(mobile, "infopass1", "旧昵称");
        logIn(mobile, "infopass1");
        // The screen is given the bare image base as its current head URL and the current nickname
        // as realname.
        Intent open = new Intent(app, PersonalInfoActivity.class)
                .putExtra("head_url", Constants.IMG_IP).putExtra("realname", "旧昵称");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
        click(info, R.id.ll_realname);
        // The intent PersonalInfoActivity started is replayed into the name screen. Pressing
        // change without typing is refused as the same name.
        Intent toChange = nextStarted(info);
        ChangeRealnameActivity change = Robolectric.buildActivity(ChangeRealnameActivity.class, toChange).setup().get();
        click(change, R.id.bt_change);
        assertEquals("与原称呼一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_realname, "新");
        click(change, R.id.bt_change);
        // A one-character name is refused: the rule is 2 to 10 characters.
        assertEquals("请输入2-10个字符的称呼", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_realname, "新昵称");
        click(change, R.id.bt_change);
        StandIn.await(change::isFinishing);
        // The result is handed back by hand because the two activities were built separately.
        shadowOf(info).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.tv_realname)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.ll_head);
        // Chooses the album option in the picker dialog, which is expected to start an
        // ACTION_GET_CONTENT intent.
        clickText(ShadowDialog.getLatestDialog(), "从相册选");
        Intent pick = nextStarted(info);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getFilesDir(), "head.png");
        // A real 40x40 PNG is encoded (native graphics mode) and written to the app's files. Its
        // bytes are compared below with what the server serves.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Files.write(png.toPath(), bytes.toByteArray());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is asynchronous, so the test waits for the success toast.
        StandIn.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.layout_person);
        StandIn.await(() -> "新昵称".equals(((TextView) main.findViewById(R.id.tv_username)).getText().toString()));
        // The login row opens PersonalInfoActivity with the head_url the tab now holds.
        click(main, R.id.layout_login);
        String headUrl = nextStarted(main).getStringExtra("head_url");
        // The new head URL must differ from the bare base and must serve exactly the uploaded
        // bytes with status 200.
        assertNotEquals(Constants.IMG_IP, headUrl);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(headUrl).build()).execute()) {
            assertEquals(200, served.code());
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), served.body().bytes()));
        }
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        String mobile = phone(7);
        register(mobile, "chgpass1", "改密码");
        logIn(mobile, "chgpass1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old, "chgpass1");
        type(change, R.id.et_new, "chgpass2");
        type(change, R.id.et_new_sure, "chgpass3");
        click(change, R.id.bt_change);
        // A mismatched confirmation is caught on the screen, so the toast is read without waiting.
        assertEquals("请确认两次输入的密码一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new, "chgpass1");
        type(change, R.id.et_new_sure, "chgpass1");
        click(change, R.id.bt_change);
        // Server refusals also come back as toasts, but only after the answer arrives, so the test
        // waits for them.
        StandIn.await(() -> "新密码与旧密码相同，修改失败".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_old, "wrongold");
        type(change, R.id.et_new, "chgpass2");
        type(change, R.id.et_new_sure, "chgpass2");
        click(change, R.id.bt_change);
        StandIn.await(() -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_old, "chgpass1");
        click(change, R.id.bt_change);
        StandIn.await(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change logs the user out: LoginActivity is started and the uid is cleared.
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals("", pref("uid"));

        assertEquals("1", StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "chgpass2").getString("code"));
        assertEquals("-1", StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", "chgpass1").getString("code"));
    }

    @Test
    public void settingsClearCacheCheckVersionAndLogOut() throws Exception {
        String mobile = phone(8);
        register(mobile, "setpass1", "设置");
        logIn(mobile, "setpass1");
        String token = pref("token");
        Intent open = new Intent(app, SettingActivity.class).putExtra("head_url", Constants.IMG_IP)
                .putExtra("realname", "设置").putExtra("version_num", "1.0.0");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // tv_new, the marker for a newer version, is expected to be hidden when the screen opens.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_new).getVisibility());

        File glide = Glide.getPhotoCacheDir(app);
        glide.mkdirs();
        // Puts 2048 zero bytes in Glide's cache directory and creates a database. The dialog is
        // expected to show 2.00KB (2048 / 1024). Clearing must delete the file and leave no
        // databases.
        Files.write(new File(glide, "cached").toPath(), new byte[2048]);
        app.openOrCreateDatabase("cache.db", 0, null).close();
        click(setting, R.id.ll_clear);
        answerDialog("已经生成缓存2.00KB", "确定");
        assertFalse(new File(glide, "cached").exists());
        assertEquals(0, app.databaseList().length);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(setting, R.id.ll_update);
        answerDialog("已是最新版本", "确定");
        // With the installed version set to 0.9.0, the check offers 1.0.0, and confirming starts a
        // download shown in a progress dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        click(setting, R.id.ll_update);
        answerDialog("有新版本1.0.0,是否下载更新", "确定");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download is over when the progress dialog closes, and it must have reached 100.
        StandIn.await(() -> !progress.isShowing());
        assertEquals("downloaded", 100, progress.getProgress());
        // the stand-in's package is not signed like the app: it is deleted, not installed
        assertNull(shadowOf(setting).getNextStartedActivity());
        // The downloaded package must not be left on external storage.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "temp/yaoduwang.apk").exists());

        // With a user signed in, tv_back is the logout button. After the confirm dialog, uid and
        // token are empty.
        click(setting, R.id.tv_back);
        answerDialog("您确定退出么?", "确定");
        assertTrue(setting.isFinishing());
        assertEquals("", pref("uid"));
        assertEquals("", pref("token"));
        // The old token is retried until API_USER answers code 103, because the server is not
        // known to have handled the logout yet.
        StandIn.await(() -> {
            try {
                return "103".equals(StandIn.post(Constants.API_USER, "uid", "", "token", token).getString("code"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aboutContactAndHelpPages() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nobody signed in, the logout button is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_back).getVisibility());
        click(setting, R.id.ll_about);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(setting)).setup().get();
        assertEquals("当前版本：V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(setting, R.id.ll_contact);
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, nextStarted(setting)).setup().get();
        assertEquals("V1.0.0", ((TextView) contact.findViewById(R.id.tv_version)).getText().toString());
        // call is invoked directly, and its dialog's tv_call is expected to start ACTION_DIAL with
        // the service number.
        contact.call(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        Intent dial = nextStarted(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-123-4567", dial.getDataString());

        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        WebView web = help.findViewById(R.id.web_view);
        // The help page loads SHARE_IP's help path with clientType=1.
        assertEquals(Constants.SHARE_IP + "/myhelp?clientType=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsStored_emptyOneIsRefusedByTheScreen() throws Exception {
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Feedback checks run in this order: empty content, then a malformed number. The screen
        // stays open until both pass.
        click(advice, R.id.tv_submit);
        answerDialog("请填写内容", "确定");
        type(advice, R.id.et_content, "希望增加按产地筛选");
        type(advice, R.id.et_tel, "12345");
        click(advice, R.id.tv_submit);
        answerDialog("请输入正确的手机号", "确定");
        assertFalse(advice.isFinishing());
        type(advice, R.id.et_tel, phone(9));
        click(advice, R.id.tv_submit);
        answerDialog("提交成功", "确定");
        assertTrue(advice.isFinishing());
    }

    @Test
    public void mineTabOffersLoginThenShowsTheUserAndOpensItsEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.layout_person);
        TextView name = main.findViewById(R.id.tv_username);
        StandIn.await(() -> "请点击登录".equals(name.getText().toString()));
        // Signed out, the login row and the order entries lead to LoginActivity, while feedback
        // opens directly.
        assertEquals(LoginActivity.class, opened(main, R.id.layout_login));
        assertEquals(LoginActivity.class, opened(main, R.id.ll_order_supply));
        assertEquals(AdviceActivity.class, opened(main, R.id.ll_advice));

        // A WeChat sign-in without a phone sends the sell-release entry to binding, while settings
        // opens normally.
        wechatLogin("mine_tab");
        assertEquals(BindTelActivity.class, opened(main, R.id.ll_releasesell));
        assertEquals(SettingActivity.class, opened(main, R.id.iv_setting));

        String mobile = phone(10);
        register(mobile, "minepass1", "我的页面");
        logIn(mobile, "minepass1");
        // Leaving the mine tab and coming back makes it show the user who has just signed in.
        click(main, R.id.layout_home);
        click(main, R.id.layout_person);
        StandIn.await(() -> "我的页面".equals(name.getText().toString()));
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sign).getVisibility());
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.layout_login, PersonalInfoActivity.class);
        entries.put(R.id.iv_sign, SignHtmlActivity.class);
        entries.put(R.id.iv_msg, MessageListActivity.class);
        entries.put(R.id.iv_setting, SettingActivity.class);
        entries.put(R.id.ll_releasesell, SellReleaseActivity.class);
        entries.put(R.id.ll_releasebuy, BuyReleaseActivity.class);
        entries.put(R.id.ll_releasemarket, MarketReleaseActivity.class);
        entries.put(R.id.ll_order_atten, OrderAttenActivity.class);
        entries.put(R.id.ll_order_supply, OrderSupplyActivity.class);
        entries.put(R.id.ll_order_demand, OrderDemandActivity.class);
        entries.put(R.id.ll_order_market, OrderMarketActivity.class);
        entries.put(R.id.ll_order_comment, OrderCommentActivity.class);
        entries.put(R.id.ll_collection, CollectionListActivity.class);
        entries.put(R.id.ll_browse, BrowseRecordActivity.class);
        entries.put(R.id.ll_help, HelpCenterActivity.class);
        entries.put(R.id.ll_wallet, CompanyAuthenticationActivity.class); // no certification stored
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            // Each entry is checked through opened, so intents left over from an earlier click
            // cannot match.
            assertEquals(e.getValue(), opened(main, e.getKey()));
        }

        // the company entry follows the certification state of API_USER's answer
        FragmentMine mine = fragment(main, FragmentMine.class);
        // Real profile data from API_USER is reused, and only its auth object is replaced for each
        // certification state.
        JSONObject data = StandIn.post(Constants.API_USER, "uid", pref("uid"), "token", pref("token")).getJSONObject("data");
        // auth 0 opens the pending screen, 1 opens the management screen with companyName, and 2
        // opens the failure screen with remark.
        String[][] states = {{"0", CompanyStateIngActivity.class.getName()}, {"1", CompanyManageActivity.class.getName()},
                {"2", CompanyStateFailActivity.class.getName()}};
        for (String[] state : states) {
            data.put("auth", new JSONObject().put("auth", state[0]).put("business", "1,2")
                    .put("remark", "营业执照不清晰").put("companyName", "药材公司"));
            mine.showUserInfo(new UserInfoBean(data));
            click(main, R.id.ll_wallet);
            Intent company = nextStarted(main);
            assertEquals(state[1], company.getComponent().getClassName());
            if (state[0].equals("1")) {
                assertEquals("药材公司", company.getStringExtra("companyName"));
            } else if (state[0].equals("2")) {
                assertEquals("营业执照不清晰", company.getStringExtra("remark"));
            }
        }
        // auth -1 opens nothing and only shows the disabled toast.
        data.put("auth", new JSONObject().put("auth", "-1"));
        mine.showUserInfo(new UserInfoBean(data));
        click(main, R.id.ll_wallet);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您已被禁用，请联系客服", ShadowToast.getTextOfLatestToast());

        // tapped before the profile has come, the company entry does nothing
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A FragmentMine in a bare host that has never received a profile.
        FragmentMine early = new FragmentMine();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        CompanyJobsTest.enableClicks();
        early.getView().findViewById(R.id.ll_wallet).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // ---- helpers ----

    /** A number of this test class's own range (1377100xxxx), one per use. */
    private static String phone(int n) {
        // Pads n to four digits: phone(3) gives "13771000003". This holds only for n from 0 to
        // 9999.
        return String.format("1377100%04d", n);
    }

    private static String wrong(String code) {
        // Always a six-digit code that differs from the real one.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static JSONObject register(String mobile, String password, String realname) throws Exception {
        // code_source "1" asks for a registration code.
        String code = StandIn.smsCode(mobile, "1");
        JSONObject answer = StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", password,
                "repassword", password, "captcha", code, "realname", realname, "clientType", "1");
        // The server's whole answer is the failure message, so a refusal shows why it happened.
        assertEquals(answer.toString(), "1", answer.getString("code"));
        return answer;
    }

    /** Logs in through the stand-in and keeps mobile, uid and token as LoginActivity does. */
    private void logIn(String mobile, String password) throws Exception {
        keep(StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", password).getJSONObject("data"));
    }

    /** A WeChat sign-in of that (union)id, kept as LoginActivity keeps it; the answer's data. */
    private JSONObject wechatLogin(String unionid) throws Exception {
        JSONObject data = StandIn.post(Constants.API_WX_LOGIN, "openid", unionid, "unionid", unionid,
                "nickname", "微信用户").getJSONObject("data");
        keep(data);
        return data;
    }

    /**
     * Writes the same three keys the screens read. getString throws when the answer lacks one, for
     * example a missing mobile.
     */
    private void keep(JSONObject data) throws Exception {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(app);
        sp.put("mobile", data.getString("mobile"));
        sp.put("uid", data.getString("id"));
        sp.put("token", data.getString("token"));
    }

    private String pref(String key) {
        return SharedPreferencesUtils.getInstance(app).get(key);
    }

    /**
     * Sets the text directly: no key events or focus changes take place.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test when nothing was started, instead of returning null.
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /** The class of the screen the click opened (the pending intents are drained first). */
    private static Class<?> opened(Activity activity, int id) throws ClassNotFoundException {
        // Drains intents started by earlier clicks so that only this click's intent is read.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drain
        }
        click(activity, id);
        return Class.forName(nextStarted(activity).getComponent().getClassName());
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of that type, searching only the activity's top-level support
        // fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for a shown dialog holding msg, then presses its button of that text. */
    private static void answerDialog(String msg, String button) {
        // Dialogs often follow an asynchronous answer, so the test waits until the latest dialog
        // is showing and any of its texts equals msg exactly.
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(msg);
        });
        clickText(ShadowDialog.getLatestDialog(), button);
    }

    private static void clickText(Dialog dialog, String text) {
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), text, found);
        assertTrue("no \"" + text + "\" in " + texts(dialog.getWindow().getDecorView()), !found.isEmpty());
        // When several views carry the button text, the last one in depth-first order is clicked.
        found.get(found.size() - 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void collect(View v, String text, List<TextView> into) {
        // Only an exact match of the whole text counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, into);
            }
        }
    }

    /**
     * Collects every TextView's text in depth-first order. It is used for matching dialog messages
     * and for failure messages.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
