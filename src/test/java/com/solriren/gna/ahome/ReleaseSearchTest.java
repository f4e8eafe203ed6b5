/*
 * Robolectric tests cover the search screens opened from each release list's search icon: filling
 * fields, running the search, paging the results and searching again. Results come into xlv_1,
 * which becomes visible while the form sv_1 is hidden, and im_back brings the form back. SEARCHES
 * drives eachSearchLoadsItsNextPage. For each entry it posts eleven tagged releases, opens that
 * search for the tag, and expects a first page of ten rows and eleven after load-more.
 * ReleaseDetailTest.openRow opens a found row.
 */
package com.solriren.gna.ahome;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.pattonsoft.utils.views.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReleaseSearchTest extends AppTestBase {

    @Test
    public void saleSearchShowsTheMatchingRowsAndOpensOne() throws Exception {
        launch().findViewById(R.id.ll_5).performClick();
        // The search screen opens from im_search on the sale list.
        startNext(Activity_SaleList.class).findViewById(R.id.im_search).performClick();
        Activity_SaleInfoSearch search = startNext(Activity_SaleInfoSearch.class);
        fill(search, R.id.ed_goodsname, "苹果");
        fill(search, R.id.ed_goodslevel, "一级");
        fill(search, R.id.ed_goodsaddress, "山东");
        fill(search, R.id.ed_price1, "3");
        fill(search, R.id.ed_price2, "4");
        search.findViewById(R.id.btn_soon).performClick();
        final XListView xlv = (XListView) search.findViewById(R.id.xlv_1);
        waitUntil(() -> xlv.getVisibility() == View.VISIBLE);
        // A shown result list hides the search form.
        assertEquals(View.GONE, search.findViewById(R.id.sv_1).getVisibility());
        String rows = screenText(xlv);
        assertTrue(rows, rows.contains("红富士苹果") && rows.contains("供货城市:烟台市栖霞市") && rows.contains("3.5元/斤"));
        // The name, grade, origin and the price range 3 to 4 together must filter out the other
        // goods.
        assertFalse(rows, rows.contains("赣南脐橙") || rows.contains("砀山酥梨"));

        final Activity_SupplyInfo info = ReleaseDetailTest.openRow(search, "红富士苹果", Activity_SupplyInfo.class);
        waitUntil(() -> text(info, R.id.tv_goodsname).equals("红富士苹果"));
    }

    @Test
    public void supplySearchLoadsTheNextPageFromItsLastRowThenSearchesAgainFromPageOne() throws Exception {
        launch().findViewById(R.id.ll_2).performClick();
        startNext(Activity_SupplyList.class).findViewById(R.id.im_search).performClick();
        Activity_SupplyInfoSearch search = startNext(Activity_SupplyInfoSearch.class);
        fill(search, R.id.ed_goodsname, "沾化冬枣"); // 11 seeded rows
        search.findViewById(R.id.btn_soon).performClick();
        final XListView xlv = (XListView) search.findViewById(R.id.xlv_1);
        waitUntil(() -> xlv.getAdapter() != null);
        // The results adapter is a HeaderViewListAdapter, and its wrapped adapter counts data rows
        // only, ten on the first page.
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) xlv.getAdapter();
        assertEquals(10, adapter.getWrappedAdapter().getCount());
        assertEquals("no load-more row", 1, xlv.getFooterViewsCount());

        // The outer adapter's last view is the load-more footer, and the eleventh matching row
        // brings the wrapped count to eleven.
        adapter.getView(adapter.getCount() - 1, null, xlv).performClick();
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 11);
        assertTrue(screenText(adapter.getWrappedAdapter().getView(10, null, xlv)).contains("沾化冬枣01"));

        search.findViewById(R.id.im_back).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.sv_1).getVisibility());
        fill(search, R.id.ed_goodsname, "赣南脐橙");
        search.findViewById(R.id.btn_soon).performClick();
        // A new search installs a different adapter, which tells the fresh result apart from the
        // old one.
        waitUntil(() -> xlv.getVisibility() == View.VISIBLE && xlv.getAdapter() != adapter);
        String rows = screenText(xlv);
        assertTrue(rows, rows.contains("赣南脐橙") && !rows.contains("沾化冬枣"));
    }

    @Test
    public void purchaseSearchWithNoMatchSaysSo() throws Exception {
        launch().findViewById(R.id.ll_3).performClick();
        startNext(Activity_PurchaseList.class).findViewById(R.id.im_search).performClick();
        Activity_PurchaInfoSearch search = startNext(Activity_PurchaInfoSearch.class);
        fill(search, R.id.ed_goodsname, "无此货品");
        search.findViewById(R.id.btn_soon).performClick();
        waitUntil(() -> "暂无信息".equals(toast()));
        // With no match the result list stays gone and only the toast answers.
        assertEquals(View.GONE, search.findViewById(R.id.xlv_1).getVisibility());
    }

    @Test
    public void eachSearchLoadsItsNextPage() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456"); // 直供 asks for a login
        for (Object[] s : SEARCHES) {
            // A fresh tag per entry keeps each search's eleven rows apart from earlier runs and
            // from the other kinds.
            String tag = "翻页" + System.nanoTime() + "-";
            for (int i = 0; i <= 10; i++) {
                create(s, tag + i);
            }
            Activity search = openSearch(main, s, tag);
            final XListView xlv = (XListView) search.findViewById(R.id.xlv_1);
            waitUntil(() -> xlv.getAdapter() != null);
            // The wrapped adapter is read once after the first page, and the wait below relies on
            // that same instance growing to eleven.
            final ListAdapter rows = ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter();
            assertEquals(10, rows.getCount());
            ReleaseListTest.loadMore(xlv);
            waitUntil(() -> rows.getCount() == 11);
        }
    }

    /** Home tile, list, its search screen, release kind and the fields a release for it needs. */
    private static final Object[][] SEARCHES = {
            {R.id.ll_2, Activity_SupplyList.class, Activity_SupplyInfoSearch.class, "Supply", new String[0]},
            {R.id.ll_5, Activity_SaleList.class, Activity_SaleInfoSearch.class, "Supply", new String[] {"m_benefit", "1"}},
            {R.id.ll_3, Activity_PurchaseList.class, Activity_PurchaInfoSearch.class, "Purchase", new String[0]},
            {R.id.ll_1, Activity_DirectSupplyList.class, Activity_DirectSupplyInfoSearch.class, "DirectSupply",
                    new String[0]}};

    private static void create(Object[] search, String name) throws Exception {
        // Every release gets member 1 and the name, followed by the entry's extra pairs, so the
        // sale entry adds m_benefit 1 to a Supply release.
        List<String> fields = new ArrayList<>(Arrays.asList("member_id", "1", "m_name", name));
        fields.addAll(Arrays.asList((String[]) search[4]));
        ReleaseListTest.create((String) search[3], fields.toArray(new String[0]));
    }

    /** Opens the search screen through the list's tile on the home page and searches the goods name. */
    @SuppressWarnings("unchecked")
    private static Activity openSearch(MainTabActivity main, Object[] search, String name) throws Exception {
        // Going back to the home tab first makes main's tiles clickable again after the previous
        // entry's screens.
        MainTabActivity.toFragement(MainTabActivity.Tab1);
        waitUntil(() -> true);
        main.findViewById((Integer) search[0]).performClick();
        // The entry's slots are: [0] tile, [1] list class, [2] search class, [3] release kind, [4]
        // extra fields.
        startNext((Class<Activity>) search[1]).findViewById(R.id.im_search).performClick();
        Activity screen = startNext((Class<Activity>) search[2]);
        fill(screen, R.id.ed_goodsname, name);
        screen.findViewById(R.id.btn_soon).performClick();
        return screen;
    }
}
