// Stand-in for the private wppiotrek "operators" library (not served): runs its actions in order with one parameter.
package com.wppiotrek.operators.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiParametrizedAction<T> implements ParametrizedAction<T> {
    private final List<ParametrizedAction<? super T>> actions = new ArrayList<>();

    @SafeVarargs
    public MultiParametrizedAction(ParametrizedAction<? super T>... actions) {
        this.actions.addAll(Arrays.asList(actions));
    }

    @Override
    public void execute(T parameter) {
        for (ParametrizedAction<? super T> action : actions) action.execute(parameter);
    }
}
