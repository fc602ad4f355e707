/*
 * Robolectric tests that drive the company-side screens from the outside, one account at a time.
 * Each test logs in a seeded or freshly registered account by posting to the API through StandIn
 * and storing its uid and token in SharedPreferencesUtils. It then builds each activity by hand
 * from the intent the previous one started, fills fields, clicks, and passes back results that
 * were started for a result with receiveResult. Pickers, sheets and confirm dialogs are answered
 * through the latest popup window or dialog. The static helpers keep no state of their own; they
 * rely on the main looper being idled after every click and on ButterKnife's static click flag,
 * which the @Before resets.
 */
package com.taldelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.StandIn;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.activity.find.DeliveryListActivity;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.activity.find.StoreListActivity;
import com.taldelix.mvp.business.ui.FragmentBusinessProduct;
import com.taldelix.mvp.business.ui.HomeBusinessActivity;
import com.taldelix.mvp.business.ui.HomeBusinessDetailActivity;
import com.taldelix.mvp.company.CompanyAuthenticationActivity;
import com.taldelix.mvp.company.CompanyManageActivity;
import com.taldelix.mvp.company.CompanyPicActivity;
import com.taldelix.mvp.company.CompanyStateFailActivity;
import com.taldelix.mvp.company.ui.CompanyArchivesActivity;
import com.taldelix.mvp.company.ui.CompanyDeliveryActivity;
import com.taldelix.mvp.company.ui.CompanyInfoActivity;
import com.taldelix.mvp.company.ui.CompanyInfoEditActivity;
import com.taldelix.mvp.company.ui.CompanyStateIngActivity;
import com.taldelix.mvp.company.ui.ContactListActivity;
import com.taldelix.mvp.company.ui.ContactReleaseActivity;
import com.taldelix.mvp.company.ui.DeliveryReleaseActivity;
import com.taldelix.mvp.company.ui.DeliveryTypeActivity;
import com.taldelix.mvp.company.ui.ProductsListActivity;
import com.taldelix.mvp.company.ui.ProductsReleaseActivity;
import com.taldelix.mvp.company.ui.StoreActivity;
import com.taldelix.mvp.company.ui.StoreReleaseActivity;
import com.taldelix.mvp.company.ui.StoreTypeActivity;
import com.taldelix.mvp.company.ui.TestListActivity;
import com.taldelix.mvp.company.ui.TestMethodActivity;
import com.taldelix.mvp.company.ui.TestReleaseActivity;
import com.taldelix.mvp.find.ui.TestingListActivity;
import com.taldelix.mvp.mine.ui.FragmentMine;
import com.taldelix.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The company (merchant) account and its public views, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the picked picture
public class CompanyJobsTest {

    /**
     * ButterKnife's clicks switch themselves off until a post on the main looper switches them on
     * again; a looper reset between tests can drop that post, which would leave every later click dead.
     */
    @Before
    public void clicksEnabled() throws Exception {
        enableClicks();
    }

    static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The seeded accounts: a certified merchant and one whose application failed review. */
    private static final String MERCHANT = "13900000001", FAILED = "13900000002", PASSWORD = "merchant123";
    /** Seeded certified merchants of business 1 (质检机构), 2 (物流配送), 5 (仓储服务) and 6 (产地基地). */
    static final String TESTER = "13900000003", CARRIER = "13900000004", KEEPER = "13900000005", GROWER = "13900000006";

