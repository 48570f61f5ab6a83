/*
 * Tests of the Mine screen: the version shown and the screens it opens, and exit stopping the
 * service, clearing the token and opening login. Also the About screen's back icon and the update
 * check. One case checks that a cached older APK is ignored. Another checks that a newer one is
 * offered, downloaded and installed, then on the next check offered from the cache with no server
 * request.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evsaria.Deliveries.activity.AboutUsActivity;
import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.activity.MineActivity;
import com.evsaria.Deliveries.activity.MyPerformanceActivity;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.solterix.updatechecker.DownloadService;
import com.solterix.updatechecker.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MineActivityTest extends AppTest {

    @Test
    public void mineShowsTheVersionAndOpensItsScreens() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        // The title's left button on the main screen opens Mine.
        main.findViewById(R.id.title_left).performClick();
        Intent forMine = nextStarted(main);
        assertEquals(MineActivity.class.getName(), forMine.getComponent().getClassName());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, forMine).setup().get();
        // Shows the version name 1.0.
        assertEquals("1.0", ((TextView) mine.findViewById(R.id.version)).getText().toString());

        mine.findViewById(R.id.my_performance).performClick();
        assertEquals(MyPerformanceActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        mine.findViewById(R.id.obout_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void exitStopsTheServiceClearsTheTokenAndOpensLogin() {
        logIn("1001", "zhangsan", "123456");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();

        // One click stops the delivery service, empties the token and starts login.
        mine.findViewById(R.id.exit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DeliveryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", PrefUtils.getToken(app));
        assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void aboutUsClosesFromItsBackIcon() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // About reuses the Mine title text.
        assertEquals(about.getString(R.string.mine_title), ((TextView) about.findViewById(R.id.title_text)).getText().toString());

        about.findViewById(R.id.title_left).performClick();
        // The back icon finishes the screen.
        assertEquals(true, about.isFinishing());
    }

    @Test
    public void withNoNewerVersionTheUpdateSaysSo() {
        // With nothing published, the check ends in the latest-version toast.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.version_update).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void olderApkInTheCacheIsNotOffered() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // An APK cached under version 1 is not newer than the installed app, so no install dialog
        // appears and the check ends in the same toast as above.
        File cached = StorageUtils.getCacheFile(mine, mine.getString(R.string.app_name), 1);
        Files.write(cached.toPath(), "apk of version 1".getBytes("UTF-8"));

        mine.findViewById(R.id.version_update).performClick();
        assertNull(shown(AlertDialog.class));
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionIsDownloadedInstalledAndLaterOfferedFromTheCache() throws Exception {
        byte[] apk = "apk of version 2".getBytes("UTF-8");
        // Publishes version 2 with its notes; the update dialog must show those notes as its
        // message.
        server.publishApp("com.evsaria.Deliveries", 2, "修复了已知问题", apk);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        mine.findViewById(R.id.version_update).performClick();
        waitFor(() -> shown(AlertDialog.class) != null);
        assertEquals("修复了已知问题", shadowOf(shown(AlertDialog.class)).getMessage().toString());
        // Accepting starts DownloadService; its intent is run by hand with handleIntent so the
        // download happens inside the test.
        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();

        // After the download, an ACTION_VIEW with the APK MIME type points at a file holding
        // exactly the published bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // The request count taken here must be unchanged at the end, proving the second check
        // never contacts the server.
        int requests = server.requestCount();
        mine.findViewById(R.id.version_update).performClick();
        // Read without waiting: the cached version 2 APK is offered at once with the local prompt.
        AlertDialog local = shown(AlertDialog.class);
        assertEquals("发现新的安装包，是否安装", shadowOf(local).getMessage().toString());
        local.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Accepting reopens the installer on the same file URI as the download.
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(requests, server.requestCount());
    }
}
