/*
 * Dialog that lists shops, lets the user pick one and sends an order-state change for that shop;
 * when the server accepts it, the reply becomes a HandOrderInfo shown in an OverDetailsDialog.
 * Tapping a row stores the shop in selectedShop, which both the confirm button and the success
 * callback read. The dialog is its own HTTP callback, showing the shared loading indicator on
 * start and hiding it on each outcome. The listener passed in is not called here but handed on to
 * the details dialog.
 */
package com.evsaria.Deliveries.widght;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.HandOrderInfo;
import com.evsaria.Deliveries.managerData.entity.Shop;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.RequestUtils;

import java.util.List;

public class ChoiceShopDialog extends AlertDialog implements AsyncHttp.HttpCallback {

	private List<Shop> shops;
	/**
	 * Null until a list row is tapped; the confirm handler refuses to send while it is null, which
	 * is what lets httpSuccess read it without a check.
	 */
	private Shop selectedShop;
	
	private OverDetailsDialog.AffirmHandOrderLister affirmHandOrderLister;

	public ChoiceShopDialog(Context context) {
		super(context);

	}

	public ChoiceShopDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ChoiceShopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The only constructor that sets shops, and the adapter and the item click handler both index
	 * into that list, so this is the one to use before the dialog is shown.
	 */
	public ChoiceShopDialog(Context context, List<Shop> shops, OverDetailsDialog.AffirmHandOrderLister affirmHandOrderLister) {
		super(context);
		this.shops = shops;
		this.affirmHandOrderLister = affirmHandOrderLister;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_shop, null);
		
		setContentView(root);
		
		/** 确认帮忙交单 */
		Button affirm = (Button)root.findViewById(R.id.affirm);
		affirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedShop == null){
					LogAndToast.t(getContext(), "请选择交单店铺");
					return;
				}
		
				// Sends state code 7 with a null order array and an empty string, tagged with the
				// chosen shop's restaurant id; the reply arrives in the http callbacks below.
				RequestUtils.changeOrderState(getContext(), null, 7, "", selectedShop.getRestaurantId(), ChoiceShopDialog.this);
			}
		});
		
		/** 代表的店铺 */
		ListView listView  = (ListView)root.findViewById(R.id.list_shop);
		listView.setAdapter(new Myadapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChoiceShopDialog.this.selectedShop = shops.get(position);
			}
		});
	}
	
	@Override
	public void httpStart() {
		LoadingUtils.show(getContext());
	}

	@Override
	public void httpError(Exception e) {
		LoadingUtils.dismiss();
		LogAndToast.t(getContext(), "网络错误");
	}

	@Override
	public void httpSuccess(HttpResult httpResult) {
		LoadingUtils.dismiss();
		// Only code 1 continues; any other code leaves the dialog open with the loading indicator
		// already hidden.
		if (httpResult.getCode() == 1) {
			HandOrderInfo handOrderInfo= GsonUitls.getHandOrderInfo(httpResult.getResult());
			// Shop id and name are filled from the selected shop, since OverDetailsDialog shows
			// the name and sends the id with its own request.
			handOrderInfo.setRestaurantId(selectedShop.getRestaurantId());
			handOrderInfo.setShopName(selectedShop.getRestaurantName());
			dismiss();
			OverDetailsDialog detailsDialog = new OverDetailsDialog(getContext(), handOrderInfo, affirmHandOrderLister);
			detailsDialog.show();
		}
	}

	@Override
	public void httpSuccess(byte[] bytes) {
		LoadingUtils.dismiss();
	}

	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_shop, null);
			TextView shopName = (TextView)root.findViewById(R.id.shop_name);
			shopName.setText(shops.get(position).getRestaurantName());
			return root;
		}
		
	}

}
