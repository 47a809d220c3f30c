/*
 * Listens to a ViewPager and, when scrolling comes to rest straight after a drag, jumps without
 * animation from the first page to the last or from the last to the first. Each time the user
 * starts dragging, it also sends a "view_displayed" analytics event. The screen path of that event
 * depends on the activity's user path.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.annotation.SuppressLint;
import androidx.viewpager.widget.ViewPager;

import apps.rummycircle.com.mobilerummy.UserActivity;

import bralanor.utils.NativeUtil;

public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private UserActivity userActivity;
    private ViewPager viewPager;
    /**
     * Set by onPageSelected and read when scrolling goes idle to decide whether to jump.
     */
    private int currentPosition;
    private int scrollState;
    private String userName;

    public CircularViewPagerHandler(ViewPager viewPager, UserActivity userActivity, String userName) {
        this.viewPager = viewPager;
        this.userActivity = userActivity;
        this.userName = userName;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onPageScrollStateChanged(final int state) {

        // Must run before scrollState is updated, because handleScrollState tests the previous
        // state. A drag, settle, idle sequence leaves the page as it is, while a drag followed
        // directly by idle triggers the jump.
        handleScrollState(state);
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Any user path other than LOGIN, REGISTER and COMBINE sends no event.
            switch (userActivity.getUserPath()) {
                case LOGIN:
                    NativeUtil.trackEvents(userActivity, "view_displayed", "landingScreen/loginForm/swipeTestimonial", "landingScreen/loginForm", NativeUtil.getRegRevampMetaData(userActivity, userName, null, null, null, null, -1, -1));
                    break;
                case REGISTER:
                    NativeUtil.trackEvents(userActivity, "view_displayed", "landingScreen/registerForm/swipeTestimonial", "landingScreen/registerForm", NativeUtil.getRegRevampMetaData(userActivity, userName, null, null, null, null, -1, -1));
                    break;
                case COMBINE:
                    NativeUtil.trackEvents(userActivity, "view_displayed", "landingScreen/TwoClickRegistrationForm/swipeTestimonial", "landingScreen/TwoClickRegistrationForm", NativeUtil.getRegRevampMetaData(userActivity, userName, null, null, null, null, -1, -1));
                    break;
            }
        }

    }

    private void handleScrollState(final int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            setNextItemIfNeeded();
        }
    }

    private void setNextItemIfNeeded() {
        if (!isScrollStateSettling()) {
            handleSetNextItem();
        }
    }

    private boolean isScrollStateSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    private void handleSetNextItem() {
        // Requires an adapter to be set. With 5 pages lastPosition is 4: page 0 moves to 4, page 4
        // moves to 0, and pages 1 to 3 stay. With a single page both tests match 0, so page 0 is
        // simply re-selected.
        final int lastPosition = viewPager.getAdapter().getCount() - 1;
        if (currentPosition == 0) {
            viewPager.setCurrentItem(lastPosition, false);
        } else if (currentPosition == lastPosition) {
            viewPager.setCurrentItem(0, false);
        }
    }

}
