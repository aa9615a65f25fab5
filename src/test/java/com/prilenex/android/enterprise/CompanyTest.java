/*
 * Robolectric tests for the company screens: creating a company through its pickers, editing it
 * from the list and detail screens, refusing incomplete forms, and retrying picker lists that
 * failed to load. A picker is opened from the intent its caller just started, driven by taps, and
 * its result is delivered back with handBack, as the framework would deliver it. row and tap find
 * list rows by their visible text after forcing a layout, and tapRegion works around the region
 * picker's tap throttle. Each test ends by checking what the server stored for the signed-up
 * phone.
 */
package com.prilenex.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.android.enterprise.business.company.CompanyDetailActivity;
import com.prilenex.android.enterprise.business.company.CompanyNameActivity;
import com.prilenex.android.enterprise.business.company.CompanyTypeActivity;
import com.prilenex.android.enterprise.business.company.CreateCompanyActivity;
import com.prilenex.android.enterprise.business.company.FillAddressActivity;
import com.prilenex.android.enterprise.business.company.MyCompanyActivity;
import com.prilenex.android.enterprise.business.company.SelectCompanyAddressActivity;
import com.prilenex.android.enterprise.business.company.TaxpayerActivity;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.widgets.ActionSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a company, the company list and detail, and their pickers, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends StandInTestSupport {


    /**
     * Takes the intent the caller started rather than building one, so the picker sees the extras
     * its caller set.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the picker's result back to the screen that started it, as Android does when the picker finishes. */
    private static void handBack(Activity caller, Intent request, Activity picker) {
        // The picker must already have called finish() after setting its result; checking this
        // first catches a picker that never closed.
        assertTrue(picker.isFinishing());
        // receiveResult finds the request code from the intent the caller started, so passing that
        // same intent sends the result to the caller's matching branch.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Searches the tree depth first and returns on the first TextView, EditText included, whose
     * text contains the given text; views that are neither TextView nor ViewGroup never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown row of the list that shows the text, laid out as a frame would; null when none. */
    static View row(View root, int listId, String text) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // A hidden list, for example one behind an empty or network state, gives null rather than
        // rows the user cannot see.
        if (!list.isShown()) {
            return null;
        }
        // Robolectric draws no real frames, so the list is measured and laid out at 1080 by 4000
        // pixels to bind its visible children; rows below that height are not children and cannot
        // be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only attached children are scanned, so the result is the first visible row that contains
        // the text anywhere inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row and taps it. */
    static void tap(final Activity activity, final int listId, final String text) {
        // A one-element array lets the lambda hand back the row it found, because locals captured
        // by a lambda must be effectively final.
        final View[] found = new View[1];
        waitFor(() -> (found[0] = row(activity.getWindow().getDecorView(), listId, text)) != null);
        found[0].performClick();
    }

    /** The region picker takes one tap in 500 ms: tap the region until the picker takes it. */
    private static void tapRegion(final SelectCompanyAddressActivity select, final String name) {
        // Waits until the region is listed before tapping, so the first tap in the loop below has
        // a row to click.
        waitFor(() -> row(select.getWindow().getDecorView(), R.id.recycler_select_address, name) != null);
        final FullRelativeLayout content = (FullRelativeLayout) select.findViewById(R.id.layout_all_content);
        waitFor(() -> {
            row(select.getWindow().getDecorView(), R.id.recycler_select_address, name).performClick();
            // The tap was taken once the screen starts loading the next level, or once it
            // finishes, which happens after the last level is picked.
            return content.getState() == FullRelativeLayout.STATE_LOADING || select.isFinishing();
        });
    }

    private static void deadServer() {
        // Port 1 on loopback refuses connections, so every request fails quickly until liveServer
        // restores the base URL.
        UrlConfig.setBaseUrl("http://127.0.0.1:1");
    }

    /**
     * Not static because it reads the base URL of the inherited server field.
     */
    private void liveServer() {
        UrlConfig.setBaseUrl(server.baseUrl());
    }

    @Test
    public void newCompanyIsFilledFromThePickersAndSaved() {
        signUp("13900002001");
        final CreateCompanyActivity create = open(CreateCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateCompanyActivity.class));
        // taxpayer type: the action sheet opens once the types have arrived
        waitFor(() -> {
            // The click is inside the wait so that it is repeated until popup() returns a showing
            // ActionSheet.
            create.findViewById(R.id.layout_pay_man_type).performClick();
            return popup() instanceof ActionSheet && popup().isShowing();
        });
        ((ViewGroup) popup().getContentView()).getChildAt(0).performClick();
        // The sheet's first child is the small-scale taxpayer type, which the server later stores
        // as taxtype 1.
        assertEquals("纳税人类别：小规模纳税人", text(create, R.id.text_pay_man_type));

        create.findViewById(R.id.layout_company_type).performClick();
        // next(create) is the intent the row tap started; it serves both to launch the picker and
        // as the request key that handBack passes back.
        Intent typeRequest = next(create);
        CompanyTypeActivity types = open(CompanyTypeActivity.class, typeRequest);
        tap(types, R.id.recycler_company_type, "信息技术");
        handBack(create, typeRequest, types);
        assertEquals("所在行业：信息技术", text(create, R.id.text_company_type));

        create.findViewById(R.id.layout_company_address).performClick();
        Intent fillRequest = next(create);
        FillAddressActivity fill = open(FillAddressActivity.class, fillRequest);
        fill.findViewById(R.id.text_select_address).performClick();
        Intent selectRequest = next(fill);
        // The address has nested pickers: fill opens select, whose province, city and district
        // result goes back to fill, and fill's saved result goes back to create.
        SelectCompanyAddressActivity select = open(SelectCompanyAddressActivity.class, selectRequest);
        tapRegion(select, "四川省");
        tapRegion(select, "成都市");
        tapRegion(select, "武侯区");
        handBack(fill, selectRequest, select);
        // The region label joins the three picked names with single spaces.
        assertEquals("四川省 成都市 武侯区", text(fill, R.id.text_select_address));
        ((EditText) fill.findViewById(R.id.edit_detail_address)).setText("天府大道1号");
        fill.findViewById(R.id.text_save).performClick();
        handBack(create, fillRequest, fill);
        // The create screen shows only the city and the detail line, not the province or district,
        // though the district is still saved as the county.
        assertEquals("企业地址：成都市 天府大道1号", text(create, R.id.text_company_address));

        ((EditText) create.findViewById(R.id.edit_company_name)).setText("蓉城 科技有限公司");
        ((EditText) create.findViewById(R.id.edit_company_code)).setText("91510100MA61234567");
        // Save succeeds only when every picker field is set; it then starts MainActivity, which
        // the test waits for because the save goes over the network.
        create.findViewById(R.id.button_save).performClick();
        final Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(create).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        List<String> ids = server.companyIds("13900002001");
        assertEquals(1, ids.size());
        Map<String, Object> company = server.company(ids.get(0));
        // The stored name has no space, although the field held one.
        assertEquals("蓉城科技有限公司", company.get("name"));
        // The server stores the picks as codes: taxtype and trade as strings, and the district as
        // the integer county, not the labels shown on screen.
        assertEquals("1", company.get("taxtype"));
        assertEquals("3", company.get("trade"));
        assertEquals(510107, company.get("county"));
        assertEquals("天府大道1号", company.get("address"));
    }

    @Test
    public void companyDetailEditsAreSavedAndListed() {
        signUp("13900002002");
        // The company is created directly through the API, and its id is read from the reply, so
        // the test starts from an existing record.
        String id = api("?invoke=company&method=addCom", "name", "蓉城商贸有限公司", "taxcode", "91510100MA6C000001",
                "taxtype", "1", "trade", "1", "prov", "510000", "city", "510100", "county", "510107", "address", "天府大道100号")
                .getAsJsonObject().get("id").getAsString();
        ActivityController<MyCompanyActivity> listScreen = Robolectric.buildActivity(MyCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCompanyActivity.class)).setup();
        MyCompanyActivity list = listScreen.get();
        tap(list, R.id.recycler_my_company, "蓉城商贸有限公司");
        Intent detailIntent = next(list);
        assertEquals(id, detailIntent.getStringExtra("id"));
        // The list is paused while the detail screen is in front, so that resuming it later shows
        // the renamed company.
        listScreen.pause();

        final CompanyDetailActivity detail = open(CompanyDetailActivity.class, detailIntent);
        waitFor(() -> "蓉城商贸有限公司".equals(text(detail, R.id.text_company_name)));
        // The taxtype 1 given at creation shows as the small-scale taxpayer label.
        assertEquals("小规模纳税人", text(detail, R.id.text_tax));

        detail.findViewById(R.id.layout_company_name).performClick();
        Intent nameRequest = next(detail);
        CompanyNameActivity name = open(CompanyNameActivity.class, nameRequest);
        ((EditText) name.findViewById(R.id.edit_company_name)).setText("蓉城 新材料有限公司");
        name.findViewById(R.id.text_save).performClick();
        handBack(detail, nameRequest, name);

        detail.findViewById(R.id.layout_tax).performClick();
        Intent taxRequest = next(detail);
        TaxpayerActivity tax = open(TaxpayerActivity.class, taxRequest);
        tap(tax, R.id.recycler_taxpayer, "一般纳税人");
        handBack(detail, taxRequest, tax);
        assertEquals("一般纳税人", text(detail, R.id.text_tax));

        detail.findViewById(R.id.layout_company_address).performClick();
        Intent fillRequest = next(detail);
        FillAddressActivity fill = open(FillAddressActivity.class, fillRequest);
        fill.findViewById(R.id.text_select_address).performClick();
        // The region picker is not run here: a result with names and integer codes is built by
        // hand and delivered with result code 6, which the fill screen accepts as a region pick.
        Intent region = new Intent();
        Bundle picked = new Bundle();
        picked.putString("province", "北京市");
        picked.putString("city", "北京市");
        picked.putString("area", "朝阳区");
        picked.putInt("province_code", 110000);
        picked.putInt("city_code", 110100);
        picked.putInt("area_code", 110105);
        region.putExtras(picked);
        shadowOf(fill).receiveResult(next(fill), 6, region);
        ((EditText) fill.findViewById(R.id.edit_detail_address)).setText("建国路88号");
        fill.findViewById(R.id.text_save).performClick();
        handBack(detail, fillRequest, fill);
        // The detail screen shows only the detail line of the address, not the region.
        assertEquals("建国路88号", text(detail, R.id.text_company_address));

        // back saves
        detail.findViewById(R.id.back_back).performClick();
        // The edits stay on the detail screen until back is pressed; only then are they sent, and
        // the screen finishes with the save-success toast.
        waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> company = server.company(id);
        assertEquals("蓉城新材料有限公司", company.get("name"));
        assertEquals("2", company.get("taxtype"));
        // county holds the area_code from the hand-built bundle.
        assertEquals(110105, company.get("county"));
        assertEquals("建国路88号", company.get("address"));

        // After resuming, the list shows the new name; tap waits until that row appears.
        listScreen.resume();
        tap(list, R.id.recycler_my_company, "蓉城新材料有限公司");
        deadServer();
        // Pausing and resuming reloads the list, which now fails against the dead server and ends
        // in the network state.
        listScreen.pause().resume();
        waitFor(() -> ((FullRelativeLayout) list.findViewById(R.id.layout_all_content)).getState() == FullRelativeLayout.STATE_NETWORK);
    }

    @Test
    public void companyFormsRefuseMissingFields() {
        signUp("13900002003");
        CreateCompanyActivity create = open(CreateCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateCompanyActivity.class));
        ((EditText) create.findViewById(R.id.edit_company_name)).setText("蓉城科技有限公司");
        ((EditText) create.findViewById(R.id.edit_company_code)).setText("91510100MA61234567");
        // Name and tax code alone are not enough: save is refused with the incomplete-information
        // toast, and no screen is started.
        create.findViewById(R.id.button_save).performClick();
        assertEquals("请完整填写您公司的信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        // The pickers are opened directly from a plain intent, with no request from a caller.
        FillAddressActivity fill = open(FillAddressActivity.class, new Intent(create, FillAddressActivity.class));
        ((EditText) fill.findViewById(R.id.edit_detail_address)).setText("天府大道1号");
        // A detail line without a picked region is refused, and the screen stays open.
        fill.findViewById(R.id.text_save).performClick();
        assertEquals("请完整填写您的公司地址", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());

        CompanyNameActivity name = open(CompanyNameActivity.class, new Intent(create, CompanyNameActivity.class));
        ((EditText) name.findViewById(R.id.edit_company_name)).setText("   ");
        // A name made only of spaces counts as empty.
        name.findViewById(R.id.text_save).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        // None of the refused forms reached the server.
        assertTrue(server.companyIds("13900002003").isEmpty());
    }

    @Test
    public void pickersRetryTheListThatFailed() {
        // The server is already down when the taxpayer screen is built, so its first load fails;
        // once the server is back, tapping the no-connection layout must reload the list before
        // the row can be tapped.
        deadServer();
        TaxpayerActivity tax = open(TaxpayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaxpayerActivity.class));
        final FullRelativeLayout taxContent = (FullRelativeLayout) tax.findViewById(R.id.layout_all_content);
        waitFor(() -> taxContent.getState() == FullRelativeLayout.STATE_NETWORK);
        liveServer();
        tax.findViewById(R.id.no_connectLayout).performClick();
        tap(tax, R.id.recycler_taxpayer, "一般纳税人");

        // a failed city list is retried as the city list, not the provinces
        SelectCompanyAddressActivity select = open(SelectCompanyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCompanyAddressActivity.class));
        final FullRelativeLayout content = (FullRelativeLayout) select.findViewById(R.id.layout_all_content);
        // The provinces loaded while the server was up, so only the city request for the tapped
        // province fails.
        deadServer();
        tapRegion(select, "广东省");
        waitFor(() -> content.getState() == FullRelativeLayout.STATE_NETWORK);
        liveServer();
        // The retry must reload that province's cities; otherwise the city tap that follows would
        // find no row to tap.
        select.findViewById(R.id.no_connectLayout).performClick();
        tapRegion(select, "深圳市");
        tapRegion(select, "南山区");
        // The final result carries the picked city's integer code under city_code.
        assertEquals(440300, shadowOf(select).getResultIntent().getIntExtra("city_code", 0));
    }
}
