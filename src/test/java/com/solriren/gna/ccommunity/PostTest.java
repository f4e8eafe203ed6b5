/*
 * Drives the eight post forms end to end through the running app. Each Kind ties a 发布 tile and its
 * form activity to a home-tab tile and its list activity, and pairs each of the form's required
 * field ids with the toast it raises when empty. Tests open a form with openPost, fill it with
 * fillAll using a unique tag from tag(), submit with btn_sure, then look for the tag in the list
 * through openList and rowWith, and some go on to the detail screen with openDetail. The picture,
 * address and SKU tests answer the app's for-result requests themselves by feeding results back
 * through the shadow of the form.
 */
package com.solriren.gna.ccommunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.solriren.gna.ahome.Activity_DirectSupplyInfo;
import com.solriren.gna.ahome.Activity_DirectSupplyList;
import com.solriren.gna.ahome.Activity_EquipmentList;
import com.solriren.gna.ahome.Activity_FactoryList;
import com.solriren.gna.ahome.Activity_LogisticsList;
import com.solriren.gna.ahome.Activity_Navigation_Baidu;
import com.solriren.gna.ahome.Activity_PackingList;
import com.solriren.gna.ahome.Activity_PurchaseList;
import com.solriren.gna.ahome.Activity_StorageList;
import com.solriren.gna.ahome.Activity_SupplyInfo;
import com.solriren.gna.ahome.Activity_SupplyList;
import com.solriren.gna.ahome.Activity_WebAddress;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.net.URLManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发布: the eight post screens, their checks, pictures, the address picker and the SKU picker. */
public class PostTest extends AppTestBase {

    /** A post screen: its 发布 tile, its home tile and list, and its required fields with their messages, in order. */
    static class Kind {
        /**
         * tile is the button on the Tab3 fragment that opens post, and listTile is the button on
         * the Tab1 fragment that opens list; the two id sets are independent, e.g. the supply form
         * sits on ll_1 but its list on ll_2.
         */
        final int tile, listTile;
        final Class<? extends Activity> post, list;
        /**
         * Alternates an Integer view id with the String toast expected when that field is empty,
         * so its length is even and index i+1 holds the message for the id at i; the order must
         * match the order in which the form checks its fields, since eachEmptyFieldIsNamedInTurn
         * fills them one by one.
         */
        final Object[] fields;

        Kind(int tile, Class<? extends Activity> post, int listTile, Class<? extends Activity> list, Object... fields) {
            this.tile = tile;
            this.post = post;
            this.listTile = listTile;
            this.list = list;
            this.fields = fields;
        }
    }

    /**
     * Messages shared by the contact-only forms, indexed as name, address, phone, description,
     * which is the order those forms check them in.
     */
    static final String[] CONTACT = {"请输入联系人姓名", "请输入联系地址", "请输入联系电话", "请输入描述内容"};

    /**
     * Positions in this array are used directly: KINDS[0] is the supply form and KINDS[6] the
     * direct-supply form, which the picture, address and SKU tests pick by index, so reordering
     * would send them to other screens.
     */
    static final Kind[] KINDS = {
            new Kind(R.id.ll_1, Activity_RelaseSupply.class, R.id.ll_2, Activity_SupplyList.class,
                    R.id.ed_goodslevel, "请输入产品等级", R.id.ed_goodsname, "请输入产品名称", R.id.ed_spec, "请输入产品规格",
                    R.id.ed_goodsprice, "请输入产品价格", R.id.ed_address2, "请输入产地", R.id.ed_city, "请选择供货地址",
                    R.id.ed_info, "请输入描述", R.id.ed_people, "请输入联系人姓名", R.id.ed_tel, "请输入联系电话"),
            new Kind(R.id.ll_2, Activity_RelasePurchase.class, R.id.ll_3, Activity_PurchaseList.class,
                    R.id.ed_goodsname, "请输入商品名称", R.id.ed_area, "请输入产地", R.id.ed_spic, "请输入产品规格",
                    R.id.ed_goodsnum, "请输入求购数量", R.id.ed_goodsprice, "请输入我的报价", R.id.ed_info, "请输入描述内容",
                    R.id.ed_people, "请输入联系人姓名", R.id.ed_tel, "请输入联系电话"),
            new Kind(R.id.ll_3, Activity_RelasePacking.class, R.id.ll_4, Activity_PackingList.class,
                    R.id.ed_compnayname, "请输入公司名称", R.id.ed_name, CONTACT[0], R.id.ed_address, CONTACT[1],
                    R.id.ed_tel, CONTACT[2], R.id.ed_info, CONTACT[3]),
            new Kind(R.id.ll_4, Activity_RelaseFacyory.class, R.id.ll_8, Activity_FactoryList.class,
                    R.id.ed_name, CONTACT[0], R.id.ed_address, CONTACT[1], R.id.ed_tel, CONTACT[2], R.id.ed_info, CONTACT[3]),
            new Kind(R.id.ll_5, Activity_RelaseLogistics.class, R.id.ll_7, Activity_LogisticsList.class,
                    R.id.ed_name, CONTACT[0], R.id.ed_address, CONTACT[1], R.id.ed_tel, CONTACT[2], R.id.ed_info, CONTACT[3]),
            new Kind(R.id.ll_6, Activity_RelaseStorage.class, R.id.ll_6, Activity_StorageList.class,
                    R.id.ed_name, CONTACT[0], R.id.ed_address, CONTACT[1], R.id.ed_tel, CONTACT[2], R.id.ed_info, CONTACT[3]),
            new Kind(R.id.ll_7, Activity_RelaseDirectSupply.class, R.id.ll_1, Activity_DirectSupplyList.class,
                    R.id.ed_goodsname, "请输入产品名称", R.id.ed_goodsprice, "请输入产品价格", R.id.ed_address2, "请输入产地",
                    R.id.ed_info, "请输入描述", R.id.ed_people, "请输入联系人姓名", R.id.ed_tel, "请输入联系电话",
                    R.id.ed_area, "请输入生产面积", R.id.ed_yield, "请输入预计产量", R.id.ed_year, "请输入定植年限"),
            new Kind(R.id.ll_8, Activity_RelaseEquipment.class, R.id.ll_9, Activity_EquipmentList.class,
                    R.id.ed_name, CONTACT[0], R.id.ed_address, CONTACT[1], R.id.ed_tel, CONTACT[2], R.id.ed_info, CONTACT[3]),
    };

