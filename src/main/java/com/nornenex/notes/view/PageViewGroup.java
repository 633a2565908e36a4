/*
 * Lays its children side by side as pages, each measured to the group's exact size, one page width
 * apart, where a page width is the group width plus a separator gap. onInterceptTouchEvent takes a
 * gesture from the children only once it moves sideways past the touch slop and more sideways than
 * vertically. onTouchEvent then moves the scroll offset with the finger, kept within the first and
 * last page. On release it picks a page by distance or fling speed. Every page change goes through
 * changePage, which clamps the page and tells the listeners. The Scroller animates snaps, and
 * computeScroll steps that animation on each frame.
 */
package com.nornenex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.nornenex.notes.R;

import java.util.ArrayList;

/**
 * Lays its children side by side as pages, each the size of the group, and slides between them
 * with a horizontal drag. Vertical drags stay with the children.
 */
public class PageViewGroup extends ViewGroup {

	/**
	 * Fling speed in pixels per second, the unit computeCurrentVelocity(1000) yields.
	 */
	private static final int SNAP_VELOCITY = 600;

	private ArrayList<PageChangeListener> mPageChangeListeners = new ArrayList<PageChangeListener>();
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurrentPage = 0;
	private int mTouchSlop;
	private int mPageSeparator;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsDragging = false;

	public PageViewGroup(Context context, AttributeSet atribs) {
		super(context, atribs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPageSeparator = getResources().getDimensionPixelSize(R.dimen.page_separator);
	}

	public void addPageChangeListener(PageChangeListener listener) {
		mPageChangeListeners.add(listener);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Shows the page at once. Layout keeps it in place once the size is known.
	 */
	public void setToPage(int page) {
		// Stops any running snap first, so its later computeScroll steps cannot pull the view away
		// from the page jumped to.
		mScroller.forceFinished(true);
		changePage(page);
		scrollTo(mCurrentPage * getPageWidth(), 0);
	}

	public void snapToPage(int page) {
		changePage(page);
		int dx = mCurrentPage * getPageWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 300 px snap lasts 300
		// ms; a zero distance ends at once.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	private void changePage(int page) {
		// Clamps to the existing pages: with 3 children, 5 becomes 2 and -1 becomes 0; with no
		// children the upper bound is -1, and the max then gives 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if(page != mCurrentPage) {
			mCurrentPage = page;
			for(PageChangeListener listener : mPageChangeListeners) {
				listener.onPageChanged(page);
			}
		}
	}

	private int getPageWidth() {
		// For example, a width of 480 and a separator of 16 put page 2 at scroll offset 992.
		return getWidth() + mPageSeparator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for(int i = 0; i < getChildCount(); i++) {
			int left = i * getPageWidth();
			getChildAt(i).layout(left, 0, left + getWidth(), getHeight());
		}
		// The scroll is re-applied only when no snap is running and no drag is under way, so a
		// size change keeps the current page in view without cutting off a moving page.
		if(mScroller.isFinished() && !mIsDragging) {
			scrollTo(mCurrentPage * getPageWidth(), 0);
		}
	}

	@Override
	public void computeScroll() {
		if(mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				// A touch that lands while a snap is still running is taken as a drag at once, so
				// the finger catches the moving page.
				mIsDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(event.getX() - mLastMotionX);
				// A child that scrolls vertically disallows the interception before this.
				if(dx > mTouchSlop && dx > Math.abs(event.getY() - mLastMotionY)) {
					mIsDragging = true;
					// Restarting from the point where the drag was recognised keeps onTouchEvent's
					// first move from jumping by the slop distance.
					mLastMotionX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				break;
		}
		// Returning true takes the rest of the gesture away from the children and sends it to
		// onTouchEvent.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event of a gesture and released on up or cancel.
		if(mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();

		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// the first and last pages do not scroll past the edge
				int maxScrollX = (getChildCount() - 1) * getPageWidth();
				// Moving the finger left lowers x and raises scrollX, which shows the next page.
				int scrollX = (int) (getScrollX() + mLastMotionX - x);
				scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
				mLastMotionX = x;
				mIsDragging = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;

				// past half a page, or flung that way, goes to the neighbour; else back
				int delta = getScrollX() - mCurrentPage * getPageWidth();
				int page = mCurrentPage;
				if(delta > getWidth() / 2 || (delta > 0 && velocity < -SNAP_VELOCITY)) {
					page++;
				}
				else if(delta < -getWidth() / 2 || (delta < 0 && velocity > SNAP_VELOCITY)) {
					page--;
				}
				mIsDragging = false;
				// snapToPage clamps the page, so page++ on the last page stays on that page.
				snapToPage(page);
				break;
		}
		// Always consumes the event, so the group keeps getting the moves and the release of the
		// gesture.
		return true;
	}

}
