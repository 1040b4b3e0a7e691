package com.cyvilin.game;

import android.app.Activity;
import android.content.Intent;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.game.sdk.plugin.ad.RewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The start: boots the app under Robolectric, starts the stand-in servers, launches the launcher,
 * then reads one command a line from standard input and plays the Unity engine's and the player's
 * part: "FanShu_Xxx arg ..." (a FanShuGameSdk call, quoted arguments may hold spaces), "FSApi.showAd
 * TYPE" (the game asks for an ad; its listener's callbacks print as "[ad] ..."), "FSApi.xxx arg ..."
 * (another FSApi call, the top activity first), "tap KEY" (a view by id name or visible text), "type ID
 * TEXT", "back", "wait SECONDS" (time passes for the app), "page METHOD arg ..." (the page on top calls
 * the JS bridge it was given), "download ok|failed" (the system's downloads end), "TsServer.xxx arg ..." /
 * "FsServer.xxx arg ..." (a stand-in's operator calls that method; what it returns is printed, a list one
 * row a line; markPaid is refused), "restart" (the game closed and started again), "home" / "return" (the
 * player leaves for the home screen and comes back). System properties: "launch" (an
 * activity started on its own in place of the launcher), "fs.logged_url" (a page, or a path on the FS
 * stand-in, shown after a login), "fs.update_type" (the FS stand-in's init answer carries an update of
 * that type), "fs.mail" ("TITLE|TEXT": each new account finds this message in its mail), "fs.gift"
 * ("NAME|TEXT": a gift of the game, 100 codes to draw). The Unity stand-in prints each
 * message the game gets ("[Unity] ..."); after each line the toasts shown, the screen and the ids
 * and texts of its top window are printed.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            AppDriver driver = new AppDriver();
            String loggedUrl = System.getProperty("fs.logged_url");
            if (loggedUrl != null) {
                AppDriver.fsServer().setLoggedUrl(loggedUrl.startsWith("/") ? AppDriver.fsServer().getBaseUrl() + loggedUrl : loggedUrl);
            }
            if (System.getProperty("fs.update_type") != null) {
                AppDriver.fsServer().setUpdateInfo(Integer.parseInt(System.getProperty("fs.update_type")), "Cyvilin",
                        "新版本已发布，修复了一些问题。", AppDriver.fsServer().getBaseUrl() + "/download/cyvilin.apk", "1.0.1");
            }
            if (System.getProperty("fs.mail") != null) {
                String[] mail = System.getProperty("fs.mail").split("\\|", 2);
                AppDriver.fsServer().setWelcomeMessage(mail[0], mail.length > 1 ? mail[1] : "");
            }
            if (System.getProperty("fs.gift") != null) {
                String[] gift = System.getProperty("fs.gift").split("\\|", 2);
                AppDriver.fsServer().addGift(gift[0], gift.length > 1 ? gift[1] : "", 100);
            }
            String launch = System.getProperty("launch");
            if (launch == null) {
                driver.launch();
            } else {
                driver.launch(Class.forName(launch).asSubclass(Activity.class));
            }
            endIfKilled();
            report(driver);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                List<String> words = split(line.trim());
                if (words.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    driver = run(driver, words);
                } catch (Exception e) {
                    System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
                endIfKilled();
                report(driver);
            }
        }

        /** Where the app ended its process with Process.killProcess, the start ends as for System.exit. */
        private static void endIfKilled() {
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.exit(0);
            }
        }

        /** Runs one command; returns the driver of the game from then on (another one after a restart). */
        private static AppDriver run(AppDriver driver, List<String> words) throws Exception {
            String command = words.get(0);
            if (command.equals("restart")) {
                driver.close();
                return AppDriver.restartedProcess().launch();
            } else if (command.equals("home")) {
                driver.home();
            } else if (command.equals("return")) {
                driver.returnToApp();
            } else if (command.endsWith(".markPaid")) {
                throw new IllegalArgumentException("a pay provider's answer is not set from the start: markPaid is a test's own call");
            } else if (command.startsWith("TsServer.") || command.startsWith("FsServer.")) {
                Object server = command.startsWith("Ts") ? AppDriver.tsServer() : AppDriver.fsServer();
                Object result = call(server.getClass(), server, command.substring(9), null, words.subList(1, words.size()));
                for (Object row : result instanceof Object[] ? Arrays.asList((Object[]) result)
                        : result instanceof Collection ? (Collection<?>) result : Collections.singletonList(result)) {
                    System.out.println(row == null ? "(none)" : String.valueOf(row));
                }
                driver.settle();
            } else if (command.equals("tap") && words.size() == 2) {
                driver.tap(words.get(1));
            } else if (command.equals("type") && words.size() == 3) {
                driver.type(words.get(1), words.get(2));
            } else if (command.equals("back")) {
                driver.back();
            } else if (command.equals("wait") && words.size() == 2) {
                driver.waitFor(Duration.ofMillis((long) (Double.parseDouble(words.get(1)) * 1000)));
            } else if (command.equals("FSApi.showAd") && words.size() == 2) {
                FSApi.getInstance().showAd(MainActivity.mainActivity, Integer.parseInt(words.get(1)), new AdOptions(), new PrintingAdListener());
                driver.settle();
            } else if (command.startsWith("FSApi.")) {
                call(FSApi.class, FSApi.getInstance(), command.substring(6), driver.currentActivity(), words.subList(1, words.size()));
                driver.settle();
            } else if (command.equals("page") && words.size() >= 2) {
                driver.callPage(words.get(1), words.subList(2, words.size()));
            } else if (command.equals("download") && words.size() == 2) {
                driver.finishDownloads(words.get(1).equals("ok"));
            } else if (command.startsWith("FanShu_")) {
                call(FanShuGameSdk.class, null, command, null, words.subList(1, words.size()));
                driver.settle();
            } else {
                throw new IllegalArgumentException("unknown command");
            }
            return driver;
        }

        /**
         * Calls the method of that name, as a Unity script (FanShuGameSdk), the game's code (FSApi, with the
         * activity first) or a stand-in server's operator would; returns what it returns.
         */
        private static Object call(Class<?> api, Object target, String name, Activity activity, List<String> args) throws Exception {
            int first = activity == null ? 0 : 1;
            for (Method method : api.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size() + first) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    if (activity != null) {
                        values[0] = activity;
                    }
                    for (int i = first; i < types.length; i++) {
                        values[i] = AppDriver.value(types[i], args.get(i - first));
                    }
                    Object result = method.invoke(target, values);
                    return method.getReturnType() == void.class ? Collections.emptyList() : result;
                }
            }
            throw new IllegalArgumentException(name + " takes other arguments");
        }

        /** What the game's ad listener hears, one line a callback. */
        private static class PrintingAdListener implements RewardVideoAdListener {
            @Override
            public void onAdLoadFailed(String msg) {
                System.out.println("[ad] load failed: " + msg);
            }

            @Override
            public void onAdShow(String info) {
                System.out.println("[ad] show " + info);
            }

            @Override
            public void onAdShowFailed(String info, String msg) {
                System.out.println("[ad] show failed: " + msg);
            }

            @Override
            public void onAdClose(String info) {
                System.out.println("[ad] close " + info);
            }

            @Override
            public void onAdReward(String json) {
                System.out.println("[ad] reward " + json);
            }
        }

        private static void report(AppDriver driver) {
            for (String toast : driver.newToasts()) {
                System.out.println("toast: " + toast);
            }
            for (Intent intent : driver.newOutsideIntents()) {
                System.out.println("to another app: " + intent.getAction() + " " + intent.getData()
                        + (intent.getType() == null ? "" : " " + intent.getType()));
            }
            System.out.println("screen: " + (driver.currentActivity() == null ? "-" : driver.currentActivity().getClass().getSimpleName()));
            for (String view : driver.describe()) {
                System.out.println("  " + view);
            }
        }

        private static List<String> split(String line) {
            List<String> words = new ArrayList<>();
            StringBuilder word = null;
            boolean quoted = false;
            for (char c : line.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    if (word == null) {
                        word = new StringBuilder();
                    }
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (word != null) {
                        words.add(word.toString());
                        word = null;
                    }
                } else {
                    if (word == null) {
                        word = new StringBuilder();
                    }
                    word.append(c);
                }
            }
            if (word != null) {
                words.add(word.toString());
            }
            return words;
        }
    }
}
