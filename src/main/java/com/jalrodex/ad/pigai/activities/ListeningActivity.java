/*
 * Plays one listening-exercise recording from a local cache and lets the student go on to the
 * matching homework screen. onCreate binds views and listeners, then init reads the intent extras,
 * sets the title and calls downLoadCache(1). When the converted mp3 is on disk and the cache dao
 * knows the source path, initMyPlayer prepares the MediaPlayer and shows the duration; otherwise
 * MyCacheUtil.down is asked to fetch it. The play button calls downLoadCache(2) to toggle
 * playback. While playing, a timer task copies the player position into the SeekBar every 500 ms
 * and posts it to the handler, which writes the elapsed time on the UI thread.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ListeningActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = "ListeningActivity";
	
	private ImageView xm_pg_rl_iv_back; //返回键
	private ImageView xm_pg_iv_play; //播放
	private TextView xm_pg_tv_listening; //听力标题
	private TextView xm_pg_tv_audio;  //听力音频地址
	private TextView xm_pg_tv_start; //开始做题
	private TextView xm_pg_tv_jindu; //听力时间进度
	private TextView xm_pg_tv_count; //听力总时长
	private SeekBar seekBars; //seekBar
	
	private Intent intent;
	private String tittleId;
	private String title;
	private String content;
	//原文音频
	private String sAudioPath;
    private String article; //原文
	private String tpo;
	private String studentId;
	private String tpoTitle;
	/**
	 * Compared against HomeWorkType constants turned into strings, to choose which tracking event
	 * play and start send.
	 */
	private String myHomeWorkType; //看听力界面来自于那里的标记
	
	/**
	 * Holds the literal "MyTeachersHomeWorksActivity" when opened from that flow; it decides the
	 * title format and which extras go on to HomeWorkActivity.
	 */
	private String MyTeachersHomeWorksActivity;     //看听力任务界面来自于我的老师作业界面标记
    private String MYVIPHOMEWORKGA;                  //看听力任务来自于我的老师标记GA记录码
	
	private MyCacheUtil myCacheUtil;
	
	/**
	 * Built in downLoadCache from the cache directory plus the last path segment of sAudioPath,
	 * with the extension swapped for mp3.
	 */
	private String subsAudio; //音频文件转换后的MP3命名文件全路径
	
	private MediaPlayer mediaPlayer; //音频媒体播放器
	/**
	 * Duration in milliseconds, also used as the SeekBar max, so seek bar progress and player
	 * position share the same unit.
	 */
	private int max;
	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Written by the timer thread and by the seek bar callbacks; the last position in milliseconds
	 * that the seek bar and time label show.
	 */
	private int myPosition = 0;
	 
	/**
	 * Created on the main thread so that time text posted from the timer thread (what 0, an
	 * Integer of milliseconds) is set on the UI thread.
	 */
	private Handler handler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
                 switch (msg.what) {
                 case 0:
                	 xm_pg_tv_jindu.setText(TimeUtil.getTimeCount((Integer) msg.obj));
                	 break;
                 default:
                         break;
                 }
        }
};
	String myGATASK3_4;//tpo任务3-4统计用 
	String myGATASK5_6;//tpo任务5-6统计用 
	private String MYTASKTPOGA;//TPO标识码
	private boolean isPlay = false; //是否播放
	/**
	 * While true, the timer task keeps showing the dragged position instead of reading the player,
	 * so the thumb does not jump back under the finger.
	 */
	private boolean isTouchSeekBar = false;  	//用户是否触屏进度条
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listening);
		findView();
		setListener();
		init();
	}


	/**
	 * The player must exist before initDown, because initMyPlayer resets it, and the intent data
	 * must be read before initView and initDown use title and sAudioPath.
	 */
	private void init() {
		
		initMediaPlayer();
		
		initCacheUtil();
		
		initIntentData();
		
		initView();
		
		initDown();
		
		initTimer();
	}
	
	
	public void initTimer() {
		timer = new Timer();
		
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if(!isTouchSeekBar){ //当用户触屏SeekBar时，不更新seekBar位置
					myPosition = mediaPlayer.getCurrentPosition();
				}
				seekBars.setProgress(myPosition);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = myPosition;
				handler.sendMessage(msg);
				
			}
		};
	}


	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
	}


	private void initDown() {
		downLoadCache(1);
	}
	

	private void initCacheUtil() {
		
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
	}


	private void initView() {
		// The teacher flow shows the bare title; every other flow shows "tpoTitle-title", e.g.
		// "TPO 5" and "Lecture 1" give "TPO 5-Lecture 1".
		if("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)){
        	xm_pg_tv_listening.setText(title);
        }else{
        	xm_pg_tv_listening.setText(tpoTitle + "-" + title);
        }
	}
	

	private void initIntentData() {
		
		intent = getIntent();
		tpoTitle = intent.getStringExtra("tpoTitle");
		studentId = intent.getStringExtra("studentId");
		tittleId = intent.getStringExtra("tittleId");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		tpo = intent.getStringExtra("tpo");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		sAudioPath = intent.getStringExtra("audio");
		article = intent.getStringExtra("article");
		
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
		MYTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		MYVIPHOMEWORKGA = intent.getStringExtra("MYVIPHOMEWORKGA");
		
	}


	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_listening.setOnClickListener(this);
		xm_pg_tv_start.setOnClickListener(this);
		xm_pg_iv_play.setOnClickListener(this);
		seekBars.setOnSeekBarChangeListener(this);
		
	}

	private void findView() {
		
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_play = (ImageView) findViewById(R.id.xm_pg_iv_play);
		xm_pg_tv_listening = (TextView) findViewById(R.id.xm_pg_tv_listening);
		xm_pg_tv_audio = (TextView) findViewById(R.id.xm_pg_tv_audio);
		xm_pg_tv_start = (TextView) findViewById(R.id.xm_pg_tv_start);
		xm_pg_tv_jindu = (TextView) findViewById(R.id.xm_pg_tv_jindu);
		xm_pg_tv_count = (TextView) findViewById(R.id.xm_pg_tv_count);
		seekBars = (SeekBar) findViewById(R.id.video_pb_seekbar);
		
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			
			finish();
			break;
			
		case R.id.xm_pg_iv_play:
			downLoadCache(2);
			break;
			
		case R.id.xm_pg_tv_start:
			startDoHomeWork();
			break;

		default:
			break;
		}
		
	}

	/**
	 * code 1 prepares the player on entry; code 2 comes from the play button and toggles playback.
	 * Any exception, such as a null sAudioPath, ends in the "audio address does not exist" toast.
	 */
	public void downLoadCache(int code) {
		try {
			
			Logger.i(TAG, "sAudioPath="+sAudioPath);
			
			// Example: sAudioPath ".../lesson/a12.m4a" gives MyNetCachePath + "/a12.m4a", and the
			// next line turns it into MyNetCachePath + "/a12.mp3".
			subsAudio = GloableParameters.MyNetCachePath + sAudioPath.substring(sAudioPath.lastIndexOf("/"));
			
			subsAudio = subsAudio.substring(0, subsAudio.lastIndexOf(".") + 1 ) + "mp3";
			
			Logger.i(TAG, "subsAudio="+subsAudio);
			
			if(FileOperate.isFile(subsAudio)){
				
				// The file alone is not enough; the dao must also hold a record for sAudioPath,
				// otherwise the download is requested again.
				if(MyCacheUtil.dao.find(sAudioPath)){
					
                    // For code 2 the toggle runs and initMyPlayer(2) then does nothing, so the
                    // player is not reset in the middle of playback.
                    if(2 == code){
                    	
                    	Logger.i(TAG, "播放本地"+subsAudio);
                    	
                    	playAndPauseAudio();
                    }
                    
                    initMyPlayer(code);
                    
				}else{
					
					// The global isDowning flag keeps a second download from starting while one is
					// running; down receives the count label, player and seek bar.
					if(!GloableParameters.isDowning){
						myCacheUtil.down(sAudioPath, xm_pg_tv_count,mediaPlayer,seekBars);
					}
				}
				
			}else{
				
				if(!GloableParameters.isDowning){
					myCacheUtil.down(sAudioPath, xm_pg_tv_count,mediaPlayer,seekBars);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "音频地址不存在", Toast.LENGTH_SHORT).show();
		}
		
	}


	public void playAndPauseAudio() {
		if(!isPlay){
			playAudio();
		}
		else{
			pauseAudio();
		}
		
	}

	/**
	 * Only the task is cancelled; the Timer thread stays alive for the next playAudio.
	 */
	private void pauseAudio() {
		
		mediaPlayer.pause();
		stopTimerTask();
		isPlay = false;
		xm_pg_iv_play.setImageResource(R.drawable.play_button);
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground, including when startDoHomeWork
		// finishes it.
		pauseAudio();
	}
	
	public void playAudio() {
		isPlay = true;
		xm_pg_iv_play.setImageResource(R.drawable.pause_button);
		mediaPlayer.start();
		
		// A cancelled TimerTask cannot be scheduled again, so each play builds a fresh task on the
		// same Timer.
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if(!isTouchSeekBar){ //当用户触屏SeekBar时，不更新seekBar位置
					myPosition = mediaPlayer.getCurrentPosition();
				}
				
				seekBars.setProgress(myPosition);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = myPosition;
				handler.sendMessage(msg);
				
			}
		};
		
		// First update after 1 s, then every 500 ms until pause, completion or destroy cancels it.
		timer.schedule(timerTask, 1000, 500);
		
        // Every play start also sends a tracking event for TPO task 3-4 or 5-6 types.
        if((""+HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)){
            myGATASK3_4 = "A_001_" + MYTASKTPOGA + "_阅读_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4);
        }else
        if((""+HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)){
            myGATASK5_6 = "A_001_" + MYTASKTPOGA + "_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6);
        }
		
	}
	
	
	

	/**
	 * Only code 1 acts: it resets the player, sets the source from the cached file's descriptor,
	 * prepares it synchronously and shows the duration.
	 */
	public void initMyPlayer(int code) {
		
		if (1 == code) {

			try {
				mediaPlayer.reset();
				
				File file = new File(subsAudio.trim());
				
                if(file.exists()){
				
					FileInputStream fis = new FileInputStream(file);
					
					mediaPlayer.setDataSource(fis.getFD());
					
					// The descriptor can be closed once setDataSource returns, because the player
					// no longer relies on the caller's copy.
					fis.close();
                }
				
				mediaPlayer.prepare();
				
				max = mediaPlayer.getDuration();
				
				seekBars.setMax(max);

				String timeCount = TimeUtil.getTimeCount(max);
				
				Logger.i(TAG, "max="+max);
		        Logger.i(TAG, "timeCount="+timeCount);
				
				xm_pg_tv_count.setText(timeCount);
				
				// On completion the progress and label go back to zero and the task stops, so the
				// timer does not keep pushing the final position.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						seekBars.setProgress(0);
						xm_pg_tv_jindu.setText("00:00");
						
						stopTimerTask();
						
						isPlay = false;
						xm_pg_iv_play.setImageResource(R.drawable.play_button);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer thread and the player live as long as the screen.
		stopTimer();
		// The timer is stopped first, so no task calls getCurrentPosition on a released player.
		mediaPlayer.release();
	}
	
	public void stopTimer() {
		if(timer != null){
			timer.cancel();
		}
	}
	
	public void stopTimerTask() {
		if(timerTask != null){
			timerTask.cancel();
		}
	}
	

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Timer updates call setProgress with fromUser false and are ignored here. Drags only move
		// the label and myPosition; the player seeks when the touch ends.
		if(fromUser){ //只处理用户拖动引起的进度改变
			seekBar.setProgress(seekBar.getProgress());
			xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
			myPosition = seekBar.getProgress();
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.i(TAG, "onStartTrackingTouch");
		Logger.i(TAG, "seekBar.getProgress()=="+seekBar.getProgress());
		isTouchSeekBar = true;
	}
	

	//用户停止触摸seekBar时调用
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.setProgress(seekBar.getProgress());
		// Progress maps straight to milliseconds because the SeekBar max was set to the duration.
		mediaPlayer.seekTo(seekBar.getProgress());
		xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
		Logger.i(TAG, "onStopTrackingTouch");
		Logger.i(TAG, "seekBar.getProgress()=="+seekBar.getProgress());
		isTouchSeekBar = false;
	}

	/**
	 * Sends the TPO "_do" event, forwards the listening data to HomeWorkActivity and closes this
	 * screen.
	 */
	public void startDoHomeWork() {
		
        if((""+HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)){
            myGATASK3_4 = "A_001_" + MYTASKTPOGA + "_阅读_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do");
        }else
        if((""+HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)){
        	myGATASK5_6 = "A_001_" + MYTASKTPOGA + "_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do");
            
        }
		
		intent = new Intent(ListeningActivity.this,HomeWorkActivity.class);
		
		intent.putExtra("tpoTitle", tpoTitle);
		intent.putExtra("studentId", studentId);
		intent.putExtra("tittleId", tittleId);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// The literal "tpo" is passed, not the tpo field read from the incoming intent.
		intent.putExtra("tpo", "tpo");
		intent.putExtra("audio", sAudioPath);
		intent.putExtra("article", article);
		intent.putExtra("myGATASK3_4", myGATASK3_4);
		intent.putExtra("myGATASK5_6", myGATASK5_6);
		
		if("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)){
			intent.putExtra("MyTeachersHomeWorksActivity", "MyTeachersHomeWorksActivity");
			intent.putExtra("MYVIPHOMEWORKGA", MYVIPHOMEWORKGA);
		}
		
         // HOMEWORKTYPE is forwarded only when the incoming intent carried it.
         if(myHomeWorkType!=null){
        	 
        	 intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
        	 
        	
         }
		startActivity(intent);
		finish();
	}

}
