/*
 * Runs the teacher's home screen. It has a left sliding drawer whose entries swap fragments into
 * one container, a ranking filter pop-up, and a drawer header that loads the teacher's profile
 * from the server. onCreate builds the drawer, then the content view, then looks up views, wires
 * listeners and creates the fragments, and only then registers the push alias and loads the
 * profile, because those steps read fields that earlier steps fill. Each drawer tap opens a fresh
 * FragmentTransaction in the shared ft field, restyles the drawer, swaps the page and commits
 * last. Login origin, phone and the unread-notification flag live in GloableParameters.userInfo,
 * which this screen both reads and updates from server responses.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.MsgActivity;
import com.jalrodex.ad.pigai.fragment.teacher.FmQuestionBanck;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherDaiPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherHasPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPiGai;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.NetWork;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as click listener for every wired view and as dismiss listener of the ranking
 * pop-up, so onClick and onDismiss tell events apart by view id instead of using separate listener
 * objects.
 */
public class TeacherHomeActivity extends SlidingFragmentActivity implements
		OnClickListener, OnDismissListener {

	protected static final String TAG = "TeacherHomeActivity";
	/**
	 * Set to the most recently created activity in onCreate and never cleared in this class, so
	 * other code can reach the live home screen through it.
	 */
	public static TeacherHomeActivity instance;

	/** 弹出抽屉 */
	protected SlidingMenu mSlidingMenu;
	/** 是否点击抽屉菜单 */
	private int isClickMenu;

	/** 老师下面的容器裙边 */
	private RelativeLayout teacher_pg, teacher_at, teacher_wo;
	/** 老师是否有网 */
	private boolean netIsAvailable;

	/** 老师主页左侧的内容栏 */
	private RelativeLayout xm_pg_rl_ct, xm_pg_rl_ct_pg;
	/** 自定义内容的容器 */
	private LinearLayout xm_pg_ll_ct_yp, xm_pg_ll_ct_pm, xm_pg_ll_ct_bzzy,
			xm_pg_ll_ct_sz;

	/** 周围那个条PopUpWindow */
	private LinearLayout xm_pg_ll;

	/** 老师底部选择图片 */
	private ImageView teacher_iv_pg, teacher_iv_at, teacher_iv_wo;
	/** 老师抽屉上面的图片 */
	private ImageView xm_pg_rl_iv_menu, x_pg_iv_up_down;
	private ImageView xm_pg_iv_point;

	/** 老师批改 */
	private TextView teacher_tv_pg;
	/** 老师排名 */
	private TextView teacher_tv_at;
	/** 老师我的 */
	private TextView teacher_tv_wo;

	/** TeacherHomeActivity左侧抽屉的内容 */
	private TextView xm_pg_tv_ct_title;

	/** 老师主页左侧内容的按钮 */
	private TextView xm_pg_tv_famous_teacher;

	/** Teacher我的内容 */
	private TextView name, account, haopingshu, piguoshu;
	private RatingBar xm_pg_star;
	private ImageView tou_pic;

	private View popVew;
	private TextView xm_pg_tv_kouyu, xm_pg_tv_zuowen;

	/** 各个fm */
	private TeacherPiGai teacherPiGai;
	private TeacherPaiHang teacherAt;
	private FmQuestionBanck questionBankActivity;
	private SettingActivity settingActivity;
	private TeacherHasPiGai teacherWo;
	private TeacherDaiPiGai teacherDaiPiGai;

	/** 管理fm */
	private FragmentManager fm;
	private FragmentTransaction ft;

	/** 老师的ID */
	private String teacherID;

	private Intent intent;

	private SharePreferenceUtil sharePreferenceUtil;
	/** 缓存文件 */
	private MyCacheUtil myCacheUtil;

	/** 周围的PopuWindow */
	private PopupWindow popupWindow;

	/**
	 * Holds the wall-clock time in milliseconds read by the latest checkTimeToUpdate call.
	 */
	private long firstTime;

	private SharedPreferences sp;
	private SharedPreferences spUser;

	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Bound to the main looper, so the JPush alias retries posted from the callback run on the UI
	 * thread. onDestroy removes every pending retry from it.
	 */
	private Handler jPushHandler = new Handler(Looper.getMainLooper());
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSlidingMenu();
		setContentView(R.layout.activity_teacherhome);
		instance = this;

		// findView must run before setListener and setTeacherInfo, which dereference the view
		// fields it fills.
		findView();
		initPopWindow();
		setListener();
		initFm(savedInstanceState);
		initLogin();
		// initSP must run before initJPush and setTeacherInfo. Both read sharePreferenceUtil, and
		// setTeacherInfo also passes teacherID to the profile request.
		initSP();
		initJPush();
		setTeacherInfo();
		initUpdate();
	}

	private void initLogin() {
		// Only logins from a source other than "jalrodex" are registered again with the server.
		if (!"jalrodex".equals(GloableParameters.userInfo.getOrigin())) {
			registNormal(GloableParameters.userInfo.getOrigin());
		}
	}

	private void initUpdate() {
		checkTimeToUpdate();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void checkTimeToUpdate() {
		sp = getSharedPreferences("upversion", Context.MODE_PRIVATE);
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
		/**
		 * 获取首次现在的时间
		 */
		firstTime = System.currentTimeMillis();
		// The window is 1000*60*60*24 = 86,400,000 ms, which fits in an int. With no stored time
		// the default 0 makes the first check pass and store now. For example, stored 1,000,000
		// and now 90,000,000 differ by 89,000,000, which is more than the window, so the time is
		// refreshed.
		if (firstTime - sp.getLong("time", 0) > (1000*60*60*24)) {
			Logger.i("时间大于24小时",
					(sp.getLong("time", firstTime) - firstTime) + "");
			SharedPreferences.Editor editor = sp.edit();
			/**
			 * 保存获取的当前时间
			 */
			editor.putLong("time", firstTime);
			editor.commit();
			Logger.i("sp保存的时间", (sp.getLong("time", 0) + ""));
		}
		// The version check runs on every call. The 24-hour test above only decides whether the
		// stored time is refreshed.
		new CheckVersion(TeacherHomeActivity.this).updateVersion();
	}

	/**
	 * 初始化掉出的抽屉菜单
	 */
	private void initSlidingMenu() {
		// A value of 1 means the next drawer opening is reported as a swipe. The menu button sets
		// 0 just before it opens the drawer itself.
		isClickMenu = 1;
		setBehindContentView(R.layout.teacher_wo);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		// While dragging, a scale of 0.333 moves the behind view a third as far as the content
		// above it.
		mSlidingMenu.setBehindScrollScale(0.333f);
		initOpenedListener();
	}

	private void initOpenedListener() {
		mSlidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				// A value of 0 means the menu button opened the drawer and has already reported
				// that tap, so only the flag is reset. Any other opening is reported as a swipe.
				// Either way the profile header is checked again.
				if (isClickMenu == 0) {
					isClickMenu = 1;
				} else {
					SendActionUtil.message(TeacherHomeActivity.this,
							"老师-批改主页", "老师-批改主页", "老师滑动打开抽屉", "android");
					Logger.i("TeacherHomeActivity", "滑动弹出抽屉");
				}
				setTeacherInfo();
			}
		});
	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
		// teacherID becomes part of the profile request path in getUserInfo.
		teacherID = sharePreferenceUtil.getId();
	}

	private void initJPush() {
		// Push delivery is resumed first. The alias then comes from the phone stored in the user
		// preferences.
		JPushInterface.resumePush(getApplicationContext());
		setJPush(sharePreferenceUtil.getPhone());
	}
	
	

	private void setJPush(final String phone) {
		if (phone != null) {
			// Each non-zero result code calls setAlias again with the same phone a minute later,
			// until a result of 0 comes back. A null phone sets no alias at all.
			JPushInterface.setAlias(this, phone, new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Logger.i("TeacherHomeActivity", "状态码：" + code);
					Logger.i("TeacherHomeActivity", "alias：" + alias);
					if(code!=0){
						Logger.i("TeacherHomeActivity", "执行循环直到设置成功为止");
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

	private void findView() {
		xm_pg_rl_ct = (RelativeLayout) findViewById(R.id.xm_pg_rl_ct);
		teacher_pg = (RelativeLayout) findViewById(R.id.teacher_pg);
		teacher_at = (RelativeLayout) findViewById(R.id.teacher_at);
		teacher_wo = (RelativeLayout) findViewById(R.id.teacher_wo);
		xm_pg_rl_ct_pg = (RelativeLayout) findViewById(R.id.xm_pg_rl_ct_pg);

		xm_pg_rl_msg = (RelativeLayout) findViewById(R.id.xm_pg_rl_msg);
		xm_pg_ll_ct_yp = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_yp);
		xm_pg_ll_ct_pm = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_pm);
		xm_pg_ll_ct_bzzy = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_bzzy);
		xm_pg_ll_ct_sz = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_sz);

		xm_pg_ll = (LinearLayout) findViewById(R.id.xm_pg_ll);

		teacher_iv_pg = (ImageView) findViewById(R.id.teacher_iv_pg);
		teacher_iv_at = (ImageView) findViewById(R.id.teacher_iv_at);
		teacher_iv_wo = (ImageView) findViewById(R.id.teacher_iv_wo);
		xm_pg_rl_iv_menu = (ImageView) findViewById(R.id.xm_pg_rl_iv_menu);
		x_pg_iv_up_down = (ImageView) findViewById(R.id.x_pg_iv_up_down);

		teacher_tv_pg = (TextView) findViewById(R.id.teacher_tv_pg);
		teacher_tv_at = (TextView) findViewById(R.id.teacher_tv_at);
		teacher_tv_wo = (TextView) findViewById(R.id.teacher_tv_wo);
		xm_pg_tv_ct_title = (TextView) findViewById(R.id.xm_pg_tv_ct_title);

		xm_pg_tv_famous_teacher = (TextView) findViewById(R.id.xm_pg_tv_famous_teacher);

		name = (TextView) findViewById(R.id.name);
		account = (TextView) findViewById(R.id.account);
		haopingshu = (TextView) findViewById(R.id.haopingshu);
		piguoshu = (TextView) findViewById(R.id.piguoshu);
		xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
		tou_pic = (ImageView) findViewById(R.id.tou_pic);

		xm_pg_iv_point = (ImageView) findViewById(R.id.xm_pg_iv_point);
	}

	/**
	 * 各种点击事件的监听，点击之后的相应
	 */
	private void setListener() {
		// Only the menu button, the drawer entries and the message button are wired here. The
		// ranking bar xm_pg_ll gets its listener from setLLListener, and the two pop-up items get
		// theirs from setPopListener.
		xm_pg_rl_iv_menu.setOnClickListener(this);
		xm_pg_rl_ct_pg.setOnClickListener(this);

		xm_pg_ll_ct_yp.setOnClickListener(this);
		xm_pg_ll_ct_pm.setOnClickListener(this);
		xm_pg_ll_ct_bzzy.setOnClickListener(this);
		xm_pg_ll_ct_sz.setOnClickListener(this);

		xm_pg_rl_msg.setOnClickListener(this);
	}

	/**
	 * 将底部按钮重置为未选中状态
	 */
	private void initBottom() {
		// Resets all three tabs, so a tab case in onClick only has to highlight the one it
		// selects.
		teacher_iv_pg.setImageResource(R.drawable.correct_big_normal);
		teacher_tv_pg.setTextColor(getResources()
				.getColor(R.color.jalrodex_pg_black));

		teacher_iv_at.setImageResource(R.drawable.ranking_normal);
		teacher_tv_at.setTextColor(getResources()
				.getColor(R.color.jalrodex_pg_black));

		teacher_iv_wo.setImageResource(R.drawable.me_normal);
		teacher_tv_wo.setTextColor(getResources()
				.getColor(R.color.jalrodex_pg_black));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化各个fm
	 * 
	 * @param savedInstanceState
	 */
	private void initFm(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		// This first transaction is committed below. Each later drawer tap puts a fresh
		// transaction in ft before using it.
		ft = fm.beginTransaction();

		// The network state is read once here and cached in netIsAvailable. Drawer taps refresh
		// it, while the bottom-tab cases only read it.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
		// Each fragment is created once and kept in a field. Later taps reuse the same instances,
		// which lets showPage compare the container's fragment with them by identity.
		teacherPiGai = new TeacherPiGai();
		teacherAt = new TeacherPaiHang();
		questionBankActivity = new FmQuestionBanck();
		settingActivity = new SettingActivity();
		teacherWo = new TeacherHasPiGai();
		teacherDaiPiGai = new TeacherDaiPiGai();
		/** 默认显示的是 批改 */
		ft.replace(R.id.teacher_iv_ll_container, teacherDaiPiGai).commit();
		// Starts with the content showing rather than the drawer.
		getSlidingMenu().showContent();
	}

	private RelativeLayout xm_pg_rl_msg;

	/**
	 * 初始化左侧内容
	 */
	private void initLeftMenu() {
		// setLLListener hides the ranking bar on every drawer tap, and only the ranking case shows
		// it again. All five entries are then painted unselected, so the calling case can
		// highlight its own.
		setLLListener();
		xm_pg_rl_ct_pg.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_yp.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_pm.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_bzzy.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_sz.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
	}

	/**
	 * Also registers the bar's click, so onClick can open the filter pop-up once the ranking entry
	 * makes the bar visible.
	 */
	public void setLLListener() {
		xm_pg_ll.setVisibility(View.GONE);
		xm_pg_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xm_pg_ll:
			showPop();
			break;

		/** 底部控制选择按钮 **/
		case R.id.teacher_pg:
			// Each bottom-tab case resets all tabs and highlights the chosen one. It then hides
			// the three tab fragments in ft, shows the chosen one, and calls onPause directly on
			// the other two fragments.
			initBottom();
			teacher_iv_pg.setImageResource(R.drawable.correct_big_highlighted);
			teacher_tv_pg.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			ft.show(teacherPiGai);
			teacherAt.onPause();
			teacherWo.onPause();

			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.teacher_at:
			initBottom();
			teacher_iv_at.setImageResource(R.drawable.ranking_highlighted);
			teacher_tv_at.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			ft.show(teacherAt);
			teacherPiGai.onPause();
			teacherWo.onPause();
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.teacher_wo:
			// Unlike the other two tabs, this case shows the network warning before restyling, and
			// it also calls onResume on its own fragment.
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			initBottom();
			teacher_iv_wo.setImageResource(R.drawable.me_highlighted);
			teacher_tv_wo.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			ft.show(teacherWo);
			teacherAt.onPause();
			teacherPiGai.onPause();
			teacherWo.onResume();
			break;

		case R.id.xm_pg_rl_msg:
			// Clears the unread flag in userInfo and hides the dot at once. setPoint reads the
			// same flag in onResume when the activity returns.
			GloableParameters.userInfo.setIsHasNotifition(false);
			xm_pg_iv_point.setVisibility(View.GONE);
			intent = new Intent(TeacherHomeActivity.this, MsgActivity.class);
			startActivity(intent);
			break;

		case R.id.xm_pg_rl_iv_menu:
			mSlidingMenu.showMenu(true);
			Logger.i("TeacherHomeActivity", "点击弹出抽屉");
			// The flag is set after showMenu, relying on onOpened firing after this line, so the
			// listener can tell this tap from a swipe and skip the swipe report.
			isClickMenu = 0;

			SendActionUtil.message(TeacherHomeActivity.this, "老师-批改主页",
					"老师-批改主页", "老师点击抽屉按钮", "android");

			break;

		/** 排名弹窗中口语/写作老师的点击事件 */
		case R.id.xm_pg_tv_zuowen:
			// Both filter items follow the same steps. They set the title text, give the chosen
			// item the grey background (resource 0 clears the other's), close the pop-up, and tell
			// the ranking fragment which teacher list to show.
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名_写作老师");
			xm_pg_tv_famous_teacher.setText("写作老师");
			xm_pg_tv_kouyu.setBackgroundResource(0);
			xm_pg_tv_zuowen
					.setBackgroundResource(R.drawable.xialakuang_gray);
			popupWindow.dismiss();
			teacherAt.setZuoWenTeacher();
			break;

		case R.id.xm_pg_tv_kouyu:
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名_口语老师");
			xm_pg_tv_famous_teacher.setText("口语老师");
			xm_pg_tv_kouyu
					.setBackgroundResource(R.drawable.xialakuang_gray);
			xm_pg_tv_zuowen.setBackgroundResource(0);
			popupWindow.dismiss();
			teacherAt.setKouYuTeacher();
			break;

		case R.id.xm_pg_rl_ct_pg:
			// Drawer entries share one sequence. Start a new transaction in ft, refresh
			// netIsAvailable, reset the drawer highlight, mark this entry, set the title, swap the
			// page through showPage and close the drawer. The commit comes last so the queued
			// replace takes effect. Only this entry shows the message button; the others hide it.
			xm_pg_rl_msg.setVisibility(View.VISIBLE);
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();

			xm_pg_rl_ct_pg.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("批改");
			showPage(teacherDaiPiGai);
			getSlidingMenu().showContent();

			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_批改");
			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_批改界面");
			
			// The homework count is refreshed on every tap, even when this page is already in the
			// container and showPage leaves it in place.
			teacherDaiPiGai.initHomeWorkNumber();
			
			ft.commit();
			break;

		case R.id.xm_pg_ll_ct_yp:
			xm_pg_rl_msg.setVisibility(View.GONE);
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_已批改");
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();

			xm_pg_ll_ct_yp.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("已批");
			showPage(teacherWo);
			getSlidingMenu().showContent();

			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_已批改界面");

			ft.commit();
			break;

		case R.id.xm_pg_ll_ct_pm:
			xm_pg_rl_msg.setVisibility(View.GONE);
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名");
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();

			// Made visible after initLeftMenu has hidden it, so the pop-up trigger bar appears
			// only while the ranking page is chosen.
			xm_pg_ll.setVisibility(View.VISIBLE);

			xm_pg_ll_ct_pm.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("排名");
			showPage(teacherAt);
			getSlidingMenu().showContent();

			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_排名界面");

			ft.commit();
			break;

		case R.id.xm_pg_ll_ct_bzzy:
			xm_pg_rl_msg.setVisibility(View.GONE);
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();

			xm_pg_ll_ct_bzzy.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("布置作业");
			showPage(questionBankActivity);
			getSlidingMenu().showContent();

			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_布置作业");
			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_布置作业界面");

			ft.commit();
			break;

		case R.id.xm_pg_ll_ct_sz:
			xm_pg_rl_msg.setVisibility(View.GONE);
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();

			xm_pg_ll_ct_sz.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("设置");
			showPage(settingActivity);
			getSlidingMenu().showContent();

			SendActionUtil.message(TeacherHomeActivity.this, "老师-抽屉页",
					"老师-抽屉页", "老师抽屉点击“设置”", "android");

			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_布置作业界面");

			ft.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * Puts the drawer entry's page into the container. The page already shown stays: support-v4
	 * r7's replace() would remove the very fragment it adds and leave the container empty.
	 */
	private void showPage(Fragment page) {
		if (fm.findFragmentById(R.id.teacher_iv_ll_container) != page) {
			ft.replace(R.id.teacher_iv_ll_container, page);
		}
	}

	/**
	 * 抽屉菜单出来之后，请求网络 显示用户的信息
	 */
	private void setTeacherInfo() {
		// The profile is requested only while the name view is empty. After one successful
		// response, later drawer openings skip the request. A failed or unparsable response leaves
		// the name empty, so the next opening tries again.
		String teacherName = null;
		if (name != null) {
			teacherName = name.getText().toString().trim();
		}
		if (TextUtils.isEmpty(teacherName)) {
			getUserInfo(teacherID);
		}

		// When getIsZuoWenTeacher is true, the xm_pg_ll_ct_bzzy entry is hidden, and nothing in
		// this class shows it again.
		if (sharePreferenceUtil.getIsZuoWenTeacher()) {
			xm_pg_ll_ct_bzzy.setVisibility(View.GONE);
		}
	}

	private void hide() {
		// Only the three bottom-tab fragments are hidden, and only as operations queued in the
		// current ft, which apply when that transaction commits.
		ft.hide(teacherAt);
		ft.hide(teacherPiGai);
		ft.hide(teacherWo);
	}

	/**
	 * Static, so the pending-exit state is shared by every instance of this activity.
	 */
	private static Boolean isQuit = false;
	Timer timer = new Timer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press sets isQuit and schedules a reset on the timer thread 2000 ms
			// later. A second press inside that window closes the log, finishes the activity and
			// ends the process with System.exit(0). For example, presses at 0 ms and 1500 ms exit,
			// while presses at 0 ms and 2500 ms only show the toast twice.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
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
		// Returns false for every key code, Back included.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels both timers and removes every pending JPush retry, so no scheduled task or alias
		// retry runs after the activity is gone.
		tExit.cancel();
		timer.cancel();
		jPushHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, refreshing the dot from the shared flag and
		// reloading the homework count.
		setPoint();
		if(teacherDaiPiGai!=null){
			teacherDaiPiGai.initHomeWorkNumber();
		}
	}

	public void registNormal(String origin) {

		Logger.i("TeacherHomeActivity", "调用之后重新设置别名");

		RequestParams params = new RequestParams();

		// Only the two recognised origins add an openid, each taken from a different userInfo
		// field. Any other origin sends only login_origin and username.
		if ("qq".equals(origin)) {
			// 设置qq或者weibo的标识
			params.put("openid", GloableParameters.userInfo.getOpenId());
		} else if ("weibo".equals(origin)) {
			params.put("openid", GloableParameters.userInfo.getSinaId());
		}

		params.put("login_origin", GloableParameters.userInfo.getOrigin());
		params.put("username", GloableParameters.userInfo.getName());

		ConstantValue.client.post("http://appbg.example/xmpg/v2/mobile_users",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.i("TeacherHomeActivity", "失败statusCode=" + statusCode);
						Logger.i("TeacherHomeActivity", "失败headers=" + headers);
						Logger.i("TeacherHomeActivity", "失败responseBody=" + responseBody);
						Logger.i("TeacherHomeActivity", "失败error=" + error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Logger.i("TeacherHomeActivity", "成功statusCode=" + statusCode);
						Logger.i("TeacherHomeActivity", "成功headers=" + headers);
						// Only a 200 or 201 response with a body is used. The phone in mobile_user
						// is stored, login is marked as not needed, and setJPush registers the
						// push alias again with that phone. All parsing happens before setPhone,
						// so any other status, a null body or a parse failure leaves userInfo
						// unchanged.
						if ((201 == statusCode) || (200 == statusCode)) {
							if (responseBody != null) {
								try {
									String mContent = new String(responseBody);
									Logger.i("TeacherHomeActivity", "成功responseBody="
											+ mContent);
									JSONObject mobileUser = new JSONObject(
											mContent)
											.getJSONObject("mobile_user");
									GloableParameters.userInfo
											.setPhone(mobileUser
													.getString("phone"));
									GloableParameters.userInfo
											.setIsNeedLogin(false);
									setJPush(GloableParameters.userInfo
											.getPhone());
								} catch (Exception e) {
									e.printStackTrace();
									System.err.println("");
								}
							}
						}
					}
				});

	}

	public void setPoint() {
		if (GloableParameters.userInfo.getIsHasNotifition()) {
			xm_pg_iv_point.setVisibility(View.VISIBLE);
		} else {
			xm_pg_iv_point.setVisibility(View.GONE);
		}
	}
	
	private void clearNotification() {
		// 启动后删除之前我们定义的通知
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Cancels only the notification posted with id 0. Notifications with other ids stay.
		notificationManager.cancel(0);
	}

	/**
	 * 
	 * @param teacherID
	 *            //老师的ID
	 */
	public void getUserInfo(String teacherID) {
		// This local netIsAvailable hides the field, so the check does not update the cached state
		// that the tab cases read.
		boolean netIsAvailable = NetWork.netIsAvailable(TeacherHomeActivity.this);
		if (!netIsAvailable) {
			Toast.makeText(TeacherHomeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {

			Logger.i(TAG, "http://appbg.example/teachers/" + teacherID + ".json");
			ConstantValue.client.get("http://appbg.example/teachers/"
					+ teacherID + ".json",
					new AsyncHttpResponseHandler() {
						// Failures are ignored. The name view stays empty, so setTeacherInfo
						// requests the profile again on the next drawer opening.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String mContent = new String(responseBody);
								Logger.i(TAG, "content=" + mContent);

								FinalBitmap fb = FinalBitmap
										.create(TeacherHomeActivity.this);

								JSONObject json = new JSONObject(mContent);

								// All five fields are read before any view is touched. A missing
								// key throws JSONException and leaves every view as it was, rather
								// than half filled.
								String teacherName = json
										.getString("teacher_name");
								String phone = json.getString("phone");
								String correct_count = json
										.getString("correct_count");
								String high_opinion = json
										.getString("high_opinion");
								String teacher_avatar = json
										.getString("teacher_avatar");

								name.setText(teacherName);
								account.setText(phone);
								piguoshu.setText(correct_count);
								haopingshu.setText(high_opinion);
								// high_opinion is used both as text and as the star rating. For
								// example, "4.5" shows four and a half stars; a rating that is no
								// number shows none.
								try {
									xm_pg_star.setRating(Float
											.parseFloat(high_opinion));
								} catch (NumberFormatException e) {
									xm_pg_star.setRating(0);
								}
								// FinalBitmap loads the image at teacher_avatar into tou_pic.
								fb.display(tou_pic, teacher_avatar);

							} catch (JSONException e) {
								e.printStackTrace();
								System.err.println("" + statusCode);
							}
						}
					});
		}
	}

	private void initPopWindow() {
		// The pop-up has its own inflated view, so its two items are looked up on popVew rather
		// than on the activity.
		popVew = View.inflate(TeacherHomeActivity.this,
				R.layout.pop_window_kouyu_zuowen_teacher, null);
		xm_pg_tv_kouyu = (TextView) popVew.findViewById(R.id.xm_pg_tv_kouyu);
		xm_pg_tv_zuowen = (TextView) popVew.findViewById(R.id.xm_pg_tv_zuowen);
		// The pop-up spans the full width. Because it is focusable, touches outside it dismiss it.
		popupWindow = new PopupWindow(popVew, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_teacher_anim_style);
		// An empty BitmapDrawable gives the window a background, which PopupWindow needs on older
		// Android versions before outside touches and Back can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setPopListener();
	}
	
	private void setPopListener() {
		xm_pg_tv_kouyu.setOnClickListener(this);
		xm_pg_tv_zuowen.setOnClickListener(this);
	}


	private void showPop() {
		Logger.i("TeacherHomeActivity", "显示pop");
		// The pop-up drops below the arrow icon with no offset. The arrow points up while the
		// pop-up is open, and onDismiss points it down again however the pop-up closes.
		x_pg_iv_up_down.setImageResource(R.drawable.up_zdy);
		popupWindow.showAsDropDown(x_pg_iv_up_down, 0, 0);
	}

	@Override
	public void onDismiss() {
		x_pg_iv_up_down.setImageResource(R.drawable.down_zdy);
	}
}
