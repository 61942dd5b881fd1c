package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.BeanMyCommentReceive;
import com.jalrodex.ad.pigai.bean.HomeWorkComments;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.bean.ZanHomeWorks;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmGuangchang;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.jalrodex.ad.pigai.view.CustomImageView;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.mylistview.PullListView.IXListViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Acts as the click listener for the screen, the record overlay and the report popup, and as the
 * pull list's refresh and load-more listener; each click is dispatched by view id in onClick.
 */
public class CommentDetailsActivity extends BaseActivity implements OnClickListener,OnItemClickListener, IXListViewListener {


	
	
	
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_rl_iv_commit;
	private ImageView xm_pg_iv_jianpan;
	private EditText xm_pg_et_content;
	/**
	 * Holds the launching Intent while initData reads its extras, and is then reused for every
	 * Intent this screen starts, so the original extras are not available after the first
	 * navigation.
	 */
	private Intent intent;
	private TextView xm_pg_tv_commit ;
	private TextView xm_pg_tv_tittle;
	private PullListView xm_pg_lv;

	
	/************************ 录音对话框 *********************/
	private RelativeLayout xm_pg_bg_dialog_include;
	/**
	 * Full-screen backdrop of the record overlay; tapping it hides the overlay, stops the preview
	 * and ends any recording in progress.
	 */
	private RelativeLayout xm_pg_bg_click_close_include;
	/**
	 * Submit area of the record overlay, hidden by initLuYinStatus and shown only once a recording
	 * has ended, either by tap or by the timer running out.
	 */
	private RelativeLayout xm_pg_ll_commit;
	private TextView xm_pg_rl_tv_play;
	private TextView xm_pg_rl_tv_time;
	private RelativeLayout xm_pg_rl_play;
	private ImageView xm_pg_rl_iv_record;
	private ImageView xm_pg_iv_play_anim;
	private RelativeLayout xm_pg_rl_audio;
	private RelativeLayout xm_pg_rl_my_image;
	/**
	 * Text of the comment being posted; commitComments(2) sets it to null, so the locally added
	 * entry for a voice comment has no content and the adapter draws it as an audio row.
	 */
	private String mCommentContent;

	
	
	/**
	 * Id used only when no HomeWorks object arrives in the Intent, to build the request that
	 * fetches the homework itself.
	 */
	private int mHomeWorkId;
	/**
	 * Student id sent with that same fallback fetch.
	 */
	private int mUserId;
	
	
	/**
	 * Header-row views, rebound by initFirstItem each time the adapter builds row 0, so updates
	 * such as the comment count go to the latest header view.
	 */
	TextView xm_pg_tv_content;
	TextView xm_pg_tv_nick_name;
	TextView xm_pg_tv_level;
	TextView xm_pg_tv_time;
	TextView xm_pg_tv_zan_num;
	TextView xm_pg_tv_pinglun_num;
	CircleProgressBar xm_pg_cpb_teacher_score;
	ImageView xm_pg_iv_zan;
	ImageView xm_pg_iv_my_image;
	CustomImageView xm_pg_user_icon;
	ImageView xm_pg_iv_play_audio;
	TextView xm_pg_tv_title;
	TextView xm_pg_tv_look_all;
	TextView xm_pg_tv_length;
	
	
	
	private LinearLayout xm_pg_ll_title;
	
	/**************评论列表部分******************************************/
	private int mPosition;
	/**
	 * Created in initData before any data exists; it reads the homeWorks field directly, so
	 * replacing or growing that list only needs notifyDataSetChanged or setAdapter.
	 */
	private MyAdapter myAdapter;
	
	/**
	 * Extra from a "my comments" entry; supplies the homework and user ids when the homework
	 * object itself is not passed.
	 */
	private BeanMyCommentReceive beanMyCommentReceive;
	DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();
	private MyCacheUtil myCacheUtil;
	/**
	 * Homework shown in the header; set from the Intent or from the fetch in initTitle, and most
	 * later code dereferences it without a null check.
	 */
	private HomeWorks myHomeWorks;
	/**
	 * Comments of the homework in display order; null until the first page is parsed, replaced on
	 * first load and refresh, and appended to on load-more and after posting.
	 */
	protected List<HomeWorkComments> homeWorks;
	
	
	/**
	 * URL of the last comment-page request, rebuilt by each initNetData call; commitComments posts
	 * new comments to this same URL, query string included.
	 */
	String pathNet;

	/**
	 * New for each recording; it names the local .amr file and is passed as the name for the
	 * upload.
	 */
	private UUID uuid;
	/**
	 * Next page to request on load-more; page 1 comes from the first load or a refresh, which
	 * reset this to 2, and it only advances when a non-empty page arrives.
	 */
	private int myPage = 2;
	/**
	 * Set in onStart and cleared in onFinish of the comment-page request so refresh and load-more
	 * never overlap.
	 */
	private boolean isConnecting = false;
	/**************网络情况部分******************************************/
	protected boolean isConnectingAudio = false;
	private boolean isConnectingZan = false;
	private boolean isConnectingCancelZan = false;
	private ProgressDialog mProgressDialog;
	private static final String TAG = "CommentDetailsActivity";
	/**************文件部分******************************************/
	private String audioPath;

	DecimalFormat dfInt; 
	private File file;
	private String path;
	/**
	 * Record overlay state: 1 is ready to record, 2 is recording, 0 is finished; luYin advances it
	 * one step per tap and ImgThread runs only while it is 2.
	 */
	private int stats = 1;
	/**
	 * Background animation of the preview icon; one-shot mode stops it after its current cycle,
	 * looping mode keeps it running while the recording plays.
	 */
	private AnimationDrawable animationDrawableRecorder;
	/***************************录音部分****************************************************/
	private TimeCount time;
	/**
	 * Player for previewing the user's own recording; it is separate from the MyMediaPlayer
	 * singleton that plays homework and comment audio.
	 */
	private MediaPlayer mediaPlayer ;
	private boolean isPlaying = false;
	/**
	 * startClick and endClick hold the last ACTION_DOWN and ACTION_UP times on the record button,
	 * used to ignore taps closer than 500 ms.
	 */
	long startClick = 0;
	long endClick = 0;
	/**
	 * Seconds left on the countdown at the last tick.
	 */
	public int audioTime;
	/**
	 * Recorded length in whole seconds derived from the countdown; it feeds the validity checks,
	 * the upload body and the displayed length.
	 */
	public int audioTimeLengh;
	/**
	 * True only between a successful start and stop of the recorder, so stopRecord never calls
	 * stop on a recorder that did not start.
	 */
	private boolean isRecordering = false;
	
	private Thread recordThread;    //录制声波图的线程
	private MediaRecorder mediaRecorder;

	/**
	 * Remote path returned by the upload; it becomes the audio field of the posted comment and of
	 * the entry added to the list.
	 */
	private String myOssAudioPath;
	/*****************举报对话框部分***************************************************/
	private View popComplainView;
	/**
	 * Report popup with a report action and two ways to cancel, built once in initComplainPop.
	 */
	private PopupWindow popComplainWindow;
	private TextView xm_pg_tv_complain;
	private TextView xm_pg_tv_complain_cancel;
	private RelativeLayout xm_pg_rl_complain;
	/*****************控件部分***************************************************/
	private ProgressBar xm_pg_pb;
	private ImageView xm_pg_iv_fail;
	private ImageView xm_pg_rl_iv_complain;

