/*
 * Robolectric tests cover a member's own releases: the 我的发布 counts, each kind's list, the edit
 * screens, a gallery picture change, deletion through the swipe menu and image reuse in recycled
 * rows. Each test first calls newMember, which registers a fresh phone number through the API,
 * logs in, and stores memberId, phone and main for the helpers. create posts releases for that
 * member, and openMyRelease, openList and openPublicSupply walk the app from main. ROWS, COUNTS
 * and TYPES line up by screen row, while KINDS, EDITS and NAME_FIELDS are indexed by type minus
 * one, linked through TYPES[k] - 1.
 */
package com.solriren.gna.ccommunity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.solriren.gna.ahome.Activity_SupplyInfo;
import com.solriren.gna.ahome.Activity_SupplyList;
import com.solriren.gna.net.URLManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的发布: counts, each kind's list, editing and deleting, for a member of the test's own. */
public class MyReleaseTest extends AppTestBase {
    /** 我的发布's rows ll_1..ll_7 and counts tv_1..tv_7, the my-list type each row opens. */
    static final int[] ROWS = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7};
    static final int[] COUNTS = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};
    /**
     * Rows 4 and 5 swap types: ll_4 opens type 5 and ll_5 type 4, so a row index never serves
     * directly as type minus one.
     */
    static final int[] TYPES = {1, 2, 3, 5, 4, 6, 7};
    /** By my-list type 1..7: the release API's name, the edit screen, its name field. */
    static final String[] KINDS = {"Supply", "Purchase", "Packing", "Logistics", "Factory", "Storage", "DirectSupply"};
    static final Class<?>[] EDITS = {Activity_UpdataSupply.class, Activity_UpdataPurchase.class, Activity_UpdataPacking.class,
            Activity_UpdataLogistics.class, Activity_UpdataFacyory.class, Activity_UpdataStorage.class,
            Activity_UpdataDirectSupply.class};
    /**
     * The Supply, Purchase and DirectSupply types name the release in ed_goodsname, and the other
     * four types use ed_name.
     */
    static final int[] NAME_FIELDS = {R.id.ed_goodsname, R.id.ed_goodsname, R.id.ed_name, R.id.ed_name, R.id.ed_name,
            R.id.ed_name, R.id.ed_goodsname};
    /** Every field any kind's edit screen requires (m_type 1 = 求, not the screens' default). */
    static final String[] FIELDS = {"m_grade", "一级", "m_product_size", "80mm", "m_product_price", "3.5", "m_product_type", "1",
            "m_product_spot", "1", "m_product_address", "山东烟台", "m_product_address2", "烟台市", "m_describe", "描述",
            "m_contact_name", "王先生", "m_mobile", "13800000009", "m_address", "烟台市", "m_size", "75mm", "m_num", "100",
            "m_price", "4.5", "m_company_name", "果业公司", "m_type", "1", "m_area", "10亩", "m_year", "5年", "m_yield", "1万斤"};

    /**
     * seq is static and rises with each registration attempt, so two numbers drawn in the same
     * microsecond still differ.
     */
    private static int seq;
    /**
     * memberId, phone and main are set by newMember, so it must run before create or any screen
     * helper.
     */
    private String memberId;
    private String phone;
    private MainTabActivity main;

    @Test
    public void countsShowEachKindAndEachRowOpensItsList() throws Exception {
        newMember();
        for (int type = 1; type <= 6; type++) { // type t gets t releases, direct supply none
            for (int i = 0; i < type; i++) {
                create(type, "计数" + type);
            }
        }
        Activity_MyRelese my = openMyRelease();
        // tv_1 reaching 1 shows the counts have loaded.
        waitUntil(() -> "1".equals(text(my, R.id.tv_1)));
        for (int k = 0; k < 7; k++) {
            // Row k's count equals its type, so row 4 shows 5 and row 5 shows 4, while row 7
            // (direct supply) shows 0.
            assertEquals("tv_" + (k + 1), k == 6 ? "0" : TYPES[k] + "", text(my, COUNTS[k]));
        }

        my.findViewById(R.id.ll_7).performClick();
        // A kind with nothing posted opens no list, only a toast.
        assertEquals("您还未发布该类消息", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int k = 0; k < 6; k++) {
            my.findViewById(ROWS[k]).performClick();
            Activity_MyReleseList list = startNext(Activity_MyReleseList.class);
            assertEquals(TYPES[k], list.getIntent().getIntExtra("type", 0));
            assertTrue(text(list, R.id.tv_title).startsWith("我发布的"));
            int type = TYPES[k];
            // type is a fresh local on each pass, so the lambda can capture it.
            waitUntil(() -> rows(list) == type);
            assertTrue(rowText(list, 0).contains("计数" + type));
        }
    }

    @Test
    public void myListIsNewestFirstWithTimeAndPictureRefreshesAndARowOpensItsEditScreen() throws Exception {
        newMember();
        // The row's minute-precision time must equal the formatted before or after time, which
        // allows for a minute turning over in between.
        long before = System.currentTimeMillis();
        // create returns the new m_id, which is later checked against the edit screen's extra.
        int older = create(1, "旧苹果" + phone, "m_pic2", "r2.png");
        create(1, "新苹果" + phone);
        long after = System.currentTimeMillis();
        Activity_MyReleseList list = openList(0);
        waitUntil(() -> rows(list) == 2);

        assertTrue(rowText(list, 0).contains("新苹果" + phone));
        View row = row(list, 1);
        assertTrue(screenText(row).contains("旧苹果" + phone));
        SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
        String time = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, Arrays.asList(f.format(new Date(before)), f.format(new Date(after))).contains(time));
        // The picture is loaded from under upload/ on the server, judged by the loader's key
        // without its size part.
        assertTrue(shown((ImageView) row.findViewById(R.id.im_1)).startsWith(URLManager.MyURL + "upload/"));

        create(1, "刷新梨" + phone);
        // onRefresh is called directly, and the newest release then heads three rows.
        list.onRefresh();
        waitUntil(() -> rows(list) == 3);
        assertTrue(rowText(list, 0).contains("刷新梨" + phone));

        ((ListView) list.findViewById(R.id.xlv_1)).performItemClick(row, 3, 0);
        // Position 3 is data row 2 once the refresh has put a newer row on top, i.e. the older
        // release, whose m_id must arrive as an extra.
        Activity_UpdataSupply edit = startNext(Activity_UpdataSupply.class);
        assertEquals(older + "", edit.getIntent().getStringExtra("m_id"));
        // The edit screen fetches the record and fills its name field.
        waitUntil(() -> ("旧苹果" + phone).equals(text(edit, R.id.ed_goodsname)));
    }

    @Test
    public void eachKindsEditScreenLoadsPostsAndTheNewNameShowsInMyList() throws Exception {
        newMember();
        for (int type = 1; type <= 7; type++) {
            create(type, "旧名" + type);
        }
        Activity_MyRelese my = openMyRelease();
        // tv_7 reaching 1 means every count, direct supply included, has loaded.
        waitUntil(() -> "1".equals(text(my, R.id.tv_7)));
        for (int k = 0; k < 7; k++) {
            int type = TYPES[k];
            my.findViewById(ROWS[k]).performClick();
            Activity_MyReleseList list = startNext(Activity_MyReleseList.class);
            waitUntil(() -> rows(list) == 1);
            ((ListView) list.findViewById(R.id.xlv_1)).performItemClick(row(list, 0), 1, 0);
            // EDITS and NAME_FIELDS are indexed by type, not by row k.
            Activity edit = startNext(EDITS[type - 1].asSubclass(Activity.class));
            EditText name = (EditText) edit.findViewById(NAME_FIELDS[type - 1]);
            waitUntil(() -> ("旧名" + type).equals(name.getText().toString()));

            name.setText("新名" + type + phone);
            edit.findViewById(R.id.btn_sure).performClick();
            // A successful post finishes the edit screen, after which the list is refreshed by
            // hand.
            waitUntil(edit::isFinishing);
            list.onRefresh();
            waitUntil(() -> rowText(list, 0).contains("新名" + type + phone));
            if (type >= 3 && type <= 6) { // the loaded 求 radio is posted back
                assertTrue(KINDS[type - 1], rowText(list, 0).contains("求"));
            }
        }
    }

    @Test
    public void aPictureReplacedThroughTheGalleryAndANewNameShowInThePublicListAndDetail() throws Exception {
        newMember();
        // Three pictures are uploaded, and old holds their server paths as the detail API reports
        // them.
        int id = create(1, "换图" + phone, "m_pic1", "r1.png", "m_pic2", "r2.png", "m_pic3", "r3.png");
        JsonObject old = api("releaseApi/getOneSupplyList.shtml", "m_id", id + "").getAsJsonObject("data").getAsJsonObject("map");
        Activity_MyReleseList list = openList(0);
        waitUntil(() -> rows(list) == 1);
        ((ListView) list.findViewById(R.id.xlv_1)).performItemClick(row(list, 0), 1, 0);
        Activity_UpdataSupply edit = startNext(Activity_UpdataSupply.class);
        waitUntil(() -> ("换图" + phone).equals(text(edit, R.id.ed_goodsname)));

        edit.findViewById(R.id.im_2).performClick();
        // im_2 opens a popup, whose select-photos button starts an ACTION_PICK for a result.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_select_photos).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result leads to a crop request, whose result carries a 300 by 300 bitmap in
        // its data extra.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        ((EditText) edit.findViewById(R.id.ed_goodsname)).setText("已换图" + phone);
        edit.findViewById(R.id.btn_sure).performClick();
        waitUntil(edit::isFinishing);

        Activity_SupplyInfo info = openPublicSupply("已换图" + phone); // the new name in the public list and detail
        ViewGroup banner = (ViewGroup) info.findViewById(R.id.im_1);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // The pager sits two levels under the banner: its first child, then that child's first
        // child.
        ViewPager pager = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // instantiateItem into a scratch FrameLayout yields each page's ImageView, and shown
            // reads the url the loader was given for it.
            shown[i] = shown((ImageView) pager.getAdapter().instantiateItem(new FrameLayout(info), i));
        }
        // Only picture 2 changes: pictures 1 and 3 keep their old paths, while 2 is a new upload.
        assertEquals(URLManager.MyURL + old.get("m_pic1").getAsString(), shown[0]);
        assertTrue(shown[1], shown[1].startsWith(URLManager.MyURL + "upload/"));
        assertNotEquals(URLManager.MyURL + old.get("m_pic2").getAsString(), shown[1]);
        assertEquals(URLManager.MyURL + old.get("m_pic3").getAsString(), shown[2]);
    }

    @Test
    public void deletingThroughTheSwipeMenuRemovesItFromMyListCountsAndThePublicList() throws Exception {
        newMember();
        create(1, "删掉的" + phone);
        create(1, "留下的" + phone);
        Activity_MyReleseList list = openList(0);
        waitUntil(() -> rows(list) == 2);

        // find searches the built row, swipe menu included, for the view labelled 删除发布, so it can
        // be clicked without a swipe.
        TextView delete = find(row(list, 1), "删除发布");
        delete.performClick();
        // The deletion is done when the success toast shows and one row remains.
        waitUntil(() -> "删除成功".equals(toast()) && rows(list) == 1);
        assertTrue(rowText(list, 0).contains("留下的" + phone));

        Activity_MyRelese my = openMyRelease();
        // The count tv_1 must have fallen to 1.
        waitUntil(() -> "1".equals(text(my, R.id.tv_1)));
        String shown = screenText(openPublicSupply("留下的" + phone));
        assertTrue(shown.contains("留下的" + phone));
        assertFalse(shown.contains("删掉的" + phone));
    }

    @Test
    public void aRowWithoutPictureRecycledFromARowWithOneShowsNoOldPicture() throws Exception {
        newMember();
        for (int type = 1; type <= 7; type++) {
            // Each kind gets one release with a picture and one without, so every list has two
            // rows in either order.
            create(type, "有图" + type, "m_pic1", "r1.png");
            create(type, "无图" + type);
        }
        Activity_MyRelese my = openMyRelease();
        waitUntil(() -> "2".equals(text(my, R.id.tv_7)));
        for (int k = 0; k < 7; k++) {
            my.findViewById(ROWS[k]).performClick();
            Activity_MyReleseList list = startNext(Activity_MyReleseList.class);
            waitUntil(() -> rows(list) == 2);
            // pic is the data index of the row with a picture, whichever order the list uses.
            int pic = rowText(list, 0).contains("有图") ? 0 : 1;
            View row = row(list, pic);
            ImageView im = (ImageView) row.findViewById(R.id.im_1);
            waitUntil(() -> showsLoaded(im));
            ListView lv = (ListView) list.findViewById(R.id.xlv_1);
            // Adapter position 2 - pic is the other data row after the header: pic 0 gives
            // position 2, data row 1. Passing the loaded row as convertView makes the adapter
            // rebind that same view.
            lv.getAdapter().getView(2 - pic, row, lv); // the row recycled for the release without a picture
            // After the rebind for a release without a picture, the view must no longer show the
            // cached bitmap.
            assertFalse(KINDS[TYPES[k] - 1], showsLoaded(im));
        }
    }

    // ---- helpers ----

    /** Registers a member of this test's own on the stand-in and logs in as it through the app. */
    private void newMember() throws Exception {
        JsonObject answer;
        do {
            // The phone is 1390 plus seven digits taken from the microsecond clock plus seq, mod
            // 10^7. A number already taken makes registration answer a flag other than 1, and the
            // loop tries the next one.
            phone = "1390" + String.format("%07d", (System.nanoTime() / 1000 + seq++) % 10000000);
            answer = api("memberApi/register.shtml", "member_login", phone, "member_password", "e14fcd72fc01736928c70c08a0328de5");
        } while (answer.get("flag").getAsInt() != 1);
        // memberId is read from the registration answer's data.info.
        memberId = answer.getAsJsonObject("data").getAsJsonObject("info").get("member_id").getAsString();
        main = loginAs(phone, "123456");
    }

    /** Posts one release of my-list type 1..7 for the member; "m_picN", "file" pairs upload that stand-in picture. */
    private int create(int type, String name, String... pics) throws Exception {
        String[] kv = Arrays.copyOf(FIELDS, FIELDS.length + 4 + pics.length);
        System.arraycopy(new String[] {"member_id", memberId, "m_name", name}, 0, kv, FIELDS.length, 4);
        System.arraycopy(pics, 0, kv, FIELDS.length + 4, pics.length);
        return api("releaseApi/create" + KINDS[type - 1] + ".shtml", kv).getAsJsonObject("data").get("m_id").getAsInt();
    }

    /** 个人中心 → 我的发布. */
    private Activity_MyRelese openMyRelease() {
        // ll_money on main leads to 我的发布.
        main.findViewById(R.id.ll_money).performClick();
        return startNext(Activity_MyRelese.class);
    }

    /** 我的发布 → the list behind row k (ll_1..ll_7). */
    private Activity_MyReleseList openList(int k) throws Exception {
        Activity_MyRelese my = openMyRelease();
        // A nonzero count means the counts have loaded and the row will open a list rather than a
        // toast.
        waitUntil(() -> !"0".equals(text(my, COUNTS[k])));
        my.findViewById(ROWS[k]).performClick();
        return startNext(Activity_MyReleseList.class);
    }

    /** 首页 → 供应信息 → the row showing name → its detail. */
    private Activity_SupplyInfo openPublicSupply(String name) throws Exception {
        MainTabActivity.toFragement(MainTabActivity.Tab1);
        waitUntil(() -> main.findViewById(R.id.ll_2) != null);
        main.findViewById(R.id.ll_2).performClick();
        Activity_SupplyList supply = startNext(Activity_SupplyList.class);
        ListView lv = (ListView) supply.findViewById(R.id.xlv_1);
        // More than one item means at least one row besides the header.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The search starts at 1 to skip the header and covers only the first loaded page, so the
        // named release must be on it.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (screenText(row).contains(name)) {
                lv.performItemClick(row, i, 0);
                Activity_SupplyInfo info = startNext(Activity_SupplyInfo.class);
                waitUntil(() -> name.equals(text(info, R.id.tv_goodsname)));
                return info;
            }
        }
        throw new AssertionError(name + " not in the public list");
    }

    private static int rows(Activity_MyReleseList list) {
        ListView lv = (ListView) list.findViewById(R.id.xlv_1);
        // -1 means there is no adapter yet, so a wait for a row count cannot be met by a list that
        // has not loaded.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 1; // less the pull header
    }

    /** Data row i of the member's list, as the list shows it (with its swipe menu). */
    private static View row(Activity_MyReleseList list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.xlv_1);
        // i + 1 skips the header, and getView with no convertView builds a fresh row.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private static String rowText(Activity_MyReleseList list, int i) {
        return screenText(row(list, i));
    }

    private static TextView find(View view, String text) {
        // The search is depth-first and returns the first TextView whose whole text equals text,
        // or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view shows the picture the image loader loaded for it. */
    private static boolean showsLoaded(ImageView view) {
        Drawable d = view.getDrawable();
        // The drawable's bitmap must be one the memory cache holds for the url the loader was last
        // given for this view.
        return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(shown(view),
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
    }

    /** The url the image loader was last asked to show in the view (its cache key less the size). */
    private static String shown(ImageView view) {
        String key = ImageLoader.getInstance().getLoadingUriForView(view);
        // The loader key is the url, an underscore and the size, so cutting at the last underscore
        // keeps the url; a view with no key gives an empty string.
        return key == null ? "" : key.substring(0, key.lastIndexOf('_'));
    }
}
