/*
 * Shows a cropped essay image passed in by URI, the student's photo and name from the "user"
 * preferences, and a score ring marked as not yet graded. onCreate binds the views, attaches click
 * handlers, then runs init, whose steps depend on their order: preferences load before the photo
 * and name are read, and the URI is read from the intent before the image is decoded. Tapping the
 * image forwards the same URI, under the same extra key, to a full-view screen, and the back icon
 * closes this screen.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.LoggingUtils;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

public class ZuoWenDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_zuowen;
	private ImageView xm_pg_iv_spic;
	private TextView xm_pg_tv_sname;
	private Intent intent;
	private Uri parcelableUri;
	private CircleProgressBar xm_pg_cpb_teacher_score;
	private SharePreferenceUtil sharePreferenceUtil;
	private FinalBitmap finalBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowen_detail);
		// findView must run first, because setListener and init dereference the view fields it
		// fills.
		findView();
		setListener();
		init();
	}

	/***
	 * T 初始化 
	 */
	private void init() {
		// initSP must stay ahead of initFinalBmp, whose initStudentInfo reads sharePreferenceUtil;
		// initIntent must stay ahead of initImage, which decodes parcelableUri.
		initSP();
		LoggingUtils.closeLog();
		initPingFen();
		initIntent();
		initImage();
		initFinalBmp();
	}

	/***
	 * T 初始化 
	 */
	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		
	}
	/***
	 * T 初始化 FinalBitmap
	 */
	private void initFinalBmp() {
		finalBitmap = FinalBitmap.create(this);
		// If the student photo fails to load, the launcher icon is shown in its place.
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		initStudentInfo();
	}
	/***
	 * T 初始化 学生信息
	 */
	private void initStudentInfo() {
		finalBitmap.display(xm_pg_iv_spic, sharePreferenceUtil.getImg());
		xm_pg_tv_sname.setText(sharePreferenceUtil.getName());
	}

	/***
	 * T 批改的初始化
	 */
	private void initPingFen() {
		xm_pg_cpb_teacher_score.setProgressText("待批");
	}

	/***
	 * T 初始化界面
	 */
	private void initImage() {
		xm_pg_iv_zuowen.setImageBitmap(getBitmap(parcelableUri));
	}

	/***
	 * T 初始化数据
	 */
	private void initIntent() {
		intent = getIntent();
		parcelableUri = (Uri) intent.getParcelableExtra("crop_image_uri");
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_zuowen.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_zuowen = (ImageView) findViewById(R.id.xm_pg_iv_zuowen);
		xm_pg_iv_spic = (ImageView) findViewById(R.id.xm_pg_iv_spic);
		xm_pg_tv_sname = (TextView) findViewById(R.id.xm_pg_tv_sname);
		xm_pg_cpb_teacher_score = (CircleProgressBar) findViewById(R.id.xm_pg_cpb_teacher_score);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_zuowen:
			intent = new Intent(this, MyImageScaleActivity.class);
			intent.putExtra("crop_image_uri", parcelableUri);
			startActivity(intent);
			break;
		}
	}

	/***
	 * T 获得图片
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmap(Uri uri) {
		// Decodes the whole image at full size. The stream is closed in finally whether or not
		// decoding throws, and a failure while closing is ignored.
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			// A file URI is opened straight from its path, and any other scheme goes through the
			// content resolver. A missing file is swallowed, so the caller receives null instead
			// of an exception.
			stream = mUri.getScheme().equals("file") ? new FileInputStream(
					mUri.getPath()) : getContentResolver().openInputStream(mUri);
		} catch (FileNotFoundException e) {
		}
		return stream;
	}

}
