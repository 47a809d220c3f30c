// Stand-in for the private wppiotrek Android library (not served): a list that tells its observers when it is refilled.
package com.wppiotrek.android.logic.impl;

import android.database.DataSetObservable;
import com.wppiotrek.operators.fillers.ViewFiller;
import java.util.ArrayList;
import java.util.List;

public class ListAdapter<T> extends DataSetObservable implements ViewFiller<List<T>> {
    private final List<T> items = new ArrayList<>();

    @Override
    public void fillValue(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }
}