	/**
	 * Created on the main thread, so the upload thread uses it to get back to the UI: what 0
	 * reports a failed upload, what 1 posts the voice comment.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传oss失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				commitComments(2);
				break;

			}
		};
	};
	/**
	 * Audio URL currently loaded into the shared player, or empty when nothing is; the adapter
	 * compares it with each row's URL to choose the pause or play icon.
	 */
	private String isTheSameUrl = "";
	/**
	 * Polls the recorder every 200 ms while stats is 2 and hands each reading to imgHandle, so the
	 * side images change on the main thread that created that handler.
	 */
	private Runnable ImgThread = new Runnable() {  

		Handler imgHandle = new Handler(){  
			public void handleMessage(Message msg) {
				switch (msg.what) {  
				case 0:  
					setDialogImage();  
					break;  
				}  
			}  
		};  
		public void run() {  
			// The loop re-checks stats after each sleep, so it ends within about 200 ms after
			// recording stops.
			while(stats == 2){  
				try {  
					Thread.sleep(200);  
					// mediaRecorder is checked because stopRecord sets it to null from the main
					// thread while this loop may still be running.
					if(stats == 2&&mediaRecorder!=null){  
						// getMaxAmplitude returns the peak since its previous call, so each
						// reading covers roughly the last 200 ms.
						voiceValue = mediaRecorder.getMaxAmplitude();  
						imgHandle.sendEmptyMessage(0);  
					}  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
				}  
			}  
		}  
	};
	/**读取音量 */  
	private double voiceValue = 0.0;  
	private LinearLayout xm_pg_rl_click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_details);
		findView();
		setListener();
		initMyRecorderAnim();
		init();
	}

	/**
	 * Builds the popup, progress dialog and record overlay before initData starts any request,
	 * since clicks and callbacks may reach them from then on.
	 */
	private void init() {
		SendActionUtil.message1(getApplicationContext(),"进入_S_广场_评论界面");//收集信息,看页面效果
		initComplainPop();
		initDg();
		doInit();
		initData();
	}

	/**
	 * Inflates the report popup full screen and focusable; taps on its root layout and on the
	 * cancel text both dismiss it, and the report text opens the report screen.
	 */
	private void initComplainPop() {
		popComplainView = View.inflate(getApplicationContext(), R.layout.pop_window_complain, null);
		xm_pg_tv_complain = (TextView) popComplainView.findViewById(R.id.xm_pg_tv_complain);
		xm_pg_tv_complain_cancel = (TextView) popComplainView.findViewById(R.id.xm_pg_tv_complain_cancel);
		xm_pg_rl_complain = (RelativeLayout) popComplainView.findViewById(R.id.xm_pg_rl_complain);
		popComplainWindow = new PopupWindow(popComplainView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		popComplainWindow.setBackgroundDrawable(new BitmapDrawable());
		xm_pg_rl_complain.setOnClickListener(this);
		xm_pg_tv_complain.setOnClickListener(this);
		xm_pg_tv_complain_cancel.setOnClickListener(this);
	}
	
	private void showComplainPop(){
		// The back button is only the anchor that supplies a window; the popup is placed at the
		// bottom with no offset.
		popComplainWindow.showAtLocation(xm_pg_rl_iv_back, Gravity.BOTTOM, 0, 0);
		
	}

	/**
	 * Shared by posting, liking and uploading; cancelable so the user can close it with back.
	 */
	private void initDg() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在加载，请稍候");
		mProgressDialog.setCancelable(true);
	}



	/**
	 * The adapter is built before the extras are read; mPosition is -1 when the caller gave no
	 * index into the square list, and later code uses that to skip syncing it.
	 */
	private void initData() {
		myAdapter = new MyAdapter(homeWorks);
		intent = getIntent();
		myHomeWorks = (HomeWorks) intent.getSerializableExtra("HomeWorks");
		mPosition = intent.getIntExtra("mPosition", -1);
		Logger.i(TAG, "mPosition=="+mPosition);
		beanMyCommentReceive = (BeanMyCommentReceive) intent.getSerializableExtra("beanMyCommentReceive");
		if (beanMyCommentReceive!=null) {
			mHomeWorkId = beanMyCommentReceive.getHomework_id();
			mUserId = beanMyCommentReceive.getUser_id();
		}
		initTitle();
		
	}

	/**
	 * Called on start and again from the retry icon; with a homework already present it only loads
	 * comments, otherwise it fetches the homework first.
	 */
	private void initTitle() {
		if (myHomeWorks!=null) {
			xm_pg_tv_tittle.setText(myHomeWorks.getMobileUserUserName()+"的作业");
			initNetData(1, 1);
		}else{
			xm_pg_iv_fail.setVisibility(View.GONE);
			xm_pg_pb.setVisibility(View.VISIBLE);
			Logger.i(TAG, "myCommentPath==http://api.example/xmpg/v2/home_works/"+mHomeWorkId+"?student_id="+mUserId);
			// The loading library calls onFinish after onSuccess or onFailure, so by then
			// myHomeWorks is either parsed or null and the next step can be chosen.
			ConstantValue.client.get("http://api.example/xmpg/v2/home_works/"+mHomeWorkId+"?student_id="+mUserId,new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
					if (myHomeWorks!=null) {
						initNetData(1, 1);
					}else{
						xm_pg_iv_fail.setVisibility(View.VISIBLE);
						xm_pg_pb.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String mContent;
					try {
						Logger.i(TAG, "statusCode="+statusCode);
						if(responseBody!=null){
							mContent = new String(responseBody);
							// A parse error falls into the catch, which sets myHomeWorks to null
							// so onFinish shows the retry icon.
							myHomeWorks = AndroidJsonUtil.getHomeWork(mContent);
							xm_pg_tv_tittle.setText(myHomeWorks.getMobileUserUserName()+"的作业");
						}
					} catch (Exception e) {
						e.printStackTrace();
						myHomeWorks = null;
						System.err.println("");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Logger.i(TAG, "statusCode="+statusCode);
					Logger.i(TAG, "error="+error);
					myHomeWorks = null;
				}
			});
		}
	}

	/**
	 * Enabling pull-load makes the list footer call onLoadMore.
	 */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_iv_jianpan.setOnClickListener(this);
		xm_pg_tv_commit.setOnClickListener(this);
		xm_pg_rl_iv_complain.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setPullLoadEnable(true);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_jianpan= (ImageView) findViewById(R.id.xm_pg_iv_jianpan);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_rl_iv_complain = (ImageView) findViewById(R.id.xm_pg_rl_iv_complain);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		
		xm_pg_tv_commit = (TextView) findViewById(R.id.xm_pg_tv_commit);
		xm_pg_tv_tittle = (TextView) findViewById(R.id.xm_pg_tv_tittle);
		xm_pg_et_content = (EditText) findViewById(R.id.xm_pg_et_content);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		// Retry icon: repeats the whole title and comment load.
		case R.id.xm_pg_iv_fail:
			initTitle();
			break;
		case R.id.xm_pg_rl_iv_complain:
			showComplainPop();
			break;
		// Opens the record overlay after stopping any homework or comment audio, then resets it to
		// the ready state, which also deletes the previous local recording.
		case R.id.xm_pg_iv_jianpan:
			stopAudioComment();
			xm_pg_bg_dialog_include.setVisibility(View.VISIBLE);
			initLuYinStatus();
			break;
		case R.id.xm_pg_tv_commit:
			stopAudioComment();
			// Posts the text comment only if no other comment post is in flight.
			if (!isConnectingAudio) {
				commitComments(1);
			}
			break;
		// Closing the overlay stops the preview and calls endLuYinStatus, which stops a recording
		// in progress and sets stats to 0.
		case R.id.xm_pg_bg_click_close_include:
			xm_pg_bg_dialog_include.setVisibility(View.GONE);
			stopPlay();
			endLuYinStatus();
			break;
		case R.id.xm_pg_rl_play:
			playMusic();
			break;
		// Voice submit: checks the recorded file against the timer, enforces a minimum length,
		// then uploads.
		case R.id.xm_pg_rl_iv_commit:
			stopAudioComment();
			stopPlay();
			// 检验是否为有效音频
			File file = new File(path);
			if (file.exists()) {
				try {
					FileInputStream fis = new FileInputStream(file);
					MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
					int duration = mediaPlayer.getDuration();
					Logger.i(TAG, "音频的长度："+duration+"s");
					// The file's real duration must agree with the timer within 5 seconds; for
					// example a timer length of 10 and a file of 3400 ms gives 3400 / 1000 = 3, a
					// difference of 7, so the recording is rejected.
					if (Math.abs(audioTimeLengh - duration / 1000)>5) {
						Toast.makeText(getApplicationContext(), "录音无效", Toast.LENGTH_SHORT).show();	
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A length of 0 or 1 second is refused, so recordings must reach at least 2 seconds on
			// the timer.
			if (audioTimeLengh<=1) {
				Toast.makeText(getApplicationContext(), "录音不能小于2秒", Toast.LENGTH_SHORT).show();	
				return;
			}
			if (!isConnectingAudio) {
				commitAudioComments();
			}
			break;
		case R.id.xm_pg_rl_complain://点击背部取消
		case R.id.xm_pg_tv_complain_cancel://点击取消
			popComplainWindow.dismiss();
			break;
		// Opens the report screen with the homework id and a marker string telling it where the
		// report came from.
		case R.id.xm_pg_tv_complain://点击举报
			popComplainWindow.dismiss();
			intent = new Intent(this, ComplainActivity.class);
			intent.putExtra("homework_id", myHomeWorks.getId());
			intent.putExtra("GuangChangGA", "GuangChangGA");
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		stopPlay();//停止自己的
		stopAudioComment();//停止网上请求的
	}

   /**
    * Clearing isTheSameUrl makes the next tap on any audio start fresh playback, and the refresh
    * resets every row's icon to play.
    */
   public void stopAudioComment() {
		isTheSameUrl = "";
		MyMediaPlayer.getInstance().stopPlay();//停止播放，包括作业和评论
		myAdapter.notifyDataSetChanged();
   }
	
	/**
	 * Uploads the recording on a background thread; success goes through handler message 1 to
	 * commitComments(2), failure through message 0 to a toast.
	 */
	private void commitAudioComments() {
		mProgressDialog.show();
		new Thread(){
			public void run() {
				// The uuid from the latest record call names the uploaded file.
				myOssAudioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio", uuid.toString());
				if (myOssAudioPath!=null) {
					handler.sendEmptyMessage(1);
				}else{
					mProgressDialog.dismiss();
					Logger.i(TAG, "上传阿里云失败");
					handler.sendEmptyMessage(0);
				}

			};
		}.start();
	}
	/**
	 * 
	 * 1、表示键盘
	 * 2、表示音频
	 */
	private void commitComments(int code) {
		// code 1 posts the edit-box text, code 2 posts the uploaded recording; only the text path
		// validates input and shows the dialog here, since the voice path already showed it.
		if (1 == code) {
			mCommentContent = xm_pg_et_content.getText().toString().trim();
			if (TextUtils.isEmpty(mCommentContent)) {
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The limit counts GBK bytes: each Chinese character takes 2 bytes and each ASCII
			// character 1, so 140 Chinese characters (280 bytes) pass, 141 (282 bytes) fail, and
			// up to 280 letters pass.
			byte[] byte_gbk = mCommentContent.getBytes(Charset.forName("gbk"));  
			int count_gbk = byte_gbk.length; 
			if (count_gbk>280) {
				Toast.makeText(this, "评论不能大于140个字", Toast.LENGTH_SHORT).show();
				return;
			}
			mProgressDialog.show();
		}
		try {
			Logger.i(TAG, "pathNet=="+pathNet);
			JSONObject jsonObject = new JSONObject();
			// Body shape: {"homework_comment":{content or audio with audio_length, homework_id,
			// comment_receiver, student_id}}.
			if(1==code){
				jsonObject.put("content", mCommentContent);
				Logger.i(TAG, "mCommentContent=="+mCommentContent);
			}else if (2==code) {
				mCommentContent =null;
				jsonObject.put("audio", myOssAudioPath);
				jsonObject.put("audio_length", audioTimeLengh);
				Logger.i(TAG, "myOssAudioPath=="+myOssAudioPath);
				Logger.i(TAG, "audioTimeLengh=="+audioTimeLengh);
			}
			jsonObject.put("homework_id", myHomeWorks.getId());
			jsonObject.put("comment_receiver", myHomeWorks.getMobileUserId());
			jsonObject.put("student_id", GloableParameters.userInfo.getId());
			
			JSONObject requestJson = new JSONObject();
			requestJson.put("homework_comment", jsonObject);
			HttpEntity entity = new StringEntity(requestJson.toString(),"utf-8");
			Logger.i(TAG, "requestJson.toString()=="+requestJson.toString());
			Header[] headers = {new BasicHeader("Accept", "application/json")};
			// Posts to pathNet, the comment list URL built by the last initNetData call.
			ConstantValue.client.post(this, pathNet, headers , entity , "application/json", new AsyncHttpResponseHandler(){
				public void onStart() {
					super.onStart();
					isConnectingAudio =true;
				};
				// Clears the in-flight flag and the dialog whether the post succeeded or failed.
				public void onFinish() {
					super.onFinish();
					isConnectingAudio =false;
					mProgressDialog.dismiss();
				};
				
				@Override
				public void onSuccess(int statusCode, Header[] responseHeaders,
						byte[] responseBody) {
					doCommentsSuccess(statusCode);
				}

				// Only status 204 counts as success; any other success status leaves the screen
				// unchanged.
				public void doCommentsSuccess(int statusCode) {
					Logger.i(TAG, "statusCode=="+statusCode);
					if (204==statusCode) {
						if(1==code){
							xm_pg_et_content.setText("");
						}
						// Hides the record overlay, which matters only for voice comments.
						xm_pg_bg_dialog_include.setVisibility(View.GONE);
						Toast.makeText(CommentDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						
						// Builds a local entry from the current user's data so the new comment
						// appears at once without reloading the list.
						HomeWorkComments homeWorkComments = new HomeWorkComments();
						homeWorkComments.setContent(mCommentContent);
						homeWorkComments.setMobileUserAvatar(GloableParameters.userInfo.getImg());
						
						//最新的时间
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						homeWorkComments.setCreatedAt(df.format(new Date()));
						homeWorkComments.setMobileUserLevel(GloableParameters.userInfo.getLevel()+"");
						homeWorkComments.setMobileUsersername(GloableParameters.userInfo.getName());
						homeWorkComments.setAudioLength(audioTimeLengh+"");
						homeWorkComments.setAudio(myOssAudioPath);
						homeWorkComments.setZhanCount("0");
						List<ZanHomeWorks> mZanHomeWorks = new ArrayList<ZanHomeWorks>();
						homeWorkComments.setZanHomeWorks(mZanHomeWorks );
						// Role "2" for VIP students matches the badge choice in getView.
						if (GloableParameters.userInfo.getIsVipStudent()) {
							homeWorkComments.setMobileUserRole("2");
						} else {
							homeWorkComments.setMobileUserRole("1");
						}

						// The list is still null if no comment page was ever parsed.
						if (homeWorks==null) {
							homeWorks = new ArrayList<HomeWorkComments>();
						}
						//给list添加一条，评论成功就添加一个数据
						homeWorks.add(homeWorkComments);
						//当前作业的评论加一
						myHomeWorks.setHomeworkCommentCount((Integer.parseInt(myHomeWorks.getHomeworkCommentCount())+1)+"");
						myAdapter.notifyDataSetChanged();
						Logger.i(TAG, "listview定位："+xm_pg_lv.getCount());
						// getCount includes the header row, so count - 1 is the newly added
						// comment at the end.
						xm_pg_lv.setSelection(xm_pg_lv.getCount()-1);
						
						try {
							xm_pg_tv_pinglun_num.setText(""+Integer.parseInt(myHomeWorks.getHomeworkCommentCount()));
							// When opened from the square list, the same count is written into
							// that list's entry through its static references so it is current on
							// return.
							if (mPosition!=-1) {
								FmGuangchang.instance.homeWorks.get(mPosition).setHomeworkCommentCount(Integer.parseInt(myHomeWorks.getHomeworkCommentCount())+"");
								FmGuangchang.myAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.err.println("");
						}
						
					}

				}
				
				@Override
				public void onFailure(int statusCode, Header[] responseHeaders,
						byte[] responseBody, Throwable error) {
					Logger.i(TAG, "statusCode=="+statusCode);
					Toast.makeText(CommentDetailsActivity.this, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			mProgressDialog.dismiss();
			Logger.i(TAG, "评论失败");
		}
	}
	/**
	 * Pull-down refresh reloads page 1 and replaces the list; ignored while a page request is
	 * running.
	 */
	@Override
	public void onRefresh() {
		if (!isConnecting) {
			initNetData(2, 1);
		}
	}
	/**
	 * Loads the next page into the existing list; ignored while a page request is running.
	 */
	@Override
	public void onLoadMore() {
		if (!isConnecting) {
			initNetData(3, myPage);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	

	/**
	 * Likes the homework; body {"zhan_homework":{homework_id, student_id}}, and only status 201
	 * counts as success.
	 */
	private void clickZan() {
		mProgressDialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("homework_id", myHomeWorks.getId());
			jsonObject.put("student_id", GloableParameters.userInfo.getId());
			
			JSONObject requestJson = new JSONObject();
			requestJson.put("zhan_homework", jsonObject);
			HttpEntity entity = new StringEntity(requestJson.toString(),"utf-8");
			Logger.i(TAG, "json=="+requestJson.toString());
			Header[] headers = {new BasicHeader("Accept", "application/json")};
			ConstantValue.client.post(this, "http://api.example/xmpg/v2/zhan_homeworks/", headers , entity , "application/json", new AsyncHttpResponseHandler(){
				public void onStart() {
					super.onStart();
					isConnectingZan = true;
				};
				
				public void onFinish() {
					super.onFinish();
					isConnectingZan = false;
					mProgressDialog.dismiss();
				};
				
				@Override
				public void onSuccess(int statusCode, Header[] responseHeaders,
						byte[] responseBody) {
					String mContent;
					try {
						Logger.i(TAG, "statusCode="+statusCode);
						if(201==statusCode){
							if(responseBody!=null){
								mContent = new String(responseBody);
								Logger.i(TAG, "arg0="+mContent);
								JSONObject responseJson = new JSONObject(mContent);
								JSONObject mZan = responseJson.getJSONObject("zhan_homework");
								ZanHomeWorks zanHomeWorks = new ZanHomeWorks();
								// The header only calls this when the like list is empty, so after
								// the add, element 0 is the new like that receives the server's
								// id.
								myHomeWorks.getZanHomeWorks().add(zanHomeWorks);
								ZanHomeWorks zan = myHomeWorks.getZanHomeWorks().get(0);
								zan.setId(mZan.getString("id"));
								zan.setHomework_id(mZan.getString("homework_id"));
								zan.setStudent_id(mZan.getString("student_id"));
								Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
								// The like count is a string; it is parsed, incremented, shown and
								// stored back.
								int zanNum = Integer.parseInt(myHomeWorks.getZhanCount())+1;
								Logger.i(TAG, "zanNum="+zanNum);
								xm_pg_tv_zan_num.setText(zanNum+"");
								myHomeWorks.setZhanCount(zanNum+"");
								myAdapter.notifyDataSetChanged();
								// Copies the new count and like list to the square list's entry
								// when this screen came from there.
								if (mPosition!=-1) {
									FmGuangchang.instance.homeWorks.get(mPosition).setZhanCount(zanNum+"");
									FmGuangchang.instance.homeWorks.get(mPosition).setZanHomeWorks(myHomeWorks.getZanHomeWorks());
									FmGuangchang.myAdapter.notifyDataSetChanged();
								}
							}
						}else{
							Toast.makeText(getApplicationContext(), "点赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.err.println("json解析失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] responseHeaders,
						byte[] responseBody, Throwable error) {
					Logger.i(TAG, "statusCode="+statusCode);
					Logger.i(TAG, "responseBody="+(responseBody != null ? new String(responseBody) : null));
					Logger.i(TAG, "error="+error);
					Toast.makeText(getApplicationContext(), "点赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("点赞失败");
		}
	}
	
	/**
	 * Unlikes the homework by deleting the like whose id is stored as element 0 of its like list;
	 * only status 204 clears it.
	 */
	private void cancelZan() {
		mProgressDialog.show();
		try {
			Header[] headers = {new BasicHeader("Accept", "application/json")
			,new BasicHeader("Content-Type", "application/json")};
			
			Logger.i(TAG, "path==http://api.example/xmpg/v2/zhan_homeworks/"+ myHomeWorks.getZanHomeWorks().get(0).getId());
			ConstantValue.client.delete(this, "http://api.example/xmpg/v2/zhan_homeworks/"+ myHomeWorks.getZanHomeWorks().get(0).getId(), headers ,new  AsyncHttpResponseHandler(){
				public void onStart() {
					super.onStart();
					isConnectingCancelZan = true;
				};
				
				public void onFinish() {
					super.onFinish();
					isConnectingCancelZan = false;
					mProgressDialog.dismiss();
				};
				
				@Override
				public void onSuccess(int statusCode, Header[] responseHeaders,byte[] responseBody) {
					Logger.i(TAG, "statusCode="+statusCode);
					if (responseBody!=null) {
						Logger.i(TAG, "responseBody="+new String(responseBody));
					}
					if (204==statusCode) {
						
						myHomeWorks.getZanHomeWorks().clear();
						try {
							// Decrements the string count; a non-numeric count drops into the
							// catch after the like list is already cleared.
							int zanNum = Integer.parseInt(myHomeWorks.getZhanCount())-1;
							Logger.i(TAG, "zanNum="+zanNum);
							xm_pg_tv_zan_num.setText(zanNum+"");
							myHomeWorks.setZhanCount(zanNum+"");
							myAdapter.notifyDataSetChanged();
							if (mPosition!=-1) {
								FmGuangchang.instance.homeWorks.get(mPosition).getZanHomeWorks().clear();
								FmGuangchang.instance.homeWorks.get(mPosition).setZhanCount(zanNum+"");
								FmGuangchang.myAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.err.println("");
						}
						Toast.makeText(getApplicationContext(), "取消赞成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "取消赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] responseHeaders,byte[] responseBody, Throwable error) {
					Logger.i(TAG, "statusCode="+statusCode);
					Logger.i(TAG, "responseBody="+(responseBody != null ? new String(responseBody) : null));
					Logger.i(TAG, "error="+error);
					Toast.makeText(getApplicationContext(), "取消赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("取消赞失败");
		}
	}

	/**
	 * Row 0 is the homework header and rows 1 and up are comments, where row n shows homeWorks[n -
	 * 1]; every call inflates a new view rather than reusing convertView.
	 */
	private class MyAdapter extends BaseAdapter implements  OnClickListener{
	int myZanPos;
	private String  student_score2;
	DisplayImageOptions options = ImageLoaderConfigOptionsUtils.getOptions();
		/**
		 * The argument is ignored; rows are read from the activity's homeWorks field.
		 */
		public MyAdapter(List<HomeWorkComments> datas) {
		}
		ViewHolder holder;
		@Override
		public int getCount() {
			// One extra row for the header, so with no comments the list still has one row.
			return  homeWorks!=null?homeWorks.size()+1:1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a data object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View view;
                if (position==0) {
                	view = View.inflate(getApplicationContext(), R.layout.homework_comment_title, null);
                	initFirstItem(position, view);
				}else {
					holder = new ViewHolder();
					view = View.inflate(getApplicationContext(), R.layout.guangchang_details_item, null);
					holder.xm_pg_rl_audio = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_audio);
					holder.xm_pg_ll_click_zan =  (LinearLayout) view.findViewById(R.id.xm_pg_ll_click_zan);
					holder.xm_pg_tv_level = (TextView) view.findViewById(R.id.xm_pg_tv_level);
					holder.xm_pg_tv_content = (TextView) view.findViewById(R.id.xm_pg_tv_content);
					holder.xm_pg_tv_nick_name = (TextView) view.findViewById(R.id.xm_pg_tv_nick_name);
					holder.xm_pg_tv_time = (TextView) view.findViewById(R.id.xm_pg_tv_time);
					holder.xm_pg_tv_zuan = (TextView) view.findViewById(R.id.xm_pg_tv_zuan);
					holder.xm_pg_tv_length = (TextView) view.findViewById(R.id.xm_pg_tv_length);
					holder.xm_pg_iv_play_audio = (ImageView) view.findViewById(R.id.xm_pg_iv_play_audio);
					holder.xm_pg_iv_click_zan = (ImageView) view.findViewById(R.id.xm_pg_iv_click_zan);
					holder.xm_pg_user_icon = (CustomImageView) view.findViewById(R.id.xm_pg_user_icon);
					// 第一：默认初始值，
					holder.xm_pg_user_icon.setShowStroke(true); // 是否显示边框
					holder.xm_pg_user_icon.setWidth(6); // 边框宽度
					holder.xm_pg_user_icon.setColor(Color.rgb(21, 239, 209)); // 边框颜色
					view.setTag(holder);
					// Reading the tag back returns the same holder just stored.
					holder = (ViewHolder) view.getTag();
				}
                
			if (position>0) {
				int pos = position-1;
				
				holder.xm_pg_ll_click_zan.setOnClickListener(this);
				
				// The tag stores the comment index so the shared onClick can find which comment
				// was tapped.
				holder.xm_pg_ll_click_zan.setTag(pos);
				
				
				// A non-empty like list means the current user has liked this comment.
				if(homeWorks.get(pos).getZanHomeWorks().size()>0){
					Logger.i(TAG, "取消赞");
					holder.xm_pg_iv_click_zan.setImageResource(R.drawable.zan_mini);
				}else{
					Logger.i(TAG, "点赞");
					holder.xm_pg_iv_click_zan.setImageResource(R.drawable.zan_mini_1);
				}
				
				if("2".equals(homeWorks.get(pos).getMobileUserRole())){
					holder.xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_1_1);
				}else{
					holder.xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_2_1);
					holder.xm_pg_tv_level.setPadding(0, 0, 0, 0);
					holder.xm_pg_tv_level.setGravity(Gravity.CENTER);
				}
				
				holder.xm_pg_tv_length.setText(homeWorks.get(pos).getAudioLength()+"''");
				// Content that is blank or the literal string "null" marks a voice comment; for
				// example content "null" shows the audio button and hides the text.
				if (StringUtils.isBlank(homeWorks.get(pos).getContent())||"null".equals(homeWorks.get(pos).getContent())) {
					holder.xm_pg_rl_audio.setVisibility(View.VISIBLE);
					holder.xm_pg_tv_content.setVisibility(View.GONE);
					holder.xm_pg_rl_audio.setOnClickListener(this);
					holder.xm_pg_rl_audio.setTag(pos);
				}else{
					holder.xm_pg_tv_content.setVisibility(View.VISIBLE);
					holder.xm_pg_rl_audio.setVisibility(View.GONE);
				}
				
				Logger.i(TAG, "pos=="+pos);
				Logger.i(TAG, "isTheSameUrl" + isTheSameUrl);
				Logger.i(TAG, "homeWorks.get(position).getAudio()" + myAudioPathString);
				Logger.i(TAG, "homeWorks.get(position).getAudio()" + homeWorks.get(pos).getAudio());
				Logger.i(TAG, "是否是同一个音频" + (isTheSameUrl.equals(myAudioPathString)));
				// Shows the pause icon only when this row's URL is the one loaded in the shared
				// player and it is playing; every other row shows play.
				if (isTheSameUrl.equals(homeWorks.get(pos).getAudio())) {
					if (MyMediaPlayer.getInstance().isPlaying()) {
						holder.xm_pg_iv_play_audio.setImageResource(R.drawable.yuyin_zt);
					} else {
						holder.xm_pg_iv_play_audio.setImageResource(R.drawable.yuyin_bf);
					}
				} else {
					holder.xm_pg_iv_play_audio.setImageResource(R.drawable.yuyin_bf);
				}
				
				holder.xm_pg_tv_content.setText(homeWorks.get(pos).getContent()+"");
				holder.xm_pg_tv_level.setText("Lv."+homeWorks.get(pos).getMobileUserLevel());
				holder.xm_pg_tv_time.setText(TimeUtil.getTimeAllGuoJi(homeWorks.get(pos).getCreatedAt()));
				holder.xm_pg_tv_zuan.setText(homeWorks.get(pos).getZhanCount());
				holder.xm_pg_tv_nick_name.setText(homeWorks.get(pos).getMobileUsersername());
				setUserAvatar(holder.xm_pg_user_icon, homeWorks.get(pos).getMobileUserAvatar());
			}
				return view;
		}
		/**
		 * 初始化第0个元素
		 * @param position 
		 * @param view 
		 */
		public void initFirstItem(int position, View view) {
			xm_pg_ll_title = (LinearLayout) view.findViewById(R.id.xm_pg_ll_title);
			xm_pg_rl_audio = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_audio1);
			xm_pg_rl_my_image = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_my_image);
			xm_pg_tv_title = (TextView) view.findViewById(R.id.xm_pg_tv_title);
			xm_pg_tv_look_all = (TextView) view.findViewById(R.id.xm_pg_tv_look_all);
			xm_pg_tv_content = (TextView) view.findViewById(R.id.xm_pg_tv_content);
			xm_pg_tv_nick_name = (TextView) view.findViewById(R.id.xm_pg_tv_nick_name);
			xm_pg_tv_level = (TextView) view.findViewById(R.id.xm_pg_tv_level);
			xm_pg_tv_time = (TextView) view.findViewById(R.id.xm_pg_tv_time);
			xm_pg_tv_length = (TextView) view.findViewById(R.id.xm_pg_tv_length);
			xm_pg_tv_pinglun_num = (TextView) view.findViewById(R.id.xm_pg_tv_pinglun_num);
			xm_pg_tv_zan_num = (TextView) view.findViewById(R.id.xm_pg_tv_zan_num);
			xm_pg_iv_play_audio = (ImageView) view.findViewById(R.id.xm_pg_iv_play_audio);
			xm_pg_iv_my_image = (ImageView) view.findViewById(R.id.xm_pg_iv_my_image);
			xm_pg_iv_zan = (ImageView) view.findViewById(R.id.xm_pg_iv_zan);
			xm_pg_cpb_teacher_score = (CircleProgressBar) view.findViewById(R.id.xm_pg_cpb_teacher_score);
			xm_pg_user_icon = (CustomImageView) view.findViewById(R.id.xm_pg_user_icon);
			
			// 第一：默认初始值，
			xm_pg_user_icon.setShowStroke(true); // 是否显示边框
			xm_pg_user_icon.setWidth(6); // 边框宽度
			xm_pg_user_icon.setColor(Color.rgb(21, 239, 209)); // 边框颜色
			
			Logger.i(TAG, "是否是同一个音频0" + (isTheSameUrl.equals(myHomeWorks.getStudentAnswer())));
			// Only when the homework answer is the loaded audio is the icon set; otherwise the
			// layout's default icon stays.
			if (isTheSameUrl.equals(myHomeWorks.getStudentAnswer())) {//设置播放同一个作业时，图片永远正确
				if (MyMediaPlayer.getInstance().isPlaying()) {
					xm_pg_iv_play_audio.setImageResource(R.drawable.yuyin_zt);
				} else {
					xm_pg_iv_play_audio.setImageResource(R.drawable.yuyin_bf);
				}
			}
			if (myHomeWorks.getZanHomeWorks().size()>0) {
				Logger.i(TAG, "取消赞");
				xm_pg_iv_zan.setImageResource(R.drawable.zan_mini);
			}else{
				Logger.i(TAG, "点赞");
				xm_pg_iv_zan.setImageResource(R.drawable.zan_mini_1);
			}
			
			if (StringUtils.isBlank(myHomeWorks.getTitle())||"null".equals(myHomeWorks.getTitle())) {
				xm_pg_tv_title.setVisibility(View.GONE);
			}else{
				xm_pg_tv_title.setText(myHomeWorks.getTitle()+"");
				xm_pg_tv_title.setVisibility(View.VISIBLE);
			}
			
			// Blank or "null" scores show a pending label; otherwise the score string is parsed as
			// an int for the progress ring.
			if (StringUtils.isBlank(myHomeWorks.getStudentScore())||"null".equals(myHomeWorks.getStudentScore())) {
				xm_pg_cpb_teacher_score.setProgressText("待批");
			}else{
				xm_pg_cpb_teacher_score.setProgress(Integer.parseInt(myHomeWorks.getStudentScore()));
			}
			// Type "6" shows the image block and hides the title and audio blocks; any other type
			// shows title and audio.
			if ("6".equals(myHomeWorks.getHomeworkType())) {//6为图片
				xm_pg_ll_title.setVisibility(View.GONE);
				xm_pg_rl_audio.setVisibility(View.GONE);
				xm_pg_rl_my_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(myHomeWorks.getThumbnails(), xm_pg_iv_my_image, options )  ;
			}else{//非6为音频
				xm_pg_rl_my_image.setVisibility(View.GONE);
				xm_pg_ll_title.setVisibility(View.VISIBLE);
				xm_pg_rl_audio.setVisibility(View.VISIBLE);
			}
			
			xm_pg_tv_length.setText(myHomeWorks.getAnswerLength()+"''");
			xm_pg_tv_content.setText(myHomeWorks.getBrainDumpContent());
			xm_pg_tv_nick_name.setText(myHomeWorks.getMobileUserUserName());
			if("2".equals(myHomeWorks.getMobileUserRole())){
				xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_1_1);
			}else{
				xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_2_1);
				xm_pg_tv_level.setPadding(0, 0, 0, 0);
				xm_pg_tv_level.setGravity(Gravity.CENTER);
			}

			setUserAvatar(xm_pg_user_icon, myHomeWorks.getMobileUserAvatar());
			xm_pg_tv_level.setText("Lv."+myHomeWorks.getMobileUserLevel());
			xm_pg_tv_time.setText(TimeUtil.getTime1Guoji(myHomeWorks.getAddTime()));
			xm_pg_tv_zan_num.setText(myHomeWorks.getZhanCount());
			xm_pg_tv_pinglun_num.setText(myHomeWorks.getHomeworkCommentCount());
			
			// Only types "2" and "3" show the link to the full question.
			if ("2".equals(myHomeWorks.getHomeworkType())||"3".equals(myHomeWorks.getHomeworkType())) {
				xm_pg_tv_look_all.setVisibility(View.VISIBLE);
			}else{
				xm_pg_tv_look_all.setVisibility(View.GONE);
			}
			
			xm_pg_iv_my_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent = new Intent(CommentDetailsActivity.this, MyImageScaleActivity.class);  
					intent.putExtra("large_image", myHomeWorks.getLargeImage());
					intent.putExtra("thumbnails", myHomeWorks.getThumbnails());
					startActivity(intent);
				}
			});
			
			xm_pg_tv_look_all.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SendActionUtil.message1(getApplicationContext(),
							"进入_S_广场_评论_题目详情界面");// 收集信息,看页面效果.
					intent = new Intent(CommentDetailsActivity.this, TitleDetailActivity.class);
					intent.putExtra("MUSICPATH", myHomeWorks.getBrainDumpAudio());
					intent.putExtra("ARTICLE", myHomeWorks.getBrainDumpArticle());
					intent.putExtra("content", myHomeWorks.getBrainDumpContent());
					startActivity(intent);
				}
			});
			
			xm_pg_rl_audio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null comment URL makes onPauseAndResumeAndPlay use the homework's own
					// answer audio.
					myAudioPathString = null;
					onPauseAndResumeAndPlay(xm_pg_iv_play_audio);
					
				}
			});
			
			xm_pg_iv_zan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.i(TAG, "myHomeWorks.getZanHomeWorks().size()="+myHomeWorks.getZanHomeWorks().size());
					// A non-empty like list means the current user already liked the homework, so
					// the tap unlikes it.
					if(myHomeWorks.getZanHomeWorks().size()>0){
						Logger.i(TAG, "取消赞");
						cancelZan();
					}else{
						Logger.i(TAG, "点赞");
						clickZan();
					}
				}
			});
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xm_pg_rl_audio:
				// The row's tag gives the comment index; its URL is stored so the shared toggle
				// plays that comment instead of the homework.
				myAudioPathString = homeWorks.get(Integer.parseInt(v.getTag().toString())).getAudio();
				onPauseAndResumeAndPlay((ImageView) v.findViewById(R.id.xm_pg_iv_play_audio));
				break;
			case R.id.xm_pg_ll_click_zan:
				// Same like/unlike toggle as the header, keyed by the comment index in the tag.
				myZanPos = Integer.parseInt(v.getTag().toString());
				Logger.i(TAG, "homeWorks.get(myZanPos).getZanHomeWorks().size()=="+homeWorks.get(myZanPos).getZanHomeWorks().size());
				if (homeWorks.get(myZanPos).getZanHomeWorks().size() > 0) {
					Logger.i(TAG, "取消赞");
					myListCancelZan(myZanPos);
				} else {
					Logger.i(TAG, "点赞");
					myListZan(myZanPos);
				}
				break;

			default:
				break;
			}
		}
		
		/**
		 * 点赞
		 * @param pos 
		 */
		private void myListZan(final int pos) {
			mProgressDialog.show();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("homework_comment_id", homeWorks.get(pos).getId());
				jsonObject.put("student_id", GloableParameters.userInfo.getId());
				
				JSONObject requestJson = new JSONObject();
				requestJson.put("zhan_comment", jsonObject);
				HttpEntity entity = new StringEntity(requestJson.toString(),"utf-8");
				Logger.i(TAG, "json=="+requestJson.toString());
				Header[] headers = {new BasicHeader("Accept", "application/json")};
				ConstantValue.client.post(CommentDetailsActivity.this, "http://api.example/xmpg/v2/zhan_comments/", headers , entity , "application/json", new AsyncHttpResponseHandler(){
					public void onStart() {
						super.onStart();
						isConnectingZan = true;
					};
					
					public void onFinish() {
						super.onFinish();
						isConnectingZan = false;
						mProgressDialog.dismiss();
					};
					
					@Override
					public void onSuccess(int statusCode, Header[] responseHeaders,
							byte[] responseBody) {
						String mContent;
						try {
							Logger.i(TAG, "statusCode="+statusCode);
							if(201==statusCode){
								if(responseBody!=null){
									mContent = new String(responseBody);
									Logger.i(TAG, "arg0="+mContent);
									JSONObject responseJson = new JSONObject(mContent);
									JSONObject mZan = responseJson.getJSONObject("zhan_comment");
									ZanHomeWorks zanHomeWorks = new ZanHomeWorks();
									homeWorks.get(pos).getZanHomeWorks().add(zanHomeWorks);
									// This path runs only when the comment's like list was empty,
									// so element 0 is the like just added.
									ZanHomeWorks zan = homeWorks.get(pos).getZanHomeWorks().get(0);
									zan.setId(mZan.getString("id"));
									zan.setHomework_id(mZan.getString("homework_comment_id"));
									zan.setStudent_id(mZan.getString("student_id"));
									Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
									int zanNum = Integer.parseInt(homeWorks.get(pos).getZhanCount())+1;
									Logger.i(TAG, "zanNum="+zanNum);
									holder.xm_pg_tv_zuan.setText(zanNum+"");
									homeWorks.get(pos).setZhanCount(zanNum+"");
									myAdapter.notifyDataSetChanged();
								}
							}else{
								Toast.makeText(getApplicationContext(), "点赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.err.println("json解析失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders,
							byte[] responseBody, Throwable error) {
						Logger.i(TAG, "statusCode="+statusCode);
						Logger.i(TAG, "responseBody="+(responseBody != null ? new String(responseBody) : null));
						Logger.i(TAG, "error="+error);
						Toast.makeText(getApplicationContext(), "点赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("点赞失败");
			}
		}
		
		/**
		 * Unlikes a comment by deleting the like whose id is element 0 of that comment's like
		 * list; only status 204 clears it and decrements the count.
		 */
		private void myListCancelZan(final int cancelPos) {
			mProgressDialog.show();
			try {
				Header[] headers = {new BasicHeader("Accept", "application/json")
				,new BasicHeader("Content-Type", "application/json")};
				
				Logger.i(TAG, "path==http://api.example/xmpg/v2/zhan_homeworks/"+ homeWorks.get(cancelPos).getZanHomeWorks().get(0).getId());
				ConstantValue.client.delete(CommentDetailsActivity.this, "http://api.example/xmpg/v2/zhan_comments/"+ homeWorks.get(cancelPos).getZanHomeWorks().get(0).getId(), headers ,new  AsyncHttpResponseHandler(){
					public void onStart() {
						super.onStart();
						isConnectingCancelZan = true;
					};
					
					public void onFinish() {
						super.onFinish();
						isConnectingCancelZan = false;
						mProgressDialog.dismiss();
					};
					
					@Override
					public void onSuccess(int statusCode, Header[] responseHeaders,byte[] responseBody) {
						Logger.i(TAG, "statusCode="+statusCode);
						if (responseBody!=null) {
							Logger.i(TAG, "responseBody="+new String(responseBody));
						}
						if (204==statusCode) {
							
							homeWorks.get(cancelPos).getZanHomeWorks().clear();
							try {
								int zanNum = Integer.parseInt(homeWorks.get(cancelPos).getZhanCount())-1;
								Logger.i(TAG, "zanNum="+zanNum);
								holder.xm_pg_tv_zuan.setText(zanNum+"");
								homeWorks.get(cancelPos).setZhanCount(zanNum+"");
								myAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								System.err.println("");
							}
							Toast.makeText(getApplicationContext(), "取消赞成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), "取消赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders,byte[] responseBody, Throwable error) {
						Logger.i(TAG, "statusCode="+statusCode);
						Logger.i(TAG, "responseBody="+(responseBody != null ? new String(responseBody) : null));
						Logger.i(TAG, "error="+error);
						Toast.makeText(getApplicationContext(), "取消赞失败，状态码"+statusCode, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("取消赞失败");
			}
		}
		
	}
	/**
	 * Child views of one comment row, stored as the row's tag.
	 */
	private class ViewHolder {
		RelativeLayout xm_pg_rl_audio;
		public LinearLayout xm_pg_ll_click_zan;
		TextView  xm_pg_tv_content;
		TextView  xm_pg_tv_nick_name;
		TextView  xm_pg_tv_level;
		TextView  xm_pg_tv_time;
		TextView  xm_pg_tv_zuan;
		TextView  xm_pg_tv_length;
		ImageView xm_pg_iv_play_audio;
		ImageView xm_pg_iv_click_zan;
		CustomImageView xm_pg_user_icon;
	}

	/**
	 * URL of the comment audio the user tapped, or null to mean the homework's own answer audio.
	 */
	private String myAudioPathString;
	
	/**
	 * Chooses between fresh play, restart, pause and resume; for example tapping comment A plays
	 * it, tapping A again pauses, again resumes, and tapping B switches isTheSameUrl to B and
	 * plays B.
	 */
	public void onPauseAndResumeAndPlay(ImageView mImageView) {
		String sAudioPath = myHomeWorks.getStudentAnswer();
		if (myAudioPathString!=null) {
			sAudioPath = myAudioPathString;
		}
		Logger.i(TAG, "sAudioPath=" + sAudioPath);
		if ("".equals(isTheSameUrl)) {
			Logger.i(TAG, "重新播放1");
			isTheSameUrl = sAudioPath;// 记录当前播放的音频地址
			play(sAudioPath, mImageView);
		} else {
			if (isTheSameUrl.equals(sAudioPath)) {
				// The same audio that has already finished is started again from the beginning.
				if (MyMediaPlayer.getInstance().isCompleted()) {
					Logger.i(TAG, "重新播放2");
					play(sAudioPath, mImageView);
				} else {
					if (MyMediaPlayer.getInstance().isPlaying()) {
						Logger.i(TAG, "暂停");
						mImageView.setImageResource(R.drawable.yuyin_bf);
						myAdapter.notifyDataSetChanged();
						MyMediaPlayer.getInstance().pause();
					} else {
						Logger.i(TAG, "继续");
						mImageView.setImageResource(R.drawable.yuyin_zt);
						myAdapter.notifyDataSetChanged();
						MyMediaPlayer.getInstance().resume();
					}
				}
			} else {
				// 换了音频链接了
				Logger.i(TAG, "重新播放3");
				isTheSameUrl = sAudioPath;
				play(sAudioPath, mImageView);
			}
		}
	}

	/**
	 * Stops the shared player, then plays from the cache when the file exists and the cache
	 * database knows the URL, and otherwise downloads it; the URL must contain a slash.
	 */
	public void play(String sAudioPath, ImageView mImageView) {
		MyMediaPlayer.getInstance().stopPlay();
		// The cache file name is the URL's last segment with its slash, so ".../x/abc.amr" maps to
		// MyCachePath + "/abc.amr".
		String subsAudio = GloableParameters.MyCachePath
				+ sAudioPath.substring(sAudioPath.lastIndexOf("/"));// 截取的文件名带斜杠
		Logger.i(TAG, "subsAudio=" +subsAudio);
		if (FileOperate.isFile(subsAudio)) {
			if (MyCacheUtil.dao.find(sAudioPath)) {
				Logger.i(TAG, "播放本地" + subsAudio);
				MyMediaPlayer.getInstance().play(subsAudio, 1, mImageView, myAdapter);
			} else {
				myCacheUtil.down(sAudioPath, subsAudio, mProgressDialog, mImageView, myAdapter);
			}
		} else {

			myCacheUtil.down(sAudioPath, subsAudio, mProgressDialog, mImageView, myAdapter);
		}
	}

	/**
	 * Loads an avatar with the user-picture options; initImage runs on the view after both a
	 * finished and a failed load.
	 */
	private void setUserAvatar(final CustomImageView xm_pg_user_icon,  String imageUri) {
		ImageLoader.getInstance().displayImage(imageUri, xm_pg_user_icon, userPicOptions  ,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String uri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String uri, View view, FailReason failReason) {
				xm_pg_user_icon.initImage();
			}
			
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
				xm_pg_user_icon.initImage();
			}
			
			@Override
			public void onLoadingCancelled(String uri, View view) {
				
			}
		});
	}
	
	/**
	 * Ends both the refresh header and the load-more footer, since either may be the one active.
	 */
	private void stopLoad(PullListView lv) {
		lv.stopRefresh();
		lv.stopLoadMore();
		// 数据加载完后，把当前时间设置为最近一次更新的时间
		lv.setRefreshTime(getCurrentDate()); // 获取当前时间
	}
	/**
	 * 获取格式化后的当前时间
	 * @return
	 */
	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	/**
	 * 1，代表首次加载
	 * 2，代表刷新
	 * 3，代表加载更多
	 * @param page 
	 */
	private void initNetData(final int code, int page) {
		if (code == 1) {
			xm_pg_iv_fail.setVisibility(View.GONE);
			xm_pg_pb.setVisibility(View.VISIBLE);
		}
		pathNet = "http://api.example/xmpg/v2/home_works/"+myHomeWorks.getId()+"/homework_comments?student_id="+GloableParameters.userInfo.getId()+"&page="+page;
		Logger.i(TAG, "pathNet=="+pathNet);
		
		ConstantValue.client.get(pathNet,new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				isConnecting = true;
				Logger.i(TAG, "正在访问网络。。。"+isConnecting);
			};
			
			// For the first load only, a null list after the request means parsing failed or the
			// request failed, so the retry icon is shown.
			public void onFinish() {
				super.onFinish();
				stopLoad(xm_pg_lv);
				isConnecting = false;
				Logger.i(TAG, "访问网络结束。。。"+isConnecting);
				if (code == 1) {//首次加载时才会处理
					if (homeWorks!=null) {
						xm_pg_iv_fail.setVisibility(View.GONE);
						xm_pg_pb.setVisibility(View.GONE);
					}else{
						xm_pg_iv_fail.setVisibility(View.VISIBLE);
						xm_pg_pb.setVisibility(View.GONE);
					}
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				doSuccess(code, statusCode, responseBody);
			}

			// Codes 1 and 2 replace the list and reset myPage to 2; code 3 parses the page and
			// appends it. For example, after a refresh myPage is 2, a load-more returning 10
			// comments appends them and sets it to 3, and a later empty page only shows a toast.
			public void doSuccess(final int code, int statusCode, byte[] responseBody) {
				String content;

				try {
					Logger.i(TAG, "statusCode=="+statusCode);
					if (responseBody != null) {
						content = new String(responseBody);
						Logger.i(TAG, "content=" + content);
						if(3!=code){
							homeWorks = AndroidJsonUtil.getHomeWorksComments(content);
							if(homeWorks!=null&&homeWorks.size()==0){
								// The adapter is set even for an empty list so the header row
								// still appears.
								xm_pg_lv.setAdapter(myAdapter);
								return;
							}
						}
						if(homeWorks!=null){
							if(3!=code){
								myPage = 2;
								// Setting the adapter again redraws the list from the top with the
								// new data.
								xm_pg_lv.setAdapter(myAdapter);
							}else{
								List<HomeWorkComments> list = AndroidJsonUtil.getHomeWorksComments(content);
								if(list.size()==0){
									Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
								}else{
									myPage++;
									homeWorks.addAll(list);
									myAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("解析异常，在finish中处理");
				}

			}
		});
		
		
	}

	/**
	 * Gets the shared cache helper, then sets up the record overlay; views must be found before
	 * initRecorder reads the animation background and before listeners are attached.
	 */
	private void doInit() {
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());//自定义保存位置
		findViewZdyDg();
		initZdyDg();
		setListenerZdyDg();
		initClick();
	}

	private void setListenerZdyDg() {
		xm_pg_bg_click_close_include.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		xm_pg_rl_click.setOnClickListener(this);
	}

	/**
	 * Every overlay control lives inside the included record layout, so each lookup goes through
	 * that include.
	 */
	private void findViewZdyDg() {
		xm_pg_bg_dialog_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_dialog_include);
		xm_pg_bg_click_close_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_click_close_include);
		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_play);
		xm_pg_rl_click = (LinearLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_click);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_iv_play_anim);
	}

	private void initZdyDg() {
		initRecorder();
	}
	
	

	/**
	 * The countdown is 61000 ms so its first tick reports about 60 seconds left; the animation
	 * background must be an AnimationDrawable or the cast throws.
	 */
	public void initRecorder() {
		time = new TimeCount(61000, 1000);// 构造CountDownTimer对象
		
		mediaPlayer = new MediaPlayer();
		dfInt = new DecimalFormat("00");
		animationDrawableRecorder = (AnimationDrawable) xm_pg_iv_play_anim.getBackground();
		
	}
	/*
	 * 根据当前状态切换录音界面
	 */
	public void luYin() {
		if (stats == 0) {
			initLuYinStatus();
		} else if (stats == 1) {
			Logger.i(TAG, "正在录音状态");
			time.start();// 开始计时
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
		} else if (stats == 2) {
			endLuYinStatus();
		}
	}

	/*
	 * 录音完成对应的图片
	 */
	public void endLuYinStatus() {
		Logger.i(TAG, "录音完成状态");
		time.cancel();
		stopRecord();// 停止录音
		xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
		xm_pg_rl_tv_play.setText(audioTimeLengh+"''");
		xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
		xm_pg_ll_commit.setVisibility(View.VISIBLE);
		stats = 0;
	}
	/*
	 * 初始化录音界面对应的图片
	 */
	public void initLuYinStatus() {
		Logger.i(TAG, "初始化状态");
		xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
		xm_pg_rl_tv_time.setText("0''/60''");
		xm_pg_ll_commit.setVisibility(View.GONE);
		xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		stats = 1;
		stopPlay();// 停止播放
		animationDrawableRecorder.setOneShot(true);
		isPlaying = false;
		deleteMyFile();
	}

	/**
	 * A press counts only if it comes at least 500 ms after the previous release, or is the first;
	 * for example a release at 1000 ms and a press at 1300 ms is ignored.
	 */
	private void initClick() {
		xm_pg_rl_iv_record.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					if (endClick != 0) {
						if (startClick - endClick >= 500)
							luYin();
					} else {
						luYin();
					}
					// 相差填500毫秒
					break;
				case MotionEvent.ACTION_UP:
					endClick = System.currentTimeMillis();
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	
	/**
	 * Resets the preview player, then toggles: stops if playing, otherwise loops the animation and
	 * plays the local recording.
	 */
	public void playMusic() {
		mediaPlayer.reset();
		if (isPlaying) {
			stopPlay();// 停止播放
		} else {
			animationDrawableRecorder.setOneShot(false);
        	animationDrawableRecorder.setVisible(true, true);  
			isPlaying = true;
			play();
		}
	}
	
	public void deleteMyFile() {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	public void deleteFile() {
		if (path != null) {
			new Thread() {
				public void run() {
					if (audioPath != null) {
						boolean deleteOssFile = BeanFactory.getImpl(UserEngine.class).deleteOssFile(audioPath);
						Logger.i(TAG, "是否删除deleteOssFile成功：" + deleteOssFile);
					}
				};
			}.start();
		}
	}

	/**
	 * Picks external or internal storage, sets the shared cache folder (which play also uses for
	 * lookups) and a uuid-named .amr path, then configures and starts the recorder.
	 */
	public void record() {
		try {
			uuid = UUID.randomUUID();
			if (myCacheUtil.ExistSDCard()) {
				GloableParameters.MyCachePath = ConstantValue.MySDPath + "audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡存在path="+path);
			} else {
				GloableParameters.MyCachePath = ConstantValue.MyMobilePath + "audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡不存在");
			}
			if(mediaRecorder == null){  
                mediaRecorder = new MediaRecorder();  
            }  
            // MediaRecorder needs its source, output format, output file and encoder set in this
            // order before prepare and start.
            mediaRecorder.reset();  
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置MediaRecorder的音频源为麦克风
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
            mediaRecorder.setOutputFile(path);// 设置录音文件路径
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 设置音频编码
            mediaRecorder.prepare();
            mediaRecorder.start();  
			Logger.i(TAG, "正在录音...");
			isRecordering = true;
			showRecorderImage(); 
			 mythread();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**启动根据音量切换图片的线程*/  
    void mythread(){  
        recordThread = new Thread(ImgThread);  
        recordThread.start();  
    }  
    
	private ImageView xm_pg_rl_iv_record_left;
	private ImageView xm_pg_rl_iv_record_right;
	
    //初始化录音动画  
    private void initMyRecorderAnim(){  
    	 xm_pg_rl_iv_record_left =  (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record_left);
    	 xm_pg_rl_iv_record_right =  (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record_right);
    }  
    //显示录音动画  
    void showRecorderImage(){  
    	xm_pg_rl_iv_record_left.setVisibility(View.VISIBLE);
    	xm_pg_rl_iv_record_right.setVisibility(View.VISIBLE);
    }  
    //隐藏录音动画  
    void hideRecorderImage(){  
    	xm_pg_rl_iv_record_left.setVisibility(View.GONE);
    	xm_pg_rl_iv_record_right.setVisibility(View.GONE);
    }  
    /**根据音量大小切换图片 */  
    void setDialogImage(){             
        if(voiceValue < 800.0){  
        	xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_1);
        	xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_1);;
        }  
        else if (voiceValue>800.0 && voiceValue<1600.0) {  
        	xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_2);
        	xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_2);
        }else if ((voiceValue>1600.0&&voiceValue<3200.0)) {  
        	xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_3);
        	xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_3);
        }else if ((voiceValue>3200.0&&voiceValue<5000.0)) {  
        	xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_4);
        	xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_4);
        }else if ((voiceValue>5000.0&&voiceValue<7000.0)) {  
        	xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_5);
        	xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_5);
        }else if ((voiceValue>7000.0&&voiceValue<10000.0)) {  
        }else if ((voiceValue>10000.0&&voiceValue<14000.0)) {  
        }else if ((voiceValue>14000.0&&voiceValue<17000.0)) {  
        }else if ((voiceValue>17000.0&&voiceValue<20000.0)) {  
        }else if ((voiceValue>20000.0&&voiceValue<24000.0)) {  
        }else if ((voiceValue>24000.0&&voiceValue<28000.0)) {  
        }else if (voiceValue>28000.0) {  
        }               
    }
    
	
	


	/*
	 * 
	 * 暂停播放
	 */
	public void stopPlay() {
		animationDrawableRecorder.setOneShot(true);
		isPlaying = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		}
	}

	/*
	 * 停止录音
	 */
	public void stopRecord() {
		if (mediaRecorder != null && isRecordering) {
			hideRecorderImage();
			Logger.i(TAG, "停止录音...");
           mediaRecorder.stop();  
           mediaRecorder.release();  
           mediaRecorder = null;  
			isRecordering = false;
		}
	}

	/*
	 * 
	 * 播放音乐
	 */
	public void play() {
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			//播放失败回调
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawableRecorder.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				//播放结束回调
				public void onCompletion(MediaPlayer mp) {
					animationDrawableRecorder.setOneShot(true);
					isPlaying = false;
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        File file = new File(path);   
	        if(file.exists()){   
	            FileInputStream fis = new FileInputStream(file);   
	            mediaPlayer.setDataSource(fis.getFD());   
	        } 
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			animationDrawableRecorder.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Countdown that measures the recording and ends it when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh+"''");
			stats = 0;
			stopRecord();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			audioTime = (int) (millisUntilFinished/1000);
			audioTimeLengh = 60-audioTime;
			if(audioTimeLengh==59){
				audioTimeLengh = 60;
			}
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''/60''");
		}
	}
}
