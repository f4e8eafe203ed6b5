/*
 * Robolectric tests of the 分类 tab against the server AppTestBase starts. One checks that the
 * category list, the sub-category grid and the category picture follow the selected category and
 * that a grid cell opens the goods list for that name. The other checks that the menu kept by
 * LocalDateManager is reused on reopening until SPUtils' savetime lies seven hours back, when the
 * server's menu is shown again.
 */
package com.solriren.gna;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pattonsoft.utils.SPUtils;
import com.solriren.gna.bclassfy.Activity_GoodsList;
import com.solriren.gna.net.LocalDateManager;
import com.solriren.gna.net.URLManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryTest extends AppTestBase {

    /** Opens 分类 from the app's start and waits until its lists show. */
    private static MainTabActivity openCategories() throws Exception {
        // toFragement is static, so it switches tabs on the MainTabActivity just launched.
        final MainTabActivity main = launch();
        MainTabActivity.toFragement(MainTabActivity.Tab2);
        // The test treats ll_list turning visible as the lists having been filled.
        waitUntil(() -> main.findViewById(R.id.ll_list).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The texts of every row the list's adapter gives, one row a line. */
    private static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // Rows come from a fresh getView(i, null, list) rather than the laid-out children, so rows
        // off screen count too; newlines inside a row become spaces.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(screenText(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        }
        return sb.toString();
    }

    /** Whether the view shows the picture the image loader fetched from path. */
    private static boolean shows(ImageView view, String path) {
        Drawable d = view.getDrawable();
        // Passes only when the shown bitmap is one the image loader cached for the full URL,
        // URLManager.MyURL + path; a drawable of any other type fails.
        return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(URLManager.MyURL + path,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
    }

    // Category 2's children only, not those of 12 (whose id ends in 2): the equals mend in FragmentPage2.
    @Test
    public void eachCategoryShowsItsPictureAndOwnSubCategories() throws Exception {
        MainTabActivity main = openCategories();
        AdapterView<?> categories = (AdapterView<?>) main.findViewById(R.id.lv_pinlei);
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_item_pinlei);
        final ImageView picture = (ImageView) main.findViewById(R.id.im_item);
        // Three top categories with the first selected, whose children fill the grid.
        assertEquals("水果\n蔬菜\n粮油\n", rows(categories));
        assertEquals("苹果\n梨\n柑橘\n", rows(grid));
        // The picture loads asynchronously, so it is polled rather than asserted at once.
        waitUntil(() -> shows(picture, "pic/cat2.png"));

        // The click goes to the inner ll_pinlei_item of a freshly built row view, not to the
        // AdapterView item.
        View vegetables = categories.getAdapter().getView(1, null, categories);
        vegetables.findViewById(R.id.ll_pinlei_item).performClick();
        assertEquals("白菜\n番茄\n", rows(grid));
        waitUntil(() -> shows(picture, "pic/cat12.png"));
        // A newly built row for position 1 reports selected, so the selection lives in the
        // adapter's state, not only in the clicked view.
        assertTrue(categories.getAdapter().getView(1, null, categories).findViewById(R.id.ll_pinlei_item).isSelected());

        // Position 1 picks 番茄, the second of 白菜 and 番茄, and the goods list shows it as its name.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Activity_GoodsList list = startNext(Activity_GoodsList.class);
        assertEquals("番茄", ((TextView) list.findViewById(R.id.tv_goodsname)).getText().toString());
    }

    @Test
    public void menuIsKeptSixHoursThenFetchedAgain() throws Exception {
        // The first open fetches the menu and keeps it locally, so getGoodsList has a copy to
        // edit.
        openCategories();
        Application app = RuntimeEnvironment.getApplication();
        // The kept menu now differs from the server's, so the screen tells which one it shows.
        LocalDateManager.saveGoodsList(app, LocalDateManager.getGoodsList(app).replace("水果", "鲜果"));
        // Reopened within the keep time, the screen shows the edited 鲜果, so the kept copy was
        // used.
        MainTabActivity again = openCategories();
        assertEquals("鲜果", rows((AdapterView<?>) again.findViewById(R.id.lv_pinlei)).split("\n")[0]);

        // Moving savetime seven hours back passes the six-hour limit, so the next open shows the
        // server's 水果 again.
        SPUtils.put(app, "savetime", System.currentTimeMillis() - 7 * 60 * 60 * 1000L);
        MainTabActivity later = openCategories();
        assertEquals("水果", rows((AdapterView<?>) later.findViewById(R.id.lv_pinlei)).split("\n")[0]);
    }
}
