// Stands in for carouselview's page factory callback (com.synnapps:carouselview, not served).
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
