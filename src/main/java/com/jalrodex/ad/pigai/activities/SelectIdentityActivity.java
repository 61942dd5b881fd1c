/*
 * Verifies a trainee number that the user types in. A worker thread sends it, with the stored user
 * id, to the verify endpoint and saves the reply in userData. It then posts message 0 (success) or
 * 1 (failure) to the main-thread handler. On success the handler marks the user as a VIP student
 * in preferences, closes PersonalInformationActivity if it is open, and finishes. onDestroy then
 * refreshes FmWo.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.fragment.FmZuoTi;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.NetWork;

/**
 * 选择学员身份
 */
public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "SelectIdentityActivity";
	private EditText xm_pg_et_vip;
	private TextView xm_pg_tv_confirm;
	private ImageView xm_pg_rl_iv_back;
	private SharePreferenceUtil sharePreferenceUtil;
	private String jalrodexNum;
	/**
	 * Written by the worker thread and read by the handler after the message arrives; null means
	 * the request threw.
	 */
	UserData userData;
	 private Intent intent;
	 
	 private ProgressDialog progressDialog;//验证等待progressdialog
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_identity);
		// Views must be looked up before setListener attaches click listeners to them.
		findViewId();
		setListener();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit, back or success, so FmWo re-reads membership from the possibly
		// updated preferences.
		if(FmWo.instance!= null){
			FmWo.instance.initPersonalInformation();//退出时重新设置是否是会员
		}
	}
	
	private void findViewId() {
		xm_pg_et_vip = (EditText)findViewById(R.id.xm_pg_et_vip);
		xm_pg_tv_confirm = (TextView)findViewById(R.id.xm_pg_tv_yanzheng);
		xm_pg_rl_iv_back = (ImageView)findViewById(R.id.xm_pg_rl_iv_back);
	}
	
	private void setListener(){
		xm_pg_tv_confirm.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
	}
	
	private void init(){
		sharePreferenceUtil = new SharePreferenceUtil(this,"user");
		
		//初始化progressDialog
		initProgress();
	}
	
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在验证,请稍候");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back://返回
			finish();
			break;
		case R.id.xm_pg_tv_yanzheng://验证
			confirm();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 	提交验证请求
	 */
	private void confirm() {
		NetWork.showToast(getApplicationContext());//检查网络
		jalrodexNum = xm_pg_et_vip.getText().toString().trim();
		// Because of the trim, input of only spaces becomes "" and gets the empty-number toast
		// without any request.
		if(TextUtils.isEmpty(jalrodexNum)){
			Toast.makeText(getApplicationContext(), "小马学员号不能为空", Toast.LENGTH_SHORT).show();
		}else{
			progressDialog.show();//显示progressDialog
			new Thread(){
				@Override
				public void run() {
					try {
						 userData = BeanFactory.getImpl(UserEngine.class).selectIdentity(sharePreferenceUtil.getId(),jalrodexNum,"https://appbg.example/mobile_users/trainee_verify");
					} catch (Exception e) {
						// A failed request leaves userData null, which routes to message 1 and the
						// network-quality toast.
						userData = null;
						Logger.w(TAG,""+e);
					}
					progressDialog.dismiss();//隐藏progressdialog
					// The code is turned into a string, so whatever type getCode returns, only a
					// value printing as "0" counts as success.
					if(userData != null && "0".equals(""+userData.getCode())){
						//成功
						handler.sendEmptyMessage(0);
					}else{
						//失败
						handler.sendEmptyMessage(1);
					}
					super.run();
				}
			}.start();
		}
		
	}
	
	/**
	 * Built without a Looper argument on the thread that creates the activity, so toasts and
	 * finish here run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Logger.i(TAG,"成功");
				//成功
				FmZuoTi instance = FmZuoTi.instance;
				//改变本地认证状态
				sharePreferenceUtil.setIsVipStudent(true);
				Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
				if(PersonalInformationActivity.instance != null){
					PersonalInformationActivity.instance.finish();
				}
				finish();
				break;
			case 1:
				Logger.i(TAG,"失败");
				//失败
				if(userData != null){
					// A server-side rejection shows the server's own description instead of the
					// network message.
					Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
