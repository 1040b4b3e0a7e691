package com.cyvilin.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKConfigManager;
import com.cyvilin.stub.FsServer;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.http.HttpManager;
import com.ts.stub.TsServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Android's and the player's part for the start and the tests: launches the launcher as the
 * system would, starts the activities the app asks for, answers permission prompts (granted), and
 * taps, types and goes back in the top window. The app runs under Robolectric; the stand-in servers
 * run on this machine.
 */
public class AppDriver {

    /**
     * Classes whose static state (singletons, "a dialog is showing" flags) lives as long as the
     * process, and so from one test to the next in Robolectric's reused class loader.
     */
    private static final String[] PROCESS_STATE = {
            "com.cyvilin.game.sdk.plugin.PluginEventHandler", "com.cyvilin.common.ResLoader",
            "com.cyvilin.manager.VersionUpdateService", "com.cyvilin.sdk.ShandianSDK", "com.cyvilin.sdk.FSSDK",
            "com.cyvilin.utils.PermissionHelper", "com.ts.game.sdk.TSPlatform", "com.ts.game.sdk.app.GlobalConfig",
            "com.ts.game.sdk.common.activity.ActivityLifeCycleManager", "com.ts.game.sdk.common.http.HttpManager",
            "com.ts.game.sdk.common.permission.PermissionManager", "com.ts.game.sdk.common.utils.CountdownManager",
            "com.ts.game.sdk.plugin.advertisement.AdvertisementManager", "com.ts.game.sdk.plugin.PluginLoader",
            "com.ts.game.sdk.plugin.analytics.AnalyticsManager", "com.ts.game.sdk.service.SdkFacade",
            "com.ts.game.sdk.service.pay.PayManager", "com.ts.game.sdk.service.pay.weixin.app.WeixinAppPay",
            "com.ts.game.sdk.service.pay.weixin.WeixinPay", "com.ts.game.sdk.service.pay.weixin.h5.WeixinH5Pay",
            "com.ts.game.sdk.service.pay.alipay.app.AliPayAppManager", "com.ts.game.sdk.service.pay.alipay.AliPayManager",
            "com.ts.game.sdk.service.pay.alipay.h5.AliPayH5Manager", "com.ts.game.sdk.service.login.LoginManager",
            "com.ts.game.sdk.service.login.OnlineTimeManager", "com.ts.game.sdk.service.idcard.IdCardManager",
            "com.ts.game.sdk.service.idcard.AgeLimitManager", "com.ts.game.sdk.service.notice.NoticeManager",
            "com.ts.game.sdk.support.jiguang.JiguangAuthHelper", "com.ts.game.sdk.support.floatingview2.FloatViewManager",
            "com.ts.game.sdk.store.AccountStore", "com.ts.game.sdk.store.AutoLoginStore",
            "com.ts.game.sdk.ui.utils.UserCenterHelper", "com.ts.game.sdk.ui.utils.DialogHelper",
            "com.ts.game.sdk.support.oaid.OaidManager",
            "com.ts.game.sdk.ui.activities.dialog.ProtocolDialog", "com.ts.game.sdk.ui.activities.dialog.PayRuleDialog",
            "com.ts.game.sdk.ui.activities.dialog.ConfirmDialog", "com.ts.game.sdk.ui.activities.dialog.UpdateDialog",
            "cc.quicklogin.common.http.HttpClient"};

    private static FsServer fsServer;
    private static TsServer tsServer;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Activities started for a result, and who waits for it. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    private final List<Intent> outsideIntents = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answeredRequest;
    private int unityMark;
    private int toastMark;

    /** The FS platform stand-in, on the port of the SDK configuration's DOMAIN; started once. */
    public static synchronized FsServer fsServer() {
        if (fsServer == null) {
            fsServer = FsServer.start(Uri.parse(SDKConfigManager.get().getHost("DOMAIN")).getPort());
            // The FS server asks the TS platform whether a channel login's token is real.
            fsServer.setTokenCheck(tsServer()::holdsToken);
        }
        return fsServer;
    }

    /**
     * A fresh start: Robolectric gives each test a new application, but the SDK's process state
     * stays in its reused class loader, so it is let go here, and the stand-ins forget their data.
     */
    public AppDriver() {
        this(true);
    }

    /** The game started again as after closing it: the process state goes, stored data and the servers' data stay. */
    public static AppDriver restartedProcess() {
        return new AppDriver(false);
    }

