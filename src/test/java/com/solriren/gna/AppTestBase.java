package com.solriren.gna;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import gnserver.GnServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend that gn.url names, and waits for the app's asynchronous answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        GnServer.start(URI.create(System.getProperty("gn.url")).getPort());
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from another thread). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The device's own position, as the location stand-in reads it. */
    public static void setDevicePosition(double lat, double lng, String province, String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality("");
        address.setThoroughfare("");
        address.setSubThoroughfare("");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    /** Starts the app as the launcher does. */
    public static MainTabActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainTabActivity) Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    /** The activity the app started last, created as Android would (fails if it isn't of that class). */
    public static <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through 个人中心 and the login screen, as a user does; returns the home screen. */
    public static MainTabActivity loginAs(String phone, String password) throws Exception {
        MainTabActivity main = launch();
        MainTabActivity.toFragement(MainTabActivity.Tab5);
        waitUntil(() -> true);
        main.findViewById(R.id.tv_user).performClick();
        final com.solriren.gna.flogin.Activity_Login login = startNext(com.solriren.gna.flogin.Activity_Login.class);
        ((TextView) login.findViewById(R.id.ed_mobile)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_passwords)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        return main;
    }

    /** The text of the last toast, once one has been shown. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown views, in order. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** Types text into the view id of the activity. */
    public static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text the view id of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list's data rows, as its adapter shows them. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(screenText(a.getView(i, null, list)));
        }
        return rows;
    }

    /** Posts a multipart form straight to the stand-in at gn.url + path, as the app sends them; "m_picN", "file"
     *  pairs upload that picture of stubs/gnserver/pic. Returns the answer. */
    public static JsonObject api(String path, String... keyValues) throws Exception {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i].startsWith("m_pic")) {
                body.addFormDataPart(keyValues[i], keyValues[i + 1], RequestBody.create(MediaType.parse("image/png"),
                        new File("stubs/gnserver/pic", keyValues[i + 1])));
            } else {
                body.addFormDataPart(keyValues[i], keyValues[i + 1]);
            }
        }
        Request request = new Request.Builder().url(System.getProperty("gn.url") + path).post(body.build()).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** The body of a GET of url (which must answer 200), read as UTF-8. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            org.junit.Assert.assertEquals(url, 200, c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
