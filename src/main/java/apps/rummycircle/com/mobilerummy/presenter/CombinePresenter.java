/*
 * Presenter with no methods beyond those of UserPresenter. The constructor forwards the view and
 * context to the parent and also keeps them in its own fields.
 */
package apps.rummycircle.com.mobilerummy.presenter;

import android.content.Context;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;

public class CombinePresenter extends UserPresenter implements UserContract.CombinePresenter {
    private UserContract.View view;
    private Context context;

    public CombinePresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }
}
