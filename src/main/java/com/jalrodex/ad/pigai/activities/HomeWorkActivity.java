/*
 * Runs the screen where a student records a spoken answer to one question, plays it back and
 * submits it. A tap on the record button calls luYin, which steps the field stats through 1
 * (ready), 2 (recording) and 0 (finished). record() writes an AMR file named by a fresh UUID,
 * TimeCount counts elapsed seconds into audioTimeLengh and ends the take at the limit, and
 * ImgThread polls the microphone level for the side images. Submitting first compares the file's
 * real duration with audioTimeLengh. It then either calls commitZuoYe directly, which uploads on a
 * worker thread and reports through handler, or passes the take to SelectTeacherActivity. Leaving
 * with a take of 10 seconds or more offers to save it as a draft through MyCaoGaoXiangDao.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.dao.MyCaoGaoXiangDao;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * 做作业：录音并提交作业
 * 
 */
public class HomeWorkActivity extends BaseActivity implements OnClickListener {

	private MyCacheUtil myCacheUtil;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Set anew by every record() call and used as the recording's file name; it stays null until
	 * the first take, so log uploads made before that are named with the text "null".
	 */
	private UUID uuid;
	// 录音相关
	private int stats;// 状态--0录音完成,1初始化,2开始录音
	private MediaRecorder mediaRecorder;
	private File file;
	private boolean isPlaying;
	private AnimationDrawable animationDrawable;
	private MediaPlayer mediaPlayer;
	/**
	 * True only between a successful mediaRecorder.start() and stopRecord(); stopRecord checks it,
	 * so a second stop request does nothing.
	 */
	private boolean isRecordering = false;
	/**
	 * Worker thread that runs ImgThread for one recording; a new thread is created for each take.
	 */
	private Thread recordThread;
	// ui布局相关
	private Intent intent;
	private String task;
	/**
	 * Kept by setSelectItem; no code in this class reads it.
	 */
	private int selectItem = -1;
	private String tpo;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_rl_iv_record;
	private ImageView xm_pg_iv_play_anim;
	private TextView xm_pg_rl_tv_time;
	private TextView xm_pg_rl_iv_commit;// 提交发布
	private TextView xm_pg_rl_tv_play;
	private TextView xm_pg_tv_do_homework;
	private TextView xm_pg_tv_content;
	private TextView xm_pg_tv_title;
	DecimalFormat dfInt;
	private RelativeLayout xm_pg_ll_commit;
	private RelativeLayout xm_pg_rl_play;
	private RelativeLayout xm_pg_rl_close;// 弹窗的关闭按钮
	private Random random;
	// 提交接口相关
	private ProgressBar xm_pg_pd;
	protected String exceptionPath;
	protected String description;
	/**
	 * Result code from the submit call: -1 before any submit, then the server code. doResponseInfo
	 * handles 0 as success, and 1 and 2 as failures.
	 */
	protected int isSuccess;
	private LoggingUtils loggingUtils;
	/**
	 * Text uploaded with error reports. Each upload branch rebuilds it with the request values and
	 * the server reply, so it describes the most recent attempt.
	 */
	private String exception = "student";
	private UserData uploadStudentData;
	private ProgressDialog pd;
	private String title;
	private String content;
	private String tittleId;
	private String teacherId;
	private String studentId;
	/**
	 * Latest getMaxAmplitude reading; the poll thread writes it and setDialogImage reads it on the
	 * main thread.
	 */
	private double voiceValue;
	/**
	 * Set only by a successful upload, so null here means the file did not reach the server;
	 * deleteFile also needs it.
	 */
	private String audioPath;// 上传到阿里云的路径
	/**
	 * Local file of the current take. It is set by record(), taken from the "AudioPath" extra for
	 * a draft, or replaced by the result of SelectTeacherActivity.
	 */
	private String path;
	/**
	 * Seconds still left on the timer at the last tick.
	 */
	public int audioTime;
	/**
	 * Elapsed seconds of the current take, computed in TimeCount.onTick. A reopened draft sets it
	 * from the "AudioTimeLength" extra. Submit and draft saving both require at least 10.
	 */
	public int audioTimeLengh;
	private TimeCount time;
	private String username;
	private String add_time;
	private String answer_length;
	private String avatar;
	/**
	 * Built once when the activity object is created, so it holds the global status as it was at
	 * that moment, not at submit time.
	 */
	private String response = "response=" + GloableParameters.status;
	/**
	 * True when the screen was opened on a saved draft. Back then leaves without the save prompt,
	 * and the first submit clears it.
	 */
	private boolean IsDraftBoxActivity;
	private String isOnceAgain;
	private String MyTeachersHomeWorksActivity;

	private String myTASKTPOGA;
	private String TPOGA;
	private String JIJINGGA;
	private String myGATASK5_6;
	private String myGATASK3_4;
	private String tpoTitle;
	private String myHomeWorkType;
	private String fileName;
	private String article;
	private String audio;
	private String MYVIPHOMEWORKGA;
	private String MYJINGHUAGA;
	private TextView xm_pg_iv_comfirm;
	private HorizontalListView hlv;
	private MyHlvAdapter adapter;
	private RelativeLayout xm_pg_rl_bottom;
	private RelativeLayout xm_pg_rl_bottom_full;
	/**
	 * With isIcronSame it lets a second tap on the same teacher remove the selection.
	 */
	private boolean isIcronClicked;
	private TeacherIcronData teacher;
	private int isIcronSame;
	/**
	 * Position that the teacher list draws highlighted; -1 means none.
	 */
	private int selectItemTeacher = -1;
	private String myJJGa;
	private String myJingHua;
	private String myPos;
	/**
	 * True while the teacher panel is shown; taps on record and play then only close the panel.
	 */
	private boolean isShowing = false;
	/**
	 * Static handle set in onCreate so other screens can reach this activity.
	 */
	public static HomeWorkActivity instance;
	private FinalBitmap fb;
	private String teacher_name;
	private String zdy;
	private MyDialog myDialog;
	private MyCaoGaoXiangDao caoGaoXiangDao;
	private long currentTime;
	/**
	 * Timer length in seconds, 60 for the TPO task 3-4 and 5-6 types and 45 for every other type;
	 * onTick subtracts the remaining time from it.
	 */
	private int myCountTime;
	/**
	 * Type code sent with the answer. It defaults to "1" and initData maps myHomeWorkType onto it.
	 */
	private String homeWorkType;
	private static final String TAG = "HomeWorkActivity";

