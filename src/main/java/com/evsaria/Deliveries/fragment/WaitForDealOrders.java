/*
 * Shows a paged, pull-to-refresh list of orders requested with state 4, and each row opens the
 * order details screen. onCreateView builds the list, the adapter and the error/empty helper.
 * touchTab, the pull gestures and retry start requests through RequestUtils.getOrderList, passing
 * the fragment itself as the last argument; httpStart, httpSuccess and httpError handle the
 * outcome. The shared pageIndex links the two sides: requests set or bump it, and the handlers
 * read it to replace or append the list, or step it back. isFirstLoad limits the loading dialog
 * and error view to the first load after the view is made.
 */
package com.evsaria.Deliveries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.List;

/**
 * Implements RetryListener so the error view's retry action calls onRetry, which hides the error
 * and reloads page 1.
 */
public class WaitForDealOrders extends BaseFragment implements ErrorOrEmptyView.RetryListener{

    /**
     * Order state sent with every list request from this fragment.
     */
    public static final int ORDER_STATE_FORHANDIN = 4;
    /**
     * Request code used when opening the details screen for a row.
     */
    private static final int ACTIVITY_REQUEST_CODE = 114;
    private PullToRefreshRecyclerView mPullRefreshRecycleView;
    /**
     * Rows read directly by the adapter; null until the first page arrives, and getItemCount
     * reports 0 meanwhile.
     */
    private List<OrderInfo>orderInfos;
    /**
     * Page last requested, counted from 1; reset to 1 on refresh, bumped on load-more, and stepped
     * back when that page fails or is empty.
     */
    private int pageIndex=1;
    /**
     * True from view creation until the first response; while set, httpStart shows the loading
     * dialog, httpError shows the error view, and touchTab starts a load.
     */
    private boolean isFirstLoad;
    private ErrorOrEmptyHelper errorOrEmptyHelper;
    private OrderHandInAdapter orderHandInAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment__recyclerlistview, container, false);

        mPullRefreshRecycleView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.order_view);
        RecyclerView toDealOrderView = mPullRefreshRecycleView.getRefreshableView();
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        toDealOrderView.setLayoutManager(layoutManager);
        toDealOrderView.setItemAnimator(new DefaultItemAnimator());
        orderHandInAdapter = new OrderHandInAdapter();
        toDealOrderView.setAdapter(orderHandInAdapter);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mPullRefreshRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView>
                                                    refreshView) {
                onRefresh(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView>
                                                  refreshView) {
                onLoadMore();
            }
        });
        errorOrEmptyHelper = new ErrorOrEmptyHelper(context,rootView);
        errorOrEmptyHelper.SetRetryListener(this);
        // The first load waits for touchTab, which only requests while this flag is set.
        isFirstLoad = true;
        return rootView;
    }



    public void onRefresh(boolean isShowProgress) {
        // Starting over at page 1 makes httpSuccess replace the list rather than append to it.
        pageIndex = 1;
        RequestUtils.getOrderList(getActivity(),ORDER_STATE_FORHANDIN,GlobalData.PAGE_SIZE, pageIndex,this);
    }

    private void onLoadMore() {
        // The page is bumped before it is asked for: after page 1 this requests page 2, and an
        // error or a code-2 reply moves pageIndex back to 1, so the next pull-up asks for page 2
        // again.
        pageIndex+=1;
        RequestUtils.getOrderList(getActivity(),ORDER_STATE_FORHANDIN,GlobalData.PAGE_SIZE, pageIndex,this);
    }

    @Override
    public void touchTab() {
        super.touchTab();
        // Loads only until the first response arrives; later tab touches keep the current list.
        if(isFirstLoad) {
            onRefresh(true);
        }
    }

    @Override
    public void onRetry() {
        errorOrEmptyHelper.hideError();
        onRefresh(true);
    }


    @Override
    public void httpError(Exception e) {
        // Only the first load shows the error view; a failed pull just stops its spinner.
        if(isFirstLoad) {
            LoadingUtils.dismiss();
            errorOrEmptyHelper.showError();
            isFirstLoad = false;
        }
        // Undoes the load-more increment so the same page can be requested again; page 1 stays at
        // 1.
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
        // Code 1 carries orders and code 2 means none; any other code goes through the error path.
        if(resultCode == 1) {
            if(pageIndex == 1) {
                // The first page replaces the whole list, dropping rows from earlier pages, and
                // hides an empty view left by a previous empty reply.
                orderInfos = GsonUitls.getOrderList(httpResult.getResult());
                if(errorOrEmptyHelper.isShowEmpty())
                    errorOrEmptyHelper.hideEmpty();
            }else{
                // If no first page has been stored yet, this page's orders are discarded.
                if(orderInfos != null)
                    orderInfos.addAll(GsonUitls.getOrderList(httpResult.getResult()));

            }
            if(orderHandInAdapter!=null)
                orderHandInAdapter.notifyDataSetChanged();

            mPullRefreshRecycleView.onRefreshComplete();
        }else if(resultCode == 2){
            // no data: empty view on the first page, a toast on later pages
            if(pageIndex == 1) {
                if(orderInfos!=null)
                    orderInfos.clear();
                orderHandInAdapter.notifyDataSetChanged();
                errorOrEmptyHelper.showEmpty();
            }else {
                pageIndex--;
                LogAndToast.t(getActivity(),context.getResources().getString(R.string.no_more_data));
            }

            mPullRefreshRecycleView.onRefreshComplete();
        }else{
            // The exception argument is null here; httpError also steps a load-more pageIndex
            // back.
            httpError(null);
        }
    }

    @Override
    public void httpStart() {
        // The blocking dialog is shown only for the first load; pulls rely on the list's own
        // spinner.
        if(isFirstLoad)
            LoadingUtils.show(context);
    }
    /**
     * Binds orderInfos rows to item views and reads the fragment's list on every call, so the list
     * must be followed by a notify call whenever it is replaced or changed.
     */
    public class OrderHandInAdapter extends RecyclerView.Adapter<OrderHandInAdapter.ViewHolder> {
        private ViewHolder reveiveViewholder;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_list_order_fordeal,null);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Position indexes straight into orderInfos, whose size getItemCount reports.
            final OrderInfo info = orderInfos.get(position);
            viewHolder.orderCode.setText(String.format(getResources().getString(R.string.order_code),info.getOrderCode()));
            viewHolder.consignee.setText(info.getName());
            viewHolder.phone.setText(info.getTel());
            viewHolder.address.setText(info.getAddress());
            // Start time is shown as full date and time, end time only as hour and minute, and
            // both fill the order_fromat_time format.
            String startTime = TimeUtils.getYMDHMString(info.getOutDataTimeStart());
            String endTime = TimeUtils.getHHMMString(info.getOutDataTimeEnd());
            viewHolder.deliveryTime.setText(String.format(getResources().getString(R.string.order_fromat_time), startTime, endTime));
            // The listener captures this row's info, so a click opens details for the order bound
            // here, passing its code and sub-state.
            viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(getActivity(), OrderDetailsActivity.class);
                    in.putExtra("order_code", info.getOrderCode());
                    in.putExtra("order_state", info.getSubState());
                    startActivityForResult(in, ACTIVITY_REQUEST_CODE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderInfos == null ? 0 : orderInfos.size();
        }

        /**
         * Looks up the row's views once per inflated item so binding reuses them.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout mItemView;
            TextView orderCode,consignee,phone,address,deliveryTime;
            Button recevieOrder;
            public ViewHolder(View itemView) {
                super(itemView);
                mItemView = (RelativeLayout)itemView.findViewById(R.id.item_view);
                orderCode=(TextView)itemView.findViewById(R.id.order_code);
                consignee=(TextView)itemView.findViewById(R.id.consignee);
                phone=(TextView)itemView.findViewById(R.id.phone);
                address = (TextView)itemView.findViewById(R.id.address);
                deliveryTime=(TextView)itemView.findViewById(R.id.delivery_time);
                recevieOrder=(Button)itemView.findViewById(R.id.recevie);
            }
        }
    }
}
