/*
 * Shows a user's avatar on its own screen. onCreate hides the title bar, prepares a progress
 * dialog and makes both the image and its surrounding layout close the screen when tapped. The
 * path from the "icon" extra goes to the shared ImageLoader, which puts the picture into the
 * ImageView itself. The loader's listener shows the dialog when loading starts and dismisses it on
 * completion, failure or cancellation.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;

public class LookIconActivity extends BaseActivity {
	ImageView image;
	private int windowWidth;
	private int windowHeight;
	protected static final int GET_IMAGE_SUCCESS = 0;
	protected static final int SERVER_ERROR = 1;
	protected static final int LOAD_IMAGE_ERROR = 2;
	
	private static final String TAG = "LookIconActuvity";
	
	private ProgressDialog progressDialog;
	private RelativeLayout xm_pg_ll;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case GET_IMAGE_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				int outHeight = bitmap.getHeight();
				int outWidth = bitmap.getWidth();
				Display display = getWindowManager().getDefaultDisplay();
				windowHeight = display.getHeight();
				windowWidth = display.getWidth();
				int widthRatio = outWidth / windowWidth;
				int heightRatio = outHeight / windowHeight;

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				float scaleWidth = ((float) windowWidth) / width;
				float scaleHeight = ((float) windowHeight) / height;

				Matrix matrix2 = new Matrix();
				matrix2.postScale(scaleWidth, scaleWidth);
				// 得到新的图片
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix2, true);
				image.setImageBitmap(bitmap2);
				break;
			case SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "链接服务器失败", Toast.LENGTH_LONG).show();
				break;
			case LOAD_IMAGE_ERROR:
				Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookicon);

		// Created before displayImage, because onLoadingStarted may call show on it straight away.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");

		image = (ImageView) findViewById(R.id.im);

		xm_pg_ll = (RelativeLayout) findViewById(R.id.xm_pg_ll);

		// Tapping the picture or the layout around it closes the screen.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xm_pg_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        //绑定头像
		String path = (String) getIntent().getSerializableExtra("icon");
		
		// A null, empty or literal "null" path falls back to a fixed default picture address, so
		// the loader always gets a URI.
		if (path == null || "".equals(path) || "null".equals(path)) {
			path = "http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg";
		}
		
		
		 // The user-picture display options come from ImageLoaderConfigOptionsUtils; the listener
		 // only drives the dialog and logging.
		 ImageLoader.getInstance().displayImage(path, image, ImageLoaderConfigOptionsUtils.getUserPicOptions(), new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
					Logger.i(TAG, "onLoadingStarted");
					
					progressDialog.show();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
					Logger.i(TAG, "onLoadingFailed");
					
					// The dialog is dismissed on failure too, so a broken link does not leave it
					// on screen; no error message is shown.
					progressDialog.dismiss();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					Logger.i(TAG, "onLoadingComplete");
					
					progressDialog.dismiss();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
					Logger.i(TAG, "onLoadingCancelled");
					
					progressDialog.dismiss();
				}
				 
			});
		 
		 
		 
	}
}
