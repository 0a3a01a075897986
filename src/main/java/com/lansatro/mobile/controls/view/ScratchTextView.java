/*
 * Draws a scratch-off cover, a solid colour or a picture, over the text and erases it where the
 * finger moves. One of the two init methods must run first: it builds a clearing paint and path
 * and drops the cover bitmap, which the next draw recreates at the view's size. Touch events
 * extend the path, which is drawn into the cover on each redraw and on lift. Moves inside a
 * centred effective area are recorded as distinct points, and once ten are collected the game-over
 * listener runs and, if asked, the cover stops being drawn.
 */
package com.lansatro.mobile.controls.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lansatro.mobile.utils.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class ScratchTextView extends TextView {

	private Paint mPaint;
	private Bitmap mBitmap, canvasBmp;
	private Canvas mCanvas;
	private float mX, mY;
	/**
	 * Minimum move in pixels on either axis before a point is added to the path.
	 */
	private float TOUCH_TOLERANCE;
	private Path mPath;
	private Integer canvasBG = null; // no cover colour until one is set (white is -1)
	/**
	 * Distinct integer points touched inside the effective area; its size decides when the game
	 * ends.
	 */
	private List<Point> effectivePoint;
	private Rect effectiveAre;
	private int eHeight = 0, eWidth = 0;
	private boolean isDraw = false;
	private boolean canScratch = true;
	private boolean gameOver = false;
	private boolean autoScratchWhenGameOver = false;
	private OnGameOverListener gameOverListener;
	// 表示开始刮涂
	private boolean startSratch = false;

	public void setAutoScratchWhenGameOver(boolean yesOrNo) {
		autoScratchWhenGameOver = yesOrNo;
	}

	public interface OnGameOverListener {
		void onGameOver();
	}

	public void setOnGameOverListener(OnGameOverListener gameOverListener) {
		this.gameOverListener = gameOverListener;
	}

	public ScratchTextView(Context context) {
		super(context);
	}

	public ScratchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScratchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置参数初始化涂层,画笔宽度,形变程度

	public void initScratchCard(String bgColor, int paintStrokeWidth, float touchTolerance) {

		effectivePoint = new ArrayList<Point>();
		eHeight = 0;
		eWidth = 0;
		TOUCH_TOLERANCE = touchTolerance;// 形变程度

		// 设置画笔的属性
		mPaint = new Paint();
		// A source alpha of 0 under DST_IN multiplies the cover's alpha by zero, so every stroke
		// makes the cover transparent and shows the text beneath.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 画笔抗锯齿
		mPaint.setAntiAlias(true);
		// 设置防抖动
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 设置画笔的宽度
		mPaint.setStrokeWidth(paintStrokeWidth);
		// 设置路径
		mPath = new Path();
		// A missing leading # is added, so "FF0000" and "#FF0000" parse alike; Color.parseColor
		// throws IllegalArgumentException for a colour it cannot read.
		canvasBG = Color.parseColor(!bgColor.startsWith("#") ? "#" + bgColor : bgColor);
		// Dropping the bitmap makes the next onDraw build a fresh cover at the current size.
		mBitmap = null;
		isDraw = true;
		gameOver = false;
		startSratch = false;
		postInvalidate();
	}

	// 初始化刮刮卡涂层图片
	public void initScratchCard(Bitmap bgBitmap, int paintStrokeWidth, float touchTolerance) {
		effectivePoint = new ArrayList<Point>();
		eHeight = 0;
		eWidth = 0;

		TOUCH_TOLERANCE = touchTolerance;// 形变程度

		// 设置画笔的属性
		mPaint = new Paint();
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 画笔抗锯齿
		mPaint.setAntiAlias(true);
		// 设置防抖动
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 设置画笔的宽度
		mPaint.setStrokeWidth(paintStrokeWidth);
		// 设置路径
		mPath = new Path();
		canvasBmp = bgBitmap;
		canvasBG = null; // a colour set before would cover the picture
		mBitmap = null;
		isDraw = true;
		gameOver = false;
		startSratch = false;
		postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBitmap == null) {
			System.out.println("-------getWidth() = " + getWidth() + ", getHeight() =" + getHeight());
			// 新建TextView刷新后对应大小的bitmap来作为绘制内容
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// 新建对应bitmap的画布
			mCanvas = new Canvas(mBitmap);

			if (canvasBG != null) {
				mCanvas.drawColor(canvasBG);
			} else if (canvasBmp != null) {
				// The picture is scaled to the view size before being drawn as the cover.
				canvasBmp = FileUtil.resizeImage(canvasBmp, getWidth(), getHeight());
				mCanvas.drawBitmap(canvasBmp, 0, 0, null);
			}

			// The effective area is computed only here, so setEffectiveArea must be called before
			// the draw that builds the cover; without it no points are recorded and the game never
			// ends. For a 400x200 view and a 200x100 area this gives left 100, top 50, right 300,
			// bottom 150.
			if (eHeight != 0 && eWidth != 0) {
				int left = (getWidth() - eWidth) / 2;
				int top = (getHeight() - eHeight) / 2;
				int right = left + eWidth;
				int bottom = top + eHeight;
				effectiveAre = new Rect(left, top, right, bottom);
			}
		}

		if (isDraw) {
			// 将前面已经画过得显示出来
			mCanvas.drawPath(mPath, mPaint);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}

	}

	public void setEffectiveArea(int width, int height) {
		this.eWidth = width;
		this.eHeight = height;
	}

	// 设置是否可刮动
	public void setCanScratch(boolean canScratch) {
		this.canScratch = canScratch;
	}

	// 用来获取刮涂是否开始
	public boolean getScratchStatus() {
		return startSratch;
	}

	// 手指点击屏幕时调用
	private void touchDown(float x, float y) {

		if (canScratch) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}
	}

	// 手指在屏幕上滑动时调用
	private void touchMove(float x, float y) {

		if (canScratch) {

			startSratch = true;

			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);

			// Moves smaller than the tolerance on both axes leave the path, the last position and
			// the recorded points unchanged.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

				// 从x1,y1到x2,y2画一条贝塞尔曲线，更平滑(直接用mPath.lineTo也是可以的)
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;

				// 保存擦除时手指经过的有效区域内的坐标到effectivePoint中
				if (effectiveAre != null && effectiveAre.contains((int) x, (int) y)) {
					Point point = new Point();
					point.x = (int) x;
					point.y = (int) y;
					// Points are equal by coordinates, so a pixel crossed twice counts once.
					if (!effectivePoint.contains(point)) {
						effectivePoint.add(point);
					}
				}
			}
		}
	}

	// 手指离开屏幕时调用
	private void touchUp(float x, float y) {

		if (canScratch) {
			mPath.lineTo(x, y);
			// 将path绘制到mCanvas中
			mCanvas.drawPath(mPath, mPaint);
			// Resetting after the commit keeps onDraw from drawing the finished stroke again.
			mPath.reset();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Before any init, and after a game over with auto scratch on, touches are consumed and
		// ignored.
		if (!isDraw) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!gameOver) {
				// Ten distinct points end the game once; a game-over listener must be set before
				// then.
				if (canScratch && effectivePoint.size() >= 10) {
					gameOverListener.onGameOver();
					// With auto scratch the whole cover stops being drawn, revealing all the text.
					isDraw = autoScratchWhenGameOver ? false : true;
					gameOver = true;
				}
			}
			
			float realX = event.getX();
			float realY = event.getY();
			double res = Math.sqrt((mX - event.getX()) * (mX - event.getX()) + (mY - event.getY())
					* (mY - event.getY()));
			// A jump longer than 20 pixels is split into about one step per pixel toward the event
			// position, each passed through touchMove; for a distance of 25 the loop runs i from 1
			// to 24. As touchMove accepts points it moves mX and mY, so later steps start from the
			// last accepted point.
			if (res > 20)// 核心：距离远则分段;距离短直接画线
				for (int i = 1; i < (res / (1)); i++) {
					realX = mX + (float) ((i) * (event.getX() - mX) / (res / (1)));
					realY = mY + (float) ((i) * (event.getY() - mY) / (res / (1)));
					touchMove(realX, realY);
					invalidate();
				}
			else {
				touchMove(realX, realY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event.getX(), event.getY());
			invalidate();// 重新绘制
			break;
		}
		return true;
	}

	/**
	 * Integer touch position kept in effectivePoint; hashCode agrees with equals, so (2, 3) hashes
	 * to 65.
	 */
	class Point {
		int x;
		int y;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Point)) {
				return false;
			}
			Point other = (Point) o;
			return x == other.x && y == other.y;
		}

		@Override
		public int hashCode() {
			return 31 * x + y;
		}
	}
}
