/*
 * Drives the update that the FS init answer may carry, from dialog to installer intent, through
 * AppDriver. initWithUpdate puts an update of a given type into the test server's answer before
 * init, so the SDK shows its dialog instead of sending the Init message at once. Downloads go
 * through the system DownloadManager, whose Robolectric shadow records each request, and
 * driver.finishDownloads ends them with success or failure. The tests check when the Init message
 * reaches Unity: for type 1 on either button, for type 3 not even after the install.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

/** The update the FS init answer can carry: its dialog, the download through the system and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The exact line that Unity receives for a successful init; the tests compare whole message
     * lists, so any change in the JSON breaks them.
     */
    private static final String INIT = "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Init\",\"code\":1,\"data\":\"\"}";
    /**
     * The installer's content URI: name Cyvilin and version 1.0.1 from setUpdateInfo give the file
     * Cyvilin_1.0.1.apk.
     */
    private static final String APK = "content://com.cyvilin.game.fs.fileprovider/fs_download/Download/Cyvilin_1.0.1.apk";

    /** Reaches the game with an update of this type in the init answer, calls FanShu_Init and agrees to the TS protocol. */
    private static AppDriver initWithUpdate(int type) {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Type 1 is a suggested update, type 3 a forced one and type 0 a type the SDK ignores, as
        // the tests below show.
        AppDriver.fsServer().setUpdateInfo(type, "Cyvilin", "修复了一些问题", AppDriver.fsServer().getBaseUrl() + "/download/cyvilin.apk", "1.0.1");
        AccountTest.init(driver);
        return driver;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static void assertInstallerAsked(AppDriver driver) {
        // Takes the first intent sent outside the app; the call throws if none was sent, so the
        // installer must have been asked by now.
        Intent install = driver.newOutsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aSuggestedUpdateShowsItsDialogAndLaterStillEndsInTheInitMessage() {
        AppDriver driver = initWithUpdate(1);
        assertNotNull(driver.find("更新提示"));
        assertNotNull(driver.find("修复了一些问题"));
        // Init is held back while the dialog is open.
        assertEquals(List.of(), driver.newUnityMessages());
        driver.tap("稍后更新");
        assertEquals(List.of(INIT), driver.newUnityMessages());
        // Putting the update off enqueues no download.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void updateNowDownloadsWhileTheGameGoesOnThenOffersTheInstall() throws Exception {
        AppDriver driver = initWithUpdate(1);
        driver.tap("立即更新");
        // Updating now sends Init at once, so the game goes on while the download runs.
        assertEquals(List.of(INIT), driver.newUnityMessages());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(AppDriver.fsServer().getBaseUrl() + "/download/cyvilin.apk", shadowOf(request).getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());

        driver.finishDownloads(true);
        assertNotNull(driver.find("下载完成"));
        driver.tap("立即安装");
        assertInstallerAsked(driver);
    }

    @Test
    public void aForcedUpdateHoldsInitAndADownloadEndingInAnErrorInstallsNothing() throws Exception {
        AppDriver driver = initWithUpdate(3);
        assertNotNull(driver.find("重要更新"));
        // The forced dialog has no second button, so the update cannot be put off.
        assertNull(driver.find("button2"));
        driver.tap("立即更新");
        assertNotNull(driver.find("正在下载..."));

        driver.finishDownloads(false);
        assertEquals(List.of("下载失败，请检查网络后重试"), driver.newToasts());
        // A failed download leaves no installer intent and still no Init message; retrying starts
        // a new download.
        assertEquals(List.of(), driver.newOutsideIntents());
        assertEquals(List.of(), driver.newUnityMessages());
        driver.tap("重试");
        driver.finishDownloads(true);
        assertInstallerAsked(driver);
        // A forced update never releases Init, even once the installer has been asked.
        assertEquals(List.of(), driver.newUnityMessages());
    }

    @Test
    public void anUpdateOfNoKnownTypeShowsNoDialogAndInitGoesOn() {
        AppDriver driver = initWithUpdate(0);
        assertNull(driver.find("立即更新"));
        assertEquals(List.of(INIT), driver.newUnityMessages());
    }
}
