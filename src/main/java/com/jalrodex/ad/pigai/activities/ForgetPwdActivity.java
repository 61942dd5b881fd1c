/*
 * Runs a three-step password reset: the user enters a phone number to get a verification code,
 * enters the code to verify the phone, then sets a new password. Each button handler validates
 * input on the main thread, shows the progress dialog, and starts a worker thread that calls
 * UserEngine. The worker maps the result code 0, 1 or 2, or any exception, to a message number for
 * the handler. The handler dismisses the dialog, shows a toast, and swaps which input panel is
 * visible. The phone stored in step one is reused by the verify and reset steps, so those steps
 * depend on step one having run first. A one-second Timer drives the resend countdown through the
 * shared time field.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "ForgetPwdActivity";
	private TextView xm_pg_tv_yanzheng, xm_pg_tv_yanzheng_tel, xm_pg_tv_regist,
			xm_pg_tv_time, xm_pg_tv_show,xm_pg_tv_time_restart;
	/**
	 * Each panel holds the inputs for one step; initView hides all three, and the handler then
	 * shows the one for the next step.
	 */
	private LinearLayout xm_pg_ll_check_tel, xm_pg_ll_check_yzm,
			xm_pg_ll_check_pwd;
	private EditText xm_pg_et_num, xm_pg_et_yzm, xm_pg_et_pwd;
	private ImageView xm_pg_rl_iv_back;
	// 网络
	private boolean netIsAvailable;
	// 网络访问的数据响应码
	private int isSuccess;

	/**
	 * Set from the inputs on the main thread before each worker starts, and read by the worker;
	 * phone from step one is also sent with the code and the new password.
	 */
	private String phone, verifyCode, pwd;
	private ProgressDialog pd;
	/**
	 * True while the new password is shown as plain text.
	 */
	private boolean mbDisplayFlg;
	/**
	 * The Timer is replaced each time a code is sent, so at most one countdown posts ticks at a
	 * time.
	 */
	private Timer mTimer;
	protected MyTimerTask mTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		findViewId();
		setListener();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here ends the ticks, so no tick messages reach the handler after the
		// activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void init() {
		// Reports this page through SendActionUtil before the screen is set up.
		SendActionUtil.message1(this,"忘记密码页面");
		// One dialog instance is shared by all requests, and the handler dismisses it when a
		// result arrives.
		pd = new ProgressDialog(this);
		mbDisplayFlg = false;

		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setListener() {
		xm_pg_tv_yanzheng.setOnClickListener(this);
		xm_pg_tv_yanzheng_tel.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_show.setOnClickListener(this);
		xm_pg_tv_time_restart.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
		xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
		xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
		xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
		xm_pg_tv_time_restart = (TextView) findViewById(R.id.xm_pg_tv_time_restart);

		xm_pg_ll_check_tel = (LinearLayout) findViewById(R.id.xm_pg_ll_check_tel);
		xm_pg_ll_check_yzm = (LinearLayout) findViewById(R.id.xm_pg_ll_check_yzm);
		xm_pg_ll_check_pwd = (LinearLayout) findViewById(R.id.xm_pg_ll_check_pwd);

		xm_pg_et_num = (EditText) findViewById(R.id.xm_pg_et_num);
		xm_pg_et_yzm = (EditText) findViewById(R.id.xm_pg_et_yzm);
		xm_pg_et_pwd = (EditText) findViewById(R.id.xm_pg_et_pwd);

		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_yanzheng:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The number is trimmed before the empty and format checks, and the trimmed value is
			// what the worker sends.
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Logger.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new MyDialog(this).showPd("正在验证手机号，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					try {
						isSuccess = BeanFactory.getImpl(UserEngine.class)
								.getVerifyCode(phone,
										"https://api.service.example/mobile_users/new_verify");
						// A 0 result becomes message 5, which starts the countdown, and a 1 result
						// becomes message 6. A 2 result or an exception becomes message 2, the
						// network error.
						if (isSuccess == 0) {
							handler.sendEmptyMessage(5);
						} else if (isSuccess == 1) {
							handler.sendEmptyMessage(6);
						} else if (isSuccess == 2) {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						Logger.w(TAG, "" + e);
						handler.sendEmptyMessage(2);
					}
				};
			}.start();
			break;
		case R.id.xm_pg_tv_time_restart:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The running countdown is stopped before the number is checked, so it stays stopped
			// when validation then fails.
			mTimer.cancel();
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Logger.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new MyDialog(this).showPd("正在获取验证码，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					// Resets the countdown to 60 seconds before the request, so the new timer
					// started by message 5 counts from the full value.
					time=60;
					try {
						isSuccess = BeanFactory.getImpl(UserEngine.class)
								.getVerifyCode(phone,
										"https://api.service.example/mobile_users/new_verify");
						if (isSuccess == 0) {
							handler.sendEmptyMessage(5);
						} else if (isSuccess == 1) {
							handler.sendEmptyMessage(6);
						} else if (isSuccess == 2) {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
						Logger.w(TAG, "" + e);
					}
				};
			}.start();
			break;
		case R.id.xm_pg_tv_yanzheng_tel:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			verifyCode = xm_pg_et_yzm.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new MyDialog(this).showPd("正在校验验证码，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					try {
						isSuccess = BeanFactory.getImpl(UserEngine.class)
								.verifyPhone(phone, verifyCode,
										"https://api.service.example/mobile_users/verify_code");
						// A 0 result becomes message 0, which opens the password panel. A 1 result
						// becomes message 1, the wrong-code toast.
						if (isSuccess == 0) {
							handler.sendEmptyMessage(0);
						} else if (isSuccess == 1) {
							handler.sendEmptyMessage(1);
						} else if (isSuccess == 2) {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						Logger.w(TAG, "" + e);
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		case R.id.xm_pg_tv_show:
			// The label names the action the next tap performs: while the password is masked it
			// offers to hide the mask.
			if (!mbDisplayFlg) {
				xm_pg_tv_show.setText("隐藏");
				xm_pg_et_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				xm_pg_tv_show.setText("显示");
				xm_pg_et_pwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mbDisplayFlg = mbDisplayFlg ? false : true;
			// Requests a redraw so the new transformation takes effect.
			xm_pg_et_pwd.postInvalidate();
			break;
		case R.id.xm_pg_tv_regist:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			pwd = xm_pg_et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CheckPwd.checkPwd(pwd)) {
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母",
						Toast.LENGTH_SHORT).show();
				break;
			}
			new MyDialog(this).showPd("正在重置密码，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					try {
						// The reset goes through regist with the reset URL, and only the code of
						// the returned object is used.
						isSuccess = BeanFactory.getImpl(UserEngine.class)
								.regist(phone, pwd,
										"https://api.service.example/mobile_users/reset_password")
								.getCode();
						// A 0 result becomes message 3, which closes the screen, and a 1 result
						// becomes message 4.
						if (isSuccess == 0) {
							handler.sendEmptyMessage(3);
						} else if (isSuccess == 1) {
							handler.sendEmptyMessage(4);
						} else if (isSuccess == 2) {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						Logger.w(TAG, "" + e);
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * This Handler is created on the main thread, so the worker threads and the timer thread post
	 * to it and the UI is only changed here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed for every message but the timer ticks 7 and 8.
			if (msg.what != 7 && msg.what != 8) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0: // 校验成功
				initView();
				xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
				break;
			case 1: // 验证码错误
				Toast.makeText(getApplicationContext(), "验证码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 2: // 网络错误
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case 3: // 重置密码成功
				Toast.makeText(getApplicationContext(), "重置密码成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4: // 重置密码失败
				Toast.makeText(getApplicationContext(), "重置密码失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5: // 验证码发送到手机通过消息
				Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收",
						Toast.LENGTH_SHORT).show();
				initView();
				// Cancels any earlier countdown before starting a new one, so two tasks never
				// decrement time together.
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
					mTimer.cancel();
				}
				mTimer=new Timer();
				mTimerTask = new MyTimerTask();
				// The first tick is posted at once, then one every second. Starting from 60, the
				// label shows 60 down to 0 over about 61 ticks. time then becomes -1, and the next
				// tick posts 7.
				mTimer.schedule(mTimerTask, 0, 1000);
				xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
				break;
			case 6: // 手机未注册
				Toast.makeText(getApplicationContext(), "手机未注册，请先注册",
						Toast.LENGTH_SHORT).show();
				break;
			case 7: {
				// Stops the ticks once the count has gone below zero, and swaps the label for the
				// resend link.
				mTimer.cancel();
				xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
				xm_pg_tv_time.setVisibility(View.GONE);
				break;
			}
			case 8: {
				Logger.i("fwr","11");
				xm_pg_tv_time_restart.setVisibility(View.GONE);
				xm_pg_tv_time.setVisibility(View.VISIBLE);
				// Shows the value before decrementing, so 60 is displayed first and 0 last.
				xm_pg_tv_time.setText(time + "");
				time--;
				break;
			}
			}
		};
	};

	/**
	 * Called before showing the next panel, so only one step's inputs are ever visible.
	 */
	public void initView() {
		xm_pg_ll_check_tel.setVisibility(View.GONE);
		xm_pg_ll_check_yzm.setVisibility(View.GONE);
		xm_pg_ll_check_pwd.setVisibility(View.GONE);
	}

	/**
	 * Remaining seconds of the countdown: the timer thread reads it, and the handler decrements
	 * it.
	 */
	protected int time=60;

	/**
	 * Runs on the Timer's background thread, so it only posts 7 or 8 and leaves every view change
	 * to the handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Once time is below zero, the task posts 7, and the handler cancels the timer.
			if (time < 0) {
				handler.sendEmptyMessage(7);
			} else {
				handler.sendEmptyMessage(8);
			}
		}
	}
}
