/*
 * Stacks two frames: behind holds the inflated menu, and above holds the activity's original
 * content once attachToActivity moves it in. showMenu makes behind visible and slides above to the
 * right so only behindOffset pixels of content stay on screen, and showContent undoes both. While
 * the menu is open, touches on that visible content strip are taken from the content and a release
 * there closes the menu. dispatchDraw paints a shadow along the moved content's left edge.
 */
package com.dormelix.custom.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑动菜单：菜单布局在内容下面，打开时内容向右移开，留出 behindOffset 宽的一条内容。
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean menuShowing;
	private OnOpenedListener onOpenedListener;

	public interface OnOpenedListener {
		void onOpened();
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		// behind is added first, so above is drawn over it and is offered touches before it.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** 只有左侧菜单（0） */
	public void setMode(int mode) {
	}

	/** 内容上的手势（0：只在边缘） */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		// The constructor has already given behind its LayoutParams; the right margin keeps the
		// menu clear of the strip of content that stays visible.
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
	}

	/** 菜单打开过程中的淡入程度；这里菜单直接打开，不渐变 */
	public void setFadeDegree(float degree) {
	}

	/**
	 * 把 Activity 内容视图的子视图移到菜单上面，再把自己放进内容视图
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Always takes index 0 so the children keep their order; each is removed first because a
		// view can have only one parent.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		// The content view then holds only this menu, with the original content inside above.
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		// attachToRoot true adds the inflated views directly into behind, replacing any earlier
		// menu.
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** 没有右侧菜单 */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		// With width 1080 and behindOffset 200 the content moves 880px right, leaving 200px in
		// view; max keeps it at 0 when width is still 0 before layout.
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
		invalidate();
		if (onOpenedListener != null) {
			// Fires on every showMenu call, also when the menu was already open.
			onOpenedListener.onOpened();
		}
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
		invalidate();
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 菜单打开时，触点落在右侧露出的内容上 */
	private boolean onShownContent(MotionEvent ev) {
		// above's translation is its left edge on screen, so any x at or past it lies on the
		// visible content strip.
		return menuShowing && ev.getX() >= above.getTranslationX();
	}

	/** 菜单打开时，点在右侧露出的内容上只关闭菜单，不传给内容 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting sends the whole gesture here, so the content's own views never receive it.
		return onShownContent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches elsewhere get normal FrameLayout handling.
		if (!onShownContent(ev)) {
			return super.onTouchEvent(ev);
		}
		// Down and move are consumed too so that the release arrives here; only the release closes
		// the menu.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the shadow sits on top, ending at above's left edge:
		// translation 880 with shadowWidth 20 covers 860 to 880.
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (menuShowing && shadowDrawable != null) {
			int left = (int) above.getTranslationX() - shadowWidth;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
