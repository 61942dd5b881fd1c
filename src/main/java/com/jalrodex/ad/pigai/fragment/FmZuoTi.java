/*
 * Builds the exercise home screen: a grid of tiles that each open a practice activity and send two
 * analytics events, plus a banner block and a nickname popup. Set-up runs in a fixed order in
 * onCreateView. Views and the popup are looked up first, then listeners are attached to them, then
 * preferences and banner visibility are set. Banner visibility depends on a click flag in
 * GloableParameters.userInfo. setBanners can also fetch banner JSON and reveal the block only
 * after its image has loaded. A static reference to the fragment lives from onCreateView until its
 * view is destroyed.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.JiJingFirstActivity;
import com.jalrodex.ad.pigai.activities.JingHuaFirstActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.TpoTaskActivity;
import com.jalrodex.ad.pigai.activities.ZuowenPictureActivity;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmZuoTi extends Fragment implements View.OnClickListener {
	/**
	 * Points to the fragment whose view was most recently created; onDestroyView clears it only if
	 * it still points to that same fragment.
	 */
	public static FmZuoTi instance;
	protected static final String TAG = "FmZuoTi";
	private FragmentActivity activity;
	private Intent intent;
	private View view;
	private RelativeLayout xm_pg_rl_tpo;
	private RelativeLayout xm_pg_rl_jj;
	private RelativeLayout xm_pg_rl_xmzy;
	private RelativeLayout xm_pg_rl_next;
	private RelativeLayout xm_pg_rl_xm_jh;
	private RelativeLayout xm_pg_rl_zuowen;
	private RelativeLayout xm_pg_rl_banners;
	private ImageView xm_pg_iv_banners;
	private TextView xm_pg_tv_banners_diving;
	private SharePreferenceUtil sharePreferenceUtil;
	private boolean isVipStudent;
	private View myPopView;
	public TableRow xm_pg_tr;
	public TextView xm_pg_tv_diving;
	/**
	 * Display width in pixels; initBanners sets the banner height to half of it.
	 */
	private int widthScreen;

	/**
	 * These fields are filled from the first element of the "banners" array in setBanners.
	 */
	private String url;
	private String image;
	private String introduction;
	private String name;
	private boolean xmpg;

	
	private TextView xm_pg_tv_set_latter;
	private TextView xm_pg_tv_set_now;
	private PopupWindow popupWindow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_zuoti, null);
		instance = this;
		activity = getActivity();
		// findViewId and initPop must both run before setListener, which calls setOnClickListener
		// on the layout views and on the popup's text views; otherwise those calls hit null
		// fields.
		findViewId();
		initPop();
		setListener();
		init();
		return view;
	}

	/**
	 * initSp must come before initView, which reads sharePreferenceUtil.
	 */
	private void init() {
		initScreenWH();
		initLocalBanners();
		initGA();
		initSp();
		initView();
	}

	private void initLocalBanners() {
		// The banner shows until the user taps it; that tap sets the flag to true in onClick, so
		// later view creations hide it.
		if (!GloableParameters.userInfo.getIsClickBanners()) {
			Logger.i(TAG,
					"显示banners" + GloableParameters.userInfo.getIsClickBanners());
			showBanners();

		} else {
			Logger.i(TAG,
					"隐藏banners" + GloableParameters.userInfo.getIsClickBanners());
			hideBanners();
		}

	}

	private void initScreenWH() {
		widthScreen = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	private void initBanners() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, widthScreen / 2);
		Logger.i(TAG, "widthScreen / 2==" + widthScreen / 2);
		xm_pg_rl_banners.setLayoutParams(params);
		initNetBanners();
	}

	private void initNetBanners() {
		Logger.i(TAG,
				"path==http://backend.example/api/v1/banners/index");
		// The response arrives in a callback. On failure the handler only logs, so the banner
		// keeps whatever visibility initLocalBanners gave it.
		ConstantValue.client.get("http://backend.example/api/v1/banners/index", new AsyncHttpResponseHandler() {
			// 失败
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Logger.i(TAG, "失败" + statusCode);
			}

			// 成功
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.i(TAG, "成功" + statusCode);
				// Decodes the body with the platform default charset.
				String mContent = new String(responseBody);
				Logger.i(TAG, "content=" + mContent);

				setBanners(mContent);

			}

		});

	}

	public void setBanners(String content) {
		// A null body changes nothing. Only the first banner is used; an empty array, or any
		// missing key, throws JSONException and lands in the catch below.
		if (content != null) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray banners = jsonObject.getJSONArray("banners");
				JSONObject banner = (JSONObject) banners.get(0);
				name = banner.getString("name");
				introduction = banner.getString("introduction");
				image = banner.getString("image");
				url = banner.getString("url");
				xmpg = banner.getBoolean("xmpg");
				// When xmpg is true the block is shown only once the image finishes loading; a
				// failed or cancelled load leaves the current visibility unchanged. When xmpg is
				// false the block is hidden at once.
				if (xmpg) {
					// 加载图片
					ImageLoader.getInstance().displayImage(image.trim(),
							xm_pg_iv_banners, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									Logger.i(TAG, "完成加载图片");
									showBanners();

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					hideBanners();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 不显示Banners.
				Logger.i(TAG, "异常不展示banners==");
				// Hides the same three views as hideBanners.
				xm_pg_rl_banners.setVisibility(View.GONE);
				xm_pg_iv_banners.setVisibility(View.GONE);
				xm_pg_tv_banners_diving.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The container, the image and the divider are always toggled together, so they never show
	 * independently.
	 */
	public void showBanners() {
		xm_pg_rl_banners.setVisibility(View.VISIBLE);
		xm_pg_iv_banners.setVisibility(View.VISIBLE);
		xm_pg_tv_banners_diving.setVisibility(View.VISIBLE);
	}

	public void hideBanners() {
		xm_pg_iv_banners.setVisibility(View.GONE);
		xm_pg_tv_banners_diving.setVisibility(View.GONE);
		xm_pg_rl_banners.setVisibility(View.GONE);
	}

	private void initGA() {
		SendActionUtil.message1(activity, "学生端-做题首页");
	}

	private void initPop() {
		myPopView = View.inflate(activity,
				R.layout.set_nick_name_pop_window, null);
		xm_pg_tv_set_latter = (TextView) myPopView
				.findViewById(R.id.xm_pg_tv_set_latter);
		xm_pg_tv_set_now = (TextView) myPopView
				.findViewById(R.id.xm_pg_tv_set_now);
		//修改昵称Popwindow
		popupWindow = new PopupWindow(myPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initView() {
		sharePreferenceUtil.getIsVipStudent();
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");

	}

	private void setListener() {
		xm_pg_rl_tpo.setOnClickListener(this);
		xm_pg_rl_jj.setOnClickListener(this);
		xm_pg_rl_xmzy.setOnClickListener(this);
		xm_pg_rl_next.setOnClickListener(this);
		xm_pg_rl_xm_jh.setOnClickListener(this);
		xm_pg_rl_zuowen.setOnClickListener(this);
		
		xm_pg_tv_set_latter.setOnClickListener(this);
		xm_pg_tv_set_now.setOnClickListener(this);
		xm_pg_iv_banners.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_rl_tpo = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_tpo);
		xm_pg_rl_jj = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_jj);
		xm_pg_rl_xmzy = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_xmzy);
		xm_pg_rl_next = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_next);
		xm_pg_rl_xm_jh = (RelativeLayout) view
				.findViewById(R.id.xm_pg_rl_xm_jh);
		xm_pg_rl_zuowen = (RelativeLayout) view
				.findViewById(R.id.xm_pg_rl_zuowen);
		xm_pg_rl_banners = (RelativeLayout) view
				.findViewById(R.id.xm_pg_rl_banners);
		xm_pg_iv_banners = (ImageView) view.findViewById(R.id.xm_pg_iv_banners);
		xm_pg_tv_banners_diving = (TextView) view
				.findViewById(R.id.xm_pg_tv_banners_diving);
		xm_pg_tv_diving = (TextView) view.findViewById(R.id.xm_pg_tv_diving);
		xm_pg_tr = (TableRow) view.findViewById(R.id.xm_pg_tr);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xm_pg_rl_tpo:
			startActivity(new Intent(activity, TpoTaskActivity.class));
			// Every tile sends a coded action through message and a readable screen name through
			// message1.
			SendActionUtil.message(activity, "do", "do", "click", "A_001");
			SendActionUtil.message1(activity, "进入_S_TPO题库界面");
			break;
		case R.id.xm_pg_rl_jj:
			startActivity(new Intent(activity, JiJingFirstActivity.class));
			SendActionUtil.message(activity, "do", "do", "click", "A_002");
			SendActionUtil.message1(activity, "进入_S_机经界面");
			break;
		case R.id.xm_pg_rl_xm_jh:
			SendActionUtil.message(activity, "do", "do", "click", "A_003");
			SendActionUtil.message1(activity, "进入_S_精华界面");
			startActivity(new Intent(activity, JingHuaFirstActivity.class));
			break;
		case R.id.xm_pg_rl_zuowen:
			startActivity(new Intent(activity, ZuowenPictureActivity.class));
			SendActionUtil.message(activity, "do", "do", "click", "A_004");
			SendActionUtil.message1(activity, "进入_S_作文界面");
			break;
		case R.id.xm_pg_iv_banners:
			// The flag is set before hiding so that later calls to initLocalBanners keep the
			// banner hidden; then control passes to HomeActivity.instance.jumpWo.
			GloableParameters.userInfo.setIsClickBanners(true);
			hideBanners();
			HomeActivity.instance.jumpWo();
			break;
		case R.id.xm_pg_rl_xmzy:
			SendActionUtil.message(activity, "do", "do", "click", "A_005");
			SendActionUtil.message1(activity, "进入_S_小马作业界面");

			Intent intent = new Intent(activity,
					MyTeachersHomeWorksActivity.class);
			startActivity(intent);
			break;

		case R.id.xm_pg_tv_set_latter:

			popupWindow.dismiss();
			break;
		// The popup is dismissed before the next activity starts, so it does not stay on screen
		// behind it.
		case R.id.xm_pg_tv_set_now:
			popupWindow.dismiss();
			Intent intent_setNickName = new Intent(activity,
					SetNickNameActivity.class);
			startActivity(intent_setNickName);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Checking identity first means a newer fragment that has already replaced instance is not
		// cleared by an older one's teardown.
		if (instance == this) instance = null;
	}
}
