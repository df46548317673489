package pl.ralvelix.xhometv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import homeserver.HomeServer;

/**
 * Does the host's part that Android does for the app: grants the install-time permissions, stores
 * the server stand-in's address as a user enters it in SettingsActivity, creates and destroys
 * XHomeService as the app starts and stops it, and runs the main looper.
 */
public class Host {
    public final HomeServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<XHomeService> service;
    private String screen = "";
    public boolean printScreens;
    public Activity activity;
    private ActivityController<? extends Activity> controller;

    public Host(boolean tv) throws Exception {
        // as in a new process: no receiver of an earlier run's activities, and an empty repo
        for (String receivers : new String[]{"mReceivers", "mActions"}) {
            Field field = LocalBroadcastManager.class.getDeclaredField(receivers);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(XHomeApp.localBroadcastManager)).clear();
        }
        XHomeRepo.TABS.clear();
        XHomeRepo.OBJECTS.clear();
        XHomeRepo.Reset();
        server = new HomeServer(0, 0);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_address_one", "127.0.0.1")
                .putString("tcp_server_port", "" + server.getTcpPort())
                .putString("http_server_port", "" + server.getHttpPort())
                .commit();
        if (tv)
            shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** Launches the activity as the launcher does, the first of the app's activities to start. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        ActivityController<T> launched = Robolectric.buildActivity(activityClass).setup();
        controller = launched;
        activity = launched.get();
        return launched.get();
    }

    /** Pauses and resumes the launched activity without stopping it, as a dialog over it does. */
    public void pauseAndResume() {
        controller.pause();
        step();
        controller.resume();
    }

    /** Runs the app until done says so, or until the time is up; returns done's last answer. */
    public boolean runUntil(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    public void run(long millis) {
        runUntil(millis, () -> false);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // a frame drawn, which moves scrolling and sliding views such as the drawer along
        if (activity != null) activity.getWindow().getDecorView().draw(new Canvas());
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && service == null)
            service = Robolectric.buildService(XHomeService.class, started).create();
        if (shadowOf(app).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        if (printScreens && !screen().equals(screen)) {
            screen = screen();
            System.out.println("[screen] " + screen);
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the launched activity's visible views and of the open dialogs. */
    public String screen() {
        StringBuilder texts = new StringBuilder();
        if (activity != null) collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** The visible TextView below root that shows exactly text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Closes the activity and the service, and stops the stand-in. */
    public void close() throws IOException {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) service.destroy();
        service = null;
        server.stop();
    }
}
