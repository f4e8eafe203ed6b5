/*
 * Robolectric tests cover the category goods list and the goods detail: paging, prices split into
 * whole and fraction parts, seller data, the call action, the quantity stepper and calling without
 * loaded details. openApples moves to the second tab, clicks the first category cell and waits for
 * goods rows. openFirstGoods then clicks the first data row and waits for fl_1 to show. Row
 * positions skip the XListView header by one, and goodsRows removes both header and footer from
 * the count. shows and pager inspect the detail's image and banner.
 */
package com.solriren.gna.bclassfy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.solriren.gna.net.URLManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTestBase {

    /** From the app's start: 分类, the first category's sub-category 苹果, its goods list once loaded. */
    private static Activity_GoodsList openApples() throws Exception {
        final MainTabActivity main = launch();
        // Once ll_list is visible, the category grid can be clicked.
        MainTabActivity.toFragement(MainTabActivity.Tab2);
        waitUntil(() -> main.findViewById(R.id.ll_list).getVisibility() == View.VISIBLE);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_item_pinlei);
        // The grid's first cell is clicked with a freshly built view and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final Activity_GoodsList list = startNext(Activity_GoodsList.class);
        waitUntil(() -> goodsRows(list) > 0);
        return list;
    }

    private static int goodsRows(Activity_GoodsList list) {
        AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lv_goods);
        // A null adapter counts as no rows. Otherwise header and footer are two of the items, so
        // 12 adapter items mean 10 goods.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2; // less XListView's header and footer
    }

    /** The texts of data row i (after XListView's header), on one line. */
    private static String row(Activity_GoodsList list, int i) {
        AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lv_goods);
        // Newlines become spaces so a row compares as one line, and i is shifted past the header.
        return screenText(lv.getAdapter().getView(i + 1, null, lv)).replace('\n', ' ').trim();
    }

    /** Opens the detail of 苹果's first goods (product 1) from the app's start, once loaded. */
    private static Activity_Goods openFirstGoods() throws Exception {
        Activity_GoodsList list = openApples();
        AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lv_goods);
        // Position 1 is the first goods row, since position 0 is the header.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        final Activity_Goods goods = startNext(Activity_Goods.class);
        waitUntil(() -> goods.findViewById(R.id.fl_1).getVisibility() == View.VISIBLE);
        return goods;
    }

    /** Whether the view shows the picture the image loader fetched from path. */
    private static boolean shows(ImageView view, String path) {
        Drawable d = view.getDrawable();
        // The bitmap must be one the image loader's memory cache holds for the server url of path,
        // so a placeholder or another picture does not count.
        return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(URLManager.MyURL + path,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
    }

    private static ViewPager pager(View view) {
        // The search is depth-first: the first ViewPager found is returned, and null means the
        // tree holds none.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Rows show 12.5 as "12" ".50": the price split mend in Activity_GoodsList.
    @Test
    public void subCategoryListsItsGoodsPageByPage() throws Exception {
        final Activity_GoodsList list = openApples();
        assertEquals("苹果", ((TextView) list.findViewById(R.id.tv_goodsname)).getText().toString());
        assertEquals(10, goodsRows(list));
        // Row 0 reads name, description, pack size and the split price, so 12.50 shows as 12 then
        // .50.
        assertEquals("红富士苹果 栖霞红富士 脆甜多汁 5斤装 ¥ 12 .50", row(list, 0));
        assertEquals("黄元帅苹果 面甜黄元帅 3斤装 ¥ 15 .00", row(list, 2));

        ListAdapter adapter = ((ListView) list.findViewById(R.id.lv_goods)).getAdapter();
        // The last adapter view is the footer. The second page adds two goods, making twelve, so
        // row 11 is the last one.
        adapter.getView(adapter.getCount() - 1, null, null).performClick(); // 点击加载更多
        waitUntil(() -> goodsRows(list) == 12);
        assertEquals("丑苹果 高原丑苹果 10斤装 ¥ 39 .90", row(list, 11));
    }

    // 12.5 shows as "12" ".50", and the fifth picture comes after an empty fourth: mends in Activity_Goods.
    @Test
    public void goodsShowsProductAndSellerAndCallsTheSeller() throws Exception {
        final Activity_Goods goods = openFirstGoods();
        assertEquals("红富士苹果", text(goods, R.id.tv_goodsname));
        assertEquals("12", text(goods, R.id.tv_price));
        assertEquals(".50", text(goods, R.id.tv_price_little));
        assertEquals("5斤装", text(goods, R.id.tv_specifications));
        assertEquals("山东烟台", text(goods, R.id.tv_area));
        assertEquals("烟台果品旗舰店", text(goods, R.id.tv_sname));
        assertEquals("4000000001", text(goods, R.id.tv_stel));
        waitUntil(() -> shows((ImageView) goods.findViewById(R.id.im_pic), "pic/shop1.png"));
        assertEquals(4, pager(goods.findViewById(R.id.imageCycleView1)).getAdapter().getCount());

        goods.findViewById(R.id.ll_call).performClick();
        // The call goes out with no dialog: the next started activity is an ACTION_CALL to the
        // seller's number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());
    }

    // btn_add raises the quantity up to the stock (120) once product_amount is read: the mend in Activity_Goods.
    @Test
    public void quantityStaysBetweenOneAndTheStock() throws Exception {
        Activity_Goods goods = openFirstGoods();
        View sub = goods.findViewById(R.id.btn_sub);
        View add = goods.findViewById(R.id.btn_add);
        // A sub tap at 1 leaves the quantity at 1, its lower bound.
        sub.performClick();
        assertEquals("1", text(goods, R.id.tv_num));
        add.performClick();
        assertEquals("2", text(goods, R.id.tv_num));
        // 200 taps are more than the stock of 120, so the quantity must stop at 120, and one sub
        // then gives 119.
        for (int i = 0; i < 200; i++) {
            add.performClick();
        }
        assertEquals("120", text(goods, R.id.tv_num));
        sub.performClick();
        assertEquals("119", text(goods, R.id.tv_num));
    }

    // Tapping call when the details could not load (opened offline) does nothing: the mend in Activity_Goods.
    @Test
    public void callWithoutLoadedDetailsDoesNothing() throws Exception {
        Activity_GoodsList list = openApples();
        // The network is dropped after the list has loaded, so only the detail's own request
        // fails.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lv_goods);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Activity_Goods goods = startNext(Activity_Goods.class);
        assertEquals("无网络连接", toast());
        goods.findViewById(R.id.ll_call).performClick();
        // No started activity means the tap produced no call intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