    private AppDriver(boolean freshServers) {
        ReflectionHelpers.setField(FSApi.getInstance(), "presenter", null);
        for (String name : PROCESS_STATE) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        field.set(null, field.getType() == boolean.class ? (Object) false : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // FileProvider keeps each authority's directories for the process; each test has other ones.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The phone has the Alipay app (the pay SDK's stand-in answers for it).
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // What the application did for the singletons just let go: HTTP on, local settings loaded.
        TSApplicationWrapper.onCreate(RuntimeEnvironment.getApplication());
        if (freshServers) {
            fsServer().reset();
            tsServer().reset();
        }
        unityMark = UnityPlayer.sentMessages().size();
        toastMark = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** The TS platform stand-in, on the port of TS_BASE_URL in ts_dev.properties; started once. */
    public static synchronized TsServer tsServer() {
        if (tsServer == null) {
            tsServer = TsServer.start(Uri.parse(GlobalConfig.getInstance().getLocalConfig("TS_BASE_URL")).getPort());
        }
        return tsServer;
    }

    /** Starts the launcher activity as the home screen would, and lets the app settle. */
    public AppDriver launch() {
        return launch(PermissionSplashActivity.class);
    }

    /** Starts this activity on its own, as the home screen starts an app's entry, and lets the app settle. */
    public AppDriver launch(Class<? extends Activity> entry) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cyvilin.game", entry.getName());
        activities.add(Robolectric.buildActivity(entry, intent).setup());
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
            awaitRequests();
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

    /** Waits until the requests on their way have posted their answers. */
    static void awaitRequests() {
        // The FS connector's requests run on its own thread.
        ReflectionHelpers.callStaticMethod(AppDriver.class.getClassLoader(), "com.cyvilin.game.sdk.SDKConnectorImpl",
                "awaitIdle", ReflectionHelpers.ClassParameter.from(long.class, 10000L));
        awaitTsRequests();
    }

    /** The TS SDK's requests and their callbacks run on HttpManager's pool: wait until it has none. */
    private static void awaitTsRequests() {
        ThreadPoolExecutor pool = ReflectionHelpers.getField(HttpManager.getInstance(), "executor");
        long end = System.currentTimeMillis() + 10000;
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the given time pass for the app (its clock and what it scheduled), then settles. The
     * app's java.util.Timer runs on the real clock, so that much real time passes too.
     */
    public void waitFor(Duration time) {
        long start = System.currentTimeMillis();
        for (long done = 0; done < time.toMillis(); done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, time.toMillis() - done)));
            long ahead = start + Math.min(done + 100, time.toMillis()) - System.currentTimeMillis();
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            settle();
        }
    }

    /** The player goes to the phone's home screen: the top activity is paused and stopped, as Android does. */
    public void home() {
        activities.get(activities.size() - 1).pause().stop();
        settle();
    }

    /** The player comes back to the app from the home screen: the top activity is restarted, started and resumed. */
    public void returnToApp() {
        activities.get(activities.size() - 1).restart().resume();
        settle();
    }

    /** The system re-creates the top activity, as after a configuration change or with the process brought back. */
    public void recreate() {
        activities.get(activities.size() - 1).recreate();
        settle();
    }

    /** The game is closed: its activities, top first, are paused, stopped and destroyed. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.remove(i).pause().stop().destroy();
        }
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> fresh = new ArrayList<>();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : shown.subList(Math.min(toastMark, shown.size()), shown.size())) {
            fresh.add(String.valueOf((CharSequence) ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        toastMark = shown.size();
        return fresh;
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
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
                activities.add(started);
                if (forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                    resultTo.put(started.get(), top);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (next != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                outsideIntents.add(next);
            }
            return true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> finished = activities.remove(i);
                finished.pause().stop().destroy();
                Activity waiting = resultTo.remove(activity);
                if (waiting != null && !waiting.isFinishing()) {
                    shadowOf(waiting).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                return true;
            }
        }
        return false;
    }

    /** The intents the app sent to other apps (installer, browser, pay apps) since the last call. */
    public List<Intent> newOutsideIntents() {
        List<Intent> fresh = new ArrayList<>(outsideIntents);
        outsideIntents.clear();
        return fresh;
    }

