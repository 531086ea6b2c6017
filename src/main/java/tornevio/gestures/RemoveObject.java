/*
 * Turns sideways drags on list rows into dismissals. onTouch follows each gesture from down to up
 * or cancel: the down picks the row and asks canDismiss, a mostly sideways move past the touch
 * slop becomes a swipe that the list no longer handles, and the up either slides the row out or
 * springs it back. Several slide-outs can run at once; slideOut counts them and hands the gathered
 * positions to onDismiss only when the last one ends. Touches during a finger scroll start no
 * swipe only if the listener from makeScrollListener is set on the same list.
 */
package tornevio.gestures;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swipe-to-dismiss for the rows of a ListView: a sideways swipe of any row is kept from the list,
 * so it is never taken for a click; a row that the callbacks allow follows the swipe and, swiped
 * over half its width or flung, slides away. Once every sliding row is out, onDismiss gets their
 * positions, highest first.
 */
public class RemoveObject implements View.OnTouchListener {

    public interface DismissCallbacks {
        /**
         * Asked once per down on a row; a false answer still takes a sideways gesture from the
         * list, but the row stays in place and is never dismissed.
         */
        boolean canDismiss(int position);

        /**
         * Gets every row whose slide-out ended since the last call, sorted highest first, so
         * removing them in that order leaves the positions still to remove unchanged.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    /**
     * Written only by the scroll listener; while true, downs start no gesture and moves are
     * ignored.
     */
    private boolean mPaused;
    private boolean mSwiping;
    private boolean mCanDismiss;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    /**
     * Non-null only from a down on a row until the following up or cancel; the move and up
     * handlers read null as no tracked gesture.
     */
    private VelocityTracker mVelocityTracker;
    private final List<Integer> mDismissedPositions = new ArrayList<Integer>();
    private final List<View> mDismissedViews = new ArrayList<View>();
    /**
     * Slide-out animations still running; positions and views are gathered until this drops back
     * to zero.
     */
    private int mSlidingCount = 0;

    public RemoveObject(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The fling threshold is sixteen times the platform minimum, so only a firm flick
        // dismisses a swipe shorter than half the row.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /** Holds swipes back while the list scrolls. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // True only while a finger drags the list; a fling or idle state clears it.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false lets the list handle the down as well, so a tap still clicks
                // until the gesture turns into a swipe.
                if (mPaused)
                    return false;
                int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                if (position != ListView.INVALID_POSITION) {
                    mCanDismiss = mCallbacks.canDismiss(position);
                    mDownPosition = position;
                    // The list holds views only for visible rows, so the child index is the
                    // position minus the first visible position.
                    mDownView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                    // Raw screen coordinates are kept for the deltas, so they do not shift as the
                    // row itself moves.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused)
                    break;
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe needs more than the slop sideways and less than half as much vertically:
                // with dx = 40 and dy = 15, 15 < 20 starts one; with dy = 25 it does not.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    // Parents of the list stop intercepting the rest of the gesture.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list stops its own handling of the gesture: no click, no scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    if (mCanDismiss) {
                        mDownView.setTranslationX(deltaX);
                        // Opacity falls to zero at half the list's width: on a 1080-pixel list, dx
                        // = 270 gives 1 - 540/1080 = 0.5.
                        mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mListView.getWidth()));
                    }
                    // Consuming the move keeps the list from scrolling while the row follows the
                    // finger.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null)
                    break;
                mVelocityTracker.addMovement(event);
                // A unit of 1000 gives pixels per second, the same unit as the fling thresholds.
                mVelocityTracker.computeCurrentVelocity(1000);
                float deltaX = event.getRawX() - mDownX;
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                // A cancel never dismisses, and neither does a swipe on a row that canDismiss
                // refused.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mSwiping && mCanDismiss) {
                    dismiss = Math.abs(deltaX) > mListView.getWidth() / 2
                            || (absVelocityX >= mMinFlingVelocity && absVelocityX <= mMaxFlingVelocity
                            && absVelocityY < absVelocityX && (velocityX < 0) == (deltaX < 0));
                }
                if (dismiss) {
                    slideOut(mDownView, mDownPosition, deltaX > 0);
                } else if (mSwiping) {
                    // A swipe that is not dismissed springs back to its place at full opacity.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // mCanDismiss is not cleared here; the next down on a row sets it again.
                mDownView = null;
                mDownPosition = ListView.INVALID_POSITION;
                mSwiping = false;
                break;
            }
        }
        return false;
    }

    private void slideOut(final View view, final int position, boolean toRight) {
        // The count rises before the animation starts, so end actions of earlier slides wait for
        // this one.
        mSlidingCount++;
        view.animate().translationX(toRight ? mListView.getWidth() : -mListView.getWidth()).alpha(0)
                .setDuration(mAnimationTime).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mDismissedPositions.add(position);
                        mDismissedViews.add(view);
                        // Only the last slide to end delivers; earlier ones just record their row.
                        if (--mSlidingCount > 0)
                            return;
                        // Highest position first, whatever order the animations ended in.
                        Collections.sort(mDismissedPositions, Collections.<Integer>reverseOrder());
                        int[] positions = new int[mDismissedPositions.size()];
                        for (int i = 0; i < positions.length; i++)
                            positions[i] = mDismissedPositions.get(i);
                        mCallbacks.onDismiss(mListView, positions);
                        // The row views are recycled for the rows that follow.
                        for (View dismissed : mDismissedViews) {
                            dismissed.setTranslationX(0);
                            dismissed.setAlpha(1);
                        }
                        mDismissedPositions.clear();
                        mDismissedViews.clear();
                    }
                });
    }
}
