/*
 * Drives the app through two launches in Robolectric and records each screen on the way. start
 * first fills the backend's start state through serverState, then walks a first launch (privacy
 * dialog, permission grant, main screen) and a later launch (splash ad, interstitial, then each
 * visible main tab). openMain links the welcome screen to MainActivity by draining the queue of
 * started activities. show prints the texts that collect gathers from a view tree and draws the
 * tree into a numbered PNG; the shot counter is shared by all show calls, so files are numbered in
 * the order screens appear.
 */
package com.pelraria.testing;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.StartApp.idle;
import static com.pelraria.testing.TestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.welcome.WelcomeActivity;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.BackendServer;
import server.StartState;

/**
 * The app's start in its host, Robolectric (README: "Start the app"): the real Application with
 * the backend stand-in; a first launch from the launcher (privacy consent, permissions, splash,
 * main screen), then a later launch (the splash ad and the interstitial of the ad stand-ins), and
 * the main screen's tabs one by one. Each screen's visible texts are printed and a PNG of it is
 * saved in target/start-screens (or -Dstart.dir). This class does the host's part only: it taps
 * what a user taps and grants what a user grants.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class, qualifiers = "w360dp-h720dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Output folder from the start.dir system property, else target/start-screens; show creates it
     * when it writes its first PNG.
     */
    private final File out = new File(System.getProperty("start.dir", "target/start-screens"));
    /**
     * Count of PNGs written; show pre-increments it, so the first file is 01.png and the twelfth
     * 12.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // StartApp.onCreate has already cleared the store before this method runs, so the state
        // set here survives, and it is in place before any activity is built.
        serverState();

        // First launch: consent, permissions, splash, main screen.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // 300 ms of main-looper time so the welcome screen has put up its dialog before the latest
        // dialog is read.
        idle(300);
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("隐私政策弹窗 (EntryDialog)", privacy.getWindow().getDecorView());
        StartApp.showPictures(privacy.getWindow().getDecorView());
        // tap first idles 600 ms so the click debounce has passed.
        tap(privacy.findViewById(R.id.rz));
        WelcomeActivity welcome = first.get();
        // await runs the looper and real threads for up to ten seconds until the activity has
        // asked for permissions.
        await(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Grants exactly what was asked; the result is then passed by hand with an all-zero array,
        // and 0 is PackageManager.PERMISSION_GRANTED, so every permission reads as granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        welcome.onRequestPermissionsResult(1000, request.requestedPermissions, new int[request.requestedPermissions.length]);
        show("启动页 (WelcomeActivity, 首次启动)", welcome.getWindow().getDecorView());
        // openMain waits until the welcome screen has started MainActivity and builds it from that
        // intent.
        ActivityController<MainActivity> main = openMain();
        show("主界面 (MainActivity, 首次启动)", main.get().getWindow().getDecorView());
        // Ends the first main screen's lifecycle before the later launch builds a new
        // WelcomeActivity.
        main.pause().stop().destroy();

        // A later launch: no consent, the splash ad, the interstitial, then the tabs.
        ActivityController<WelcomeActivity> later = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // Waits until that container holds a child view before the splash is captured.
        await(() -> ((ViewGroup) later.get().findViewById(R.id.vs)).getChildCount() > 0);
        show("开屏广告 (SplashAdController)", later.get().getWindow().getDecorView());
        // 5500 ms is longer than PlainAd.SPLASH_MS (5000 ms), the time a splash stays, so the
        // splash's timed end has run.
        idle(5500);
        // The interstitial is recognised as a showing dialog with a "关闭" view, the close button
        // PlainAd.showFullScreen adds to its dialogs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭") != null);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        show("插屏广告 (InsertAdManager)", interstitial.getWindow().getDecorView());
        TestSupport.findText(interstitial.getWindow().getDecorView(), "关闭").performClick();
        // Closing the interstitial lets the launch go on; openMain waits for the MainActivity
        // start.
        main = openMain();
        MainActivity screen = main.get();
        // Tab entries, tapped in this order.
        int[] tabs = {R.id.tm, R.id.sr, R.id.ss, R.id.t7, R.id.sv, R.id.sj};
        for (int tab : tabs) {
            View entry = screen.findViewById(tab);
            // A hidden entry is skipped, so it leaves no PNG and the numbering just goes on with
            // the next tab.
            if (entry.getVisibility() != View.VISIBLE) {
                continue;
            }
            tap(entry);
            // 1.5 s of looper time for the tab's content to arrive before it is captured.
            idle(1500);
            show("主界面 Tab: " + MainActivity.currentTab, screen.getWindow().getDecorView());
        }
        System.out.println("PNG 文件: " + out.getAbsolutePath());
    }

    /** The stand-in backend's state: the config a running service would hand out. */
    private static void serverState() {
        // start returns the base URL, used so the activity's jump_url points at the same server.
        String server = BackendServer.start();
        StartState state = BackendServer.STORE.start;
        state.pollingConfig.put("expired_open_screen", "{\"type\":\"open\",\"number\":1,\"cap\":3,\"interval\":0}");
        state.pollingConfig.put("expired_plaque", "[{\"type\":\"openimageinsert\",\"cap\":3,\"interval\":0}]");
        state.pollingConfig.put("act_channel_onoff", "{\"onoff\":true,\"title\":\"活动\",\"mer_id\":\"hd1\","
                + "\"jump_url\":\"" + server + "/h5/huodong.html\"}");
        // The activity window runs from one hour before now to one hour after, in the JVM's local
        // time; at 14:20 it gives start 13:20 and end 15:20.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        state.pollingConfig.put("activity_point_redpack_cloud", "{\"onoff\":true,\"times\":{\"start\":\""
                + hm.format(new Date(now - 3_600_000)) + "\",\"end\":\"" + hm.format(new Date(now + 3_600_000)) + "\"}}");
        state.notices.add(new StartState.Notice(1, "欢迎来到悦走", "每天走一走，金币领不停", "2024-01-01 08:00"));
    }

    /**
     * The intent the launcher would send, resolved from the package's launcher activity.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Waits for the launch screen to open the main screen, and opens it. */
    private ActivityController<MainActivity> openMain() {
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand back the intent.
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains started activities; any intent not for MainActivity is consumed and dropped.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && found[0] == null;
                 next = shadowOf(app).getNextStartedActivity()) {
                // An intent with no component is skipped.
                if (next.getComponent() != null
                        && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Built from the intent the app sent, so MainActivity receives its extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, found[0]).setup();
        // 2 s of looper time for the main screen's network answers.
        idle(2000);
        return main;
    }

    private void show(String name, View root) throws Exception {
        // 100 ms of looper time so pending layouts and posts run before reading and drawing.
        idle(100);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " ==");
        System.out.println("   " + String.join(" | ", texts));
        // A view tree not yet laid out has its texts printed but no PNG, as a bitmap needs a width
        // and height above zero.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            out.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // White fill so transparent areas come out white in the PNG.
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            File file = new File(out, String.format("%02d.png", ++shot));
            try (FileOutputStream png = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("   PNG: " + file.getName());
        }
    }

    /**
     * Depth-first; a view not shown (itself or an ancestor not visible, or detached) is skipped
     * with its whole subtree.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and line breaks turned into spaces, so each text stays on
            // one printed line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewPager) {
            // Only the page in front: the pager keeps its neighbours laid out too.
            ViewPager pager = (ViewPager) view;
            // The adapter is asked for the item at the current position; only a View result is
            // walked, so an adapter that returns other objects adds no texts for the pager.
            Object current = pager.getAdapter() == null ? null
                    : pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            if (current instanceof View) {
                collect((View) current, texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
