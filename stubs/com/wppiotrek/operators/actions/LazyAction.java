// Stand-in for the private wppiotrek "operators" library (not served): forwards to an action set later; does nothing before.
package com.wppiotrek.operators.actions;

public class LazyAction<T> implements ParametrizedAction<T> {
    private ParametrizedAction<? super T> realAction;

    public ParametrizedAction<? super T> getRealAction() {
        return realAction;
    }

    public void setRealAction(ParametrizedAction<? super T> realAction) {
        this.realAction = realAction;
    }

    @Override
    public void execute(T parameter) {
        if (realAction != null) realAction.execute(parameter);
    }
}
