package com.taldelix;

import com.taldelix.standin.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the API stand-in on 127.0.0.1, points the app's API base at it, and launches an
 * Activity under Robolectric through AppLaunch (JUnitCore), which prints the screen.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        String port = System.getProperty("api.port", "18765");
        String base = "http://127.0.0.1:" + port;
        System.setProperty("api.ip", base + "/index.php?s=Api");
        System.setProperty("api.img_ip", base);
        System.setProperty("api.share_ip", base);
        if (args.length > 0) System.setProperty("launch.activity", args[0]);
        ApiServer.start(Integer.parseInt(port));
        Result r = JUnitCore.runClasses(AppLaunch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "OK" : "FAILED");
        ApiServer.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
