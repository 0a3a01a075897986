/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.MapView, written from the app's
 * calls. A plain FrameLayout with no tiles: it holds its overlays list and a MapController (centre
 * and zoom), draws the overlays' markers where the Projection puts them, shows popups as child
 * views, and turns a tap into ItemizedOverlay.onTap(index) on the marker under the finger, or into
 * onTap(GeoPoint, MapView) when no marker is hit.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private boolean builtInZoomControls = true;
	private boolean paused = false;
	private float downX, downY;
	private boolean tapping = false;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/** No zoom buttons are drawn by the stand-in; the setting is only kept. */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** Screen position of a point and back, for the current centre and zoom. */
	public Projection getProjection() {
		return projection;
	}

	/** Redraws the overlays and places the popups again. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		refresh();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this);
		}
	}

	/** Adds a popup view whose bottom centre stands yOffset pixels above the point. */
	void addPopup(View view, GeoPoint point, int yOffset) {
		addView(view, new PopupParams(point, yOffset));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof PopupParams) {
				PopupParams params = (PopupParams) child.getLayoutParams();
				projection.toPixels(params.point, p);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int x = p.x - w / 2;
				int y = p.y - params.yOffset - h;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		// Here a drag only cancels the pending tap and the map does not move. The real MapView
		// pans the map under the finger.
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				tapping = false;
				tap(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A marker under (x, y), topmost overlay and topmost item first, gets onTap(index); otherwise
	 * the item overlays get onTap(point, this) until one returns true.
	 */
	private void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				int index = items.hitTest(x, y, this);
				if (index >= 0) {
					items.onTap(index);
					return;
				}
			}
		}
		GeoPoint point = projection.fromPixels((int) x, (int) y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
				return;
			}
		}
	}

	/** Layout params of a popup child: the point it stands on and its offset above it. */
	static class PopupParams extends FrameLayout.LayoutParams {
		final GeoPoint point;
		final int yOffset;

		PopupParams(GeoPoint point, int yOffset) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}
}
