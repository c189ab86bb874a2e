/*
 * Shows a list of strings as a wheel five rows tall, with the chosen row centred between two grey
 * lines. onTouchEvent turns vertical finger travel into a row index through indexAt, redraws the
 * list shifted by that travel, and reports each new row under the centre to selecting. On release
 * the nearest row becomes the selection and endSelect fires. selected, dragIndex, downY and offset
 * are shared between the touch handler and onDraw.
 */
package com.dormelix.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，松手后停在最近的一行。拖动中选中行变化时回调 selecting，松手时回调 endSelect。
 */
public class ScrollerNumberPicker extends View {

	/** 显示的行数 */
	private static final int ITEM_NUMBER = 5;
	/**
	 * Row height in pixels: 40dp times screen density, e.g. 120px at density 3; the view height
	 * and every drag step are multiples of it.
	 */
	private final float itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> data = new ArrayList<String>();
	/**
	 * Committed row; stays within 0..size-1 whenever data is non-empty.
	 */
	private int selected;
	/**
	 * Row under the centre during a drag, used both to avoid repeated selecting calls and to pick
	 * the black row in onDraw.
	 */
	private int dragIndex;
	private float downY;
	/**
	 * Finger travel since ACTION_DOWN in pixels; reset to 0 on release so onDraw highlights
	 * selected again.
	 */
	private float offset;
	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		// Copies the list, so later changes to the caller's list do not show here, and restarts at
		// the first row.
		this.data = new ArrayList<String>(data);
		selected = 0;
		invalidate();
	}

	public void setDefault(int index) {
		// Clamps into range, e.g. index 9 with 5 items gives 4; with no data min gives -1 and max
		// lifts it to 0.
		selected = Math.max(0, Math.min(index, data.size() - 1));
		invalidate();
	}

	public String getSelectedText() {
		// selected is 0 even with no data, so the empty check is what prevents an out-of-range
		// get.
		return data.isEmpty() ? "" : data.get(selected);
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored: the view is always exactly five rows tall.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight * ITEM_NUMBER));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the touch stream, so listeners are never handed an index into
		// an empty list.
		if (data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragIndex = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point rather than the last move, so indexAt always works from
			// the committed row.
			offset = event.getY() - downY;
			int index = indexAt(offset);
			if (index != dragIndex) {
				dragIndex = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(index, data.get(index));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Recomputed from the release position, so the final row follows the finger even if no
			// move event came in.
			selected = indexAt(event.getY() - downY);
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, data.get(selected));
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** 向上拖动一行高度，选中下一行 */
	private int indexAt(float dy) {
		// With itemHeight 120, a drag 130px upward gives dy -130, round(-1.08) = -1, so index =
		// selected + 1; the result is then clamped to the list bounds.
		int index = selected - Math.round(dy / itemHeight);
		return Math.max(0, Math.min(index, data.size() - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// While dragging, the highlighted row is dragIndex; once offset is back at 0 it is
		// selected.
		int current = offset == 0 ? selected : dragIndex;
		for (int i = 0; i < data.size(); i++) {
			// Each row sits one itemHeight from the centre for every index step away from
			// selected, all moved together by the live drag.
			float y = centerY + (i - selected) * itemHeight + offset;
			// Skips rows lying more than a row outside the view, so long lists draw only the
			// visible few.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == current ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent centres the glyphs vertically on y rather
			// than putting the baseline there.
			canvas.drawText(data.get(i), x, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
