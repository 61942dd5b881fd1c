/*
 * Lets the user crop a picture. The image at the IMAGE_URI extra is loaded with downsampling and
 * shown in CropView, and the two rotate buttons each rotate the bitmap by 90 degrees. Save writes
 * the cropped region as a JPEG named crop_image.jpg under GloableParameters.MyImageCachePath and
 * returns its file Uri under CROP_IMAGE_URI with RESULT_OK; discard returns RESULT_CANCELED.
 * CropView keeps a matrix from bitmap pixels to the screen and a crop rectangle in screen
 * coordinates, and getCropped maps that rectangle back to pixels. Each rotation or change in view
 * size refits the image and resets the crop box.
 */
package com.jalrodex.ad.pigai.activities.cutpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片(action android.intent.action.JALRODEX_PIGAI_CROP): 读 iamge_uri, 可旋转、拖动/缩放裁剪框,
 * 保存为 MyImageCachePath/crop_image.jpg 并以 crop_image_uri 返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CropImageActivity";
	/**
	 * This caps the longest side of the decoded bitmap, which limits memory use for large photos.
	 */
	private static final int MAX_SIDE = 1280;
	private CropView image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		image = (CropView) findViewById(R.id.image);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.rotate).setOnClickListener(this);
		findViewById(R.id.rotate1).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
		// A missing or unreadable Uri makes load return null, and the screen then closes straight
		// away with a toast.
		bitmap = load(getIntent().getParcelableExtra(ConstantValue.IMAGE_URI));
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			image.setBitmap(bitmap);
		}
	}

	/** 先读尺寸, 再按 2 的幂缩小到最长边不超过 MAX_SIDE */
	private Bitmap load(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size and allocates no pixels. The stream is
			// opened a second time because the first decode has consumed it.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// The sample size only doubles, so the image shrinks by powers of two. For a 4000x3000
			// image: 4000/1 and 4000/2 are both over 1280, and 4000/4=1000 is not, so the size is
			// 4 and the bitmap is about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return b;
		} catch (Exception e) {
			Logger.i(TAG, "uri=" + uri + " " + e);
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate:
		case R.id.rotate1:
			Matrix m = new Matrix();
			m.postRotate(v.getId() == R.id.rotate ? -90 : 90);
			// Each rotation makes a new bitmap. setBitmap then refits the image and resets the
			// crop box, so any crop adjustments made before rotating are lost.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			image.setBitmap(bitmap);
			break;
		case R.id.save:
			save();
			break;
		case R.id.discard:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void save() {
		try {
			File file = new File(GloableParameters.MyImageCachePath, "crop_image.jpg");
			// mkdirs creates the cache directory if needed. The file name is fixed, so each save
			// overwrites the previous crop.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			image.getCropped().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(ConstantValue.CROP_IMAGE_URI, Uri.fromFile(file)));
			finish();
		} catch (Exception e) {
			Logger.i(TAG, "save " + e);
			Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示图片和裁剪框: 框内拖动为移动, 按住边/角拖动为缩放, 框不出图片
	 */
	public static class CropView extends View {
		/**
		 * These are bit flags, so a corner drag combines two of them, for example LEFT|TOP. MOVE
		 * is only ever used on its own.
		 */
		private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
		private Bitmap bitmap;
		private final Matrix matrix = new Matrix();
		private final RectF imageRect = new RectF(), crop = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), shade = new Paint();
		/**
		 * This is the touch tolerance around each crop edge, and it is also the smallest width or
		 * height the crop box can be dragged to.
		 */
		private final float touch;
		private int edges;
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// This converts 24dp to pixels; at density 2 it is 48px.
			touch = 24 * getResources().getDisplayMetrics().density;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			shade.setColor(0x88000000);
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			fit();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			fit();
		}

		private void fit() {
			if (bitmap == null || getWidth() == 0) {
				return;
			}
			// Fit-center: the smaller of the two ratios makes the whole bitmap fit. For a
			// 1080x1600 view and a 1000x750 bitmap the scale is min(1.08, 2.13)=1.08, so the image
			// is drawn at 1080x810 and offset (1600-810)/2=395 from the top.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
			imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(imageRect);
			crop.set(imageRect);
			// The crop box starts as the central 80% of the image, because a tenth of the width
			// and height is taken off each side.
			crop.inset(imageRect.width() / 10, imageRect.height() / 10);
			invalidate();
		}

		Bitmap getCropped() {
			Matrix inverse = new Matrix();
			// The inverse matrix maps screen coordinates back to bitmap pixels.
			matrix.invert(inverse);
			RectF r = new RectF(crop);
			inverse.mapRect(r);
			// The float edges are cast down to ints. Left and top are kept at 0 or more, and width
			// and height are kept at least 1 and within the bitmap's right and bottom edges.
			int left = Math.max(0, (int) r.left), top = Math.max(0, (int) r.top);
			int width = Math.min(bitmap.getWidth() - left, Math.max(1, (int) r.width()));
			int height = Math.min(bitmap.getHeight() - top, Math.max(1, (int) r.height()));
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, matrix, null);
			// The four shaded rectangles cover the image outside the crop box: full-width bands
			// above and below it, and side bands level with it.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, shade);
			canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, shade);
			canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, shade);
			canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, shade);
			canvas.drawRect(crop, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every crop side within touch of the pointer sets its flag, so touching near a
				// corner grabs both sides that meet there.
				edges = (Math.abs(x - crop.left) < touch ? LEFT : 0) | (Math.abs(x - crop.right) < touch ? RIGHT : 0)
						| (Math.abs(y - crop.top) < touch ? TOP : 0) | (Math.abs(y - crop.bottom) < touch ? BOTTOM : 0);
				// Only a touch inside the box and away from its sides moves it. A touch outside
				// with no side nearby leaves edges at 0, so later moves change nothing.
				if (edges == 0 && crop.contains(x, y)) {
					edges = MOVE;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX and lastY are updated at the end of every event, including ACTION_DOWN, so
				// this is the movement since the previous event.
				float dx = x - lastX, dy = y - lastY;
				if (edges == MOVE) {
					// The movement is clamped so the whole box stays inside imageRect. For
					// example, with the box 10px right of the image's left edge, dx=-30 becomes
					// -10.
					dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, dx));
					dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, dy));
					crop.offset(dx, dy);
				} else {
					// Each dragged side stays inside the image and at least touch pixels away from
					// the opposite side.
					if ((edges & LEFT) != 0) crop.left = Math.max(imageRect.left, Math.min(crop.right - touch, crop.left + dx));
					if ((edges & RIGHT) != 0) crop.right = Math.min(imageRect.right, Math.max(crop.left + touch, crop.right + dx));
					if ((edges & TOP) != 0) crop.top = Math.max(imageRect.top, Math.min(crop.bottom - touch, crop.top + dy));
					if ((edges & BOTTOM) != 0) crop.bottom = Math.min(imageRect.bottom, Math.max(crop.top + touch, crop.bottom + dy));
				}
				invalidate();
				break;
			}
			lastX = x;
			lastY = y;
			// Returning true for every event keeps the gesture with this view, so ACTION_MOVE
			// events keep arriving.
			return true;
		}
	}
}
