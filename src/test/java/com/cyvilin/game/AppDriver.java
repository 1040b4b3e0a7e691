package com.cyvilin.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKConfigManager;
import com.cyvilin.game.sdk.plugin.PluginEventHandler;
import com.cyvilin.stub.FsServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's and the player's part for the start and the tests: launches the launcher as the
 * system would, starts the activities the app asks for, answers permission prompts (granted), and
 * taps, types and goes back in the top window. The app runs under Robolectric; the stand-in servers
 * run on this machine.
 */
public class AppDriver {

    private static FsServer fsServer;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answeredRequest;
    private int unityMark;

    /** The FS platform stand-in, on the port of the SDK configuration's DOMAIN; started once. */
    public static synchronized FsServer fsServer() {
        if (fsServer == null) {
            fsServer = FsServer.start(Uri.parse(SDKConfigManager.get().getHost("DOMAIN")).getPort());
        }
        return fsServer;
    }

    /**
     * A fresh start: Robolectric gives each test a new application, but the SDK's singletons keep
     * their state in its reused class loader, so they are let go here, and the stand-in forgets its
     * data.
     */
    public AppDriver() {
        fsServer().reset();
        ReflectionHelpers.setField(FSApi.getInstance(), "presenter", null);
        ReflectionHelpers.setStaticField(PluginEventHandler.class, "singleton", null);
        unityMark = UnityPlayer.sentMessages().size();
    }

    /** Starts the launcher activity as the home screen would, and lets the app settle. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cyvilin.game", PermissionSplashActivity.class.getName());
        activities.add(Robolectric.buildActivity(PermissionSplashActivity.class, intent).setup());
        settle();
        return this;
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper, with time passing, until the app and its requests are quiet. */
    public void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            // The FS connector's requests run on its own thread: wait until their answers are posted.
            ReflectionHelpers.callStaticMethod(AppDriver.class.getClassLoader(), "com.cyvilin.game.sdk.SDKConnectorImpl",
                    "awaitIdle", ReflectionHelpers.ClassParameter.from(long.class, 10000L));
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !hostWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What the system does between two steps; true if it did anything. */
    private boolean hostWork() {
        Activity top = currentActivity();
        if (top == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            answeredRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Intent next = shadow.getNextStartedActivity();
        if (next == null) {
            next = shadowOf(top.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> finished = activities.remove(i);
                finished.pause().stop().destroy();
                return true;
            }
        }
        return false;
    }

    /** The root view of the top window: the latest dialog shown, else the current activity. */
    public View topWindow() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow() && root.getWidth() >= 0) {
                return root;
            }
        }
        return null;
    }

    /** The texts and pages of the top window, and the ids of its views that show one or take a tap. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        View root = topWindow();
        if (root != null) {
            describe(root, lines);
        }
        return lines;
    }

    private void describe(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = null;
        if (view instanceof WebView) {
            text = "page " + ((WebView) view).getUrl();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = ((TextView) view).getText().toString();
        }
        if (text != null || (id != null && view.isClickable())) {
            lines.add((id == null ? "" : "#" + id + " ") + (text == null ? "" : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view in the top window with this id name or this visible text. */
    public View find(String key) {
        View root = topWindow();
        return root == null ? null : find(root, key);
    }

    private View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String key) {
        View view = find(key);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + key);
        }
        view.performClick();
        settle();
    }

    public void type(String key, String text) {
        View view = find(key);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("nothing to type in: " + key);
        }
        ((TextView) view).setText(text);
        settle();
    }

    public void back() {
        View root = topWindow();
        if (root != null) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The Unity messages sent since the last call (or since this driver was made). */
    public List<String> newUnityMessages() {
        List<String> all = UnityPlayer.sentMessages();
        List<String> fresh = new ArrayList<>(all.subList(Math.min(unityMark, all.size()), all.size()));
        unityMark = all.size();
        return fresh;
    }
}
