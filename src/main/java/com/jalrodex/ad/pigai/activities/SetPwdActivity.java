/*
 * Sets a password for the account identified by the phone number passed in the starting intent.
 * The confirm button is enabled only while the field holds non-blank text, with a TextWatcher
 * re-checking after every edit. On confirm the password is checked by CheckPwd, hashed with
 * Md5Util and sent as a JSON PUT through the shared client in ConstantValue. A flag blocks a
 * second request while one is pending, and the response callbacks close the dialog and report the
 * outcome.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.Md5Util;
import com.evnevo.more.util.CheckPwd;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	private static final String TAG = "SetPwdActivity";
	private ImageView xm_pg_rl_iv_back;
	private EditText xm_pg_ll_et_set_pwd;
	private TextView xm_pg_tv_confirm;
	/**
	 * True when no request is pending; cleared before a PUT and set again in onFinish.
	 */
	protected boolean isConnectFinish = true;
	private ProgressDialog progressDialog;
	private String myPwd;
	private Intent intent;
	/**
	 * Comes from the "myPhoneNumber" extra and becomes the last segment of the request path.
	 */
	private String myPhoneNumber;
	private String mPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		findView();
		setLisetner();
		init();
	}
	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_ll_et_set_pwd = (EditText) findViewById(R.id.xm_pg_ll_et_set_pwd);
		xm_pg_tv_confirm = (TextView) findViewById(R.id.xm_pg_tv_confirm);
	}
	
	private void setLisetner() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_confirm.setOnClickListener(this);
		xm_pg_ll_et_set_pwd.addTextChangedListener(this);
	}
	private void init() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		intent = getIntent();
		myPhoneNumber = intent.getStringExtra("myPhoneNumber");
		Logger.i(TAG, "myPhoneNumber=="+myPhoneNumber);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:

			finish();
			break;
		case R.id.xm_pg_tv_confirm:

			myPwd = xm_pg_ll_et_set_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(myPwd)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// CheckPwd decides which passwords are accepted; on rejection only the toast is shown.
			if (!CheckPwd.checkPwd(myPwd)) {
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
				break;
			}
			// After this line myPwd holds the hash, not the typed text, and only the hash is sent.
			myPwd=Md5Util.MD5(myPwd);
			// A tap while a request is still running does nothing at all.
			if (isConnectFinish) {
				isConnectFinish = false;
				try {
					// The body built below has the form {"mobile_user":{"password":"<hash>"}},
					// encoded as UTF-8.
					Header []headers= new Header[] { new BasicHeader("Accept", "application/json") };
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("password", myPwd);
					JSONObject jsonObject2=new JSONObject();
					jsonObject2.put("mobile_user",jsonObject);
					HttpEntity heEntity=new StringEntity(jsonObject2.toString(),"utf-8");
					progressDialog.show();
					// Callbacks are delivered through the async client's response handler, which
					// is why the toasts and finish() are called directly inside them.
					ConstantValue.client.put(getApplicationContext(),"https://api.example/xmpg/v2/mobile_users/"+myPhoneNumber,headers,heEntity,"application/json", new AsyncHttpResponseHandler() {
						
						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the dialog is
							// closed and the guard reopened on either path.
							super.onFinish();
							progressDialog.dismiss();
							isConnectFinish = true;
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
							Logger.i(TAG, "arg0="+statusCode);
							// Only 204 counts as success and closes the screen; any other success
							// code is just logged and the user stays here.
							if (204==statusCode) {
								Toast.makeText(getApplicationContext(), "设置密码成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							if (responseBody!=null) {
								String mContent=new String(responseBody);
								Logger.i(TAG, "arg0="+mContent);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody,Throwable error) {
							Logger.i(TAG, "arg0="+statusCode);
							Logger.i(TAG, "arg3="+error);
							if (responseBody!=null) {
								String mContent=new String(responseBody);
								Logger.i(TAG, "arg0="+mContent);
							}
							Toast.makeText(getApplicationContext(), "设置密码失败", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					// Reached if building the JSON or the entity throws.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				} 

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		checkEditext();
	}

	/**
	 * Blank or whitespace-only text disables the button and greys it to rgb(91,139,172); any other
	 * text enables it in black.
	 */
	public void checkEditext() {
		mPwd = xm_pg_ll_et_set_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(mPwd)) {
			Logger.i(TAG, "设置按钮不可点");
			xm_pg_tv_confirm.setTextColor(Color.rgb(91, 139, 172));
			xm_pg_tv_confirm.setClickable(false);
		} else {
			xm_pg_tv_confirm.setTextColor(Color.rgb(0, 0, 0));
			Logger.i(TAG, "设置按钮可点");
			xm_pg_tv_confirm.setClickable(true);
		}
	}
}
