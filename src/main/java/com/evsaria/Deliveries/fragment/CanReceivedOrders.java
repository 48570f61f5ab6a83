/*
 * Shows the orders that can still be accepted (state 1) in a pull-to-refresh list that loads page
 * by page. Pulling down and retrying reload page 1, and pulling up requests the next page. The
 * fragment is the callback for list requests and replaces or appends rows in the shared orderInfos
 * list. The inner adapter renders that same list and, through its own callback, sends the accept
 * request for one order and drops that row on success. isFirstLoad limits the loading dialog and
 * the error view to the first response, and lets touchTab start a load until one arrives.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.managerData.entity.OrderInfo;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.ErrorOrEmptyHelper;
import com.evsaria.Deliveries.utils.GlobalData;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.StringUtils;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.evsaria.Deliveries.widght.ErrorOrEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CanReceivedOrders extends BaseFragment implements ErrorOrEmptyView.RetryListener {
    private PullToRefreshRecyclerView mPullRefreshRecycleView;
    public static final int ORDER_STATE_RECEVICE = 1;
    private ErrorOrEmptyHelper errorOrEmptyHelper;
    private OrderReceiveAdapter orderAdapter;
    private List<OrderInfo> orderInfos;
    private static final String TAG = CanReceivedOrders.class.getSimpleName();

    /**
     * Page last requested, starting at 1. It moves ahead before a next-page request and back again
     * when that page fails or comes back empty, so it stays on the last page shown.
     */
    private int pageIndex = 1;
    /**
     * True until the first list response arrives, whether success or error. While it is true,
     * httpStart shows the loading dialog, a failure shows the error view, and touchTab reloads.
     */
    private boolean isFirstLoad;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment__recyclerlistview,container,false);

        mPullRefreshRecycleView = (PullToRefreshRecyclerView) root.findViewById(R.id.order_view);

        RecyclerView recyclerView = mPullRefreshRecycleView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        orderAdapter = new OrderReceiveAdapter();
        recyclerView.setAdapter(orderAdapter);

        mPullRefreshRecycleView.setScrollingWhileRefreshingEnabled(true);

        // BOTH enables pulling down and pulling up; the listener below maps them to a page 1
        // reload and to the next page.
        mPullRefreshRecycleView.setMode(PullToRefreshBase.Mode.BOTH);

        mPullRefreshRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onLoadMore();
            }
        });
        // Created empty so that getItemCount and onBindViewHolder work before the first response;
        // httpSuccess replaces it when page 1 arrives.
        orderInfos = new ArrayList<>();
        errorOrEmptyHelper = new ErrorOrEmptyHelper(getActivity(), root);
        errorOrEmptyHelper.SetRetryListener(this);
        isFirstLoad = true;
        // Loads at once only when a stored token exists. Otherwise the list waits for touchTab or
        // a login result to start the first load.
        if(!StringUtils.isEmpty(PrefUtils.getToken(getActivity())))
        onRefresh();
        return root;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks only the result code, not the request code, so any return carrying the login
        // activity's result code reloads page 1.
        if(resultCode == LoginActivity.RESULT_CODE){
            onRefresh();
        }
    }

    private void onRefresh(){
        pageIndex = 1;
        RequestUtils.getOrderList(getActivity(), CanReceivedOrders.ORDER_STATE_RECEVICE , GlobalData.PAGE_SIZE , pageIndex , this);
    }

    private void onLoadMore(){
        // Pre-increment moves to the next page before sending, e.g. 1 becomes 2. An httpError or
        // an empty code 2 reply moves it back to 1, so the next pull up asks for page 2 again.
        RequestUtils.getOrderList(getActivity(), CanReceivedOrders.ORDER_STATE_RECEVICE , GlobalData.PAGE_SIZE , ++pageIndex , this);
    }

    @Override
    public void onRetry() {
        errorOrEmptyHelper.hideError();
        onRefresh();
    }

    @Override
    public void touchTab() {
        // Loads only while no list response has arrived yet, so returning to this tab later keeps
        // the current list.
        if(isFirstLoad){
            onRefresh();
        }
        super.touchTab();
    }

    /**
     * Adapter over the fragment's orderInfos. It is also the callback for accept requests,
     * separate from the fragment's list callback, so the two kinds of reply reach different
     * handlers.
     */
    public class OrderReceiveAdapter extends RecyclerView.Adapter<OrderReceiveAdapter.ViewHolder> implements AsyncHttp.HttpCallback{
        /**
         * Order whose accept button was tapped last; hideItem removes that order once the server
         * confirms.
         */
        private OrderInfo reveiveOrder;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_order_forreceive, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int i) {
            final OrderInfo info = orderInfos.get(i);
            viewHolder.orderCode.setText(String.format(getResources().getString(R.string.order_code),info.getOrderCode()));
            viewHolder.consignee.setText(info.getName());
            viewHolder.address.setText(info.getAddress());
            // The start is shown with date and time, the end with hour and minute only; both fill
            // the order_fromat_time template.
            String startTime = TimeUtils.getYMDHMString(info.getOutDataTimeStart());
            String endTime = TimeUtils.getHHMMString(info.getOutDataTimeEnd());

            viewHolder.deliveryTime.setText(String.format(getResources().getString(R.string.order_fromat_time),startTime,endTime));

            viewHolder.recevieOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reveiveOrder = info;
                    JSONArray jsa = new JSONArray();
                    jsa.put(info.getOrderCode());
                    // Sends the single order code inside a JSON array with state 1. The reply
                    // comes to this adapter's httpSuccess or httpError, not to the fragment's.
                    RequestUtils.changeOrderState(context, jsa , 1 , "" , 0l , OrderReceiveAdapter.this);
                }
            });
        }
        public void hideItem(){
            // indexOf matches with equals. If the order is no longer in the list, it returns -1
            // and the list is left untouched.
            int pos = orderInfos.indexOf(reveiveOrder);
            if(pos < 0) return;
            notifyItemRemoved(pos);
            orderInfos.remove(pos);
        }

        @Override
        public int getItemCount() {
            return orderInfos == null ? 0 : orderInfos.size();
        }

        @Override
        public void httpStart() {
            LoadingUtils.show(getActivity());
        }

        @Override
        public void httpError(Exception e) {
            LoadingUtils.dismiss();
            LogAndToast.t(getActivity() , "接单失败，请重试");
        }

        @Override
        public void httpSuccess(HttpResult result) {
            LoadingUtils.dismiss();
            int code = result.getCode();
            // Code 1 removes the accepted row and code 0 shows a failure toast; any other code
            // only dismisses the dialog.
            if(code == 1){
                hideItem();
            }else if(code == 0){
                LogAndToast.t(getActivity() , "接单失败，请重试");
            }
        }

        @Override
        public void httpSuccess(byte[] httpResult) {

        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView orderCode;
            TextView consignee;
            TextView address;
            TextView deliveryTime;
            Button recevieOrder;

            public ViewHolder(View itemView) {
                super(itemView);
                orderCode = (TextView) itemView.findViewById(R.id.order_code);
                consignee = (TextView) itemView.findViewById(R.id.consignee);
                address = (TextView) itemView.findViewById(R.id.address);
                deliveryTime = (TextView) itemView.findViewById(R.id.delivery_time);
                recevieOrder = (Button) itemView.findViewById(R.id.recevie);
            }
        }
    }

    @Override
    public void httpError(Exception e) {
        // Runs on any failure, including a reply with an unknown code passed here as null. It
        // hides the dialog, shows the error view on the first load only, rolls back a next-page
        // index and ends the refresh animation.
        LogAndToast.i(TAG,"3333333333");
        LoadingUtils.dismiss();
        if(isFirstLoad){
            errorOrEmptyHelper.showError();
            isFirstLoad = false;
        }
        if(pageIndex > 1){
            pageIndex--;
        }
        mPullRefreshRecycleView.onRefreshComplete();
    }

    @Override
    public void httpSuccess(HttpResult result) {
        LoadingUtils.dismiss();
        LogAndToast.i(TAG,"222222222");
        if(isFirstLoad){
            isFirstLoad = false;
        }
        int code = result.getCode();
        // Code 1 carries orders: page 1 replaces the list and hides the empty view, while later
        // pages append to it. Code 2 means no orders: on page 1 it clears the list, and on later
        // pages it rolls back the index and shows a no-more-data toast.
        if(code == 1){

            if(pageIndex == 1){
                orderInfos = GsonUitls.getOrderList(result.getResult());
                if(errorOrEmptyHelper.isShowEmpty()){
                    errorOrEmptyHelper.hideEmpty();
                }
            }else{
                orderInfos.addAll(GsonUitls.getOrderList(result.getResult()));
            }
            if(orderAdapter != null){
                orderAdapter.notifyDataSetChanged();
            }
            mPullRefreshRecycleView.onRefreshComplete();
        }else if(code == 2){
            if(pageIndex == 1){
                orderInfos.clear();
                orderAdapter.notifyDataSetChanged();
                errorOrEmptyHelper.showEmpty();
            }else{
                pageIndex--;
                LogAndToast.t(getActivity() , context.getResources().getString(R.string.no_more_data));
            }
            mPullRefreshRecycleView.onRefreshComplete();
        }else{
            // Any other code takes the same path as a network failure.
            httpError(null);
        }
    }

    @Override
    public void httpStart() {
        // Later refreshes rely on the pull-to-refresh animation instead of the dialog.
        if(isFirstLoad){
            LoadingUtils.show(context);
            LogAndToast.i(TAG,"1111111111");
        }
    }

}
