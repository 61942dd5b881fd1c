/*
 * Lets a teacher mark a student's homework by scoring it and recording a spoken comment. The task
 * data comes either from intent extras or, when myPush4 is "myPush4", from a server request keyed
 * by notificationContent; both paths fill the same fields and then build the view. The record
 * button drives a three-state field stats (1 ready, 2 recording, 0 finished) through luYin. A
 * CountDownTimer counts elapsed seconds and a polling thread samples the microphone level for the
 * level images. On submit, a worker thread uploads the file, sends the mark request and reports
 * back through handler codes 0 to 3; grabbed tasks ("qiangzuoye") use their own endpoint and are
 * released on the server when the teacher gives up.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.TitleDetailActivity;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * Serves as the click listener for its own views and as the item-click listener for the score grid
 * shown in the popup.
 */
public class MyTeacherPiGaiActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Elapsed recording seconds, set on each TimeCount tick. It is shown as the take length, sent
	 * with the mark, compared with the measured file duration on commit, and must be at least 10
	 * to submit.
	 */
	public int audioTimeLengh;
	private static final String TAG = "MyTeacherPiGaiActivity";
	private ImageView xm_pg_rl_iv_back,xm_pg_iv_thumbnails;
	private ImageView xm_pg_iv_fail;
	private View view;
	private PopupWindow popupWindow;
	private RelativeLayout xm_pg_ll_commit, xm_pg_rl_play, xm_pg_rl_changdu, xm_pg_rl_content, xm_pg_rl_show;
	private MyAdapter myAdapter;
	private List<String> list;
	private GridView gv;
	protected String exceptionPath;
	private Intent intent;
	private ImageView xm_pg_iv_pic, xm_pg_rl_iv_record, xm_pg_tv_vip, xm_pg_iv_anim, xm_pg_iv_play_anim;
	private FinalBitmap finalBitmap;
	private CircleProgressBar xm_pg_tv_score;
	private String addTime;
	/**
	 * Score chosen in the grid, kept as text such as "25"; it stays null until an item is picked,
	 * and commit refuses to go on while it is null.
	 */
	private String store;
	private TextView xm_pg_tv_diving, xm_pg_tv_content, xm_pg_tv_title, xm_pg_tv_add_time, xm_pg_tv_name, xm_pg_tv_answer_length, xm_pg_rl_iv_commit, xm_pg_rl_tv_play, xm_pg_rl_tv_time,xm_pg_iv_question;
	/**
	 * Student answer length in seconds as text; initView guards against null, empty and the
	 * literal "null" before parsing it.
	 */
	private String answerLength;
	private String studentAvatar,studentName, teacherPath, teacherName, tAudioPath, teacherScore, content,title,homeWorkType;
	private String sAudioPath, studentId, tittleId;
	private String studentRole,audio,article,large_image,thumbnails;
	private String audioPath;
	private String teacherId;
	private AnimationDrawable animationDrawableTeacher;
	private AnimationDrawable animationDrawableStudent;
	/**
	 * Record button state: 1 means ready to record, 2 means recording, 0 means a take is finished
	 * and the submit panel is showing. initRecord starts it at 1.
	 */
	private int stats;
	private MediaRecorder mediaRecorder;
	/**
	 * Created once in initRecord and restarted for each take; its ticks update audioTimeLengh and
	 * its finish stops the recording.
	 */
	private TimeCount time;
	public int audioTime;
	/**
	 * Local file of the latest take, given a new UUID-based name on each record() call; commit,
	 * playback and upload all read it.
	 */
	private String path;
	/**
	 * Server result code of the last mark request; -1 until one returns. onDestroy deletes the
	 * uploaded recording whenever it is not 0.
	 */
	protected int isSuccess;
	DecimalFormat dfInt;
	/**
	 * Progress dialog shown while a commit runs; only the handler dismisses it.
	 */
	private ProgressDialog pd;
	/**
	 * Result of the release request sent when a grabbed task is abandoned; case 3 of the handler
	 * reads its description.
	 */
	private UserData userData;
	/**
	 * Result of the mark request; the handler reads its description and add time.
	 */
	private UserData myModifyWork;
	private LoggingUtils loggingUtils;
	private String myPush4;

	private File file;
	private String jalroDexData;
	private ProgressBar xm_pg_pb;
	private String notificationContent;
	/**
	 * Thread running ImgThread for the current take; a new one is created per take by mythread().
	 */
	private Thread recordThread;
	private ImageView xm_pg_rl_iv_record_left,xm_pg_rl_iv_record_right;


	/**
	 * Amplitude sampler run on its own thread during a take: every 200 ms it reads the recorder's
	 * peak level into voiceValue and posts message 0 so the level images are redrawn on the main
	 * thread.
	 */
	private Runnable ImgThread = new Runnable() {
		
		// Built while the activity instance is constructed on the main thread, so its messages,
		// and therefore setDialogImage, run on the UI thread.
		@SuppressLint("HandlerLeak")
		Handler imgHandle = new Handler(){
           public void handleMessage(android.os.Message msg) {
        	   switch(msg.what) {
		        case 0:
		         setDialogImage();
		         break;
        	   }
           }
		};
		
	       public void run() {
	           // Loop ends once stats leaves 2, which luYin, onPause and TimeCount.onFinish all do
	           // when a take stops; an interrupt is printed and the loop keeps going.
	           while(stats == 2) {
	              try {
	            	  Thread.sleep(200);
	                  // stats is checked again after the sleep, and mediaRecorder is checked for
	                  // null, because stopRecord() may have run on the UI thread during the sleep.
	                  // Both are read under the activity's lock, which stopRecord() holds while it
	                  // stops, releases and nulls the recorder.
	                  synchronized (MyTeacherPiGaiActivity.this) {
	                  if(stats == 2) {
	                   if(null!=mediaRecorder) {
	                    // getMaxAmplitude returns the peak since the previous call, so each sample
	                    // covers roughly the last 200 ms.
	                    voiceValue = mediaRecorder.getMaxAmplitude();
	                    imgHandle.sendEmptyMessage(0);
	                   } 
	                  }
	                  }
	              } catch (InterruptedException e) {
	                  e.printStackTrace();
	              }
	           }
	       }
     };

	/**
	 * Regenerated in each record() call; it names the local file and is also passed as the name
	 * for the upload and for the log-file upload.
	 */
	private UUID uuid;
	/**
	 * Results from the background threads. 0 means marked and opens the details screen, 1 means
	 * the server refused or the mark request failed, 2 means the upload failed, and 3 means the
	 * grabbed task was released. pd is dismissed for every code, including 3, where it was never
	 * shown.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			Toast toast;
			switch (msg.what) {
			case 0:
				// The server's description is shown as the success message.
				toast = Toast.makeText(getApplicationContext(), myModifyWork.getDescription(), Toast.LENGTH_SHORT);
				toast.show();
				// Passes the task, both recordings and both scores to the details screen; finish()
				// then removes this screen so back does not return to it.
				intent = new Intent(MyTeacherPiGaiActivity.this, PiGaiDetailsActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);intent.putExtra("tittleId", tittleId);
				intent.putExtra("teacher_avatar", teacherPath);
				intent.putExtra("teacher_name", teacherName);
				intent.putExtra("tAudioPath", tAudioPath);
				// The mark time comes from the server's reply, not from the device clock.
				intent.putExtra("mark_time", myModifyWork.getAdd_time());
				intent.putExtra("tAudioLength", String.valueOf(audioTimeLengh));
				intent.putExtra("teacher_score", teacherScore);
				intent.putExtra("add_time", addTime);
				intent.putExtra("sAudioPath", sAudioPath);
				intent.putExtra("sAudioLength", answerLength);
				intent.putExtra("student_avatar", studentAvatar);
				intent.putExtra("student_name", studentName);
				// student_score carries the score the teacher picked (store), while teacher_score
				// carries the value read into teacherScore when the task was loaded.
				intent.putExtra("student_score", store);
				intent.putExtra("student_role", studentRole);
				intent.putExtra("studentId", studentId);
				intent.putExtra("AUDIO", audio);
				intent.putExtra("ARTICLE", article);
				intent.putExtra("HOMEWORKTYPE", homeWorkType);
				intent.putExtra("MYTEACHERPIGAIACTIVITY", "MYTEACHERPIGAIACTIVITY");
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);
				if ("qiangzuoye".equals(qiangzuoye)) {
					intent.putExtra("qiangzuoye", qiangzuoye);
				}
				startActivity(intent);
				finish();
				break;
			case 1:
				// Falls back to a generic busy message when there is no response object or it has
				// no description.
				if (myModifyWork == null || myModifyWork.getDescription() == null) {
					toast = Toast.makeText(getApplicationContext(), "服务器忙，请稍后重试", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast = Toast.makeText(getApplicationContext(), myModifyWork.getDescription(), Toast.LENGTH_SHORT);
					toast.show();
				}

				break;
			case 2:
				toast = Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3:
				// Shown only after a grabbed task was released with code 0.
				toast = Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT);
				toast.show();
				break;
			}

		};

	};
	private Random random;
	/**
	 * Timestamps used by the record button's touch listener to ignore presses that come less than
	 * 500 ms after the last release.
	 */
	long startClick = 0;
	long endClick = 0;
	private MyDialog myDialog;
	/**
	 * Written by the sampling thread and read on the UI thread by setDialogImage.
	 */
	private double voiceValue;
	/**
	 * True only between a successful start in record() and stopRecord(); stopRecord skips stopping
	 * when it is false.
	 */
	private boolean isRecordering = false;
	/**
	 * Equals "qiangzuoye" only when the extras mark this as a grabbed task; the push path never
	 * sets it, so such tasks go through the own-task endpoint.
	 */
	private String qiangzuoye;
	/**
	 * Set by getNewData's callbacks and read in its onFinish to pick between hiding the overlay
	 * and showing the failure image.
	 */
	protected boolean isConnectNetSuccess = false;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Text report uploaded when a commit fails; each commit path overwrites it before use.
	 */
	private String exception = "teacher";
	/**
	 * Built once when the activity is constructed, so later changes to GloableParameters.status do
	 * not appear in reports.
	 */
	private String response = "response=" + GloableParameters.status;
	private MyCacheUtil myCacheUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be looked up before setListener, initMyRecorderAnim and init, since all
		// three use them.
		setContentView(R.layout.activity_teacher_pigai);
		findViewId();
		setListener();
		initMyRecorderAnim();
		init();
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_tv_score.setOnClickListener(this);
		xm_pg_rl_changdu.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		// onClick has no case for the record button; recording is driven by the touch listener
		// installed in initClick.
		xm_pg_rl_iv_record.setOnClickListener(this);
		xm_pg_tv_answer_length.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_iv_question.setOnClickListener(this);
		xm_pg_iv_thumbnails.setOnClickListener(this);

	}

	/**
	 * Order matters: finalBitmap must exist before initIntentData builds the view, qiangzuoye is
	 * set there before initQiangZuoYe reads it, the score list and the popup must exist before
	 * initGridView, and initRecord must run before any press reaches luYin.
	 */
	private void init() {
		loggingUtils = new LoggingUtils(getApplicationContext());
		initRandom();
		initAfinalBitmap();
		initSp();
		initIntentData();
		initRecord();
		initScoreData();
		initPop();
		initGridView();
		initAnim();
		initQiangZuoYe();
		initClick();
		initGA();
	}

	private void initGA() {
		// Analytics event for entering the recording screen.
		SendActionUtil.message1(this, "进入_T_批改_批改录音界面");
	}

	@SuppressLint("ClickableViewAccessibleImproper")
	private void initClick() {
		// Debounces the record button: the very first press toggles at once, and later presses
		// toggle only if at least 500 ms passed since the last release. Example: release at 1000
		// ms, press at 1300 ms is ignored (300 < 500), press at 1600 ms toggles. Returning false
		// lets the view's normal handling and click listener still run.
		xm_pg_rl_iv_record.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					if (endClick == 0) {
						luYin();
						return false;
					}
					if ((startClick - endClick) >= 500) {
						luYin();
					}
					break;
				case MotionEvent.ACTION_UP:
					endClick = System.currentTimeMillis();
					break;
				}
				return false;
			}

		});

	}

	private void initRandom() {
		random = new Random();
	}

	private void initQiangZuoYe() {
		// For grabbed tasks, logs entry and shows the 30-minute reminder once on open.
		if ("qiangzuoye".equals(qiangzuoye)) {
			SendActionUtil.message1(this, "进入_T_抢任务界面");
			Toast toast = Toast.makeText(getApplicationContext(), "请在30分钟内完成批改!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void initAfinalBitmap() {
		finalBitmap = FinalBitmap.create(this);
		// Avatars that fail to load show the launcher icon instead.
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
	}

	private void initSp() {
		// The teacher's id, avatar and name come from the "user" preferences; the id is sent with
		// the mark and the avatar and name are forwarded to the details screen.
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		teacherId = sharePreferenceUtil.getId();
		teacherPath = sharePreferenceUtil.getImg();
		teacherName = sharePreferenceUtil.getName();
	}

	private void initAnim() {
		// Both backgrounds must be AnimationDrawables in the layout or these casts throw; the two
		// drawables are handed to MyMediaPlayer on every play and stop call.
		animationDrawableTeacher = (AnimationDrawable) xm_pg_iv_play_anim.getBackground();
		animationDrawableStudent = (AnimationDrawable) xm_pg_iv_anim.getBackground();
	}

	@SuppressLint("SimpleDateFormat") 
	private void initRecord() {

		// Starting at 1 means the first press records straight away, without the reset step of
		// state 0.
		stats = 1;
		isSuccess = -1;
		dfInt = new DecimalFormat("00");
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交,请稍候");
		// Not cancelable, so the teacher cannot dismiss it while the worker thread is still
		// uploading.
		pd.setCancelable(false);
		myDialog = new MyDialog(this);
		// 121 seconds instead of 120 leaves room for the first tick, which reports about 120
		// seconds left, so that the 120-second display is reached before the timer finishes.
		time = new TimeCount(121000, 1000);
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());

	}

	private void findViewId() {
		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_rl_play);
		xm_pg_rl_changdu = (RelativeLayout) findViewById(R.id.xm_pg_rl_changdu);
		xm_pg_rl_content = (RelativeLayout) findViewById(R.id.xm_pg_rl_content);
		xm_pg_rl_show = (RelativeLayout) findViewById(R.id.xm_pg_rl_show);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_tv_vip = (ImageView) findViewById(R.id.xm_pg_tv_vip);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_anim = (ImageView) findViewById(R.id.xm_pg_iv_anim);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_iv_play_anim);
		xm_pg_iv_thumbnails = (ImageView) findViewById(R.id.xm_pg_iv_thumbnails);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_tv_diving = (TextView) findViewById(R.id.xm_pg_tv_diving);
		xm_pg_tv_add_time = (TextView) findViewById(R.id.xm_pg_tv_add_time);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_answer_length = (TextView) findViewById(R.id.xm_pg_tv_answer_length);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_iv_question = (TextView) findViewById(R.id.xm_pg_iv_question);
		xm_pg_tv_score = (CircleProgressBar) findViewById(R.id.xm_pg_tv_score);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
	
	}

	/**
	 * Reads the task from one of two sources; in the extras path every field is filled here and
	 * the view is built at once.
	 */
	private void initIntentData() {
		xm_pg_tv_score.setProgressText("打分");
		intent = getIntent();

		/********************
		 * 这里来有可能是抢来的试题，也有可能是铃声通知过来的数据
		 * 
		 * 两种数据解析方式不同 铃声通知来的数据包含一个替换用的消息id,从而重新获取数据。
		 *********************/
		notificationContent = intent.getStringExtra("notificationContent");
		myPush4 = intent.getStringExtra("myPush4");
		Logger.i(TAG, "");
		// The push path fetches the task instead, so the view is built only when the response
		// arrives.
		if ("myPush4".equals(myPush4)) {
			getNewData();
		} else {
			content = intent.getStringExtra("content");
			sAudioPath = intent.getStringExtra("sAudioPath");
			addTime = intent.getStringExtra("add_time");
			answerLength = intent.getStringExtra("sAudioLength");
			studentAvatar = intent.getStringExtra("student_avatar");
			studentName = intent.getStringExtra("student_name");
			teacherScore = intent.getStringExtra("student_score");
			studentRole = intent.getStringExtra("student_role");
			jalroDexData = intent.getStringExtra("jalroDexData");
			tittleId = intent.getStringExtra("tittleId");
			qiangzuoye = intent.getStringExtra("qiangzuoye");
			studentId = intent.getStringExtra("studentId");
			title = intent.getStringExtra("title");
			homeWorkType = intent.getStringExtra("HOMEWORKTYPE");
			audio = intent.getStringExtra("AUDIO");
			article = intent.getStringExtra("ARTICLE");
			large_image = intent.getStringExtra("large_image");
			thumbnails = intent.getStringExtra("thumbnails");
			Logger.i(TAG, "homeWorkType==" + homeWorkType);
			Logger.i(TAG, "audio==" + audio);
			Logger.i(TAG, "article==" + article);
			initButtonView();
			initView();

		}

	}

	/**
	 * Shows the loading overlay, requests the task by notification id and teacher id, fills the
	 * same fields as the extras path and builds the view. onFinish runs after onSuccess or
	 * onFailure, so it sees the flag they set: the overlay is hidden on success, otherwise the
	 * failure image replaces the spinner.
	 */
	public void getNewData() {
		xm_pg_rl_show.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		ConstantValue.client.get("http://api.example/xmpg/v2/home_works/" + notificationContent + "?teacher_id="+GloableParameters.userInfo.getId(), new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				if (isConnectNetSuccess) {
					xm_pg_rl_show.setVisibility(View.GONE);
				} else {
					xm_pg_rl_show.setVisibility(View.VISIBLE);
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
					xm_pg_pb.setVisibility(View.GONE);
				}

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.i(TAG, "statusCode=" + statusCode);
				// A null body leaves the flag false, so onFinish shows the failure image.
				if (responseBody != null) {
					try {
						String mContent = new String(responseBody);
						Logger.i(TAG, "responseBody=" + mContent);
						HomeWorks homeWork = AndroidJsonUtil.getHomeWork(mContent);
						content = homeWork.getBrainDumpContent();
						sAudioPath = homeWork.getStudentAnswer();
						addTime = homeWork.getAddTime();
						answerLength = homeWork.getAnswerLength();
						studentAvatar = homeWork.getMobileUserAvatar();
						studentName = homeWork.getMobileUserUserName();
						teacherScore = homeWork.getTeacherScore();
						studentRole = homeWork.getMobileUserRole();
						tittleId = homeWork.getId();
						studentId = homeWork.getMobileUserId();
						title = homeWork.getTitle();
						homeWorkType = homeWork.getHomeworkType();
						audio = homeWork.getBrainDumpAudio();
						article = homeWork.getBrainDumpArticle();
						large_image = homeWork.getLargeImage();
						thumbnails = homeWork.getThumbnails();
						initButtonView();
						initView();
						// Set only after parsing and view setup complete, so an exception in
						// either leaves the overlay in its failure state.
						isConnectNetSuccess = true;
					} catch (Exception e) {
						e.printStackTrace();
						System.err.println("");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only clears the flag; onFinish then handles the UI.
				isConnectNetSuccess = false;
				Logger.i(TAG, "statusCode=" + statusCode);
				Logger.i(TAG, "responseBody=" + (responseBody == null ? "" : new String(responseBody)));

			}
		});

	}

	/**
	 * Adjusts the layout to the homework type: the question button shows only for the two TPO task
	 * types, JINGHUA hides the title, and COMPOSITION shows the thumbnail in place of the
	 * student-audio bubble, content and divider. A null or unknown type hides both the question
	 * button and the thumbnail.
	 */
	private void initButtonView() {
		if (HomeWorkType.TPO_TASK5_6.getValue().equals(homeWorkType)) {
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		}else if(HomeWorkType.TPO_TASK3_4.getValue().equals(homeWorkType)){
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		}else{
			xm_pg_iv_question.setVisibility(View.GONE);
		}
		if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {
			xm_pg_tv_title.setVisibility(View.GONE);
		}
		if (HomeWorkType.COMPOSITION.getValue().equals(homeWorkType)) {
			xm_pg_iv_thumbnails.setVisibility(View.VISIBLE);
			xm_pg_rl_changdu.setVisibility(View.GONE);
			xm_pg_rl_content.setVisibility(View.GONE);
			xm_pg_tv_diving.setVisibility(View.GONE);
			ImageLoaderConfigOptionsUtils.setImageLoader(thumbnails, xm_pg_iv_thumbnails);
		}else{
			xm_pg_iv_thumbnails.setVisibility(View.GONE);
		}
	}

	private void initView() {
		finalBitmap.display(xm_pg_iv_pic, studentAvatar);
		xm_pg_tv_name.setText(studentName);
		// Two single quotes serve as the seconds marker, so "25" displays as 25''.
		xm_pg_tv_answer_length.setText(answerLength + "''");
		xm_pg_tv_add_time.setText(TimeUtil.getTime1(addTime));
		if (content != null) {
			xm_pg_tv_content.setText(content.trim());
		}
		// Skips blank titles and the literal text "null" so the layout's default text stays.
		if(StringUtils.isNotBlank(title)&&!"null".equals(title)){
			xm_pg_tv_title.setText(title.trim());
		}
		// Student role "2" shows the VIP badge; every other value hides it.
		if ("2".equals(studentRole)) {
			xm_pg_tv_vip.setVisibility(View.VISIBLE);
		} else {
			xm_pg_tv_vip.setVisibility(View.GONE);
		}
		if (answerLength != null && !"".equals(answerLength) && !"null".equals(answerLength)) {
			// Answers longer than 20 seconds get an 80 dp wide bubble; for example "25" widens it,
			// while "20" and "15" keep the layout width.
			if (20 < Integer.parseInt(answerLength)) {
				LayoutParams params = new LayoutParams(DensityUtil.dip2px(getApplicationContext(), 80), LayoutParams.WRAP_CONTENT);
				xm_pg_rl_changdu.setLayoutParams(params);

			}

		}

	}

	/**
	 * Stops playback and asks for confirmation; on confirm, a grabbed task is released on a worker
	 * thread and the screen closes at once without waiting for the reply.
	 */
	@Override
	public void onBackPressed() {
		stopPlay();
		myDialog.showPiGaiDg(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("qiangzuoye".equals(qiangzuoye)) {
					new Thread() {
						public void run() {
							try {
								userData = BeanFactory.getImpl(UserEngine.class).qiangZuoYe(tittleId, "http://api.example/home_works/cancel_not_teacher");
							} catch (Exception e) {
								Logger.w(TAG, "" + e);
							}
							// A thrown call leaves userData as it was, and a null result ends the
							// thread without any message.
							if (userData == null) {
								return;
							}
							if (userData.getCode() == 0) {
								handler.sendEmptyMessage(3);
							} else {
								Logger.i(TAG, "失败描述=" + userData.getDescription());
							}
						};
					}.start();
				}

				myDialog.dlg.dismiss();
				finish();

			}
		}, "放弃批改？");
	}

	@Override
	protected void onPause() {
		// Playback is stopped first; a running take is then stopped just as luYin's state-2 branch
		// does and stats becomes 0, so the partial take is kept and ready to submit on return.
		stopPlay();
		Logger.i(TAG, "stats==" + stats);
		if(stats == 2){
			Logger.i(TAG, "录音完成状态");
			time.cancel();
			stopRecord();
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			stats = 0;
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			isBack();
			break;
		case R.id.xm_pg_iv_question:
			// Opens the question details with the task's audio, article and content.
			intent = new Intent(this,TitleDetailActivity.class);
			intent.putExtra("MUSICPATH", audio);
			intent.putExtra("ARTICLE", article);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.xm_pg_iv_thumbnails:
			// Opens the full image, passing both the large image and the thumbnail addresses.
			intent = new Intent(this,MyImageScaleActivity.class);
			intent.putExtra("large_image", large_image);
			intent.putExtra("thumbnails", thumbnails);
			startActivity(intent);
			break;
		case R.id.xm_pg_rl_play:
			// Stops any playing audio before replaying the teacher's own take from path, so only
			// one clip plays at a time.
			stopPlay(1);
			MyMediaPlayer.getInstance().play(path, 1, animationDrawableTeacher);
			if ("qiangzuoye".equals(qiangzuoye)) {
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click",
						"T_批改_抢任务_" + tittleId + "_record_听录音");
			} else {
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click",
						"T_批改_" + tittleId + "_record_听录音");
			}
			break;
		case R.id.xm_pg_rl_iv_commit:
			// Checks run in order: a score must be chosen, the file's measured duration must be
			// within 5 seconds of the timer, and the take must be at least 10 seconds long.
			stopPlay();
			if (store == null) {
				Toast toast = Toast.makeText(getApplicationContext(), "请给学生打分", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			// Measures the real length of the take by preparing a MediaPlayer on the file. If the
			// file is missing, or measuring throws, this check is skipped and the later checks
			// still apply.
			File file = new File(path);
			if (file.exists()) {
				 try {
					 FileInputStream fis = new FileInputStream(file);
			            MediaPlayer mediaPlayer = new MediaPlayer();
			            mediaPlayer.reset();
			            mediaPlayer.setDataSource(fis.getFD());
					 mediaPlayer.prepare();
			            int duration = mediaPlayer.getDuration();
			            mediaPlayer.release();
			            fis.close();
			            Logger.i(TAG, "音频的长度："+duration+"s");
						// Milliseconds are floored to seconds before comparing. Example: timer 30
						// s and file 24000 ms gives 24, a difference of 6, and is rejected; a file
						// of 26500 ms gives 26, a difference of 4, and passes.
						if(Math.abs(audioTimeLengh-(duration/1000))>5){
						                  Toast toast = Toast.makeText(getApplicationContext(), "录音无效", Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
		           
		
			}

			if (audioTimeLengh < 10) {
				Toast toast = Toast.makeText(getApplicationContext(), "录音不能小于10秒", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			// A grabbed task is marked through commitQiangPiGai() (mark_not_teacher), any other
			// through commitMyPiGai() (mark_has_teacher).
			if ("qiangzuoye".equals(qiangzuoye)) {
				commitQiangPiGai();
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click",
						"T_批改_抢任务_" + tittleId + "_record_提交");
			} else {
				commitMyPiGai();
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click",
						"T_批改_" + tittleId + "_record_提交");
			}

			break;
		case R.id.xm_pg_tv_score:
			showPop();
			break;
		case R.id.xm_pg_rl_changdu:
		case R.id.xm_pg_tv_answer_length:
			// Both the bubble and its length label play the student's audio, but not during a
			// take.
			if(2!=stats) {
				playStudentAudio();
			}
			break;
		}

	}

	/**
	 * Plays the student's answer from the local cache when both the cached file exists and the
	 * cache table has the URL; otherwise it streams the URL in mode 0 and starts a download.
	 * Example: a URL ending "/b.amr" is looked up as MyCachePath + "/b.amr", since the substring
	 * keeps the slash. sAudioPath must not be null.
	 */
	public void playStudentAudio() {
		stopPlay(1);
		SendActionUtil.message(this, "老师-批改录音页", "老师-批改录音页", "老师批改-播放学生录音", "android");
		String subsAudio = GloableParameters.MyCachePath + sAudioPath.substring(sAudioPath.lastIndexOf("/"));
		Logger.i(TAG, "subsAudio=" + subsAudio);
		if(FileOperate.isFile(subsAudio)){
			if (MyCacheUtil.dao.find(sAudioPath)) {
				Logger.i(TAG, "播放本地" + subsAudio);
				MyMediaPlayer.getInstance().play(subsAudio, 1, animationDrawableStudent);
			} else {
				MyMediaPlayer.getInstance().play(sAudioPath, 0, animationDrawableStudent);
				myCacheUtil.down(sAudioPath);
			}
		}else{
			MyMediaPlayer.getInstance().play(sAudioPath, 0, animationDrawableStudent);
			myCacheUtil.down(sAudioPath);
		}
	}

	/**
	 * Back button handler; it follows the same confirmation and release flow as onBackPressed.
	 */
	public void isBack() {
		stopPlay();
		myDialog.showPiGaiDg(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("qiangzuoye".equals(qiangzuoye)) {
					new Thread() {
						public void run() {
							try {
								userData = BeanFactory.getImpl(UserEngine.class).qiangZuoYe(tittleId, "http://api.example/home_works/cancel_not_teacher");
							} catch (Exception e) {
								Logger.w(TAG, "" + e);
							}
							if (userData == null) {
								return;
							}
							if (userData.getCode() == 0) {
								handler.sendEmptyMessage(3);
							} else {
								Logger.i(TAG, "失败描述=" + userData.getDescription());
							}
						};
					}.start();
				}

				myDialog.dlg.dismiss();
				finish();

			}
		}, "放弃批改？");
	}

	/**
	 * Advances the record state by one press: 0 clears the finished take from the UI and returns
	 * to ready, 1 starts a take, and 2 stops it and shows the submit panel. A new take after a
	 * finished one therefore needs two presses, and it gets a new path.
	 */
	public void luYin() {
		stopPlay();

		if (stats == 0) {
			Logger.i(TAG, "初始化状态");
			xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
			xm_pg_ll_commit.setVisibility(View.GONE);
			xm_pg_rl_tv_time.setText("0''/120''");
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
			stats = 1;
		} else if (stats == 1) {
			if ("qiangzuoye".equals(qiangzuoye)) {
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click",
						"T_批改_抢任务_" + tittleId + "_record");
			} else {
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click", "T_批改_" + tittleId + "_record");
			}
			Logger.i(TAG, "正在录音状态");
			// The timer starts before record(); if the recorder fails to start, record's catch
			// block cancels it and puts stats back to 1.
			time.start();
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
		} else if (stats == 2) {
			Logger.i(TAG, "录音完成状态");
			time.cancel();
			stopRecord();
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			xm_pg_rl_tv_time.setVisibility(View.GONE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			stats = 0;
		}

	}

	/**
	 * Submits a grabbed task on a worker thread: it uploads the take, then sends the mark to the
	 * grabbed-task endpoint. An exception uploads the log file and posts 1; code 0 caches the
	 * uploaded address and posts 0; another code uploads the text report and posts 1; a failed
	 * upload sends both reports and posts 2.
	 */
	private void commitQiangPiGai() {
		pd.show();
		loggingUtils.startingLog();
		new Thread() {
			public void run() {
				// Returns the uploaded address, or null on failure; the upload is named after the
				// uuid of the latest take.
				audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio", uuid.toString());
				if (audioPath != null) {
					tAudioPath = audioPath;
					Logger.i(TAG, "tittleId=" + tittleId);
					Logger.i(TAG, "teacherId=" + teacherId);
					Logger.i(TAG, "audioPath=" + audioPath);
					Logger.i(TAG, "store=" + store);
					try {

						myModifyWork = BeanFactory.getImpl(UserEngine.class).getMyModifyWork(tittleId, teacherId, audioPath, String.valueOf(audioTimeLengh), store, "http://api.example/home_works/mark_not_teacher");

					} catch (Exception e) {
						Logger.w(TAG, "" + e);
						exceptionPath = GloableParameters.logPath + File.separator + "log.log";
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",""+String.valueOf(uuid));
						handler.sendEmptyMessage(1);
						return;
				}
					exception = "抢来的作业题目id=" + tittleId + "老师id=" + teacherId + "老师音频地址=" + audioPath + "老师音频长度=" 
							+ String.valueOf(audioTimeLengh)+ "老师评分=" + store + "老师提交服务端的地址=http://api.example/home_works/mark_not_teacher"
							+ "服务端返回的状态描述=" + myModifyWork.getDescription() + "code=" + isSuccess+response;
					isSuccess = myModifyWork.getCode();
					if (isSuccess == 0) {
						// Records the uploaded address in the same cache table that
						// playStudentAudio checks.
						MyCacheUtil.dao.add(audioPath, "0");
						handler.sendEmptyMessage(0);
					} else {
						// The report is named from the Random object's string form followed by the
						// teacher's name and phone.
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "teacherException", String.valueOf(random)+sharePreferenceUtil.getName()+sharePreferenceUtil.getPhone());
						handler.sendEmptyMessage(1);
					}

				} else {
					exception ="抢来的作业：提交阿里云服务端失败";
					exceptionPath = GloableParameters.logPath + File.separator + "log.log";
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",""+String.valueOf(uuid));
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "teacherException", String.valueOf(random)+sharePreferenceUtil.getName()+sharePreferenceUtil.getPhone());
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Submits the teacher's own task the same way, but through the own-task endpoint. An exception
	 * posts 1 without uploading any report, and no log file is uploaded.
	 */
	private void commitMyPiGai() {
		pd.show();
		new Thread() {
			public void run() {
				audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio", uuid.toString());
				if (audioPath != null) {
					tAudioPath = audioPath;
					Logger.i(TAG, "tittleId=" + tittleId);
					Logger.i(TAG, "teacherId=" + teacherId);
					Logger.i(TAG, "audioPath=" + audioPath);
					Logger.i(TAG, "store=" + store);
					try {
						myModifyWork = BeanFactory.getImpl(UserEngine.class).getMyModifyWork(tittleId, teacherId, audioPath, String.valueOf(audioTimeLengh), store, "http://api.example/home_works/mark_has_teacher");
						// isSuccess is updated here before the report text is built, so the report
						// carries this reply's code.
						isSuccess = myModifyWork.getCode();
						exception = "题目id=" + tittleId + "老师id=" + teacherId + "老师音频地址=" + audioPath + "老师音频长度=" + String.valueOf(audioTimeLengh) + "老师评分=" + store + "老师提交服务端的地址=http://api.example/home_works/mark_has_teacher"
								+ "服务端返回的状态描述=" + myModifyWork.getDescription() + "code=" + isSuccess+response;
						if (isSuccess == 0) {
							MyCacheUtil.dao.add(audioPath, "0");
							handler.sendEmptyMessage(0);
						} else {
							BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "teacherException", String.valueOf(random)+sharePreferenceUtil.getName()+sharePreferenceUtil.getPhone());
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						Logger.w(TAG, ""+e);
						handler.sendEmptyMessage(1);
					}
				} else {
					exception ="提交阿里云服务端失败";
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "teacherException", String.valueOf(random)+sharePreferenceUtil.getName()+sharePreferenceUtil.getPhone());
					handler.sendEmptyMessage(2);
				}

			};
		}.start();
	}

	private void commitJalroDexDePiGai() {

	}

	private void stopPlay() {
		// Stops both the teacher and student clips so whichever is playing ends and its animation
		// is handled.
		MyMediaPlayer.getInstance().stopPlay(animationDrawableTeacher);
		MyMediaPlayer.getInstance().stopPlay(animationDrawableStudent);
	}

	private void stopPlay(int code) {
		// Passes the mode code through to MyMediaPlayer for both clips.
		MyMediaPlayer.getInstance().stopPlay(animationDrawableTeacher, code);
		MyMediaPlayer.getInstance().stopPlay(animationDrawableStudent, code);
	}

	private void initPop() {
		view = View.inflate(getApplicationContext(), R.layout.shareview, null);
		// The popup is focusable and sized full width; showPop sets its height to 250 dp when it
		// opens.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initGridView() {
		myAdapter = new MyAdapter();
		// The grid lives inside the popup's view, so initPop must run first; scores are laid out 4
		// per row.
		gv = (GridView) view.findViewById(R.id.gv);
		gv.setNumColumns(4);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	private void showPop() {
		// The adapter and item listener are attached each time the popup opens.
		gv.setVisibility(View.VISIBLE);
		popupWindow.setHeight(DensityUtil.dip2px(getApplicationContext(), 250));
		popupWindow.showAtLocation(xm_pg_iv_pic, Gravity.BOTTOM, 0, 0);
		gv.setAdapter(myAdapter);
		popupWindow.update();
		gv.setOnItemClickListener(this);
	}

	private void initScoreData() {
		list = new ArrayList<String>();
		// Fills the list with "30" down to "1": i = 1 adds "30", i = 30 adds "1", 30 items in all.
		for (int i = 1; i < 31; i++) {
			list.add((31 - i) + "");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Maps the position back to a score, for example position 0 gives 30 and position 29 gives
		// 1; the ring label is cleared and its progress is set to that score.
		popupWindow.dismiss();
		String itemAtPosition = (String) gv.getItemAtPosition(position);
		xm_pg_tv_score.setProgressText(null);
		xm_pg_tv_score.setProgress(Integer.parseInt(list.get(position)));
		store = list.get(position);
		SendActionUtil.message(this, "老师-批改录音页", "老师-批改录音页", "老师批改-打分", "android");

	}

	/**
	 * Limits a take to about 120 seconds and converts the remaining time into elapsed seconds for
	 * display.
	 */
	class TimeCount extends CountDownTimer {

		// 第一个参数表示总时间，第二个参数表示间隔时间。

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the limit is reached: it shows the finished state, sets stats to 0 and
			// stops the recorder, as a manual stop would.
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			stats = 0;
			stopRecord();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Seconds are floored: 60500 ms left gives 60 elapsed. CountDownTimer stops ticking
			// once less than one interval remains, so the last tick usually reads 1 second left
			// (119 elapsed), and that value is shown as 120.
			audioTime = (int) (millisUntilFinished / 1000);
			audioTimeLengh = 120 - audioTime;
			if (audioTimeLengh == 119) {
				audioTimeLengh = 120;
			}
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''/120''");
		}
	}

	@SuppressLint("SimpleDateFormat") 
	public void record() {

		try {
			uuid = UUID.randomUUID();
			if (myCacheUtil.ExistSDCard()) {
				// Also updates the global cache path that playStudentAudio uses for its lookups.
				GloableParameters.MyCachePath = ConstantValue.MySDPath+"audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡存在path=" + path);
			} else {
				GloableParameters.MyCachePath = ConstantValue.MyMobilePath+"audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡不存在");
			}
				// stopRecord releases and nulls the recorder, so each take after the first gets a
				// new instance here.
				if (mediaRecorder == null)
					mediaRecorder = new MediaRecorder();
				mediaRecorder.reset();
				// MediaRecorder requires this order: source, output format, output file and
				// encoder, then prepare, then start.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setOutputFile(path);
			    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mediaRecorder.prepare();
				mediaRecorder.start();
				// Set only after start succeeds, so a failed start leaves stopRecord with nothing
				// to stop.
				isRecordering = true;
				showRecorderImage();
				mythread();


		} catch (Exception e) {
			e.printStackTrace();
			// The recorder did not start: the button goes back to ready and the timer stops.
			time.cancel();
			stats = 1;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		}
	}

    /**
     * Starts a new sampling thread for each take; it ends once stats leaves 2.
     */
    void mythread() {
     recordThread = new Thread(ImgThread);
     recordThread.start();
    }
    
    private void initMyRecorderAnim(){
    	xm_pg_rl_iv_record_left = (ImageView)findViewById(R.id.xm_pg_rl_iv_record_left);
    	xm_pg_rl_iv_record_right = (ImageView)findViewById(R.id.xm_pg_rl_iv_record_right);
    }
    
    
    // 展示图片
    void showRecorderImage(){
    	xm_pg_rl_iv_record_left.setVisibility(View.VISIBLE);
    	xm_pg_rl_iv_record_right.setVisibility(View.VISIBLE);
    }
    
    // 隐藏图片
    void hideRecorderImage() {
    	xm_pg_rl_iv_record_left.setVisibility(View.GONE);
    	xm_pg_rl_iv_record_right.setVisibility(View.GONE);
    }
    
    
    /**
     * Maps the last sampled amplitude to five image levels. For example 500 gives level 1, 1200
     * level 2 and 6000 level 5. Values above 7000, and values exactly on a boundary such as 800 or
     * 1600, match no image branch and keep the current images.
     */
    void setDialogImage() {
		if (voiceValue < 800.0) {
			xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_1);
			xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_1);
		} else if (voiceValue > 800.0 && voiceValue < 1600.0) {
			xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_2);
			xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_2);
		} else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
			xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_3);
			xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000.0) {
			xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_4);
			xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_4);
		} else if (voiceValue > 5000.0 && voiceValue < 7000.0) {
			xm_pg_rl_iv_record_left.setImageResource(R.drawable.speaking_lift_5);
			xm_pg_rl_iv_record_right.setImageResource(R.drawable.speaking_right_5);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			
		} else if (voiceValue > 28000.0) {
			
		}
	}

	// 结束录音 并释放相关资源
	public synchronized void stopRecord() {
		// The isRecordering guard makes repeated calls from luYin, onPause, TimeCount.onFinish and
		// onDestroy do nothing after the first. Nulling the recorder is what makes record() build
		// a fresh one next time.
		if (mediaRecorder != null && isRecordering) {
			hideRecorderImage();
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecordering = false;
		}
	}

	/**
	 * Asks the server, on a worker thread, to remove an uploaded recording; nothing is sent when
	 * no take was made or no address is given.
	 */
	public void deleteMyFile(final String audioPath) {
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

	@Override
	protected void onDestroy() {
		// Stops a take that is still running so the recorder is released before the screen goes
		// away.
		if (stats == 2) {
			stopRecord();
		}

		// 未提交成功时删除已上传的老师录音
		if (isSuccess != 0) {
			deleteMyFile(tAudioPath);
		}

		super.onDestroy();
	}

	/**
	 * Supplies the 30 score labels to the grid, inflating a new item view for each position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(),R.layout.grid_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(list.get(position));
			return view;
		}

	}

}
