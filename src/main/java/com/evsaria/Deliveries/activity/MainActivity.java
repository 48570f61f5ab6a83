/*
 * Hosts the four order-list tabs in a ViewPager and keeps the tab indicators, the title and the
 * right-hand title action in step with whichever page is shown. Tab position is the shared key:
 * fragments, tabNames and mTabIndicators are filled in the same order, so index 3 is always the
 * deal-orders page. The right-hand action starts two requests in a row, a shop lookup and then an
 * order-state change. Both answer through the one httpSuccess method, and HttpTag tells it which
 * request the answer belongs to. On first show, a missing token sends the user to login. The
 * delivery service is started either way.
 */
package com.evsaria.Deliveries.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.solterix.updatechecker.AutoUpdateChecker;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.fragment.BaseFragment;
import com.evsaria.Deliveries.fragment.CanReceivedOrders;
import com.evsaria.Deliveries.fragment.ForShippingOrders;
import com.evsaria.Deliveries.fragment.WaitForDealOrders;
import com.evsaria.Deliveries.fragment.WaitForSignInOrders;
import com.evsaria.Deliveries.managerData.entity.HandOrderInfo;
import com.evsaria.Deliveries.managerData.entity.Shop;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.StringUtils;
import com.evsaria.Deliveries.widght.ChangeColorIconWithText;
import com.evsaria.Deliveries.widght.ChoiceShopDialog;
import com.evsaria.Deliveries.widght.FragmentPagerAdapter;
import com.evsaria.Deliveries.widght.OverDetailsDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        OverDetailsDialog.AffirmHandOrderLister {
    /**
     * Request code used when launching LoginActivity from onPostCreate.
     */
    public static final int LOGIN_RCODE = 111;
    private static final int HTTP_HAND = 0;// 接单
    private static final int HTTP_GETSHOP = 1;// 获取店铺
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private List<ChangeColorIconWithText> mTabIndicators = new ArrayList<ChangeColorIconWithText>();
    private List<String> tabNames = new ArrayList<String>();
    // 标识http哪个请求
    private int HttpTag;
    /**
     * Set only on the single-shop path in httpSuccess, and read when the HTTP_HAND response
     * arrives to fill in the shop name.
     */
    private Shop onlyShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initData must run first, because initView reads fragments.size() and tabNames.
        initData();
        initView();
        checkUpdate(this, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // An empty token opens the login screen for a result. The service below is started whether
        // or not a login is pending.
        if (StringUtils.isEmpty(PrefUtils.getToken(context))) {
            Intent in = new Intent(context, LoginActivity.class);
            startActivityForResult(in, LOGIN_RCODE);
        }
        // 启动接单service;
        Intent intent = new Intent(this, DeliveryService.class);
        startService(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, only the first tab is notified, because it is the page showing
        // at that point.
        if (resultCode == LoginActivity.RESULT_CODE) {
            fragments.get(0).touchTab();
        }

    }

    private void initData() {
        fragments = new ArrayList<BaseFragment>(4);
        fragments.add(new CanReceivedOrders());
        fragments.add(new ForShippingOrders());
        fragments.add(new WaitForSignInOrders());
        fragments.add(new WaitForDealOrders());
        tabNames.add(getResources().getString(R.string.tab_one));
        tabNames.add(getResources().getString(R.string.tab_two));
        tabNames.add(getResources().getString(R.string.tab_three));
        tabNames.add(getResources().getString(R.string.tab_four));
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The limit equals the page count, so the ViewPager keeps all four fragments alive instead
        // of destroying the ones it is not showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyFragmentAdapter(this, getFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        getTitleBar();
        setTitleBarBackgroundColor(getResources().getColor(R.color.primary));
        setHomeDrawable(getResources().getDrawable(R.drawable.ic_user));
        setTitle(tabNames.get(0));

        // Indicators are added in tab order, so index i in mTabIndicators matches page i and
        // tabNames i.
        ChangeColorIconWithText one = (ChangeColorIconWithText) findViewById(R.id.id_indicator_one);
        mTabIndicators.add(one);
        ChangeColorIconWithText two = (ChangeColorIconWithText) findViewById(R.id.id_indicator_two);
        mTabIndicators.add(two);
        ChangeColorIconWithText three = (ChangeColorIconWithText) findViewById(R.id.id_indicator_three);
        mTabIndicators.add(three);
        ChangeColorIconWithText four = (ChangeColorIconWithText) findViewById(R.id.id_indicator_four);
        mTabIndicators.add(four);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);

        // Only the first indicator starts fully coloured, to match the first page shown at start.
        one.setIconAlpha(1.0f);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHomeClick() {
        Intent in = new Intent(this, MineActivity.class);
        startActivity(in);
    }

    @Override
    protected void onRightClick() {
        // 获取店铺
        HttpTag = HTTP_GETSHOP;
        RequestUtils.getShops(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        clickTab(v);
    }

    private void clickTab(View v) {
        // -1 marks a view that is not one of the four indicators. Such clicks are ignored after
        // super.onClick handles them.
        int clickIndex = -1;
        switch (v.getId()) {
            case R.id.id_indicator_one:
                clickIndex = 0;
                break;
            case R.id.id_indicator_two:
                clickIndex = 1;
                break;
            case R.id.id_indicator_three:
                clickIndex = 2;
                break;
            case R.id.id_indicator_four:
                clickIndex = 3;
                break;
            default:
                break;
        }
        if (clickIndex != -1) {
            resetOtherTabs();
            mTabIndicators.get(clickIndex).setIconAlpha(1.0f);
            // Passing false jumps straight to the page without the slide animation.
            viewPager.setCurrentItem(clickIndex, false);
            // ui控制
            setTitle(tabNames.get(clickIndex));
            // Only the fourth tab gets the deal-order text on the right of the title bar. Passing
            // null clears it on the other tabs.
            if (clickIndex == 3) {
                setTitleRight(getResources().getString(R.string.deal_order));
            } else {
                setTitleRight(null);
            }
        }
    }

    /**
     * 重置其他的TabIndicator的颜色
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicators.size(); i++) {
            mTabIndicators.get(i).setIconAlpha(0);
        }
    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The positive-offset check limits this to moments between two pages, where position + 1
        // is the page on the right. The two alphas cross-fade and always sum to 1. For example,
        // position 1 with offset 0.25 sets tab 1 to 0.75 and tab 2 to 0.25.
        if (positionOffset > 0) {
            ChangeColorIconWithText left = mTabIndicators.get(position);
            ChangeColorIconWithText right = mTabIndicators.get(position + 1);
            left.setIconAlpha(1 - positionOffset);
            right.setIconAlpha(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the title logic in clickTab, so swiping and tapping leave the same title and
        // right action.
        setTitle(tabNames.get(position));
        setTitleRight(position == 3 ? getResources().getString(R.string.deal_order) : null);
        fragments.get(position).touchTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void httpSuccess(HttpResult httpResult) {
        super.httpSuccess(httpResult);
        switch (HttpTag) {
            case HTTP_HAND:
                // 提示给与对方详细的确认
                if (httpResult.getCode() == 1) {
                    HandOrderInfo handOrderInfo = GsonUitls.getHandOrderInfo(httpResult.getResult());
                    handOrderInfo.setShopName(onlyShop.getRestaurantName());
                    OverDetailsDialog detailsDialog = new OverDetailsDialog(this, handOrderInfo, this);
                    detailsDialog.show();
                } else if (httpResult.getCode() == 0) {
                }

                break;
            case HTTP_GETSHOP:
                if (httpResult.getCode() == 1) {// 获取店铺成功
                    List<Shop> shopList = GsonUitls.getShops(httpResult.getResult());
                    // Exactly one shop skips the choice step: the tag switches to HTTP_HAND so the
                    // next response is read as the order answer, and the state-change request is
                    // sent with value 7 for that shop. Two or more shops open a chooser instead.
                    // An empty list does nothing.
                    if (shopList.size() == 1) {
                        HttpTag = HTTP_HAND;
                        onlyShop = shopList.get(0);
                        RequestUtils.changeOrderState(context, null, 7, "", onlyShop.getRestaurantId(), this);
                    } else if (shopList.size() >= 1) {
                        ChoiceShopDialog shopDialog = new ChoiceShopDialog(context, shopList, this);
                        shopDialog.show();
                    }
                } else if (httpResult.getCode() == 0) {

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void affirm() {
        ((WaitForDealOrders) fragments.get(3)).onRefresh(true);
    }

    /**
     * Starts an update check that installs automatically. A callback value of -1 gives the
     * already-latest toast only when showMsg is true, so the silent call from onCreate shows
     * nothing in that case.
     */
    public static void checkUpdate(final Context context, final boolean showMsg) {
        AutoUpdateChecker updateChecker = new AutoUpdateChecker(context);
        updateChecker.setInstallAuto(true);
        updateChecker.setUpdateLister(new AutoUpdateChecker.UpdateLister() {
            @Override
            public void update(int i) {
                if (i == -1) {
                    if (showMsg) {
                        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        updateChecker.start();
    }
}
