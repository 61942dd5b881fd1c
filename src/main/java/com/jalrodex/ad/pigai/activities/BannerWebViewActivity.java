/*
 * Shows a web page whose address and title come from the launching intent, and lets the user share
 * it through a bottom popup of platform buttons. Each button calls initConfig with a platform
 * number to load text, image and link into the shared mController. It then records the target
 * platform in mTestMedia, closes the popup, and calls textAndPicShare to post. initConfig must run
 * before textAndPicShare, because it sets mContext and the share media that the post reads.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.share.MockDataHelper;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.ScreenShot;

/**
 * Page viewer with a title bar, a back button and a share button, all from banner_webview_layout.
 */
public class BannerWebViewActivity extends Activity {

	private WebView webView;
	private ImageView iv_back, iv_share;
	private Intent intent;
	/**
	 * mHongBaoPath is the loaded page URL and also the click-through link for the QZone, QQ and
	 * WeChat shares.
	 */
	private String mHongBaoPath,myName;
	private TextView xm_pg_tv_title;

	public String TPO_SCORE_ICON_PATH;
	/**
	 * Holds the latest screenshot, taken only by the Weibo and Renren handlers, for initConfig
	 * cases 0 and 1 to wrap.
	 */
	private Bitmap bitmap;

	/**
	 * Stays null until the first initConfig call assigns the activity; postShare receives it.
	 */
	private Context mContext = null;
	private ScreenShot sreenShot;
	private UMSocialService umSocialService;
	private SocializeUser mUser;
	private Drawable user_icon;
	/**
	 * One controller shared by initConfig, which fills it, and textAndPicShare, which posts with
	 * it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	private String mShareContent = "";
	/**
	 * Starts as SINA but every share handler overwrites it before posting.
	 */
	private SHARE_MEDIA mTestMedia = SHARE_MEDIA.SINA;
	private UMImage mUMImgBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_webview_layout);
		webView = (WebView) findViewById(R.id.webview);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		webView.getSettings().setJavaScriptEnabled(true);
		intent = getIntent();
		mHongBaoPath = intent.getStringExtra("hongbaoPath");
		myName=intent.getStringExtra("myName");
		// The string concatenation turns a missing extra into the visible text "null" instead of
		// passing null.
		xm_pg_tv_title.setText(""+myName);
		Logger.i("mHongBaoPath","mHongBaoPath=="+mHongBaoPath);
		// JavaScript is enabled before this load, so scripts on the first page run.
		webView.loadUrl(mHongBaoPath);
		// initView must come before onClick, because onClick attaches listeners to iv_back and
		// iv_share, which initView assigns.
		initView();
		onClick();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.banner_webview_layout_tv_back);
		iv_share = (ImageView) findViewById(R.id.banner_webview_layout_tv_share);
		sreenShot = new ScreenShot();
	}

	private void onClick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示分享布局
				showShareUMPop();

			}
		});
	}

	/**
	 * Builds the share popup fresh on every tap, and wires each platform row to its initConfig
	 * type and SHARE_MEDIA value.
	 */
	private void showShareUMPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.shareviewtpo,
				null);

		// The popup is focusable, and the empty BitmapDrawable background lets a touch outside it
		// close it.
		final PopupWindow pop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(iv_share, Gravity.BOTTOM, 0, 0);

		final LinearLayout share_sinaweibo = (LinearLayout) view
				.findViewById(R.id.share_sinaweibo);
		final LinearLayout share_renren = (LinearLayout) view
				.findViewById(R.id.share_renren);
		final LinearLayout share_cancel = (LinearLayout) view
				.findViewById(R.id.share_btn_cancel);
		final LinearLayout share_qq = (LinearLayout) view
				.findViewById(R.id.share_qq);
		final LinearLayout share_qzone = (LinearLayout) view
				.findViewById(R.id.share_qzone);
		final LinearLayout share_wechat = (LinearLayout) view
				.findViewById(R.id.share_wechat);
		final LinearLayout share_wechatfavorite = (LinearLayout) view
				.findViewById(R.id.share_wechatfavorite);

		share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
		share_sinaweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screenshot is stored before initConfig(0), since that case builds the
				// UMImage from the bitmap field.
				bitmap = sreenShot.takeScreenShot(BannerWebViewActivity.this);
				initConfig(0);
				mTestMedia = SHARE_MEDIA.SINA;
				pop.dismiss();

				textAndPicShare();
			}
		});
		share_renren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bitmap = sreenShot.takeScreenShot(BannerWebViewActivity.this);
				initConfig(1);

				pop.dismiss();

				mTestMedia = SHARE_MEDIA.RENREN;
				textAndPicShare();
			}
		});
		share_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// QZone, QQ and both WeChat options take no screenshot; their configs use the
				// launcher icon.
				initConfig(2);

				pop.dismiss();
				mTestMedia = SHARE_MEDIA.QZONE;
				textAndPicShare();
			}
		});
		share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(3);

				pop.dismiss();
				mTestMedia = SHARE_MEDIA.QQ;
				textAndPicShare();
			}
		});
		// The row labelled as the WeChat favourite maps to type 4 and WEIXIN, while the WeChat row
		// below maps to type 5 and WEIXIN_CIRCLE.
		share_wechatfavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(4);

				pop.dismiss();
				mTestMedia = SHARE_MEDIA.WEIXIN;
				textAndPicShare();
			}
		});
		share_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(5);

				pop.dismiss();
				mTestMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				textAndPicShare();
			}
		});
	}

	/**
	 * Fetches the logged-in social user and stores it in mUser. If an account icon URL exists, it
	 * downloads the icon into user_icon in the background.
	 */
	private void executeUMService() {
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	umSocialService.getUserInfo(BannerWebViewActivity.this, new SocializeListeners.FetchUserListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int statusCode, SocializeUser user) {

				mUser = user;
				// Stops with no icon work when there is no user, no login account or an empty icon
				// URL.
				if (mUser == null || mUser.mLoginAccount == null
						|| TextUtils.isEmpty(mUser.mLoginAccount.getAccountIconUrl()))
					return;

				String url = mUser.mLoginAccount.getAccountIconUrl();
				new MockDataHelper.BindNETiMGTask(url) {
					@Override
					public void onComplate(Drawable img) {
						user_icon = img;
					}
				}.execute();

			}
		});
	}

	/**
	 * 多种平台分享
	 */
	private void textAndPicShare() {

		// Posts whatever media the last setShareMedia call gave the controller to the platform in
		// mTestMedia.
		mController.postShare(mContext, mTestMedia, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(BannerWebViewActivity.this, "开始分享", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
 SocializeEntity entity) {
				// Turns off the SDK's own toasts so that only this activity's result messages
				// appear.
				mController.getConfig().closeToast();
				// Only status 200 counts as success; every other code shows the failure toast.
				if (eCode == 200) {
					Toast.makeText(BannerWebViewActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BannerWebViewActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Type numbers are 0 Weibo, 1 Renren, 2 QZone, 3 QQ, 4 WeChat friend and 5 WeChat circle. Any
	 * other value only sets the plain share text.
	 */
	private void initConfig(int type) {

		mContext = this;

		// Every type first gets this base text; cases 2 to 5 then attach their own content
		// objects.
		mShareContent = "小马批改";
		mController.setShareContent(mShareContent);

		switch (type) {

			// For example, a Renren tap gives type 1, falls through to this branch, and shares the
			// screenshot with the base text.
			case 0:
			case 1:
				// 新浪微博、人人网：分享截图
				mUMImgBitmap = new UMImage(this, bitmap);
				mController.setShareMedia(mUMImgBitmap);
				break;
			case 2:
				// QZONE
				QZoneShareContent qzone = new QZoneShareContent();
				// 设置文字
				mShareContent = "呐谁，试试手气吧，说不定会中个ipad mini2呦！";
				qzone.setShareContent(mShareContent);
				// 设置点击分享内容的跳转链接
				qzone.setTargetUrl(mHongBaoPath);
				// 设置分享内容的标题
				qzone.setTitle("小马批改");
				// 设置分享图片
				mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
				qzone.setShareImage(mUMImgBitmap);
				mController.setShareMedia(qzone);
				break;

			case 3:
				// QQ
				QQShareContent qqShareContent = new QQShareContent();
				// 设置分享文字
				mShareContent = "呐谁，试试手气吧，说不定会中个ipad mini2呦！";
				// 设置分享title
				qqShareContent.setTitle("小马批改");
				qqShareContent.setShareContent(mShareContent);
				// 设置分享图片
				mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
				qqShareContent.setShareImage(mUMImgBitmap);
				// 设置点击分享内容的跳转链接
				qqShareContent.setTargetUrl(mHongBaoPath);
				// Registers QQ support with the page URL on each QQ share, before the content is
				// handed over.
				mController.getConfig().supportQQPlatform(this, mHongBaoPath);
				mController.setShareMedia(qqShareContent);
				break;

			case 4:
				// 微信
				String appID = "YOUR_WECHAT_APP_ID";
				// 添加微信平台
				mController.getConfig().supportWXPlatform(this, appID,
						mHongBaoPath).setWXTitle("小马批改");
				// 设置微信好友分享内容
				UMImage mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
				WeiXinShareContent weixinContent = new WeiXinShareContent(
						mUMImgBitmap);
				// 设置分享内容
				weixinContent.setShareContent("呐谁，试试手气吧，说不定会中个ipad mini2呦！");
				mController.setShareMedia(weixinContent);
				break;

			case 5:
				// The circle share uses the same app ID and link, and puts the promotional line in
				// the title instead of the body.
				mController.getConfig().supportWXCirclePlatform(this,
						"YOUR_WECHAT_APP_ID", mHongBaoPath);

				// 设置微信朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent(
						new UMImage(this, R.drawable.ic_launcher));
				circleMedia.setShareContent("小马批改");
				// 设置朋友圈title
				circleMedia.setTitle("小马批改 呐谁，试试手气吧，说不定会中个ipad mini2呦！");
				mController.setShareMedia(circleMedia);
				break;

			default:
				break;
		}

	}
	/**
	 * Back closes the activity rather than stepping back through WebView history, then still hands
	 * the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
