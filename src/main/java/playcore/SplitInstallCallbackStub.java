/*
 * Receives split install service replies over binder and dispatches on the transaction code. Codes
 * 2, 4 and 7 go to the abstract SplitInstallCallback methods. The other handled codes are
 * processed inline by casting this to SplitInstallTask, passing its completion to the service
 * manager's enqueue and logging the event, so every instance must be a SplitInstallTask. Handled
 * codes return true and unknown ones false.
 */
package playcore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.play.core.splitinstall.SplitInstallException;

import splitinstall.SplitInstallService;
import splitinstall.SplitInstallTask;

public abstract class SplitInstallCallbackStub extends BinderBase implements SplitInstallCallback {
    public SplitInstallCallbackStub() {
        super("com.google.android.play.core.splitinstall.protocol.ISplitInstallServiceCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data) throws RemoteException {
        switch (code) {
            case 2:
                // Fields are read in the order the sender wrote them, the int first and then the
                // Bundle; reading them in another order would misparse the parcel.
                onStartInstall(data.readInt(), (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 3: {
                int intExtra = data.readInt();
                // The Bundle is read only to advance past it; only the int session id is used, for
                // the log line.
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask splitInstallTask = (SplitInstallTask) this;
                splitInstallTask.service.manager.enqueue(splitInstallTask.completion);
                SplitInstallService.LOGGER.debug("onCompleteInstall(%d)", intExtra);
                break;
            }
            case 4:
                onGetSessionStates(data.readInt(), (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 5: {
                int intExtra2 = data.readInt();
                // As in code 3, the Bundle is consumed but ignored and the session id is only
                // logged.
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask splitInstallTask2 = (SplitInstallTask) this;
                splitInstallTask2.service.manager.enqueue(splitInstallTask2.completion);
                SplitInstallService.LOGGER.debug("onGetSession(%d)", intExtra2);
                break;
            }
            case 6: {
                // Code 6 has no leading int; the error Bundle alone carries the details and is
                // dereferenced, so it must be present.
                Bundle bundle6 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask splitInstallTask3 = (SplitInstallTask) this;
                splitInstallTask3.service.manager.enqueue(splitInstallTask3.completion);
                // Bundle.getInt returns 0 when error_code is absent, so the exception would then
                // carry code 0.
                int i3 = bundle6.getInt("error_code");
                SplitInstallService.LOGGER.error("onError(%d)", i3);
                // Fails the task with the reported code; an error_code of -2, for example, becomes
                // SplitInstallException(-2) after the completion has been passed to enqueue.
                splitInstallTask3.completion.setException(new SplitInstallException(i3));
                break;
            }
            case 7:
                // Code 7 carries a typed list of Bundles with no leading int.
                onDeferredInstallStates(data.createTypedArrayList(Bundle.CREATOR));
                break;
            case 8: {
                // Codes 8 through 13 share one shape: a single Bundle read only to advance the
                // parcel, then enqueue and a debug log naming the event.
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onDeferredUninstall");
                break;
            }
            case 9: {
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onDeferredInstall");
                break;
            }
            case 10: {
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onGetSplitsForAppUpdate");
                break;
            }
            case 11: {
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onCompleteInstallForAppUpdate");
                break;
            }
            case 12: {
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onDeferredLanguageInstall");
                break;
            }
            case 13: {
                ParcelUtils.readParcelable(data, Bundle.CREATOR);
                SplitInstallTask task = (SplitInstallTask) this;
                task.service.manager.enqueue(task.completion);
                SplitInstallService.LOGGER.debug("onDeferredLanguageUninstall");
                break;
            }
            default:
                // Unrecognized codes are reported as unhandled.
                return false;
        }
        return true;
    }
}
