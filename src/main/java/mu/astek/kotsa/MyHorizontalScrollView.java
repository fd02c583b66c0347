package mu.astek.kotsa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * Holds the side menu and the app side by side in its single horizontal LinearLayout child, so
 * the menu slides in and out by scrolling.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the children to the inner layout, hidden until the first layout has sized them, then
	 * scrolls to the left edge of the child at scrollToViewIdx, unless a child before it was shown
	 * meanwhile.
	 */
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		ViewGroup parent = (ViewGroup) getChildAt(0);

		for (int i = 0; i < children.length; i++) {
			children[i].setVisibility(View.INVISIBLE);
			parent.addView(children[i]);
		}

		getViewTreeObserver().addOnGlobalLayoutListener(
				new MyOnGlobalLayoutListener(children, scrollToViewIdx, sizeCallback));
	}

	/**
	 * Runs once, on the first global layout, when this view's own size is known.
	 */
	class MyOnGlobalLayoutListener implements OnGlobalLayoutListener {
		View[] children;
		int scrollToViewIdx;
		SizeCallback sizeCallback;

		public MyOnGlobalLayoutListener(View[] children, int scrollToViewIdx,
				SizeCallback sizeCallback) {
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			getViewTreeObserver().removeOnGlobalLayoutListener(this);

			sizeCallback.onGlobalLayout();

			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int[] dims = new int[2];
			int scrollX = 0;

			for (int i = 0; i < children.length; i++) {
				sizeCallback.getViewSize(i, w, h, dims);
				ViewGroup.LayoutParams params = children[i].getLayoutParams();
				// A width the caller has already fixed (the app on tablets, narrowed to leave the
				// menu beside it) is kept.
				if (params.width <= 0) {
					params.width = dims[0];
				}
				params.height = dims[1];
				// A child shown before it was sized (the menu slid out as the app starts) stays in
				// view.
				if (i < scrollToViewIdx && children[i].getVisibility() != View.VISIBLE) {
					scrollX += params.width;
				}
				children[i].setLayoutParams(params);
				children[i].setVisibility(View.VISIBLE);
			}

			// Posted, so it runs after the layout that applies the new sizes.
			final int x = scrollX;
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(x, 0);
				}
			});
		}
	}

	public interface SizeCallback {
		/**
		 * Called once, before the children are sized.
		 */
		void onGlobalLayout();

		/**
		 * Puts the width and height of child idx into dims[0] and dims[1]; w and h are this
		 * view's size.
		 */
		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
