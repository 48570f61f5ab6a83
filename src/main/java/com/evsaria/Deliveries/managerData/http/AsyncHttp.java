/*
 * Sends signed multipart POST requests through the AndroidAsync client and hands results back to a
 * caller's HttpCallback. Each request passes through addHeader, which derives a timestamp, a
 * command name from the URL, an MD5 signature, and the stored token and device code. The client
 * runs the request, and its completion callback posts a Message to this instance's Handler, which
 * calls the callback on the thread that built the object. The callback is held in one shared
 * field, so the Handler reports to whichever callback was stored most recently. postString parses
 * the reply into an HttpResult and opens LoginActivity when the server reports an expired token.
 */
package com.evsaria.Deliveries.managerData.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.utils.GlobalData;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.NetUtils;
import com.evsaria.Deliveries.utils.PrefUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * 使用：new AsyncHttp(context).postString(url, body, new HttpCallback(){
 * 						public void httpSuccess(HttpResult result){;}
 * 						public void httpSuccess(byte[] data){;}
 * 						public void httpError(Exception e);
 * 						public void httpStart();
 * }) 
 */
public class AsyncHttp {

	private static final int MSG_ERROR = 0x00;
	private static final int MSG_SUCCESS = 0x01;
	/**
	 * Result code that postString treats as an expired token.
	 */
	private static final int TOKEN_DUE = -11;
	
