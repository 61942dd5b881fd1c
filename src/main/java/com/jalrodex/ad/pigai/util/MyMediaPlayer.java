/*
 * Wraps one MediaPlayer in a lazily created singleton, so starting any clip resets whatever was
 * playing. Each play overload resets the player, installs error and completion listeners that
 * reset it again, and sets the data source. It then either prepares asynchronously and starts in
 * onPrepared (code 0) or prepares and starts at once (code 1). The overloads differ in the UI they
 * drive: an ImageView icon with an adapter refresh, nothing, or an AnimationDrawable loop switched
 * to one-shot when playback ends, fails or is stopped. Completion listeners in the first two
 * overloads set isCompleted, which isCompleted() reports.
 */
package com.jalrodex.ad.pigai.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrodex.ad.pigai.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * 手机端的音频播放类
 */
public class MyMediaPlayer {

	protected static final String TAG = "MyMediaPlayer";
	
	private static MyMediaPlayer instance;
	private MediaPlayer mediaPlayer;
	private boolean isCompleted;

	private MyMediaPlayer() {
		isCompleted = false;
		mediaPlayer = new MediaPlayer();
	}
	
	public static MyMediaPlayer getInstance() {
		if (instance == null) {
			synchronized (MyMediaPlayer.class) {
				if (instance == null) {
					instance = new MyMediaPlayer();
				}
			}
		}
		return instance;
	}
	
	public void play(String path, int code, final ImageView mImageView, final BaseAdapter mAdapter) {
		// Shows the pause icon before playback. The completion listener restores the play icon.
		mImageView.setImageResource(R.drawable.yuyin_zt);   //显示暂停图标
		mAdapter.notifyDataSetChanged();
		isCompleted = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, "播放音频失败的错误码" + what);
					// Returning false makes MediaPlayer also call the completion listener, which
					// restores the play icon and sets isCompleted.
					mediaPlayer.reset();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					isCompleted = true;
					mImageView.setImageResource(R.drawable.yuyin_bf);   //显示播放图标
					mAdapter.notifyDataSetChanged();
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);         
			File file = new File(path);
			// Closing the stream right after setDataSource is allowed, because MediaPlayer keeps
			// its own reference to the descriptor once that call returns.
			FileInputStream fileInputStream = new FileInputStream(file);
			mediaPlayer.setDataSource(fileInputStream.getFD());
			fileInputStream.close();
			// Both branches read a local file here. A code other than 0 or 1 leaves the player
			// with a source that is never prepared or started.
			if (code == 0) {     //0是网络，1是本地
				Logger.i(TAG, "播放网络");
				// 准备播放
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// 准备完成所以开始播放
						mp.start();
					}
				});
			} else if (code == 1) {
				Logger.i(TAG, "播放本地");
				// 准备播放
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			// A missing file (FileNotFoundException) or a failed prepare ends here. The player is
			// reset, but the icon stays on pause.
			mediaPlayer.reset();
			e.printStackTrace();
		}
	}
	
	/**
	 * Same sequence as the overload above, without icon or adapter updates.
	 */
	public void play(String path, int code) {
		isCompleted = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					isCompleted = true;
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);         
			File file = new File(path);
			FileInputStream fileInputStream = new FileInputStream(file);
			mediaPlayer.setDataSource(fileInputStream.getFD());
			fileInputStream.close();
			if (code == 0) {     //0是网络，1是本地
				Logger.i(TAG, "播放网络");
				// 准备播放
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// 准备完成所以开始播放
						mp.start();
					}
				});
			} else if (code == 1) {
				Logger.i(TAG, "播放本地");
				// 准备播放
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			mediaPlayer.reset();
			e.printStackTrace();
		}
	}
	
	public void pause() {
		mediaPlayer.pause();
	}
	
	public void resume() {
		// Calling start on a paused player continues from the paused position.
		mediaPlayer.start();
	}
	
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
	 
	/**
	 * Cleared at the start of the first two play overloads and set by their completion listeners.
	 * The animation overload never changes it.
	 */
	public boolean isCompleted() {
		return isCompleted;
	}
	
    //播放带帧动画的录音
	public void play(String path, int code, final AnimationDrawable animationDrawable) {
		// The animation is put into looping mode only after the source is set. The listeners below
		// switch it to one-shot, so the loop ends when playback does.
		try {
			mediaPlayer.reset();
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.i(TAG, "播放音频失败的错误码" + what);
					mediaPlayer.reset();
					animationDrawable.setOneShot(true);
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					animationDrawable.setOneShot(true);
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);         
			File file = new File(path);
			// A path that is no local file is taken as a URL and streamed; when neither works the
			// catch block resets the player and ends the animation loop.
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
			} else {
				mediaPlayer.setDataSource(path);
			}
			if (code == 0) {     //0是网络，1是本地
				Logger.i(TAG, "播放网络");
				// 设置动画循环播放
				animationDrawable.setOneShot(false);
				//重新开始播放动画
				animationDrawable.setVisible(true, true);
				// 准备播放
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// 准备完成所以开始播放
						mp.start();
					}
				});
			} else if (code == 1) {
				Logger.i(TAG, "播放本地");
				// 设置动画循环播放
				animationDrawable.setOneShot(false);
				//重新开始播放动画
				animationDrawable.setVisible(true, true);
				// 准备播放
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			mediaPlayer.reset();
			//设置动画只需要播放一次
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops only while playing, but always resets, so the next play starts from the idle state.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		}
	}
	
	public void stopPlay(AnimationDrawable animationDrawable) {
		// The animation loop is ended only when it is running. The player is stopped if it plays,
		// and reset either way.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.setOneShot(true);
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		}
	}
	
	/**
	 * Ends the animation loop only and leaves the player as it is.
	 */
	public void stopPlay(AnimationDrawable animationDrawable, int code) {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(true);
		}
	}
	
}
