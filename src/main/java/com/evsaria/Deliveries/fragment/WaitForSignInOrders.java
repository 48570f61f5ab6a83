/*
 * Shows paged, pull-to-refresh order lists for two tabs, state 3 for the first tab and state 6 for
 * the second, with a dial action and a details action on each row. A tab click sets
 * chooseNoRecycle, re-arms the first-load flag and refreshes. Pull gestures, retry and touchTab
 * pass that same flag, so every request asks for the selected tab's state. Requests go through
 * RequestUtils.getOrderList with the fragment itself as the last argument, and httpStart,
 * httpSuccess and httpError use the shared pageIndex to replace, append or step back. When the
 * details screen returns result 117 or 118, the last tapped row is removed.
 */
package com.evsaria.Deliveries.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.activity.OrderDetailsActivity;
import com.evsaria.Deliveries.managerData.entity.OrderInfo;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.ErrorOrEmptyHelper;
import com.evsaria.Deliveries.utils.GlobalData;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.evsaria.Deliveries.widght.ErrorOrEmptyView;
import com.evsaria.Deliveries.widght.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RetryListener so the error view's retry calls onRetry, which reloads page 1 of the
 * selected tab.
 */
public class WaitForSignInOrders extends BaseFragment implements ErrorOrEmptyView.RetryListener{

    private PullToRefreshRecyclerView mPullRefreshRecycleView;
    private List<OrderInfo>orderInfos;
    /**
     * Page last requested, counted from 1 and shared by both tabs; a tab click resets it to 1
     * through onRefresh.
     */
    private int pageIndex = 1;
    /**
     * While true, httpStart shows the loading dialog, httpError shows the error view, and touchTab
     * loads. It is set on view creation and on every tab click, and cleared by the next response.
     */
    private boolean isFirstLoad;
    public static final int ORDER_STATE_FORSIGNIN = 3;
    public static final int ORDER_STATE_FOR_RECYCLE = 6;
    /**
     * false selects ORDER_STATE_FORSIGNIN (tab 0) and true selects ORDER_STATE_FOR_RECYCLE (tab
     * 1); it starts false, so the first load uses the first tab's state.
     */
    private boolean chooseNoRecycle;

    private ErrorOrEmptyHelper errorOrEmptyHelper;
    private OrderSignInAdapter orderSignInAdapter;

    /**
     * Request code for the details screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int ACTIVITY_REQUEST_CODE = 113;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_for_signin, container, false);
        SlidingTabLayout mTabLayout = (SlidingTabLayout)rootView.findViewById(R.id.tab);
        mTabLayout.setDistributeEvenly(true);
        mTabLayout.setCustomTabColorizer(myTabColorizer);
        // Labels in tab order: positions 0 and 1 map to the two states in the click listener
        // below.
        List<String> tabNames = new ArrayList<>(2);
        String tabName = getResources().getString(R.string.tab_for_signin);
        tabNames.add(tabName);
        tabNames.add(getResources().getString(R.string.tab_for_norecy));
        mTabLayout.setStrings(tabNames);
        mTabLayout.setItemClickListener(new SlidingTabLayout.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                // A position other than 0 or 1 leaves the current choice unchanged but still
                // reloads.
                if(position == 0){

                    chooseNoRecycle  = false;
                }else if(position == 1){

                    chooseNoRecycle = true;
                }

                // Re-arms first-load handling, so a tab switch shows the loading dialog and, on
                // failure, the error view.
                isFirstLoad = true;
                onRefresh(chooseNoRecycle);

            }
        });



        mPullRefreshRecycleView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.order_view);
        RecyclerView signInView = mPullRefreshRecycleView.getRefreshableView();
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        signInView.setLayoutManager(layoutManager);
        signInView.setItemAnimator(new DefaultItemAnimator());
        orderSignInAdapter = new OrderSignInAdapter();
        signInView.setAdapter(orderSignInAdapter);
        mPullRefreshRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView>
                                                    refreshView) {
                // Both gestures request the tab chosen at the moment of the pull.
                onRefresh(chooseNoRecycle);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView>
                                                  refreshView) {
                onLoadMore(chooseNoRecycle);
            }
        });
        // Starts as an empty list, so getItemCount, clear and addAll have a list before the first
        // page arrives.
        orderInfos = new ArrayList<>();
        isFirstLoad = true;

        errorOrEmptyHelper = new ErrorOrEmptyHelper(getActivity(),rootView);
        errorOrEmptyHelper.SetRetryListener(this);

        return rootView;
    }

    /**
     * Resets to page 1 and requests the state of the chosen tab; the next success replaces the
     * list.
     */
    private void onRefresh(boolean isNoRecycle) {
        pageIndex = 1;
        if(isNoRecycle) {
            RequestUtils.getOrderList(getActivity(), ORDER_STATE_FOR_RECYCLE, GlobalData.PAGE_SIZE, pageIndex, this);

        }else {
            RequestUtils.getOrderList(getActivity(),ORDER_STATE_FORSIGNIN,GlobalData.PAGE_SIZE, pageIndex,this);
        }
    }

