/*
 * Checks that after login the delivery service uploads the last GPS position every 30 seconds, the
 * shop's frequency, and stops uploading after exit. Time is driven by idling the main looper, and
 * each upload reaches the server on another thread, so every expected upload is awaited with
 * waitFor.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evsaria.Deliveries.activity.MineActivity;
import com.evsaria.Deliveries.service.DeliveryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class DeliveryServiceTest extends AppTest {

    @Test
    public void positionIsUploadedAtTheShopFrequencyUntilExit() {
        logIn("1001", "zhangsan", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Login queues the service start; the service is built from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // The position is seeded before the service starts, so every upload carries
        // 31.2304,121.4737.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ServiceController<DeliveryService> service = Robolectric.buildService(DeliveryService.class, started).create().startCommand(0, 1);

        // Nothing is sent by 29 seconds; the 30th second brings the first upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(0, server.positions("zhangsan").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.positions("zhangsan").size() == 1);
        assertEquals("31.2304,121.4737", server.positions("zhangsan").get(0));
        // Another 30 seconds brings the second upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> server.positions("zhangsan").size() == 2);

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.exit).performClick();
        assertEquals(DeliveryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After exit and destroy, 90 more seconds, three periods, must add nothing, so the count
        // stays at 2.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        waitFor(() -> true);
        assertEquals(2, server.positions("zhangsan").size());
    }
}
