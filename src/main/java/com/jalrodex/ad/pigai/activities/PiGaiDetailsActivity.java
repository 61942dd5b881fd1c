/*
 * Shows one graded speaking homework: the student's answer audio (or an image for type "6"), the
 * teacher's marking audio, the score, and a thread of follow-up audio replies between student and
 * teacher. From this screen the viewer can rate the teacher, record and upload a follow-up, share
 * a screenshot, or file a complaint. The fields are filled either from intent extras or, when a
 * NotificationCentersInfo extra is present, from an HTTP fetch; both paths end in initAll, which
 * builds every view from those shared fields. Worker threads report back through handler using
 * what codes 0 to 3. Recording is a small state machine in stats (1 ready, 2 recording, 0
 * finished) driven by a 61-second CountDownTimer and an amplitude-polling thread.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.teacher.StudentDetailsActivity;
import com.jalrodex.ad.pigai.adapter.PiGaiAsyncHttp;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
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
import com.jalrodex.ad.pigai.util.ScreenShot1;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.jalrodex.ad.pigai.view.MyListView;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 批改详情
 */
public class PiGaiDetailsActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "PiGaiDetailsActivity";
    /**
     * Result of the rate-the-teacher request; written on the worker thread in the commit-rating
     * branch, and a code of 0 there means success.
     */
    private UserData stuToTeacherScore;
    private Context mContext;
    /**
     * View references bound in findViewId; the ones read through the xm_pg_include sub-layout
     * belong to the follow-up recording panel.
     */
    private RelativeLayout xm_pg_rl_dialog, xm_pg_rl_all_content, xm_pg_bg_dialog_include, xm_pg_bg_click_close_include;
    private RelativeLayout xm_pg_bg_click_close, xm_pg_bg_dialog, xm_pg_rl_bottom, xm_pg_rl_bg, xm_pg_tv_not_score,
            xm_pg_rl_pingfen, xm_pg_rl_pingfen_down, xm_pg_rl_iv, xm_pg_rl_pingfen_down_bottom, xm_pg_ll_commit;
    private LinearLayout xm_pg_ll_t_audio, xm_pg_ll_s_audio, xm_pg_ll_not_pigai, xm_pg_ll_teacher;
    private LinearLayout xm_pg_rl_click;
    private RelativeLayout xm_pg_rl_play, xm_pg_rl_bottom_two, xm_pg_rl_zhuiwen, xm_pg_rl_huida;
    private TextView xm_pg_rl_tv_tittle, xm_pg_rl_tv, xm_pg_commit, xm_pg_rl_stu_tea_diviling, xm_pg_tv_shuxian, xm_pg_iv_again, xm_pg_commit_bottom, xm_pg_tv_pinglun, xm_pg_tv_number, xm_pg_tv_stop_zhuiwen, xm_pg_rl_tv_time;
    private TextView xm_pg_rl_iv_commit, xm_pg_rl_tv_play, xm_pg_iv_question;
    private TextView stu_length, teacher_length, xm_pg_tv_tname, xm_pg_tv_sname, xm_pg_tv_teacher_score, xm_pg_tv_add_time, xm_pg_tv_mark_time;
    private ImageView xm_pg_rl_iv_back, xm_pg_iv_s_audio, xm_pg_iv_spic, xm_pg_iv_fail, xm_pg_rl_iv_complain, xm_pg_iv_t_audio, xm_pg_iv_tpic;
    private ImageView xm_pg_iv_thumbnails, xm_pg_rl_iv_share, xm_pg_rl_iv_record, xm_pg_iv_play_anim, xm_pg_iv_jiantou, xm_pg_iv_is_vip_m;
    /**
     * 文件的保存路径
     **/
    private String path, thumbnails, large_image;
    private ProgressBar xm_pg_pb;

    /**
     * Both bars show the same teacher_score, but only the bottom bar has a change listener, so
     * only it feeds score.
     */
    private RatingBar xm_pg_star, xm_pg_star_bottom;
    // 分享
    private LinearLayout share_btn_cancel, sinaWeiBo, weiXin, weiXinFriends;
    // 录音
    private TimeCount time;
    // 录音时长
    public int audioTimeLengh, audioTime;
    // 状态
    private int stats = 1;
    /**
     * Latest getMaxAmplitude sample, written by the polling thread under the activity lock and
     * read by setDialogImage on the UI thread.
     */
    private double voiceValue;
    /**
     * Source flags: each one holds its own name (for example daiPingJia equals "DAIPINGJIA") when
     * the caller set it, otherwise null. They choose which shared follow-up list to read and write
     * back and which analytics category to use.
     */
    private String teacherhaspigai, daiPingJia, myteacherpigaiactivity, homeWorkPiGai, audioPath,
            myOssAudioPath, listItemPosition;

    /**
     * Zero-based slot in the shared follow-up lists, taken from the 1-based POSITION extra minus
     * one; for example "3" becomes 2.
     */
    int myListItemPos;
    /**
     * Animation of the follow-up row that was tapped last; it is stopped before any other audio
     * starts so that two bubbles never animate at once.
     */
    AnimationDrawable myListViewItemDrawable;
    // 是否在播放
    private boolean isPlaying = false;
    /* 音频 */
    private String audio, article, qiangzuoye;
    /**
     * Builds the bitmap of the current screen that the WEIXIN and SINA shares attach.
     */
    private ScreenShot1 screenShot1;
    /**
     * True while the rating drop-down is expanded; toggled in the xm_pg_rl_pingfen click handler
     * together with the two animation-finished flags.
     */
    private boolean isShow = false;

    private ScrollView xm_pg_sc;
    private CircleProgressBar xm_pg_cpb_teacher_score;
    private FinalBitmap finalBitmap;
    /**
     * Last rating from onRatingChanged; stays 0 until the user moves the bottom bar, and 0 is then
     * submitted as "0".
     */
    private float score;
    /**
     * Homework fields shared by both loading paths. Many checks treat null, "" and the literal
     * text "null" as the same missing value.
     */
    private String hasDone, tittleId, student_avatar, student_name, studentId,
            student_score, mark_time, teacher_avatar, teacher_name, teacher_score, sAudioPath,
            tAudioPath, sAudioLength, tAudioLength, add_time, teacher_id, teacher_count, teacher_des, fileName,
            teacher_average, student_role, homeWorkType, title, homeWorkGA;
    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Cached once in initSp; several methods still ask sharePreferenceUtil directly, and both give
     * the same answer unless the preference changes while the screen is open.
     */
    private boolean isStudent;
    /**
     * Index from the caller; when null, the analytics events that embed it are skipped and the
     * record-again button does nothing.
     */
    private String myPos;
    /**
     * Regenerated on every record(); it names the local .amr file and is passed to uploadFile, so
     * an upload always uses the latest recording's id.
     */
    private UUID uuid;
    // 滚动结束
    private boolean isComppleteRuningUpAnim = true, isComppleteRuningDownAnim = false;
    // 分享
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Platform id and link given to the WEIXIN config calls; the link is also appended to the SINA
     * share text.
     */
    private String appID = "YOUR_WECHAT_APP_ID";
    private String contentUrl = "http://apps.example/down.html";
    /**
     * Rating converted to text in the commit-rating branch, then read by the worker thread and
     * written into piGaiJson.
     */
    private String stuScore;
    // 按下时间
    long startClick = 0;
    // 抬起时间
    long endClick = 0;

    /**
     * Set only on the network path; initPingLunView falls back to its follow-up list when no
     * POSITION extra was given.
     */
    private HomeWorks homeWork;
    /**
     * A non-null value from the intent selects the network loading path in initData.
     */
    private NotificationCentersInfo mCentersInfo;
    private String content;
    private View popView, popComplainView;
    private PopupWindow popupWindow, popComplainWindow;
    private TextView xm_pg_tv_complain, xm_pg_tv_complain_cancel;
    private RelativeLayout xm_pg_rl_complain;

    /**
     * progressDialog covers the rating submit and progressDialogZhuiWen covers the follow-up
     * upload. Both are created in initAll, so they exist only after the homework data has loaded.
     */
    private ProgressDialog progressDialog, progressDialogZhuiWen;

    /**
     * Response to the follow-up create request; its add_time becomes the timestamp of the locally
     * added list entry.
     */
    UserData userData;
    private Intent intent;
    private MyCacheUtil myCacheUtil;

    private ImageView xm_pg_rl_iv_record_left, xm_pg_rl_iv_record_right;

    private AnimationDrawable animationDrawable, animationDrawableTeacher, animationDrawableRecorder;

    /**
     * Runs on the UI thread for results from worker threads: 0 means the rating was saved, 1 means
     * a server error from either the rating or the follow-up, 2 means the follow-up was saved, and
     * 3 means a network error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every code, because code 1 is shared by the rating and follow-up paths
            // and the handler cannot tell which dialog is showing.
            progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    // Refreshes the static list adapter of the previous screen so that it picks up
                    // the teacher score written into piGaiJson.
                    if (PiGaiAsyncHttp.adapter != null) {
                        PiGaiAsyncHttp.adapter.notifyDataSetChanged();
                    }
                    setScore();
                    Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressDialogZhuiWen.dismiss();
                    Toast.makeText(getApplicationContext(), "服务器忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    progressDialogZhuiWen.dismiss();
                    xm_pg_bg_dialog_include.setVisibility(View.GONE);
                    // Builds the new entry locally so the thread shows the reply without another
                    // fetch. Code "1" marks a student entry and "2" a teacher entry, which matches
                    // how initPingLunView counts them.
                    MyPingLunData myPingLunData = new MyPingLunData();
                    myPingLunData.setAudioLength(audioTimeLengh + "");
                    myPingLunData.setAudioPath(myOssAudioPath);
                    myPingLunData.setAudioTime(userData.getAdd_time());
                    if (sharePreferenceUtil.getIsStudent()) {
                        myPingLunData.setCode("1");
                    } else {
                        myPingLunData.setCode("2");
                    }

                    myPingLunDataLists.add(myPingLunData);

                    // Only student replies use up the allowance; a teacher's answer leaves
                    // pingLunNumber unchanged.
                    if (sharePreferenceUtil.getIsStudent()) {
                        pingLunNumber--;
                        xm_pg_tv_number.setText("剩余" + pingLunNumber + "次");
                    }

                    myPingLunAdapter.notifyDataSetChanged();
                    xm_pg_lv.setSelection(xm_pg_lv.getBottom());
                    // Registers the uploaded path in the cache dao; the playback handlers require
                    // dao.find to succeed before they play a local copy.
                    MyCacheUtil.dao.add(myOssAudioPath, "0");
                    break;
                case 3:
                    progressDialogZhuiWen.dismiss();
                    Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private File file;

    /**
     * Remaining student follow-ups, starting at 2. For example, a thread holding one student entry
     * and one teacher entry leaves 1. Teachers read the same number: answering is blocked while it
     * is still above 1.
     */
    private int pingLunNumber = 2;

    /**
     * Follow-up entries shown by the list; it may be replaced by a list taken from
     * GloableParameters and is written back there in onDestroy.
     */
    private List<MyPingLunData> myPingLunDataLists = new ArrayList<MyPingLunData>();

    private MyPingLunAdapter myPingLunAdapter;
    private MyListView xm_pg_lv;

    /**
     * Views must be bound before the popups, listeners and recorder panel are set up, and init
     * runs last because it reads those views and then loads the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigaidetails);
        findViewId();
        initPop();
        setLisener();

        initMyRecorderAnim();
        Logger.i(TAG, "初始化");
        init();
    }

    /**
     * 初始化popwindow
     */
    private void initPop() {

        // The share sheet is inflated once and reused; its four buttons are wired to this
        // activity's onClick in setLisener.
        popView = View.inflate(getApplicationContext(), R.layout.pop_window_share,
                null);
        sinaWeiBo = (LinearLayout) popView.findViewById(R.id.share_sinaweibo);
        weiXin = (LinearLayout) popView.findViewById(R.id.share_wechat);
        weiXinFriends = (LinearLayout) popView
                .findViewById(R.id.share_wechatfavorite);
        share_btn_cancel = (LinearLayout) popView
                .findViewById(R.id.share_btn_cancel);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds the full-screen complaint popup. Tapping its backdrop (xm_pg_rl_complain) or the
     * cancel text dismisses it, and the complain text opens ComplainActivity.
     */
    private void initComplainPop() {
        popComplainView = View.inflate(getApplicationContext(),
                R.layout.pop_window_complain, null);
        xm_pg_tv_complain = (TextView) popComplainView
                .findViewById(R.id.xm_pg_tv_complain);
        xm_pg_tv_complain_cancel = (TextView) popComplainView
                .findViewById(R.id.xm_pg_tv_complain_cancel);
        xm_pg_rl_complain = (RelativeLayout) popComplainView
                .findViewById(R.id.xm_pg_rl_complain);

        popComplainWindow = new PopupWindow(popComplainView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 设置PopupWindow的背景
        popComplainWindow.setBackgroundDrawable(new BitmapDrawable());

        xm_pg_rl_complain.setOnClickListener(this);
        xm_pg_tv_complain.setOnClickListener(this);
        xm_pg_tv_complain_cancel.setOnClickListener(this);
    }

    private void showComplainPop() {
        // The title view only provides a window token to anchor to; the popup itself is placed at
        // the bottom of the screen.
        popComplainWindow.showAtLocation(xm_pg_rl_tv_tittle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示popwindow
     */
    private void showPop() {
        popupWindow.showAtLocation(xm_pg_rl_tv_tittle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Order matters: preferences and the bitmap loader have to exist before initData, because
     * initData leads into initAll, which reads both. initRecorder needs the play-animation view
     * bound in onCreate.
     */
    private void init() {
        myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
        LoggingUtils.closeLog();
        initComplainPop();
        initRecorder();
        initShared();
        initSp();
        initFinaBitmap();
        initData();
    }

    /**
     * Sends screen-entry analytics: one event for student viewers and one when the caller marked
     * the entry with the qiangzuoye extra.
     */
    private void initGA() {
        if(sharePreferenceUtil.getIsStudent()){
            SendActionUtil.message1(this,"学生端批改详情页");
        }

        if ("qiangzuoye".equals(qiangzuoye)){
            SendActionUtil.message1(this,"进入_T_抢任务_作业详情界面");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initScrollView();
    }

    private void initProgressZhuiWen() {
        progressDialogZhuiWen = new ProgressDialog(this);
        progressDialogZhuiWen.setMessage("正在提交，请稍候");
        progressDialogZhuiWen.setCancelable(false);
    }

    /**
     * Attaches the adapter to whatever list initPingLunView chose. The scroll reset is posted so
     * it runs after the list has laid out and grown the ScrollView's content.
     */
    private void initListView() {
        myPingLunAdapter = new MyPingLunAdapter();
        xm_pg_lv.setAdapter(myPingLunAdapter);

        xm_pg_lv.post(new Runnable() {
            @Override
            public void run() {
                xm_pg_sc.scrollTo(0, 0);
            }
        });
    }

    private void initScrollView() {
    }

    private void initMyDown() {
        // Gives the rating drop-down a fixed 35dp height and places it under the rating row; the
        // down animation later slides this view into place.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 35));
        params.addRule(RelativeLayout.BELOW, R.id.xm_pg_rl_pingfen);
        xm_pg_rl_pingfen_down.setLayoutParams(params);
    }

    private void initShared() {
        mContext = getApplicationContext();
        // 设置是否定位,默认是关闭的
        mController.getConfig().setDefaultShareLocation(false);
        screenShot1 = new ScreenShot1();
    }

    private void initSp() {
        // 初始化SharedPreferences
        sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
                "user");
        // Preferences file "user" supplies the student/teacher role and the VIP flag used
        // throughout the screen.
        isStudent = sharePreferenceUtil.getIsStudent();
    }

    private void initProgress() {
        // Created here but shown only when a rating is submitted; it is cancelable, unlike the
        // follow-up dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交评价，请稍候");
    }

    private void initFinaBitmap() {
        finalBitmap = FinalBitmap.create(this);
        // Any avatar that fails to load shows the launcher icon instead.
        finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
    }

    private void setStuAndTeaAnim() {
        // The audio icons' backgrounds must be AnimationDrawables, otherwise this cast throws.
        // Playback code starts these drawables, and stopping is done by setOneShot(true).
        animationDrawable = (AnimationDrawable) xm_pg_iv_s_audio.getBackground();
        animationDrawableTeacher = (AnimationDrawable) xm_pg_iv_t_audio.getBackground();
    }

    /**
     * Chooses the data source: a notification object means fetch from the server, otherwise every
     * field comes from extras and initAll runs right away.
     */
    private void initData() {
        intent = getIntent();
        this.mCentersInfo = (NotificationCentersInfo) this.intent.getSerializableExtra("mCentersInfo");
        // 消息中心跳转来的
        if (mCentersInfo != null) {
            Logger.i(TAG, "消息中心跳转来的");
            initNetContent();
        } else {
            Logger.i(TAG, "默认的跳转");
            // Every extra may be missing and read as null; later code tests null, "" and "null"
            // together wherever a field is optional.
            myPos = intent.getStringExtra("myPos");
            tittleId = intent.getStringExtra("tittleId");
            content = intent.getStringExtra("content");
            sAudioPath = intent.getStringExtra("sAudioPath");
            tAudioPath = intent.getStringExtra("tAudioPath");
            sAudioLength = intent.getStringExtra("sAudioLength");
            tAudioLength = intent.getStringExtra("tAudioLength");
            add_time = intent.getStringExtra("add_time");
            student_avatar = intent.getStringExtra("student_avatar");
            student_name = intent.getStringExtra("student_name");
            student_score = intent.getStringExtra("student_score");
            mark_time = intent.getStringExtra("mark_time");
            teacher_avatar = intent.getStringExtra("teacher_avatar");
            teacher_name = intent.getStringExtra("teacher_name");
            teacher_score = intent.getStringExtra("teacher_score");
            studentId = intent.getStringExtra("studentId");
            teacher_id = intent.getStringExtra("teacher_id");
            teacher_count = intent.getStringExtra("teacher_count");
            teacher_des = intent.getStringExtra("teacher_des");
            teacher_average = intent.getStringExtra("teacher_average");
            student_role = intent.getStringExtra("student_role");
            title = intent.getStringExtra("title");
            hasDone = intent.getStringExtra("HASDONE");
            homeWorkGA = intent.getStringExtra("homeWorkGA");
            homeWorkType = intent.getStringExtra("HOMEWORKTYPE");
            audio = intent.getStringExtra("AUDIO");
            article = intent.getStringExtra("ARTICLE");
            myteacherpigaiactivity = intent.getStringExtra("MYTEACHERPIGAIACTIVITY");
            daiPingJia = intent.getStringExtra("DAIPINGJIA");
            homeWorkPiGai = intent.getStringExtra("HOMEWORKPIGAI");
            teacherhaspigai = intent.getStringExtra("TEACHERHASPIGAI");
            // POSITION is a 1-based list index kept as text; it is parsed in initPingLunView and
            // again in onDestroy.
            listItemPosition = intent.getStringExtra("POSITION");

            Logger.i(TAG, "homeWorkType==" + homeWorkType);
            Logger.i(TAG, "audio==" + audio);
            Logger.i(TAG, "article==" + article);

            large_image = intent.getStringExtra("large_image");
            thumbnails = intent.getStringExtra("thumbnails");

            qiangzuoye = intent.getStringExtra("qiangzuoye");
            fileName = intent.getStringExtra("fileName");

            initAll();
        }
    }

    public void initNetContent() {
        // Hides the content and shows the spinner until askNetWork succeeds or fails. It also
        // serves as the retry action for the failure icon.
        xm_pg_rl_all_content.setVisibility(View.GONE);
        xm_pg_iv_fail.setVisibility(View.GONE);
        xm_pg_rl_dialog.setVisibility(View.VISIBLE);
        xm_pg_pb.setVisibility(View.VISIBLE);
        // Types "1" and "2" fetch the homework as the current student with code 1; type "5"
        // fetches it as the current teacher with code 2. Any other type sends no request and
        // leaves the spinner showing.
        if ("2".equals(mCentersInfo.getNotificationType()) || "1".equals(mCentersInfo.getNotificationType())) {
            askNetWork("http://appbg.example/xmpg/v2/home_works/" + mCentersInfo.getHomeworkId() + "?" + "student_id" + "=" + GloableParameters.userInfo.getId(), 1);
        } else if ("5".equals(mCentersInfo.getNotificationType())) {
            askNetWork("http://appbg.example/xmpg/v2/home_works/" + mCentersInfo.getHomeworkId() + "?" + "teacher_id" + "=" + GloableParameters.userInfo.getId(), 2);
        }
    }

    /**
     * The response handler is created on the UI thread, so both callbacks can change views
     * directly. code says whether the viewer opened the item as a student (1) or as a teacher (2).
     */
    public void askNetWork(String path, final int code) {
        // 从网络读取
        Logger.i(TAG, "路径==" + path);
        ConstantValue.client.get(path, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Logger.i(TAG, "statusCode==" + statusCode);
                    if (responseBody != null) {
                        String mContent = new String(responseBody);
                        // Parsing, and everything initAll does afterwards, runs inside this try;
                        // any exception turns into the failure icon, and tapping it calls
                        // initNetContent again.
                        homeWork = AndroidJsonUtil.getHomeWork(mContent);
                        tittleId = homeWork.getId();
                        content = homeWork.getBrainDumpContent();
                        sAudioPath = homeWork.getStudentAnswer();
                        tAudioPath = homeWork.getTeacherMark();
                        sAudioLength = homeWork.getAnswerLength();
                        tAudioLength = homeWork.getMarkLength();
                        add_time = homeWork.getAddTime();
                        student_avatar = homeWork.getMobileUserAvatar();
                        student_name = homeWork.getMobileUserUserName();
                        student_score = homeWork.getStudentScore();
                        mark_time = homeWork.getMarkTime();
                        teacher_avatar = homeWork.getTeacherAvatar();
                        teacher_name = homeWork.getTeacherName();
                        teacher_score = homeWork.getTeacherScore();
                        studentId = homeWork.getMobileUserId();
                        teacher_id = homeWork.getTeacherId();
                        teacher_count = homeWork.getTeacherCorrectCount();
                        teacher_des = homeWork.getTeacherProfile();
                        teacher_average = homeWork.getTeacherHighOpinion();
                        student_role = homeWork.getMobileUserRole();
                        title = homeWork.getTitle();
                        homeWorkType = homeWork.getHomeworkType();
                        audio = homeWork.getBrainDumpAudio();
                        article = homeWork.getBrainDumpArticle();
                        // The flags are first read from the intent as on the extras path; the
                        // request code then forces one of them so that initPingLunView and the
                        // follow-up rules take the right branch.
                        myteacherpigaiactivity = intent.getStringExtra("MYTEACHERPIGAIACTIVITY");
                        teacherhaspigai = intent.getStringExtra("TEACHERHASPIGAI");
                        daiPingJia = intent.getStringExtra("DAIPINGJIA");
                        homeWorkPiGai = intent.getStringExtra("HOMEWORKPIGAI");

                        if (1 == code) {
                            daiPingJia = "DAIPINGJIA";
                        }
                        if (2 == code) {
                            teacherhaspigai = "TEACHERHASPIGAI";
                        }

                        Logger.i(TAG, "homeWorkType==" + homeWorkType);
                        Logger.i(TAG, "audio==" + audio);
                        Logger.i(TAG, "article==" + article);

                        large_image = homeWork.getLargeImage();
                        thumbnails = homeWork.getThumbnails();

                        // listItemPosition is never set on this path, so initPingLunView takes the
                        // follow-up list from homeWork and onDestroy writes nothing back.
                        initAll();

                        xm_pg_rl_all_content.setVisibility(View.VISIBLE);
                        xm_pg_iv_fail.setVisibility(View.GONE);
                        xm_pg_rl_dialog.setVisibility(View.GONE);
                        xm_pg_pb.setVisibility(View.GONE);
                    } else {
                        xm_pg_rl_all_content.setVisibility(View.GONE);
                        xm_pg_iv_fail.setVisibility(View.VISIBLE);
                        xm_pg_rl_dialog.setVisibility(View.VISIBLE);
                        xm_pg_pb.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println();
                    xm_pg_rl_all_content.setVisibility(View.GONE);
                    xm_pg_iv_fail.setVisibility(View.VISIBLE);
                    xm_pg_rl_dialog.setVisibility(View.VISIBLE);
                    xm_pg_pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Logger.i(TAG, "statusCode==" + statusCode);
                Logger.i(TAG, "error==" + error);
                xm_pg_rl_all_content.setVisibility(View.GONE);
                xm_pg_iv_fail.setVisibility(View.VISIBLE);
                xm_pg_rl_dialog.setVisibility(View.VISIBLE);
                xm_pg_pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the screen from the shared fields. initPingLunView has to run before initListView,
     * because the adapter reads the list it picks, and the dialogs are created before initClick
     * makes the record button live.
     */
    public void initAll() {
        initJingHuaGA();
        initAudioBackLength();
        initButtonView();
        initPingLunView();
        initStuAndTeaInfo();
        setStuAndTeaAnim();
        initProgress();
        initProgressZhuiWen();
        initMyDown();
        initListView();
        initClick();
        initGA();
    }

    private void initJingHuaGA() {
        // Sends an analytics event only when the caller passed a non-blank fileName.
        if (fileName != null && StringUtils.isNotBlank(fileName)){
            SendActionUtil.message1(getApplicationContext(),"进入_S_精华_" + fileName + "_做题_作业详情界面");
        }
    }

    @SuppressWarnings("unchecked")
    private void initPingLunView() {
        try {
            if(!StringUtils.isBlank(listItemPosition)){
                // If the text does not parse as an integer, NumberFormatException jumps to the
                // catch and the default list and count of 2 are kept.
                myListItemPos = Integer.parseInt(listItemPosition);
                myListItemPos--;
                Logger.i(TAG, "myListItemPos==" + myListItemPos);
                if ("DAIPINGJIA".equals(daiPingJia)) {
                    myPingLunDataLists = GloableParameters.homeWorksDaiPingJiaPingLun.get(myListItemPos);
                } else if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                    myPingLunDataLists = GloableParameters.homeWorksPingLun.get(myListItemPos);
                } else if ("TEACHERHASPIGAI".equals(teacherhaspigai)) {
                    myPingLunDataLists = GloableParameters.teacherPingLun.get(myListItemPos);
                    SendActionUtil.message1(mContext,"进入_T_已批改_作业详情界面");
                }
            }else{
                if (homeWork != null){
                    myPingLunDataLists = homeWork.getMyPingLunDatas();
                }
           }
            // A null list from any source fails here and lands in the catch, leaving the label as
            // it was.
            Logger.i(TAG, "myPingLunDataLists.size()==" + myPingLunDataLists.size());
            // 只统计学生的追问次数
            int mySize = myPingLunDataLists.size();
            for (int i = 0; i < myPingLunDataLists.size(); i++) {
                if ("2".equals(myPingLunDataLists.get(i).getCode())) {
                    mySize--;
                }
            }
            Logger.i(TAG, "myPingLunDataLists.size()==" + myPingLunDataLists.size());
            pingLunNumber = pingLunNumber - mySize;
            xm_pg_tv_number.setText("剩余" + pingLunNumber + "次");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "int类型转换异常");
        }
    }
    /**
     * Writes the possibly extended list back into the same shared slot it was read from, so the
     * list screen sees replies added here. This runs only when a POSITION extra was given.
     */
    @Override
    protected void onDestroy() {
        try {
            if(!StringUtils.isBlank(listItemPosition)){
                myListItemPos = Integer.parseInt(listItemPosition);
                myListItemPos--;
                Logger.i(TAG, "myListItemPos==" + myListItemPos);
                if ("DAIPINGJIA".equals(daiPingJia)) {
                    GloableParameters.homeWorksDaiPingJiaPingLun.set(myListItemPos,myPingLunDataLists);
                } else if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                    GloableParameters.homeWorksPingLun.set(myListItemPos, myPingLunDataLists);
                } else if ("TEACHERHASPIGAI".equals(teacherhaspigai)) {
                    GloableParameters.teacherPingLun.set(myListItemPos, myPingLunDataLists);
                }
                Logger.i(TAG, "myPingLunDataLists.size()==" + myPingLunDataLists.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "int类型转换异常");
        }

        super.onDestroy();
    }


    /**
     * Sets up the buttons and answer display from homeWorkType and the caller flag; this is where
     * image-type homework switches from audio to a thumbnail.
     */
    private void initButtonView() {
        if ("HASDONE".equals(hasDone)) {
        }
        // Types "2" and "3" have a question to review, so the question button is shown only for
        // them.
        if ("2".equals(homeWorkType)) {
            xm_pg_iv_question.setVisibility(View.VISIBLE);
        } else if ("3".equals(homeWorkType)) {
            xm_pg_iv_question.setVisibility(View.VISIBLE);
        } else {
            xm_pg_iv_question.setVisibility(View.GONE);
        }
        if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {
            xm_pg_rl_tv_tittle.setVisibility(View.GONE);
        }
        // Opened from the teacher's grading flow: the bottom follow-up bar is hidden.
        if ("MYTEACHERPIGAIACTIVITY".equals(myteacherpigaiactivity)) {
            xm_pg_rl_bottom_two.setVisibility(View.GONE);
            SendActionUtil.message1(this,"进入_T_批改_批改录音_作业详情界面");
        }

        // Type "6" answers are images: the student audio bubble and the follow-up entry are
        // replaced by a tappable thumbnail.
        if ("6".equals(homeWorkType)) {
            xm_pg_rl_bg.setVisibility(View.GONE);
            xm_pg_ll_s_audio.setVisibility(View.GONE);
            xm_pg_iv_thumbnails.setVisibility(View.VISIBLE);
            ImageLoaderConfigOptionsUtils.setImageLoader(thumbnails, xm_pg_iv_thumbnails);
            xm_pg_rl_zhuiwen.setVisibility(View.GONE);
            xm_pg_tv_shuxian.setVisibility(View.GONE);
            if (sharePreferenceUtil.getIsStudent()) {
                xm_pg_tv_stop_zhuiwen.setVisibility(View.GONE);
                xm_pg_rl_bottom_two.setVisibility(View.VISIBLE);
            }
        } else {
            xm_pg_iv_thumbnails.setVisibility(View.GONE);
        }
    }

    private void initAudioBackLength() {
        // Widens the audio bubbles by clip length. A 30-second student clip gets 80dp. A teacher
        // clip over 45 seconds gets 95dp and another bubble drawable, one of 21 to 45 seconds gets
        // 80dp, and 20 seconds or less keeps the layout width. Text that is not a number throws
        // out of this method.
        if (sAudioLength != null && !"null".equals(sAudioLength)
                && !"".equals(sAudioLength)) {
            int slength = Integer.parseInt(sAudioLength);
            if (slength > 20) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(getApplicationContext(), 80),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                xm_pg_ll_s_audio.setLayoutParams(params);
            }
        }
        if (tAudioLength != null && !"null".equals(tAudioLength)
                && !"".equals(tAudioLength)) {
            int tlength = Integer.parseInt(tAudioLength);
            if (tlength > 45) {
                xm_pg_ll_t_audio
                        .setBackgroundResource(R.drawable.yuyin_qipao_zdy_2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(getApplicationContext(), 95),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 20), 0,
                        0);
                xm_pg_ll_t_audio.setLayoutParams(params);
            } else if (tlength > 20) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(getApplicationContext(), 80),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 20), 0,
                        0);
                xm_pg_ll_t_audio.setLayoutParams(params);
            }
        }
    }

    // 学生老师信息
    private void initStuAndTeaInfo() {
        // 如果不是学生
        if (!isStudent) {
            // Re-recording and sharing are student actions, so teachers do not see them.
            xm_pg_iv_again.setVisibility(View.GONE);
            xm_pg_rl_iv_share.setVisibility(View.GONE);
        }
        if (content != null) {
            xm_pg_rl_tv.setText(content.trim());
        }

        // The title is cleared rather than left at its layout default when it is blank or "null".
        if (StringUtils.isNotBlank(title) && !"null".equals(title)) {
            xm_pg_rl_tv_tittle.setText(title.trim());
        } else {
            xm_pg_rl_tv_tittle.setText("");
        }

        finalBitmap.display(xm_pg_iv_spic, student_avatar);
        stu_length.setText(sAudioLength + "''");
        xm_pg_tv_sname.setText(student_name);

        xm_pg_tv_add_time.setText(TimeUtil.getTime1(add_time));
        // With no score yet, the ring shows a pending label; otherwise the text must parse as an
        // integer, for example "85" sets progress 85.
        if ("null".equals(student_score) || student_score == null
                || "".equals(student_score)) {
            xm_pg_tv_teacher_score.setText("暂未评分");
            xm_pg_cpb_teacher_score.setProgressText("待批");
        } else {
            xm_pg_cpb_teacher_score.setProgress(Integer
                    .parseInt(student_score));
            xm_pg_tv_teacher_score.setText(student_score + "");
        }

        // The presence of a teacher audio path is what marks the homework as graded.
        if (!("null".equals(tAudioPath) || tAudioPath == null || ""
                .equals(tAudioPath))) {
            xm_pg_ll_not_pigai.setVisibility(View.GONE);
            xm_pg_ll_teacher.setVisibility(View.VISIBLE);
            finalBitmap.display(xm_pg_iv_tpic, teacher_avatar);
            xm_pg_tv_mark_time.setText(TimeUtil.getTime1(mark_time));
            xm_pg_tv_tname.setText(teacher_name);
            teacher_length.setText(tAudioLength + "''");
        } else {
            // Not graded: the teacher block, rating controls and bottom bar are hidden, since
            // there is nothing to rate or follow up.
            xm_pg_ll_teacher.setVisibility(View.GONE);
            xm_pg_rl_pingfen.setVisibility(View.GONE);
            xm_pg_rl_pingfen_down.setVisibility(View.GONE);
            xm_pg_rl_stu_tea_diviling.setVisibility(View.GONE);
            xm_pg_rl_bottom.setVisibility(View.GONE);
            if (sharePreferenceUtil.getIsStudent()) {
                SendActionUtil.message1(mContext,"进入_S_我_待批改_作业详情界面");
            }
        }

        // 星级评分
        if ("null".equals(teacher_score) || teacher_score == null
                || "".equals(teacher_score)) {
            // Not rated yet. Students keep the rating controls; teachers instead get a "not
            // scored" label and, when opened from their graded list, the answer button, except for
            // image homework.
            Logger.i(TAG, "teacher_score=" + teacher_score);
            if (!isStudent) {
                xm_pg_rl_pingfen.setVisibility(View.GONE);
                xm_pg_rl_pingfen_down.setVisibility(View.GONE);
                xm_pg_tv_not_score.setVisibility(View.VISIBLE);
                xm_pg_rl_bottom.setVisibility(View.GONE);
                if ("TEACHERHASPIGAI".equals(teacherhaspigai)) {
                    if ("6".equals(homeWorkType)) {
                        xm_pg_rl_huida.setVisibility(View.GONE);
                    } else {
                        xm_pg_rl_huida.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            Logger.i(TAG, "teacher_score=" + teacher_score);
            // Already rated: both bars show the stored rating and setScore locks them so the
            // rating cannot be changed.
            xm_pg_star.setRating(Float.parseFloat(teacher_score));
            xm_pg_star_bottom.setRating(Float.parseFloat(teacher_score));
            setScore();
        }
        setIsVipStudent();
    }

    /**
     * Student viewers get the VIP badge from their own preferences; teacher viewers see it when
     * the student's role is "2".
     */
    public void setIsVipStudent() {
        if (sharePreferenceUtil.getIsStudent()) {
            if (sharePreferenceUtil.getIsVipStudent()) {
                xm_pg_iv_is_vip_m.setVisibility(View.VISIBLE);
            } else {
                xm_pg_iv_is_vip_m.setVisibility(View.GONE);
            }
        } else {
            if ("2".equals(student_role)) {
                xm_pg_iv_is_vip_m.setVisibility(View.VISIBLE);
            } else {
                xm_pg_iv_is_vip_m.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires every tappable view to onClick. The record button gets its touch debounce separately
     * in initClick, and the thumbnail and huida views are wired even when they are hidden.
     */
    private void setLisener() {
        xm_pg_rl_iv_complain.setOnClickListener(this);
        xm_pg_iv_fail.setOnClickListener(this);
        sinaWeiBo.setOnClickListener(this);
        weiXin.setOnClickListener(this);
        weiXinFriends.setOnClickListener(this);
        xm_pg_ll_s_audio.setOnClickListener(this);
        xm_pg_ll_t_audio.setOnClickListener(this);
        xm_pg_iv_again.setOnClickListener(this);
        xm_pg_iv_question.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_iv_spic.setOnClickListener(this);
        xm_pg_iv_tpic.setOnClickListener(this);
        xm_pg_commit_bottom.setOnClickListener(this);
        xm_pg_star_bottom.setOnRatingBarChangeListener(this);
        xm_pg_rl_pingfen.setOnClickListener(this);
        xm_pg_rl_iv_share.setOnClickListener(this);
        share_btn_cancel.setOnClickListener(this);
        xm_pg_tv_pinglun.setOnClickListener(this);
        xm_pg_rl_zhuiwen.setOnClickListener(this);
        xm_pg_bg_click_close.setOnClickListener(this);
        xm_pg_bg_click_close_include.setOnClickListener(this);
        xm_pg_rl_click.setOnClickListener(this);
        xm_pg_rl_play.setOnClickListener(this);
        xm_pg_rl_iv_record.setOnClickListener(this);
        xm_pg_rl_iv_commit.setOnClickListener(this);
        xm_pg_rl_pingfen_down_bottom.setOnClickListener(this);
        xm_pg_rl_huida.setOnClickListener(this);
        xm_pg_iv_thumbnails.setOnClickListener(this);
    }

    /**
     * Binds layout views. The recorder panel's controls are looked up inside the xm_pg_include
     * container because they live in that included layout.
     */
    private void findViewId() {
        xm_pg_rl_dialog = (RelativeLayout) findViewById(R.id.xm_pg_rl_dialog);
        xm_pg_rl_all_content = (RelativeLayout) findViewById(R.id.xm_pg_rl_all_content);
        xm_pg_bg_dialog_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_dialog_include);
        xm_pg_bg_click_close_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_click_close_include);

        xm_pg_bg_dialog = (RelativeLayout) findViewById(R.id.xm_pg_bg_dialog);
        xm_pg_bg_click_close = (RelativeLayout) findViewById(R.id.xm_pg_bg_click_close);

        xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
        xm_pg_rl_huida = (RelativeLayout) findViewById(R.id.xm_pg_rl_huida);
        xm_pg_rl_bottom_two = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom_two);
        xm_pg_rl_bg = (RelativeLayout) findViewById(R.id.xm_pg_rl_bg);
        xm_pg_rl_iv = (RelativeLayout) findViewById(R.id.xm_pg_rl_iv);
        xm_pg_tv_not_score = (RelativeLayout) findViewById(R.id.xm_pg_tv_not_score);
        xm_pg_rl_pingfen = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen);
        xm_pg_rl_zhuiwen = (RelativeLayout) findViewById(R.id.xm_pg_rl_zhuiwen);
        xm_pg_rl_pingfen_down = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen_down);
        xm_pg_rl_pingfen_down_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen_down_bottom);

        xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_ll_commit);
        xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_play);
        xm_pg_ll_s_audio = (LinearLayout) findViewById(R.id.xm_pg_ll_s_audio);
        xm_pg_ll_t_audio = (LinearLayout) findViewById(R.id.xm_pg_ll_t_audio);
        xm_pg_ll_teacher = (LinearLayout) findViewById(R.id.xm_pg_ll_teacher);
        xm_pg_ll_not_pigai = (LinearLayout) findViewById(R.id.xm_pg_ll_not_pigai);
        xm_pg_rl_click = (LinearLayout) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_click);

        xm_pg_rl_tv_tittle = (TextView) findViewById(R.id.xm_pg_rl_tv_tittle);
        xm_pg_rl_tv = (TextView) findViewById(R.id.xm_pg_rl_tv);
        xm_pg_iv_again = (TextView) findViewById(R.id.xm_pg_iv_again);
        xm_pg_iv_question = (TextView) findViewById(R.id.xm_pg_iv_question);
        stu_length = (TextView) findViewById(R.id.stu_length);
        teacher_length = (TextView) findViewById(R.id.teacher_length);
        xm_pg_tv_tname = (TextView) findViewById(R.id.xm_pg_tv_tname);
        xm_pg_tv_sname = (TextView) findViewById(R.id.xm_pg_tv_sname);

        xm_pg_tv_teacher_score = (TextView) findViewById(R.id.xm_pg_tv_teacher_score);
        xm_pg_tv_add_time = (TextView) findViewById(R.id.xm_pg_tv_add_time);
        xm_pg_tv_mark_time = (TextView) findViewById(R.id.xm_pg_tv_mark_time);
        xm_pg_tv_pinglun = (TextView) findViewById(R.id.xm_pg_tv_pinglun);
        xm_pg_commit = (TextView) findViewById(R.id.xm_pg_commit);
        xm_pg_rl_stu_tea_diviling = (TextView) findViewById(R.id.xm_pg_rl_stu_tea_diviling);
        xm_pg_tv_shuxian = (TextView) findViewById(R.id.xm_pg_tv_shuxian);
        xm_pg_commit_bottom = (TextView) findViewById(R.id.xm_pg_commit_bottom);
        xm_pg_tv_number = (TextView) findViewById(R.id.xm_pg_tv_number);
        xm_pg_tv_stop_zhuiwen = (TextView) findViewById(R.id.xm_pg_tv_stop_zhuiwen);

        xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_commit);
        xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_tv_play);
        xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_tv_time);
        xm_pg_rl_iv_complain = (ImageView) findViewById(R.id.xm_pg_rl_iv_complain);
        xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
        xm_pg_iv_t_audio = (ImageView) findViewById(R.id.xm_pg_iv_t_audio);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_iv_s_audio = (ImageView) findViewById(R.id.xm_pg_iv_s_audio);

        xm_pg_rl_iv_share = (ImageView) findViewById(R.id.xm_pg_rl_iv_share);
        xm_pg_iv_spic = (ImageView) findViewById(R.id.xm_pg_iv_spic);
        xm_pg_iv_tpic = (ImageView) findViewById(R.id.xm_pg_iv_tpic);
        xm_pg_iv_jiantou = (ImageView) findViewById(R.id.xm_pg_iv_jiantou);
        xm_pg_iv_is_vip_m = (ImageView) findViewById(R.id.xm_pg_iv_is_vip_m);
        xm_pg_iv_thumbnails = (ImageView) findViewById(R.id.xm_pg_iv_thumbnails);

        xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record);
        xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_iv_play_anim);
        xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);

        xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
        xm_pg_star_bottom = (RatingBar) findViewById(R.id.xm_pg_star_bottom);
        xm_pg_cpb_teacher_score = (CircleProgressBar) findViewById(R.id.xm_pg_cpb_teacher_score);

        xm_pg_sc = (ScrollView) findViewById(R.id.xm_pg_sc);
        xm_pg_lv = (MyListView) findViewById(R.id.xm_pg_lv);
    }

    private void initClick() {
        // Debounces the record button: a press that comes less than 500 ms after the previous
        // release is ignored. Example: release at 10 000 ms, press at 10 300 is dropped, press at
        // 10 600 calls luYin. Returning false leaves the event to the view's normal handling.
        xm_pg_rl_iv_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClick = System.currentTimeMillis();
                        Logger.i(TAG, "时间间隔" + (endClick - startClick));
                        // 距上次抬起不足500毫秒的按下不处理
                        if (endClick == 0) {
                            luYin();
                        } else {
                            if (startClick - endClick >= 500) {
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

                return false;
            }
        });
    }

    /**
     * One dispatcher for this activity's views and both popups, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_iv_fail:
                initNetContent();
                break;
            case R.id.xm_pg_rl_iv_complain:// 弹出投诉泡泡
                showComplainPop();
                break;
            case R.id.xm_pg_bg_click_close_include:
                // Closing the recorder panel stops playback and ends any recording in progress, so
                // the recorder is released and stats returns to 0.
                xm_pg_bg_dialog_include.setVisibility(View.GONE);
                stopPlay();
                animationDrawableRecorder.setOneShot(true);
                isPlaying = false;
                endLuYinStatus();
                break;
            case R.id.xm_pg_iv_question:// 查看题目
                // Shows the question with its audio and article; this screen finishes, so going
                // back does not return here.
                intent = new Intent(this, TitleDetailActivity.class);
                intent.putExtra("MUSICPATH", audio);
                intent.putExtra("ARTICLE", article);
                intent.putExtra("content", content);
                startActivity(intent);
                finish();
                break;
            case R.id.xm_pg_iv_spic:// 学生头像
                // Only teachers can open a student's profile from the avatar.
                if (!isStudent) {
                    SendActionUtil.message(this,
                            "老师-作业详情页", "老师-作业详情页",
                            "老师作业详情-点击学生头像", "android");
                    intent = new Intent(this, StudentDetailsActivity.class);
                    intent.putExtra("studentId", studentId);
                    startActivity(intent);
                }
                break;
            case R.id.xm_pg_ll_s_audio:
                // Stops the teacher bubble, any follow-up bubble and the shared player first, so
                // only the student clip plays.
                animationDrawableTeacher.setOneShot(true);
                if (myListViewItemDrawable != null) {
                    myListViewItemDrawable.setOneShot(true);
                }
                MyMediaPlayer.getInstance().stopPlay();

                Logger.i(TAG, "sAudioPath=" + sAudioPath);

                // The cache file keeps the remote file name. For example, a path ending in
                // "/b.amr" maps to MyCachePath + "/b.amr". This assumes sAudioPath is non-null.
                String subsAudio = GloableParameters.MyCachePath + sAudioPath.substring(sAudioPath.lastIndexOf("/"));
                Logger.i(TAG, "subsAudio=" + subsAudio);

                // The local copy is played only when the file exists and the dao also knows the
                // remote path; otherwise myCacheUtil.down gets the same target path and drawable.
                if (FileOperate.isFile(subsAudio)) {
                    if (MyCacheUtil.dao.find(sAudioPath)) {
                        Logger.i(TAG, "播放本地" + subsAudio);
                        MyMediaPlayer.getInstance().play(subsAudio, 1, animationDrawable);
                    } else {
                        myCacheUtil.down(sAudioPath, subsAudio, animationDrawable);
                    }
                } else {
                    myCacheUtil.down(sAudioPath, subsAudio, animationDrawable);
                }

                if (isStudent) {
                    if (myPos != null) {
                        SendActionUtil.message(this, "homework", "homework", "click",
                                "004_hw_" + myPos + "_" + "L");
                    }
                } else {
                    SendActionUtil.message(this,
                            "老师-作业详情页", "老师-作业详情页",
                            "老师作业详情-点击学生录音,录音时长：" + sAudioLength + "s",
                            "android");
                }

                break;
            case R.id.xm_pg_iv_thumbnails:
                intent = new Intent(this, MyImageScaleActivity.class);
                intent.putExtra("large_image", large_image);
                intent.putExtra("thumbnails", thumbnails);
                startActivity(intent);
                break;
            case R.id.xm_pg_iv_tpic:// 老师头像
                if (isStudent) {
                    SendActionUtil.message(this,
                            "学生-作业详情页", "学生-作业详情页",
                            "学生作业详情-点击老师头像", "android");
                    intent = new Intent(this, FamousTeacherActionActivity.class);
                    intent.putExtra("FxToFMteacherID", teacher_id);
                    intent.putExtra("FxToFMteacherName", teacher_name);
                    intent.putExtra("FxToFMteacherPic", teacher_avatar);
                    intent.putExtra("FxToFMteacherCount", teacher_count);
                    intent.putExtra("FxToFMteacherHight", teacher_average);
                    intent.putExtra("FxToFMteacherProfile", teacher_des);
                    startActivity(intent);
                }
                break;

            case R.id.xm_pg_iv_again:// 再次录音
                // Re-recording needs a caller index and a network connection. It opens
                // HomeWorkActivity flagged with isOnceAgain "1" and closes this screen.
                if (!(myPos == null)) {
                    SendActionUtil.message(this, "homework",
                            "homework", "click", "003_hw_" + myPos + "_"
                                    + "again");
                    if (!NetWork.netIsAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        intent = new Intent(this, HomeWorkActivity.class);
                        intent.putExtra("myPos", myPos);
                        intent.putExtra("tittleId", tittleId);
                        intent.putExtra("content", content);
                        intent.putExtra("teacherId", teacher_id);
                        intent.putExtra("title", title);
                        intent.putExtra("isOnceAgain", "1");
                        intent.putExtra("HOME_WORK_TYPE_ONCE_AGAIN", homeWorkType);

                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.xm_pg_rl_play:
                playMusic();
                break;
            case R.id.xm_pg_rl_iv_commit:
                stopPlay();
                animationDrawableRecorder.setOneShot(true);
                isPlaying = false;

                // Checks the recording against the timer: the file's real duration, in whole
                // seconds, must be within 5 of audioTimeLengh. Example: timer 30 with a 27 500 ms
                // file gives 27, a difference of 3, which passes; a 20 000 ms file gives a
                // difference of 10 and is rejected. Errors while measuring skip the check.
                File file = new File(path);
                if (file.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        MediaPlayer durationPlayer = new MediaPlayer();
                        durationPlayer.reset();
                        durationPlayer.setDataSource(fis.getFD());
                        fis.close();
                        durationPlayer.prepare();
                        int duration = durationPlayer.getDuration();
                        durationPlayer.release();
                        Logger.i(TAG, "音频的长度：" + duration + "s");
                        if (Math.abs(audioTimeLengh - duration / 1000) > 5) {
                            Toast.makeText(getApplicationContext(), "录音无效", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Follow-ups shorter than 10 seconds of timer time are refused before any upload.
                if (audioTimeLengh < 10) {
                    Toast.makeText(getApplicationContext(), "录音不能小于10秒", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                commitMyPingLun();

                break;
            case R.id.xm_pg_rl_iv_share:// 分享作业
                showPop();
                break;
            case R.id.xm_pg_rl_huida:
            case R.id.xm_pg_rl_zhuiwen:
                // Students may follow up while pingLunNumber is above 0. A teacher on the graded
                // list may answer only once pingLunNumber is at most 1, that is after the student
                // has used at least one follow-up.
                if (!"TEACHERHASPIGAI".equals(teacherhaspigai)) {
                    if (pingLunNumber > 0) {

                        if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                            SendActionUtil.message(getApplicationContext(), "homework", "homework",
                                    "click", homeWorkGA+"追问");
                        }
                        if ("DAIPINGJIA".equals(daiPingJia)) {
                            SendActionUtil.message(getApplicationContext(), "me", "me", "click",
                                    homeWorkGA+"追问");
                        }
                    } else {
                        Toast.makeText(mContext, "已经追问了两次", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (pingLunNumber > 1) {
                        Toast.makeText(mContext, "请等待学生追问", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SendActionUtil.message(this, "for teacher",
                            "for teacher", "click", "T_已批改_" + tittleId
                                    + "_回答");
                }
                // Opens the recorder panel in the ready state. initLuYinStatus deletes any earlier
                // unsent recording.
                xm_pg_bg_dialog_include.setVisibility(View.VISIBLE);
                initLuYinStatus();
                stopAnimAndAudio();
                break;
            case R.id.xm_pg_tv_pinglun:
                // Opens the rating panel with its close backdrop and silences playback while the
                // user rates.
                xm_pg_bg_dialog.setVisibility(View.VISIBLE);
                xm_pg_bg_click_close.setVisibility(View.VISIBLE);
                stopAnimAndAudio();

                if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                    Logger.i(TAG, "来自作业首页-评价");
                    SendActionUtil.message(getApplicationContext(), "homework", "homework", "click",
                            homeWorkGA + "评价");
                }
                if ("DAIPINGJIA".equals(daiPingJia)) {
                    Logger.i(TAG, "来自待评价-评价");
                    SendActionUtil.message(getApplicationContext(), "me", "me", "click",
                            homeWorkGA + "评价");
                }

                break;
            case R.id.xm_pg_commit_bottom:
                // Stops all clip playback before submitting, so no animation keeps running under
                // the dialog.
                animationDrawableTeacher.setOneShot(true);
                animationDrawable.setOneShot(true);
                MyMediaPlayer.getInstance().stopPlay();
                if (!NetWork
                        .netIsAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    stuScore = score + "";
                    Logger.i(TAG, "stuScore=" + stuScore);
                    // A zero rating is sent as "0" instead of "0.0"; any other value keeps its
                    // float text, for example "4.0".
                    if (TextUtils.isEmpty(stuScore)
                            || 0 == score) {
                        stuScore = "0";
                    }
                    progressDialog.show();


                    if (!(myPos == null)) {
                        SendActionUtil.message(this, "homework",
                                "homework", "click", "007_hw_" + myPos + "_evaluate_" + score + "_ok");
                    }
                    commitPingJiaGA();
                    // The request runs off the UI thread. On code 0 it also writes the score into
                    // every piGaiJson entry whose teacher mark matches this homework's teacher
                    // audio path.
                    new Thread() {
                        public void run() {
                            try {
                                stuToTeacherScore = BeanFactory.getImpl(UserEngine.class).stuToTeacherScore(tittleId, stuScore, "http://appbg.example/home_works/evaluate_to_teacher");
                                if (stuToTeacherScore.getCode() == 0) {
                                    handler.sendEmptyMessage(0);
                                    if (GloableParameters.piGaiJson != null) {
                                        for (int i = 0; i < GloableParameters.piGaiJson.size(); i++) {
                                            if (tAudioPath.equals(GloableParameters.piGaiJson.get(i).getTeacher_mark())) {
                                                GloableParameters.piGaiJson.get(i).setTeacher_score(stuScore);
                                            }
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                Logger.w(TAG, e + "");
                                handler.sendEmptyMessage(1);
                            }
                        }

                        ;
                    }.start();
                }
                break;
            case R.id.xm_pg_ll_t_audio:
                // Same cache-or-download flow as the student clip, for the teacher's marking audio
                // and its drawable.
                animationDrawable.setOneShot(true);
                if (myListViewItemDrawable != null) {
                    myListViewItemDrawable.setOneShot(true);
                }
                MyMediaPlayer.getInstance().stopPlay();

                Logger.i(TAG, "老师录音时长：" + tAudioLength);
                Logger.i(TAG, "tAudioPath=" + tAudioPath);

                String subtAudio = GloableParameters.MyCachePath + tAudioPath.substring(tAudioPath.lastIndexOf("/"));
                Logger.i(TAG, "subtAudio=" + subtAudio);

                if (FileOperate.isFile(subtAudio)) {
                    if (MyCacheUtil.dao.find(tAudioPath)) {
                        Logger.i(TAG, "播放本地" + tAudioPath);
                        MyMediaPlayer.getInstance().play(subtAudio, 1, animationDrawableTeacher);
                    } else {
                        myCacheUtil.down(tAudioPath, subtAudio, animationDrawableTeacher);
                    }
                } else {
                    myCacheUtil.down(tAudioPath, subtAudio, animationDrawableTeacher);
                }

                if (isStudent) {
                    if (myPos != null) {
                        SendActionUtil.message(this, "homework", "homework", "click",
                                "004_hw_" + myPos + "_" + "L");
                    }
                } else {
                    SendActionUtil.message(this,
                            "老师-作业详情页", "老师-作业详情页", "老师作业详情-点击老师录音,录音时长："
                            + tAudioLength + "s", "android");

                }

                break;
            case R.id.xm_pg_rl_pingfen:
                // Each tap toggles the rating drop-down. The animation-finished flags drop taps
                // that arrive while a slide is still running, and the state changes only when a
                // slide actually starts.
                if (!isShow && isComppleteRuningUpAnim) {
                    isComppleteRuningUpAnim = false;
                    isShow = true;
                    downAnim(getApplicationContext(), xm_pg_rl_pingfen_down, xm_pg_rl_pingfen);
                } else {
                    if (isComppleteRuningDownAnim) {
                        isComppleteRuningDownAnim = false;
                        isShow = false;
                        upAnim(getApplicationContext(), xm_pg_rl_pingfen_down, xm_pg_rl_stu_tea_diviling);
                    }
                }

                if (!(myPos == null)) {
                    SendActionUtil.message(this, "homework",
                            "homework", "click", "005_hw_" + myPos + "_"
                                    + "evaluate");
                }
                break;
            case R.id.xm_pg_bg_click_close:
                // Closes only the rating backdrop; the rating bars keep their current value.
                xm_pg_bg_dialog.setVisibility(View.GONE);
                xm_pg_bg_click_close.setVisibility(View.GONE);
                break;
            case R.id.xm_pg_rl_complain:
            case R.id.xm_pg_tv_complain_cancel:
                popComplainWindow.dismiss();
                break;
            case R.id.xm_pg_tv_complain:
                // The complaint screen gets the homework id; the popup is dismissed after the
                // launch.
                intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("homework_id", tittleId);
                startActivity(intent);
                popComplainWindow.dismiss();
                break;
            case R.id.share_sinaweibo:
                shareSina();
                break;
            case R.id.share_wechat:
                shareWX();
                break;
            case R.id.share_wechatfavorite:
                shareWXCircle();
                break;
            case R.id.share_btn_cancel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void commitPingJiaGA() {
        if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
            SendActionUtil.message(getApplicationContext(), "homework", "homework",
                    "click", homeWorkGA+"评价_"+score + "星_提交");
        }
        if ("DAIPINGJIA".equals(daiPingJia)) {
            SendActionUtil.message(getApplicationContext(), "me", "me",
                    "click", homeWorkGA+"评价"+score + "星_提交");
        }
    }

    /**
     * setOneShot(true) makes a running frame animation end after its current cycle instead of
     * looping, which is how every bubble is stopped here. A null check guards each drawable
     * because this can run before initAll.
     */
    public void stopAnimAndAudio() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }
        if (animationDrawableTeacher != null) {
            animationDrawableTeacher.setOneShot(true);
        }
        if (myListViewItemDrawable != null) {
            myListViewItemDrawable.setOneShot(true);
        }
        MyMediaPlayer.getInstance().stopPlay();
    }

    /**
     * 微信朋友圈
     */
    public void shareWXCircle() {
        // Unlike the other two shares, this one posts the launcher icon rather than a screenshot.
        // Only a result code of 200 produces the success toast.
        popupWindow.dismiss();
        mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl).setCircleTitle("小马批改");

        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, R.drawable.ic_launcher));
        circleMedia.setShareContent(contentShare + "。");
        mController.setShareMedia(circleMedia);

        mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Text shared on every platform; each share method adds its own ending punctuation, and the
     * SINA share also adds the link.
     */
    private String contentShare = "我用小马批改练托福口语了，这里有专业的老师批改呢，免费的";

    /**
     * 微信
     */
    public void shareWX() {
        // Shares a screenshot of the current screen to the WEIXIN target with the common text.
        popupWindow.dismiss();
        // 添加微信平台
        mController.getConfig().supportWXPlatform(this, appID, contentUrl)
                .setWXTitle("小马批改");

        UMImage mUMImgBitmap = new UMImage(this, screenShot1.myScreen(this));
        WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
        weixinContent.setShareContent(contentShare + "。");
        mController.setShareMedia(weixinContent);
        mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    public void shareSina() {
        // The SINA share puts the link inside the text and attaches a screenshot.
        popupWindow.dismiss();
        // 设置分享内容
        mController.setShareContent(contentShare + "，" + contentUrl);
        // 设置分享图片
        mController.setShareMedia(new UMImage(this, screenShot1.myScreen(this)));
        mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Locks rating after a submit or when a rating already exists: both bars become indicators,
     * the submit buttons and bottom bar are hidden, and the rating backdrop is shown without its
     * close target.
     */
    private void setScore() {
        xm_pg_rl_pingfen.setVisibility(View.GONE);
        xm_pg_star.setIsIndicator(true);
        xm_pg_star_bottom.setIsIndicator(true);
        xm_pg_commit.setVisibility(View.GONE);
        xm_pg_commit_bottom.setVisibility(View.GONE);

        xm_pg_bg_dialog.setVisibility(View.VISIBLE);
        xm_pg_bg_click_close.setVisibility(View.GONE);
        xm_pg_rl_bottom.setVisibility(View.GONE);
        if ("6".equals(homeWorkType)) {
            xm_pg_rl_huida.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        if (animationDrawableTeacher != null) {
            animationDrawableTeacher.setOneShot(true);
        }
        if (animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }
        MyMediaPlayer.getInstance().stopPlay();
        if (isPlaying) {
            stopPlay();
        }

        //record
        Logger.i(TAG, "stats==" + stats);
        // stats 2 means the recorder is running; without this the timer and recorder would keep
        // going in the background.
        if (stats == 2) {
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
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        score = rating;
        if (!(myPos == null)) {
            SendActionUtil.message(this, "homework",
                    "homework", "click", "006_hw_" + myPos + "_"
                            + "evaluate_" + score);
        }
    }

    /**
     * Shows v and slides it down. Scrolling is disabled during the slide, and the end sets
     * isComppleteRuningDownAnim so the next tap can collapse it. v1 is not read.
     */
    public void downAnim(Context context, final View v, final View v1) {
        v.setVisibility(View.VISIBLE);
        Animation downAnimation = AnimationUtils.loadAnimation(context, R.anim.score_down);
        downAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                xm_pg_sc.setEnabled(false);
                xm_pg_iv_jiantou.setImageResource(R.drawable.up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isComppleteRuningDownAnim = true;
                v.clearAnimation();
                animation.setFillAfter(true);
                xm_pg_sc.setEnabled(true);
            }
        });
        v.startAnimation(downAnimation);
    }

    /**
     * Slides v up and hides it at the end. Setting isComppleteRuningUpAnim there is what allows
     * the panel to open again.
     */
    public void upAnim(Context context, final View v, final View v1) {
        Animation upAnimation = AnimationUtils.loadAnimation(context, R.anim.score_up);
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                xm_pg_iv_jiantou.setImageResource(R.drawable.down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isComppleteRuningUpAnim = true;
                animation.setFillAfter(true);
                v.setVisibility(View.GONE);
            }

        });
        v.startAnimation(upAnimation);
    }

    /**
     * Uploads the recorded file under the current uuid, then registers the follow-up with origin
     * "1" for a student or "2" for a teacher. The handler then gets 2 on success or 1 on any
     * failure.
     */
    private void commitMyPingLun() {
        commitGA();
        progressDialogZhuiWen.show();
        new Thread() {
            @Override
            public void run() {
                myOssAudioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio",uuid.toString());
                // A null upload result means the file never reached storage, so no follow-up
                // record is created.
                if (myOssAudioPath != null) {
                    String origin;
                    if (sharePreferenceUtil.getIsStudent()) {
                        origin = "1";
                    } else {
                        origin = "2";
                    }
                    try {
                        userData = BeanFactory.getImpl(UserEngine.class)
                                .zhuiWenData(studentId, teacher_id, tittleId,
                                        myOssAudioPath, audioTimeLengh + "",
                                        origin,
                                        "http://appbg.example/xmpg/v1/api/homework_examine_create");
                        // This endpoint reports success as code 1, whereas the rating endpoint
                        // uses 0.
                        if ("1".equals(userData.getCode() + "")) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, e + "");
                        handler.sendEmptyMessage(1);
                    }

                } else {
                    Logger.i(TAG, "上传阿里云失败");
                    handler.sendEmptyMessage(1);
                }
            }

            ;
        }.start();
    }

    /**
     * Analytics for a follow-up submit, tagged by the source flag.
     */
    private void commitGA() {
        if ("HOMEWORKPIGAI".equals(homeWorkPiGai)){
            SendActionUtil.message(getApplicationContext(), "homework", "homework",
                    "click", homeWorkGA+"追问_record_提交");
        }
        if ("DAIPINGJIA".equals(daiPingJia)){
            SendActionUtil.message(getApplicationContext(), "me", "me",
                    "click", homeWorkGA+"追问_record_提交");
        }
    }

    /**
     * 录音功能
     */
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    DecimalFormat dfInt;

    public void initRecorder() {
        // 61 000 ms with 1 s ticks: the first tick arrives just under 61 s and shows 0, and the
        // timer finishes after about a minute of recording.
        time = new TimeCount(61000, 1000);
        mediaPlayer = new MediaPlayer();
        dfInt = new DecimalFormat("00");
        // The play button's background must be an AnimationDrawable; it animates while the local
        // recording plays back.
        animationDrawableRecorder = (AnimationDrawable) xm_pg_iv_play_anim.getBackground();
    }

    /**
     * One button drives the states: in 1 (ready) a tap starts recording and moves to 2, in 2 a tap
     * stops and moves to 0, and in 0 a tap discards the take and returns to 1.
     */
    public void luYin() {
        if (stats == 0) {
            initLuYinStatus();
        } else if (stats == 1) {
            Logger.i(TAG, "正在录音状态");
            time.start();
            stats = 2;
            xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
            record();

            if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                SendActionUtil.message(getApplicationContext(), "homework", "homework",
                        "click", homeWorkGA+"追问_record");
            }
            if ("DAIPINGJIA".equals(daiPingJia)) {
                SendActionUtil.message(getApplicationContext(), "me", "me",
                        "click", homeWorkGA+"追问_record_提交");
            }
        } else if (stats == 2) {
            endLuYinStatus();
        }

    }

    /**
     * Stops the timer and recorder and shows the recorded length with the commit/play row. State 0
     * means a finished take is waiting.
     */
    public void endLuYinStatus() {
        Logger.i(TAG, "录音完成状态");
        time.cancel();
        stopRecord();
        xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
        xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
        xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
        xm_pg_ll_commit.setVisibility(View.VISIBLE);
        stats = 0;
    }

    /***
     * 初始化
     */
    public void initLuYinStatus() {
        // Resets the panel to the ready state, stops any playback, and deletes the previous local
        // recording, so a finished but unsent take is lost.
        Logger.i(TAG, "初始化状态");
        xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
        xm_pg_rl_tv_time.setText("0''/60''");
        xm_pg_ll_commit.setVisibility(View.GONE);
        xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
        stats = 1;
        stopPlay();
        animationDrawableRecorder.setOneShot(true);
        isPlaying = false;

        deleteMyFile();
    }

    public void playMusic() {
        // Reset comes first so the player is idle before a new data source is set. A second tap
        // while playing stops playback instead.
        mediaPlayer.reset();
        if (isPlaying) {
            animationDrawableRecorder.setOneShot(true);
            isPlaying = false;
            stopPlay();
        } else {
            animationDrawableRecorder.setOneShot(false);
            animationDrawableRecorder.setVisible(true, true);
            isPlaying = true;
            play();

            if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
                SendActionUtil.message(getApplicationContext(), "homework", "homework",
                        "click", homeWorkGA+"追问_record_听录音");
            }
            if ("DAIPINGJIA".equals(daiPingJia)) {
                SendActionUtil.message(getApplicationContext(), "me", "me", "click",
                        homeWorkGA+"追问_record_听录音");
            }

        }
    }

    public void deleteMyFile() {
        // Removes only the local recording at path; the uploaded copy is left alone.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void deleteFile() {
        // Runs only when a local path exists. On a worker thread it asks UserEngine to delete the
        // remote file at audioPath when that is set, and only logs the result.
        if (path != null) {
            new Thread() {
                public void run() {
                    if (audioPath != null) {
                        boolean deleteOssFile = BeanFactory.getImpl(UserEngine.class).deleteOssFile(
                                audioPath);
                        Logger.i(TAG, "是否删除deleteOssFile成功：" + deleteOssFile);
                    }
                };
            }.start();
        }
    }

    public void record() {
        // Picks external storage when present, otherwise the internal path, and names the file by
        // a new uuid with an .amr extension. It also overwrites the global MyCachePath that the
        // playback handlers use to build cache paths.
        try {
            uuid = UUID.randomUUID();
            if (myCacheUtil.ExistSDCard()) {
                GloableParameters.MyCachePath = ConstantValue.MySDPath + "audio";
                myCacheUtil.createFolder(GloableParameters.MyCachePath);
                path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
                Logger.i(TAG, "内存卡存在path=" + path);
            } else {
                GloableParameters.MyCachePath = ConstantValue.MyMobilePath + "audio";
                myCacheUtil.createFolder(GloableParameters.MyCachePath);
                path = GloableParameters.MyCachePath + "/" + uuid + ".amr";
                Logger.i(TAG, "内存卡不存在");
            }

            // Recreated on demand, because stopRecord releases the recorder and nulls it.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // MediaRecorder requires its calls in this order: source, output format, output file,
            // encoder, prepare, start. Any failure is only printed, and isRecordering then stays
            // false.
            mediaRecorder.reset();

            // 指定音频来源（麦克）
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 指定音频输出格式(AMR)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 指定音频保存的路径
            mediaRecorder.setOutputFile(path);
            // 指定音频编码方式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // 调用prepare方法
            mediaRecorder.prepare();
            mediaRecorder.start();
            Logger.i(TAG, "正在录音...");

            // Setting this flag lets stopRecord stop and release the recorder; the amplitude
            // thread starts only after recording has begun.
            isRecordering = true;
            showRecorderImage();
            mythread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Thread recordThread;
    /**
     * Polls the recorder amplitude every 200 ms while stats is 2. It locks the activity, the same
     * lock stopRecord holds, so the recorder cannot be released and nulled between the check and
     * getMaxAmplitude.
     */
    private Runnable ImgThread = new Runnable() {
        // Created when the activity is constructed, on the UI thread, so setDialogImage runs where
        // views may be changed.
        Handler imgHandle = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        setDialogImage();
                    }
                    break;
                }
            }
        };

        public void run() {
            while (2 == stats) {
                try {
                    Thread.sleep(200);
                    synchronized (PiGaiDetailsActivity.this) {
                        if (2 == stats && mediaRecorder != null) {
                            voiceValue = mediaRecorder.getMaxAmplitude();
                            imgHandle.sendEmptyMessage(0);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A new thread per recording; it ends by itself once stats leaves 2.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    private void initMyRecorderAnim() {
        // Side indicators of the recorder panel, shown while recording and stepped by amplitude.
        xm_pg_rl_iv_record_left = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record_left);
        xm_pg_rl_iv_record_right = (ImageView) findViewById(R.id.xm_pg_include).findViewById(R.id.xm_pg_rl_iv_record_right);
    }

    void showRecorderImage() {
        xm_pg_rl_iv_record_left.setVisibility(View.VISIBLE);
        xm_pg_rl_iv_record_right.setVisibility(View.VISIBLE);
    }

    void hideRecorderImage() {
        xm_pg_rl_iv_record_left.setVisibility(View.GONE);
        xm_pg_rl_iv_record_right.setVisibility(View.GONE);
    }

    void setDialogImage() {
        // Maps amplitude to one of five image levels, for example 1200 gives level 2. A value of
        // exactly 800, 1600, 3200 or 5000, or anything of 7000 or more, matches no image branch,
        // so the previous images stay.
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
     * Stops the playback of the local recording and resets the player so it can take a new data
     * source.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    private boolean isRecordering = false;

    /**
     * Stops and releases the recorder only if a recording actually started. It is synchronized
     * with the polling thread's read, and nulling the recorder makes record() create a fresh one.
     */
    public synchronized void stopRecord() {
        if (mediaRecorder != null) {
            if (isRecordering) {
                hideRecorderImage();
                Logger.i(TAG, "停止录音...");
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                isRecordering = false;
            }
        }
    }

    /**
     * Plays the local recording through a file descriptor. The error and completion listeners both
     * stop the play animation and clear isPlaying, and only IOException is caught and reported to
     * the user.
     */
    public void play() {
        Logger.i(TAG, path);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isPlaying = false;
                    animationDrawableRecorder.setOneShot(true);
                    Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animationDrawableRecorder.setOneShot(true);
                    isPlaying = false;
                }
            });

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            animationDrawableRecorder.setOneShot(true);
            isPlaying = false;
            Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 录音计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down the recording limit and keeps audioTimeLengh, the elapsed whole seconds,
         * which the commit checks read.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reaching the limit ends the recording like endLuYinStatus, minus cancelling the timer,
         * which is already done.
         */
        @Override
        public void onFinish() {
            // 结束后
            xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
            xm_pg_ll_commit.setVisibility(View.VISIBLE);
            xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
            xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
            stats = 0;
            stopRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Elapsed time is 60 minus the seconds left. Example: 45 300 ms left gives 45, so 15
            // is shown. The last tick (1 s left) would show 59 and is rounded to 60, since
            // onFinish follows without another tick.
            audioTime = (int) (millisUntilFinished / 1000);
            audioTimeLengh = 60 - audioTime;
            if (audioTimeLengh == 59) {
                audioTimeLengh = 60;
            }
            xm_pg_rl_tv_time.setText(audioTimeLengh + "''/60''");
        }
    }

    /**
     * Adapter over myPingLunDataLists. Each row shows one follow-up bubble with its author's
     * avatar and plays its clip when tapped.
     */
    private class MyPingLunAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return myPingLunDataLists.size();
        }

        @Override
        public Object getItem(int position) {
            return myPingLunDataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.pinglun_list_item, null);

                holder.xm_pg_iv_t_audio = (ImageView) convertView.findViewById(R.id.xm_pg_iv_t_audio);
                holder.xm_pg_iv_vip = (ImageView) convertView.findViewById(R.id.xm_pg_iv_vip);
                holder.xm_pg_iv_tpic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_tpic);
                holder.xm_pg_iv_pic_mask = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic_mask);
                holder.xm_pg_ll_t_audio = (LinearLayout) convertView.findViewById(R.id.xm_pg_ll_t_audio);
                holder.xm_pg_tv_tname = (TextView) convertView.findViewById(R.id.xm_pg_tv_tname);
                holder.xm_pg_tv_mark_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_mark_time);
                holder.teacher_length = (TextView) convertView.findViewById(R.id.teacher_length);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.xm_pg_iv_t_audio.getBackground();
            holder.xm_pg_ll_t_audio.setOnClickListener(this);
            // The list position is stored on the bubble so onClick knows which entry to play.
            holder.xm_pg_ll_t_audio.setTag(position);
            holder.xm_pg_tv_mark_time.setText(TimeUtil.getTime1(myPingLunDataLists.get(position).getAudioTime()));
            holder.teacher_length.setText(myPingLunDataLists.get(position).getAudioLength());
            setStudentAndTeacherInfo(position);
            return convertView;
        }

        ViewHolder holder;

        public void setStudentAndTeacherInfo(int position) {
            // Code "1" draws a student bubble with the student's avatar and VIP badge (the same
            // role rules as setIsVipStudent); code "2" draws a teacher bubble with a fixed badge.
            // Other codes leave the reused row's old look.
            if ("1".equals(myPingLunDataLists.get(position).getCode())) {
                holder.xm_pg_ll_t_audio.setBackgroundResource(R.drawable.yuyin_qipao);
                finalBitmap.display(holder.xm_pg_iv_tpic, student_avatar);
                holder.xm_pg_tv_tname.setText(student_name);
                holder.xm_pg_iv_pic_mask.setImageResource(R.drawable.home_works_student1_pic_mask100);
                if (sharePreferenceUtil.getIsStudent()) {
                    if (sharePreferenceUtil.getIsVipStudent()) {
                        holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
                        holder.xm_pg_iv_vip.setImageResource(R.drawable.m_113);
                    } else {
                        holder.xm_pg_iv_vip.setVisibility(View.GONE);
                    }
                } else {
                    if ("2".equals(student_role)) {
                        holder.xm_pg_iv_vip.setImageResource(R.drawable.m_113);
                        holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
                    } else {
                        holder.xm_pg_iv_vip.setVisibility(View.GONE);
                    }
                }
            } else if ("2".equals(myPingLunDataLists.get(position).getCode())) {
                holder.xm_pg_iv_pic_mask.setImageResource(R.drawable.home_works_student_pic_mask100);

                holder.xm_pg_ll_t_audio.setBackgroundResource(R.drawable.yuyin_qipao_2);
                finalBitmap.display(holder.xm_pg_iv_tpic, teacher_avatar);
                holder.xm_pg_tv_tname.setText(teacher_name);
                holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
                holder.xm_pg_iv_vip.setImageResource(R.drawable.v_90);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xm_pg_ll_t_audio:
                    stopAnimAndAudio();
                    int myPosition = (Integer) v.getTag();
                    myListViewItemDrawable = (AnimationDrawable) xm_pg_lv.getChildAt(myPosition).findViewById(R.id.xm_pg_iv_t_audio).getBackground();
                    String myNetPath = myPingLunDataLists.get(myPosition).getAudioPath();

                    Logger.i(TAG, "myNetPath=" + myNetPath);
                    String subsAudio = GloableParameters.MyCachePath + myNetPath.substring(myNetPath.lastIndexOf("/"));
                    Logger.i(TAG, "subsAudio=" + subsAudio);

                    if (FileOperate.isFile(subsAudio)) {
                        if (MyCacheUtil.dao.find(myNetPath)) {
                            Logger.i(TAG, "播放本地" + subsAudio);
                            MyMediaPlayer.getInstance().play(subsAudio, 1, myListViewItemDrawable);
                        } else {
                            myCacheUtil.down(myNetPath, subsAudio, myListViewItemDrawable);
                        }
                    } else {
                        myCacheUtil.down(myNetPath, subsAudio, myListViewItemDrawable);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Row view references cached on each row through setTag.
     */
    private class ViewHolder {
        ImageView xm_pg_iv_t_audio, xm_pg_iv_vip, xm_pg_iv_tpic, xm_pg_iv_pic_mask;
        TextView xm_pg_tv_tname, xm_pg_tv_mark_time;
        LinearLayout xm_pg_ll_t_audio;
        TextView teacher_length;
    }
}