    private void onLoadMore(boolean isNoRecycle) {
        // Bumps the page first, for example from 1 to 2; an empty or failed reply steps it back to
        // 1, so the next pull-up repeats page 2.
        pageIndex+=1;
        if(isNoRecycle) {
            RequestUtils.getOrderList(getActivity(),ORDER_STATE_FOR_RECYCLE,GlobalData.PAGE_SIZE, pageIndex,this);
        }else {
            RequestUtils.getOrderList(getActivity(),ORDER_STATE_FORSIGNIN,GlobalData.PAGE_SIZE, pageIndex,this);
        }
    }


    @Override
    public void onRetry() {
        errorOrEmptyHelper.hideError();
        onRefresh(chooseNoRecycle);

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // the details screen reports a finished order: drop it from the list
        if(requestCode == ACTIVITY_REQUEST_CODE){
            // Removes the row tapped before details were opened; hideItem depends on that tap
            // having stored its holder.
            if(resultCode == 117||
                    resultCode == 118)
                orderSignInAdapter.hideItem();
        }

    }


    @Override
    public void touchTab() {
        super.touchTab();
        // Loads only until a response clears isFirstLoad; a tab click sets it again.
        if(isFirstLoad) {
            onRefresh(chooseNoRecycle);
        }
    }

    /**
     * Uses the primary colour for the indicator and the divider at every tab position.
     */
    SlidingTabLayout.TabColorizer myTabColorizer = new SlidingTabLayout.TabColorizer(){

        @Override
        public int getIndicatorColor(int position) {
            return getResources().getColor(R.color.primary);
        }

        @Override
        public int getDividerColor(int position) {
            return getResources().getColor(R.color.primary);
        }
    };

    @Override
    public void httpError(Exception e) {
        // The error view appears only on a first load, including the first load after a tab
        // switch; later pulls just end their spinner.
        if(isFirstLoad) {
            LoadingUtils.dismiss();
            errorOrEmptyHelper.showError();
            isFirstLoad = false;
        }
        // Undoes a load-more increment so the same page can be requested again.
        if(pageIndex > 1)
            pageIndex--;
        mPullRefreshRecycleView.onRefreshComplete();
    }

