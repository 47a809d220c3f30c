package playcore;

import android.os.IBinder;

public interface BinderConverter {

    /**
     * Returns Object, so callers cast to the interface they need.
     */
    Object toInterface(IBinder binder);

}
