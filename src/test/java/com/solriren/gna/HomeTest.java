/*
 * Robolectric tests of the home tab against the server AppTestBase starts. Banner and ad rows open
 * goods by product id, hot categories open goods lists, the city comes either from the indexed
 * city list or from the device position, and each of the nine tiles opens a list whose newest row
 * opens its detail. Releases are posted straight to the server API with a System.nanoTime suffix
 * so each run's rows are told apart from older ones. next only checks and removes the started
 * intent, while startNext also builds that activity.
 */
package com.solriren.gna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solriren.gna.ahome.*;
import com.solriren.gna.bclassfy.Activity_Goods;
import com.solriren.gna.bclassfy.Activity_GoodsList;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.lbs.Activity_CityList;
import com.solriren.gna.lbs.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void homeAdsAndHotCategoriesOpenTheirGoods() throws Exception {
        MainTabActivity home = MainTabActivityTest.launchHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays out the banner's pages
        // first searches depth-first, so this clicks the earliest ImageView in the banner's view
        // tree, expected to open product 1.
        first(home.findViewById(R.id.imageCycleView1), ImageView.class).performClick();
        assertEquals("1", next(Activity_Goods.class).getStringExtra("product_id"));
        ListView ad1 = (ListView) home.findViewById(R.id.lv_ad1);
        // Each ad click goes to a freshly built row view, so it tests the adapter's own click
        // wiring: row 1 of lv_ad1 gives 13, row 0 of lv_ad2 gives 18.
        ad1.getAdapter().getView(1, null, ad1).findViewById(R.id.im_ad).performClick();
        assertEquals("13", next(Activity_Goods.class).getStringExtra("product_id"));
        ListView ad2 = (ListView) home.findViewById(R.id.lv_ad2);
        ad2.getAdapter().getView(0, null, ad2).findViewById(R.id.im_ad).performClick();
        assertEquals("18", next(Activity_Goods.class).getStringExtra("product_id"));

        GridView hot = (GridView) home.findViewById(R.id.gv_1);
        View cell = hot.getAdapter().getView(0, null, hot);
        assertEquals("苹果", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        // The inner ll_hotgoods takes the click, and the goods list gets both the category name
        // and its m_id, 21.
        cell.findViewById(R.id.ll_hotgoods).performClick();
        Intent goods = next(Activity_GoodsList.class);
        assertEquals("苹果", goods.getStringExtra("goodsName"));
        assertEquals("21", goods.getStringExtra("m_id"));
    }

    @Test
    public void cityPickedFromTheIndexedListIsShownAndKept() throws Exception {
        MainTabActivity home = MainTabActivityTest.launchHome();
        home.findViewById(R.id.ll_lbs).performClick();
        // peek leaves the intent queued, and the same intent is passed below as the request to
        // receiveResult.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ActivityController<Activity_CityList> controller = Robolectric.buildActivity(Activity_CityList.class, request).setup();
        final Activity_CityList cities = controller.get();
        final ListView list = (ListView) cities.findViewById(R.id.list);
        // A non-null adapter is taken as the city list being filled.
        waitUntil(() -> list.getAdapter() != null);

        // B 北京 保定, C 成都 重庆 长沙, D 大连, G 广州 赣州, H 杭州 ...: H's section is row 8, below the header
        SideBar bar = (SideBar) cities.findViewById(R.id.sideBar);
        // 7.5 of 26 slots is the middle of slot 7; SideBar computes 7.5 * 26 / 26 = 7.5, cut to 7,
        // which is H.
        float y = bar.getHeight() * 7.5f / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // getFirstVisiblePosition counts the header view, so H's data row 8 becomes 9.
        assertEquals(9, list.getFirstVisiblePosition());
        ShadowWindowManagerImpl windows = Shadow.extract(cities.getSystemService(Context.WINDOW_SERVICE));
        // The letter overlay sits in the window manager's views, not in the activity's layout.
        View letter = windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
        assertEquals("H\n", screenText(letter)); // the letter's overlay
        // list.getAdapter() is the header-wrapping adapter, so 9 is again 杭州, the first H row,
        // which therefore shows its letter.
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("H\n杭州\n", screenText(row));

        list.performItemClick(row, 9, 9);
        assertTrue(cities.isFinishing());
        // Hands the city list's result back to home as onActivityResult would.
        shadowOf(home).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州", city(home));
        controller.pause().stop().destroy();
        // Destroying the city list also removes its overlay from the window manager.
        assertFalse(windows.getViews().contains(letter));
        // A newly launched home still shows 杭州, so the choice is stored beyond the activity.
        assertEquals("杭州", city(MainTabActivityTest.launchHome()));
    }

    @Test
    public void devicePositionGivesTheCityAndTheListsDistances() throws Exception {
        String name = "近处采购" + System.nanoTime();
        // The release is 0.1° of latitude north of the device at the same longitude, about 11.1
        // km, the distance its row must show.
        create("Purchase", "member_id", "1", "m_name", name, "m_price", "2", "m_num", "100", "lng", "121.45", "lat", "37.56");
        setDevicePosition(37.46, 121.45, "山东省", "烟台市");
        MainTabActivity home = MainTabActivityTest.launchHome();
        // The geocoded locality 烟台市 is shown without its 市 suffix.
        assertEquals("烟台", city(home));

        home.findViewById(R.id.ll_3).performClick();
        final ListView list = (ListView) startNext(Activity_PurchaseList.class).findViewById(R.id.xlv_1);
        waitUntil(() -> rows(list).size() > 0);
        // The release made here is expected as the first data row.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith(name) && rows(list).get(0).contains("11.1km"));
    }

    @Test
    public void tilesOpenTheirListsWhoseRowsOpenTheirDetails() throws Exception {
        MainTabActivity home = MainTabActivityTest.launchHome();
        home.findViewById(R.id.ll_1).performClick();
        // Logged out, tile ll_1 opens the login screen instead of its list.
        next(Activity_Login.class);

        // loginAs returns a new MainTabActivity left on 个人中心, so Tab1 is selected again and the
        // looper idled once before the tiles are used.
        home = loginAs("13800000001", "123456");
        MainTabActivity.toFragement(MainTabActivity.Tab1);
        waitUntil(() -> true);
        // Each row: tile id, list screen, detail screen and the create API kind; ll_5 reuses
        // Supply and its detail, ll_9 posts as Device.
        Object[][] tiles = {
                {R.id.ll_1, Activity_DirectSupplyList.class, Activity_DirectSupplyInfo.class, "DirectSupply"},
                {R.id.ll_2, Activity_SupplyList.class, Activity_SupplyInfo.class, "Supply"},
                {R.id.ll_3, Activity_PurchaseList.class, Activity_PurchaseInfo.class, "Purchase"},
                {R.id.ll_4, Activity_PackingList.class, Activity_PackIngInfo.class, "Packing"},
                {R.id.ll_5, Activity_SaleList.class, Activity_SupplyInfo.class, "Supply"},
                {R.id.ll_6, Activity_StorageList.class, Activity_StorageInfo.class, "Storage"},
                {R.id.ll_7, Activity_LogisticsList.class, Activity_LogisticsInfo.class, "Logistics"},
                {R.id.ll_8, Activity_FactoryList.class, Activity_FactoryInfo.class, "Factory"},
                {R.id.ll_9, Activity_EquipmentList.class, Activity_EquipmentInfo.class, "Device"}};
        for (Object[] t : tiles) { // each made release is the newest of its list (m_type 1 is the default tab 求)
            String name = "瓦片" + t[3] + System.nanoTime();
            // The same fields are posted for every kind.
            int id = create((String) t[3], "member_id", "1", "m_name", name, "m_price", "5", "m_product_price", "5",
                    "m_num", "100", "m_type", "1", "m_benefit", "1");
            home.findViewById((Integer) t[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = startNext((Class<Activity>) t[1]);
            final ListView list = (ListView) screen.findViewById(R.id.xlv_1);
            waitUntil(() -> rows(list).size() > 0);
            assertTrue(name + " / " + rows(list).get(0), rows(list).get(0).contains(name));
            // rows skips headers, so rows(list).get(0) is the first data row, while the click uses
            // adapter position 1, past the one header this assumes.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            @SuppressWarnings("unchecked")
            Intent detail = next((Class<Activity>) t[2]);
            // The detail intent carries the created id as the String extra m_id.
            assertEquals(String.valueOf(id), detail.getStringExtra("m_id"));
        }
    }

    private static String city(MainTabActivity home) {
        return ((TextView) home.findViewById(R.id.tv_city)).getText().toString();
    }

    /** The intent of the activity started last, checked for its class. */
    private static Intent next(Class<? extends Activity> cls) {
        // Unlike startNext it neither asserts non-null nor builds the activity; if nothing
        // started, getComponent throws a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first, pre-order search; null when no view of cls lies under view.
     */
    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A release of the kind, posted straight to the server; returns its m_id. */
    private static int create(String kind, String... fields) throws Exception {
        // Posts to releaseApi/create<kind>.shtml and reads data.m_id from the JSON answer; an
        // answer without data fails with an exception.
        return api("releaseApi/create" + kind + ".shtml", fields).getAsJsonObject("data").get("m_id").getAsInt();
    }
}
