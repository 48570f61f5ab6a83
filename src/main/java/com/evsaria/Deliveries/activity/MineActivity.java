/*
 * Shows the account screen that is reached from the main screen's home button. It sets up the
 * title bar, shows the installed version name, and sends row clicks through onClick. Performance
 * and about rows open their own activities. The update row runs a check that reports when the app
 * is already current. Logout stops the delivery service, opens the login screen and stores an
 * empty token before closing this screen.
 */
package com.evsaria.Deliveries.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.updatechecker.AutoUpdateChecker;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.utils.PrefUtils;

public class MineActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        getTitleBar();
        setTitleBarBackgroundColor(getResources().getColor(R.color.primary));
        // The home button shows a back icon, and onHomeClick finishes this screen to match.
        setHomeDrawable(getResources().getDrawable(R.drawable.ic_back));
        setTitle(getResources().getString(R.string.mine_title));

        TextView myPerformance = (TextView) findViewById(R.id.my_performance);
        TextView obout_us = (TextView) findViewById(R.id.obout_us);
        TextView opinion_back = (TextView) findViewById(R.id.opinion_back);
        LinearLayout version_update = (LinearLayout) findViewById(R.id.version_update);
        TextView update_psw = (TextView) findViewById(R.id.update_psw);
        TextView exit = (TextView) findViewById(R.id.exit);
        TextView version = (TextView) findViewById(R.id.version);
        // Displays the versionName of this app's own package, read from the PackageManager with no
        // extra flags.
        version.setText(getVersionName());


        myPerformance.setOnClickListener(this);
        obout_us.setOnClickListener(this);
        opinion_back.setOnClickListener(this);
        version_update.setOnClickListener(this);
        update_psw.setOnClickListener(this);
        exit.setOnClickListener(this);

    }

    @Override
    protected void onHomeClick() {
        super.onHomeClick();
        finish();
    }

    private String getVersionName(){
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return  version;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_performance:// 业绩
                Intent intent_performance = new Intent(this, MyPerformanceActivity.class);
                startActivity(intent_performance);
                break;
            case R.id.obout_us://关于我们
                Intent intent_about =new Intent(this,AboutUsActivity.class);
                startActivity(intent_about);
                break;
            case R.id.version_update:// 版本升级

                // Passes showMsg as true, so a manual check here tells the user when no newer
                // version exists, unlike the silent check made at start.
                checkUpdate(this,true);
                break;
            case R.id.exit:// 退出登录
                // The service is stopped before the login screen opens, so no delivery service
                // keeps running after logout. The token is then overwritten with an empty string
                // and this screen closes.
                Intent intent = new Intent(this, DeliveryService.class);
                stopService(intent);
                Intent in = new Intent(context, LoginActivity.class);
                startActivity(in);
                PrefUtils.putUserToken(context, "");
                finish();
                break;
            case R.id.opinion_back://意见反馈
                break;
            case R.id.update_psw://修改密码
                break;
            default:
                break;
        }
    }
    /**
     * Same update check as in MainActivity: installs automatically and shows the already-latest
     * toast on callback -1 only when showMsg is true.
     */
    public static void checkUpdate(final Context context, final boolean showMsg) {
        AutoUpdateChecker updateChecker = new AutoUpdateChecker(context);
        updateChecker.setInstallAuto(true);
        updateChecker.setUpdateLister(new AutoUpdateChecker.UpdateLister() {
            @Override
            public void update(int i) {
                if (i == -1) {
                    if (showMsg) {
                        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        updateChecker.start();
    }
}