	private static final String TAG = AsyncHttp.class.getSimpleName();
	private Context context;
	private HttpCallback callback;
	private int errCount;
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread constructing
	 * AsyncHttp, which must have one; client callbacks arrive on another thread and reach callers
	 * only through this Handler.
	 */
	private Handler handler = new Handler(){
	
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				if(callback != null){
					callback.httpError((Exception)msg.obj);
				}
				break;
			case MSG_SUCCESS:
				if(callback != null){
					// An arg1 of 1 marks an HttpResult payload; any other value selects the byte[]
					// overload.
					if(msg.arg1 == 1){
						HttpResult httpResult = (HttpResult) msg.obj;
						callback.httpSuccess(httpResult);
						LogAndToast.i("httpresult", httpResult.toString());
					}else{
						callback.httpSuccess((byte[]) msg.obj);
					}
				}
				break;
			}
		}
	};
	
	public AsyncHttp(Context context) {
		this.context = context;
	}

	/**
	 * 此方法已经为请求添加请求头<br>
	 * 能新建AsyncHttpPost是必要工序。
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	private AsyncHttpPost addHeader(Context context, String url) {

		// One clock reading feeds both the ReqTime header and the signed time string, so the two
		// describe the same moment.
		long time = System.currentTimeMillis();

		String timString = timeFormat(time);

		String cmd = getcmd(url);

		String sig = getSig(cmd, timString);

		String token = PrefUtils.getToken(context);

		String deviceCode = getDeviceCode(context);

		AsyncHttpPost post = new AsyncHttpPost(url);
		
		post.addHeader("ReqTime", String.valueOf(time));
		post.addHeader("Pubkey", "user_app");
		post.addHeader("deviceCode", deviceCode);
		post.addHeader("Sig", sig);
		post.addHeader("mid", "");
		post.addHeader("token", token);

		if (GlobalData.DEBUG) {
			LogAndToast.i(TAG, "header:\n" + timString + "  deviceCode="
					+ deviceCode + " sig=" + sig + "\n"
					+ url);
		}
		return post;
	}
	
	/**
	 * 此方法回调的是解析后的HttpResult
	 * @param url 请求的地址
	 * @param body 请求的参数 需要提前把参数添加到参数中
	 * @param callback  此为一个自定义回调的接口
	 */
	public void postString(final String url, 
				MultipartFormDataBody body, final HttpCallback callback) {
		
		if (!NetUtils.isConnect(context)) {
			// Without a connection no request is sent and httpStart is skipped; the error still
			// goes through the Handler, so httpError runs later on the Handler's thread, not
			// inside this call.
			Toast.makeText(context, context.getResources().getString(R.string.preload), Toast.LENGTH_SHORT).show();
			this.callback = callback;
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, new IOException(context.getResources().getString(R.string.preload))));
			return;
		}
		
		// 设置回调
		if (callback != null) {
			this.callback = callback;
			callback.httpStart();
		}

		/*
		 * 设置请求头部信息，设置请求参数
		 */
		AsyncHttpPost post = addHeader(context, url);
		post.setBody(body);
		/*
		 * 执行操作
		 */
		AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
			
			@Override
			public void onCompleted(Exception e, AsyncHttpResponse asyncHttpResponse,
					String s) {
				
				if(e != null){
					e.printStackTrace();
					Message message = handler.obtainMessage();
					message.obj = e;
					message.what = MSG_ERROR;
					handler.sendMessage(message);
				}else{
					
					if(callback != null){
						HttpResult httpResult = GsonUitls.parserHttpRepone(s);
						if(httpResult != null){
							//token过期
							if(httpResult.getCode()==TOKEN_DUE){
								// NEW_TASK is set because context may be a non-Activity Context,
								// and Android requires that flag to start an activity from one;
								// the result is still delivered to the callback afterwards.
								Intent intent = new Intent(context,LoginActivity.class);  
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK ); 
								context.startActivity(intent);
							}
						}
						Message message = handler.obtainMessage();
						message.arg1 = 1;
						message.what = MSG_SUCCESS;
						message.obj = httpResult;
						handler.sendMessage(message);
					}
					
				}
				
			}
		});
			
	}

	/**
	 * 此方法只回调byte[] 是原生的
	 * @param url
	 * @param body
	 * @param callback
	 */
	public void post(final String url, MultipartFormDataBody body, final HttpCallback callback){
		// 重置错误次数
		errCount = 0;
		this.callback = callback;
		
		// 设置请求头与post
		AsyncHttpPost post = addHeader(context, url);
		post.setBody(body);

		AsyncHttpClient.getDefaultInstance().executeByteBufferList(
				post, new AsyncHttpClient.DownloadCallback() {

					@Override
					public void onCompleted(Exception e,
							AsyncHttpResponse asyncHttpResponse,
							ByteBufferList byteBufferList) {
						if (e != null) {
							e.printStackTrace();
							// Transport failures take the same Handler error path as in
							// postString.
							handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
						} else {
							try {
								byte[] t = byteBufferList.getAllByteArray();
								new String(t, "utf-8");
								Activity activity = (Activity) context;
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
									}
								});
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
					}
				});

	}

	private String getDeviceCode(Context context) {
		return EvsaRiaUUID.id(context);
	}
	
	public String getcmd(String url){
		String s="";
		try{
			 // Takes the text between the last slash and the last dot, so .../api/login.do gives
			 // login; if the last dot comes before the last slash, there is no dot, or url is
			 // null, the exception is swallowed and an empty string is returned.
			 s = url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
		}catch(Exception de){
			
		}
		return s;
	}
	
	/**
	 * 把时间格式化，用于生成签名
	 * @param time
	 * @return
	 */
	public String timeFormat(long time){
		// Fields run month, minute, four-digit year, second, day and 24-hour hour, giving fourteen
		// digits in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MMmmyyyyssddHH");
		return sdf.format(time);
	}
	
	/**
	 * 经过md5加密后生成的signer
	 * @param cmd
	 * @param strtime
	 * @return
	 */
	public String getSig(String cmd, String strtime) {
		// The signature is the MD5 of cmd, a fixed string and the formatted time, joined in that
		// order and trimmed.
		return MD5.getMD5(cmd + "YOUR_SIG_SALT" + strtime).trim();
	}


	public interface HttpCallback {
		void httpStart();
		void httpError(Exception e);
		void httpSuccess(HttpResult result);
		void httpSuccess(byte[] data);
	}

}