    @Override
    public void httpSuccess(HttpResult httpResult) {
        LoadingUtils.dismiss();
        if(isFirstLoad)
            isFirstLoad = false;
        int resultCode = httpResult.getCode();
        // Code 1 carries orders and code 2 means none; any other code goes to httpError with a
        // null exception.
        if(resultCode == 1) {
            if(pageIndex == 1) {
                // Page 1 replaces the list object itself; the adapter sees the new list because it
                // reads orderInfos on every call.
                orderInfos = GsonUitls.getOrderList(httpResult.getResult());
                if(errorOrEmptyHelper.isShowEmpty())
                    errorOrEmptyHelper.hideEmpty();
            }else{

                // Later pages append to whatever list page 1 stored.
                orderInfos.addAll(GsonUitls.getOrderList(httpResult.getResult()));

            }
            if(orderSignInAdapter!=null)
                orderSignInAdapter.notifyDataSetChanged();

            mPullRefreshRecycleView.onRefreshComplete();
        }else if(resultCode == 2){
            // no data: empty view on the first page, a toast on later pages
            if(pageIndex == 1) {
                // Clearing empties the displayed rows before the empty view is shown.
                orderInfos.clear();
                orderSignInAdapter.notifyDataSetChanged();
                errorOrEmptyHelper.showEmpty();
            }else {
                pageIndex--;
                LogAndToast.t(getActivity(),context.getResources().getString(R.string.no_more_data));
            }

            mPullRefreshRecycleView.onRefreshComplete();
        }else{
            httpError(null);
        }
    }

    @Override
    public void httpStart() {
        if(isFirstLoad)
            LoadingUtils.show(context);
    }

    /**
     * Binds orderInfos to rows and remembers which row was tapped, so hideItem can remove it after
     * the details screen returns.
     */
    public class OrderSignInAdapter extends RecyclerView.Adapter<OrderSignInAdapter.ViewHolder> {
        /**
         * Holder of the row last tapped; only a row click sets it, and hideItem reads it.
         */
        private ViewHolder reveiveViewholder;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rootView = LayoutInflater.from(context).inflate(R.layout.item_list_order_forsignin, null);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            final OrderInfo info = orderInfos.get(position);
            viewHolder.orderCode.setText(String.format(getResources().getString(R.string.order_code),info.getOrderCode()));
            viewHolder.consignee.setText(info.getName());
            viewHolder.phone.setText(info.getTel());
            viewHolder.address.setText(info.getAddress());
            String startTime = TimeUtils.getYMDHMString(info.getOutDataTimeStart());
            String endTime = TimeUtils.getHHMMString(info.getOutDataTimeEnd());
            viewHolder.deliveryTime.setText(String.format(getResources().getString(R.string.order_fromat_time), startTime, endTime));
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            viewHolder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+info.getTel()));
                    startActivity(intent);
                }
            });
            viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is stored before leaving because the result comes back later
                    // through onActivityResult.
                    reveiveViewholder = viewHolder;
                    Intent in = new Intent(getActivity(), OrderDetailsActivity.class);
                    in.putExtra("order_code", info.getOrderCode());
                    in.putExtra("order_state", info.getSubState());
                    startActivityForResult(in, ACTIVITY_REQUEST_CODE);

                }
            });

        }

        /**
         * Takes the remembered holder's current position, notifies the removal, then removes the
         * same index from orderInfos; tapping the third row gives pos 2 and removes element 2. A
         * row click must have set reveiveViewholder first.
         */
        public void hideItem(){
            int pos = reveiveViewholder.getPosition();
            notifyItemRemoved(pos);
            orderInfos.remove(pos);
        }

        @Override
        public int getItemCount() {
            return orderInfos == null ? 0 : orderInfos.size();
        }

        /**
         * Looks up the row's views once, including the phone icon that opens the dialer.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout mItemView;
            TextView orderCode,consignee,phone,address,deliveryTime;
            ImageView callPhone;
            public ViewHolder(View itemView) {
                super(itemView);
                mItemView = (RelativeLayout)itemView.findViewById(R.id.item_view);
                orderCode=(TextView)itemView.findViewById(R.id.order_code);
                consignee=(TextView)itemView.findViewById(R.id.consignee);
                phone=(TextView)itemView.findViewById(R.id.phone);
                address = (TextView)itemView.findViewById(R.id.address);
                deliveryTime=(TextView)itemView.findViewById(R.id.delivery_time);
                callPhone=(ImageView)itemView.findViewById(R.id.call_phone);

            }
        }
    }

}
