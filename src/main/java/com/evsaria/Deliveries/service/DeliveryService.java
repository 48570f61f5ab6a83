/*
 * Uploads the device's last known location in a background loop. Each start cancels any pending
 * upload and schedules one after the number of seconds PrefUtils reports. Each run uploads and
 * then reschedules itself, so the loop continues until the service is destroyed or the frequency
 * reads as zero or less. The handler is bound to the thread that creates the service, and every
 * upload runs on that thread.
 */
package com.evsaria.Deliveries.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.RequestUtils;

/**
 * 后台服务：按登录时店铺设置的频率（秒）上传配送员最近的位置
 */
public class DeliveryService extends Service {
    /**
     * Bound to the looper of the thread that constructs the service.
     */
    private final Handler handler = new Handler();

    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadPosition();
            schedule();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending task first stops a repeated start from adding a second, parallel
        // upload chain.
        handler.removeCallbacks(uploadTask);
        schedule();
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the loop.
        return START_STICKY;
    }

    private void schedule() {
        // The frequency is read again on every cycle, so a changed value takes effect at the next
        // schedule; for example, 30 gives a delay of 30000 ms.
        int frequency = PrefUtils.getSyncFrequency(this);
        if (frequency > 0) {
            handler.postDelayed(uploadTask, frequency * 1000L);
        }
    }

    private void uploadPosition() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is preferred, with the network fix as fallback; if neither exists, this cycle
        // uploads nothing but the loop still reschedules.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            RequestUtils.uploadPostionInfo(this, location.getLatitude(), location.getLongitude(), "",
                    location.getAccuracy(), null);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the loop; without this, the posted task would keep running after the service is
        // gone.
        handler.removeCallbacks(uploadTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}
