/*
 * Lets the signed-in user pick a new nickname: the entered text is checked locally, then sent to
 * the server on a background thread while a progress dialog shows. The worker thread turns the
 * server's code into a message for the main-thread handler, which shows the outcome. On success
 * the handler saves the name in the "user" preferences, refreshes FmWo, closes
 * PersonalInformationActivity and finishes this screen. Leaving the screen by any route also asks
 * FmWo to reload the personal information in onDestroy.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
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
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.NickNameUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;

import java.nio.charset.Charset;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "SetNickNameActivity";
	private ImageView xm_pg_rl_iv_back;
	private EditText xm_pg_tv_nick_name;
	private TextView xm_pg_tv_yanzheng;
	private SharePreferenceUtil sharePreferenceUtil;
	private String userID;
	private String username;
	private ProgressDialog pd;
	/**
	 * Starts at -1 and is overwritten by the worker thread with the server's code; 2 is also set
	 * locally when the request throws.
	 */
	private int isSuccess = -1;
	/**
	 * Server text shown as the toast when the code is 1.
	 */
	protected String description;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_set_nickname);
		findViewId();
		setListener();
		init();
	}

	private void init() {
		initSp();
		initProgressDg();
	}

	private void initProgressDg() {
		pd = new ProgressDialog(this);
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		// Read once at creation and sent with every rename request.
		userID = sharePreferenceUtil.getId();
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_yanzheng.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_tv_nick_name = (EditText) findViewById(R.id.xm_pg_tv_nick_name);
		xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs however the screen closes, so FmWo reloads the personal information even when the
		// user just backs out.
		if (FmWo.instance != null) {
			FmWo.instance.initPersonalInformation();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			this.finish();
			break;

		case R.id.xm_pg_tv_yanzheng:
			username = xm_pg_tv_nick_name.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Byte length in GBK, where a Chinese character takes 2 bytes and a letter or digit 1:
			// "abc" gives 3 and is rejected, "张三" gives 4 and passes.
			if (username.getBytes(Charset.forName("gbk")).length < 4) {
				Toast.makeText(this, "昵称不能小于四个字符", Toast.LENGTH_SHORT).show();
				break;
			}
			// Each failed check shows a toast and breaks out, so no request is sent.
			if(!NickNameUtil.checkNickName(username)){
				Toast.makeText(this, "请输入中文或英文或数字或-或_", Toast.LENGTH_SHORT).show();
				break;
			}
			new MyDialog(this).showPd("正在修改昵称，请稍后", pd);
			pd.show();
			new Thread(){
				@Override
				public void run() {
					// A thrown exception (network or parsing) is recorded as code 2 so the handler
					// can show the network toast.
					try {
						//接口
						isSuccess = BeanFactory.getImpl(UserEngine.class).changeUserName(userID,username,"http://api.example/mobile_users/modify_username").getCode();
					} catch (Exception e) {
						isSuccess = 2;
						Logger.w(TAG, e + "");
					}
					// A second request supplies the description; if it throws, description keeps
					// its previous value.
					try {
						//接口
						description = BeanFactory.getImpl(UserEngine.class).changeUserName(userID,username,"http://api.example/mobile_users/modify_username").getDescription();
					} catch (Exception e) {
						Logger.w(TAG, e + "");
					}
					pd.dismiss();
					// Server code 0 becomes message 3 (success), 1 becomes message 4 (show
					// description), 2 becomes message 2 (network error); any other code sends no
					// message.
					if (isSuccess == 0) {
						handler.sendEmptyMessage(3);
					} else if (isSuccess == 1) {
						handler.sendEmptyMessage(4);
					} else if (isSuccess == 2) {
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
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may show toasts and finish activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 网络出问题
				Toast.makeText(SetNickNameActivity.this, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// 昵称错误
				Toast.makeText(SetNickNameActivity.this, description, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 修改成功
				sharePreferenceUtil.setName(username);
				sharePreferenceUtil.setIsSetNickName(true);
				SendActionUtil.message(SetNickNameActivity.this, "学生端我首页", "学生端我首页",
						"修改昵称", "修改昵称成功："+username);
				Toast.makeText(SetNickNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
				if (FmWo.instance != null) {
					FmWo.instance.initIsBinding();
				}
				// Closes the personal-information screen too, so the user lands back on the page
				// beneath it.
				if(PersonalInformationActivity.instance != null){
					PersonalInformationActivity.instance.finish();
				}
				SetNickNameActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};
}