    @Test
    public void postEntriesOpenTheLoginScreenWhenLoggedOut() throws Exception {
        MainTabActivity main = launch();
        // No login happens here, so each tile must lead to Activity_Login instead of its form; the
        // same main activity is reused and Tab3 is reselected on each pass.
        for (Kind k : KINDS) {
            MainTabActivity.toFragement(MainTabActivity.Tab3);
            // The condition is already true, so this call adds only whatever waiting waitUntil
            // does by itself before the tile is looked up.
            waitUntil(() -> true);
            main.findViewById(k.tile).performClick();
            startNext(Activity_Login.class);
        }
    }

    @Test
    public void eachEmptyFieldIsNamedInTurn() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456");
        for (Kind k : KINDS) {
            Activity post = openPost(main, k);
            // Each pass presses submit with the fields before i filled and the rest empty, so the
            // toast must name field i; then that field gets x and the loop moves on. For the
            // packing form the first press expects 请输入公司名称 and the second, after ed_compnayname is
            // filled, 请输入联系人姓名.
            for (int i = 0; i < k.fields.length; i += 2) {
                post.findViewById(R.id.btn_sure).performClick();
                // The class name is the assertion message, so a failure shows which form broke.
                assertEquals(k.post.getSimpleName(), k.fields[i + 1], toast());
                fill(post, (Integer) k.fields[i], "x");
            }
        }
    }

    @Test
    public void eachKindPostedShowsInItsList() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456");
        for (Kind k : KINDS) {
            // A fresh tag per kind keeps rows from earlier kinds or runs from matching in rowWith.
            String tag = tag();
            Activity post = openPost(main, k);
            fillAll(post, k, tag);
            View needed = post.findViewById(R.id.rb_2); // 需要服务: the lists open on 求
            // Only forms that have an rb_2 view get it clicked; findViewById returns null on the
            // others.
            if (needed != null) {
                needed.performClick();
            }
            post.findViewById(R.id.btn_sure).performClick();
            // The post is sent asynchronously, so the test waits for the form to finish before
            // reading the toast.
            waitUntil(post::isFinishing);
            assertEquals("发布成功", toast());
            // rowWith keeps polling the list until some row shows the tag, so this call is the
            // check that the post reached its list.
            rowWith(openList(main, k), tag);
        }
    }

    @Test
    public void picturesFromCameraAndGalleryShowInTheirSlotsAndTheDetail() throws Exception {
        // Fixes the device position so the navigation extras of the detail can be compared with
        // these coordinates at the end.
        setDevicePosition(30.75, 120.75, "浙江省", "嘉兴市");
        MainTabActivity main = loginAs("13800000001", "123456");
        String tag = tag();
        Activity post = openPost(main, KINDS[0]);
        fillAll(post, KINDS[0], tag);

        // Slot im_1 is filled from the camera: the popup's take-photo button must start an
        // image-capture request whose EXTRA_OUTPUT uri names the file the test then writes.
        post.findViewById(R.id.im_1).performClick();
        popupButton(R.id.btn_tack_photos).performClick();
        IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(shot.getPath()).toPath(), new byte[] {1, 2, 3}); // the camera writes its photo
        // The camera result carries no data intent; the app is expected to follow with a crop
        // request on the saved uri, which crop() answers.
        shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap first = crop(post, shot);
        // Identity comparison: the slot must show the very Bitmap handed back in the crop result.
        assertTrue(((BitmapDrawable) ((ImageView) post.findViewById(R.id.im_1)).getDrawable()).getBitmap() == first);

        post.findViewById(R.id.im_2).performClick();
        popupButton(R.id.btn_select_photos).performClick();
        IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A gallery pick returns its choice as the result intent's data, and crop() checks that
        // the crop request points at that same uri.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap second = crop(post, picked);
        assertTrue(((BitmapDrawable) ((ImageView) post.findViewById(R.id.im_2)).getDrawable()).getBitmap() == second);

        post.findViewById(R.id.btn_sure).performClick();
        waitUntil(post::isFinishing);
        assertEquals("发布成功", toast());
        Activity_SupplyInfo info = openDetail(openList(main, KINDS[0]), tag, Activity_SupplyInfo.class);
        waitUntil(() -> banner(info) != null);
        List<String> urls = banner(info);
        // Two pictures were attached, so the banner list must hold two urls, each under the
        // server's upload path and each fetching a non-empty body.
        assertEquals(2, urls.size());
        for (String url : urls) {
            assertTrue(url, url.startsWith(URLManager.MyURL + "upload/"));
            assertTrue(url, fetch(url).length() > 0);
        }
        info.findViewById(R.id.tv_go).performClick(); // the position came from LBSManager
        Intent map = startNext(Activity_Navigation_Baidu.class).getIntent();
        // Extras are strings, so the device coordinates appear in their text form, 120.75 and
        // 30.75.
        assertEquals("120.75", map.getStringExtra("lng"));
        assertEquals("30.75", map.getStringExtra("lat"));
    }

    @Test
    public void addressPickerGivesTheAddressAndPositionOfThePost() throws Exception {
        // The device position is set so the map page url can be checked for it; the post itself
        // must end up with the position the picker returns instead.
        setDevicePosition(30.75, 120.75, "浙江省", "嘉兴市");
        MainTabActivity main = loginAs("13800000001", "123456");
        String tag = tag();
        // KINDS[6] is the direct-supply form, which has the im_lbs picker and the ed_address2
        // field that the picker fills.
        Kind k = KINDS[6];
        Activity post = openPost(main, k);
        fillAll(post, k, tag);
        post.findViewById(R.id.im_lbs).performClick();
        Activity_WebAddress picker = startNext(Activity_WebAddress.class);
        WebView web = (WebView) picker.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The picker loads the map page with the device position as query parameters, longitude
        // first.
        assertEquals(URLManager.MapURL + "?lng=120.75&lat=30.75", page);
        // Finding the bridge call in the fetched page ties the test's direct call below to a call
        // the page itself makes.
        assertTrue(fetch(page).contains("window.stub.getPosition1("));
        // What the page's script sends on each input: JSON.stringify({lng, lat, address}).
        String address = "北京市东城区" + tag;
        ((Activity_WebAddress.JsToJava) shadowOf(web).getJavascriptInterface("stub"))
                .getPosition1("{\"lng\":\"116.4\",\"lat\":\"39.9\",\"address\":\"" + address + "\"}");
        // Confirming sends back the last position the bridge received as the picker's result;
        // receiveResult then hands that code and intent to the form as if the picker had returned.
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The address contains the tag, so the later list lookup by address finds only this run's
        // post.
        assertEquals(address, text(post, R.id.ed_address2));

        post.findViewById(R.id.btn_sure).performClick();
        waitUntil(post::isFinishing);
        // Searching by address rather than by tag checks that the picked address was the one
        // posted.
        Activity_DirectSupplyInfo info = openDetail(openList(main, k), address, Activity_DirectSupplyInfo.class);
        waitUntil(() -> banner(info) != null);
        info.findViewById(R.id.tv_go).performClick();
        Intent map = startNext(Activity_Navigation_Baidu.class).getIntent();
        // The navigation extras come from the picked position, 116.4 and 39.9, not from the device
        // position set at the start.
        assertEquals("116.4", map.getStringExtra("lng"));
        assertEquals("39.9", map.getStringExtra("lat"));
    }

    @Test
    public void skuPickerFillsTheGoodsName() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456");
        // Runs on the supply and direct-supply forms, the two that have an ll_sku row.
        for (Kind k : new Kind[] {KINDS[0], KINDS[6]}) {
            Activity post = openPost(main, k);
            post.findViewById(R.id.ll_sku).performClick();
            Activity_SelectSku skus = startNext(Activity_SelectSku.class);
            ListView list = (ListView) skus.findViewById(R.id.lv_sku);
            waitUntil(() -> list.getAdapter() != null);
            // Row 1, the second in the adapter, is expected to read 二级果; getView builds it without
            // it being laid out in the list.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("二级果\n", screenText(row));
            // Clicking that row finishes the picker at once, with no wait, and its result is
            // passed back to the form by hand.
            list.performItemClick(row, 1, 0);
            assertTrue(skus.isFinishing());
            shadowOf(post).receiveResult(skus.getIntent(), shadowOf(skus).getResultCode(),
                    shadowOf(skus).getResultIntent());
            assertEquals(k.post.getSimpleName(), "二级果", text(post, R.id.ed_goodsname));
        }
    }

    @Test
    public void supplyWithAnEmptyCompanyNameIsNotPosted() throws Exception {
        MainTabActivity main = loginAs("13800000001", "123456");
        Activity post = openPost(main, KINDS[0]);
        fillAll(post, KINDS[0], tag());
        // Choosing the business option makes ed_businessname required; fillAll never fills it
        // because it is not in KINDS[0].fields.
        post.findViewById(R.id.rb_business).performClick();
        post.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入企业名称", toast());
        Dialog loading = ShadowDialog.getLatestDialog(); // posting shows the loading dialog at once
        // Either no dialog was created or it is not showing, which shows the check stopped the
        // post before any request began.
        assertFalse(loading != null && loading.isShowing());
        assertFalse(post.isFinishing());

        // Once the company name is filled, the same form posts and finishes.
        fill(post, R.id.ed_businessname, "栖霞果业");
        post.findViewById(R.id.btn_sure).performClick();
        waitUntil(post::isFinishing);
        assertEquals("发布成功", toast());
    }

    // ---- helpers ----

    private static String tag() {
        // nanoTime gives a new value on each call within one run, e.g. T123456789, so each post's
        // text can be told apart.
        return "T" + System.nanoTime();
    }

    private static Activity openPost(MainTabActivity main, Kind k) throws Exception {
        // Tab3 is reselected each time because a test's loop shares one main activity; startNext
        // then yields the form activity the click started.
        MainTabActivity.toFragement(MainTabActivity.Tab3);
        waitUntil(() -> true);
        main.findViewById(k.tile).performClick();
        return startNext(k.post);
    }

    private static ListView openList(MainTabActivity main, Kind k) throws Exception {
        MainTabActivity.toFragement(MainTabActivity.Tab1);
        waitUntil(() -> true);
        main.findViewById(k.listTile).performClick();
        // The rows live in the xlv_1 view of the list activity; its adapter may be set later,
        // which rowWith waits for.
        return (ListView) startNext(k.list).findViewById(R.id.xlv_1);
    }

    /** Clicks the list row showing text (waiting for the list) and returns the detail screen it opens. */
    private static <T extends Activity> T openDetail(ListView list, String text, Class<T> cls) throws Exception {
        int position = rowWith(list, text);
        // position serves as both the adapter index and the item position; the id argument is
        // passed as 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return startNext(cls);
    }

    private static int rowWith(ListView list, String text) throws Exception {
        // A one-element array lets the lambda write the index it finds; -1 means not found yet.
        int[] found = {-1};
        waitUntil(() -> {
            ListAdapter a = list.getAdapter();
            // The found[0] < 0 term stops the scan at the first match, and a null adapter skips
            // the scan so the condition is simply tried again.
            for (int i = 0; a != null && i < a.getCount() && found[0] < 0; i++) {
                if (screenText(a.getView(i, null, list)).contains(text)) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    private static void fillAll(Activity post, Kind k, String tag) {
        for (int i = 0; i < k.fields.length; i += 2) {
            int id = (Integer) k.fields[i];
            // Price and quantity fields get 12 so they hold numbers; every other field, phone and
            // address included, gets the tag.
            fill(post, id, id == R.id.ed_goodsprice || id == R.id.ed_goodsnum ? "12" : tag);
        }
    }

    private static View popupButton(int id) {
        // Reads the app's most recent popup window, so it must be called right after the click
        // that shows the photo popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Answers the crop the app asks for on the picture at uri with a cropped bitmap. */
    private static Bitmap crop(Activity post, Uri uri) {
        // The caller has already taken the capture or pick request off the queue, so the next
        // for-result request must be the crop of uri.
        IntentForResult crop = shadowOf(post).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(uri, crop.intent.getData());
        // A new 30 by 30 bitmap goes back in the data extra, and the caller compares the slot's
        // drawable with this same object.
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(post).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private static List<String> banner(Activity info) throws Exception {
        // Reads the private ImageUrllist field of the detail by reflection; callers poll until it
        // is non-null before using the urls.
        java.lang.reflect.Field f = info.getClass().getDeclaredField("ImageUrllist");
        f.setAccessible(true);
        return (List<String>) f.get(info);
    }
}
