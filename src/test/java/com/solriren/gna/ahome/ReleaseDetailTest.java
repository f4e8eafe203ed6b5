/*
 * Robolectric tests drive the release list screens into their detail screens, then check what each
 * detail shows, how its call button behaves and where its navigation link leads. openRow is also
 * used by ReleaseSearchTest. It waits for an XListView adapter and walks the rows from past the
 * headers. When the walk reaches the footer it taps load-more, and it clicks the first row whose
 * text contains the wanted string. It then returns the screen that click started. The tests rely
 * on records the server already holds, such as the supply row they name.
 */
package com.solriren.gna.ahome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.solriren.gna.net.URLManager;
import com.pattonsoft.utils.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseDetailTest extends AppTestBase {

    @Test
    public void supplyDetailShowsItsRecordCallsItsNumberAndNavigatesToItsPlace() throws Exception {
        launch().findViewById(R.id.ll_2).performClick();
        // The supply list is reached from home tile ll_2, and openRow pages through it until the
        // named row appears.
        final Activity_SupplyInfo info = openRow(startNext(Activity_SupplyList.class), "红富士苹果", Activity_SupplyInfo.class);
        waitUntil(() -> text(info, R.id.tv_goodsname).equals("红富士苹果"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.im_1).getVisibility());
        // pictures sums the adapter counts of the ViewPagers under im_1, so two means the banner
        // holds two pictures.
        assertEquals(2, pictures(info.findViewById(R.id.im_1)));
        // ids and shown are parallel arrays: shown[i] is the text expected in view ids[i], so both
        // must keep the same order and the same length of twelve.
        int[] ids = {R.id.tv_goodsprice, R.id.tv_level, R.id.tv_brand, R.id.tv_spec, R.id.tv_ifxh, R.id.tv_ifbusinese,
                R.id.tv_businessname, R.id.tv_area, R.id.tv_address, R.id.tv_people, R.id.tv_tel, R.id.tv_info};
        String[] shown = {"3.5元/斤", "一级", "栖霞", "80mm以上", "现货", "商家", "栖霞果业合作社", "山东烟台", "烟台市栖霞市", "王先生",
                "13800000001", "果面光洁，脆甜多汁。"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(info, ids[i]));
        }

        info.findViewById(R.id.btn_tel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否 拨打13800000001", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true); // the dialog hands the click to the main looper
        // The application's shadow records activities started anywhere in the app, so the call
        // intent is read from there once the dialog's positive button has run.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // tv_go opens the navigation screen, whose WebView must load the navigation page with
        // longitude and then latitude as its first query parameters.
        info.findViewById(R.id.tv_go).performClick();
        Activity_Navigation_Baidu nav = startNext(Activity_Navigation_Baidu.class);
        String url = shadowOf((WebView) nav.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(URLManager.Navigation + "?lng=120.855&lat=37.335&"));
        // The page fetched from that url must show the origin label, the address and both
        // coordinates.
        String page = fetch(url);
        assertTrue(page, page.contains("货品产地") && page.contains("烟台市栖霞市") && page.contains("经度 120.855，纬度 37.335"));
    }

    @Test
    public void eachOtherDetailScreenShowsItsRecord() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456"); // 直供 asks for a login
        // Switching to the home tab makes the ll_ tiles on main clickable for the walks below.
        MainTabActivity.toFragement(MainTabActivity.Tab1);
        waitUntil(() -> true);
        // Each walk holds the tile id, the list class, the row text, the detail class and the
        // detail view expected to show that text; w[2] serves both as the row to find and as the
        // expected value.
        Object[][] walks = {
                {R.id.ll_1, Activity_DirectSupplyList.class, "栖霞苹果园直供", Activity_DirectSupplyInfo.class, R.id.tv_goodsname},
                {R.id.ll_3, Activity_PurchaseList.class, "鸭梨", Activity_PurchaseInfo.class, R.id.tv_goodsname},
                {R.id.ll_4, Activity_PackingList.class, "宿州果品公司", Activity_PackIngInfo.class, R.id.tv_companyname},
                {R.id.ll_6, Activity_StorageList.class, "寿光菜商", Activity_StorageInfo.class, R.id.tv_name},
                {R.id.ll_7, Activity_LogisticsList.class, "郑先生", Activity_LogisticsInfo.class, R.id.tv_name},
                {R.id.ll_8, Activity_FactoryList.class, "钱厂长", Activity_FactoryInfo.class, R.id.tv_name},
                {R.id.ll_9, Activity_EquipmentList.class, "褚女士", Activity_EquipmentInfo.class, R.id.tv_name}};
        for (Object[] w : walks) {
            main.findViewById((Integer) w[0]).performClick();
            @SuppressWarnings("unchecked")
            final Activity info = openRow(startNext((Class<Activity>) w[1]), (String) w[2], (Class<Activity>) w[3]);
            // w is a fresh loop variable on each pass, so the lambda checks the current walk's
            // view and text.
            waitUntil(() -> text(info, (Integer) w[4]).equals(w[2]));
        }
    }

    @Test
    public void callButtonOffersNoCallBeforeTheDetailsHaveLoadedOrAfterAFailedLoad() throws Exception {
        // Each detail screen is built directly with an m_id that matches no release, so its load
        // fails.
        Class<?>[] screens = {Activity_SupplyInfo.class, Activity_PurchaseInfo.class, Activity_DirectSupplyInfo.class,
                Activity_PackIngInfo.class, Activity_StorageInfo.class, Activity_LogisticsInfo.class,
                Activity_FactoryInfo.class, Activity_EquipmentInfo.class};
        for (Class<?> cls : screens) {
            // The toast count taken before the build lets the wait below see a new toast for this
            // screen alone.
            final int toasts = ShadowToast.shownToastCount();
            @SuppressWarnings("unchecked")
            Activity info = Robolectric.buildActivity((Class<Activity>) cls,
                    new Intent().putExtra("m_id", "999999")).setup().get(); // a release that is no more
            info.findViewById(R.id.btn_tel).performClick(); // before the answer
            waitUntil(() -> ShadowToast.shownToastCount() > toasts); // 网络不给力
            // A tap after the failed load must still open no dialog, and the assertion message
            // names the screen that failed.
            info.findViewById(R.id.btn_tel).performClick();
            assertNull(cls.getSimpleName(), ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void addressPickerConfirmsNothingBeforeThePageHasGivenAPosition() throws Exception {
        // The picker gets a starting position through its extras, yet tv_sure must leave it open
        // until the page itself reports a position.
        Activity_WebAddress picker = Robolectric.buildActivity(Activity_WebAddress.class,
                new Intent().putExtra("lng", "120.75").putExtra("lat", "30.75")).setup().get();
        picker.findViewById(R.id.tv_sure).performClick();
        assertFalse(picker.isFinishing());
    }

    /** Clicks the list's row showing rowText, loading more pages as a user scrolls on; returns the screen it opens. */
    static <T extends Activity> T openRow(Activity list, String rowText, Class<T> next) throws Exception {
        // Row indices include the list's header views, so the walk starts at getHeaderViewsCount
        // and performItemClick receives the same adapter position.
        final XListView xlv = (XListView) list.findViewById(R.id.xlv_1);
        waitUntil(() -> xlv.getAdapter() != null);
        final ListAdapter adapter = xlv.getAdapter();
        // The only way out is finding the row, so rowText must appear on some page the footer can
        // load.
        for (int i = xlv.getHeaderViewsCount(); ; i++) {
            final int n = adapter.getCount();
            // Reaching the first footer position means the loaded rows are used up, so the last
            // adapter view, the footer, is clicked. Example: one header, ten rows and one footer
            // give n = 12, so at i = 11 the view at 11 is tapped and the walk waits for more.
            if (i == n - xlv.getFooterViewsCount()) { // not among the rows shown yet: tap load-more
                adapter.getView(n - 1, null, xlv).performClick();
                waitUntil(() -> adapter.getCount() > n);
            }
            // getView with a null convertView builds a fresh row, which is used only to read its
            // text and to pass to performItemClick.
            View row = adapter.getView(i, null, xlv);
            if (screenText(row).contains(rowText)) {
                xlv.performItemClick(row, i, adapter.getItemId(i));
                return startNext(next);
            }
        }
    }

    private static int pictures(View banner) {
        // A ViewPager's adapter count is taken as its picture count, and its children are not
        // searched.
        if (banner instanceof ViewPager) {
            return ((ViewPager) banner).getAdapter().getCount();
        }
        int n = 0;
        // The instanceof test in the loop condition guards the cast, and a view that is not a
        // group adds zero.
        for (int i = 0; banner instanceof ViewGroup && i < ((ViewGroup) banner).getChildCount(); i++) {
            n += pictures(((ViewGroup) banner).getChildAt(i));
        }
        return n;
    }
}
