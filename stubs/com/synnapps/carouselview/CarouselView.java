// Stands in for carouselview's CarouselView (com.synnapps:carouselview, not served): a ViewPager whose pages come
// from the ViewListener, advanced every slide interval, wrapping to the first page unless animateOnBoundary is off.
package com.synnapps.carouselview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {
    private final ViewPager containerViewPager;
    private ViewListener viewListener;
    private int pageCount;
    private int slideInterval = 3500;
    private boolean animateOnBoundary = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 0) {
                int next = (containerViewPager.getCurrentItem() + 1) % pageCount;
                containerViewPager.setCurrentItem(next, next != 0 || animateOnBoundary);
            }
            handler.postDelayed(this, slideInterval);
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerViewPager = new ViewPager(context);
        containerViewPager.setId(View.generateViewId());
        addView(containerViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        containerViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewListener.setViewForPosition(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setSlideInterval(slideInterval);
    }

    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
        handler.removeCallbacks(slide);
        handler.postDelayed(slide, slideInterval);
    }

    public void setAnimateOnBoundary(boolean animateOnBoundary) {
        this.animateOnBoundary = animateOnBoundary;
    }

    public ViewPager getContainerViewPager() {
        return containerViewPager;
    }
}
