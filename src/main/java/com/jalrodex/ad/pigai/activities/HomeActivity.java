/*
 * Hosts four fragments stacked in one container and switches between them from a bottom tab bar.
 * Each tab tap resets every tab's icon and label, highlights the chosen tab, hides all fragments
 * and shows the chosen one in a fresh transaction. onCreate wires views, listeners and fragments.
 * It then re-registers non-native logins, sets the push alias from the stored phone, and at most
 * once per 24 hours posts an activity record before a version check. The alias retry, the
 * back-press exit timer and the static instance are tied to this screen's lifetime, and onDestroy
 * clears the first two.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.fragment.FmGuangchang;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.fragment.FmZuoTi;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "HomeActivity";
	 /**
	  * Set to the current activity in onCreate and not cleared here; sendHuoYuYongHu uses it as
	  * the Context for reading the version name.
	  */
	 public static HomeActivity instance = null;
	private RelativeLayout xm_pg_bottom_rl_zt;
	private ImageView xm_pg_bottom_iv_zt;
	private TextView xm_pg_bottom_tv_zt;
	private RelativeLayout xm_pg_bottom_rl_pg;
	private ImageView xm_pg_bottom_iv_pg;
	private TextView xm_pg_bottom_tv_pg;
	private RelativeLayout xm_pg_bottom_rl_fx;
	private ImageView xm_pg_bottom_iv_fx;
	private TextView xm_pg_bottom_tv_fx;
	private RelativeLayout xm_pg_bottom_rl_gc;
	private ImageView xm_pg_bottom_iv_gc;
	private TextView xm_pg_bottom_tv_gc;
	private RelativeLayout xm_pg_bottom_rl_wo;
	private ImageView xm_pg_bottom_iv_wo;
	private TextView xm_pg_bottom_tv_wo;
	private TextView xm_pg_tv_wo_red_point;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private FmZuoTi fmZuoTi;
	private FmWo fmWo;
	private FmGuangchang fmGuangchang;
	private TeacherPaiHang fmPaiHang;
	private SharedPreferences spUser;
	private SharedPreferences sp;
	private boolean netIsAvailable;
	private long firstTime;
	/**
	 * Static flag for the two-press exit: it is true for two seconds after the first back press,
	 * and onDestroy resets it so a recreated screen again needs two presses.
	 */
	private static Boolean isQuit = false;
	/**
	 * One timer serves every back press; its background thread runs the task that resets isQuit.
	 */
	Timer timer = new Timer();
	/**
	 * Bound to the main looper so alias retries run on the UI thread and can all be dropped at
	 * once in onDestroy.
	 */
	private Handler jPushHandler = new Handler(Looper.getMainLooper());
	private MyCacheUtil myCacheUtil;
	private SharePreferenceUtil sharePreferenceUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 instance = this;
		// Order matters: views must be found before listeners are set and before tabs are
		// restyled. init must create sharePreferenceUtil before checkTimeToUpdate, whose upload
		// reads the user id from it.
		findViewId();
		setListener();
		initFm(savedInstanceState);
		initBottom();
		initLogin();
		initZuoYe();
		init();
		checkTimeToUpdate();
	}
	/**
	 * 如果是qq微信微博登陆重新注册一下,保证别名可用
	 */
	private void initLogin() {
		// Any origin other than the literal "jalrodex" triggers re-registration, including a null
		// origin, since equals is called on the literal.
		if (!"jalrodex".equals(GloableParameters.userInfo.getOrigin())) {
			registNormal(GloableParameters.userInfo.getOrigin());
		}
	}
	private void initZuoYe() {
		// Runs after initBottom in onCreate, so the first tab ends highlighted, matching the
		// fragment initFm shows.
		xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_highlighted);// 点击设置为高亮图标
		xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_green));
	}
	private void init() {
		// 初始化SharePreferenceUtil对象
		sharePreferenceUtil = new SharePreferenceUtil(
				getApplicationContext(), "user");
		// Diagnostics only: the same stored phone is logged under null, empty, blank and literal
		// "null" tests, and nothing below uses these results.
		Logger.i(TAG, "手机号：" + sharePreferenceUtil.getPhone());
		Logger.i(TAG, "手机号：" + "null".equals(sharePreferenceUtil.getPhone()));
		Logger.i(TAG, "手机号：" + "".equals(sharePreferenceUtil.getPhone()));
		Logger.i(TAG, "手机号：" + (sharePreferenceUtil.getPhone() != null));
		Logger.i(TAG, "手机号：" + (sharePreferenceUtil.getPhone() == null));
		Logger.i(TAG, "手机号：" + StringUtils.isBlank(sharePreferenceUtil.getPhone()));
	
		// Needs sharePreferenceUtil, so it must stay after that object is created.
		initJPush();
		// Only drives this toast; onClick re-reads connectivity on every tab tap.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络",
					Toast.LENGTH_SHORT).show();
		}
	}
    private void initJPush() {
		// 恢复推送
    	JPushInterface.resumePush(getApplicationContext());
    	// A null phone makes setJPush do nothing, so no alias is set until registNormal's success
    	// path supplies one.
    	setJPush(sharePreferenceUtil.getPhone());
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each fragment is saved under its class name so initFm can fetch the same instances back
		// with fm.getFragment using those keys, in place of the fresh copies it instantiates.
		fm.putFragment(outState, FmGuangchang.class.getName(), fmGuangchang);
		fm.putFragment(outState, TeacherPaiHang.class.getName(), fmPaiHang);
		fm.putFragment(outState, FmWo.class.getName(), fmWo);
		fm.putFragment(outState, FmZuoTi.class.getName(), fmZuoTi);
	}

	/**
	 * Always instantiates four fragments. On a fresh start it adds all four to one container; on
	 * recreation it replaces them with the ones the manager restored under class-name keys. Either
	 * way all four are hidden and only fmZuoTi is shown, in one committed transaction.
	 */
	private void initFm(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		// ft is a field that hide() and the show calls write into, so every caller must begin a
		// new transaction before hide() and commit it afterwards.
		ft = fm.beginTransaction();
		fmGuangchang = (FmGuangchang) Fragment.instantiate(this,
				FmGuangchang.class.getName());
		fmPaiHang = (TeacherPaiHang) Fragment.instantiate(this,
				TeacherPaiHang.class.getName());
		fmZuoTi = (FmZuoTi) Fragment.instantiate(this,
				FmZuoTi.class.getName());
		fmWo = (FmWo) Fragment.instantiate(this,
				FmWo.class.getName());
		Logger.i(TAG, "是否添加了savedInstanceState=" + savedInstanceState);
		if (savedInstanceState == null) {
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmZuoTi);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmGuangchang);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmPaiHang);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmWo);
		} else {
			fmGuangchang = (FmGuangchang) fm.getFragment(savedInstanceState,
					FmGuangchang.class.getName());
			fmPaiHang = (TeacherPaiHang) fm
					.getFragment(savedInstanceState, TeacherPaiHang.class.getName());
			fmWo = (FmWo) fm.getFragment(savedInstanceState, FmWo.class.getName());
			fmZuoTi = (FmZuoTi) fm.getFragment(savedInstanceState, FmZuoTi.class.getName());
		}
		Logger.i(TAG, "执行了初始化");
		Logger.i(TAG, "是否添加了fmpigai=" + fmGuangchang.isAdded());
		// Hides all four fragments, including the one shown next; the later show in the same
		// transaction wins because operations apply in order.
		hide();
		if (!fmZuoTi.isAdded()) {
			ft.show(fmZuoTi);
		} else {
			ft.show(fmZuoTi);
		}
		// A single commit applies the adds, hides and show together.
		ft.commit();
	}


	/** 隐藏Fragment */
	private void hide() {
		// Touches all four fragments unconditionally, so each must be non-null; initFm guarantees
		// this before the first call.
		ft.hide(fmPaiHang);
		ft.hide(fmGuangchang);
		ft.hide(fmWo);
		ft.hide(fmZuoTi);
	}

	/**
	 * All later restyling uses these references, so this must run before setListener and
	 * initBottom.
	 */
	private void findViewId() {
		xm_pg_bottom_rl_zt = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_zt);
		xm_pg_bottom_iv_zt = (ImageView) findViewById(R.id.xm_pg_bottom_iv_zt);
		xm_pg_bottom_tv_zt = (TextView) findViewById(R.id.xm_pg_bottom_tv_zt);
		xm_pg_bottom_rl_pg = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_pg);
		xm_pg_bottom_iv_pg = (ImageView) findViewById(R.id.xm_pg_bottom_iv_pg);
		xm_pg_bottom_tv_pg = (TextView) findViewById(R.id.xm_pg_bottom_tv_pg);
		xm_pg_bottom_rl_fx = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_fx);
		xm_pg_bottom_iv_fx = (ImageView) findViewById(R.id.xm_pg_bottom_iv_fx);
		xm_pg_bottom_tv_fx = (TextView) findViewById(R.id.xm_pg_bottom_tv_fx);
		xm_pg_bottom_rl_gc = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_gc);
		xm_pg_bottom_iv_gc = (ImageView) findViewById(R.id.xm_pg_bottom_iv_gc);
		xm_pg_bottom_tv_gc = (TextView) findViewById(R.id.xm_pg_bottom_tv_gc);
		xm_pg_bottom_rl_wo = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_wo);
		xm_pg_bottom_iv_wo = (ImageView) findViewById(R.id.xm_pg_bottom_iv_wo);
		xm_pg_bottom_tv_wo = (TextView) findViewById(R.id.xm_pg_bottom_tv_wo);
		xm_pg_tv_wo_red_point = (TextView) findViewById(R.id.xm_pg_tv_wo_red_point);
	}

	/**
	 * All five containers route to onClick; the xm_pg_bottom_rl_gc container has no case there and
	 * falls through to default.
	 */
	private void setListener() {
		xm_pg_bottom_rl_zt.setOnClickListener(this);
		xm_pg_bottom_rl_pg.setOnClickListener(this);
		xm_pg_bottom_rl_fx.setOnClickListener(this);
		xm_pg_bottom_rl_gc.setOnClickListener(this);
		xm_pg_bottom_rl_wo.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		// Each tap begins its own transaction, committed once after the switch; the default branch
		// still commits an empty one.
		ft = fm.beginTransaction();
		// Re-read on every tap so the toasts in the tab branches reflect current connectivity.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		switch (v.getId()) {
		// Every tab branch follows the same steps: report the click, reset all tabs, highlight
		// this one, hide every fragment, then show this one.
		case R.id.xm_pg_bottom_rl_zt:// 点击做题
			SendActionUtil.message(HomeActivity.this, "do", "do",
					"click", "A_Menu");
			Logger.i(TAG, "点击做题");
			initBottom();
			xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_highlighted);// 点击设置为高亮图标
			xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmZuoTi.isAdded()=" + fmZuoTi.isAdded());
			if (!fmZuoTi.isAdded()) {
				ft.show(fmZuoTi);
			} else {
				ft.show(fmZuoTi);
			}
			break;
	
	
		case R.id.xm_pg_bottom_rl_pg:// 点击广场
			SendActionUtil.message1(HomeActivity.this,
					"进入_S_广场首页");
			initBottom();
			xm_pg_bottom_iv_pg.setImageResource(R.drawable.guangchang_1);
			xm_pg_bottom_tv_pg.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmPigai.isAdded()=" + fmGuangchang.isAdded());
			if (!fmGuangchang.isAdded()) {
				ft.show(fmGuangchang);
			} else {
				ft.show(fmGuangchang);
			}
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_bottom_rl_fx:// 点击名师
			SendActionUtil.message(HomeActivity.this, "teacher", "teacher",
					"click", "C_Menu");
			SendActionUtil.message1(HomeActivity.this,
					"进入_S_名师界面");
			Logger.i(TAG, "点击发现");
			initBottom();
			xm_pg_bottom_iv_fx.setImageResource(R.drawable.teacher_highlighted);
			xm_pg_bottom_tv_fx.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmFaxian.isAdded()=" + fmPaiHang.isAdded());
			if (!fmPaiHang.isAdded()) {
				ft.show(fmPaiHang);
			} else {
				ft.show(fmPaiHang);
			}
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_bottom_rl_wo:// 点击我
			// 刷新未读消息红点
			setPoint();
			SendActionUtil.message(HomeActivity.this, "me", "me",
					"click", "D_Meun");
			SendActionUtil.message1(getApplicationContext(),
					"进入_S_我界面");
			initBottom();
			xm_pg_bottom_iv_wo.setImageResource(R.drawable.me_highlighted);
			xm_pg_bottom_tv_wo.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmWo.isAdded()=" + fmWo.isAdded());
			if (!fmWo.isAdded()) {
				ft.show(fmWo);
			} else {
				ft.show(fmWo);
			}
			// initRedPoint is called on the held fmWo; the two calls below run only once the
			// static FmWo.instance is non-null.
			fmWo.initRedPoint();
			if (FmWo.instance!=null) {
				FmWo.instance.initStudentInfo();
				FmWo.instance.initIsSignIn();
			}
			break;

		default:
			break;
		}
		ft.commit();
	
	}
	/**
	 * 跳转个人中心
	 */
	public void jumpWo(){
		// Repeats the steps of the last tab's click without the event reports or the red-dot
		// refresh. It opens and commits its own transaction, so it can be called outside onClick.
		ft = fm.beginTransaction();
		initBottom();
		xm_pg_bottom_iv_wo.setImageResource(R.drawable.me_highlighted);
		xm_pg_bottom_tv_wo.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_green));
		hide();
		Logger.i(TAG, "fmWo.isAdded()=" + fmWo.isAdded());
		if (!fmWo.isAdded()) {
			ft.show(fmWo);
		} else {
			ft.show(fmWo);
		}
		if (FmWo.instance!=null) {
			FmWo.instance.initStudentInfo();
			FmWo.instance.initIsSignIn();
		}
		ft.commit();
	}
	public void setPoint() {
		// The dot is hidden only when both flags are false; for example, no notifications but an
		// unread comment still shows it.
		if (!GloableParameters.userInfo.getIsHasNotifition()&&!GloableParameters.userInfo.getIsHasPingLun()) {
			xm_pg_tv_wo_red_point.setVisibility(View.GONE);
		}else {
			xm_pg_tv_wo_red_point.setVisibility(View.VISIBLE);
		}
		if (FmWo.instance!=null) {
			FmWo.instance.initIsHasNotifity();
		}
	}

	/**
	 * Sets all four tabs' icons and labels to the normal look and black text; callers highlight
	 * after this, because calling it later would undo the highlight.
	 */
	private void initBottom() {
		xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_normal);
		xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_pg.setImageResource(R.drawable.guangchang_2);
		xm_pg_bottom_tv_pg.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_fx.setImageResource(R.drawable.teacher_normal);
		xm_pg_bottom_tv_fx.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_wo.setImageResource(R.drawable.me_normal);
		xm_pg_bottom_tv_wo.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit. The first sets isQuit and schedules its reset; a
		// second within that window closes the log, finishes the screen and ends the process.
		// Presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isQuit == false) {
					isQuit = true;
					Toast.makeText(getBaseContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							isQuit = false;

						}
					};
					timer.schedule(task, 2000);
				} else {
					LoggingUtils.closeLog();
					finish();
					System.exit(0);
				}

		}
		return false;
	}
	/**
	 * 距上次超过24小时则上传活跃用户信息,然后检查版本更新.
	 */
	
	public void checkTimeToUpdate() {
		sp = getSharedPreferences("upversion", MODE_PRIVATE);
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
		firstTime = System.currentTimeMillis();
		// A missing key reads as 0, so the first run always uploads. Example: saved at 10:00
		// yesterday, now 10:01 today gives 86,460,000 ms, which is greater than 86,400,000, so it
		// uploads and saves the new time.
		if ((firstTime - sp.getLong("time", 0)) > 24 * 60 * 60 * 1000) {// 时间大于24小时
			Logger.i("时间大于24小时",
					sp.getLong("time", firstTime) - firstTime + "");
			SharedPreferences.Editor edit = sp.edit();
			edit.putLong("time", firstTime);
			// The time is saved before the request, so a failed upload is not retried until the
			// next 24-hour window.
			edit.commit();
			Logger.i("sp保存的时间", sp.getLong("time", 0) + "");
			// 进行平台活跃度用户信息的上传
			sendHuoYuYongHu();
		}
		// Runs on every launch, whether or not the 24-hour branch fired.
		new CheckVersion(this).updateVersion();
	}

	// 上传活跃用户信息
	private void sendHuoYuYongHu() {
		RequestParams params = new RequestParams();
		// The id comes from the "user" preferences through sharePreferenceUtil, which init
		// creates.
		params.put("user_id", sharePreferenceUtil.getId());
		params.put("app_name", "xiaomapigai");
		params.put("app_version", VersionUtil.getVersionName(instance));
		ConstantValue.client.post("http://api.example/api/v1/activities/create",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The response and its status node are only logged, and failures are
						// ignored, so nothing here retries or reports the result.
						String mContent = new String(responseBody);
						Logger.i(TAG, "content=" + mContent);
						String nodeJson = JsonUtil.getNodeJson(mContent,
								"status");
						Logger.i(TAG, "nodeJson=" + nodeJson);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}
	// 设置极光推送别名
	private void setJPush(final String phone) {
		// The alias is set asynchronously. Any nonzero result schedules another attempt 60 s later
		// with the same phone, which repeats until the code is 0 or onDestroy removes pending
		// callbacks.
		if (phone != null) {
			JPushInterface.setAlias(HomeActivity.this, phone,new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Logger.i(TAG, "状态码：" + code);
					Logger.i(TAG, "alias：" + alias);
					if (code!=0) {
						Logger.i(TAG, "执行循环直到设置成功为止");
						jPushHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJPush(phone);
							}
						}, 60 * 1000);
					}
				}
			});
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the red dot every time the screen returns to the foreground, picking up flags
		// changed elsewhere.
		setPoint();
	}

	@Override
	protected void onDestroy() {
		// The exit timer's reset of isQuit and a pending alias retry end with the screen.
		timer.cancel();
		isQuit = false;
		jPushHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public  void registNormal(String origin) {
		// Only qq and weibo add an openid; other origins post without one. On status 200 or 201
		// with a body, it reads mobile_user.phone into the shared user info, marks login as not
		// needed and sets the push alias from that phone.
		Logger.i(TAG, "调用之后重新设置别名");
		RequestParams params = new RequestParams();
		if ("qq".equals(origin)) {
			params.put("openid", GloableParameters.userInfo.getOpenId());
		}else if("weibo".equals(origin)){
			params.put("openid",  GloableParameters.userInfo.getSinaId());
		}
		params.put("login_origin", GloableParameters.userInfo.getOrigin());
		params.put("username", GloableParameters.userInfo.getName());
		ConstantValue.client.post("https://api.example/xmpg/v2/mobile_users",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Logger.i(TAG, "失败arg0=" + statusCode);
						Logger.i(TAG, "失败arg1=" + headers);
						Logger.i(TAG, "失败arg1=" + responseBody);
						Logger.i(TAG, "失败arg1=" + error);
					  
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Logger.i(TAG, "成功arg0=" + statusCode);
						Logger.i(TAG, "成功arg1=" + headers);
						if ((201 == statusCode || 200 == statusCode) && responseBody != null) {
							try {
								String mContent = new String(responseBody);
								Logger.i(TAG, "成功arg2=" + mContent);
								// A missing key or malformed JSON throws before setPhone, so the
								// shared user info and the alias stay unchanged.
								JSONObject jsonObject = new JSONObject(mContent);
								JSONObject mobileUserJson = jsonObject.getJSONObject("mobile_user");
								GloableParameters.userInfo.setPhone(mobileUserJson.getString("phone"));
								//设置不需要登录
								GloableParameters.userInfo.setIsNeedLogin(false);
								//设置别名
								setJPush(GloableParameters.userInfo.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
								System.err.println("");
							}
						}
					}
				});
	}
	private void clearNotification() { 
		// Cancels only this app's notification posted with id 0 and no tag.
		NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		nManager.cancel(0); 

		} 

	

}
