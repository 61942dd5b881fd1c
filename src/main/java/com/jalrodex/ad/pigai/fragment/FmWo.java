/*
 * Builds the user's personal page: it inflates the layout, binds its widgets, fills them from the
 * shared GloableParameters.userInfo, and routes taps on its rows and icons to other screens or
 * dialogs. onCreateView must run initContext, findView, setListener and init in that order,
 * because each later step uses the activity, widgets or formatter that an earlier one set.
 * Counters, level and points come from two GET requests whose handlers parse the reply, write the
 * values into userInfo and then into the text views. Daily sign-in compares a key built from
 * today's date and the user id with the key stored in userInfoSignIn, and posts to the server only
 * when they differ.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.AllHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.DaiPiGaiActivity;
import com.jalrodex.ad.pigai.activities.DaiPingjiaActivity;
import com.jalrodex.ad.pigai.activities.DraftBoxActivity;
import com.jalrodex.ad.pigai.activities.MsgActivity;
import com.jalrodex.ad.pigai.activities.MyCommentActivity;
import com.jalrodex.ad.pigai.activities.PersonalInformationActivity;
import com.jalrodex.ad.pigai.activities.SettingActivity;
import com.jalrodex.ad.pigai.activities.SharedActivity;
import com.jalrodex.ad.pigai.activities.YiPiGaiActivity;
import com.jalrodex.ad.pigai.dao.MyCaoGaoXiangDao;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.view.CustomImageView;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 我
 */
public class FmWo extends Fragment implements View.OnClickListener {

