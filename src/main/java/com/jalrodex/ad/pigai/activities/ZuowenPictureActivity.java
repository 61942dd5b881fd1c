/*
 * Lets the user photograph or pick an essay image, sends it to a crop screen, previews the crop
 * and writes a one-third-size thumbnail, then either forwards both image ids to
 * SelectTeacherActivity or uploads both files itself. A tap on the image opens a popup; the camera
 * or gallery result reaches onActivityResult, which fires the crop intent, and the crop result
 * goes through readCropImage, which sets uuid and scaleUuid and writes scale.jpg. A bottom strip
 * lists teachers from the static GloableParameters.teacherZuoWenData list, which is fetched over
 * the network only while it is null; a tap selects a teacher and a second tap on the same one
 * clears it, with teacherId reset to "0". The direct upload runs on a worker thread and reports
 * back through handler messages 0 (success) and 1 (failure), which run on the main thread.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class ZuowenPictureActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ZuowenPictureActivity";

	private static final int ONE_K = 1024;

	private static final int ONE_M = ONE_K * ONE_K;

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; datasException rejects byte arrays longer than this.
	 */
	private static final int MAX_AVATAR_SIZE = 2 * ONE_M;

	private ImageView xm_pg_rl_iv_back;

	private MyDialog dialog;

	private ProgressDialog progressDialog;

	int windowHeight;

	int windowWidth;

	private Intent intent;

	private TextView xm_pg_tv_commit;

	private ImageView xm_pg_iv_pic;

	private TextView xm_pg_tv_pic;

	private SharePreferenceUtil sharePreferenceUtil;

	private boolean hasPicture = false;

	private TextView xm_pg_tv_chakantouxiang;

	private TextView xm_pg_tv_paizhao;

	private TextView xm_pg_tv_select_from_xiangce;

	private RelativeLayout xm_pg_rl_mohu;

	private LinearLayout xm_pg_tv_look;

	private LinearLayout xm_pg_tv_local_picture;

	private LinearLayout xm_pg_tv_picture;

	private PopupWindow popupWindow;

	/**
	 * onActivityResult tells the gallery, camera and crop results apart by these three request
	 * codes.
	 */
	public static final int REQ_CODE_LOCALE_BG = 202;

	public static final int REQ_CODE_CAMERA_BG = 303;

	/**
	 * startPhotoCrop fires this action and passes the image under the extra "iamge_uri";
	 * readCropImage expects the result under "crop_image_uri".
	 */
	public static final String ACTION_CROP_IMAGE = "android.intent.action.JALRODEX_PIGAI_CROP";

	public static final int REQ_CODE_PHOTO_CROP = 102;

	/**
	 * Set by getCameraTempFile as the file the camera writes to; when the camera result arrives,
	 * its intent is not read and this field is passed to the crop step instead.
	 */
	private Uri cropUri;

	public static ZuowenPictureActivity instance;

	private HorizontalListView hlv;

	private MyHlvAdapter adapter;

	private ProgressBar xm_pg_pd;

	private TeacherIcronData teacher;

	private TextView xm_pg_iv_comfirm;

	private RelativeLayout xm_pg_rl_bottom;

	private RelativeLayout xm_pg_rl_bottom_full;

	private boolean isIcronClicked;

	/**
	 * Position of the last selected teacher; with isIcronClicked it tells a second tap on the same
	 * row from a tap on another row.
	 */
	private int isIcronSame;

	private RelativeLayout xm_pg_rl_close;

	/**
	 * Sent with the direct upload; holds the selected teacher's id or "0" while none is selected.
	 */
	private String teacherId;

	private UserData uploadZuoWenData;

	private FinalBitmap fb;
	protected Bitmap protraitBitmap;

	UUID uuid; // 高清照片UUID
	UUID scaleUuid; // 缩小照片UUID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowen_picture);

		instance = this;

		findView();
		setListener();
		// init deletes the image cache directory, so crop_image.jpg and scale.jpg left from an
		// earlier session do not pass the commit check until a new crop is read.
		init();
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);

		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_tv_pic = (TextView) findViewById(R.id.xm_pg_tv_pic);

		xm_pg_tv_commit = (TextView) findViewById(R.id.xm_pg_tv_commit);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);

		xm_pg_iv_pic.setOnClickListener(this);
		xm_pg_tv_commit.setOnClickListener(this);
	}

	private void init() {
		initSP();
		initWindowWH();
		initProgress();
		initTeacher();
		deleteCacheFile();
		initDialog();

	}

	private void initDialog() {
		dialog = new MyDialog(this);
	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
	}

	private void deleteCacheFile() {
		MyCacheUtil.delAllFile(GloableParameters.MyImageCachePath);
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在上传,请稍候...");
	}

	private void initWindowWH() {
		Display display = getWindowManager().getDefaultDisplay();
		windowHeight = display.getHeight();
		windowWidth = display.getWidth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			// 回退事件
			finish();
			break;
		case R.id.xm_pg_tv_commit:
			// 跳转至选择老师页面
			if (uuid != null && FileOperate.isFile(GloableParameters.MyImageCachePath
					+ "/scale.jpg")
					&& FileOperate.isFile(GloableParameters.MyImageCachePath
							+ "/crop_image.jpg")) {
				intent = new Intent(this, SelectTeacherActivity.class);
				intent.putExtra("ZUOWENTEACHER", "ZUOWENTEACHER");
				intent.putExtra("MYUUIDSTA", uuid.toString());
				intent.putExtra("MYUUIDONESTA", scaleUuid.toString());
				intent.putExtra("crop_image_uri", uri);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "请选择照片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_iv_comfirm:
			// Uploads directly from this screen instead of going through SelectTeacherActivity.
			commitComposition();
			break;
		case R.id.xm_pg_rl_close:
			hideZDY();
			break;
		case R.id.xm_pg_iv_pic:
			showPopu();
			break;
		default:
			break;
		}
	}

	Bitmap photo;
	Uri uri;
	Bitmap photoScale;
	File myScale;
	FileOutputStream streamScale;
	String teacher_name;

	private void commitComposition() {
		// The dialog is shown here on the main thread and dismissed in handleMessage for either
		// result, so every path in the thread must send exactly one message.
		progressDialog.show();

		new Thread() {

			@Override
			public void run() {
				try {
					// The full crop goes up under uuid and the thumbnail under scaleUuid; both are set
					// in readCropImage, so this needs a crop first.
					String photoPath = BeanFactory.getImpl(UserEngine.class)
							.uploadFile(
									GloableParameters.MyImageCachePath
											+ "/crop_image.jpg", "Composition",
									uuid.toString());
					String photoScalePath = BeanFactory.getImpl(
							UserEngine.class).uploadFile(
							GloableParameters.MyImageCachePath + "/scale.jpg",
							"Composition", scaleUuid.toString());
					Logger.i(TAG, "photoPath==" + photoPath);
					Logger.i(TAG, "photoScalePath==" + photoScalePath);
					// Both uploads must return a path before the record is posted; a null from
					// either sends failure without posting.
					if (photoPath != null && photoScalePath != null) {
						uploadZuoWenData = BeanFactory
								.getImpl(UserEngine.class)
								.uploadZuoWenData(
										sharePreferenceUtil.getId(),
										photoPath,
										photoScalePath,
										teacherId,
										"6",
										"http://appbg.school.example/xmpg/v1/api/write_upload");

						// Only a non-null response with code 0 counts as success.
						if (uploadZuoWenData != null
								&& uploadZuoWenData.getCode() == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	/**
	 * Bitmap转byte[]
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();

			switch (msg.what) {
			// On success the crop uri goes on to the detail screen and this activity finishes, so
			// back does not return to the filled-in form.
			case 0:
				SendActionUtil.message1(getApplicationContext(), "进入_S_作文_作业详情界面");
				Toast.makeText(getApplicationContext(), "作业添加成功！",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(ZuowenPictureActivity.this,
						ZuoWenDetailActivity.class);
				intent.putExtra("crop_image_uri", uri);
				startActivity(intent);
				finish();
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "作业添加失败！",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private void showPopu() {

		// A new full-screen, focusable popup is inflated on each tap; its option views are looked
		// up again every time.
		View v = LayoutInflater.from(this).inflate(R.layout.local_window, null);

		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(xm_pg_rl_iv_back, Gravity.BOTTOM, 0, 0);

		xm_pg_tv_chakantouxiang = (TextView) v
				.findViewById(R.id.xm_pg_tv_chakantouxiang);
		xm_pg_tv_paizhao = (TextView) v.findViewById(R.id.xm_pg_tv_paizhao);
		xm_pg_tv_select_from_xiangce = (TextView) v
				.findViewById(R.id.xm_pg_tv_select_from_xiangce);
		xm_pg_rl_mohu = (RelativeLayout) v.findViewById(R.id.xm_pg_rl_mohu);

		xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
		xm_pg_tv_local_picture = (LinearLayout) v
				.findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);

		// The option for viewing the current picture is hidden on this screen.
		xm_pg_tv_look.setVisibility(View.GONE);

		xm_pg_rl_mohu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// By the code, the xm_pg_tv_local_picture row starts the camera and xm_pg_tv_picture
		// starts the gallery picker.
		xm_pg_tv_local_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getCameraImage(REQ_CODE_CAMERA_BG);
			}
		});

		xm_pg_tv_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getLocalImage(REQ_CODE_LOCALE_BG);
			}
		});

	}

	private void getCameraImage(int reqCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size image to this uri; it can be null when external storage
		// is not mounted.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, reqCode);
	}

	private Uri getCameraTempFile() {
		// This local shadows the field; the chained assignment below sets both to the same uri.
		Uri cropUri;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(GloableParameters.MyImageCachePath + "/");
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// The name is a fourteen-digit timestamp plus ".jpg", so two photos taken within the
			// same second share one file.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			Logger.i("fwr", "zhaoxiang6");
			String cropFileName = timeStamp + ".jpg";
			Logger.i("fwr", "zhaoxiang1");
			String protraitPath = GloableParameters.MyImageCachePath + "/"
					+ cropFileName;
			Logger.i("fwr", "zhaoxiang2");
			File protraitFile = new File(protraitPath);
			Logger.i("fwr", "zhaoxiang3");
			cropUri = this.cropUri = Uri.fromFile(protraitFile);
			Logger.i("fwr", "zhaoxiang4");
			Logger.i("fwr", "cropUri==" + cropUri);
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
			// Only the returned value is null here; the cropUri field keeps whatever an earlier
			// call stored.
			cropUri = null;
		}
		return cropUri;
	}

	private void getLocalImage(int reqCode) {
		// ACTION_PICK on the external images store is tried first; if starting it throws,
		// ACTION_GET_CONTENT with an image type is tried, and a second failure is ignored with no
		// message to the user.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, reqCode);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the screen keeps its previous picture and
		// ids.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_LOCALE_BG)
				readLocalImage(data);
			else if (requestCode == REQ_CODE_PHOTO_CROP) {
				readCropImage(data);
			} else if (requestCode == REQ_CODE_CAMERA_BG) {
				// The camera saved to cropUri, so that field is what gets cropped; the returned
				// data is not used.
				startPhotoCrop(cropUri, null, REQ_CODE_PHOTO_CROP);
			}
		}
	}

	// 从本地获取照片，可以选择文件进行随意裁剪
	private void readLocalImage(Intent data) {
		// A pick with no intent or no uri returns without a message.
		if (data == null) {
			return;
		}
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}
		startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
	}

	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		// The crop activity must read the image from the exact key "iamge_uri"; duplicatePath is
		// not passed on.
		Intent intent = new Intent(ACTION_CROP_IMAGE);
		intent.putExtra("iamge_uri", uri);
		startActivityForResult(intent, reqCode);
	}

	private void readCropImage(Intent data) {
		// Returns unchanged state if the crop screen sent no result uri.
		if (data == null || data.getParcelableExtra("crop_image_uri") == null) {
			return;
		}
		uri = data.getParcelableExtra("crop_image_uri");

		Logger.i(TAG, "uri=========================>" + uri.toString());
		// If the crop cannot be decoded, the method returns before uuid changes, so an earlier
		// crop's ids and files stay in effect.
		photo = getBitmap(uri);
		if (photo == null) {
			return;
		}
		// A new uuid is made for every crop; setScaleImage then makes scaleUuid and writes scale.jpg,
		// so each pair of files has its own pair of ids.
		uuid = UUID.randomUUID();
		// The preview is set before the thumbnail is written, and the placeholder text is hidden
		// last.
		setBitMapSize(xm_pg_iv_pic, photo);
		setScaleImage(photo);
		xm_pg_tv_pic.setVisibility(View.GONE);
	}

	private void setScaleImage(Bitmap photo) {
		try {
			scaleUuid = UUID.randomUUID();

			// Each side is a third of the crop, rounded down by integer division: a 1200x900 crop
			// gives a 400x300 thumbnail.
			photoScale = ThumbnailUtils.extractThumbnail(photo,
					photo.getWidth() / 3, photo.getHeight() / 3);

			myScale = new File(GloableParameters.MyImageCachePath
					+ "/scale.jpg");
			// Overwrites scale.jpg on each crop; the full crop is expected at crop_image.jpg in
			// the same directory.
			streamScale = new FileOutputStream(myScale);

			boolean compress = photoScale.compress(
					Bitmap.CompressFormat.JPEG, 100, streamScale);

			if (compress) {
				streamScale.flush();
			}
			streamScale.close();
		} catch (Exception e) {
			// On failure the stack trace is printed and scaleUuid stays set even if scale.jpg was
			// not written.
			e.printStackTrace();
		}
	}

	/**
	 * Scales the bitmap toward 800x800 for display, with each axis scaled on its own; if either
	 * factor would exceed 2.5, both axes use 2.5 instead. Example: 400x600 gives factors 2.0 and
	 * 1.333, drawn at 800x800; 200x1000 gives 4.0 and 0.8, so both become 2.5 and the result is
	 * 500x2500.
	 */
	public void setBitMapSize(ImageView image, Bitmap bm) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		int newWidth = 800;
		int newHeight = 800;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Logger.i(TAG, "scaleWidth==" + scaleWidth);
		Logger.i(TAG, "scaleHeight==" + scaleHeight);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		if (scaleWidth > 2.5 || scaleHeight > 2.5) {
			matrix.postScale(2.5f, 2.5f);
		} else {
			matrix.postScale(scaleWidth, scaleHeight);
		}

		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		image.setImageBitmap(newbm);
	}

	/**
	 * Returns null when the stream cannot be opened or the data is not a decodable image;
	 * BitmapFactory.decodeStream returns null for a null stream.
	 */
	private Bitmap getBitmap(Uri uri) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * file: uris are opened directly from their path; other schemes go through the content
	 * resolver. A missing file gives a null stream instead of an exception.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			stream = mUri.getScheme().equals("file") ? new FileInputStream(
					mUri.getPath()) : getContentResolver().openInputStream(mUri);
		} catch (FileNotFoundException ex) {
		}
		return stream;
	}

	/**
	 * True for null, empty or over-2 MiB data; exactly 2,097,152 bytes still passes.
	 */
	private boolean datasException(byte[] datas) {
		if (datas == null || datas.length <= 0
				|| datas.length > MAX_AVATAR_SIZE) {
			return true;
		}
		return false;
	}

	/**
	 * findViewTeacher must run before setListenerTeacher, and fb must exist before the adapter
	 * draws rows, because getView loads avatars through it.
	 */
	private void initTeacher() {
		isIcronClicked = false;
		findViewTeacher();
		setListenerTeacher();
		// 缓存,暂无网络,为图片设置默认
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);

		adapter = new MyHlvAdapter();

		// The teacher list is a static field shared across instances, so it is fetched only once
		// per process unless it is still null.
		if (GloableParameters.teacherZuoWenData == null) {
			getTacherData();
		} else {
			hlv.setAdapter(adapter);
		}

	}

	private void setListenerTeacher() {
		// "0" is the id sent when no teacher is picked; it is restored whenever the selection is
		// cleared.
		teacherId = "0";
		xm_pg_iv_comfirm.setOnClickListener(this);
		xm_pg_rl_close.setOnClickListener(this);

		hlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A second tap on the selected teacher clears the selection and sets the button
				// back to its skip state; a tap on any other row selects that row instead.
				if (isIcronClicked && isIcronSame == position) {
					isIcronClicked = false;
					setTeacherSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
				} else {
					xm_pg_iv_comfirm.setText("确认");
					xm_pg_iv_comfirm.setTextColor(ZuowenPictureActivity.this
							.getResources().getColor(
									R.color.jalrodex_pg_green));
					xm_pg_iv_comfirm
							.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);

					// getItemAtPosition reads from the adapter, so this is the TeacherIcronData at
					// that index of the shared list.
					teacher = (TeacherIcronData) hlv
							.getItemAtPosition(position);

					setTeacherSelectItem(position);
					adapter.notifyDataSetChanged();
					isIcronClicked = true;
					isIcronSame = position;
					teacherId = teacher.getId();
					teacher_name = teacher.getTeacher_name();

					SendActionUtil.message(getApplicationContext(), "do", "do",
							"click", "A_004_提交_teacher_" + teacher_name
									+ teacherId);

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
		xm_pg_rl_close = (RelativeLayout) findViewById(R.id.xm_pg_rl_close);
	}

	/*
	 * 从网络加载老师数据
	 */
	@SuppressWarnings("static-access")
	public void getTacherData() {
		boolean netIsAvailable = NetWork
				.netIsAvailable(getApplicationContext());
		// With no network only a toast is shown; the list stays null and the adapter stays
		// unattached until showZDY tries again.
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			ConstantValue.client.get(
					"http://appbg.school.example/xmpg/v1/api/write_teachers",
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Failure only hides the spinner; the list stays null, so a later
							// showZDY retries the fetch.
							xm_pg_pd.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							String mContent = new String(responseBody);
							Logger.i(TAG, "content=" + mContent);
							// Parses the array under the "teachers" key into the shared list, then
							// attaches the adapter so the strip draws it.
							GloableParameters.teacherZuoWenData = AndroidJsonUtil
									.getTeacherData(mContent, "teachers");
							xm_pg_pd.setVisibility(View.GONE);

							hlv.setAdapter(adapter);
						}
					});
		}
	}

	/**
	 * Reads the shared static list on every call, so it reflects whatever the last fetch stored;
	 * with no list the count is 0.
	 */
	private class MyHlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GloableParameters.teacherZuoWenData != null ? GloableParameters.teacherZuoWenData
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return GloableParameters.teacherZuoWenData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.hlv_list_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_teacher_head);
				holder.ivSelected = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_teacher_selected);
				holder.xm_pg_iv_mast = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_mast);
				holder.tv = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_ll_pic = (LinearLayout) convertView
						.findViewById(R.id.xm_pg_ll_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ivSelected
					.setImageResource(R.drawable.choose_teacher_selected_2x);

			// fb loads the avatar from its url and shows the configured default image if loading
			// fails.
			fb.display(holder.iv, GloableParameters.teacherZuoWenData.get(
					position).getTeacher_avatar());

			holder.tv.setText(GloableParameters.teacherZuoWenData
					.get(position).getTeacher_name());

			// The selected row gets the green mask and runs the enlarge animation again each time
			// the row is redrawn.
			if (position == selectItemTeacher) {
				holder.xm_pg_iv_mast
						.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(),
						holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}
			return convertView;
		}
	}

	/**
	 * Only stores the index; callers must notify the adapter so the rows redraw.
	 */
	public void setTeacherSelectItem(int selectItem) {
		this.selectItemTeacher = selectItem;

	}

	private int selectItem = -1;
	private int selectItemTeacher = -1;
	/**
	 * Tracks whether the bottom teacher panel is shown; showZDY sets it and hideZDY clears it.
	 */
	private boolean isShowing;

	class ViewHolder {
		LinearLayout xm_pg_ll_pic;
		TextView tv;
		ImageView iv;
		ImageView ivSelected;
		ImageView xm_pg_iv_mast;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;

	}

	/**
	 * 隐藏底部界面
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

	/**
	 * 跳过
	 */
	public void initTiaoGuo() {
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm
				.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);
	}

	/**
	 * 显示底部界面
	 */
	public void showZDY() {
		if (GloableParameters.teacherZuoWenData == null
				|| GloableParameters.teacherZuoWenData.size() == 0) {
			getTacherData();
		}

		isShowing = true;
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		xm_pg_rl_bottom_full.setVisibility(View.VISIBLE);
	}
}
