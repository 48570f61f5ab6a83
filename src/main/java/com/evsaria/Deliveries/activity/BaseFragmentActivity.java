/*
 * Fragment-capable counterpart of the plain base screen, with the same title bar, request and
 * statistics handling. onCreate builds an AsyncHttp for this context, and postData sends multipart
 * bodies with this activity as the callback, so httpStart shows a loading indicator and the error
 * and success hooks hide it. getTitleBar caches the bar and its children and routes their clicks
 * through onClick to the onHomeClick and onRightClick hooks. The title setters act only after
 * getTitleBar has found those views, and onResume and onPause report the session to the statistics
 * service.
 */
package com.evsaria.Deliveries.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.http.AsyncHttp;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, AsyncHttp.HttpCallback {
	public Context context;
	/**
	 * Created in onCreate; postData ignores calls made before then.
	 */
	private AsyncHttp asyncHttp;

	// titleBar及其子控件
	private View titleBar;
	private ImageView titleLeft;
	private TextView title;
	private TextView titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		asyncHttp = new AsyncHttp(context);
		// 初始化统计组件
		StatConfig.setAutoExceptionCaught(false);
	}

	/**
	 * 获取titleBar控件
	 * 
	 * @return (View)TitleBar
	 */
	protected View getTitleBar() {
		// Looks up the views only on the first call. Without a title_bar in the layout the
		// children stay null and every guarded setter is a no-op.
		if (titleBar == null) {
			titleBar = findViewById(R.id.title_bar);
			if (titleBar != null) {
				title = (TextView) findViewById(R.id.title_text);
				titleLeft = (ImageView) findViewById(R.id.title_left);
				titleRight = (TextView) findViewById(R.id.title_right);

				titleLeft.setOnClickListener(this);
				titleRight.setOnClickListener(this);
			}
		}
		return titleBar;
	}

	/**
	 * 设置titleBar背景
	 * 
	 * @param (int) color - 颜色资源
	 * @return
	 */
	protected void setTitleBarBackgroundColor(int color) {
		if (titleBar != null)
			titleBar.setBackgroundColor(color);
	}

	/**
	 * 设置titleBar背景
	 * 
	 * @param (Drawable)
	 *            drawable - Drawable资源
	 * @return
	 */
	@TargetApi(16)
	protected void setTitleBarBackgroundDrawable(Drawable drawable) {
		// View.setBackground needs API 16, which the annotation declares.
		if (titleBar != null)
			titleBar.setBackground(drawable);
	}

	/**
	 * 设置titleBar背景
	 * 
	 * @param (int)rid - 资源id
	 * @return
	 */
	protected void setTitleBarBackgroundDrawable(int rid) {
		if (titleBar != null)
			titleBar.setBackgroundResource(rid);
	}

	/**
	 * 设置titleBar左侧图标
	 * 
	 * @param (Drawable)drawable - Drawable资源
	 * @return (void)
	 */
	protected void setHomeDrawable(Drawable drawable) {
		if (titleLeft != null)
			titleLeft.setImageDrawable(drawable);
	}

	/**
	 * 设置titleBar右侧文本
	 * 
	 * @param (String)title - 文本字符串
	 * @return (void)
	 */
	protected void setTitleRight(String title) {
		// No null guard here, so call getTitleBar first. Null or empty text clears the label and
		// disables its clicks.
		if (title != null && !title.equals("")) {
			titleRight.setClickable(true);
			titleRight.setText(title);
		} else {
			titleRight.setClickable(false);
			titleRight.setText("");
		}
	}

	/**
	 * 设置titleBar右侧文本颜色
	 * 
	 * @param (int)color - 文本颜色
	 * @return (void)
	 */
	protected void setTitleRightColor(int color) {
		if (titleRight != null)
			titleRight.setTextColor(color);
	}

	/**
	 * 设置titleBar标题
	 * 
	 * @param (String)titleStr - 标题字符串
	 * @return (void)
	 */
	protected void setTitle(String titleStr) {
		// Checks titleRight, which getTitleBar sets in the same step as title.
		if (titleRight != null)
			title.setText(titleStr);
	}
	
	@Override
	public void setTitleColor(int color) {
		if (titleRight != null)
			title.setTextColor(color);
	}

	/**
	 * Home按钮点击事件
	 * 
	 * @param (void)
	 * @return (void)
	 */
	protected void onHomeClick() {
	}

	/**
	 * Right文本点击事件
	 * 
	 * @param (void)
	 * @return (void)
	 */
	protected void onRightClick() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by StatService.onPause below, bracketing the period the screen is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	public void postData(String url, MultipartFormDataBody entity) {
		if (asyncHttp != null) {
			asyncHttp.postString(url, entity, BaseFragmentActivity.this);
		}
	}

	@Override
	public void onClick(View view) {
		// Subclasses that register extra views should call super so title-bar clicks still reach
		// the hooks.
		switch (view.getId()) {
		case R.id.title_left:
			onHomeClick();
			break;
		case R.id.title_right:
			onRightClick();
			break;
		}
	}

	@Override
	public void httpStart() {
		LoadingUtils.show(context);
	}

	@Override
	public void httpError(Exception ex) {
		LoadingUtils.dismiss();
	}

	@Override
	public void httpSuccess(HttpResult result) {
		LoadingUtils.dismiss();
	}

	@Override
	public void httpSuccess(byte[] result) {
		LoadingUtils.dismiss();
	}
}
