/*
 * An activity that creates an account from a nickname, phone number and password, or signs in
 * through QQ or Weibo; every path ends in registNormal. registNormal posts the form to the
 * mobile_users endpoint, refills the shared GloableParameters.userInfo from the reply and opens
 * HomeActivity. The register text stays unclickable until afterTextChanged, through checkEditext,
 * sees all three fields non-empty. QQ goes onClickLogin, then doComplete storing mQQOpenId, then
 * updateUserInfo, then registNormal("qq"). Weibo goes through the LoginButton set up in
 * initSinaLogin, with onActivityResult forwarding the SDK result to AuthListener, which fetches
 * the profile and calls registNormal("weibo").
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
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.Md5Util;
import com.jalrodex.ad.pigai.util.NickNameUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.JsonUtil;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方注册
 */

public class RegistWithQQAndSinaActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private static final String TAG = "RegistWithQQAndSinaActivity";
	private ImageView xm_pg_rl_iv_back;
	private EditText xm_pg_ll_et_nick_name;
	private EditText xm_pg_ll_et_phone;
	private EditText xm_pg_ll_et_pwd;
	private TextView xm_pg_tv_regist;
	/**
	 * username, phone and pwd are rewritten by checkEditext on every keystroke and again in
	 * onClick, and registNormal reads pwd and phone from these fields rather than from its
	 * arguments.
	 */
	private String username;
	private String phone;
	private String pwd;
	private LinearLayout xm_pg_ll_qq_login;
	/** 用户信息接口 */
	private UserInfo mInfo;
	/** 腾讯appId */
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	/** qq 登录获取的openid */
	private String mQQOpenId;
	private LoginButton login_button_style2;

	/**
	 * Receives the Weibo OAuth result once the SDK has handled the result forwarded in
	 * onActivityResult.
	 */
	private AuthListener mLoginListener = new AuthListener();
	/**
	 * Set by mButtonClickListener, so onActivityResult knows which SDK button started the login.
	 */
	private Button mCurrentClickedButton;
	/**
	 * Used only by zxSina.
	 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	Oauth2AccessToken accessToken;
	WeiboAuth.AuthInfo authInfo;
	Oauth2AccessToken to;
	/**
	 * One dialog shared by every request: registNormal changes its message and shows it, and the
	 * response callbacks dismiss it.
	 */
	private ProgressDialog pd;
	/**
	 * Attached as the Weibo button's external click listener, so the button clicked last is
	 * remembered before the SDK activity returns.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		/**
		 * 记录当前使用SDK登录的按钮
		 */
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				mCurrentClickedButton = (Button) v;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_qq_sina);
		// findView must run first, because setListener and init, through initSinaLogin,
		// dereference the views it looks up.
		findView();
		setListener();
		init();
	}

	private void findView() {
		login_button_style2 = (LoginButton) findViewById(R.id.login_button_style2);
		login_button_style2.setStyle(3);

		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_ll_et_nick_name = (EditText) findViewById(R.id.xm_pg_ll_et_nick_name);
		xm_pg_ll_et_phone = (EditText) findViewById(R.id.xm_pg_ll_et_phone);
		xm_pg_ll_et_pwd = (EditText) findViewById(R.id.xm_pg_ll_et_pwd);
		xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_ll_qq_login = (LinearLayout) findViewById(R.id.xm_pg_ll_qq_login);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_ll_qq_login.setOnClickListener(this);
		xm_pg_ll_et_nick_name.addTextChangedListener(this);
		xm_pg_ll_et_phone.addTextChangedListener(this);
		xm_pg_ll_et_pwd.addTextChangedListener(this);
	}

	private void init() {
		initSinaLogin();
		// Created once here and reused by registNormal, which swaps the message for the register
		// or login case.
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载，请稍候");
		pd.setCancelable(false);
		// The register text starts disabled; checkEditext switches colour and clickability
		// together once every field has text.
		xm_pg_tv_regist.setTextColor(Color.rgb(91, 139, 172));
		xm_pg_tv_regist.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			this.finish();
			break;
		// 注册
		case R.id.xm_pg_tv_regist:
			username = xm_pg_ll_et_nick_name.getText().toString().trim();
			// Length is counted in GBK bytes, where a Chinese character takes 2 and an ASCII one
			// takes 1: "abc" gives 3 and is rejected, while two Chinese characters give 4 and
			// pass.
			if (username.getBytes(Charset.forName("gbk")).length < 4) {
				Toast.makeText(this, "昵称不能小于四个字符", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!NickNameUtil.checkNickName(username)) {
				Toast.makeText(this, "请输入中文或英文或数字或-或_",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Checks run in field order, and the first failure shows its toast and returns, so
			// later fields are not validated.
			phone = xm_pg_ll_et_phone.getText().toString().trim();
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Logger.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			pwd = xm_pg_ll_et_pwd.getText().toString().trim();
			if (!CheckPwd.checkPwd(pwd)) {
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// pwd is replaced by its MD5 digest, which registNormal sends as "password". It is
				// not hashed twice on a second click, because pwd is reread from the field just
				// above.
				pwd = Md5Util.MD5(pwd);
				// For phone sign-up the phone number doubles as the openid, and the avatar is null
				// because the "jalrodex" branch supplies its own.
				registNormal("jalrodex", phone, username, null);
			}

			break;
		case R.id.xm_pg_ll_qq_login:
			onClickLogin();

			break;

		}
	}

	/**
	 * 注册接口
	 * 
	 * @param origin
	 *            登录方式，如(新浪微博：weibo;腾讯QQ:qq;手机登陆:jalrodex)
	 * @param openid
	 *            第三方唯一id，手机：手机号
	 * @param nickname
	 *            昵称
	 * @param avatar
	 *            头像
	 */
	public void registNormal(final String origin, final String openid,
			final String nickname, final String avatar) {

		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("login_origin", origin);
		params.put("username", nickname);

		// Only the "jalrodex" origin sends a password and a fixed avatar; QQ and Weibo pass the
		// avatar fetched from their profile.
		if ("jalrodex".equals(origin)) {
			pd.setMessage("正在注册，请稍候");
			params.put("avatar",
					"http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
			pd.setCancelable(false);
			// 手机登录时，参数为必须参数
			params.put("password", pwd);
		} else {
			pd.setMessage("正在登录，请稍候");
			params.put("avatar", avatar);
			pd.setCancelable(false);
		}

		// Shown before the post, so the non-cancelable dialog blocks input until a callback
		// dismisses it.
		pd.show();
		ConstantValue.client.post("https://appbg.regist.example/xmpg/v2/mobile_users",
				params, new AsyncHttpResponseHandler() {
					private Intent intent;

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						pd.dismiss();
						Logger.i(TAG, "失败arg0=" + statusCode);
						Logger.i(TAG, "失败arg1=" + headers);
						Logger.i(TAG, "失败arg1=" + responseBody);
						Logger.i(TAG, "失败arg1=" + error);
						Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Logger.i(TAG, "成功arg0=" + statusCode);
						Logger.i(TAG, "成功arg1=" + headers);
						// 200 and 201 are parsed as a user, 204 is treated as an already
						// registered phone, and any other code gets the generic retry toast.
						if (201 == statusCode || 200 == statusCode) {
							if (responseBody != null) {

								String mContent;
								try {
									mContent = new String(responseBody);
									Logger.i(TAG, "成功arg2=" + mContent);
									// The reply must hold a "mobile_user" object. A missing key or
									// any bad field below throws into the catch, which shows the
									// already-registered toast.
									JSONObject jsonObject2 = new JSONObject(
											mContent).getJSONObject("mobile_user");

									// 重置
									GloableParameters.userInfo.clear();
									// 填充
									GloableParameters.userInfo.setOrigin(origin);
									GloableParameters.userInfo
											.setId(jsonObject2.getString("id"));
									GloableParameters.userInfo
											.setImg(jsonObject2.getString("avatar"));
									GloableParameters.userInfo
											.setName(jsonObject2
													.getString("username"));

									GloableParameters.userInfo
											.setPhone(jsonObject2
													.getString("phone"));

									// level, point and stone arrive as strings and are trimmed
									// before parsing, so "3 " gives 3, while a non-numeric value
									// throws into the catch.
									GloableParameters.userInfo
									.setLevel(Integer
													.parseInt(jsonObject2
															.getString(
																	"level")
															.trim()));
									GloableParameters.userInfo
									.setPoint(Integer
													.parseInt(jsonObject2
															.getString(
																	"point")
															.trim()));
									GloableParameters.userInfo
									.setStone(Integer
													.parseInt(jsonObject2
															.getString(
																	"stone")
															.trim()));
									
									// role is copied only when present and non-null. optString
									// yields "" when it is absent, so that case leaves
									// isVipStudent false.
									if (jsonObject2.has("role") && (!jsonObject2.isNull("role"))) {
										GloableParameters.userInfo.setRole(jsonObject2.getString("role"));
									}
									
									if ("2".equals(jsonObject2.optString("role").trim())) {
										GloableParameters.userInfo.setIsVipStudent(true); 
									}
									else
									{
										GloableParameters.userInfo.setIsVipStudent(false);
									}
									
									// 填充bindStatus状态位
									GloableParameters.userInfo
											.setBindStatus(jsonObject2
													.getString("bind_status")
													.trim());

									// 用户名为“匿名”表示没有设置过昵称
									if ("匿名".equals(JsonUtil.getNodeJson(mContent,
											"username"))) {
										GloableParameters.userInfo
												.setIsSetNickName(false);

									}

									GloableParameters.userInfo
											.setIsFirst(false);

									pd.dismiss();

									// For phone sign-up the server's phone value is overwritten
									// with the number typed into the form.
									if (!"jalrodex".equals(origin)) {
										Toast.makeText(
												getApplicationContext(),
												"登录成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										GloableParameters.userInfo
												.setPhone(phone);
										Toast.makeText(
												getApplicationContext(),
												"注册成功", Toast.LENGTH_SHORT)
												.show();
									}

									// The third-party id lands in a field chosen by origin: openId
									// for QQ, sinaId for Weibo.
									if ("qq".equals(origin)) {
										GloableParameters.userInfo
												.setOpenId(openid);
									}
									if ("weibo".equals(origin)) {
										GloableParameters.userInfo
												.setSinaId(openid);
									}

									intent = new Intent(
											RegistWithQQAndSinaActivity.this,
											HomeActivity.class);
									startActivity(intent);
									// Besides closing itself, it closes the guide page through its
									// static instance, if one exists.
									finish();
									// 关闭引导与注册页
									if (GuidLoginRegistActivity.instance != null) {
										GuidLoginRegistActivity.instance
												.finish();
									}

								} catch (Exception e) {
									pd.dismiss();
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"手机号已注册", Toast.LENGTH_SHORT).show();
								}
							}
						} else if (204 == statusCode) {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "手机号已注册",
									Toast.LENGTH_SHORT).show();
						} else {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * 1.创建要发送的StringEntity实体，将jsonObject转化为string类型的 2.添加头文件 3.调用post方法
	 */
	public void sendJson() {
		// Builds {"mobile_users": {...}} from the current username, phone and pwd fields and posts
		// it as a JSON body with an Accept header. The fields must be filled before this is
		// called.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("openid", phone);
			jsonObject.put("username", username);
			jsonObject.put("login_origin", "jalrodex");
			jsonObject.put("password", pwd);
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("mobile_users", jsonObject);
			// 拼接第一步，将json转为StringEntity
			HttpEntity heEntity = new StringEntity(jsonObject2.toString(),
					"utf-8");

			// 拼接第二步，添加头文件
			Header[] headers = { new BasicHeader("Accept", "application/json") };
			// 拼接第三步
			ConstantValue.client.post(this,
					"https://appbg.regist.example/xmpg/v2/mobile_users", headers,
					heEntity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] responseHeaders,
								byte[] responseBody, Throwable error) {
							Logger.i(TAG, "arg0" + statusCode);
							Logger.i(TAG, "arg1" + responseHeaders);
						}

						@Override
						public void onSuccess(int statusCode, Header[] responseHeaders,
								byte[] responseBody) {
							Logger.i(TAG, "arg0" + statusCode);
							Logger.i(TAG, "arg1" + responseHeaders);
							Toast.makeText(getApplicationContext(), "注册成功",
									Toast.LENGTH_SHORT).show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fields are trimmed first, so text made only of spaces counts as empty and keeps the button
	 * disabled. This also resets pwd to the plain field text.
	 */
	public void checkEditext() {
		username = xm_pg_ll_et_nick_name.getText().toString().trim();
		phone = xm_pg_ll_et_phone.getText().toString().trim();
		pwd = xm_pg_ll_et_pwd.getText().toString().trim();
		if ((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(phone))
				&& (!TextUtils.isEmpty(pwd))) {
			xm_pg_tv_regist.setTextColor(Color.rgb(48, 47, 47));
			Logger.i(TAG, "设置按钮可点");
			xm_pg_tv_regist.setClickable(true);
		} else {
			Logger.i(TAG, "设置按钮不可点");
			xm_pg_tv_regist.setTextColor(Color.rgb(91, 139, 172));
			xm_pg_tv_regist.setClickable(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after a change in any of the three fields, because all of them registered this
		// activity as their watcher.
		checkEditext();
	}

	/**
	 * With no valid QQ session it starts the login; with a valid one it logs out instead, so that
	 * click does not register anything.
	 */
	private void onClickLogin() {
		if (!GloableParameters.mQQAuth.isSessionValid()) {
			// Subclasses BaseUiListener so that only the success path needs handling.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {

					if (values != null) {
						try {

							Logger.i(TAG, "成功" + values);
							if (values.has("openid")) {
								mQQOpenId = values.getString("openid");
								GloableParameters.userInfo.setOpenId(mQQOpenId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Logger.i(TAG, "失败" + values);
						}
					}
					// Runs even when values is null or has no openid, because updateUserInfo
					// checks the session itself.
					updateUserInfo();
				}
			};
			GloableParameters.mTencent.loginWithOEM(this, "all", listener,
					APP_ID, APP_ID, "xxxx");
		} else {
			GloableParameters.mQQAuth.logout(this);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void updateUserInfo() {
		// User info is fetched only with a valid QQ session; otherwise it just logs, and no
		// registration happens.
		if (GloableParameters.mQQAuth != null
				&& GloableParameters.mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				private Intent intent;

				@Override
				public void onError(UiError e) {
					Toast.makeText(getApplicationContext(), "获取用户信息失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(final Object response) {
					try {
						Logger.i(TAG, "成功" + response);
						JSONObject json = (JSONObject) response;
						if (json.has("nickname")) {

							GloableParameters.userInfo.setName(json
									.getString("nickname"));

						}
						// The larger figureurl_qq_2 is preferred when present and non-null;
						// otherwise figureurl_qq_1 is used. If neither exists, the image already
						// in userInfo is kept.
						if (json.has("figureurl_qq_2")
								&& (!json.isNull("figureurl_qq_2"))) {
							GloableParameters.userInfo.setImg(json
									.getString("figureurl_qq_2"));
						} else if (json.has("figureurl_qq_1")) {
							GloableParameters.userInfo.setImg(json
									.getString("figureurl_qq_1"));
						}
						
						// Name and image are read back from userInfo, so the values set just above
						// feed the request. mQQOpenId comes from doComplete.
						registNormal("qq", mQQOpenId,
								GloableParameters.userInfo.getName(),
								GloableParameters.userInfo.getImg());
					} catch (Exception e) {
						e.printStackTrace();
						Logger.i(TAG, "失败" + response);
						Toast.makeText(getApplicationContext(), "获取用户信息失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancel() {
				}
			};
			// The profile request is built from the QQ token held by GloableParameters.mQQAuth.
			mInfo = new UserInfo(this, GloableParameters.mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			Logger.i(TAG, "失败");
		}
	}

	private void initSinaLogin() {
		// Holds the Weibo app key, redirect address and permission scopes that the LoginButton
		// uses when it starts authorization.
		this.authInfo = new WeiboAuth.AuthInfo(this,
				"YOUR_WEIBO_APP_KEY", "http://www.regist.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The button starts the OAuth flow itself on click and reports to mLoginListener; the
		// external listener only records the click.
		login_button_style2.setWeiboAuthInfo(this.authInfo, this.mLoginListener);
		login_button_style2
				.setExternalOnClickListener(this.mButtonClickListener);
	}

	private void dlSina() { // 登录
	}

	/**
	 * Revokes the stored Weibo token; LogOutRequestListener clears local storage only if the
	 * server answers result true.
	 */
	private void zxSina() { // 注销
		new LogoutAPI(AccessTokenKeeper.readAccessToken(this))
				.logout(mLogoutListener);
	}

	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty reply is ignored, and a reply without "result" throws JSONException, which
			// is only printed.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(RegistWithQQAndSinaActivity.this);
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

	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// A null or expired token skips the whole block, so the user sees no message.
			accessToken = Oauth2AccessToken.parseAccessToken(values);

			if (accessToken != null && accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new Date(accessToken.getExpiresTime()));

				// The token is saved before the profile request and written again after a
				// successful reply.
				AccessTokenKeeper.writeAccessToken(
						getApplicationContext(), accessToken);

				// users/show needs the app key as source, the token and the uid taken from the
				// parsed token.
				RequestParams p = new RequestParams();
				p.put("source", "YOUR_WEIBO_APP_KEY");
				p.put("access_token", accessToken.getToken());
				p.put("uid", accessToken.getUid());

				ConstantValue.client.get(
						"https://api.weibo.com/2/users/show.json",
						p, new AsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Toast.makeText(getApplicationContext(),
										"获取用户信息失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {

								// avatar_large, idstr and name are pulled from the raw reply with
								// getNodeJson and passed straight to registNormal.
								String mContent = new String(responseBody);
								Logger.i(TAG, "content=" + mContent);

								String avatar_large = JsonUtil.getNodeJson(mContent, "avatar_large");
								String sinaId = JsonUtil.getNodeJson(mContent, "idstr");
								String sinaName = JsonUtil.getNodeJson(mContent, "name");

								// registNormal clears userInfo on success and then sets sinaId
								// again from its openid argument.
								GloableParameters.userInfo
										.setSinaId(sinaId);

								registNormal("weibo", sinaId, sinaName, avatar_large);

								AccessTokenKeeper.writeAccessToken(
										getApplicationContext(),
										accessToken);

							}
						});

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The SDK's own error message is shown as is.
			Toast.makeText(RegistWithQQAndSinaActivity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(RegistWithQQAndSinaActivity.this, "取消",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Casts every QQ response to JSONObject and hands it to doComplete; errors and cancels are
	 * ignored, so a failed QQ login shows nothing.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a LoginButton gets the result, and only when it was the button clicked last; the QQ
		// login result is not forwarded here.
		if (mCurrentClickedButton != null) { // 获取到的上一个点击事件
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);// 获得回调信息
			}
		}
	}

}
