package com.taldelix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldelix.net.CallbackString;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** Test helpers for talking to the API stand-in (started by Surefire's listener) from Robolectric. */
public final class StandIn {

    /** Runs the main looper until done holds (the HTTP call itself runs on okhttp's threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the API stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts the form (name, value, name, value ...) through the app's OkHttpUtils; the answer. */
    public static JSONObject post(String url, String... form) throws Exception {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        for (int i = 0; i < form.length; i += 2) {
            builder.addParams(form[i], form[i + 1]);
        }
        final AtomicReference<String> body = new AtomicReference<>();
        builder.build().execute(new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                body.set(response.toString());
            }
        });
        await(() -> body.get() != null);
        return new JSONObject(body.get());
    }

    /** Asks for an SMS code (code_source: 1 register, 2 find password, 3 bind) and reads it from the stand-in's log. */
    public static String smsCode(String mobile, String source) throws Exception {
        return smsCode(mobile, () -> post(Constants.API_MOBILECODE, "mobile", mobile, "code_source", source, "clientType", "1"));
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs request (a post, or a click on a screen's code button) and reads the code the stand-in logs for mobile. */
    public static String smsCode(String mobile, Action request) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Pattern code = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            request.run();
            await(() -> code.matcher(new String(log.toByteArray(), StandardCharsets.UTF_8)).find());
        } finally {
            System.setOut(out);
            out.print(log.toString("UTF-8"));
        }
        Matcher m = code.matcher(log.toString("UTF-8"));
        m.find();
        return m.group(1);
    }
}
