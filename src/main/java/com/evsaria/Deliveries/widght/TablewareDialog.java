/*
 * Dialog for adding tableware to an order or returning it, chosen by the isAdd flag given at
 * construction. Each row shows a dish count with plus and minus buttons that edit the Dish objects
 * in tablewares in place; confirm gathers every dish whose count is above zero, sends them with
 * mode 1 for add or 2 for return, and keeps that list in changedTableware. On success code 1 the
 * same list goes to the TablewareChangedListener with the add flag, a toast confirms and the
 * dialog closes; code 0 shows the server message.
 */
package com.evsaria.Deliveries.widght;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.Dish;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class TablewareDialog extends AlertDialog implements AsyncHttp.HttpCallback {

	private List<Dish> tablewares;
	/** 添加OR删除餐具 */
	private boolean handleAdd = false;
	private String orderCode;
	/**改变的餐具*/
	private ArrayList<Dish> changedTableware;

	/** 事件回调 */
	private TablewareChangedListener updateListener;

	public TablewareDialog(Context context) {
		super(context);
	}

	public TablewareDialog(Context context, int theme) {
		super(context, theme);
	}

	public TablewareDialog(Context context, String orderCode, List<Dish> tablewares, boolean isAdd) {
		super(context);
		
		/** 当前是否是添加，是的话把这个值直接传过来就行，否则(是退餐时)，要重新new。不能改变原始值 */
		if (isAdd) {
			this.tablewares = tablewares;
		}else {
			this.tablewares = new ArrayList<Dish>();
			for (Dish tw : tablewares) {
				try {
					this.tablewares.add((Dish)tw.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
		this.orderCode = orderCode;
		this.handleAdd = isAdd;
	}

	protected TablewareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tablewares, null);
		setContentView(root);
		Button affirm = (Button) root.findViewById(R.id.affirm);
		affirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in the field so httpSuccess reports exactly the list that was sent, even
				// if counts change while the request is running.
				changedTableware = getSlectedTableware();
				if (handleAdd) {// 添加餐具
					RequestUtils.AddOrReduceTableware(getContext(), orderCode, changedTableware, 1, TablewareDialog.this);
					
				}else {// 退餐
					RequestUtils.AddOrReduceTableware(getContext(), orderCode, changedTableware, 2, TablewareDialog.this);
				}
			}
		});

		ListView listView = (ListView) root.findViewById(R.id.list_tablewares);
		listView.setAdapter(new AddTablewareAdapter());

	}

	/** 获取选择添加的餐具项 */
	private ArrayList<Dish> getSlectedTableware() {
		ArrayList<Dish> selectedTablewares = new ArrayList<Dish>();

		for (Dish tw : tablewares) {
			// Counts of zero or below are skipped, so in add mode any positive count the caller
			// passed in is sent too, not only counts raised in the dialog.
			if (tw.getNums() > 0) {// 添加了餐具，才加到这里面
				selectedTablewares.add(tw);
			}
		}

		return selectedTablewares;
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

		// Only codes 1 and 0 are handled; anything else just hides the loading indicator and
		// leaves the dialog open.
		int code = httpResult.getCode();
		if (code == 1) {
			if (updateListener != null) {
				if (handleAdd) {
					// 餐具变化事件
					updateListener.tablewareChanged(changedTableware, true);
				}else {//退餐
					// 餐具变化事件
					updateListener.tablewareChanged(changedTableware, false);
				}
			}

			LogAndToast.t(getContext(), handleAdd? "添加成功" : "退菜成功");
			dismiss();
		}else if (code == 0) {
			LogAndToast.t(getContext(), httpResult.getMsg());
		}
	}

	@Override
	public void httpSuccess(byte[] bytes) {

	}

	public class AddTablewareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-checked because the constructors without a list leave tablewares null.
			return tablewares == null ? 0 : tablewares.size();
		}

		@Override
		public Dish getItem(int position) {
			return tablewares.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled through the ViewHolder stored as tag, so each bind resets the
			// text and click listeners for the dish at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_tableware, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Dish tableware = tablewares.get(position);
			viewHolder.tablewareName.setText(tableware.getDishName());
			
			/** 设置数量
			 * 传过来的数量有可能是负数，负数全部按0显示
			 */
			float num = tableware.getNums();
			if (num < 0) {
				num  = 0;
			}
			// Whole counts print without a decimal part, e.g. 3.0 shows as 3, while 2.5 shows as
			// 2.5.
			if((int)num == num){
            	viewHolder.nums.setText(String.valueOf((int)num));
            	 
            }else{
            	viewHolder.nums.setText(String.valueOf(num));
            }
			
			
			/** 增加 */
			viewHolder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float num = tableware.getNums();
					tableware.setNums(num+1);
					notifyDataSetChanged();
				}
			});
			/** 减少 */
			viewHolder.reduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float num = tableware.getNums();
					// Only a positive count is lowered, by a full 1, so 0 stays 0 while 0.5
					// becomes -0.5, which the display then shows as 0.
					if (num > 0) {//最小数字0
						tableware.setNums(num-1);
					}
					// notifyDataSetChanged rebinds the visible rows so the new count is shown.
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		private class ViewHolder {
			TextView tablewareName;
			TextView nums;
			ImageView add;
			ImageView reduce;

			public ViewHolder(View itemView) {
				tablewareName = (TextView) itemView.findViewById(R.id.tableware_name);
				nums = (TextView) itemView.findViewById(R.id.tableware_nums);
				add = (ImageView) itemView.findViewById(R.id.add);
				reduce = (ImageView) itemView.findViewById(R.id.reduce);
			}

		}

	}

	public TablewareChangedListener getUpdateListener() {
		return updateListener;
	}

	/** 设置餐具变化事件 */
	public void setTablewareChangedListener(TablewareChangedListener changeListener) {
		this.updateListener = changeListener;
	}

	public interface TablewareChangedListener{
		/**
		 *  餐具发生了变化,实现这个方法，更新自己
		 *  如果isAdd 为true 表示添加餐具，否则退餐
		 */
		void tablewareChanged(List<Dish> changedTablewares,boolean isAdd);
	}



}
