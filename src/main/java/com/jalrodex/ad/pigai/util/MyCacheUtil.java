/*
 * Downloads audio files over HTTP with FinalHttp into one of two cache folders and keeps one
 * DownDataSuccessDao row per URL. Afterwards it may hand a file to MyMediaPlayer or show a clip's
 * duration in UI widgets. Each down overload follows the same path: make sure the folder exists,
 * name the local file after the last URL segment, start an asynchronous download, then on success
 * rewrite the dao row or on failure delete the partial file and the row. The singleton shares a
 * static context, dao and HTTP client, and getInstance(Context) must run before any down call
 * because the callbacks use dao and context. The other methods are file-system helpers for SD card
 * state, free space and recursive deletion.
 */
package com.jalrodex.ad.pigai.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.dao.DownDataSuccessDao;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 实现音频缓存目录的下载和删除操作
 * 
 */
public class MyCacheUtil {
	private static final String TAG = "MyCacheUtil";
	
	private static MyCacheUtil instance;
	private static Context context;
	public static DownDataSuccessDao dao;
	private static FinalHttp finalHttp;
	/**
	 * Shared by every down overload. Each call copies its name to a local for its own callbacks,
	 * since a later down call changes this field before they run.
	 */
	private String fileName;
	private static File file;
	private static boolean mkdir;
	
	
	/**
	 * Only getInstance calls this, so a single FinalHttp client serves every download.
	 */
	private MyCacheUtil() {
		finalHttp = new FinalHttp();
	}
	
	public static MyCacheUtil getInstance() {
		if (instance == null) {
			synchronized (MyCacheUtil.class) {
				if (instance == null) {
					instance = new MyCacheUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Unlike getInstance(), this replaces the static context and builds a new dao on every call,
	 * even when the instance already exists. Callbacks read these statics when they fire, so they
	 * use the most recent caller's context.
	 */
	public static MyCacheUtil getInstance(Context context) {
		MyCacheUtil.context = context;
		dao = new DownDataSuccessDao(context);
		if (instance == null) {
			synchronized (MyCacheUtil.class) {
				if (instance == null) {
					instance = new MyCacheUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * 下载音频到缓存目录，成功后播放
	 */
	public void down(final String path, final String subsAudio, final ProgressDialog pdDialog, 
			final ImageView mImageView, final BaseAdapter mAdapter) {
		// The dialog is shown before the download starts, and each callback dismisses it.
		pdDialog.show();
		Logger.i(TAG, "开始下载：" + path);
		boolean createFolder = createFolder(GloableParameters.MyCachePath);
		Logger.i(TAG, "创建文件夹：" + GloableParameters.MyCachePath + createFolder);
		// For a path ending in "/voice/b.amr" this yields "b.amr", stored as MyCachePath +
		// separator + "b.amr".
		fileName = getFileNameFromPath(path);
		fileName = GloableParameters.MyCachePath + File.separator + fileName;
		final String downFileName = fileName;
		finalHttp.download(path, fileName, false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				pdDialog.dismiss();
				Logger.i(TAG, "下载成功" + path);
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();	
				//更新数据库
				dao.delete(path);
				dao.add(path, String.valueOf(0));
				// Plays subsAudio as the caller passed it, and code 1 selects the synchronous
				// prepare-and-start branch of MyMediaPlayer.play.
				MyMediaPlayer.getInstance().play(subsAudio, 1, mImageView, mAdapter);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pdDialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();	
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg); 
				Logger.i(TAG, "下载失败fileName=" + downFileName); 
				// Removes any partly written file and the dao row, so neither records a failed
				// download.
				deleteFile(downFileName);
				dao.delete(path);
			}
		});
		
	}
	/**
	 * 下载音频到缓存目录，成功后播放
	 */
	public void down(final String path, final String subsAudio, final AnimationDrawable animationDrawable) {
		Logger.i(TAG, "开始下载：" + path);
		boolean createFolder = createFolder(GloableParameters.MyCachePath);
		Logger.i(TAG, "创建文件夹：" + GloableParameters.MyCachePath + createFolder);
		fileName = getFileNameFromPath(path);
		fileName = GloableParameters.MyCachePath + File.separator + fileName;
		final String downFileName = fileName;
		finalHttp.download(path, fileName, false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				//更新数据库
				dao.delete(path);
				dao.add(path, String.valueOf(0));
				MyMediaPlayer.getInstance().play(subsAudio, 1, animationDrawable);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg); 
				Logger.i(TAG, "下载失败fileName=" + downFileName); 
				deleteFile(downFileName);
				dao.delete(path);
			}
		});
		
	}
	/**
	 * 后台下载音频到缓存目录
	 */
	public void down(final String path) {
		Logger.i(TAG, "开始下载：" + path);
		boolean createFolder = createFolder(GloableParameters.MyCachePath);
		Logger.i(TAG, "创建文件夹：" + GloableParameters.MyCachePath + createFolder);
		fileName = getFileNameFromPath(path);
		fileName = GloableParameters.MyCachePath + File.separator + fileName;
		final String downFileName = fileName;
		finalHttp.download(path, fileName.trim(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				//更新数据库
				dao.delete(path);
				dao.add(path, String.valueOf(0));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg); 
				Logger.i(TAG, "下载失败fileName=" + downFileName); 
				deleteFile(downFileName);
				dao.delete(path);
			}
		});
		
	}
	
