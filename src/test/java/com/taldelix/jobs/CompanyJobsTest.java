package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.mvp.company.ui.ContactListActivity;
import com.taldelix.mvp.company.ui.ContactReleaseActivity;
import com.taldelix.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** I1-I7 the company (merchant) account and H4-H7 its public views, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    /** The seeded accounts: a certified merchant and one whose application failed review. */
    private static final String MERCHANT = "13900000001", FAILED = "13900000002", PASSWORD = "merchant123";

    @Test
    public void contactsAddEditListDelete() throws Exception {
        logIn(MERCHANT);
        ContactReleaseActivity add = Robolectric.buildActivity(ContactReleaseActivity.class).setup().get();
        type(add, R.id.et_contact, "刘采购");
        type(add, R.id.et_tel, "13655550001");
        type(add, R.id.et_qq, "123456");
        add.findViewById(R.id.tv_save).performClick();
        StandIn.await(add::isFinishing);

        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_contact, "刘采购");
        assertEquals("13655550001", text(row, R.id.tv_tel));

        row.findViewById(R.id.tv_edit).performClick();
        Intent editing = shadowOf(list).getNextStartedActivity();
        ContactReleaseActivity edit = Robolectric.buildActivity(ContactReleaseActivity.class, editing).setup().get();
        StandIn.await(() -> text(edit, R.id.et_qq).equals("123456"));
        assertEquals("编辑联系人", text(edit, R.id.tv_title));
        type(edit, R.id.et_qq, "654321");
        edit.findViewById(R.id.tv_save).performClick();
        StandIn.await(edit::isFinishing);

        list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        rows = list.findViewById(R.id.recycler_view);
        row = await(rows, R.id.tv_contact, "刘采购");
        assertEquals("654321", text(row, R.id.tv_qq));
        row.findViewById(R.id.tv_delete).performClick();
        clickText(dialog(), "确定");
        RecyclerView shown = rows;
        StandIn.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.await(() -> find(shown, R.id.tv_contact, "刘采购") == null && find(shown, R.id.tv_contact, "王经理") != null);
    }

    // ---- helpers ----

    /** Logs in through the stand-in and keeps the login as LoginActivity does. */
    private static void logIn(String mobile) throws Exception {
        JSONObject answer = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", PASSWORD, "clientType", "1");
        JSONObject data = answer.getJSONObject("data");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", mobile);
        sp.put("uid", data.getString("id"));
        sp.put("token", data.getString("token"));
    }

    /** Registers a new account (no company yet) and logs in. */
    private static String registerNew() throws Exception {
        String mobile = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
        String code = StandIn.smsCode(mobile, "1");
        JSONObject answer = StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", PASSWORD,
                "repassword", PASSWORD, "realname", "新商户", "captcha", code, "clientType", "1");
        assertEquals("1", answer.getString("code"));
        logIn(mobile);
        return mobile;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing exactly this text. */
    private static void clickText(View root, String s) {
        View v = findText(root, s);
        assertNotNull("no view shows " + s, v);
        v.performClick();
    }

    private static View findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The address picker's 确定: it opens on 安徽省亳州市. */
    private static void pickPlace() {
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
    }

    /** Lays the list out and answers the row whose view id shows text, or null. */
    private static View find(RecyclerView list, int id, String s) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View v = row.findViewById(id);
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View await(RecyclerView list, int id, String s) {
        StandIn.await(() -> find(list, id, s) != null);
        return find(list, id, s);
    }

    /** A tap on a row, for lists that listen to touches. */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a picture from the gallery as the user would: storage permission, sheet, picker result. */
    private static void pickPicture(Activity a, View trigger) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trigger.performClick();
        clickText(dialog(), "从相册选");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