    /** Plays the system's download service: each queued download ends, with the file written when ok. */
    public void finishDownloads(boolean ok) throws Exception {
        Map<Long, DownloadManager.Request> queued = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (Map.Entry<Long, DownloadManager.Request> entry : new ArrayList<>(queued.entrySet())) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(entry.getValue());
            if (request.getStatus() >= DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            if (ok) {
                File file = new File(request.getDestination().getPath());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("APK " + request.getUri()).getBytes("UTF-8"));
            }
            request.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, entry.getKey()));
        }
        settle();
    }

    /** A command's word as a value of the parameter type it goes to; to an Object, a number where the word is one. */
    static Object value(Class<?> type, String word) {
        return type == int.class || (type == Object.class && word.matches("-?\\d{1,9}")) ? Integer.valueOf(word)
                : type == long.class ? Long.valueOf(word) : type == boolean.class ? Boolean.valueOf(word) : word;
    }

    /**
     * The page in the top window calls a method of the JS bridge the app gave it (window.fssdk,
     * window.platform, ...), as its script would.
     */
    public void callPage(String method, List<String> args) throws Exception {
        Map<String, Object> bridges = first(v -> {
            Map<String, Object> named = v instanceof WebView ? ReflectionHelpers.getField(shadowOf((WebView) v), "javascriptInterfaces") : null;
            return named == null || named.isEmpty() ? null : named;
        });
        if (bridges == null) {
            throw new IllegalArgumentException("no page with a bridge in " + describe());
        }
        Object bridge = bridges.values().iterator().next();
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.size() && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(m.getParameterTypes()[i], args.get(i));
                }
                m.invoke(bridge, values);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("the bridge has no " + method + " of " + args.size() + " arguments");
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

    /** The texts and pages of the top window, and the ids of its views that show one, an image, or take a tap. */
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
            WebView web = (WebView) view;
            text = "page " + (web.getUrl() != null ? web.getUrl() : "(html)");
            for (String[] link : links(web)) {
                text += "\n    link " + link[1] + " -> " + link[0];
            }
        } else if (view instanceof TextView) {
            TextView field = (TextView) view;
            if (field.getText().length() > 0) {
                text = field.getText().toString();
            } else if (field.getHint() != null && field.getHint().length() > 0) {
                text = "(" + field.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + (text == null ? "" : text);
            }
        }
        if (text != null || (id != null && (view.isClickable() || view instanceof ImageView))) {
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

    /**
     * A finger on the view: a label is tapped through its clickable parent, a list row through its
     * list, and a view that only listens to touches gets a touch.
     */
    private static void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                if (!list.isEnabled() || (list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position))) {
                    throw new IllegalStateException("this row is disabled: the tap does nothing");
                }
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = parent;
        }
        if (target.isClickable() && !target.isEnabled()) {
            throw new IllegalStateException("this view is disabled: the tap does nothing");
        } else if (target.isClickable()) {
            target.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    /** Taps words of a text that are a link (a clickable span), as in "I agree to the 《terms》"; true if tapped, else null. */
    private static Boolean clickSpan(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            int at = text.toString().indexOf(words);
            ClickableSpan[] spans = at < 0 ? new ClickableSpan[0] : text.getSpans(at, at + words.length(), ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(view);
                return true;
            }
        }
        return null;
    }

    /** The links of the HTML a web view shows, as {href, text}: a page's text the player can tap. */
    private static List<String[]> links(WebView web) {
        List<String[]> links = new ArrayList<>();
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        if (web.getUrl() == null && data != null) {
            Matcher m = Pattern.compile("<a href='([^']*)'[^>]*>([^<]*)</a>").matcher(data.data);
            while (m.find()) {
                links.add(new String[]{m.group(1), m.group(2)});
            }
        }
        return links;
    }

    /** Follows a link of the page as the web view would (its client may take it over); true if followed, else null. */
    private static Boolean followLink(View view, String key) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            for (String[] link : links(web)) {
                if (key.equals(link[1]) || key.equals(link[0])) {
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(web, link[0])) {
                        web.loadUrl(link[0]);
                    }
                    return true;
                }
            }
        }
        return null;
    }

    /** The shown view in the top window with this id name or this visible text. */
    public View find(String key) {
        return first(v -> key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText())) ? v : null);
    }

    /** What at gives for the first shown view of the top window (parents before children) it gives something for. */
    private <T> T first(Function<View, T> at) {
        View root = topWindow();
        return root == null ? null : first(root, at);
    }

    private static <T> T first(View view, Function<View, T> at) {
        if (!view.isShown()) {
            return null;
        }
        T found = at.apply(view);
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = first(((ViewGroup) view).getChildAt(i), at);
        }
        return found;
    }

    public void tap(String key) {
        View view = find(key);
        if (view != null) {
            click(view);
        } else if (first(v -> clickSpan(v, key)) == null && first(v -> followLink(v, key)) == null) {
            throw new IllegalArgumentException("nothing to tap: " + key + " in " + describe());
        }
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
