/*
 * Tests logging in, registering, logging out and resetting a forgotten password through the app's
 * screens, checking the toasts and the login state kept by LocalDateManager. openLogin and logOut
 * reach the login screen from the 个人中心 tab, register walks from there to the registration screen,
 * and checks runs a table of field values through one form, expecting one toast per row. The reset
 * tests read the SMS code GnServer recorded for a phone, so a code must be requested before one is
 * submitted.
 */
package com.solriren.gna.flogin;

import android.app.Activity;
import android.content.Context;

import com.solriren.gna.AppTestBase;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.solriren.gna.epersonal.Activity_Setting;
import com.solriren.gna.net.LocalDateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gnserver.GnServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    private static Context app() {
        // The application context, used for every LocalDateManager read.
        return RuntimeEnvironment.getApplication();
    }

    /** 个人中心 → 注册 | 登陆 → the login screen (logged out). */
    private static Activity_Login openLogin() throws Exception {
        // launch() runs with no login, so the user row on Tab5 leads to the login screen.
        MainTabActivity main = launch();
        MainTabActivity.toFragement(MainTabActivity.Tab5);
        waitUntil(() -> true);
        main.findViewById(R.id.tv_user).performClick();
        return startNext(Activity_Login.class);
    }

    /** 设置 → 退出登录, from the 个人中心 of a logged-in home screen. */
    private static Activity_Login logOut(MainTabActivity main) throws Exception {
        MainTabActivity.toFragement(MainTabActivity.Tab5);
        waitUntil(() -> true);
        main.findViewById(R.id.ll_setting).performClick();
        // The exit button on the setting screen must start Activity_Login, which is the screen the
        // caller types into next.
        startNext(Activity_Setting.class).findViewById(R.id.btn_exit).performClick();
        return startNext(Activity_Login.class);
    }

    private static void checks(Activity a, int button, int[] fields, String[][] cases) {
        for (String[] c : cases) {
            // Each row holds one value per field, in order, and the expected toast at index
            // fields.length; all fields are refilled on every row, so rows don't depend on each
            // other.
            for (int i = 0; i < fields.length; i++) {
                fill(a, fields[i], c[i]);
            }
            a.findViewById(button).performClick();
            // The joined row, e.g. /123456/请输入手机号 for an empty phone, is the failure message.
            assertEquals(String.join("/", c), c[fields.length], toast());
        }
    }

    /** Registers through login → 注册; returns the home screen the app then starts. */
    private static MainTabActivity register(String phone, String password) throws Exception {
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        final Activity_Register reg = startNext(Activity_Register.class);
        fill(reg, R.id.et_register_mobile, phone);
        fill(reg, R.id.et_register_password, password);
        fill(reg, R.id.et_register_password2, password);
        reg.findViewById(R.id.btn_register).performClick();
        // Waits for the register screen to finish; the app is expected to start MainTabActivity
        // after it.
        waitUntil(reg::isFinishing);
        return startNext(MainTabActivity.class);
    }

    @Test
    public void loginStoresTheUserAndTheNextVisitRemembersThePhone() throws Exception {
        final Activity_Login login = openLogin();
        fill(login, R.id.ed_mobile, "13800000002");
        fill(login, R.id.ed_passwords, "123456"); // the server holds its MD5
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登陆成功", toast());
        // Login flag, phone and user id are all read back from LocalDateManager; 2 is the id the
        // server holds for this account.
        assertTrue(LocalDateManager.ifLogin(app()));
        assertEquals("13800000002", LocalDateManager.getUserPhone(app()));
        assertEquals("2", LocalDateManager.getUserID(app()));

        // After logout the phone field is prefilled with the last phone while the login flag is
        // cleared.
        Activity_Login next = logOut(launch());
        assertEquals("13800000002", text(next, R.id.ed_mobile));
        assertFalse(LocalDateManager.ifLogin(app()));
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        // Rows cover an empty phone, a ten-digit phone, an eleven-digit phone starting with 12, an
        // empty password and a five-character password.
        checks(openLogin(), R.id.btn_login, new int[] {R.id.ed_mobile, R.id.ed_passwords}, new String[][] {
                {"", "123456", "请输入手机号"},
                {"1380000000", "123456", "请输入正确的手机号"},
                {"12800000001", "123456", "请输入正确的手机号"},
                {"13800000001", "", "请输入密码"},
                {"13800000001", "12345", "密码不得少于6位"}});
    }

    @Test
    public void loginTellsAWrongPasswordAndAnUnknownAccount() throws Exception {
        Activity_Login login = openLogin();
        fill(login, R.id.ed_mobile, "13800000001");
        fill(login, R.id.ed_passwords, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The reply arrives asynchronously, so the test waits on the toast itself.
        waitUntil(() -> "对不起密码错误".equals(toast()));

        fill(login, R.id.ed_mobile, "13906006099");
        fill(login, R.id.ed_passwords, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "该帐号不存在,请注册后登录".equals(toast()));
        // Neither failure closes the login screen or stores a login.
        assertFalse(login.isFinishing());
        assertFalse(LocalDateManager.ifLogin(app()));
    }

    @Test
    public void registerStartsTheAppLoggedIn() throws Exception {
        // Each test registers its own phone, so registration never meets an existing account.
        MainTabActivity main = register("13906006001", "abcdef");
        assertEquals("正在登陆", toast());
        assertTrue(LocalDateManager.ifLogin(app()));
        // The stored user id must not be 0 once registration has logged the user in.
        assertNotEquals("0", LocalDateManager.getUserID(app()));
        MainTabActivity.toFragement(MainTabActivity.Tab5);
        waitUntil(() -> true);
        assertEquals("13906006001", text(main, R.id.tv_user));
    }

    @Test
    public void registerChecksItsFields() throws Exception {
        Activity_Login login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        // Rows cover an empty phone, a ten-digit phone, empty passwords, five-character passwords,
        // an empty confirmation and a mismatched confirmation.
        checks(startNext(Activity_Register.class), R.id.btn_register,
                new int[] {R.id.et_register_mobile, R.id.et_register_password, R.id.et_register_password2},
                new String[][] {
                        {"", "123456", "123456", "请输入手机号"},
                        {"1390600600", "123456", "123456", "请输入正确的手机号"},
                        {"13906006003", "", "", "请输入密码"},
                        {"13906006003", "12345", "12345", "密码不得少于6位"},
                        {"13906006003", "123456", "", "请再次输入密码"}, // the mend: was 两次密码输入不正确
                        {"13906006003", "123456", "123457", "两次密码输入不正确，请确认"}});
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = "13906006002";
        // Registering with 111111 and logging out leaves the login screen open with a known old
        // password.
        Activity_Login login = logOut(register(phone, "111111"));
        login.findViewById(R.id.tv_forgetpassword).performClick();
        final Activity_Forget_Password forget = startNext(Activity_Forget_Password.class);
        fill(forget, R.id.et_register_mobile, phone);
        forget.findViewById(R.id.btn_get_validate).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        // Keeps only the digits of the recorded message, which gives the code to type in.
        String code = GnServer.lastSms(phone).replaceAll("\\D", "");
        fill(forget, R.id.et_register_validate, code);
        fill(forget, R.id.et_register_password, "222222");
        fill(forget, R.id.et_register_password2, "222222");
        forget.findViewById(R.id.btn_register).performClick();
        waitUntil(forget::isFinishing);
        assertEquals("密码修改成功", toast());

        final Activity_Login again = startNext(Activity_Login.class);
        fill(again, R.id.ed_mobile, phone);
        fill(again, R.id.ed_passwords, "111111");
        again.findViewById(R.id.btn_login).performClick();
        // The old password must now be refused and, below, the new one accepted.
        waitUntil(() -> "对不起密码错误".equals(toast()));
        fill(again, R.id.ed_passwords, "222222");
        again.findViewById(R.id.btn_login).performClick();
        waitUntil(again::isFinishing);
        assertEquals(phone, LocalDateManager.getUserPhone(app()));
    }

    @Test
    public void forgottenPasswordChecksItsFields() throws Exception {
        openLogin().findViewById(R.id.tv_forgetpassword).performClick();
        Activity_Forget_Password forget = startNext(Activity_Forget_Password.class);
        int[] phone = {R.id.et_register_mobile};
        // The code button checks only the phone field.
        checks(forget, R.id.btn_get_validate, phone, new String[][] {
                {"", "请输入手机号"},
                {"1390600600", "请输入正确的手机号"}});

        int[] fields = {R.id.et_register_mobile, R.id.et_register_validate, R.id.et_register_password,
                R.id.et_register_password2};
        // Submitting without a code is refused before any code has been requested.
        checks(forget, R.id.btn_register, fields, new String[][] {
                {"", "", "123456", "123456", "请输入手机号"},
                {"12906006004", "", "123456", "123456", "请输入正确的手机号"},
                {"13906006004", "", "123456", "123456", "请输入验证码"}});

        fill(forget, R.id.et_register_mobile, "13906006004");
        forget.findViewById(R.id.btn_get_validate).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        String code = GnServer.lastSms("13906006004").replaceAll("\\D", "");
        // The wrong code always differs from the real one: 000000, or 000001 when the real code is
        // 000000. A valid code typed with another phone gets the mismatch toast, and the last rows
        // check the password fields with the real code in place.
        checks(forget, R.id.btn_register, fields, new String[][] {
                {"13906006004", code.equals("000000") ? "000001" : "000000", "123456", "123456", "验证码不正确"},
                {"13906006005", code, "123456", "123456", "验证手机号与注册手机号不同,请确认"},
                {"13906006004", code, "", "", "请输入密码"},
                {"13906006004", code, "12345", "12345", "密码不得少于6位"},
                {"13906006004", code, "123456", "", "请再次输入密码"}, // the mend: was 两次密码输入不正确
                {"13906006004", code, "123456", "123457", "两次密码输入不正确，请确认"}});
    }
}
