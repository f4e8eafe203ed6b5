/*
 * Robolectric tests of the 个人中心 tab, Tab5. Logged out, its label reads 注册 | 登陆 and opens login,
 * five rows only toast, and two others open my releases and settings. Logged in, the label shows
 * the phone and opens nothing, and settings supports going back, calling the number it shows and
 * logging out.
 */
package com.solriren.gna;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.solriren.gna.ccommunity.Activity_MyRelese;
import com.solriren.gna.epersonal.Activity_Setting;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.net.LocalDateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTestBase {

    /**
     * Launches a new MainTabActivity on each call and idles the looper once so the switch to Tab5
     * runs.
     */
    private static MainTabActivity personal() throws Exception {
        MainTabActivity main = launch();
        MainTabActivity.toFragement(MainTabActivity.Tab5);
        waitUntil(() -> true);
        return main;
    }

    private static String user(MainTabActivity main) {
        return ((TextView) main.findViewById(R.id.tv_user)).getText().toString();
    }

    @Test
    public void personalCentreOpensLoginItsRowsAndSettings() throws Exception {
        MainTabActivity main = personal();
        assertEquals("注册 | 登陆", user(main));
        for (int row : new int[] {R.id.ll_order, R.id.ll_cart, R.id.ll_like, R.id.ll_like2, R.id.ll_coupon}) {
            // Cleared so each row is checked against its own toast, not one left by the previous
            // row.
            ShadowToast.reset();
            main.findViewById(row).performClick();
            assertEquals("正在开发，敬请期待", toast());
        }
        main.findViewById(R.id.ll_money).performClick();
        startNext(Activity_MyRelese.class);
        main.findViewById(R.id.ll_setting).performClick();
        startNext(Activity_Setting.class);
        main.findViewById(R.id.tv_user).performClick();
        startNext(Activity_Login.class);
    }

    @Test
    public void settingsGoesBackCallsTheShownNumberAndLogsOut() throws Exception {
        loginAs("13800000001", "123456");
        // A new activity, so the phone shown comes from the stored login.
        MainTabActivity main = personal();
        assertEquals("13800000001", user(main));
        main.findViewById(R.id.tv_user).performClick(); // logged in: the label opens nothing
        // loginAs already took its login start off the queue, so any start here would show.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.ll_setting).performClick();
        Activity_Setting setting = startNext(Activity_Setting.class);
        setting.findViewById(R.id.im_back).performClick();
        // The back icon finishes the settings screen.
        assertTrue(setting.isFinishing());

        main.findViewById(R.id.ll_setting).performClick();
        setting = startNext(Activity_Setting.class);
        setting.findViewById(R.id.ll_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否 拨打400-800-8888", shadowOf(dialog).getMessage().toString());
        // Here BUTTON_POSITIVE confirms the call, unlike the leave dialog in MainTabActivityTest.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialed equals what tv_400phone shows and also the fixed 400-800-8888.
        assertEquals("tel:" + ((TextView) setting.findViewById(R.id.tv_400phone)).getText(), call.getDataString());
        assertEquals("tel:400-800-8888", call.getDataString());

        setting.findViewById(R.id.btn_exit).performClick();
        // Logging out opens login and clears the stored login, and a newly launched 个人中心 shows the
        // logged-out label again.
        startNext(Activity_Login.class);
        assertFalse(LocalDateManager.ifLogin(RuntimeEnvironment.getApplication()));
        assertEquals("注册 | 登陆", user(personal()));
    }
}
