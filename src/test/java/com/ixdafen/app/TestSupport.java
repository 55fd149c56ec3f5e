package com.ixdafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared steps of the job tests: the server, the launcher, waiting on the main looper. */
public final class TestSupport {
    private static final AtomicInteger NEXT = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the server replacement beside the app (once per JVM). */
    public static File server() {
        File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        stubserver.StubServer.start(dir);
        return dir;
    }

    /** The app's own start: the manifest's launcher activity. */
    public static MainActivity start() {
        server();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Clicks a view and lets the main looper run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started, built from that intent and set up. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return String.format("138%08d", NEXT.incrementAndGet());
    }

    /** The last SMS code the server logged for that mobile. */
    public static String smsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(new File(server(), "sms.log").toPath(), StandardCharsets.UTF_8);
        String code = null;
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && parts[0].equals(mobile)) code = parts[1];
        }
        return code;
    }

    /** The WeChat app's part: its answer, as an Intent that the SDK's handleIntent accepts. */
    public static Intent weChatAnswer(Context context, Class<? extends Activity> entry, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent i = new Intent(context, entry);
        i.putExtras(b);
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 638058496;
        String pkg = "com.tencent.mm";
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", sdk);
        i.putExtra("_mmessage_appPackage", pkg);
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        return i;
    }
}