	protected static final String TAG = "FmWo";
	private View view;
	private LinearLayout xm_pg_ll_zy_all;
	private LinearLayout xm_pg_ll_yipigai;
	private LinearLayout xm_pg_ll_daipingjia;
	private LinearLayout xm_pg_ll_daipigai;
	private LinearLayout xm_pg_ll_yqhy;
	private LinearLayout xm_pg_ll_yjfk;
	private LinearLayout xm_pg_ll_darenzhongxin;
	private LinearLayout xm_pg_ll_pinglun;
	private ImageView xm_rl_common_set;
	private ImageView tou_pic_vip;
	private FragmentActivity activity;
	private Intent intent;
	private TextView xm_pg_user_name;
	private TextView xm_pg_tv_level;
	private TextView xm_pg_tv_darenzhongxin;
	private TextView xm_pg_tv_zan;
	private TextView xm_pg_tv_stone;
	private TextView xm_pg_tv_average;
	private TextView xm_pg_tv_yipigai_num;
	private TextView xm_pg_tv_daipingjia_num;
	private CustomImageView xm_pg_user_icon;
	private TextView xm_pg_tv_daipigai_num;
	private TextView xm_pg_tv_darenzhongxin_num;
	private TextView xm_pg_tv_pinglun_num;
	private ImageView xm_pg_iv_sign_in_success;
	private ImageView xm_pg_iv_sign_in;
	/**
	 * Today's sign-in key, the yyyy-MM-dd date followed by the user id; it is set in initIsSignIn
	 * and again after a successful sign-in, and clickSignIn reads it.
	 */
	private String signInTime;
	/**
	 * Created in initFormat, so it is null until init has run; initIsSignIn and the sign-in
	 * handler both need it.
	 */
	SimpleDateFormat format;
	private ImageView xm_pg_iv_stone;
	private MyDialog myDialog;
	/**
	 * Static handle to the current fragment; it is set in initContext and cleared in
	 * onDestroyView.
	 */
	public static FmWo instance;
	private LinearLayout xm_pg_ll_draftbox;
	private TextView xm_pg_tv_draftbox_num;
	/**
	 * Student id from the "user" preferences. initRedPoint uses it to count drafts, so it must be
	 * loaded before any draft count that should match this user.
	 */
	private String studentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_wo, null);
		// The activity must be stored first: initDialog builds MyDialog from it, and findView must
		// run before setListener and init, which both dereference the widget fields.
		initContext();
		findView();
		setListener();
		init();
		return view;
	}


	private void init() {
		// Order matters here: initFormat must precede initIsSignIn, which formats today's date,
		// and initDialog must precede any click that opens a dialog.
		initIsHasNotifity();
		initDialog();
		initFormat();
		initNickName();
		initStudentInfo();
		initUserPic();
		initIsVip();
		initUserInfo();
		initIsSignIn();
		initSp();
		initRedPoint();
	}


	private void initSp() {
		// Loads studentId and then recounts drafts. The draft count depends on the id, so this
		// recount is the first one that uses the real student.
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getActivity(), "user");
		studentId = sharePreferenceUtil.getId();
		initRedPoint();
		Logger.i(TAG, "红点数字执行在onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again each time the fragment becomes visible, so drafts saved or deleted on
		// other screens show in the badge count.
		initRedPoint();
		Logger.i(TAG, "红点数字执行在onStart");
	}


	/**
	 * 显示草稿箱数量
	 */
	public void initRedPoint() {
		MyCaoGaoXiangDao caoGaoXiangDao = new MyCaoGaoXiangDao(getActivity());
		// The badge shows how many items findAudioPath returns for this student. For example, 3
		// results show "3"; 0 results hide the badge, so it never shows "0".
		int num = caoGaoXiangDao.findAudioPath(studentId).size();
		if(num!=0){
			Logger.i(TAG , "显示num=="+num);
			xm_pg_tv_draftbox_num.setVisibility(View.VISIBLE);
			xm_pg_tv_draftbox_num.setText(num + "");
		}else {
			Logger.i(TAG , "隐藏num=="+num);
			xm_pg_tv_draftbox_num.setVisibility(View.GONE);
		}
	}


	public void initIsHasNotifity() {
		// Each badge mirrors a flag in userInfo. onClick clears the flag when its row is opened,
		// so the badge stays hidden when this view is rebuilt.
		if (GloableParameters.userInfo.getIsHasNotifition()) {
			xm_pg_tv_darenzhongxin_num.setVisibility(View.VISIBLE);
		} else {
			xm_pg_tv_darenzhongxin_num.setVisibility(View.GONE);
		}
		if (GloableParameters.userInfo.getIsHasPingLun()) {
			xm_pg_tv_pinglun_num.setVisibility(View.VISIBLE);
		} else {
			xm_pg_tv_pinglun_num.setVisibility(View.GONE);
		}
	}

	private void initDialog() {
		myDialog = new MyDialog(activity);
	}


	public void initIsSignIn() {
		// For user id 42, the key is today's yyyy-MM-dd text followed by "42". The stored key
		// therefore only matches for the same user on the same day.
		signInTime = format.format(new Date()) + GloableParameters.userInfo.getId();
		Logger.i(TAG, "系统时间signInTime=="+ signInTime );
		// A mismatch, including a stored key from an earlier day, shows the sign-in button; a
		// match shows the signed-in icon.
		if (!signInTime.equals(GloableParameters.userInfoSignIn.getSignInTime())) {
			signInFail();
		} else {
			signInSuccess();
		}
	}

	private void initFormat() {
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	private void initUserInfo() {
		xm_pg_tv_stone.setText(GloableParameters.userInfo.getStone() + "");
		xm_pg_tv_level.setText("Lv." + GloableParameters.userInfo.getLevel());
	}

	private void initIsVip() {
		// VIP users get the VIP level background. Only the non-VIP branch resets the padding to
		// zero and centres the text.
		if (GloableParameters.userInfo.getIsVipStudent()) {
			xm_pg_tv_level
					.setBackgroundResource(R.drawable.selector_vip_level);
		} else {
			xm_pg_tv_level
					.setBackgroundResource(R.drawable.selector_level);
			xm_pg_tv_level.setPadding(0, 0, 0, 0);
			xm_pg_tv_level.setGravity(Gravity.CENTER);
		}
	}

	private void initUserPic() {
		ImageLoader.getInstance().displayImage(
				GloableParameters.userInfo.getImg(),xm_pg_user_icon,
				ImageLoaderConfigOptionsUtils.getUserPicOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// initImage is called on both failure and completion, so the icon view is
						// prepared whether or not the picture arrived.
						xm_pg_user_icon.initImage();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						xm_pg_user_icon.initImage();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private void initNickName() {
		xm_pg_user_name.setText(GloableParameters.userInfo.getName());
	}

	private void signInSuccess() {
		xm_pg_iv_sign_in_success.setVisibility(View.VISIBLE);
		xm_pg_iv_sign_in.setVisibility(View.GONE);
	}
	

	private void signInFail() {
		xm_pg_iv_sign_in_success.setVisibility(View.GONE);
		xm_pg_iv_sign_in.setVisibility(View.VISIBLE);
	}

	/**
	 * 找到控件
	 */
	private void findView() {
		this.xm_pg_ll_zy_all = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_zy_all);
		this.xm_pg_ll_yipigai = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_yipigai);
		this.xm_pg_ll_daipingjia = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_daipingjia);
		this.xm_pg_ll_daipigai = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_daipigai);
		this.xm_pg_ll_yqhy = (LinearLayout) view.findViewById(R.id.xm_pg_ll_yqhy);
		this.xm_pg_ll_yjfk = (LinearLayout) view.findViewById(R.id.xm_pg_ll_yjfk);
		this.xm_pg_ll_darenzhongxin = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_darenzhongxin);
		this.xm_pg_ll_pinglun = (LinearLayout) view
				.findViewById(R.id.xm_pg_ll_pinglun);
		xm_rl_common_set = (ImageView) view.findViewById(R.id.xm_rl_common_set);
		tou_pic_vip = (ImageView) view.findViewById(R.id.tou_pic_vip);
		this.xm_pg_iv_sign_in = (ImageView) view
				.findViewById(R.id.xm_pg_iv_sign_in);
		this.xm_pg_iv_sign_in_success = (ImageView) view
				.findViewById(R.id.xm_pg_iv_sign_in_success);
		this.xm_pg_iv_stone = (ImageView) view.findViewById(R.id.xm_pg_iv_stone);
		this.xm_pg_user_name = (TextView) view.findViewById(R.id.xm_pg_user_name);
		this.xm_pg_tv_level = (TextView) view.findViewById(R.id.xm_pg_tv_level);
		this.xm_pg_tv_darenzhongxin = (TextView) view
				.findViewById(R.id.xm_pg_tv_darenzhongxin);
		this.xm_pg_tv_zan = (TextView) view.findViewById(R.id.xm_pg_tv_zan);
		this.xm_pg_tv_stone = (TextView) view.findViewById(R.id.xm_pg_tv_stone);
		this.xm_pg_tv_average = (TextView) view
				.findViewById(R.id.xm_pg_tv_average);
		this.xm_pg_tv_yipigai_num = (TextView) view
				.findViewById(R.id.xm_pg_tv_yipigai_num);
		this.xm_pg_tv_daipingjia_num = (TextView) view
				.findViewById(R.id.xm_pg_tv_daipingjia_num);
		this.xm_pg_tv_daipigai_num = (TextView) view
				.findViewById(R.id.xm_pg_tv_daipigai_num);
		xm_pg_tv_darenzhongxin_num = (TextView) view
				.findViewById(R.id.xm_pg_tv_darenzhongxin_num);
		xm_pg_tv_pinglun_num = (TextView) view
				.findViewById(R.id.xm_pg_tv_pinglun_num);
		xm_pg_ll_draftbox = (LinearLayout) view.findViewById(R.id.xm_pg_ll_draftbox);
		this.xm_pg_user_icon = (CustomImageView) view.findViewById(R.id.xm_pg_user_icon);
		xm_pg_user_icon.setColor(Color.WHITE);
		xm_pg_tv_draftbox_num = (TextView) view.findViewById(R.id.xm_pg_tv_draftbox_num);
	}

	private void setListener() {
		// All of these share this fragment as listener; onClick picks the action by view id, and
		// unmatched ids fall to the empty default.
		xm_pg_iv_stone.setOnClickListener(this);
		xm_pg_ll_zy_all.setOnClickListener(this);
		xm_pg_ll_yipigai.setOnClickListener(this);
		xm_pg_ll_daipingjia.setOnClickListener(this);
		xm_pg_ll_daipigai.setOnClickListener(this);
		xm_pg_ll_yqhy.setOnClickListener(this);
		xm_pg_ll_yjfk.setOnClickListener(this);
		xm_rl_common_set.setOnClickListener(this);
		xm_pg_tv_level.setOnClickListener(this);
		xm_pg_iv_sign_in.setOnClickListener(this);
		xm_pg_user_icon.setOnClickListener(this);
		xm_pg_ll_darenzhongxin.setOnClickListener(this);
		xm_pg_ll_pinglun.setOnClickListener(this);
		xm_pg_ll_draftbox.setOnClickListener(this);
	}

	private void initContext() {
		activity = getActivity();
		// Any earlier fragment held in instance is replaced by this one.
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The name is re-read on every resume, so a change made on another screen shows when the
		// user comes back.
		initIsBinding();
	}

	public void initIsBinding() {
		xm_pg_user_name.setText("" + GloableParameters.userInfo.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_rl_common_set:
			// 进入设置界面
			SendActionUtil.message1(activity, "进入_S_我_设置界面");
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.xm_pg_tv_level:
			SendActionUtil.message(activity, "me", "me", "click", "D_等级");
			// The counts and level are requested again before the dialog opens. The requests are
			// asynchronous, so their results arrive after showLevelDg has been called.
			initStudentInfo();
			myDialog.showLevelDg();
			break;
		case R.id.xm_pg_iv_sign_in:
			SendActionUtil.message(activity, "me", "me", "click", "D_签到");
			clickSignIn();
			break;
		case R.id.xm_pg_user_icon:
			SendActionUtil.message1(activity, "进入_S_我_个人资料界面");
			SendActionUtil.message(activity, "me", "me", "click", "D_头像");
			startActivity(new Intent(activity,
					PersonalInformationActivity.class));
			break;
		case R.id.xm_pg_iv_stone:
			SendActionUtil.message(activity, "me", "me", "click", "D_钻石");
			myDialog.showStoneDg();
			// Code 2 tells the level request to rewrite the stone count in the open dialog when
			// the request finishes.
			getStudentLevel(2);
			break;
		case R.id.xm_pg_ll_yipigai:
			SendActionUtil.message1(activity, "进入_S_我_已批改界面");
			startActivity(new Intent(activity, YiPiGaiActivity.class));
			break;
		case R.id.xm_pg_ll_daipingjia:
			SendActionUtil.message(activity, "me", "me", "click", "D_待评价");
			SendActionUtil.message1(activity, "进入_S_我_待评价界面");
			startActivity(new Intent(activity, DaiPingjiaActivity.class));
			break;
		case R.id.xm_pg_ll_daipigai:
			SendActionUtil.message(activity, "me", "me", "click", "D_待批改");
			SendActionUtil.message1(activity, "进入_S_我_待批改界面");
			startActivity(new Intent(activity, DaiPiGaiActivity.class));
			break;
		case R.id.xm_pg_ll_zy_all:
			// 进入_S_全部作业界面
			SendActionUtil.message1(activity, "进入_S_我_全部作业界面");
			startActivity(new Intent(activity, AllHomeWorksActivity.class));
			break;
		case R.id.xm_pg_ll_pinglun:
			Logger.i(TAG, "评论");
			SendActionUtil.message1(activity, "进入_S_我_评论界面");
			// The flag is cleared as well as the badge, so initIsHasNotifity keeps the badge
			// hidden next time.
			xm_pg_tv_pinglun_num.setVisibility(View.GONE);
			GloableParameters.userInfo.setIsHasPingLun(false);
			intent = new Intent(activity,MyCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.xm_pg_ll_darenzhongxin:
			// Same pattern as the comment row: the global flag and the badge are both cleared
			// before the message screen opens.
			GloableParameters.userInfo.setIsHasNotifition(false);
			xm_pg_tv_darenzhongxin_num.setVisibility(View.GONE);
			intent = new Intent(activity,MsgActivity.class);
			startActivity(intent);
			break;
		case R.id.xm_pg_ll_draftbox:
			SendActionUtil.message(activity, "me", "me", "click", "D_进入草稿箱");
			SendActionUtil.message1(activity, "进入_S_我_草稿箱界面");
			startActivity(new Intent(activity, DraftBoxActivity.class));
			break;
		case R.id.xm_pg_ll_yqhy:
			SendActionUtil.message(activity, "me", "me", "click", "D_告诉朋友");
			SendActionUtil.message1(activity, "进入_S_我_邀请好友界面");
			startActivity(new Intent(activity, SharedActivity.class));
			break;
		case R.id.xm_pg_ll_yjfk:
			SendActionUtil.message(activity, "me", "me", "click", "D_意见反馈");
			SendActionUtil.message1(activity, "进入_S_我_意见反馈界面");
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 签到，今天未签到时向服务器提交
	 */
	public void clickSignIn() {
		// The signed-in icon is shown at once; the handler's onFinish later switches back to the
		// button if the sign-in did not succeed.
		signInSuccess();
		// A request is sent only when today's key differs from the stored one, so tapping again on
		// the same day sends nothing.
		if (!signInTime.equals(GloableParameters.userInfoSignIn
				.getSignInTime())) {
			RequestParams params = new RequestParams();
			params.put("id", GloableParameters.userInfo.getId());
			Logger.i(TAG, "params==" + params);
			Logger.i(TAG, "ConstantValue.signInPath==http://appbg.example/xmpg/v1/api/sign_in");
			ConstantValue.client.post("http://appbg.example/xmpg/v1/api/sign_in", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							// In this client, onFinish runs after onSuccess or onFailure. The
							// stored key equals signInTime only if onSuccess parsed the reply and
							// saved it, so a network failure or parse error ends here in
							// signInFail and the failure toast.
							if (signInTime
									.equals(GloableParameters.userInfoSignIn
											.getSignInTime())) {
								signInSuccess();
								Toast.makeText(activity, "签到成功！+5经验值;+50钻石",
										Toast.LENGTH_SHORT).show();
							} else {
								signInFail();
								Toast.makeText(activity, "签到失败", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Failure only logs; onFinish decides what the user sees.
							Logger.i(TAG, "arg0==" + statusCode);
							Logger.i(TAG, "arg3==" + error);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							Logger.i(TAG, "arg0==" + statusCode);
							if (responseBody != null) {
								try {
									String mContent = new String(responseBody);
									Logger.i(TAG, "content=" + mContent);
									String myLevel = JsonUtil.getNodeJson(mContent,
											"level");
									String myPoint = JsonUtil.getNodeJson(mContent,
											"point");
									String myStone = JsonUtil.getNodeJson(mContent,
											"stone");
									// 赋值
									GloableParameters.userInfo
											.setLevel(Integer.parseInt(myLevel));
									GloableParameters.userInfo.setPoint(Integer
											.parseInt(myPoint));
									GloableParameters.userInfo.setStone(Integer
											.parseInt(myStone));
									// The key is rebuilt from the current date before it is
									// stored, so a request that crosses midnight is recorded for
									// the day it completed.
									signInTime = format.format(new Date())
											+ GloableParameters.userInfo.getId();
									Logger.i(TAG, "系统时间signInTime==" + signInTime);
									GloableParameters.userInfoSignIn
											.setSignInTime(signInTime);
									signInSuccess();
									// Redraws the stone and level text from the values just
									// parsed.
									initUserInfo();
								} catch (Exception e) {
									e.printStackTrace();
									Logger.i(TAG, "签到失败");
									// Leaves the stored key unchanged, so onFinish also takes its
									// failure branch.
									signInFail();
								}
							}
						}
					});
		} else {// 已签到过了
			signInSuccess();
		}
	}

	private void getStrudentInfo() {
		// The views first show the cached stone and level, before the counts request returns.
		initUserInfo();
		// The counts are fetched with a GET request keyed by the user id. Failure is ignored, so
		// the counters keep their previous text.
		ConstantValue.client.get("http://appbg.example/mobile_users/my_count.json?student_id=" + GloableParameters.userInfo.getId(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					Logger.i(TAG, "arg0==" + statusCode);
					if (responseBody != null) {
						String mContent = new String(responseBody);
						Logger.i(TAG, "content=" + mContent);
						JsonUtil.getNodeJson(mContent, "student_count");

						String my_unmark_count = JsonUtil.getNodeJson(mContent,
								"my_unmark_count");
						// 已批改
						String my_mark_count = JsonUtil.getNodeJson(mContent,
								"my_mark_count");
						// 待评分
						String my_unscore_count = JsonUtil.getNodeJson(mContent,
								"my_unscore_count");
						// 学生平均分
						String student_average = JsonUtil.getNodeJson(mContent,
								"student_average");
						// Each value is shown as the string JsonUtil returns, with no numeric
						// parsing. Only exceptions thrown inside this block reach the catch.
						xm_pg_tv_average.setText("" + student_average);

						xm_pg_tv_yipigai_num.setText("" + my_mark_count);
						xm_pg_tv_daipingjia_num.setText("" + my_unscore_count);
						xm_pg_tv_daipigai_num.setText("" + my_unmark_count);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("意外，，，");
				}
			}
		});
	}

	/**
	 * @param code
	 *            2表示结束后刷新钻石对话框中的钻石数
	 */
	private void getStudentLevel(final int code) {
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/check_level?student_id=" + GloableParameters.userInfo.getId(), new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Only code 2, from the stone tap, updates the dialog. It runs after success or
				// failure and shows whatever stone value userInfo holds then.
				if (2 == code) {
					myDialog.xm_pg_tv_stone
							.setText("" + GloableParameters.userInfo.getStone());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					Logger.i(TAG, "arg0==" + statusCode);
					if (responseBody != null) {
						String mContent = new String(responseBody);
						Logger.i(TAG, "content=" + mContent);
						String user_level = JsonUtil.getNodeJson(mContent,
								"user_level");
						String user_point = JsonUtil.getNodeJson(mContent,
								"user_point");
						String next_point = JsonUtil.getNodeJson(mContent,
								"next_point");
						String zhan_count = JsonUtil.getNodeJson(mContent,
								"zhan_count");
						// The setters run in order, and each value is parsed just before it is
						// set. If user_level fails to parse, next_point and user_point are already
						// stored, while level and the like count keep their old values.
						GloableParameters.userInfo.setUserCountPoint(Integer
								.parseInt(next_point));
						GloableParameters.userInfo.setUserCurrentPoint(Integer
								.parseInt(user_point));
						GloableParameters.userInfo.setLevel(Integer
								.parseInt(user_level));
						GloableParameters.userInfo.setPoint(Integer
								.parseInt(zhan_count));
						// The like count is read back from userInfo after zhan_count was stored
						// there as the point value.
						xm_pg_tv_zan.setText(GloableParameters.userInfo.getPoint()
								+ "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("意外，，，");
				}
			}
		});
	}

	public void initStudentInfo() {
		// Passes code 1, so the stone dialog is left alone; only the on-screen counters and the
		// userInfo fields change.
		getStrudentInfo();
		getStudentLevel(1);
	}

	public void initPersonalInformation() {
		// Redraws the name, VIP styling and avatar from userInfo without any network request.
		initNickName();
		initIsVip();
		initUserPic();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.i(TAG , "当前fragment的view被销毁");
		// The handle is cleared only if it still points here, so a newer fragment that has already
		// replaced it keeps its reference.
		if (instance == this) instance = null;
	}
	private class MyThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL("http://www.bjtime.cn");// 取得资源对象
				URLConnection uc = url.openConnection();// 生成连接对象
				uc.connect(); // 发出连接
				long time = uc.getDate(); // 取得网站日期时间
				Date date = new Date(time);
				signInTime = format.format(date)
						+ GloableParameters.userInfo.getId();
				Logger.i(TAG, "网络时间signInTime==" + signInTime);
				GloableParameters.userInfoSignIn.setSignInTime(signInTime);
			} catch (Exception e) {
				e.printStackTrace();
				signInTime = format.format(new Date());
				Logger.i(TAG, "系统时间signInTime==" + signInTime);
				GloableParameters.userInfoSignIn.setSignInTime(signInTime);
			}
		}
	}
	
}
