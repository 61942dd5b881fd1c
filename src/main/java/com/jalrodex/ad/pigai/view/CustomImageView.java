/*
 * Crops its image to a circle or to a rounded rectangle by painting through a BitmapShader,
 * optionally adding an inner stroke. onDraw converts the drawable to a bitmap once and caches it
 * together with its source drawable. It rebuilds the bitmap only when getDrawable returns a
 * different object, or after initImage has dropped the cache. The type attribute selects the
 * circle at 0; any other value gives the rounded rectangle.
 */
package com.jalrodex.ad.pigai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrodex.ad.pigai.R;

/**
 * 圆形或圆角的头像，可带描边
 */
public class CustomImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private int mType = TYPE_CIRCLE;
	private int mBorderRadius;
	private boolean mShowStroke = true;
	private int mStrokeWidth;
	private int mStrokeColor = Color.WHITE;
	/**
	 * mSource and mBitmap form the conversion cache; reuse is decided by object identity with the
	 * current drawable.
	 */
	private Drawable mSource;
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 2dp with +0.5 rounding gives 6 pixels at density 3 (6.5 truncated); the default radius
		// of 10dp gives 30.
		mStrokeWidth = (int) (2 * density + 0.5f);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.CustomImageView_borderRadius, (int) (10 * density + 0.5f));
		mType = a.getInt(R.styleable.CustomImageView_type, TYPE_CIRCLE);
		int src = a.getResourceId(R.styleable.CustomImageView_src, 0);
		a.recycle();
		if (src != 0) {
			setImageResource(src);
		}
	}

	public void setShowStroke(boolean showStroke) {
		mShowStroke = showStroke;
		invalidate();
	}

	public void setWidth(int strokeWidth) {
		mStrokeWidth = strokeWidth;
		invalidate();
	}

	public void setColor(int strokeColor) {
		mStrokeColor = strokeColor;
		invalidate();
	}

	/**
	 * 图片加载完后按新图片重画
	 */
	public void initImage() {
		// Clearing both fields forces the next onDraw to convert again, which is needed when the
		// same drawable object now holds a different picture.
		mSource = null;
		mBitmap = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// An empty view or a missing drawable draws nothing, so the bitmap work never runs at size
		// zero.
		if (d == null || w == 0 || h == 0) {
			return;
		}
		if (mBitmap == null || mSource != d) {
			mSource = d;
			mBitmap = toBitmap(d, w, h);
		}
		if (mBitmap == null) {
			return;
		}
		boolean circle = mType == TYPE_CIRCLE;
		float size = Math.min(w, h);
		float dw = circle ? size : w;
		float dh = circle ? size : h;
		// The larger ratio makes the bitmap cover the target, and the translation centres it. For
		// example, a 100x200 bitmap in a 100x100 circle scales by 1 and shifts up by 50.
		float scale = Math.max(dw / mBitmap.getWidth(), dh / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		boolean stroke = mShowStroke && mStrokeWidth > 0;
		// A stroke is centred on its path, so insetting by half its width keeps the whole line
		// inside the shape; width 6 draws the circle stroke at radius size/2 - 3.
		float inset = stroke ? mStrokeWidth / 2f : 0;
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mStrokePaint.setColor(mStrokeColor);
		if (circle) {
			canvas.drawCircle(w / 2f, h / 2f, size / 2, mPaint);
			if (stroke) {
				canvas.drawCircle(w / 2f, h / 2f, size / 2 - inset, mStrokePaint);
			}
		} else {
			mRect.set(0, 0, w, h);
			canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
			if (stroke) {
				mRect.inset(inset, inset);
				canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mStrokePaint);
			}
		}
	}

	/**
	 * A BitmapDrawable is used as is. Other drawables are rendered at their intrinsic size, or at
	 * the view size when they report none (a ColorDrawable reports -1). Their bounds are then
	 * restored so their own drawing elsewhere is unaffected.
	 */
	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(canvas);
		d.setBounds(bounds);
		return bitmap;
	}
}