	/**
	 * 下载网络音频到网络缓存目录，成功后显示音频时长
	 */
	public void down(final String path, final TextView textView, final MediaPlayer mediaPlayer,
			final SeekBar seekBar) {
		// The flag stays true until either callback clears it.
		GloableParameters.isDowning = true;
		Logger.i(TAG, "开始下载：" + path);
		boolean createFolder = createFolder(GloableParameters.MyNetCachePath);
		Logger.i(TAG, "创建文件夹：" + GloableParameters.MyNetCachePath + createFolder);
		fileName = getFileNameFromPath(path);
		// Swaps the extension for "mp3": "b.amr" becomes "b." and then "b.mp3". A name with no dot
		// gives lastIndexOf -1, an empty prefix, and the file name "mp3".
		String minFileAddress = fileName.substring(0, fileName.lastIndexOf(".") + 1);
		fileName = minFileAddress + "mp3";
		Logger.i(TAG, "创建文件夹：fileName==" + fileName);
		fileName = GloableParameters.MyNetCachePath + File.separator + fileName;
		final String downFileName = fileName;
		Logger.i(TAG, "创建文件夹：fileName==" + fileName);
		// Unlike the other overloads, this one drops the row before downloading, so the row comes
		// back only on success.
		dao.delete(path.trim());
		finalHttp.download(path.trim(), fileName.trim(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				GloableParameters.isDowning = false;
				//准备音频并显示时长
				setTimeCount(mediaPlayer);
				//更新数据库
				dao.add(path, String.valueOf(0));
			}
			
			// Prepares the downloaded file synchronously to read its length in milliseconds, sets
			// that as the seek bar maximum and shows it formatted. Any exception is only printed,
			// which leaves the widgets unchanged.
			public void setTimeCount(MediaPlayer mediaPlayer) {
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(downFileName);
					mediaPlayer.prepare();
					int max = mediaPlayer.getDuration();
					seekBar.setMax(max);
					String timeCount = TimeUtil.getTimeCount(max);
					Logger.i(TAG, "max=" + max);
					Logger.i(TAG, "timeCount=" + timeCount);
					textView.setText(timeCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg); 
				Logger.i(TAG, "下载失败fileName=" + downFileName); 
				deleteFile(downFileName);
				dao.delete(path);
				GloableParameters.isDowning = false;
			}
		});
		
	}


	/**
	 * Returns the text after the last '/', the whole string when there is no '/' (lastIndexOf -1
	 * plus 1 gives 0), and null for a null path.
	 */
	public String getFileNameFromPath(String path) {
		String fileName = null;
		if (path != null) {
			try {
				fileName = path.substring(path.lastIndexOf("/") + 1);
			} catch (Exception e) {
				e.printStackTrace();
				fileName = null;
			}
		}
		return fileName;
	}


	/**
	 * 在SD卡上创建文件夹
	 */
	public boolean createFolder(String folderName) {
		// Returns true only when this call created the folder, so an existing folder also gives
		// false. The result and the File are kept in static fields shared by all calls.
		mkdir = false;
		file = new File(folderName);
		if (!file.exists()) {
			mkdir = file.mkdirs();
		}
		Logger.i(TAG, "判断SD卡上是否创建文件夹成功:" + mkdir);
		return mkdir;
	}
	
	/**
	 * 检测是否存在SD卡
	 */
	public boolean ExistSDCard() {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * 获得SD卡的剩余空间
	 * 
	 * @return 返回MB数
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// The int block values are widened to long before multiplying, and the division truncates.
		// For example, 4096-byte blocks times 262144 free blocks gives 1024 MB.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return freeBlocks * blockSize / 1024 / 1024; // MB
	}

	/**
	 * 删除单个文件
	 * 
	 * @param path
	 *            被删除文件的文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public boolean deleteFile(String path) {
		File f = new File(path);
		// Returns false when the file is missing or cannot be removed.
		return f.delete();
	}

	/**
	 * 删除文件夹以及文件夹下的所有文件
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		// The folder itself can only be removed once it is empty. Any exception is printed and
		// swallowed.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			java.io.File myFilePath = new java.io.File(folderPath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		// Returns true only if at least one subdirectory was found. A folder holding only files, a
		// missing path and a plain file all give false.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] childNames = file.list();
		File child = null;
		for (int i = 0; i < childNames.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				child = new File(path + childNames[i]);
			} else {
				child = new File(path + File.separator + childNames[i]);
			}
			if (child.isFile()) {
				child.delete();
			}
			if (child.isDirectory()) {
				// delFolder runs delAllFile again on the now-empty subfolder before removing it.
				delAllFile(path + "/" + childNames[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + childNames[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

}
