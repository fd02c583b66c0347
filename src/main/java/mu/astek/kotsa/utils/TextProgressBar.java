/*
 * Reads the text, colour and size from the XML attributes once, then draws the text over the bar
 * on each onDraw. setText and setTextSize repaint through postInvalidate.
 */
package mu.astek.kotsa.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import mu.astek.kotsa.R;

/**
 * Progress bar with a text drawn centred over it.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private Paint textPaint;
	/**
	 * Reused by every onDraw, so drawing allocates nothing.
	 */
	private Rect bounds = new Rect();

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
		String attrText = a.getString(R.styleable.TextProgressBar_text);
		if (attrText != null) {
			text = attrText;
		}
		textPaint.setColor(a.getColor(R.styleable.TextProgressBar_textColor, Color.BLACK));
		// The default of 14sp is converted to pixels for this display's density.
		textPaint.setTextSize(a.getDimension(R.styleable.TextProgressBar_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		// The TypedArray must be recycled once its values have been read.
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The bar is drawn first, so the text lands on top of it.
		super.onDraw(canvas);
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// The bounds are measured from the baseline origin, so subtracting their centre centres
		// the glyphs: in a 200x40 bar, bounds of left 1, right 61, top -14 and bottom 0 give x =
		// 100 - 31 = 69 and a baseline at y = 20 + 7 = 27.
		int x = getWidth() / 2 - bounds.centerX();
		int y = getHeight() / 2 - bounds.centerY();
		canvas.drawText(text, x, y, textPaint);
	}

	/**
	 * May be called from a worker thread (download progress), hence postInvalidate.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	/**
	 * Size in sp, as TextView.setTextSize.
	 */
	public void setTextSize(int size) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		postInvalidate();
	}
}
