/*
 * Robolectric tests cover release-list paging, sorting by price, the 求/供 type tabs and load-more
 * after a first request made without a network. Rows are posted straight to the server through
 * create, which builds the release API path from the kind and asserts the answer's flag is 1. The
 * list is then opened from its home tile. Tests match rows by a tag built from System.nanoTime,
 * checking that a row's text starts with the name and a newline, so rows from other runs cannot
 * match. ReleaseSearchTest reuses loadMore and create.
 */
package com.solriren.gna.ahome;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseListTest extends AppTestBase {

    @Test
    public void purchaseListLoadsMoreAndASortStartsAgainAtPageOne() throws Exception {
        // The tag keeps these eleven rows apart from other purchase rows, and prices fall from 20
        // to 10 as i rises.
        String tag = "采购" + System.nanoTime() + "-";
        for (int i = 0; i <= 10; i++) {
            create("Purchase", "member_id", "1", "m_name", tag + i, "m_price", String.valueOf(20 - i), "m_num", "100");
        }
        Activity screen = open(R.id.ll_3, Activity_PurchaseList.class);
        final ListView list = (ListView) screen.findViewById(R.id.xlv_1);
        // The first page holds ten rows, newest first: tag10 on top down to tag1, which leaves
        // tag0 for page two.
        waitUntil(() -> rows(list).size() == 10);
        assertTrue(rows(list).get(0).startsWith(tag + 10 + "\n"));
        assertTrue(rows(list).get(9).startsWith(tag + 1 + "\n"));

        loadMore(list);
        waitUntil(() -> rows(list).size() > 10);
        assertTrue(rows(list).get(10).startsWith(tag + 0 + "\n"));

        // The sort by price starts again at page 1 (the mend): one page of rows, cheapest first.
        final int shown = rows(list).size();
        final ListAdapter before = list.getAdapter();
        screen.findViewById(R.id.rb_byprice).performClick();
        // The price sort may either swap the adapter or change the row count, so the wait ends on
        // either.
        waitUntil(() -> list.getAdapter() != before || rows(list).size() != shown);
        List<String> rows = rows(list);
        assertEquals(10, rows.size());
        // Each row's price must not fall. A row without a per-jin price counts as
        // Double.MAX_VALUE, so it may only come last.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.toString(), price(rows.get(i - 1)) <= price(rows.get(i)));
        }

        // Past the last page the list answers 没有更多信息 and keeps its rows.
        for (int i = 0; i < 20 && !"没有更多信息".equals(toast()); i++) {
            final int n = rows(list).size();
            loadMore(list);
            waitUntil(() -> rows(list).size() > n || "没有更多信息".equals(toast()));
        }
        assertEquals("没有更多信息", toast());
    }

    @Test
    public void seekAndForsTabsShowTheirTypeOnly() throws Exception {
        String seek = "求包装" + System.nanoTime(), fors = "供包装" + System.nanoTime();
        // m_type 1 posts a 求 packing record and m_type 2 a 供 one; the 求 tab is shown first.
        create("Packing", "member_id", "1", "m_company_name", seek, "m_name", "甲", "m_type", "1");
        create("Packing", "member_id", "1", "m_company_name", fors, "m_name", "乙", "m_type", "2");
        Activity screen = open(R.id.ll_4, Activity_PackingList.class);
        final ListView list = (ListView) screen.findViewById(R.id.xlv_1);
        waitUntil(() -> rows(list).size() > 0);
        assertTrue(rows(list).get(0).startsWith(seek + "\n"));
        for (String row : rows(list)) {
            // The leading newline lets a 求 line at the very start of the row match as a whole
            // line.
            assertTrue(row, ("\n" + row).contains("\n求\n"));
        }

        screen.findViewById(R.id.rb_fors).performClick();
        // The wait ends once the newest 供 record heads the list.
        waitUntil(() -> rows(list).get(0).startsWith(fors + "\n"));
        for (String row : rows(list)) {
            assertTrue(row, ("\n" + row).contains("\n供\n"));
        }
    }

    @Test
    public void loadMoreAfterAFirstPageWithoutNetworkShowsTheNextPage() throws Exception {
        final MainTabActivity home = launch();
        waitUntil(() -> home.findViewById(R.id.sv_1).isShown());
        // The active network is saved and cleared before the list opens, so its first request
        // finds no connection. The finally block restores it even when an assertion fails.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen;
        try {
            home.findViewById(R.id.ll_2).performClick();
            screen = startNext(Activity_SupplyList.class);
            assertEquals("无网络连接", toast());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // The first answer is page 2 (the seeded supply rows fill more than one page): the list shows it.
        final ListView list = (ListView) screen.findViewById(R.id.xlv_1);
        // With no rows there is no footer to tap, so the next page is asked for with a drag.
        pullUp(list);
        waitUntil(() -> rows(list).size() > 0);
    }

    /** Opens the list through its tile on the home page. */
    private static Activity open(int tile, Class<? extends Activity> cls) throws Exception {
        final MainTabActivity home = launch();
        // The tile is clicked only after the home page's sv_1 is shown.
        waitUntil(() -> home.findViewById(R.id.sv_1).isShown());
        home.findViewById(tile).performClick();
        return startNext(cls);
    }

    /** Taps the list's load-more footer. */
    static void loadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        // The adapter's last view is the footer, and clicking a freshly built copy runs the
        // listener the adapter gives it.
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    /** Pulls the list up past its end with a finger, which asks for the next page (no footer is shown without rows). */
    private static void pullUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 500, a move to 300, then up there: a 200-pixel upward drag over 20 ms at x
        // 100.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** The price a purchase row shows; 面议 sorts last. */
    private static double price(String row) {
        Matcher m = Pattern.compile("([0-9.]+)元/斤").matcher(row);
        // find takes the first match in the row, so a row showing 3.5元/斤 gives 3.5.
        return m.find() ? Double.parseDouble(m.group(1)) : Double.MAX_VALUE;
    }

    /** A release of the kind, posted straight to the server. */
    static void create(String kind, String... fields) throws Exception {
        // The kind completes the path, e.g. Purchase gives releaseApi/createPurchase.shtml, and
        // fields alternate names and values.
        JsonObject answer = api("releaseApi/create" + kind + ".shtml", fields);
        assertEquals(answer.toString(), 1, answer.get("flag").getAsInt());
    }
}
