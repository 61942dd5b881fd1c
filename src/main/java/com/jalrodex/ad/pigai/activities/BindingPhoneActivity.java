/*
 * Validates the phone and code inputs on each click, then runs the request on a new thread.
 * Results come back to the main thread as message codes sent to handler, which dismisses the
 * progress dialog and reacts. Code 5 starts a 60-second countdown through countDown, which reposts
 * itself each second. phone and tip are written by the click and worker paths and read by handler,
 * so they must be set before the message is sent.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证手机号: FORGETPWD 验证后去设置新密码(SetPwdActivity), BINDINGPHONE 把手机号绑定到当前用户
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BindingPhoneActivity";
	/**
	 * Binding endpoint used by bindPhone.
	 */
	private static final String BIND_PATH = ConstantValue.comPath + "/mobile_users/bind_phone";
	private EditText xm_pg_ll_et_phone, xm_pg_ll_et_auth_code;
	private TextView xm_pg_tv_get_auth_code, xm_pg_tv_djs;
	private View xm_pg_rl_djs;
	private boolean isForgetPwd;
	/**
	 * phone is captured on each click. tip holds the server's message from the last bind attempt
	 * and is shown for both bind outcomes.
	 */
	private String phone, tip;
	/**
	 * Seconds left on the resend countdown; it is decremented on every tick.
	 */
	private int time;
	private ProgressDialog pd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message follows a pd.show() in onClick, so the dialog is dismissed before
			// acting on the code.
			pd.dismiss();
			// The codes are: 0 and 1 for the verify result, 2 for network or parse errors, 3 and 4
			// for the bind outcome, 5 for code sent, and 6 for a registration state that doesn't
			// fit the mode. Any other value only dismisses the dialog.
			switch (msg.what) {
			case 0: // 验证码正确
				Intent intent = new Intent(BindingPhoneActivity.this, SetPwdActivity.class);
				intent.putExtra("myPhoneNumber", phone);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 3: // 绑定成功
				GloableParameters.userInfo.setBindStatus("1");
				GloableParameters.userInfo.setPhone(phone);
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
				// Also closes the personal information screen if its static instance is set.
				if (PersonalInformationActivity.instance != null) {
					PersonalInformationActivity.instance.finish();
				}
				finish();
				break;
			case 4: // 绑定失败
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
				// Starts at 60 and runs at once, so the first tick shows 60.
				time = 60;
				countDown.run();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), isForgetPwd ? "手机未注册，请先注册" : "手机已注册",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			// Post-decrement trace: at time 1 the tick shows 1 and reposts. At time 0 it shows 0,
			// hides the countdown, shows the get-code button again and stops reposting.
			boolean counting = time > 0;
			xm_pg_tv_djs.setText(time-- + "");
			xm_pg_rl_djs.setVisibility(counting ? View.VISIBLE : View.GONE);
			xm_pg_tv_get_auth_code.setVisibility(counting ? View.GONE : View.VISIBLE);
			if (counting) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		// Forget-password mode applies only when the extra equals FORGETPWD exactly; anything
		// else, including no extra, means binding.
		isForgetPwd = "FORGETPWD".equals(getIntent().getStringExtra("FORGETPWD"));
		pd = new ProgressDialog(this);
		xm_pg_ll_et_phone = (EditText) findViewById(R.id.xm_pg_ll_et_phone);
		xm_pg_ll_et_auth_code = (EditText) findViewById(R.id.xm_pg_ll_et_auth_code);
		xm_pg_tv_get_auth_code = (TextView) findViewById(R.id.xm_pg_tv_get_auth_code);
		xm_pg_tv_djs = (TextView) findViewById(R.id.xm_pg_tv_djs);
		xm_pg_rl_djs = findViewById(R.id.xm_pg_rl_djs);
		TextView xm_pg_tv_binding = (TextView) findViewById(R.id.xm_pg_tv_binding);
		((TextView) findViewById(R.id.xm_pg_tv_title)).setText(isForgetPwd ? "忘记密码" : "绑定手机");
		xm_pg_tv_binding.setText(isForgetPwd ? "下一步" : "绑定");
		xm_pg_tv_binding.setOnClickListener(this);
		xm_pg_tv_get_auth_code.setOnClickListener(this);
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xm_pg_rl_iv_back) {
			finish();
			return;
		}
		// Read at click time, so the handler uses the number that was submitted even if the field
		// is edited afterwards.
		phone = xm_pg_ll_et_phone.getText().toString().trim();
		final String code = xm_pg_ll_et_auth_code.getText().toString().trim();
		// The get-code button skips the empty-code check; the bind or next button requires a code.
		final boolean getCode = v.getId() == R.id.xm_pg_tv_get_auth_code;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileAndEmail.isMobileNO(phone)) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (!getCode && TextUtils.isEmpty(code)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!NetWork.netIsAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			pd.setMessage(getCode ? "正在获取验证码，请稍后" : "正在校验验证码，请稍后");
			pd.show();
			new Thread() {
				public void run() {
					try {
						UserEngine engine = BeanFactory.getImpl(UserEngine.class);
						if (getCode) {
							// The verify path depends on the mode. A flag of 0 maps to 5, 1 maps
							// to 6, and any other value maps to 2.
							int flag = engine.getVerifyCode(phone, isForgetPwd ? ConstantValue.newVerifyPath : ConstantValue.verifyPath);
							handler.sendEmptyMessage(flag == 0 ? 5 : flag == 1 ? 6 : 2);
						} else if (isForgetPwd) {
							// verifyPhone's return value is sent as the message code unchanged.
							handler.sendEmptyMessage(engine.verifyPhone(phone, code, ConstantValue.path));
						} else {
							bindPhone(code);
						}
					} catch (Exception e) {
						// Any exception in the worker, including one thrown by NetWork.Post,
						// becomes code 2.
						Logger.w(TAG, "" + e);
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}

	/** 工作线程中调用: 服务端校验验证码并把手机号绑定到当前用户, code 0 为成功 */
	private void bindPhone(String code) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", GloableParameters.userInfo.getId());
		params.put("phone", phone);
		params.put("verify_code", code);
		String json = NetWork.Post(BIND_PATH, params);
		Logger.i(TAG, "json=" + json);
		tip = JsonUtil.getNodeJson(json, "tip");
		String result = JsonUtil.getNodeJson(json, "code");
		// A missing code or tip gives 2; code "0" gives 3; any other code gives 4.
		handler.sendEmptyMessage(result == null || tip == null ? 2 : "0".equals(result) ? 3 : 4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending countdown reposts so the runnable doesn't keep touching views after
		// destroy.
		handler.removeCallbacks(countDown);
	}
}
