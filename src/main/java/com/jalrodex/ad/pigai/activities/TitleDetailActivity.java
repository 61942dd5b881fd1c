/*
 * Shows a question's text, its reading article and an audio player, hiding any section whose value
 * is empty. Audio plays from a local cache file; if the file is not cached yet, a download is
 * started, and playback becomes possible only on a later tap that finds the cached file. A Handler
 * runnable refreshes the seek bar and elapsed time every half second while playing, and it is
 * removed whenever playback pauses, completes, is dragged or the screen ends. Subclasses can swap
 * the layout and the intent parsing through the protected hooks.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 题目详情: 题目内容, 有阅读时显示阅读原文, 有音频时可播放/暂停/拖动
 */
public class TitleDetailActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "TitleDetailActivity";
	protected String content, article, audio;
	private ImageView xm_pg_iv_play;
	private SeekBar seekBar;
	private TextView xm_pg_tv_jindu, xm_pg_tv_count;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * True only after prepareAudio has prepared the cached file; play taps and seeks have no
	 * effect on playback until then.
	 */
	private boolean isPrepared;
	private Handler handler = new Handler();
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(mediaPlayer.getCurrentPosition()));
			// Reposts itself every 500 ms and keeps running until one of the removeCallbacks calls
			// stops it.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initIntentData();
		initView();
	}

	protected int getLayoutId() {
		return R.layout.activity_title_detail;
	}

	protected void initIntentData() {
		Intent intent = getIntent();
		// The audio URL and the article come from the MUSICPATH and ARTICLE extras; any of these
		// may be absent, which isNone treats as empty.
		audio = intent.getStringExtra("MUSICPATH");
		article = intent.getStringExtra("ARTICLE");
		content = intent.getStringExtra("content");
	}

	/** 服务端的空字段可能是 null 或字符串 "null" */
	static boolean isNone(String s) {
		// Blank strings count as none too, so "  " hides a section just as null does.
		return StringUtils.isBlank(s) || "null".equals(s);
	}

	protected void initView() {
		findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		findViewById(R.id.xm_pg_ll_question).setVisibility(isNone(content) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.xm_pg_tv_question_content)).setText(content);
		findViewById(R.id.xm_pg_ll_reading).setVisibility(isNone(article) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.xm_pg_tv_zuowen)).setText(article);
		findViewById(R.id.xm_pg_ll_listen).setVisibility(isNone(audio) ? View.GONE : View.VISIBLE);
		xm_pg_iv_play = (ImageView) findViewById(R.id.xm_pg_iv_play);
		seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);
		xm_pg_tv_jindu = (TextView) findViewById(R.id.xm_pg_tv_jindu);
		xm_pg_tv_count = (TextView) findViewById(R.id.xm_pg_tv_count);
		xm_pg_iv_play.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopProgress();
				seekBar.setProgress(0);
				xm_pg_tv_jindu.setText("00:00");
			}
		});
		if (!isNone(audio)) {
			prepareAudio();
		}
	}

	/**
	 * 音频缓存到网络缓存目录(同 ListeningActivity 的命名), 已缓存则直接准备播放器, 否则下载
	 */
	private void prepareAudio() {
		try {
			// Example: an audio URL ending in /x/t.wav maps to a cache path ending in /t.mp3; an
			// audio value with no slash makes substring throw, and the catch turns that into a
			// toast.
			String cache = GloableParameters.MyNetCachePath + audio.substring(audio.lastIndexOf("/"));
			cache = cache.substring(0, cache.lastIndexOf(".") + 1) + "mp3";
			MyCacheUtil myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
			// The local copy is played only when both the file and a cache record for this URL
			// exist.
			if (FileOperate.isFile(cache) && MyCacheUtil.dao.find(audio)) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(cache);
				mediaPlayer.prepare();
				seekBar.setMax(mediaPlayer.getDuration());
				xm_pg_tv_count.setText(TimeUtil.getTimeCount(mediaPlayer.getDuration()));
				isPrepared = true;
			} else if (!GloableParameters.isDowning) {
				myCacheUtil.down(audio, xm_pg_tv_count, mediaPlayer, seekBar);
			}
		} catch (Exception e) {
			Logger.i(TAG, "audio=" + audio + " " + e);
			Toast.makeText(getApplicationContext(), "音频地址不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopProgress() {
		handler.removeCallbacks(progress);
		xm_pg_iv_play.setImageResource(R.drawable.play_music_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_play:
			if (!isPrepared) {
				prepareAudio();
			}
			// Checked again because a first tap that only starts a download leaves the player
			// unprepared.
			if (!isPrepared) {
				break;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				stopProgress();
			} else {
				mediaPlayer.start();
				xm_pg_iv_play.setImageResource(R.drawable.pause_music_title);
				handler.post(progress);
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Progress updates stop while dragging so that the runnable does not pull the thumb back.
		handler.removeCallbacks(progress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isPrepared) {
			mediaPlayer.seekTo(seekBar.getProgress());
			// Updates resume only if audio was already playing.
			if (mediaPlayer.isPlaying()) {
				handler.post(progress);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPrepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			stopProgress();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(progress);
		// Released after the runnable is removed, so the runnable cannot touch the released
		// player.
		mediaPlayer.release();
	}
}
