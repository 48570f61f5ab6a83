/*
 * Shows one delivery order and drives it through its states. onRefresh requests the order details,
 * httpSuccess parses the reply, and updateViews fills the form: it splits the items into dishes
 * and tableware and inflates the consume, pay-mode and pay-details stubs according to the order
 * state. Every request passes this activity as its callback, so handleTag must be set before each
 * request to tell httpSuccess which reply it is reading, and a later request overwrites it. The
 * commit button and the confirm and tableware dialogs send state changes or cash payments. A
 * successful reply to these usually sets the result code to the order state and closes the screen.
 */
package com.evsaria.Deliveries.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.Dish;
import com.evsaria.Deliveries.managerData.entity.OrderDetails;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.ErrorOrEmptyHelper;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.QRCodeUtils;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.evsaria.Deliveries.widght.AdapterLinearLayout;
import com.evsaria.Deliveries.widght.ErrorOrEmptyView;
import com.evsaria.Deliveries.widght.TablewareDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives retry taps from the error view and edits made in the tableware dialog, and also handles
 * view clicks in onClick.
 */
public class OrderDetailsActivity extends BaseActivity implements
		ErrorOrEmptyView.RetryListener, TablewareDialog.TablewareChangedListener {

	/**
	 * The values of handleTag, one for each kind of request, tell httpSuccess which reply has
	 * arrived.
	 */
	private static final int HANDLE_GET_ORDER = 0;
	private static final int HANDLE_REFUSE = 1;
	private static final int HANDLE_COMMIT = 2;
	private static final int HANDLE_ADD_TABLEWARE = 3;
	private static final int HANDLE_GETWX_BAR = 4;

	private ErrorOrEmptyHelper errorOrEmptyHelper;

	// -------------------key---------------------//
	private String orderCode;
	/**
	 * Read from the launching intent and set to -1 when the extra is missing. It selects the
	 * button text, the state label, which stubs are shown and the commit action, and it is sent
	 * back as the result code.
	 */
	private int orderState;

	/**
	 * Set true by updateComsumeDetails when the paid amount covers the receivable, and by a
	 * successful cash or POS collection. dealCommit moves on to sign-in only once this is true.
	 */
	private boolean isPayOver;// 订单是否已支付完毕，默认false
	/**
	 * Receivable minus paid; for example, a receivable of 58.5 with 50 paid gives 8.5. It is set
	 * only when the order is underpaid, and it is used both in the confirm message and in the
	 * PayForCash request.
	 */
	private float needPayMoney;// 还需支付的现金，默认为0

	/**
	 * Changed only by the pay-group radio listener. In dealCommit, 1 and 2 open the collect dialog
	 * and 3 shows a QR code.
	 */
	private int payModeChoose = 1; // 1现金，2pos，3微信，4支付宝，默认为现金支付

	// --------------------view-------------------//
	private LinearLayout rootView;

	private TextView tvOrderCode;
	private TextView tvOrderState;
	private TextView consignee;
	private TextView phone;
	private TextView address;
	private TextView takeTime;
	private TextView deliveryTime;
	private AdapterLinearLayout dishs;
	private AdapterLinearLayout tablewares;
	private Button addTablwares;
	private Button commit;

	// --------------------view stub-------------------//
	private ViewStub comsumeDetails;
	/**
	 * Each stub is inflated at most once. After inflating, getParent() returns null, which the
	 * update methods check before inflating again.
	 */
	private ViewStub payMode;
	private ViewStub payDetails;

	// --------------------view from ViewStub-------------------//
	// ---------------comsumeDetails---------------------//
	private TextView tablewareMoney;
	/**
	 * Found inside the consume stub once it is inflated. After a successful collection, realPay is
	 * rewritten with the new total.
	 */
	private TextView receivableMoney;
	private TextView realPay;
	// ---------------pay mode---------------------//
	private RelativeLayout payModeParent;

	// ---------------------------------------------------------//
	private List<Dish> tablewareList;
	/**
	 * Split from the order's items by Dish state. Both stay null when the item list is empty, and
	 * the adapter and countDishPrice both treat null as empty.
	 */
	private List<Dish> dishList;

	// ---------------------------------------------------------//
	private OrderDetails orderDetails;

	// --------------------标识-------------------//
	private int handleTag = HANDLE_GET_ORDER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);

		Intent intent = getIntent();
		orderCode = intent.getStringExtra("order_code");
		// If the extra is missing, -1 matches none of the state branches below.
		orderState = intent.getIntExtra("order_state", -1);

		getTitleBar();
		setTitleBarBackgroundColor(getResources().getColor(R.color.primary));
		setHomeDrawable(getResources().getDrawable(R.drawable.ic_back));
		setTitle(getResources().getString(R.string.order_details));
		// Only state 116, which is labelled awaiting delivery, gets a refuse button on the right.
		// Every other state gets a refresh button instead; see onRightClick.
		if (orderState == 116) {
			setTitleRight(getResources().getString(R.string.refuse_order));
		} else {
			setTitleRight("刷新");
		}
		initView();
		// 初始化错误和空页面帮助类
		errorOrEmptyHelper = new ErrorOrEmptyHelper(this, findViewById(android.R.id.content));
		errorOrEmptyHelper.SetRetryListener(this);

		// Sends the first details request. The form stays hidden until that request succeeds.
		onRefresh();
	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root);
		tvOrderCode = (TextView) findViewById(R.id.order_code);

		tvOrderState = (TextView) findViewById(R.id.order_state);

		consignee = (TextView) findViewById(R.id.consignee);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		takeTime = (TextView) findViewById(R.id.take_time);
		deliveryTime = (TextView) findViewById(R.id.delivery_time);

		dishs = (AdapterLinearLayout) findViewById(R.id.dishs);
		tablewares = (AdapterLinearLayout) findViewById(R.id.tablewares);
		addTablwares = (Button) findViewById(R.id.add_tablewares);
		commit = (Button) findViewById(R.id.commit);

		comsumeDetails = (ViewStub) findViewById(R.id.pay_details);
		payMode = (ViewStub) findViewById(R.id.pay_mode_details);
		payDetails = (ViewStub) findViewById(R.id.delivery_details);

		// The form stays hidden until updateViews runs on a successful details reply.
		rootView.setVisibility(View.GONE);
		

		// States 118 and 119 hide add-tableware with INVISIBLE, which keeps its layout space.
		// State 119 also removes commit, and dealCommit has no branch for that state.
		switch (orderState) {
		case 116:
			commit.setText(getResources().getString(R.string.commit_ship));
			break;
		case 117:
			commit.setText(getResources().getString(R.string.commit_signin));
			break;
		case 118:
			commit.setText(getResources().getString(R.string.commit_re_Ttableware));
			addTablwares.setVisibility(View.INVISIBLE);
			break;
		case 119:
			commit.setVisibility(View.GONE);
			addTablwares.setVisibility(View.INVISIBLE);
			break;
		}

		// Both buttons send their clicks to onClick, which dispatches by view id.
		addTablwares.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	/**
	 * 按订单状态更新基础信息、菜品和餐具列表
	 * <p>
	 * 待签收，额外显示消费详情
	 * <p>
	 * 待收餐、待交单，额外显示消费详情和支付详情
	 */
	private void updateViews() {

		rootView.setVisibility(View.VISIBLE);

		tvOrderCode.setText(String.format(getResources().getString(
				R.string.order_code), orderCode));

		// When the details are null, only the order code is filled in.
		if (orderDetails != null) {
			consignee.setText(orderDetails.getName());
			phone.setText(orderDetails.getTel());
			phone.setOnClickListener(this);
			address.setText(orderDetails.getAddress());

			takeTime.setText(TimeUtils.getYMDHMString(orderDetails.getAddTime()));
			String startTime = TimeUtils.getYMDHMString(orderDetails.getOutDataTimeStart());
			// The end time is formatted as hours and minutes only, so the window reads as one date
			// with a start and an end time.
			String endTime = TimeUtils.getHHMMString(orderDetails.getOutDataTimeEnd());
			deliveryTime.setText(String.format(getResources().getString(
					R.string.order_fromat_time), startTime, endTime));
			// This must run before the adapters and the price sums, because they read dishList and
			// tablewareList.
			findTableWaresAndDishs(orderDetails.getDishList());// 过滤餐具和菜品

			dishs.setAdapter(new DishAdapter(dishList));
			tablewares.setAdapter(new DishAdapter(tablewareList));

			// 设置订单状态、价格展示状态
			switch (orderState) {
			case 0:
				tvOrderState.setText("待接单");
				break;
			case 116:
				tvOrderState.setText("待配送");
				break;
			// From state 117 onward, the amounts are shown. States 118 and 119 also show how
			// payment was settled.
			case 117:
				tvOrderState.setText("待签收");
				updateComsumeDetails();
				break;
			case 118:
				tvOrderState.setText("待收餐");
				updateComsumeDetails();
				updatePayDetails();
				break;
			case 119:
				tvOrderState.setText("待交单");
				updateComsumeDetails();
				updatePayDetails();
				break;
			case 120:
				tvOrderState.setText("已交单");
				break;
			}
		}
	}

	/**
	 * Fills the consume stub and decides whether the order is fully paid. tablewareChanged calls
	 * it again after tableware is added, so the stub may already be inflated.
	 */
	private void updateComsumeDetails() {
		if (comsumeDetails.getParent() != null) {
			comsumeDetails.inflate();
		}

		// These lookups work after inflate because the stub's views join the activity's view
		// hierarchy.
		TextView dishMoney = (TextView) findViewById(R.id.dish_money);
		TextView packMoney = (TextView) findViewById(R.id.pack_money);
		TextView privilegeMoney = (TextView) findViewById(R.id.privilege_money);
		tablewareMoney = (TextView) findViewById(R.id.tableware_money);
		receivableMoney = (TextView) findViewById(R.id.receivable_money);
		realPay = (TextView) findViewById(R.id.real_pay);

		String format = getResources().getString(R.string.format_money);

		// 如果实际支付金额不满足订单本身金额，要求弹出支付方式框供用户选择
		float dishPrice = countDishPrice(dishList);
		dishMoney.setText(String.format(format, dishPrice));
		packMoney.setText(String.format(format, orderDetails.getPackMoney()));
		privilegeMoney.setText(String.format(format,
				orderDetails.getPreferentialMoney()));

		float tablewarePrice = countDishPrice(tablewareList);
		tablewareMoney.setText(String.format(format, tablewarePrice));

		// Receivable is dishes plus tableware plus packing minus discount; for example, 40 + 6 + 2
		// - 5 = 43. If 43 or more was paid, the order counts as paid.
		float receivable = dishPrice + tablewarePrice
				+ orderDetails.getPackMoney()
				- orderDetails.getPreferentialMoney();
		receivableMoney.setText(String.format(format, receivable));
		realPay.setText(String.format(format, orderDetails.getPayMoney()));

		if (receivable <= orderDetails.getPayMoney()) {
			isPayOver = true;
		} else {
			needPayMoney = receivable - orderDetails.getPayMoney();
			// For an underpaid order, commit changes to collect and the pay-mode choice is shown.
			updatePayMode();
		}
	}

	private void updatePayMode() {
		// Reset here so that a repeat call after tableware is added still requires payment.
		isPayOver = false;
		commit.setText(getResources().getString(R.string.commit_collect));
		if (payMode.getParent() != null) {
			payMode.inflate();
		}
		payModeParent = (RelativeLayout) findViewById(R.id.pay_mode_parent);
		RadioGroup payGroup = (RadioGroup) findViewById(R.id.pay_group);
		// When online pay is off, the group's children at index 2 and 3 are hidden, leaving the
		// first two options.
		if(!PrefUtils.isSupportPayOnline(context)){
			payGroup.getChildAt(2).setVisibility(View.GONE);
			payGroup.getChildAt(3).setVisibility(View.GONE);
		}
		((RadioButton) payGroup.getChildAt(0)).setChecked(true);
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pay_cash:
					payModeChoose = 1;
					break;
				case R.id.pay_pos:
					payModeChoose = 2;
					break;
				case R.id.pay_wx:
					payModeChoose = 3;
					break;
				case R.id.pay_alipay:
					payModeChoose = 4;
					break;
				}
			}
		});
	}

	/**
	 * Shows the settled amounts by payment channel, read straight from orderDetails. Only states
	 * 118 and 119 call this.
	 */
	private void updatePayDetails() {
		if (payDetails.getParent() != null) {
			payDetails.inflate();
		}

		TextView cash = (TextView) findViewById(R.id.pay_details_cash);
		TextView card = (TextView) findViewById(R.id.pay_details_card);
		TextView shop = (TextView) findViewById(R.id.pay_details_shop);
		TextView memberBalance = (TextView) findViewById(R.id.pay_details_591);
		TextView coupon = (TextView) findViewById(R.id.pay_details_coupon);

		String format = getResources().getString(R.string.format_money);
		cash.setText(String.format(format, orderDetails.getClearCash()));
		card.setText(String.format(format, orderDetails.getClearCardMoney()));
		shop.setText(String.format(format, orderDetails.getClearBalance()));
		memberBalance.setText(String.format(format,
				orderDetails.getMemberBalance()));
		coupon.setText(String.format(format, orderDetails.getCouponMoney()));
	}

	/**
	 * Items with state 0 go to dishList, items with state 1 go to tablewareList, and any other
	 * state goes to neither. On null or empty input, both fields keep their previous values.
	 */
	private void findTableWaresAndDishs(List<Dish> allDishs) {
		if (allDishs == null || allDishs.size() == 0) {
			return;
		}
		List<Dish> tablewares = new ArrayList<Dish>();
		List<Dish> dishs = new ArrayList<Dish>();
		for (Dish dish : allDishs) {
			// 状态0为菜品，1为餐具
			if (dish.getState() == 0) {
				dishs.add(dish);
			} else if (dish.getState() == 1) {
				tablewares.add(dish);
			}
		}
		// The fields are replaced with fresh lists, so a refresh does not append to the old data.
		this.tablewareList = tablewares;
		this.dishList = dishs;
	}

	/**
	 * Sums price times count; for example, 2 × 12.5 + 1 × 3 = 28. A null list gives 0.
	 */
	private float countDishPrice(List<Dish> dishList) {
		float total = 0;
		if (dishList == null) {
			return total;
		}
		for (Dish dish : dishList) {
			total += dish.getPrice() * dish.getNums();
		}
		return total;
	}

	private void onRefresh() {
		// Set before the request so that the reply is read as order details.
		handleTag = HANDLE_GET_ORDER;
		RequestUtils.getOrderDetails(this, orderCode, this);
	}

	private void setResultToPrevActivity() {
		// The order state, rather than a standard result constant, is returned as the result code.
		setResult(orderState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.phone:
			// ACTION_DIAL only opens the dialer with the shown number filled in.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ phone.getText().toString()));
			startActivity(intent);
			break;
		case R.id.add_tablewares:
			// Fetches the tableware that can be added. The reply opens an add-mode
			// TablewareDialog.
			handleTag = HANDLE_ADD_TABLEWARE;
			RequestUtils.getTableware(context, orderCode, this);
			break;
		case R.id.commit:
			dealCommit();
			break;
		}
	}

	private void dealCommit() {
		// Set first, so the state changes and payments started here or from the dialogs it opens
		// are read as commit replies. The one exception is the server QR request, which sets its
		// own tag.
		handleTag = HANDLE_COMMIT;

		switch (orderState) {
		case 116:
			// Ship: requests target state 3. On success, the screen finishes.
			changeOrderState(3);
			break;
		case 117:
			float tablewareMoney = countDishPrice(tablewareList);
			// While unpaid, cash and POS both ask to collect needPayMoney, and option 3 shows a QR
			// code. Because isPayOver stays false, the sign-in step below is skipped.
			if (!isPayOver) {
				switch (payModeChoose) {
				case 0:
					LogAndToast.t(context,"请选择支付方式");
					break;
				case 1:
					showConfirmDialog(1, needPayMoney);
					break;
				case 2:
					showConfirmDialog(1, needPayMoney);
					break;
				case 3:
					showQRCode();
					break;
				}
			}
			// Once paid, an order with no tableware charge goes straight to target state 6.
			// Otherwise, the user is asked whether tableware is being collected.
			if (isPayOver && tablewareMoney <= 0) {
				changeOrderState(6);
			} else if (isPayOver && tablewareMoney > 0) {
				shouSignInDialog();
			}
			break;
		case 118:
			// Built over the current tableware with false, where the add flow passes true. Its
			// result comes back through tablewareChanged.
			TablewareDialog tablewareDialog = new TablewareDialog(context,
					orderCode, tablewareList, false);
			tablewareDialog.setTablewareChangedListener(this);
			tablewareDialog.show();
			break;
		}
	}

	private void showQRCode() {
		// Either asks the server for a QR string, whose reply is handled under HANDLE_GETWX_BAR,
		// or builds a QR code locally from the order code. A stored preference decides which.
		if(PrefUtils.isNeedNoticeWXWhenPay(context)){
			handleTag = HANDLE_GETWX_BAR;
			RequestUtils.getWXPayQRCode(context,orderCode,orderDetails.getRestaurantId(), this);
		}else{
			showQRCodeDialog(QRCodeUtils.generateNoNoticeWXPayCode(orderCode), "请使用微信扫码支付");
		}
		
	}

	private void showQRCodeDialog(Bitmap bitmap,String hint) {
		// Inflated with a null parent because the dialog provides its own container. The dialog
		// has no buttons.
		View showQRCode = LayoutInflater.from(context).inflate(
				R.layout.dialog_show_qrcode, null);
		ImageView qrimgeView = (ImageView) showQRCode
				.findViewById(R.id.iv_show_qrcode);
		qrimgeView.setImageBitmap(bitmap);
		TextView qrHint = (TextView) showQRCode.findViewById(R.id.tv_hint);
		qrHint.setText(hint);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(showQRCode);
		builder.show();
	}

	private void changeOrderState(int tartgetState) {

		// The order codes are sent as a one-element array together with the target state. The
		// empty string and 0L are passed as fixed extra arguments.
		JSONArray jsaShip = new JSONArray();
		jsaShip.put(orderCode);

		RequestUtils.changeOrderState(context, jsaShip, tartgetState, "", 0L,
				this);
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// In state 116 this refuses the order by requesting target state 2. Every other state
		// fetches the details again.
		if (orderState == 116) {
			handleTag = HANDLE_REFUSE;
			changeOrderState(2);
		} else {
			onRefresh();
		}
	}

	@Override
	protected void onHomeClick() {
		super.onHomeClick();
		// Closes without setting a result.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRetry() {
		onRefresh();
	}

	@Override
	public void httpError(Exception e) {
		super.httpError(e);
	}

	@Override
	public void httpSuccess(HttpResult httpResult) {
		super.httpSuccess(httpResult);
		int code = httpResult.getCode();
		// Only code 1 is acted on. Any other code leaves the screen unchanged here.
		switch (handleTag) {
		case HANDLE_GET_ORDER:
			if (code == 1) {
				orderDetails = GsonUitls.getOrderDetails(httpResult.getResult());
				updateViews();
			}
			break;
		case HANDLE_REFUSE:
			if (code == 1) {
				setResultToPrevActivity();
				finish();
			}
			break;
		case HANDLE_COMMIT:
			if (code == 1) {
				if (orderState == 117) {
					// 是否已支付完毕
					if (!isPayOver && (payModeChoose == 1 || payModeChoose == 2)) {
						isPayOver = true;
						payModeParent.setVisibility(View.GONE);
						commit.setText(getResources().getString(R.string.commit_signin));
						String format = getResources().getString(R.string.format_money);
						realPay.setText(String.format(format, orderDetails.getPayMoney() + needPayMoney));
					} else {
						// Any other commit reply in state 117, such as the sign-in state change,
						// closes the screen.
						setResultToPrevActivity();
						finish();
					}
				} else {
					setResultToPrevActivity();
					finish();
				}
			}
			break;
		case HANDLE_ADD_TABLEWARE:
			if (code == 1) {
				String data = httpResult.getResult();
				// Add mode opens with the server's list, not with the current tableware.
				List<Dish> tablewares = GsonUitls.getTablewares(data);
				TablewareDialog tablewareDialog = new TablewareDialog(context,
						orderCode, tablewares, true);
				tablewareDialog.setTablewareChangedListener(this);
				tablewareDialog.show();
			}
			break;
		case HANDLE_GETWX_BAR:
			if (code == 1) {
				LogAndToast.i("", "code ---  success" + httpResult.getAllMsg());
				try {
					// The QR string is read from the full message rather than from getResult. If
					// the JSON cannot be parsed, the error is only logged and no dialog is shown.
					JSONObject jso = new JSONObject(httpResult.getAllMsg());
					String qrcode = jso.getString("qrcode");
					showQRCodeDialog(QRCodeUtils.CreateQRCodeByString(qrcode), "请使用微信扫码支付");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void tablewareChanged(List<Dish> changeList, boolean isAdd) {
		// Adding appends the new items and recalculates the prices, which may bring back the
		// pay-mode choice. Removing shows the remaining tableware and asks to refund the value of
		// the removed items, for example 2 cups at 1.5 refunds 3, before moving to state 6.
		if (isAdd) {// 添加餐具
			tablewareList.addAll(changeList);
			tablewares.setAdapter(new DishAdapter(tablewareList));
			// 重新计算餐具费用
			updateComsumeDetails();
		} else {// 消耗餐具
			float returnMoney = countDishPrice(changeList);
			// Only the displayed list shrinks here; tablewareList itself keeps the old counts.
			tablewares.setAdapter(new DishAdapter(reduceTableware(tablewareList, changeList)));
			showConfirmDialog(2, returnMoney);
		}
	}

	/**
	 * Matches items by dish id and time millis and keeps each one with the old count minus the
	 * returned count, for example 5 - 2 = 3. Items returned in full, with a difference of 0 or
	 * less, are dropped, and old items that reduce does not name are not copied.
	 */
	private List<Dish> reduceTableware(List<Dish> old, List<Dish> reduce) {
		List<Dish> temp = new ArrayList<Dish>();
		for (Dish rdish : reduce) {
			for (Dish odish : old) {
				if (odish.getDishId() == rdish.getDishId()
						&& odish.getTimeMillis() == rdish.getTimeMillis()) {
					float distance = odish.getNums() - rdish.getNums();
					if (distance > 0) {
						try {
							// The count is set on a clone, so the Dish objects in old keep their
							// values.
							Dish newdish = (Dish) odish.clone();
							newdish.setNums(distance);
							temp.add(newdish);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Shows each Dish as one text row with its name, count and unit. A new row view is inflated
	 * for every position instead of reusing convertView.
	 */
	private class DishAdapter extends BaseAdapter {
		private List<Dish> dishs;

		public DishAdapter(List<Dish> dishList) {
			this.dishs = dishList;
		}

		@Override
		public int getCount() {
			return dishs == null ? 0 : dishs.size();
		}

		@Override
		public Object getItem(int position) {
			return dishs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView root = (TextView) LayoutInflater.from(context).inflate(
					R.layout.item_dish, null);
			Dish dish = dishs.get(position);
			float num = dish.getNums();

			// 需要处理兼容返回的数据
			if ((int) num == num) {
				root.setText(String.format(getResources().getString(
						R.string.dish_name_nums), dish.getDishName(),
						(int) num, dish.getUnitName()));
			} else {
				root.setText(String.format(getResources().getString(
						R.string.dish_name_nums), dish.getDishName(), num, dish
						.getUnitName()));
			}
			return root;
		}
	}

	// what：1为收取金额，2为退还现金
	private void showConfirmDialog(final int what, float money) {
		// Both callers of case 1 pass needPayMoney, so the shown amount matches what PayForCash
		// sends. Case 2 confirms the refund and then requests target state 6. Dismissing the
		// dialog sends nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = "";
		if (what == 1) {
			msg = "需要收取金额 " + money + "元";
		}else if(what == 2){
			msg = "需要退去现金 "+money+"元";
		}
		builder.setMessage(msg).setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (what == 1) {
							RequestUtils.PayForCash(context, orderCode,
									needPayMoney, 0, OrderDetailsActivity.this);
						}else if(what == 2){
							changeOrderState(6);
						}
					}
				}).show();
	}

	private void shouSignInDialog() {
		// The dialog cannot be cancelled, so the user must choose: yes requests target state 4,
		// and no requests 6.
		new AlertDialog.Builder(this).setMessage("是否需要收餐具?")
				.setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						changeOrderState(4);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						changeOrderState(6);
					}
				}).show();
	}
}