    /**
     * A freshly registered account has no company, so the mine tab's company entry opens the
     * authentication form. Once the form and its three pictures are submitted, the same entry
     * leads to the under-review page, and the server returns the fields it kept.
     */
    @Test
    public void certificationIsAppliedForWithPicturesAndStaysUnderReview() throws Exception {
        registerNew();
        // walletOpens builds its own mine tab each time, so calling it again later shows how the
        // entry's target changes with the account's state.
        Intent opened = walletOpens();
        assertEquals(CompanyAuthenticationActivity.class.getName(), opened.getComponent().getClassName());
        CompanyAuthenticationActivity form = Robolectric.buildActivity(CompanyAuthenticationActivity.class, opened).setup().get();
        type(form, R.id.et_name, "张法人");
        // Opening the registration date picker and confirming its first choice is enough; the test
        // only checks the valid date later.
        click(form.findViewById(R.id.tv_regis_date));
        clickText(dialog(), "确定");
        click(form.findViewById(R.id.tv_address));
        pickPlace();
        type(form, R.id.et_address_detail, "药都路9号");
        type(form, R.id.et_business, "中药材销售");
        type(form, R.id.et_money, "100万");
        ((RadioButton) form.findViewById(R.id.radio_date)).setChecked(true);
        // For a run in year Y the valid date is Y+1 with today's month and day; Calendar.MONTH is
        // zero-based, so the +1 turns it into the calendar month the picker expects.
        Calendar today = Calendar.getInstance();
        int nextYear = today.get(Calendar.YEAR) + 1;
        MarketJobsTest.pickDate(form, R.id.tv_valid_date, nextYear, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // Lets the date picker's result reach the form before tv_next validates the fields.
        shadowOf(Looper.getMainLooper()).idle();
        click(form.findViewById(R.id.tv_next));

        CompanyPicActivity pics = Robolectric.buildActivity(CompanyPicActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The second licence slot starts hidden, so only the three slots below are filled.
        assertEquals(View.GONE, pics.findViewById(R.id.iv_certific2).getVisibility());
        // Each upload is awaited before the next pick; otherwise the next pick's sheet would be
        // taken for the previous upload's progress dialog.
        for (int id : new int[]{R.id.iv_certific1, R.id.iv_idcard1, R.id.iv_idcard2}) {
            awaitUploaded(pickPicture(pics, pics.findViewById(id)::performClick));
        }
        click(pics.findViewById(R.id.tv_finish));
        // Submitting is asynchronous, so the review page's intent only appears once the server
        // answers; awaitStarted polls for it.
        Intent review = awaitStarted(pics);
        assertEquals(CompanyStateIngActivity.class.getName(), review.getComponent().getClassName());
        CompanyStateIngActivity ing = Robolectric.buildActivity(CompanyStateIngActivity.class, review).setup().get();
        click(ing.findViewById(R.id.tv_finish));
        // The review page's finish button closes the page instead of starting another one.
        assertTrue(ing.isFinishing());

        assertEquals(CompanyStateIngActivity.class.getName(), walletOpens().getComponent().getClassName());
        // The kept application is read back with st "2"; its validity date starts with the next
        // year picked above, and the upload path shows the ID picture reached the server.
        JSONObject kept = StandIn.post(Constants.API_COMPANY_AUTHEN, "uid", uid(), "token", token(), "st", "2")
                .getJSONObject("data");
        assertEquals("张法人", kept.getString("contacts"));
        assertTrue(kept.getString("bl_valid_date").startsWith(nextYear + "-"));
        assertTrue(kept.getString("idcard_img_2").startsWith("/Uploads/company/ca/"));
    }

    /**
     * The failed account's entry opens the failure page with the reviewer's remark. From there the
     * form reopens filled with the earlier application, and the picture page refuses to submit
     * without its licence. The certified merchant's entry opens the company centre with its
     * business and profile flags as extras.
     */
    @Test
    public void mineOpensThePageOfTheStoredReviewStateAndAnApplicationNeedsItsPictures() throws Exception {
        logIn(FAILED);
        Intent failed = walletOpens();
        assertEquals(CompanyStateFailActivity.class.getName(), failed.getComponent().getClassName());
        CompanyStateFailActivity fail = Robolectric.buildActivity(CompanyStateFailActivity.class, failed).setup().get();
        assertEquals("营业执照照片不清晰，请重新上传", text(fail, R.id.tv_remark));
        click(fail.findViewById(R.id.tv_company));
        CompanyAuthenticationActivity again = Robolectric.buildActivity(CompanyAuthenticationActivity.class,
                shadowOf(fail).getNextStartedActivity()).setup().get();
        // The form fills its fields from a server answer after setup, so the test waits for the
        // name before checking the rest.
        StandIn.await(() -> text(again, R.id.et_name).equals("李百川"));
        assertEquals("安徽省亳州市", text(again, R.id.tv_address));
        // The earlier application was long-term, so that radio button comes back checked.
        assertTrue(((RadioButton) again.findViewById(R.id.radio_changqi)).isChecked());
        click(again.findViewById(R.id.tv_next));
        CompanyPicActivity pics = Robolectric.buildActivity(CompanyPicActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        click(pics.findViewById(R.id.tv_finish));
        awaitDialog("请上传营业执照");
        // The missing licence stops the submit with a dialog, and no next page is started.
        assertNull(shadowOf(pics).getNextStartedActivity());

        logIn(MERCHANT);
        Intent manage = walletOpens();
        assertEquals(CompanyManageActivity.class.getName(), manage.getComponent().getClassName());
        // These two extras drive the centre. With business "0" it shows the product entry and
        // hides the testing entry; with companyName "0" it refuses the record lists until the
        // profile is filled in, as the last test shows.
        assertEquals("0", manage.getStringExtra("business"));
        assertEquals("1", manage.getStringExtra("companyName"));
    }

    /**
     * The merchant's profile is shown, edited with a new logo and notice, and reloaded from the
     * server. The archive page then shows the application's data.
     */
    @Test
    public void companyProfileIsShownEditedWithANewLogoAndTheArchiveShown() throws Exception {
        logIn(MERCHANT);
        CompanyManageActivity manage = centre();
        // This merchant's business is "0", so the product entry is shown and the testing entry
        // hidden.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_product).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.ll_test).getVisibility());
        click(manage.findViewById(R.id.ll_company_info));
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(info, R.id.tv_company_name).equals("亳州本草药业有限公司"));
        assertEquals("药材经营", text(info, R.id.tv_type));
        assertEquals("安徽省亳州市药都路88号", text(info, R.id.tv_address));

        click(info.findViewById(R.id.tv_edit));
        CompanyInfoEditActivity edit = Robolectric.buildActivity(CompanyInfoEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_company_name).equals("亳州本草药业有限公司"));
        assertEquals("5512345", text(edit, R.id.et_phone2));
        // The logo picture is uploaded as soon as it is picked; the submit below is only clicked
        // after that upload's progress dialog has closed.
        awaitUploaded(pickPicture(edit, edit.findViewById(R.id.iv_logo)::performClick));
        type(edit, R.id.et_notice, "新产季亳白芍到货");
        click(edit.findViewById(R.id.tv_submit));
        StandIn.await(edit::isFinishing);
        // The edit page ends with RESULT_OK; the centre relies on that code to unlock its record
        // lists, as the last test shows.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // A new info page built without an intent loads the profile again from the server, which
        // shows that the notice was saved rather than only displayed.
        CompanyInfoActivity shown = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
        StandIn.await(() -> text(shown, R.id.tv_notice).equals("新产季亳白芍到货"));
        // The logo path stored on the server points into the company logo upload folder, so the
        // picked picture was sent along with the edit.
        JSONObject profile = StandIn.post(Constants.API_COMPANY_INFO, "uid", uid(), "token", token(), "op", "1");
        assertTrue(profile.getJSONObject("data").getString("logo_url").startsWith("/Uploads/company/logo/"));

        // The archive is opened from the same centre instance; its next started intent is still
        // unconsumed because the info page was built from a separate intent.
        click(manage.findViewById(R.id.ll_company_archive));
        CompanyArchivesActivity archive = Robolectric.buildActivity(CompanyArchivesActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(archive, R.id.tv_name).equals("王本草"));
        // The seeded application is long-term, so the archive shows the long-term label instead of
        // a date.
        assertEquals("长期", text(archive, R.id.tv_valid_date));
        assertEquals("有限责任公司", text(archive, R.id.tv_type));
        assertEquals(View.VISIBLE, archive.findViewById(R.id.ll_one).getVisibility());
    }

    /**
     * A contact is added, found in the list, edited through the row's edit button, checked in a
     * freshly loaded list and deleted. A seeded contact is still listed afterwards.
     */
    @Test
    public void contactsAddEditListDelete() throws Exception {
        logIn(MERCHANT);
        ContactReleaseActivity add = Robolectric.buildActivity(ContactReleaseActivity.class).setup().get();
        type(add, R.id.et_contact, "刘采购");
        type(add, R.id.et_tel, "13655550001");
        type(add, R.id.et_qq, "123456");
        click(add.findViewById(R.id.tv_save));
        // Saving finishes the page only after the server answers, so the test waits for
        // isFinishing rather than asserting it right away.
        StandIn.await(add::isFinishing);

        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        View row = await(list.findViewById(R.id.recycler_view), R.id.tv_contact, "刘采购");
        assertEquals("13655550001", text(row, R.id.tv_tel));
        click(row.findViewById(R.id.tv_edit));
        ContactReleaseActivity edit = Robolectric.buildActivity(ContactReleaseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_qq).equals("123456"));
        // When opened from a row, the release page switches its title to the edit title and loads
        // the contact by the id the list put in the intent.
        assertEquals("编辑联系人", text(edit, R.id.tv_title));
        type(edit, R.id.et_qq, "654321");
        click(edit.findViewById(R.id.tv_save));
        StandIn.await(edit::isFinishing);

        // A new list activity is built so the rows come from a fresh request rather than the list
        // that was open during the edit.
        ContactListActivity again = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.recycler_view);
        row = await(rows, R.id.tv_contact, "刘采购");
        assertEquals("654321", text(row, R.id.tv_qq));
        delete(row, rows, R.id.tv_contact, "刘采购");
        // Deleting one row leaves the seeded contact in place, so the delete targets a single
        // record.
        assertNotNull(find(rows, R.id.tv_contact, "王经理"));
    }

    /**
     * The carrier account's centre shows the logistics entries. A route is added with a car type
     * picked for a result, shown in the carrier's own list and in the public carrier list, edited,
     * shown in its detail page and deleted.
     */
    @Test
    public void logisticsAddEditListDeleteAndShownAmongTheCarriers() throws Exception {
        logIn(CARRIER);
        CompanyManageActivity centre = centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_delivery).getVisibility());
        DeliveryReleaseActivity add = Robolectric.buildActivity(DeliveryReleaseActivity.class,
                entry(centre, R.id.ll_delivery_release)).setup().get();
        click(add.findViewById(R.id.tv_type));
        // The type page is started for a result; startedForResult also consumes the plain start so
        // it cannot be mistaken for a later one.
        ShadowActivity.IntentForResult forType = startedForResult(add);
        DeliveryTypeActivity types = Robolectric.buildActivity(DeliveryTypeActivity.class, forType.intent).setup().get();
        ((ListView) types.findViewById(R.id.lv_show)).performItemClick(null, 1, 1);
        // The picker's result code and result intent are handed to the release page by hand, since
        // the activities are not linked to each other.
        shadowOf(add).receiveResult(forType.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("集装箱", text(add, R.id.tv_type));
        click(add.findViewById(R.id.tv_begin));
        // pickPlace confirms the picker's initial province and city, which is why the start shows
        // that place in the list.
        pickPlace();
        type(add, R.id.et_contact, "周调度");
        type(add, R.id.et_tel, "13655550003");
        type(add, R.id.et_marks, "亳州发全国整车");
        click(add.findViewById(R.id.tv_save));
        StandIn.await(add::isFinishing);

        CompanyDeliveryActivity mine = Robolectric.buildActivity(CompanyDeliveryActivity.class,
                entry(centre, R.id.ll_delivery_list)).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_car, "集装箱");
        assertEquals("安徽省亳州市", text(row, R.id.tv_start));
        // No end was picked, so the route's end shows the nationwide label.
        assertEquals("全国", text(row, R.id.tv_end));
        // The public carrier list's first page shows the new route with the carrier's company
        // name, which is filled from the company profile rather than typed.
        RecyclerView carriers = pageList(Robolectric.buildActivity(DeliveryListActivity.class).setup().get(), 0);
        assertEquals("亳州顺通物流有限公司", text(await(carriers, R.id.tv_car, "集装箱"), R.id.tv_company));

        click(row.findViewById(R.id.tv_edit));
        DeliveryReleaseActivity edit = Robolectric.buildActivity(DeliveryReleaseActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_contact).equals("周调度"));
        assertEquals("集装箱", text(edit, R.id.tv_type));
        type(edit, R.id.et_contact, "孙调度");
        click(edit.findViewById(R.id.tv_save));
        StandIn.await(edit::isFinishing);
        // The row from the earlier list still belongs to the open list activity, so clicking it
        // starts the detail page, which loads the edited contact from the server.
        click(row);
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_contact).equals("孙调度"));
        assertEquals("亳州发全国整车", text(detail, R.id.tv_desc));

        delete(row, rows, R.id.tv_car, "集装箱");
    }

    /**
     * The warehouse account adds a storage place with one picture, checks it in its own list, its
     * detail banner and the public warehouse list, then edits its size and deletes it.
     */
    @Test
    public void warehouseWithPicturesAddEditListDeleteAndShownAmongTheWarehouses() throws Exception {
        logIn(KEEPER);
        CompanyManageActivity centre = centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_store).getVisibility());
        StoreReleaseActivity add = Robolectric.buildActivity(StoreReleaseActivity.class,
                entry(centre, R.id.ll_store_release)).setup().get();
        GridView grid = add.findViewById(R.id.grid_photo);
        // Clicking the grid's first cell opens the picture sheet; unlike the single-picture pages,
        // the test waits for the grid adapter count to reach 2 instead of an upload dialog.
        pickPicture(add, () -> grid.performItemClick(null, 0, 0));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        click(add.findViewById(R.id.tv_type));
        ShadowActivity.IntentForResult forType = startedForResult(add);
        StoreTypeActivity types = Robolectric.buildActivity(StoreTypeActivity.class, forType.intent).setup().get();
        ((ListView) types.findViewById(R.id.lv_show)).performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(forType.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        click(add.findViewById(R.id.tv_address));
        pickPlace();
        type(add, R.id.et_size, "800");
        type(add, R.id.et_height, "6");
        type(add, R.id.et_address_detail, "物流园5号库");
        type(add, R.id.et_contact, "吴库管");
        type(add, R.id.et_tel, "13655550004");
        click(add.findViewById(R.id.tv_save));
        StandIn.await(add::isFinishing);

        StoreActivity mine = Robolectric.buildActivity(StoreActivity.class, entry(centre, R.id.ll_store_list)).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_type, "冷藏");
        assertEquals("800", text(row, R.id.tv_area));
        click(row);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_size).equals("800"));
        assertEquals("安徽省亳州市", text(detail, R.id.tv_address));
        // The detail banner's first child is its ViewPager; one page there means the one picture
        // added above reached the server.
        assertEquals(1, ((ViewPager) ((XBanner) detail.findViewById(R.id.xbanner)).getChildAt(0)).getAdapter().getCount());
        RecyclerView warehouses = pageList(Robolectric.buildActivity(StoreListActivity.class).setup().get(), 0);
        // The public list joins the picked province and city with the typed detail address into
        // one line.
        assertEquals("安徽省亳州市物流园5号库", text(await(warehouses, R.id.tv_type, "冷藏"), R.id.tv_address));

        click(row.findViewById(R.id.tv_edit));
        StoreReleaseActivity edit = Robolectric.buildActivity(StoreReleaseActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_size).equals("800"));
        // The edit page loads the saved picture back, so its grid again reaches a count of 2.
        assertEquals(2, ((GridView) edit.findViewById(R.id.grid_photo)).getAdapter().getCount());
        type(edit, R.id.et_size, "900");
        click(edit.findViewById(R.id.tv_save));
        StandIn.await(edit::isFinishing);
        // The list is reopened from the centre so the changed size of 900 is read from the server;
        // the delete then waits until no row shows that size.
        StoreActivity again = Robolectric.buildActivity(StoreActivity.class, entry(centre, R.id.ll_store_list)).setup().get();
        RecyclerView shown = again.findViewById(R.id.recycler_view);
        delete(await(shown, R.id.tv_area, "900"), shown, R.id.tv_area, "900");
    }

    /**
     * A merchant adds a product with a picture and a picked place, edits its name in the list, and
     * deletes it under the new name.
     */
    @Test
    public void productWithAPictureAddEditListDelete() throws Exception {
        logIn(MERCHANT);
        ProductsReleaseActivity add = Robolectric.buildActivity(ProductsReleaseActivity.class).setup().get();
        // Submitting without a finished upload would fail, as the last test shows with its
        // missing-picture dialog, so the upload is awaited first.
        awaitUploaded(pickPicture(add, add.findViewById(R.id.iv_logo)::performClick));
        type(add, R.id.et_name, "亳菊花");
        click(add.findViewById(R.id.tv_address));
        pickPlace();
        click(add.findViewById(R.id.tv_submit));
        StandIn.await(add::isFinishing);

        ProductsListActivity list = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_name, "亳菊花");
        assertEquals("安徽省亳州市", text(row, R.id.tv_address));
        click(row.findViewById(R.id.tv_edit));
        ProductsReleaseActivity edit = Robolectric.buildActivity(ProductsReleaseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_name).equals("亳菊花"));
        type(edit, R.id.et_name, "亳菊花胎菊");
        click(edit.findViewById(R.id.tv_submit));
        StandIn.await(edit::isFinishing);

        ProductsListActivity again = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        RecyclerView shown = again.findViewById(R.id.recycler_view);
        delete(await(shown, R.id.tv_name, "亳菊花胎菊"), shown, R.id.tv_name, "亳菊花胎菊");
    }

    /**
     * The testing account picks two listed methods and one typed method for a result, saves the
     * testing service, checks it in its own and the public list, renames it and deletes it.
     */
    @Test
    public void qualityCheckWithPickedMethodsAddEditListDeleteAndShownAmongTheTesting() throws Exception {
        logIn(TESTER);
        CompanyManageActivity centre = centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_test).getVisibility());
        TestReleaseActivity add = Robolectric.buildActivity(TestReleaseActivity.class,
                entry(centre, R.id.ll_test_release)).setup().get();
        click(add.findViewById(R.id.tv_content));
        ShadowActivity.IntentForResult forMethods = startedForResult(add);
        TestMethodActivity methods = Robolectric.buildActivity(TestMethodActivity.class, forMethods.intent).setup().get();
        RecyclerView choices = methods.findViewById(R.id.recycler_view);
        // The method choices arrive from the server, so the test waits for one of them before
        // clicking.
        await(choices, R.id.textview, "农药残留");
        click(find(choices, R.id.textview, "性状鉴别"));
        click(find(choices, R.id.textview, "农药残留"));
        // The last child of the choice list is the row for a method typed by hand; its text is set
        // before the row is clicked to select it.
        View own = choices.getChildAt(choices.getChildCount() - 1);
        ((EditText) own.findViewById(R.id.et_zidingyi)).setText("黄曲霉毒素");
        click(own);
        click(methods.findViewById(R.id.tv_finish));
        shadowOf(add).receiveResult(forMethods.intent, shadowOf(methods).getResultCode(), shadowOf(methods).getResultIntent());
        // The result joins the choices with commas, newest first. The typed method was chosen last
        // and comes first, followed by the second and then the first listed method clicked.
        assertEquals("黄曲霉毒素,农药残留,性状鉴别", text(add, R.id.tv_content));
        type(add, R.id.et_agency_name, "亳州检测所");
        click(add.findViewById(R.id.tv_address));
        pickPlace();
        type(add, R.id.et_address_detail, "检测路2号");
        type(add, R.id.et_contact, "郑检验");
        type(add, R.id.et_tel, "13655550005");
        click(add.findViewById(R.id.tv_save));
        StandIn.await(add::isFinishing);

        TestListActivity mine = Robolectric.buildActivity(TestListActivity.class, entry(centre, R.id.ll_test_list)).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_company, "亳州检测所");
        assertEquals("黄曲霉毒素,农药残留,性状鉴别", text(row, R.id.tv_content));
        assertEquals("安徽省亳州市检测路2号", text(row, R.id.tv_place));
        // The public testing list uses R.id.recycler rather than R.id.recycler_view.
        TestingListActivity testing = Robolectric.buildActivity(TestingListActivity.class).setup().get();
        await(testing.findViewById(R.id.recycler), R.id.tv_company, "亳州检测所");

        click(row.findViewById(R.id.tv_edit));
        TestReleaseActivity edit = Robolectric.buildActivity(TestReleaseActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(edit, R.id.et_agency_name).equals("亳州检测所"));
        assertEquals("黄曲霉毒素,农药残留,性状鉴别", text(edit, R.id.tv_content));
        type(edit, R.id.et_agency_name, "亳州质检所");
        click(edit.findViewById(R.id.tv_save));
        StandIn.await(edit::isFinishing);

        TestListActivity again = Robolectric.buildActivity(TestListActivity.class, entry(centre, R.id.ll_test_list)).setup().get();
        RecyclerView shown = again.findViewById(R.id.recycler_view);
        delete(await(shown, R.id.tv_company, "亳州质检所"), shown, R.id.tv_company, "亳州质检所");
    }

    /**
     * The public carrier list is paged by car type, filtered by route and reset, and a row opens
     * its detail. A seeded refrigerated route from the certified merchant is used throughout.
     */
    @Test
    public void carriersAreListedByCarTypeAndRouteAndShown() {
        DeliveryListActivity carriers = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        RecyclerView all = pageList(carriers, 0);
        View row = await(all, R.id.tv_car, "冷藏车");
        assertEquals("亳州本草药业有限公司", text(row, R.id.tv_company));
        assertEquals("安徽省亳州市", text(row, R.id.tv_start));
        assertEquals("广东省", text(row, R.id.tv_end));
        await(pageList(carriers, 3), R.id.tv_car, "冷藏车");
        // The page at index 5 has no matching car type, so it shows only its empty row.
        awaitEmpty(pageList(carriers, 5));

        // The first fragment of the pager holds the filter bar, and its view is where the route
        // controls live.
        View page = carriers.getSupportFragmentManager().getFragments().get(0).getView();
        click(page.findViewById(R.id.tv_end));
        // Picking the picker's province and city as the end leaves no matching route, since the
        // seeded route ends in another province.
        pickPlace();
        awaitEmpty(all);
        // After iv_change the seeded route matches again, and tv_reset below clears the filter
        // while keeping it listed.
        click(page.findViewById(R.id.iv_change));
        await(all, R.id.tv_car, "冷藏车");
        click(page.findViewById(R.id.tv_reset));
        row = await(all, R.id.tv_car, "冷藏车");

        // This list opens details on touch rather than on click, so a down and up pair is sent
        // through tap.
        tap(all, row);
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                shadowOf(carriers).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_company).equals("亳州本草药业有限公司"));
        assertEquals("冷藏车", text(detail, R.id.tv_car));
        assertEquals("王经理", text(detail, R.id.tv_contact));
    }

    /**
     * The public warehouse list is paged by type and filtered by place, and a seeded warehouse
     * opens a detail page without a picture banner.
     */
    @Test
    public void warehousesAreListedByTypeAndPlaceAndShown() {
        StoreListActivity warehouses = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView all = pageList(warehouses, 0);
        View row = await(all, R.id.tv_area, "2000");
        assertEquals("普通", text(row, R.id.tv_type));
        assertEquals("安徽省亳州市谯城区中药材物流园3号库", text(row, R.id.tv_address));
        await(pageList(warehouses, 1), R.id.tv_area, "2000");
        // The page at index 4 has no matching storage type and shows only its empty row.
        awaitEmpty(pageList(warehouses, 4));

        View page = warehouses.getSupportFragmentManager().getFragments().get(0).getView();
        click(page.findViewById(R.id.tv_location));
        pickPlace();
        assertEquals("安徽省亳州市", text(page, R.id.tv_location));
        // Filtering by the picker's place keeps the seeded warehouse, since it lies in that city.
        row = await(all, R.id.tv_area, "2000");

        tap(all, row);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                shadowOf(warehouses).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_size).equals("2000"));
        assertEquals("普通", text(detail, R.id.tv_type));
        assertEquals("安徽省亳州市谯城区", text(detail, R.id.tv_address));
        assertEquals("中药材物流园3号库", text(detail, R.id.tv_address_detail));
        // The seeded warehouse has no picture, and its detail hides the banner, unlike the one
        // created with a picture above.
        assertEquals(View.GONE, detail.findViewById(R.id.xbanner).getVisibility());
    }

    /**
     * The public testing list shows a seeded testing service with its methods and place, and a tap
     * opens its detail with the contact.
     */
    @Test
    public void testingIsListedAndShown() {
        TestingListActivity testing = Robolectric.buildActivity(TestingListActivity.class).setup().get();
        RecyclerView rows = testing.findViewById(R.id.recycler);
        View row = await(rows, R.id.tv_company, "亳州药检中心");
        assertEquals("水分测定,农药残留", text(row, R.id.tv_content));
        assertEquals("安徽省亳州市药都路1号", text(row, R.id.tv_place));
        tap(rows, row);
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class,
                shadowOf(testing).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_name).equals("亳州药检中心"));
        assertEquals("水分测定,农药残留", text(detail, R.id.tv_type));
        assertEquals("安徽省亳州市药都路1号", text(detail, R.id.tv_address));
        assertEquals("赵主任", text(detail, R.id.tv_contact));
    }

    /**
     * The merchant list shows exactly five companies, one for each certified seeded account, and a
     * merchant's detail page lists its products in a fragment.
     */
    @Test
    public void certifiedMerchantsAreListedWithWhatTheyOffer() {
        HomeBusinessActivity merchants = Robolectric.buildActivity(HomeBusinessActivity.class).setup().get();
        RecyclerView rows = merchants.findViewById(R.id.recycler_view);
        View row = await(rows, R.id.tv_title, "亳州本草药业有限公司");
        assertEquals("中药材收购、销售", text(row, R.id.tv_content));
        assertEquals("only the five certified companies", 5, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        click(row);
        HomeBusinessDetailActivity detail = Robolectric.buildActivity(HomeBusinessDetailActivity.class,
                shadowOf(merchants).getNextStartedActivity()).setup().get();
        StandIn.await(() -> text(detail, R.id.tv_company).equals("亳州本草药业有限公司"));
        // The product fragment is added after the detail page is set up, so the test waits until
        // one exists with a view.
        StandIn.await(() -> fragment(detail, FragmentBusinessProduct.class) != null);
        RecyclerView products = fragment(detail, FragmentBusinessProduct.class).getView().findViewById(R.id.recycler_view);
        assertEquals("安徽省亳州市", text(await(products, R.id.tv_name, "亳白芍"), R.id.tv_place));
    }

    /**
     * With the profile flag "0" the centre blocks the record lists until the profile edit returns
     * RESULT_OK. The release pages reject missing or invalid fields with dialogs, and an account
     * that has not passed certification is refused both on save and when an edit page opens.
     */
    @Test
    public void companyRecordsNeedACertifiedCompanyAFilledInProfileAndTheirFields() throws Exception {
        logIn(MERCHANT);
        // The extras are given directly instead of coming from the mine tab, so this merchant's
        // centre behaves as a testing company with no profile.
        CompanyManageActivity manage = Robolectric.buildActivity(CompanyManageActivity.class, new Intent()
                .putExtra("business", "1").putExtra("companyName", "0")).setup().get();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_test).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.ll_product).getVisibility());
        click(manage.findViewById(R.id.ll_test_list));
        // The blocked entry only shows a toast, and nothing is started.
        assertEquals("请先完善企业信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manage).getNextStartedActivity());
        click(manage.findViewById(R.id.ll_company_info));
        // With the profile missing, the info entry starts the edit page for a result instead of
        // the info page.
        ShadowActivity.IntentForResult profile = startedForResult(manage);
        assertEquals(CompanyInfoEditActivity.class.getName(), profile.intent.getComponent().getClassName());
        // A RESULT_OK with no data is enough for the centre to unlock its lists.
        shadowOf(manage).receiveResult(profile.intent, Activity.RESULT_OK, null);
        click(manage.findViewById(R.id.ll_test_list));
        assertEquals(TestListActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        ContactReleaseActivity contact = Robolectric.buildActivity(ContactReleaseActivity.class).setup().get();
        type(contact, R.id.et_tel, "13655550009");
        click(contact.findViewById(R.id.tv_save));
        awaitDialog("请输入联系人");
        type(contact, R.id.et_contact, "钱经理");
        // A seven-digit number is rejected as a mobile number, even though a contact name is now
        // filled in.
        type(contact, R.id.et_tel, "1365555");
        click(contact.findViewById(R.id.tv_save));
        awaitDialog("请输入正确的手机号");
        DeliveryReleaseActivity delivery = Robolectric.buildActivity(DeliveryReleaseActivity.class).setup().get();
        type(delivery, R.id.et_contact, "钱经理");
        type(delivery, R.id.et_tel, "13655550009");
        click(delivery.findViewById(R.id.tv_save));
        awaitDialog("请选择车辆类型");
        ProductsReleaseActivity product = Robolectric.buildActivity(ProductsReleaseActivity.class).setup().get();
        type(product, R.id.et_name, "亳桑皮");
        click(product.findViewById(R.id.tv_address));
        pickPlace();
        click(product.findViewById(R.id.tv_submit));
        // The name and place are filled in but no picture was picked, so the product is refused
        // for the missing picture.
        awaitDialog("请上传产品图片");

        // The failed account has a company but no certification, which the release pages check
        // only when saving or loading.
        logIn(FAILED);
        ContactReleaseActivity notYet = Robolectric.buildActivity(ContactReleaseActivity.class).setup().get();
        type(notYet, R.id.et_contact, "钱经理");
        type(notYet, R.id.et_tel, "13655550009");
        click(notYet.findViewById(R.id.tv_save));
        awaitDialog("请先通过企业认证");
        // Opening with an "id" extra puts the page in edit mode, whose load is refused with a
        // toast instead of a dialog.
        Robolectric.buildActivity(ContactReleaseActivity.class, new Intent().putExtra("id", "1")).setup();
        StandIn.await(() -> "请先通过企业认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    private static String uid() {
        // An empty string is returned when no login has been stored.
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).get("uid", "");
    }

    private static String token() {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).get("token", "");
    }

    /** The "mine" tab once its profile is in: what its company entry (ll_wallet) opens. */
    private static Intent walletOpens() {
        // A bare FragmentActivity hosts the mine fragment. commitNow attaches it at once, so its
        // view exists when the wait below starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMine mine = new FragmentMine();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // A filled phone field means the profile request has answered; the wallet entry chooses
        // its target from that profile, so clicking earlier would go to the wrong page.
        StandIn.await(() -> !text(mine.getView(), R.id.tv_tel).isEmpty());
        click(mine.getView().findViewById(R.id.ll_wallet));
        // Null when the click started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The company centre that the mine tab's company entry starts for the logged-in merchant. */
    static CompanyManageActivity centre() throws Exception {
        // Resets the ButterKnife flag before the click in walletOpens, so that click does not
        // depend on the @Before having run.
        enableClicks();
        return Robolectric.buildActivity(CompanyManageActivity.class, walletOpens()).setup().get();
    }

    /** What an entry of the company centre starts. */
    static Intent entry(CompanyManageActivity centre, int id) {
        // Each call consumes the centre's next started intent, so two entries can be opened one
        // after the other from the same centre.
        click(centre.findViewById(id));
        return shadowOf(centre).getNextStartedActivity();
    }

    /** A start for a result, which the shadow also keeps among the plain starts. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        // Robolectric records a start for a result in both queues. Taking the plain one here too
        // keeps a later getNextStartedActivity from returning this stale intent.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(started.intent, shadowOf(a).getNextStartedActivity());
        return started;
    }

    /**
     * A one-element array holds the intent, because the lambda cannot assign a local; each poll
     * consumes a started intent if one is there.
     */
    private static Intent awaitStarted(Activity a) {
        Intent[] started = new Intent[1];
        StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The latest dialog must both be showing and contain a shown TextView with exactly this
     * message; a dialog that is already closed does not count.
     */
    private static void awaitDialog(String msg) {
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), msg) != null;
        });
    }

    /** The page of a ViewPager screen, brought up, and its list. */
    private static RecyclerView pageList(FragmentActivity a, int index) {
        // Moving the pager to the index makes that page's fragment create its view. The wait
        // covers the time until the view exists, and the list inside is R.id.recycler.
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        StandIn.await(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recycler);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /** Deletes a row of a company list through its confirm dialog, until the list no longer shows it. */
    private static void delete(View row, RecyclerView list, int id, String s) {
        // Succeeds only when the success toast is the latest toast and a fresh layout no longer
        // finds the row; a failed delete leaves the wait running.
        click(row.findViewById(R.id.tv_delete));
        clickText(dialog(), "确定");
        StandIn.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && find(list, id, s) == null);
    }

    /** Waits for a list to show its "no data" row. */
    private static void awaitEmpty(RecyclerView list) {
        // find is called only for its measure and layout, with an id and text that never match.
        // The list then counts as empty when the adapter holds no data, exactly one child is laid
        // out, and that child's view type is the adapter's type at position 0, which for an empty
        // list is the "no data" row.
        StandIn.await(() -> {
            find(list, 0, "");
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            return adapter.getData().isEmpty() && list.getChildCount() == 1
                    && list.getChildViewHolder(list.getChildAt(0)).getItemViewType() == adapter.getItemViewType(0);
        });
    }

    /** Logs in through the stand-in and keeps the login as LoginActivity does; {uid, token, mobile}. */
    static String[] logIn(String mobile) throws Exception {
        // Only mobile, uid and token are written, and the helpers read uid and token back for
        // direct API posts. Fails if the answer has no data object.
        JSONObject answer = StandIn.post(Constants.API_LOGIN, "mobile", mobile, "password", PASSWORD, "clientType", "1");
        JSONObject data = answer.getJSONObject("data");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.put("mobile", mobile);
        sp.put("uid", data.getString("id"));
        sp.put("token", data.getString("token"));
        return new String[]{data.getString("id"), data.getString("token"), mobile};
    }

    /** Registers a new account (no company yet) and logs in. */
    private static String registerNew() throws Exception {
        // Builds an 11-digit number from "137" and eight digits of the clock; for nanoTime/1000 =
        // 123456789012 the remainder is 56789012, giving 13756789012. A fresh number each run
        // keeps registration from hitting an existing account.
        String mobile = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
        String code = StandIn.smsCode(mobile, "1");
        JSONObject answer = StandIn.post(Constants.API_REGISTER, "mobile", mobile, "password", PASSWORD,
                "repassword", PASSWORD, "realname", "新商户", "captcha", code, "clientType", "1");
        // Code "1" is the success answer; any other code fails the test before the login.
        assertEquals("1", answer.getString("code"));
        logIn(mobile);
        return mobile;
    }

    /**
     * Casts to EditText, so an id that is not an edit field fails with a ClassCastException.
     */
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
        // Fails with the missing text rather than a NullPointerException when nothing matches.
        View v = findText(root, s);
        assertNotNull("no view shows " + s, v);
        click(v);
    }

    /** A click, and the main looper run after it (ButterKnife enables clicks again through a post). */
    private static void click(View v) {
        // Idling after the click runs the posts the click queued, including ButterKnife's
        // re-enable and any dialog or popup the click shows.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search in child order that returns the first match; views that are not shown
     * are skipped, so hidden copies of a label never match.
     */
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

    /**
     * Throws if no dialog has been shown yet, and fails if the latest one is closed.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The address picker's 确定: it opens on 安徽省亳州市. */
    private static void pickPlace() {
        // Uses the latest popup window the application has shown, so pickPlace must follow the
        // click that opened the picker.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
    }

    /** Lays the list out and answers the data row whose view id shows text, or null. */
    private static View find(RecyclerView list, int id, String s) {
        // Rows exist only after layout. The list is measured 1080 px wide and at most 4000 px
        // tall, so rows beyond that height are never searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Adapter positions include header rows, so the header count is subtracted. With one
            // header, the child at position 0 becomes -1 and is skipped.
            int position = list.getChildAdapterPosition(row);
            if (adapter instanceof BaseQuickAdapter) {
                position -= ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount();
            }
            int size = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size()
                    : adapter.getItemCount();
            if (position < 0 || position >= size) {
                continue; // not a data row, or one whose data a new request has just cleared
            }
            View v = row.findViewById(id);
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View await(RecyclerView list, int id, String s) {
        StandIn.await(() -> find(list, id, s) != null);
        // find runs again so the returned row belongs to the latest layout rather than the one the
        // wait last saw.
        return find(list, id, s);
    }

    /** A tap on a row, for lists that listen to touches. */
    private static void tap(RecyclerView list, View row) {
        // The point lies 5 px inside the row's top-left corner, in the list's coordinates. The
        // down at t and the up 50 ms later at the same point form a tap.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Picks a picture from the gallery as the user would: the storage permission, the sheet's
     * 从相册选, the picker's result. Answers the sheet, so that a later dialog can be told from it.
     */
    private static Dialog pickPicture(Activity a, Runnable trigger) throws Exception {
        // The storage permission is granted before the trigger, so the page goes straight to its
        // sheet instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trigger.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is remembered before its button is clicked, so awaitUploaded can tell it apart
        // from the progress dialog that follows.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(dialog(), "从相册选");
        Intent pick = startedForResult(a).intent;
        // The sheet's gallery choice must start a content pick; a camera intent would fail here.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture is written to a temporary file whose file Uri is returned as the picker's
        // result, which the page decodes because the class runs with native graphics.
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return sheet;
    }

    /** Waits for the upload a pick starts: its progress dialog shown after the sheet, then closed. */
    private static void awaitUploaded(Dialog sheet) {
        // The wait ends only once a dialog other than the sheet has appeared and closed. If the
        // pick never opens a new dialog, the sheet stays the latest dialog and the wait does not
        // end.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != sheet && !ShadowDialog.getLatestDialog().isShowing());
    }
}
