/*
 * Login screen that checks the shop, user and password fields, sends a login request and, on
 * success, stores the session settings and starts the background delivery service. Saved
 * credentials fill the fields on start. A remembered password is stored as an MD5 hash, and
 * isLoginByRemmer records whether the field still holds that stored hash so it is not hashed
 * twice. Text watchers clear the dependent fields so an edit never pairs a new shop or user with
 * an old password, and the result arrives through the base class's httpSuccess hook.
 */
package com.evsaria.Deliveries.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.ShopSet;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.managerData.http.MD5;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.StringUtils;
import com.evsaria.Deliveries.widght.CheckedLinearLayout;

public class LoginActivity extends BaseActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	public static final int RESULT_CODE = 101;

	private static final int ERROR = 0;
	private EditText etShopId, etUserId, etPwd;
	/**
	 * True only while the password field holds the stored hash; any edit to that field resets it.
	 */
	private boolean isLoginByRemmer;
	private CheckedLinearLayout remember;
	private Button btnLogin;

	/**
	 * Message ERROR shows the login failure toast; what 1 is accepted but ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				LogAndToast.t(context, getResources().getString(R.string.hint_login_error));
				break;
			case 1:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		etShopId = (EditText) findViewById(R.id.login_shop_id);
		etUserId = (EditText) findViewById(R.id.login_user_id);
		etPwd = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.login_btn);
		remember = (CheckedLinearLayout) findViewById(R.id.remember);

		// Changing the shop clears user and password, and clearing the password also resets
		// isLoginByRemmer through its watcher.
		etShopId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etUserId.setText("");
				etPwd.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etUserId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etPwd.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isLoginByRemmer = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnLogin.setOnClickListener(this);
		remember.setOnClickListener(this);

		// Runs after the watchers are attached, so filling the fields fires them.
		getLoginNameAndPassword();
	}

	public boolean checkCanLogin() {
		String shopId = etShopId.getText().toString();
		if (StringUtils.isEmpty(shopId)) {
			LogAndToast.t(context, getResources().getString(R.string.hint_noshopid));
			return false;
		}
		String userId = etUserId.getText().toString();
		if (StringUtils.isEmpty(userId)) {
			LogAndToast.t(context, getResources().getString(R.string.hint_nouser));
			return false;
		}
		String userPsd = etPwd.getText().toString();
		if (StringUtils.isEmpty(userPsd)) {
			LogAndToast.t(context, getResources().getString(R.string.hint_nopwd));
			return false;
		}

		// Example: a remembered login sends the stored hash unchanged, but typing one character
		// into the password clears the flag, so the typed text is hashed here.
		String md5pwd = isLoginByRemmer ? userPsd : MD5.getMD5(userPsd);

		RequestUtils.login(context, shopId, userId, md5pwd, this);

		// True means the request was sent, not that login succeeded; the outcome comes back in
		// httpSuccess.
		return true;
	}

	private void getLoginNameAndPassword() {
		String shopID = PrefUtils.getMerchantId(context);
		etShopId.setText(shopID);

		String userID = PrefUtils.getLoginName(context);
		etUserId.setText(userID);

		String password = PrefUtils.getLoginPassword(context);
		etPwd.setText(password);
		// Must follow the setText calls, which trigger the watchers that clear later fields and
		// reset the flag, so the flag is set only after all three fields are filled.
		if (!TextUtils.isEmpty(shopID) && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(password)) {
			isLoginByRemmer = true;
			remember.setChecked(true);
		}
	}

	@Override
	public void httpSuccess(HttpResult result) {
		super.httpSuccess(result);
		// 登录结果中含有token，只记录返回码
		LogAndToast.i(TAG, "code = " + result.getCode());
		// A code of 0 means failure; a nonzero code with an empty result does nothing beyond the
		// base class dismissing the loader.
		if (result.getCode() == 0) {
			handler.sendEmptyMessage(ERROR);
		} else {
			if (!StringUtils.isEmpty(result.getResult())) {
				ShopSet shopSet = GsonUitls.parserShopSet(result.getResult());

				PrefUtils.putMerchantId(context, etShopId.getText().toString());
				PrefUtils.putLoginName(context, etUserId.getText().toString());
				// When unchecked, an empty password is stored so it is not refilled next time; a
				// remembered field already holds the hash, while a typed password is hashed before
				// saving.
				if (!remember.isChecked()) {
					PrefUtils.putLoginPassword(context, "");
				} else if (isLoginByRemmer) {
					PrefUtils.putLoginPassword(context, etPwd.getText().toString());
				} else {
					PrefUtils.putLoginPassword(context, MD5.getMD5(etPwd.getText().toString()));
				}
				PrefUtils.putUserToken(context, shopSet.getToken());
				PrefUtils.putSyncFrequency(context, shopSet.getGpsfrequency());
				PrefUtils.putCrossShop(context, shopSet.getCrossShop());// 是否支持跨店
				PrefUtils.putIsNeedNoticeWXWhenPay(context, shopSet.getWeixinPayNeedJoinTF());
				PrefUtils.putIsSupportPayOnline(context, shopSet.getOnlinePayTF());
				// Reports success to the caller before the service starts and this screen closes.
				setResult(RESULT_CODE);
				// 启动后台服务
				Intent intent = new Intent(LoginActivity.this, DeliveryService.class);
				startService(intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Keeps the base class's title-bar routing before handling this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.remember:
			remember.setChecked(!remember.isChecked());
			break;
		case R.id.login_btn:
			checkCanLogin();// 检验当前登录参数的合法性
			break;
		}
	}

}
