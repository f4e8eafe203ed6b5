/*
 * Robolectric tests of MainTabActivity, the app's tab host: the home page and geocoded city on
 * start, the page each tab shows, the back key's two steps, and answers that reach fragments after
 * the activity is destroyed. launchHome is shared with HomeTest and Launcher.
 */
package com.solriren.gna;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabActivityTest extends AppTestBase {

    static MainTabActivity launchHome() throws Exception {
        final MainTabActivity activity = launch();
        // sv_1 is on the home page only, so its being shown marks home as ready.
        waitUntil(() -> activity.findViewById(R.id.sv_1).isShown());
        return activity;
    }

    @Test
    public void startShowsHomeWithItsCityAndEachTabOpensItsPage() throws Exception {
        setDevicePosition(30.75, 120.75, "浙江省", "嘉兴市");
        MainTabActivity activity = launchHome();
        // The geocoded 嘉兴市 appears as 嘉兴.
        assertEquals("嘉兴", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(screenText(activity).contains("首页"));
        // App.getInstance must return the Application Robolectric created.
        assertSame(activity.getApplication(), App.getInstance());

        FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // Tab1 comes last, so every earlier tab is checked to have removed the home page from the
        // view tree.
        String[] tabs = {MainTabActivity.Tab2, MainTabActivity.Tab3, MainTabActivity.Tab4, MainTabActivity.Tab5, MainTabActivity.Tab1};
        int[] pages = {R.id.lv_pinlei, R.id.ll_7, R.id.circleImageView1, R.id.ll_setting, R.id.sv_1};
        for (int i = 0; i < tabs.length; i++) {
            MainTabActivity.toFragement(tabs[i]);
            // waitUntil(() -> true) idles the main looper exactly once, letting the tab change
            // run.
            waitUntil(() -> true);
            assertEquals(tabs[i], host.getCurrentTabTag());
            assertNotNull(tabs[i], activity.findViewById(pages[i]));
            // sv_1 is found only on Tab1 (index 4); on the others it must be null, not just
            // hidden.
            assertEquals(tabs[i], i == 4, activity.findViewById(R.id.sv_1) != null);
        }
    }

    @Test
    public void backReturnsToHomeThenAsksBeforeLeaving() throws Exception {
        MainTabActivity activity = launchHome();
        FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        MainTabActivity.toFragement(MainTabActivity.Tab2);
        waitUntil(() -> true);
        // Kept to show that the first back press opens no dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on another tab returns to Tab1 instead of leaving.
        assertEquals(MainTabActivity.Tab1, host.getCurrentTabTag());
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

        // On Tab1 the key is consumed and a leave confirmation appears.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否离开绿野", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answersArrivingAfterTheAppIsClosedAreDropped() throws Exception {
        // Built without the launcher intent that launch uses.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        for (String tab : new String[] {MainTabActivity.Tab2, MainTabActivity.Tab1}) { // asks for categories, then ads
            MainTabActivity.toFragement(tab);
            // executePendingTransactions creates each fragment at once, so both requests go out
            // before the activity is destroyed.
            controller.get().getSupportFragmentManager().executePendingTransactions();
        }
        controller.pause().stop().destroy();
        // The test passes when idling the looper as those answers arrive throws nothing.
        for (int i = 0; i < 50; i++) { // both answers arrive for fragments that have left
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
