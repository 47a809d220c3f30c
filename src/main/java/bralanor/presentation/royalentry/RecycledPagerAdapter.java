/*
 * Base pager adapter in which subclasses create and bind a ViewHolder for each page. The holder
 * itself is returned as the page key, and isViewFromObject matches it by its itemView. When a page
 * is destroyed, its view is removed from the container and the holder is added to a queue.
 */
package bralanor.presentation.royalentry;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;

public abstract class RecycledPagerAdapter<VH extends RecycledPagerAdapter.ViewHolder> extends PagerAdapter {

    abstract static class ViewHolder {
        final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private Queue<VH> destroyedItems = new LinkedList<>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        VH viewHolder = destroyedItems.poll();
        viewHolder = onCreateViewHolder(container, position);
        onBindViewHolder(viewHolder, position);
        container.addView(viewHolder.itemView);
        return viewHolder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The unchecked cast assumes the object is a holder returned by instantiateItem.
        container.removeView(((VH) object).itemView);
        destroyedItems.add((VH) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by reference, matching the holder's root view that was added to the container.
        return ((VH) object).itemView == view;
    }

    public abstract VH onCreateViewHolder(ViewGroup container, int position);
    public abstract void onBindViewHolder(VH viewHolder, int position);
}
