/*
 * Dialog that shows a HandOrderInfo summary, namely shop name, the cash, card, WeChat and Alipay
 * amounts and their sum, and on commit sends an order-state change for that shop. The server reply
 * comes back through its own HttpCallback methods: success code 1 closes the dialog and notifies
 * the AffirmHandOrderLister, code 0 shows a retry message. ChoiceShopDialog creates it with a
 * filled HandOrderInfo and passes its listener along.
 */
package com.evsaria.Deliveries.widght;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.HandOrderInfo;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.RequestUtils;

import org.json.JSONArray;

public class OverDetailsDialog extends AlertDialog implements AsyncHttp.HttpCallback{
	
	private HandOrderInfo handOrderInfo;
	private AffirmHandOrderLister affirmHandOrderLister;

	protected OverDetailsDialog(Context context) {
		super(context);
		
	}

	protected OverDetailsDialog(Context context, int theme) {
		super(context, theme);
	}

	protected OverDetailsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The constructor that supplies the data; with the other constructors handOrderInfo stays null
	 * and the amount fields are left as the layout defines them.
	 */
	public OverDetailsDialog(Context context, HandOrderInfo handOrderInfo, AffirmHandOrderLister affirmHandOrderLister) {
		super(context);
		this.handOrderInfo = handOrderInfo;
		this.affirmHandOrderLister = affirmHandOrderLister;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_over_order_details, null);
		setContentView(root);
		// Lookups go through the dialog rather than root and only find the views because
		// setContentView has already installed the layout.
		TextView handShop = (TextView)findViewById(R.id.over_shops);
		TextView handCash = (TextView)findViewById(R.id.over_cash);
		TextView handPos = (TextView)findViewById(R.id.over_pos);
		TextView handWX = (TextView)findViewById(R.id.over_wx);
		TextView handAlipay = (TextView)findViewById(R.id.over_alipay);
		TextView handTotal = (TextView)findViewById(R.id.over_total);
		Button commit = (Button)findViewById(R.id.commit);
		
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends state code 8 with an empty JSON array and an empty string, keyed by the
				// restaurant id that ChoiceShopDialog copied into handOrderInfo.
				RequestUtils.changeOrderState(getContext(), new JSONArray(), 8, "", handOrderInfo.getRestaurantId(), OverDetailsDialog.this);
				LogAndToast.i("idididiiddiididididididid", handOrderInfo.getRestaurantId()+"");
			}
		});
		
		if (handOrderInfo!= null) {
			String formatMoney = getContext().getResources().getString(R.string.format_money);
			handShop.setText(handOrderInfo.getShopName());
			handCash.setText(String.format(formatMoney, handOrderInfo.getClearCash()));
			handPos.setText(String.format(formatMoney, handOrderInfo.getClearCardMoney()));
			handWX.setText(String.format(formatMoney, handOrderInfo.getWeixinPayMoney()));
			handAlipay.setText(String.format(formatMoney, handOrderInfo.getAliPayMoney()));
			
			// The total is summed here from the four amounts; for example cash 10, card 5, WeChat
			// 2.5 and Alipay 0 give 17.5, formatted with the same format_money pattern as each
			// part.
			float total = handOrderInfo.getClearCash() + handOrderInfo.getClearCardMoney() + handOrderInfo.getWeixinPayMoney()
					+ handOrderInfo.getAliPayMoney();
			handTotal.setText(String.format(formatMoney, total));
		}
		
	}

	/**
	 * @return affirmHandOrderLister
	 */
	public AffirmHandOrderLister getAffirmHandOrderLister() {
		return affirmHandOrderLister;
	}

	/**
	 *@param affirmHandOrderLister 要设置的 affirmHandOrderLister
	 */
	public void setAffirmHandOrderLister(AffirmHandOrderLister affirmHandOrderLister) {
		this.affirmHandOrderLister = affirmHandOrderLister;
	}

	@Override
	public void httpStart() {
		LoadingUtils.show(getContext());
	}

	@Override
	public void httpError(Exception e) {
		LoadingUtils.dismiss();
	}

	@Override
	public void httpSuccess(HttpResult httpResult) {
		LoadingUtils.dismiss();
		// Code 1 dismisses before calling affirm, so the listener runs with this dialog already
		// closed; code 0 keeps it open for another try, and other codes do nothing beyond hiding
		// the loading indicator.
		if (httpResult.getCode() == 1) {
			dismiss();
			if (affirmHandOrderLister != null) {
				affirmHandOrderLister.affirm();
			}
		}else if (httpResult.getCode() == 0) {
			LogAndToast.t(getContext(), "操作失败，请重新操作");
		}
		
	}

	@Override
	public void httpSuccess(byte[] bytes) {
	}
	
	/**
	 * Callback fired once the server accepts the commit with code 1.
	 */
	public interface AffirmHandOrderLister{
		void affirm();
	}

}
