/*
 * Shows a screen for telling friends about the app, with one row per share target and a back
 * button. Each tap on a row first logs a click event through SendActionUtil. The tap then either
 * opens the contacts screen or posts a fixed promo text, the launcher icon and a download link to
 * one social platform. All posts go through the single UMSocialService field, so each share method
 * sets its content on that shared controller just before calling postShare. onCreate looks up the
 * views, then attaches listeners, then sets the application context that the share callbacks use
 * for their toasts.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;

/**
 * 分享好友
 */
public class SharedActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Application context used by every share callback's toast; initShared sets it during
	 * onCreate, before any tap can arrive.
	 */
	private Context mContext;
	/**
	 * Promo text used by every platform; QZone and Sina append a comma and contentUrl, WeChat
	 * appends a full stop, and Moments puts the app name and a newline in front.
	 */
	private String contentShare="我用小马批改练托福口语了，这里有专业的老师批改呢，免费的";
	/**
	 * App id passed to both WeChat registrations, for friends and for Moments.
	 */
	private String appID = "WECHAT_APP_ID_PLACEHOLDER";
    /**
     * Download link appended to the QZone and Sina text, set as the QZone target URL, and passed
     * to both WeChat registrations.
     */
    private String contentUrl="http://apps.example/down.html"; 
    /**
     * One controller shared by all share methods; config and media set on it stay there between
     * calls, so each method sets its own media again before posting.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
    private ImageView xm_pg_rl_iv_back;
    private LinearLayout xm_pg_ll_weixin_share,xm_pg_ll_weixin_pengyouquan_share,xm_pg_ll_tongxunlu_share,xm_pg_ll_sina_share
    ,xm_pg_ll_qq_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout must be set before findView, or every findViewById lookup returns null and
    	// setListener then fails.
    	setContentView(R.layout.activity_shared);
    	findView();
    	setListener();
    	init();
    }
    
    private void init() {
    	initShared();
    }

    private void setListener() {
    	xm_pg_ll_sina_share.setOnClickListener(this);
    	xm_pg_ll_weixin_share.setOnClickListener(this);
    	xm_pg_ll_weixin_pengyouquan_share.setOnClickListener(this);
    	xm_pg_ll_tongxunlu_share.setOnClickListener(this);
    	xm_pg_ll_qq_share.setOnClickListener(this);
    	xm_pg_rl_iv_back.setOnClickListener(this);
	}

    private void findView() {
    	xm_pg_ll_sina_share = (LinearLayout) findViewById(R.id.xm_pg_ll_sina_share);
    	xm_pg_ll_weixin_share = (LinearLayout) findViewById(R.id.xm_pg_ll_weixin_share);
    	xm_pg_ll_weixin_pengyouquan_share = (LinearLayout) findViewById(R.id.xm_pg_ll_weixin_pengyouquan_share);
    	xm_pg_ll_tongxunlu_share = (LinearLayout) findViewById(R.id.xm_pg_ll_tongxunlu_share);
    	xm_pg_ll_qq_share = (LinearLayout) findViewById(R.id.xm_pg_ll_qq_share);
    	xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; each share branch logs its click event before it
		// starts the share.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_ll_tongxunlu_share:
			SendActionUtil.message(SharedActivity.this, "me", "me", "click", "D_告诉朋友_通讯录");
			startActivity(new Intent(this,TongXunLuActivity.class));
			break;
		case R.id.xm_pg_ll_sina_share:
			SendActionUtil.message(SharedActivity.this, "me", "me", "click", "D_告诉朋友_新浪微博");
			shareSina();
			break;
		case R.id.xm_pg_ll_weixin_share:
			SendActionUtil.message(SharedActivity.this, "me", "me", "click", "D_告诉朋友_微信");

			shareWX();
			break;
		case R.id.xm_pg_ll_weixin_pengyouquan_share:
			SendActionUtil.message(SharedActivity.this, "me", "me", "click", "D_告诉朋友_微信朋友圈");

			shareWXCircle();
			break;
		case R.id.xm_pg_ll_qq_share:
			SendActionUtil.message(SharedActivity.this, "me", "me", "click", "D_告诉朋友_QQ空间");

			shareQQZone();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享qq空间
	 */
	private void shareQQZone() {

		// A new QZone SSO handler is built and registered on the shared config on every tap.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(SharedActivity.this,"QQ_APP_ID_PLACEHOLDER");
		mController.getConfig().setSsoHandler(qZoneSsoHandler);
		// Turns off the SDK's own toasts; the listener below shows its own "start" toast.
		mController.getConfig().closeToast();
		QZoneShareContent qzone = new QZoneShareContent();
		//设置分享文字
		qzone.setShareContent(contentShare+"，"+contentUrl);
		//设置分享图片
		qzone.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		//设置分享内容跳转URL
		qzone.setTargetUrl(contentUrl);
		//设置分享内容的标题
		qzone.setTitle("小马批改");
		mController.setShareMedia(qzone);

		// Unlike the other platforms, the QZone listener leaves onComplete empty, so no success
		// toast appears.
		mController.postShare(SharedActivity.this,SHARE_MEDIA.QZONE,new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			}
		});
	}

    private void initShared() {
    	mContext = getApplicationContext();
	    // Turns off the default share location setting on the shared config; this runs once,
	    // before any share.
	    mController.getConfig().setDefaultShareLocation(false);
    }
    
    public void shareWXCircle() {
		//支持微信朋友圈
		mController.getConfig().supportWXCirclePlatform(SharedActivity.this, appID, contentUrl);
		CircleShareContent circleMedia = new CircleShareContent(
				new UMImage(this, R.drawable.ic_launcher));

		//设置朋友圈分享文字
		circleMedia.setShareContent("小马批改 \n"+contentShare+"。");
		mController.setShareMedia(circleMedia);
		mController.postShare(SharedActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// Only code 200 shows a success toast; any other code ends with no message.
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    public void shareWX() {
    	// 支持微信好友
    mController.getConfig().supportWXPlatform(SharedActivity.this, appID, contentUrl).setWXTitle("小马批改");
    // 设置图片
    UMImage mUMImgBitmap = new UMImage(SharedActivity.this,
          R.drawable.ic_launcher);
    WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
    //要分享的文字内容
    weixinContent.setShareContent(contentShare+"。");
    //设置分享内容
    mController.setShareMedia(weixinContent);
    mController.postShare(SharedActivity.this, SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {
		
		@Override
		public void onStart() {
			Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
			}
		}
	});
	}
    
    public void shareSina() {
    	// For Sina the text and image are set directly on the controller, not through a
    	// platform-specific content object.
    	mController.setShareContent(contentShare+"，"+contentUrl);
    	mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
    	mController.postShare(SharedActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
					}
				}
			});
    }
}