	/**
	 * The order matters: views must be found before setListener and init use them, and
	 * initMyRecorderAnim must find the level images before any recording shows them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		instance = this;
		findViewid();
		setListener();
		initMyRecorderAnim();
		init();
	}

	/**
	 * initData reads the extras before initTitleView builds the heading from them, so these calls
	 * cannot be reordered freely.
	 */
	private void init() {
		loggingUtils = new LoggingUtils(getApplicationContext());
		initClearTeacherCache();
		initRandom();
		initData();
		initTitleView();
		initClick();
		initGA();
	}

	private void initGA() {
		SendActionUtil.message1(getApplicationContext(), "进入_S_做题菜单界面");
	}

	/*
	 * 当老师对象不为空的时候，要清空缓存
	 */
	private void initClearTeacherCache() {
		// The list is cleared in place rather than set to null. showZDY then sees size 0 and
		// fetches again, while getCount returns 0 until that fetch ends.
		if (GloableParameters.teacherData != null) {
			GloableParameters.teacherData.clear();
		}
	}

	private void initClick() {
		// Action-down starts or stops a recording, but only on the first touch or when at least
		// 500 ms have passed since the last release. Example: a release at 1000 and a new press at
		// 1300 give 300 ms, so the press is ignored, which stops quick double taps from starting
		// and ending a take at once.
		xm_pg_rl_iv_record.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					if (endClick == 0) {
						if (isShowing) {
							hideZDY();
						} else {
							luYin();
						}
					} else if (startClick - endClick >= 500) {
						if (isShowing) {
							hideZDY();
						} else {
							luYin();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					endClick = System.currentTimeMillis();
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's click listener still
				// fires; onClick has no case for this button's id, so nothing happens twice.
				return false;
			}

		});
	}

	private void initTitleView() {
		// The if/else below always sets the heading text again, so for "tpo" the lasting effect of
		// this block is only the hidden title.
		if ("tpo".equals(tpo)) {
			xm_pg_tv_title.setVisibility(View.GONE);
			xm_pg_tv_do_homework.setText(tpoTitle + "-" + title);
		}
		if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			xm_pg_tv_do_homework.setText(title);
		} else {
			xm_pg_tv_do_homework.setText(tpoTitle + "-" + title);
		}
		// Checked last, so for the JINGHUA type the plain title wins over both earlier settings.
		if ((HomeWorkType.JINGHUA.getValue()).equals(homeWorkType)) {
			xm_pg_tv_do_homework.setText(title);
			xm_pg_tv_title.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the launch extras into fields, picks the 45 or 60 second timer and restores a draft's
	 * finished state. It must run after findViewid because it writes to the time and content
	 * views.
	 */
	public void initData() {
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		// Ready state: the next tap on the record button starts a take.
		stats = 1;// 初始化状态
		isPlaying = false;
		isSuccess = -1;
		mediaPlayer = new MediaPlayer();
		pd = new ProgressDialog(this);
		myDialog = new MyDialog(this);
		intent = getIntent();
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
		myPos = intent.getStringExtra("myPos");
		task = intent.getStringExtra("task");
		tpo = intent.getStringExtra("tpo");
		myJingHua = intent.getStringExtra("jinghua");
		myJJGa = intent.getStringExtra("myJJGa");
		studentId = intent.getStringExtra("studentId");
		tittleId = intent.getStringExtra("tittleId");
		teacherId = intent.getStringExtra("teacherId");// 接受传递过来的teacherId;
		content = intent.getStringExtra("content");
		title = intent.getStringExtra("title");
		tpoTitle = intent.getStringExtra("tpoTitle");
		zdy = intent.getStringExtra("zdy");
		isOnceAgain = intent.getStringExtra("isOnceAgain");
		audioTimeLengh = intent.getIntExtra("AudioTimeLength", 0);
		myGATASK3_4 = intent.getStringExtra("myGATASK3_4");
		myGATASK5_6 = intent.getStringExtra("myGATASK5_6");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		JIJINGGA = intent.getStringExtra("JIJINGGA");
		TPOGA = intent.getStringExtra("TPOGA");
		myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		MYJINGHUAGA = intent.getStringExtra("MYJINGHUAGA");
		MYVIPHOMEWORKGA = intent.getStringExtra("MYVIPHOMEWORKGA");
		IsDraftBoxActivity = intent.getBooleanExtra("IsDraftBoxActivity", false);
		article = intent.getStringExtra("article");
		audio = intent.getStringExtra("audio");
		Logger.i(TAG, "article==" + article);
		Logger.i(TAG, "audio==" + audio);
		homeWorkType = intent.getStringExtra("HOME_WORK_TYPE_ONCE_AGAIN");
		// A missing or blank extra falls back to "1"; the mapping below can still replace it.
		if (StringUtils.isBlank(homeWorkType)) {
			homeWorkType = "1";
		}
		Logger.i(TAG, "myHomeWorkType==" + myHomeWorkType);
		// myHomeWorkType carries the enum constant's string form, and each match is turned into
		// that constant's server code. Example: an extra equal to HomeWorkType.JIJING + "" sets
		// homeWorkType to JIJING.getValue(). An unmatched string keeps the earlier value.
		if (myHomeWorkType != null) {
			if (myHomeWorkType.equals(HomeWorkType.TPO_TASK1_2 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK1_2.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.TPO_TASK3_4 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK3_4.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.TPO_TASK5_6 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK5_6.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.JIJING + "")) {
				homeWorkType = HomeWorkType.JIJING.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.JINGHUA + "")) {
				homeWorkType = HomeWorkType.JINGHUA.getValue();
			}
		}
		Logger.i(TAG, "homeWorkType==" + homeWorkType);
		// The timer runs one second longer than the limit, 61000 ms for 60 s, so onTick can report
		// the whole count before onFinish fires.
		if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)
				|| (HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
			myCountTime = 60;
			time = new TimeCount(61000, 1000);
			xm_pg_rl_tv_time.setText("0''/60''");
		} else {
			time = new TimeCount(46000, 1000);// 构造CountDownTimer对象
			xm_pg_rl_tv_time.setText("0''/45''");
			myCountTime = 45;
		}
		// "0" stands for no chosen teacher in this class; the literal text "null" is treated the
		// same as a missing id.
		if (teacherId == null || teacherId.equals("null") || StringUtils.isBlank(teacherId)) {
			teacherId = "0";
			Logger.i(TAG, "teacherId=" + teacherId);
		}
		Logger.i(TAG, "tittleId=" + tittleId);
		Logger.i(TAG, "teacherId=" + teacherId);
		Logger.i(TAG, "content=" + content);
		Logger.i(TAG, "isOnceAgain=" + isOnceAgain);
		xm_pg_tv_content.setText(content);
		// The title view keeps its layout text when the extra is blank or the word "null".
		if (StringUtils.isNotBlank(title) && !"null".equals(title)) {
			xm_pg_tv_title.setText(title);
			
		}
		dfInt = new DecimalFormat("00");
		animationDrawable = (AnimationDrawable) xm_pg_iv_play_anim.getBackground();
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		// The student id from the intent is replaced by the one saved in the "user" preferences,
		// and that value is what every upload sends.
		studentId = sharePreferenceUtil.getId();
		// A draft arrives with a recorded length, so the screen goes straight to the finished
		// state with play and submit shown.
		if (audioTimeLengh != 0) {
			recordFinished();
		}
	}

	/**
	 * Times of the last press and release on the record button; endClick of 0 means no release
	 * yet, which the touch listener treats as a first tap.
	 */
	long startClick = 0;
	long endClick = 0;

	private void initRandom() {
		random = new Random();
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_iv_record.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_rl_close.setOnClickListener(this);
	}

	private void findViewid() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_iv_play_anim);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_tv_do_homework = (TextView) findViewById(R.id.xm_pg_tv_do_homework);
		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);

		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_rl_play);
		xm_pg_rl_close = (RelativeLayout) findViewById(R.id.xm_pg_rl_close);

	}

	/**
	 * A draft leaves at once, and so does a take under 10 seconds, since neither is worth saving.
	 * Otherwise a dialog offers to save the take, with its path, length and current time, before
	 * leaving, or to leave without saving.
	 */
	@Override
	public void onBackPressed() {
		if (IsDraftBoxActivity) {
			finish();
		} else {
			if (audioTimeLengh < 10) {
				finish();
			} else {
				myDialog.showPiGaiDg(new OnClickListener() {
					@Override
					public void onClick(View v) {
						currentTime = System.currentTimeMillis();
						caoGaoXiangDao = new MyCaoGaoXiangDao(getApplicationContext());
						caoGaoXiangDao.add(studentId, tittleId, title, tpoTitle, tpo, MyTeachersHomeWorksActivity,
								content, currentTime, audioTimeLengh, myHomeWorkType, path);
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						myDialog.dlg.dismiss();
						finish();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dlg.dismiss();
						finish();
					}
				});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			if (IsDraftBoxActivity) {
				finish();
			} else {
				if (audioTimeLengh < 10) {
					finish();
				} else {
					myDialog.showPiGaiDg(new OnClickListener() {
						@Override
						public void onClick(View v) {
							currentTime = System.currentTimeMillis();
							caoGaoXiangDao = new MyCaoGaoXiangDao(getApplicationContext());
							caoGaoXiangDao.add(studentId, tittleId, title, tpoTitle, tpo, MyTeachersHomeWorksActivity,
									content, currentTime, audioTimeLengh, myHomeWorkType, path);
							Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							myDialog.dlg.dismiss();
							finish();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dlg.dismiss();
							finish();
						}
					});
				}
			}
			break;
		// The confirm button needs a balance of at least 10 stones. Example: 9 - 10 = -1 < 0, so a
		// toast is shown instead of a submit. The 10 stones are taken off in handler only after
		// the server accepts the answer.
		case R.id.xm_pg_iv_comfirm:
			int iMyStone = GloableParameters.userInfo.getStone();
			if ((iMyStone - 10) >= 0) {
				commitZuoYe();
			} else {
				Toast.makeText(getApplicationContext(), "钻石不足，每日签到获取钻石", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_rl_play:
			// A draft's path is read from the intent only while no new take has set it.
			if (IsDraftBoxActivity && path == null) {
				path = intent.getStringExtra("AudioPath");
			}
			// While the teacher panel is open a tap on play only closes it.
			if (isShowing) {
				hideZDY();
			} else {
				playMusic();
			}
			break;
		case R.id.xm_pg_rl_iv_commit:
			if (IsDraftBoxActivity) {
				// In draft mode the audio path comes from the launching intent once, unless a new
				// take was recorded. The flag is then cleared, so later submits use the path kept in
				// the field.
				if (path == null) {
					path = intent.getStringExtra("AudioPath");
				}
				Logger.i(TAG, "path=" + path);
				IsDraftBoxActivity = false;
			}
			File file = new File(path);
			// The file's real length is compared with the counted seconds. Example: audioTimeLengh
			// 40 and getDuration 47000 ms give 47, a difference of 7 > 5, so the take is refused.
			// If the file is missing, or reading it throws, this check is skipped and the flow
			// goes on.
			if (file.exists()) {
				try {
					FileInputStream fis = new FileInputStream(file);
					MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(fis.getFD());
					// The stream can be closed here because setDataSource has already taken the
					// file descriptor.
					fis.close();
					mediaPlayer.prepare();
					int duration = mediaPlayer.getDuration();
					Logger.i(TAG, "音频的长度：" + duration + "s");
					int abs = Math.abs(audioTimeLengh - duration / 1000);
					if (abs > 5) {
						Toast.makeText(getApplicationContext(), "录音无效", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Under 10 seconds nothing is sent, even when the duration check above passed.
			if (audioTimeLengh < 10) {
				Toast.makeText(getApplicationContext(), "录音不能小于10秒", Toast.LENGTH_SHORT).show();
			} else {
				// Homework set by the student's own teacher is sent at once; every other kind
				// first goes to SelectTeacherActivity with all details needed to send it there.
				if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
					commitZuoYe();
				} else {
					intent = new Intent(this, SelectTeacherActivity.class);
					intent.putExtra("MYPATHSTA", path);
					// The id passed on is the file name without its extension. Example:
					// ".../audio/ab12.amr" becomes "ab12", the UUID that record() used.
					intent.putExtra("MYUUIDSTA", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
					intent.putExtra("MYJINGHUASTA", myJingHua);
					intent.putExtra("MYAUDIOPATHSTA", audioPath);
					intent.putExtra("MYTITTLEIDSTA", tittleId);
					intent.putExtra("MYAUDIOTIMELENGHSTA", audioTimeLengh + "");
					intent.putExtra("MYHOMEWORKTYPESTA", homeWorkType);
					intent.putExtra("MYTPOSTA", tpo);
					intent.putExtra("MYMYJJGASTA", myJJGa);
					intent.putExtra("MYTASKSTA", task);
					intent.putExtra("MYCONTENTSTA", content);
					intent.putExtra("MYTITLESTA", title);
					intent.putExtra("MYAUDIOSTA", audio);
					intent.putExtra("MYARTICLESTA", article);
					intent.putExtra("MYFILENAMESTA", fileName);
					intent.putExtra("MYMYTASKTPOGASTA", myTASKTPOGA);
					intent.putExtra("KOUYUTEACHER", "KOUYUTEACHER");
					intent.putExtra("tpoTitle", tpoTitle);
					intent.putExtra("MyTeachersHomeWorksActivity", MyTeachersHomeWorksActivity);
					intent.putExtra("CurrentTime", System.currentTimeMillis());
					intent.putExtra("AudioTimeLength", audioTimeLengh);
					intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
					intent.putExtra("STUDENTID", studentId);
					// Request code 1; onActivityResult picks the new path from the "MYPATHSTA"
					// extra.
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.xm_pg_rl_close:
			hideZDY();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			path = data.getExtras().getString("MYPATHSTA");
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the submit event name from myHomeWorkType; a type outside the five listed sends
	 * nothing.
	 */
	public void commitGA() {
		if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_提交");
		} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_提交");
		} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_提交");
		} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交");
		} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交");
		}
	}

	/**
	 * Toggles playback. reset() runs first in both branches, so the player is idle before stopPlay
	 * or before play() sets a new data source.
	 */
	public void playMusic() {
		mediaPlayer.reset();
		if (isPlaying) {
			// One-shot ends the speaker animation after its current loop; isPlaying false makes
			// the next tap start playback.
			animationDrawable.setOneShot(true);
			isPlaying = false;
			stopPlay();
		} else {
			listeningGA();
			// A looping animation runs for as long as the take plays; the completion and error
			// listeners in play() switch it back to one-shot.
			animationDrawable.setOneShot(false);
			animationDrawable.setVisible(true, true);
			isPlaying = true;
			play();
		}
	}

	public void listeningGA() {
		if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA
					+ "_record_听录音");
		} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_听录音");
		} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_听录音");
		} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_听录音");
		} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_听录音");
		} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {

			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record_听录音");

		}
	}

	/**
	 * Three-state cycle on the record button. From 0, finished, it resets the time text and
	 * buttons, stops playback and deletes the old file, but does not record; a further tap is
	 * needed. From 1 it sends events, starts the timer and records. From 2 it stops and shows the
	 * finished state.
	 */
	public void luYin() {
		if (stats == 0) {
			Logger.i(TAG, "初始化状态");
			xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
			if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)
					|| (HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
				xm_pg_rl_tv_time.setText("0''/60''");
			} else {
				xm_pg_rl_tv_time.setText("0''/45''");
			}
			xm_pg_ll_commit.setVisibility(View.GONE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
			stats = 1;
			stopPlay();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			// The previous take is removed from storage as soon as the student starts over.
			deleteMyFile();
		} else if (stats == 1) {
			addMyStuGA();
			// Teacher-specific events are sent only when a teacher id other than "0" came with the
			// intent.
			if (!"0".equals(teacherId)) {
				if ("tpo".equals(tpo)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "008_do_TPO_" + task
							+ "_teacher" + teacherId + "_ok_record");
				} else if (myJJGa != null) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "017_do_jj_" + myJJGa
							+ "_ok_record");
				}
			}
			if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "022_do_xmhw_" + title + "_record");
			}
			// A redo sends its own event; a missing position is reported as "1".
			if ("1".equals(isOnceAgain)) {
				if (myPos == null)
					myPos = "1";
				SendActionUtil.message(this, "homework", "homework", "click", "008_hw_" + myPos + "_again_record_L");
			}
			Logger.i(TAG, "正在录音状态");
			// The timer starts before record() so the count begins with the take; if record()
			// throws, its catch cancels the timer and goes back to state 1.
			time.start();
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
		} else if (stats == 2) {
			Logger.i(TAG, "录音完成状态");
			// Cancelling first keeps onFinish from also running for this take.
			time.cancel();
			stopRecord();
			recordFinished();
		}
	}

	/**
	 * Shows the finished take with its length and the submit area. stats 0 makes the next tap on
	 * record reset the screen rather than record.
	 */
	private void recordFinished() {
		xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
		xm_pg_rl_tv_play.setText(audioTimeLengh + "''");// 做作业界面同时显示
		xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
		xm_pg_ll_commit.setVisibility(View.VISIBLE);
		stats = 0;
	}

	private void addMyStuGA() {
		if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record");
		} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record");
		} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record");
		} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record");
		} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record");
		} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record");
		}

	}

	/**
	 * Submits the current take. It needs a network connection and an existing local file, shows a
	 * progress dialog that cannot be cancelled, and uploads on a new thread. The result reaches
	 * the UI only through messages to handler, which dismisses the dialog.
	 */
	public void commitZuoYe() {
		myCommitGA();
		stopPlay();
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else if (!FileOperate.isFile(path)) {
			Toast.makeText(getApplicationContext(), "本地音频不存在", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog pd is configured through a fresh MyDialog each time, and then shown here.
			new MyDialog(this).showPd("正在提交作业，请稍后", pd);
			pd.setCancelable(false);
			pd.show();
			loggingUtils.startingLog();// 开启日志收集服务
			new Thread() {
				@Override
				public void run() {
					try {
						// The upload runs on a worker thread because it is network I/O. The upload
						// name is the file name without its extension: the uuid of the record()
						// call that made it, also for a reopened draft.
						audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));// 上传声音
						// A null remote path means the audio upload failed: the log file and a
						// description are uploaded, and message 3 asks the user to retry.
						if (audioPath != null) {
							// Branch order: a redo ("1") is checked first, then a custom question,
							// then teacher homework, then a jinghua question; anything else is a
							// first attempt.
							if (!"1".equals(isOnceAgain)) {
								if ("zdy".equals(zdy)) {
									// 做自选题的业务
									doZDYHomeWork();
								} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
									doMyTeacherHomeWork();
								} else if ("jinghua".equals(myJingHua)) {
									doJingHuaHomeWork();
								} else {
									doFirstHomeWork();
								}
							} else {
								doHomeWorkAgain();
							}
							// These reads use whatever uploadStudentData holds after the branch
							// above. When isOnceAgain is "1", the redo is sent to modify_homework.
							isSuccess = uploadStudentData.getCode();
							description = uploadStudentData.getDescription();
							avatar = uploadStudentData.getAvatar();
							username = uploadStudentData.getUsername();
							answer_length = uploadStudentData.getAnswer_length();
							add_time = uploadStudentData.getAdd_time();
							Logger.i(TAG, "isSuccess=" + isSuccess);
							Logger.i(TAG, "description=" + description);
							Logger.i(TAG, "username=" + username);
							Logger.i(TAG, "answer_length=" + answer_length);
							doResponseInfo();
						} else {
							exception = "提交阿里云服务端失败";
							// The log file is uploaded under the current take's UUID; the
							// description goes up under a random number with the student's name
							// and phone.
							exceptionPath = GloableParameters.logPath + File.separator + "log.log";
							BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",
									uuid + "");
							BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(
									exception.getBytes(),
									"studentException",
									random.nextInt(999999) + sharePreferenceUtil.getName()
											+ sharePreferenceUtil.getPhone());
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						exceptionPath = GloableParameters.logPath + File.separator + "log.log";
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exceptionPath, "exception",
								uuid + "");
						handler.sendEmptyMessage(5);
						Logger.i(TAG, "上传作业失败");
						e.printStackTrace();
					}
				}

				// Acts on the server code. 0 stores the remote path through MyCacheUtil.dao and
				// posts message 0, which opens the details screen. 1 uploads the description and
				// posts message 1, which shows it. 2 uploads it and posts message 5.
				public void doResponseInfo() {
					if (isSuccess == 0) {
						// 表示成功
						MyCacheUtil.dao.add(audioPath, "0");
						// The message is handled later on the main thread, so the events below are
						// sent from this worker before or during that switch.
						handler.sendEmptyMessage(0);
						if ("tpo".equals(tpo)) {
							SendActionUtil.message(getApplicationContext(), "do", "do", "click", "010_do_TPO_" + task
									+ "_teacher" + teacherId + "_ok_record_ok");
						} else if (myJJGa != null) {
							SendActionUtil.message(getApplicationContext(), "do", "do", "click", "019_do_jj_" + myJJGa
									+ "_ok_record_ok");
						}
						// A redo also reports its position; a missing one is reported as "1".
						if ("1".equals(isOnceAgain)) {
							if (myPos == null)
								myPos = "1";
							SendActionUtil.message(getApplicationContext(), "homework", "homework", "click", "010_hw_"
									+ myPos + "_again_record_ok");
						}
						if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
							SendActionUtil.message(getApplicationContext(), "do", "do", "click", "024_do_xmhw_" + title
									+ "_record_ok");
						}
					} else if (isSuccess == 1) {
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(
								exception.getBytes(),
								"studentException",
								sharePreferenceUtil.getName() + sharePreferenceUtil.getPhone());
						handler.sendEmptyMessage(1);
					} else if (isSuccess == 2) {
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(
								exception.getBytes(),
								"studentException",
								random.nextInt(999999) + sharePreferenceUtil.getName()
										+ sharePreferenceUtil.getPhone());
						handler.sendEmptyMessage(5);
					}
				}

				// First attempt at a question: sends student, question, teacher, remote path,
				// length and homeWorkType to the first-attempt endpoint, then records the request
				// and reply in exception for error reports.
				public void doFirstHomeWork() throws Exception {
					Logger.i(TAG, "第一次做题的业务");
					uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentData(studentId, tittleId,
							teacherId, audioPath, String.valueOf(audioTimeLengh), homeWorkType,
							"http://api.homework.example/xmpg/v1/api/other_upload");
					exception = "第一次做题的业务学生id=" + studentId + "题目id=" + tittleId + "老师id=" + teacherId + "学生音频长度="
							+ String.valueOf(audioTimeLengh) + "学生音频地址=" + audioPath + "学生提交服务端的地址="
							+ "http://api.homework.example/xmpg/v1/api/other_upload" + "服务端返回的状态描述="
							+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;
				}

				// Same request as a first attempt, but the type is always JINGHUA's code, whatever
				// homeWorkType holds.
				public void doJingHuaHomeWork() throws Exception {
					Logger.i(TAG, "第一次做题的业务");
					uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentData(studentId, tittleId,
							teacherId, audioPath, String.valueOf(audioTimeLengh), (HomeWorkType.JINGHUA).getValue(),
							"http://api.homework.example/xmpg/v1/api/other_upload");

					exception = "第一次做题的业务学生id=" + studentId + "题目id=" + tittleId + "老师id=" + teacherId + "学生音频长度="
							+ String.valueOf(audioTimeLengh) + "学生音频地址=" + audioPath + "学生提交服务端的地址="
							+ "http://api.homework.example/xmpg/v1/api/other_upload" + "服务端返回的状态描述="
							+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;
				}

				// Answer to teacher homework: only the question id, remote path and length are
				// sent; student and teacher ids are not part of this call.
				public void doMyTeacherHomeWork() throws Exception {
					uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadVipStudentData(tittleId, audioPath,
							String.valueOf(audioTimeLengh), "http://api.homework.example/xmpg/v1/api/answer_arrange");
					exception = "做老师布置的作业" + "学生id=" + studentId + "题目id=" + tittleId + "学生音频长度="
							+ String.valueOf(audioTimeLengh) + "学生音频地址=" + audioPath + "学生提交服务端的地址="
							+ "http://api.homework.example/xmpg/v1/api/answer_arrange" + "服务端返回的状态描述="
							+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;
				}

				// Custom question: the question text from content is sent in place of a question
				// id.
				public void doZDYHomeWork() throws Exception {
					Logger.i(TAG, "自选题的业务");
					uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentZDYData(studentId, content,
							teacherId, audioPath, String.valueOf(audioTimeLengh),
							"http://api.homework.example/brain_dumps/custom_question");
					exception = "做自选题的业务的作业" + "学生id=" + studentId + "内容=" + content + "老师id=" + teacherId + "学生音频长度="
							+ String.valueOf(audioTimeLengh) + "学生音频地址=" + audioPath + "学生提交服务端的地址="
							+ "http://api.homework.example/brain_dumps/custom_question" + "服务端返回的状态描述="
							+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;
				}

				// Redo: replaces an existing answer by question id, with the new remote path and
				// length.
				public void doHomeWorkAgain() throws Exception {
					Logger.i(TAG, "再做一遍题目的业务");
					uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentDataAgain(tittleId,
							audioPath, String.valueOf(audioTimeLengh),
							"http://api.homework.example/home_works/modify_homework");

					exception = "再做一遍题目的业务的作业" + "学生id=" + studentId + "题目id=" + tittleId + "学生音频长度="
							+ String.valueOf(audioTimeLengh) + "学生音频地址=" + audioPath + "学生提交服务端的地址="
							+ "http://api.homework.example/home_works/modify_homework" + "服务端返回的状态描述="
							+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;
				}

			}.start();
		}
	}

	/**
	 * Submit event names: with teacher "0" the "_jump" names are used, otherwise the names carry
	 * the teacher's name and id. An unmatched type sends nothing.
	 */
	public void myCommitGA() {
		if ("0".equals(teacherId)) {
			if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA
						+ "_record_提交_jump");
			} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4
						+ "_do_record_提交_jump");
			} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6
						+ "_do_record_提交_jump");
			} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交_jump");
			} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交_jump");
			} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA
						+ "_record_提交_jump");
			}
		} else {
			if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA
						+ "_record_提交_teacher_" + teacher_name + teacherId + "_ok");
			} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4
						+ "_do_record_提交_teacher_" + teacher_name + teacherId + "_ok");
			} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6
						+ "_do_record_提交_teacher_" + teacher_name + teacherId + "_ok");
			} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA
						+ "_record_提交_teacher_" + teacher_name + teacherId + "_ok");
			} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA
						+ "_record_提交_teacher_" + teacher_name + teacherId + "_ok");

			} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA
						+ "_record_提交_teacher_" + teacher_name + teacherId + "_ok");
			}
		}
	}

	/**
	 * Removes only the local file; the remote copy is handled by deleteFile.
	 */
	public void deleteMyFile() {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Deletes the uploaded copy on a worker thread, and only when both a local path and a remote
	 * path exist.
	 */
	public void deleteFile() {
		if (path != null) {
			new Thread() {
				@Override
				public void run() {
					if (audioPath != null) {
						boolean deleteOssFile = BeanFactory.getImpl(UserEngine.class).deleteOssFile(audioPath);
						Logger.i(TAG, "是否删除deleteOssFile成功：" + deleteOssFile);
					}
				}
			}.start();
		}
	}

	// 录制本地音频
	public void record() {
		try {
			uuid = UUID.randomUUID();
			if (myCacheUtil.ExistSDCard()) {
				GloableParameters.MyCachePath = ConstantValue.MySDPath + "audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);//创建文件夹
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr"; //录音文件的路径
				Logger.i(TAG, "内存卡存在path=" + path);
			} else {
				GloableParameters.MyCachePath = ConstantValue.MyMobilePath + "audio";
				myCacheUtil.createFolder(GloableParameters.MyCachePath);
				path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡不存在");
			}
			// A recorder is created only after stopRecord has released and nulled the previous
			// one; reset() puts a reused one back to its initial state.
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			mediaRecorder.reset();
			// MediaRecorder needs this order: source, then output format, then output file and
			// encoder, then prepare, then start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);	//录音资源: 麦克风
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出格式： AMR_NB
			mediaRecorder.setOutputFile(path);  //输出文件路径
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); //声音编码格式: 默认
			mediaRecorder.prepare();	//准备
			mediaRecorder.start();  //开始录音
			Logger.i(TAG, "正在录音...");
			// The flag is set only after start() succeeds, so stopRecord never stops a recorder
			// that did not start.
			isRecordering = true;
			showRecorderImage();
			// The poll thread starts after the recorder is running, so getMaxAmplitude has a live
			// source.
			mythread();
		} catch (Exception e) {
			e.printStackTrace();
			time.cancel();
			stats = 1;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		}
	}

	/**
	 * Starts the amplitude poll on a new thread; it ends by itself once stats leaves 2.
	 */
	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Finds the two level images beside the record button; setDialogImage and the show and hide
	 * methods need them first.
	 */
	private void initMyRecorderAnim() {
		xm_pg_rl_iv_record_left = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_left);
		xm_pg_rl_iv_record_right = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_right);
	}

	void showRecorderImage() {
		xm_pg_rl_iv_record_left.setVisibility(View.VISIBLE);
		xm_pg_rl_iv_record_right.setVisibility(View.VISIBLE);
	}

	void hideRecorderImage() {
		xm_pg_rl_iv_record_left.setVisibility(View.GONE);
		xm_pg_rl_iv_record_right.setVisibility(View.GONE);
	}

	private ImageView xm_pg_rl_iv_record_left;
	private ImageView xm_pg_rl_iv_record_right;

	/**
	 * Maps the latest amplitude to one of five image levels. Example: 1200 lies between 800 and
	 * 1600, so level 2 is shown. Readings of exactly 800, 1600, 3200, 5000 or 7000, and all above
	 * 7000, match no image branch and leave the current images unchanged.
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
		}
	}

	/**
	 * Stops, releases and nulls the recorder so the next take builds a new one. It runs from
	 * luYin, TimeCount.onFinish and onPause.
	 */
	public void stopRecord() {
		if (mediaRecorder != null && isRecordering) {
			Logger.i(TAG, "停止录音...");
			hideRecorderImage();
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecordering = false;
		}
	}

	/**
	 * reset() returns the player to idle so the next play() can set a new data source.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		}
	}

	// 播放本地录音
	public void play() {
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();	//创建MEDIAPLAYER
			}
			mediaPlayer.setOnErrorListener(new OnErrorListener() {		//判断播放是否失败
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawable.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {	//判断播放是否完成
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.setOneShot(true);
					isPlaying = false;
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //音乐音频流类型
			File file = new File(path); //本地录音文件
			if (file.exists()) {	//判断文件是否存在
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());//设置mediaPlayer的资源
				fis.close();
			}

			mediaPlayer.prepare();//准备播放
			mediaPlayer.start();//开始播放音频
		} catch (Exception e) {
			e.printStackTrace();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Streams from path as a location: preparation runs asynchronously and playback starts in
	 * onPrepared, so this call returns before any sound plays.
	 */
	public void playNet() {
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();	//创建MEDIAPLAYER
			}
			mediaPlayer.setOnErrorListener(new OnErrorListener() {		//判断播放是否失败
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawable.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {	//判断播放是否完成
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.setOneShot(true);
					isPlaying = false;
				}
			});
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Leaving the screen stops playback and ends a recording in progress as if it were finished,
	 * so the part recorded so far is kept as the take.
	 */
	@Override
	protected void onPause() {
		if (isPlaying) {
			stopPlay();
		}
		Logger.i(TAG, "stats==" + stats);
		if ((stats == 2)) {
			Logger.i(TAG, "录音完成状态");
			time.cancel();
			stopRecord();
			recordFinished();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Runs on every start, so the earlier selection screens are finished each time this screen
		// comes to the front.
		super.onStart();
		closeMyActivity();
	}

	/**
	 * Each screen is finished only if its static instance is set.
	 */
	private void closeMyActivity() {
		if (TPOFirstActivity.instance != null) {
			TPOFirstActivity.instance.finish();
		}
		if (JiJingFirstActivity.instance != null) {
			JiJingFirstActivity.instance.finish();
		}
		if (SelectTeacherAndQuestionActivity.instance != null) {
			SelectTeacherAndQuestionActivity.instance.finish();
		}
	}

	/**
	 * Sets up the teacher strip; the list is fetched when the global cache is null, otherwise the
	 * adapter is attached at once.
	 */
	private void initTeacher() {
		isIcronClicked = false;
		findViewTeacher();
		setListenerTeacher();
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);
		adapter = new MyHlvAdapter();
		if (GloableParameters.teacherData == null) {
			getTacherData();
		} else {
			hlv.setAdapter(adapter);
		}
	}

	private void setListenerTeacher() {
		// Begins with no teacher chosen; only taps on the list change this.
		teacherId = "0";
		xm_pg_iv_comfirm.setOnClickListener(this);
		hlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap on the selected teacher removes the selection. Example: tap 2
				// selects teacher 2 and sets the confirm label; tap 2 again sets teacherId to "0"
				// and the skip label. Tapping another position selects that one.
				if (isIcronClicked && isIcronSame == position) {
					isIcronClicked = false;
					setTeacherSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
				} else {
					xm_pg_iv_comfirm.setText("确认");
					xm_pg_iv_comfirm.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
					xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);
					// The list returns the TeacherIcronData at that position from the global
					// cache.
					teacher = (TeacherIcronData) hlv.getItemAtPosition(position);
					setTeacherSelectItem(position);
					adapter.notifyDataSetChanged();
					isIcronClicked = true;
					isIcronSame = position;
					teacherId = teacher.getId();
					teacher_name = teacher.getTeacher_name();
					selectTeacherGA();
				}
			}

			// Sends a select event named by homework type with the teacher's name and id; an
			// unmatched type sends nothing.
			public void selectTeacherGA() {
				if ((HomeWorkType.TPO_TASK1_2 + "").equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA
							+ "_record_提交_teacher_" + teacher_name + teacherId);
				} else if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4
							+ "_do_record_提交_teacher_" + teacher_name + teacherId);
				} else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6
							+ "_do_record_提交_teacher_" + teacher_name + teacherId);
				} else if ((HomeWorkType.JIJING + "").equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA
							+ "_record_提交_teacher_" + teacher_name + teacherId);
				} else if ((HomeWorkType.JINGHUA + "").equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA
							+ "_record_提交_teacher_" + teacher_name + teacherId);
				} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA
							+ "_record_提交_teacher_" + teacher_name + teacherId);
				}
			}

		});
	}

	private void findViewTeacher() {
		xm_pg_pd = (ProgressBar) findViewById(R.id.xm_pg_pd);
		hlv = (HorizontalListView) findViewById(R.id.xm_pg_bottom_hlv);
		xm_pg_iv_comfirm = (TextView) findViewById(R.id.xm_pg_iv_comfirm);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_bottom_full = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom_full);
	}

	/**
	 * Loads the teacher list over HTTP. On success the parsed "data" array replaces the global
	 * cache and the adapter is attached; on failure only the progress bar is hidden.
	 */
	public void getTacherData() {
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			ConstantValue.client.get("http://api.homework.example/teachers.json", new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
					xm_pg_pd.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
					String mContent = new String(responseBody);
					Logger.i(TAG, "content=" + mContent);
					GloableParameters.teacherData = AndroidJsonUtil.getTeacherData(mContent, "data");
					xm_pg_pd.setVisibility(View.GONE);
					hlv.setAdapter(adapter);
				}

			});
		}
	}

	public void setTeacherSelectItem(int selectItem) {
		this.selectItemTeacher = selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Closes the teacher panel and drops any selection: teacherId goes back to "0", no item is
	 * highlighted and the confirm button shows skip again.
	 */
	public void hideZDY() {
		isShowing = false;
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		xm_pg_rl_bottom_full.setVisibility(View.GONE);
		teacherId = "0";
		setTeacherSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	public void initTiaoGuo() {
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);

	}

	/**
	 * Opens the teacher panel and starts a fetch when the cache is null or empty; the list fills
	 * in when the fetch succeeds.
	 */
	public void showZDY() {
		if (GloableParameters.teacherData == null || GloableParameters.teacherData.size() == 0) {
			getTacherData();
		}
		isShowing = true;
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		xm_pg_rl_bottom_full.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the global teacher list live, so clearing or replacing it changes what the strip shows
	 * after the next notify.
	 */
	private class MyHlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null cache counts as an empty list; getItem has no such check.
			return GloableParameters.teacherData != null ? GloableParameters.teacherData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return GloableParameters.teacherData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.hlv_list_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_head);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_selected);
				holder.xm_pg_iv_mast = (ImageView) convertView.findViewById(R.id.xm_pg_iv_mast);
				holder.tv = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_ll_pic = (LinearLayout) convertView.findViewById(R.id.xm_pg_ll_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ivSelected.setImageResource(R.drawable.choose_teacher_selected_2x);
			fb.display(holder.iv, GloableParameters.teacherData.get(position).getTeacher_avatar());
			holder.tv.setText(GloableParameters.teacherData.get(position).getTeacher_name());
			// The selected position gets the green mask and the scale animation each time that row
			// is bound.
			if (position == selectItemTeacher) {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(), holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}
			return convertView;
		}
	}

	/**
	 * Holds the views of one teacher row so getView looks them up only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView iv;
		ImageView ivSelected;
		ImageView xm_pg_iv_mast;
		TextView tv;
		LinearLayout xm_pg_ll_pic;
	}

	// 录音计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The last tick can leave the 45-second count at 44; it is raised to 45 so the shown
			// length matches the limit.
			if(audioTimeLengh==44)audioTimeLengh=45;
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh+"''");
			// stats 0 is set before stopRecord, which also ends ImgThread's loop; the screen then
			// shows the same finished state as recordFinished.
			stats = 0;
			
			
			stopRecord();

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			audioTime = (int) (millisUntilFinished / 1000);
			audioTimeLengh = myCountTime - audioTime;
			// In 60-second mode a last tick showing 59 is raised to the full count, so the label
			// reads 60''/60''.
			if(audioTimeLengh==59)audioTimeLengh=myCountTime;
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''" + "/" + myCountTime + "''");
		}
	}

	/** 语音数据采集并实时显示线程 */
	private Runnable ImgThread = new Runnable() {
		// Created with the Runnable when the activity object is built, so it handles its messages
		// on the main thread, where the images may be changed.
		Handler imgHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setDialogImage();
					break;
				}
			}
		};

		@Override
		public void run() {
			// The loop polls the recorder every 200 ms and stops once stats leaves 2. stats is
			// re-checked after the sleep; a recorder that the main thread stops, releases and
			// nulls after that check makes the read throw, which ends only that poll.
			while (stats == 2) {
				try {
					Thread.sleep(200);
					if ((stats == 2)) {
						if (mediaRecorder != null) {
							// The peak since the last call, read on this worker and passed to the
							// main thread through the shared field.
							voiceValue = mediaRecorder.getMaxAmplitude();
							imgHandle.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("");
				}
			}

		}
	};

	/**
	 * Created on the main thread with the activity and used by the upload thread to report
	 * results. The progress dialog is dismissed for every message before the switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				if (StringUtils.isNotBlank(fileName)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_upload_精华_" + fileName);
				}
				if (StringUtils.isNotBlank(JIJINGGA)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_upload_机经"
							+ JIJINGGA.substring(5));
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "进入_S_"
							+ JIJINGGA.substring(5) + "_作业详情界面");
				}
				if (StringUtils.isNotBlank(TPOGA)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", TPOGA + "");
				}
				if (StringUtils.isNotBlank(myTASKTPOGA)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "进入_S_TPO题库_"
							+ myTASKTPOGA + "_作业详情界面");
				}
				// A draft reopened from the box comes without MYVIPHOMEWORKGA.
				if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity) && MYVIPHOMEWORKGA != null) {
					SendActionUtil.message1(getApplicationContext(), "进入_S_小马作业_" + MYVIPHOMEWORKGA.substring(5)
							+ "_作业详情界面");
				}
				// Only non-VIP students pay: the locally held balance drops by the same 10 stones
				// that the confirm button checks.
				if (!GloableParameters.userInfo.getIsVipStudent()) {
					GloableParameters.userInfo.setStone(GloableParameters.userInfo.getStone() - 10);
					Toast.makeText(getApplicationContext(), "提交成功消耗10钻石", Toast.LENGTH_SHORT).show();
				}
				// On success the details screen is opened with the uploaded path and the server's
				// name, avatar, length and time, and this screen finishes.
				intent = new Intent(HomeWorkActivity.this, PiGaiDetailsActivity.class);
				intent.putExtra("sAudioPath", audioPath);
				intent.putExtra("content", content);
				intent.putExtra("studentId", studentId);
				intent.putExtra("tittleId", tittleId);
				intent.putExtra("title", title);
				Logger.i(TAG, "avatar=" + avatar);
				Logger.i(TAG, "username=" + username);
				Logger.i(TAG, "answer_length=" + answer_length);
				intent.putExtra("student_avatar", avatar);
				intent.putExtra("student_name", username);
				intent.putExtra("sAudioLength", answer_length);
				intent.putExtra("add_time", add_time);
				intent.putExtra("AUDIO", audio);
				intent.putExtra("ARTICLE", article);
				intent.putExtra("HOMEWORKTYPE", homeWorkType);
				intent.putExtra("fileName", fileName);
				intent.putExtra("myTASKTPOGA", myTASKTPOGA);
				startActivity(intent);
				finish();
				break;
			case 1:
				// A missing description is reported as a network timeout; otherwise the server's
				// own text is shown.
				if (description == null) {
					Toast.makeText(getApplicationContext(), "连网超时,请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 表示连接阿里云服务端失败
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "作业提交失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// 表示服务器忙
				Toast.makeText(getApplicationContext(), "服务器忙,请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		// Saves the done-homework flag in preferences and hides two views of FmPigai when that
		// fragment's instance is set.
		private void setIsDoHomeWork() {
			sharePreferenceUtil.setIsDoHomeWork(true);
			if (FmPigai.instance != null) {
				FmPigai.instance.xm_pg_tv_do_homework.setVisibility(View.GONE);
				FmPigai.instance.xm_pg_tv_vip_yenzheng.setVisibility(View.GONE);
			}

		}
	};

}
