package com.solriren.gna;

import org.junit.Test;

/** The README's start: the app's launcher activity against the stand-in server, printing what the screen shows. */
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        setDevicePosition(30.75, 120.75, "浙江省", "嘉兴市");
        MainTabActivity activity = MainTabActivityTest.launchHome();
        System.out.println("---- screen ----\n" + screenText(activity) + "----------------");
    }
}
