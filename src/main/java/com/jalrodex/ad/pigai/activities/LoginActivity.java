/*
 * Runs the sign-in screen, which has three paths: a phone-and-password login posted to the
 * sessions endpoint, a QQ login, and a Weibo login. The QQ and Weibo paths fetch the user's
 * profile from the provider and then post it to the mobile_users endpoint, which registers or
 * signs in the account. On success, the server's user record is saved to one of two places. The
 * phone path writes it to the "user" and "myPic" preference stores, and the third-party paths
 * write it to GloableParameters.userInfo. The activity then starts HomeActivity or
 * TeacherHomeActivity and finishes itself, along with any open GuidLoginRegistActivity. onCreate
 * must bind views before it sets listeners and runs init, because init configures the Weibo button
 * and the stores that later clicks read.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.jalrodex.ad.pigai.AccessTokenKeeper;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.Md5Util;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText xm_pg_ll_et_phone;
	private EditText xm_pg_ll_et_pwd;
	private TextView xm_pg_tv_login;
	private LinearLayout xm_pg_ll_qq_login;
	private LinearLayout xm_pg_tv_regist;
	private LinearLayout xm_pg_ll_forget;
	private ProgressDialog pd;
	private Intent intent;
	protected String username;
	protected String headPath;
	protected int isSuccess;
	/**
	 * Cleared when a phone login request is sent and set back in that request's onFinish, so
	 * another tap on login while a request is in flight sends no second request.
	 */
	protected boolean isConnectFinish = true;
	/**
	 * The "user" store holds the account record. The "myPic" store in the next field holds only
	 * the last avatar URL, which initMyLoginPic reads. normalLogin clears the "user" store but
	 * never clears "myPic".
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	private SharePreferenceUtil sharePreferenceUtilpic;
	/**
	 * After normalLogin validates input, this holds the MD5 hash of the typed password, not the
	 * plain text. registNormal sends this field as the password when origin is "jalrodex".
	 */
	private String pwd;
	private String phone;
	private String phoneNum;
	private UserData login;
	private String id;
	private String screenName;
	private boolean netIsAvailable;
	/**
	 * The account id saved by the previous login, compared with the id the server returns to
	 * decide whether the banner flag is carried over.
	 */
	private String myOldId;
	private ImageView xm_pg_rl_pic;
	private ImageView xm_pg_rl_iv_back;
	private FinalBitmap finalBitmap;

	private UserInfo mInfo;
	private String description;

	private LoginButton login_button_style2;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Set from the QQ login result and later sent to registNormal as the openid, after the profile
	 * fetch in updateUserInfo.
	 */
	private String mQQOpenId;
	/**
	 * The Weibo token parsed in AuthListener.onComplete; the nested users/show callback reads it
	 * again to store it.
	 */
	Oauth2AccessToken accessToken;
	Oauth2AccessToken to;
	WeiboAuth.AuthInfo authInfo;
	/**
	 * Read from the store before a login response clears it, so it can be written back when the
	 * same account signs in again.
	 */
	boolean isClickBanners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewId();
		setListener();
		init();
	}
	/**
	 * Clears the QQ and Weibo ids held in GloableParameters.userInfo, then prepares the Weibo
	 * button, image loader, progress dialog and preference stores. initFinalBitmap has to run
	 * before initMyLoginPic, and sharePreferenceUtil has to exist before the saved phone is read.
	 */
	private void init() {
		GloableParameters.userInfo.setOpenId(null);
		GloableParameters.userInfo.setSinaId(null);
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		// A missing network only shows a toast here; setup continues, and each action checks the
		// network again.
		if(!netIsAvailable){
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		}
		initSinaLogin();
		initFinalBitmap();
		screenName = "登录首页";
		SendActionUtil.message1(LoginActivity.this, screenName);
		pd = new ProgressDialog(LoginActivity.this);
		sharePreferenceUtil = new SharePreferenceUtil(LoginActivity.this,
				"user");
		sharePreferenceUtilpic = new SharePreferenceUtil(
				getApplicationContext(), "myPic");
		initMyLoginPic();
		phoneNum = sharePreferenceUtil.getPhone();
        Logger.i("LoginActivity", "phoneNum=="+phoneNum);
        // The saved phone is used only if it is non-null, is not the literal text "null", and
        // passes isMobileNO. Otherwise the field falls back to userInfo.getPhoneNormal(), which
        // normalLogin sets on every attempt, including failed ones.
        if (phoneNum == null || "null".equals(phoneNum)||!CheckMobileAndEmail.isMobileNO(phoneNum)) {
	        if(GloableParameters.userInfo.getPhoneNormal()!=null){
				//设置上次的登录手机号码，填写到登录界面
				
					xm_pg_ll_et_phone.setText("" + GloableParameters.userInfo.getPhoneNormal());
				
			}
        }else{
        	xm_pg_ll_et_phone.setText(phoneNum);
        }
	}

	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(LoginActivity.this);
		// Any avatar that fails to load shows login_moren_pic instead.
		finalBitmap.configLoadfailImage(R.drawable.login_moren_pic);
	}

	// 登录上次的头像
	private void initMyLoginPic() {
		// The stored value "img" means no saved avatar, so the layout's own image stays. Any other
		// value is loaded as a URL into xm_pg_rl_pic.
		if (!("img").equals(sharePreferenceUtilpic.getImg())) {
			finalBitmap.display(xm_pg_rl_pic, sharePreferenceUtilpic.getImg());
		}
	};

	private void setListener() {
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_tv_login.setOnClickListener(this);
		xm_pg_ll_forget.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_ll_qq_login.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_regist = (LinearLayout) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_ll_qq_login = (LinearLayout) findViewById(R.id.xm_pg_ll_qq_login);
		xm_pg_ll_sina_login = (LinearLayout) findViewById(R.id.xm_pg_ll_sina_login);

		// The LoginButton must be found here because initSinaLogin, called later from init,
		// attaches the auth info and click listener to it.
		login_button_style2 = (LoginButton) findViewById(R.id.login_button_style2);
		login_button_style2.setStyle(3);

		xm_pg_tv_login = (TextView) findViewById(R.id.xm_pg_tv_login);
		xm_pg_ll_forget = (LinearLayout) findViewById(R.id.xm_pg_ll_forget);
		xm_pg_ll_et_pwd = (EditText) findViewById(R.id.xm_pg_ll_et_pwd);
		xm_pg_ll_et_phone = (EditText) findViewById(R.id.xm_pg_ll_et_phone);
		xm_pg_rl_pic = (ImageView) findViewById(R.id.xm_pg_rl_pic);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	}

	@Override
	public void onClick(View v) {
		// The register and forgot-password cases check the network before opening their screens;
		// the login case does its own check inside normalLogin.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_regist:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if(!netIsAvailable){
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(LoginActivity.this,
						RegistWithQQAndSinaActivity.class));
			}
			break;
		case R.id.xm_pg_tv_login:
			normalLogin();
			break;
		case R.id.xm_pg_ll_forget:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if(!netIsAvailable){
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				intent = new Intent(LoginActivity.this, BindingPhoneActivity.class);
				intent.putExtra("FORGETPWD", "FORGETPWD");
				startActivity(intent);
			}
			break;
		// A tap here either starts QQ login or, when a QQ session is already valid, logs out (see
		// onClickLogin).
		case R.id.xm_pg_ll_qq_login:
			onClickLogin();
			break;
		}
	}

	// 普通登录
	public void normalLogin() {
		// Validates input, then posts phone and hashed password to the sessions endpoint. The
		// response is routed by its top-level key: mobile_user leads to the student home, teacher
		// to the teacher home.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if(!netIsAvailable){
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		}else{//当有网络时
			// Empties and nulls each cached JSON list in GloableParameters on every attempt that
			// has a network, even one that then fails input validation.
			if(GloableParameters.piGaiJson!=null){
				GloableParameters.piGaiJson.clear();
				GloableParameters.piGaiJson = null;
			}
			if(GloableParameters.ftListJson!=null){
				GloableParameters.ftListJson.clear();
				GloableParameters.ftListJson = null;
			}
			if(GloableParameters.ftListJsonQinLaoBang!=null){
				GloableParameters.ftListJsonQinLaoBang.clear();
				GloableParameters.ftListJsonQinLaoBang = null;
			}
			// These values are read before the request because a successful response clears the
			// "user" store. sinaId, openId and the banner flag are then written back, and myOldId
			// decides whether the flag is kept.
			String sinaId = sharePreferenceUtil.getSinaId();
			String openId = sharePreferenceUtil.getOpenId();
			isClickBanners = sharePreferenceUtil.getIsClickBanners();
			myOldId = sharePreferenceUtil.getId();
			phone = xm_pg_ll_et_phone.getText().toString().trim();;
			pwd = xm_pg_ll_et_pwd.getText().toString().trim();

			// Both checks run on trimmed text, phone first. With both fields empty, only the phone
			// field shakes and only its message shows.
			if (TextUtils.isEmpty(phone)) {
				AnimUtils.shakeAnim(getApplicationContext(),
						xm_pg_ll_et_phone);
				Toast.makeText(getApplicationContext(),
						"用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				AnimUtils
				.shakeAnim(getApplicationContext(),
						xm_pg_ll_et_pwd);
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// Hashes the password once; from here pwd holds the hash for this request and for
				// any later registNormal call with origin "jalrodex".
				pwd = Md5Util.MD5(pwd);
				new MyDialog(LoginActivity.this).showPd(
						"正在登陆，请稍后", pd);
				pd.show();
				// Records the attempted phone before the result arrives, so init can prefill it
				// even after a failed login.
				GloableParameters.userInfo.setPhoneNormal(phone + "");
				if (isConnectFinish) {
					isConnectFinish = false;

					RequestParams params = new RequestParams();
					params.put("openid", phone);
					params.put("password", pwd);
					Logger.i("LoginActivity", "phone="+phone);
					// The response may carry a mobile_user object (student), a teacher object, or
					// neither.
					ConstantValue.client.post("https://appbg.app-host.example/api/v1/sessions/create",
							params, new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the in-flight guard
							// and the dialog are reset here for every outcome.
							super.onFinish();
							isConnectFinish = true;
							pd.dismiss();
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							try {
								Logger.i("LoginActivity", "arg0="+statusCode);
								if (responseBody != null) {
									String mContent = new String(responseBody);
									Logger.i("LoginActivity", "mContent="+mContent);
									JSONObject jsonObject = new JSONObject(mContent);
									// The "user" store is wiped, and the carried-over ids and
									// phone restored, only when the response names a user. A body
									// with neither key leaves stored data untouched and shows no
									// message.
									if(jsonObject.has("mobile_user")||jsonObject.has("teacher")){
										sharePreferenceUtil.clear();
										sharePreferenceUtil.setSinaId(sinaId);
										sharePreferenceUtil.setOpenId(openId);
										sharePreferenceUtil.setPhoneNormal(phone + "");
									}
									if(jsonObject.has("mobile_user")){
										JSONObject jsonObject2=jsonObject.getJSONObject("mobile_user");
										Logger.i("LoginActivity", "myOldId=="+myOldId);
										//如果登录的账号和上次的账号一样，就得到上次幻灯播放的状态
										if(jsonObject2.getString("id").equals(myOldId)){
											//同一个账号
											Logger.i("LoginActivity", "同一个帐号"+isClickBanners);
											// Restores the banner flag only when the new id equals
											// myOldId; for a different account the flag is not
											// written back after clear().
											sharePreferenceUtil.setIsClickBanners(isClickBanners);
										}
										sharePreferenceUtil.setId(jsonObject2.getString("id"));
										sharePreferenceUtil.setPhone(jsonObject2.getString("phone"));
										// When avatar is missing or JSON null, both stores get a
										// fixed default image URL, so the next initMyLoginPic call
										// always finds a URL rather than "img".
										if(jsonObject2.has("avatar")&&!jsonObject2.isNull("avatar")){
											sharePreferenceUtil.setImg(jsonObject2.getString("avatar"));
											sharePreferenceUtilpic.setImg(jsonObject2.getString("avatar"));
										}else{  //使用默认头像
											Logger.i("LoginActivity", "使用默认头像");
											sharePreferenceUtil.setImg("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
											sharePreferenceUtilpic.setImg("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
										}
										sharePreferenceUtil
										.setName(jsonObject2.getString("username"));
										// stone, point and level arrive as strings and go through
										// Integer.parseInt. A non-numeric value throws into the
										// catch below and shows the network-error toast, after the
										// earlier fields have already been saved.
										sharePreferenceUtil.setStone(Integer
												.parseInt(jsonObject2.getString("stone")));
										sharePreferenceUtil.setPoint(Integer
												.parseInt(jsonObject2.getString("point")));
										sharePreferenceUtil.setLevel(Integer
												.parseInt(jsonObject2.getString("level")));

										sharePreferenceUtil.setIsFirst(false);
										sharePreferenceUtil.setBindStatus(jsonObject2.getString("bind_status"));
										// A username of "匿名" marks the nickname as unset; any
										// other name leaves that flag at whatever clear() left.
										if(("匿名").equals(jsonObject2.getString("username"))){
											sharePreferenceUtil.setIsSetNickName(false);
										}

										if(jsonObject2.has("role")&&!jsonObject2.isNull("role")){
											GloableParameters.userInfo.setRole(jsonObject2.getString("role"));
										}
										// optString returns "" for a missing role, so this test
										// cannot throw; only role "2" sets the VIP student flag.
										if(("2").equals(jsonObject2.optString("role"))){//是会员
											sharePreferenceUtil.setIsVipStudent(true);
										}

										// Reports the active-user event only after setId above, so
										// the new account's id is sent.
										sendHuoYuYongHu();
										intent = new Intent(LoginActivity.this,
												HomeActivity.class);
										Toast.makeText(
												getApplicationContext(),
												"登陆成功", Toast.LENGTH_SHORT)
												.show();
										startActivity(intent);
										finish();
										if (GuidLoginRegistActivity.instance != null) {
											GuidLoginRegistActivity.instance.finish();
										}
									}
									if(jsonObject.has("teacher")){  //老师登陆
										JSONObject jsonObject3 = jsonObject
												.getJSONObject("teacher");
										// getString throws when correct_count or high_opinion is
										// absent, which sends the teacher branch to the catch
										// before anything is saved or opened.
										String correct_count = jsonObject3
												.getString("correct_count");
										String high_opinion = jsonObject3
												.getString("high_opinion"); // 当前满意度
										intent = new Intent(LoginActivity.this,
												TeacherHomeActivity.class);
										sharePreferenceUtil.setId(jsonObject3.getString("id"));
										sharePreferenceUtil.setPhone(jsonObject3.getString("phone"));
										sharePreferenceUtil.setImg(jsonObject3.getString("teacher_avatar"));
										sharePreferenceUtilpic.setImg(jsonObject3.getString("teacher_avatar"));
										sharePreferenceUtil.setName(jsonObject3.getString("teacher_name"));
										sharePreferenceUtil.setIsStudent(false);
										sharePreferenceUtil.setIsFirst(false);
										// Any subject other than "2" writes false explicitly, so
										// the essay-teacher flag always reflects this login.
										if(("2").equals(jsonObject3.getString("subject"))){//2语文
											sharePreferenceUtil.setIsZuoWenTeacher(true);
										}else{
											sharePreferenceUtil.setIsZuoWenTeacher(false);
										}
										startActivity(intent);
										finish();
									}
								} else {
									// A null body counts as a network problem, with the same toast
									// as a parse failure.
									Toast.makeText(getApplicationContext(),
											"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e1) {
								e1.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							Logger.i("LoginActivity", "arg0="+statusCode);
							Logger.i("LoginActivity", "arg3="+error);
							// Only 404 and 423 get specific messages; any other failure status
							// shows nothing here, and the dialog is closed by onFinish.
							if (404 == statusCode) {
								Toast.makeText(getApplicationContext(),
										"用户不存", Toast.LENGTH_SHORT).show();
							}else if (423 == statusCode) {
								Toast.makeText(getApplicationContext(),
										"密码不正确", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 用户活跃
	 */
	private void sendHuoYuYongHu() {
		// Posts the user id from the "user" store, the app name and the app version. The reply's
		// status is only logged and failures are ignored, so this never blocks navigation.
		RequestParams params = new RequestParams();
		params.put("user_id", sharePreferenceUtil.getId());
		params.put("app_name", "xiaomapigai");
		params.put("app_version", VersionUtil.getVersionName(LoginActivity.this));
		ConstantValue.client.post("http://appbg.app-host.example/api/v1/activities/create",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mContent = new String(responseBody);
				Logger.i("LoginActivity", "content="+mContent);
				String nodeJson = JsonUtil.getNodeJson(mContent, "status");
				Logger.i("LoginActivity", "nodeJson="+nodeJson);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});

	}
	
	/**
	 * Maps message codes to outcomes: what 0 opens the student home; 1 shows the text in
	 * description; 2 shows the network-error toast; 3 saves teacher fields from id, phone,
	 * headPath and username and opens the teacher home. Every case dismisses pd. Case 3 reads
	 * login.getRole(), so login must be non-null before that message is sent.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				SendActionUtil.message(LoginActivity.this, screenName, screenName,"学生登录,进入批改首页",  "登录成功："+phone);
				sendHuoYuYongHu();
				intent = new Intent(LoginActivity.this,
						HomeActivity.class);
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "登陆成功",
						Toast.LENGTH_SHORT).show();
				startActivity(intent);
				finish();
				if (GuidLoginRegistActivity.instance != null) {
					GuidLoginRegistActivity.instance.finish();
				}
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SendActionUtil.message(LoginActivity.this, screenName, screenName,"老师登录,进入批改首页",  "登录成功："+phone);
				Toast.makeText(getApplicationContext(), "登陆成功",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(LoginActivity.this,
						TeacherHomeActivity.class);
				sharePreferenceUtil.setId(id);
				sharePreferenceUtil.setPhone(phone);
				sharePreferenceUtil.setImg(headPath);
				sharePreferenceUtilpic.setImg(headPath);
				sharePreferenceUtil.setName(username);
				sharePreferenceUtil.setIsStudent(false);
				sharePreferenceUtil.setIsFirst(false);
				// Role "2" on login sets the essay-teacher flag; any other role clears it.
				if(("2").equals(login.getRole())){//2语文
					sharePreferenceUtil.setIsZuoWenTeacher(true);
				}else{
					sharePreferenceUtil.setIsZuoWenTeacher(false);
				}
				pd.dismiss();
				startActivity(intent);
				finish();
				if (GuidLoginRegistActivity.instance != null) {
					GuidLoginRegistActivity.instance.finish();
				}
				break;

			default:
				break;
			}
		};
	};


	private LinearLayout xm_pg_ll_sina_login;

	@SuppressWarnings("static-access")
	private void onClickLogin() {
		if (!GloableParameters.mQQAuth.isSessionValid()) {
			// Records the openid when the result has one, then always calls updateUserInfo.
			// updateUserInfo continues only if the QQ session has become valid.
			IUiListener qqlogListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if (null != values) {
						try {
							Logger.i("LoginActivity", "成功" + values);
							if(values.has("openid")){
								mQQOpenId = values.getString("openid");
								GloableParameters.userInfo.setOpenId(mQQOpenId);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Logger.i("LoginActivity", "失败" + values);
						}
					}
					updateUserInfo();
				}
			};
			// The login result reaches doComplete through BaseUiListener.onComplete, which casts
			// it to JSONObject.
			GloableParameters.mTencent.loginWithOEM(this, "all",
					qqlogListener, APP_ID, APP_ID, "xxxx");
		} else {
			GloableParameters.mQQAuth.logout(this);
		}
	}

	/**
	 * Fetches the QQ profile and passes nickname and avatar to registNormal with origin "qq". A
	 * missing nickname or avatar leaves the value already in userInfo, and that value is sent
	 * instead.
	 */
	private void updateUserInfo() {
		if (GloableParameters.mQQAuth != null && GloableParameters.mQQAuth.isSessionValid()) {
			final IUiListener userlistener = new IUiListener() {
				@Override
				public void onComplete(Object response) {
					try{
						Logger.i("LoginActivity", "成功" + response);
						// A result that is not a JSONObject throws here; the catch below turns
						// that into the "failed to get user info" toast.
						JSONObject json=(JSONObject) response;
						if(json.has("nickname")){
							GloableParameters.userInfo.setName(json.getString("nickname"));
						}
						// Prefers figureurl_qq_2 when it is present and not null, and otherwise
						// takes figureurl_qq_1 if it exists.
						if(json.has("figureurl_qq_2")&&!json.isNull("figureurl_qq_2")){
							GloableParameters.userInfo.setImg(json.getString("figureurl_qq_2"));
						}else if(json.has("figureurl_qq_1")){
							GloableParameters.userInfo.setImg(json.getString("figureurl_qq_1"));
						}

						registNormal("qq", mQQOpenId,	GloableParameters.userInfo.getName(), GloableParameters.userInfo.getImg());						
					}catch(Exception e){
						e.printStackTrace();
						Logger.i("LoginActivity", "失败" + response);
						Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {  }   
			};   
			mInfo = new UserInfo(this, GloableParameters.mQQAuth.getQQToken());   
			mInfo.getUserInfo(userlistener);   
		}else{   
			Logger.i("LoginActivity", "失败");
		} 
	}
	/**
	 * Casts the SDK's Object result to JSONObject and hands it to doComplete. Errors and cancels
	 * do nothing, so a failed or cancelled QQ login shows no message.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	@SuppressWarnings("deprecation")
	private void initSinaLogin() {
		authInfo = new WeiboAuth.AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "http://www.app-host.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 快速授权认证按钮
		login_button_style2.setWeiboAuthInfo(authInfo, mLoginListener);
		login_button_style2.setExternalOnClickListener(mButtonClickListener);
	}

	private void dlSina() {
	}

	/**
	 * Logs out of Weibo with the stored token; LogOutRequestListener removes that token only when
	 * the server reports success.
	 */
	private void zxSina() {
		new LogoutAPI(AccessTokenKeeper.readAccessToken(LoginActivity.this)).logout(mLogoutListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (mCurrentClickedButton != null && mCurrentClickedButton instanceof LoginButton) {
			((LoginButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * * 通用注册方法
	 */
	public void registNormal(final String origin,final String openid,String nickname,String avatar){ 
		// Register-or-login call shared by QQ, Weibo and the "jalrodex" origin. openid,
		// login_origin and username are always sent, plus avatar for third parties or the hashed
		// pwd for "jalrodex". Status 200 or 201 goes to doSuccess. Status 204 signs in a
		// third-party user but reports an already-registered phone for "jalrodex". Any other
		// success status shows the network-error toast.
		RequestParams params = new RequestParams();
		params.put("openid", openid);      //QQ,新浪id
		params.put("login_origin", origin); //登录来源
		params.put("username", nickname); //用户昵称
		
		if(!("jalrodex").equals(origin)){
			params.put("avatar",  avatar); //头像
		}else{
			params.put("password",  pwd); //密码
		}
	
		// The dialog cannot be dismissed by the user while the request runs; every outcome that
		// finishes normally dismisses it in code.
		pd.setMessage("正在登录，请稍候");
		pd.setCancelable(false);
		pd.show();
		ConstantValue.client.post("https://appbg.app-host.example/xmpg/v2/mobile_users", params, new AsyncHttpResponseHandler() {
			private Intent intent;
			@Override
			public void onFinish() {
				super.onFinish();
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Logger.i("LoginActivity", "失败arg0="+statusCode);
				Logger.i("LoginActivity", "失败arg1="+headers);
				Logger.i("LoginActivity", "失败arg1="+responseBody);
				Logger.i("LoginActivity", "失败arg1="+error);
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.i("LoginActivity", "成功arg0="+statusCode);
				Logger.i("LoginActivity", "成功arg1="+headers);
				if (responseBody != null) {
					String mContent = new String(responseBody);
					Logger.i("LoginActivity", "成功arg2="+mContent);
				}
				if(201 == statusCode||200==statusCode){ //注册成功
					doSuccess(origin, openid,responseBody);
				}else if(204 == statusCode){//已经注册过了  就登录
					// The dialog is dismissed before doSuccess here because doSuccess reaches its
					// own dismiss only when the body is non-null.
					pd.dismiss();
					if(!("jalrodex").equals(origin)){ //使用qq或者新浪登录
						doSuccess(origin, openid,responseBody);//只是登录
					}else{    //使用注册，会传过来密码给我
						Toast.makeText(getApplicationContext(), "手机号已注册", Toast.LENGTH_SHORT).show();
					}

				}else{
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
			}
			// Replaces GloableParameters.userInfo wholesale: clear() first, then the provider id
			// goes to openId for "qq" or sinaId for "weibo", and the server's mobile_user fields
			// fill the rest. Unlike normalLogin, nothing here is written to the preference stores.
			public void doSuccess(final String origin, String openid,byte[] responseBody) {
				try {
					if (responseBody != null) {
						String mContent = new String(responseBody);
						Logger.i("LoginActivity", "成功arg2="+mContent);
						JSONObject jsonObject = new JSONObject(mContent);
						JSONObject jsonObject2=jsonObject.getJSONObject("mobile_user");
						GloableParameters.userInfo.clear();
						if(("qq").equals(origin)){
							GloableParameters.userInfo.setOpenId(openid);     //qq
						}
						if(("weibo").equals(origin)){
							GloableParameters.userInfo.setSinaId(openid);     //微博
						}
						GloableParameters.userInfo.setOrigin(origin); //来源
						GloableParameters.userInfo.setId(jsonObject2.getString("id")); //id
						GloableParameters.userInfo.setImg(jsonObject2.getString("avatar"));     //头像
						GloableParameters.userInfo.setName(jsonObject2.getString("username"));     //user_name
						GloableParameters.userInfo.setPhone(jsonObject2.getString("phone")); 			//手机号
						// Values are trimmed before parsing, so " 3" becomes 3. A non-numeric
						// value throws into the catch, leaving userInfo partly filled and showing
						// the network-error toast.
						GloableParameters.userInfo.setLevel(Integer.parseInt(jsonObject2.getString("level").trim()));     //等级
						GloableParameters.userInfo.setPoint(Integer.parseInt(jsonObject2.getString("point").trim()));     //积分
						GloableParameters.userInfo.setStone(Integer.parseInt(jsonObject2.getString("stone").trim()));     //点石
						if(jsonObject2.has("role")&&!jsonObject2.isNull("role")){
							GloableParameters.userInfo.setRole(jsonObject2.getString("role"));
						}
						// optString gives "" for a missing role, so the VIP flag is set to false
						// rather than throwing.
						if(("2").equals(jsonObject2.optString("role").trim())){//是会员
							GloableParameters.userInfo.setIsVipStudent(true);
						}else{
							GloableParameters.userInfo.setIsVipStudent(false);
						}
						GloableParameters.userInfo.setBindStatus(jsonObject2.getString("bind_status").trim());
						if(("匿名").equals(JsonUtil.getNodeJson(mContent, "username"))){
							GloableParameters.userInfo.setIsSetNickName(false);
						}

						GloableParameters.userInfo.setIsFirst(false);
						pd.dismiss();
						// Both origins navigate to the same home screen; only the toast text
						// differs between a third-party login and a "jalrodex" registration.
						if(!("jalrodex").equals(origin)){
							Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
						}
						intent = new Intent(LoginActivity.this, HomeActivity.class);
						startActivity(intent);
						finish();
						if (GuidLoginRegistActivity.instance != null) {
							GuidLoginRegistActivity.instance.finish();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * 微博认证授权回调类。
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * Parses the token from the SDK bundle; a missing or invalid token ends silently. A valid
		 * token is saved, and users/show.json is queried with the app key, token and uid. The
		 * profile's idstr, name and avatar_large then go to registNormal with origin "weibo".
		 */
		@Override
		public void onComplete(Bundle values) {

			// 从 Bundle 中解析 Token
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				String date = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss")
				.format(new Date(accessToken.getExpiresTime()));
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);

				RequestParams p = new RequestParams();
				p.put("source", "YOUR_WEIBO_APP_KEY");
				p.put("access_token", accessToken.getToken());
				p.put("uid", accessToken.getUid()); 

				ConstantValue.client.get("https://api.weibo.com/2/users/show.json", p, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A failed profile request only shows a toast; the saved token stays, and
						// registNormal is not called.
						Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String mContent = new String(responseBody);
						Logger.i("LoginActivity", "content="+mContent);

						String avatarLarge = JsonUtil.getNodeJson(mContent, "avatar_large");
						String idstr = JsonUtil.getNodeJson(mContent, "idstr");
						String sinaName = JsonUtil.getNodeJson(mContent, "name");
						GloableParameters.userInfo.setSinaId(idstr);
						registNormal("weibo", idstr,sinaName, avatarLarge);
						AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);

					}
				});
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The SDK's error message is shown as-is.
			Toast.makeText(LoginActivity.this, 
					e.getMessage(), 
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, 
					"取消", 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登出按钮的监听器，接收登出处理结果。（API 请求结果的监听器）
	 */
	private class LogOutRequestListener implements RequestListener {
		/**
		 * An empty or unparseable response leaves the stored token in place; only a result of
		 * "true", in any letter case, clears it.
		 */
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(LoginActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * Records only Buttons; it is set on every tap of the Weibo button through
	 * setExternalOnClickListener.
	 */
	private Button mCurrentClickedButton;
	private android.view.View.OnClickListener mButtonClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				mCurrentClickedButton = (Button)v;
			}
		}
	};

	/**
	 * Created when the instance is constructed, before onCreate runs, so initSinaLogin can pass
	 * these listeners even though they are declared later in the file.
	 */
	private AuthListener mLoginListener = new AuthListener();
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

}
