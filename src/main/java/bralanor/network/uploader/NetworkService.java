/*
 * Runs queued multipart uploads as an Android started service. Each RequestItem arriving in an
 * intent, or restored from SharedPreferences on create, is scheduled on a tracking thread pool.
 * There a NetworkRunnable finds the NetworkInterface method by name, builds form and file parts
 * and subscribes to the Rx call. Success removes the item, optionally deletes its files and stops
 * the service once the executor has nothing pending; failure reschedules it after five minutes.
 * The pending list is saved as JSON under the current user id, and two locks guard it and the
 * executor across pool and network threads.
 */
package bralanor.network.uploader;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

import bralanor.network.NetworkInterface;
import bralanor.network.NetworkManager;
import bralanor.utils.TrackingThreadPoolExecutor;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.cocos2dx.javascript.AppActivity;

public class NetworkService extends Service
{
    /**
     * Intent extra key under which callers pass a Serializable RequestItem to start an upload.
     */
    public static final String KEY_REQUEST_ITEM = "request_item";
    private static final int NUMBER_OF_THREADS_IN_POOL = 4;
    private static final int DELAY_BEFORE_RESCHEDULING_TASK_IN_MINUTES = 5;
    /**
     * Preferences file holding one JSON RequestData per user id key.
     */
    private static final String PENDING_TASKS_SHARED_PREFERENCE = "pending_files_shared_preference";

    private SharedPreferences pendingFilesSharedPreference = null;

    private TrackingThreadPoolExecutor executorService = null;

    private Gson gson = null;
    /**
     * Items scheduled but not yet finished, mirrored to preferences on every change and guarded by
     * pendingItemsLock.
     */
    private List<RequestItem> pendingItemsList = null;

    private ReentrantLock pendingItemsLock = new ReentrantLock();
    /**
     * Guards replacing, checking and shutting down executorService, because the success path runs
     * on network callback threads.
     */
    private ReentrantLock executorLock = new ReentrantLock();

    @Override
    public void onCreate()
    {
        super.onCreate();

        gson = new Gson();
        pendingItemsList = new ArrayList<>();
        executorService = new TrackingThreadPoolExecutor(NUMBER_OF_THREADS_IN_POOL);
        pendingFilesSharedPreference = getSharedPreferences(PENDING_TASKS_SHARED_PREFERENCE, MODE_PRIVATE);
        // Restoring runs only after the executor and preferences exist, because it schedules tasks
        // immediately.
        addPendingRequestItemsToQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int returnValue;
        boolean shouldStopService = false;

        // Only an extra that is a RequestItem starts an upload. A null intent, as on a sticky
        // restart, or any other extra falls through to the pending-task check.
        if((intent != null) && (intent.getSerializableExtra(KEY_REQUEST_ITEM) != null) && (intent.getSerializableExtra(KEY_REQUEST_ITEM) instanceof RequestItem))
        {
            Serializable data = intent.getSerializableExtra(KEY_REQUEST_ITEM);
            RequestItem requestItem = (RequestItem) data;
            scheduleTask(requestItem, 0, TimeUnit.MINUTES);
            returnValue = START_STICKY;
        }
        else
        {
            executorLock.lock();

            // With nothing pending the service stops. stopSelfResult only stops it if startId is
            // the latest start request, so a newer request keeps it alive.
            if((executorService == null) || (executorService.getPendingTasks().size() <= 0))
            {
                returnValue = START_NOT_STICKY;
                shouldStopService = true;
            }
            else
                returnValue = START_STICKY;

            executorLock.unlock();
        }

        if(shouldStopService)
            stopSelfResult(startId);

        return returnValue;
    }

    @Override
    public void onDestroy()
    {
        // Cancels scheduled and running tasks; their items stay in preferences for a later
        // onCreate to consider.
        executorService.shutdownNow();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Deletes every file named by a key of an item's file map, resolved under the app's files
     * directory. The map values are part names and are not used here, and failed deletes are
     * ignored.
     */
    private void deleteFilesInRequest(RequestItem[] requestItems)
    {
        if((requestItems != null) && (requestItems.length > 0))
        {
            for (RequestItem item : requestItems)
            {
                HashMap<String, String> filesList = item.getFileData();
                if((filesList != null) && (filesList.size() > 0))
                {
                    for (Map.Entry<String, String> entry : filesList.entrySet())
                    {
                        File requestedFile = new File(getFilesDir(), entry.getKey());
                        requestedFile.delete();
                    }
                }
            }
        }
    }

    /**
     * The item leaves the persisted list first, then its files are deleted if flagged. Only when
     * the executor reports no pending tasks is the pool shut down and the service stopped.
     */
    private void handleFileUploadSuccess(RequestItem item)
    {
        onTaskFinished(item);

        if(item.shouldDeleteOnUpload())
            deleteFilesInRequest(new RequestItem[] {item});

        executorLock.lock();
        if(executorService.getPendingTasks().size() == 0)
        {
            executorService.shutdownNow();
            stopSelf();
        }
        executorLock.unlock();
    }

    private void handleFileUploadFailure(RequestItem item)
    {
        // A failed item is not dropped: it is rescheduled in five minutes and stays in the
        // persisted list.
        scheduleTask(item, DELAY_BEFORE_RESCHEDULING_TASK_IN_MINUTES, TimeUnit.MINUTES);
    }

    private void addTasksToExecutor(RequestData requestData)
    {
        if((requestData != null) && (requestData.getItems() != null) && (requestData.getItems().length > 0))
        {
            for (RequestItem item : requestData.getItems())
            {
                scheduleTask(item, 0, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Recreates the pool if it was shut down, for example after an earlier success emptied it, so
     * late items still run. The item is recorded before scheduling so it is persisted before the
     * task can start.
     */
    private void scheduleTask(RequestItem item, int delay, TimeUnit timeUnit)
    {
        executorLock.lock();
        if((executorService == null) || executorService.isTerminating() || executorService.isTerminated() || executorService.isShutdown())
            executorService = new TrackingThreadPoolExecutor(NUMBER_OF_THREADS_IN_POOL);

        onTaskAdded(item);
        executorService.schedule(new NetworkRunnable(item), delay, timeUnit);
        executorLock.unlock();
    }

    private void onTaskAdded(RequestItem item)
    {
        pendingItemsLock.lock();

        // RequestItem does not override equals, so this check is by identity; a rescheduled item,
        // being the same object, is not added twice.
        if(!pendingItemsList.contains(item))
        {
            pendingItemsList.add(item);
            // Rewrites the whole list as one RequestData JSON under the current user id, using
            // commit so it is on disk before the task runs.
            String pendingTasksJson = gson.toJson(new RequestData(pendingItemsList.toArray(new RequestItem[0])));
            SharedPreferences.Editor pendingFilesEditor = pendingFilesSharedPreference.edit();
            pendingFilesEditor.putString(AppActivity.getUserId_2(), pendingTasksJson);
            pendingFilesEditor.commit();
        }

        pendingItemsLock.unlock();
    }

    private void onTaskFinished(RequestItem item)
    {
        pendingItemsLock.lock();

        if(pendingItemsList.contains(item))
        {
            pendingItemsList.remove(item);
            String tasksJson = gson.toJson(new RequestData(pendingItemsList.toArray(new RequestItem[0])));
            SharedPreferences.Editor pendingFilesEditor = pendingFilesSharedPreference.edit();
            pendingFilesEditor.putString(AppActivity.getUserId_2(), tasksJson);
            pendingFilesEditor.commit();
        }

        pendingItemsLock.unlock();
    }

    /**
     * For each key with stored data, deletes the listed items' files regardless of their delete
     * flag, drops the items from the in-memory list and removes the key, committing once at the
     * end.
     */
    private void clearAllPendingTasksForKeys(Collection<String> keys)
    {
        if((keys != null) && (keys.size() != 0))
        {
            pendingItemsLock.lock();

            SharedPreferences.Editor pendingFilesEditor = pendingFilesSharedPreference.edit();
            for (String key : keys)
            {
                String data = pendingFilesSharedPreference.getString(key, null);
                if(!TextUtils.isEmpty(data))
                {
                    RequestData requestData = gson.fromJson(data, RequestData.class);
                    deleteFilesInRequest(requestData.getItems());
                    pendingItemsList.removeAll(Arrays.asList(requestData.getItems()));
                    pendingFilesEditor.remove(key);
                }
            }
            pendingFilesEditor.commit();
            pendingItemsLock.unlock();
        }
    }

    /**
     * Resumes stored work only when preferences hold exactly one key and it equals the current
     * user id. Any other case, such as keys for two users or a single key for a different user,
     * has all entries and their files discarded.
     */
    private void addPendingRequestItemsToQueue()
    {
        Map<String, String> datapointsMap = (Map<String, String>) pendingFilesSharedPreference.getAll();
        if(datapointsMap.size() != 0)
        {
            if((datapointsMap.size() == 1))
            {
                String[] keys = datapointsMap.keySet().toArray(new String[0]);

                if((keys != null) && (keys[0] != null) && keys[0].equals(AppActivity.getUserId_2()))
                {
                    String data = datapointsMap.get(AppActivity.getUserId_2());
                    RequestData requestData = gson.fromJson(data, RequestData.class);
                    addTasksToExecutor(requestData);
                }
                else
                    clearAllPendingTasksForKeys(datapointsMap.keySet());
            }
            else
                clearAllPendingTasksForKeys(datapointsMap.keySet());
        }
    }

    /**
     * Makes one upload attempt for a single item. The disposable is shared with its ResultObserver
     * so the subscription can be released when the call ends.
     */
    private class NetworkRunnable implements Runnable
    {
        private RequestItem requestItem = null;
        private Disposable disposable;

        public NetworkRunnable(RequestItem requestItem)
        {
            this.requestItem = requestItem;
        }

        @Override
        public void run()
        {
            if(requestItem != null)
            {
                try
                {

                    // Reuses the shared NetworkManager, so uploads carry the same cookies and
                    // headers as other calls; false keeps any existing instance.
                    NetworkManager manager = NetworkManager.getInstance(NetworkService.this, false);
                    NetworkInterface networkInterface = manager.getNetworkInterface();

                    String methodName = requestItem.getMethodName();
                    Method method = null;
                    // Methods are matched by name alone, taking the first public method of the
                    // Retrofit proxy with that name. The argument lists built below must fit it;
                    // uploadData, for example, takes url, form map and file parts.
                    Method[] allMethods = networkInterface.getClass().getMethods();

                    for (Method m : allMethods)
                    {
                        if (m.getName().equals(methodName))
                        {
                            method = m;
                            break;
                        }
                    }

                    // When no method matches, nothing is called and the item is neither finished
                    // nor rescheduled, so it stays in the pending list.
                    if(method != null)
                    {
                        HashMap<String, String> formDataList = requestItem.getFormData();
                        HashMap<String, String> filesToUpload = requestItem.getFileData();

                        List<MultipartBody.Part> fileData = new ArrayList<>();
                        HashMap<String, RequestBody> formData = new HashMap<>();


                        for (Map.Entry<String, String> entries : formDataList.entrySet())
                            formData.put(entries.getKey(), RequestBody.create(MediaType.parse("text/plain"), entries.getValue()));

                        if(filesToUpload != null)
                        {
                            // Only the first file of the request is uploaded
                            for (Map.Entry<String, String> fileDetail : filesToUpload.entrySet())
                            {
                                RequestBody file =
                                        RequestBody.create(
                                                MediaType.parse("text/plain"),
                                                new File(getFilesDir(), fileDetail.getKey()));

                                // The map key is both the file name under getFilesDir() and the
                                // filename sent; the value is the multipart field name.
                                MultipartBody.Part part = MultipartBody.Part.createFormData(fileDetail.getValue(), fileDetail.getKey(), file);

                                fileData.add(part);
                                break;
                            }
                        }

                        Object result;
                        String url = requestItem.getUrl();
                        // Without a URL the method is called with two arguments, otherwise with
                        // the URL first. An argument count or type mismatch raises
                        // IllegalArgumentException, which is handled below like any other failure.
                        if(TextUtils.isEmpty(url))
                            result = method.invoke(networkInterface, formData, fileData);
                        else
                            result = method.invoke(networkInterface, url, formData, fileData);


                        // A Completable signals only completion, while an Observable's emitted
                        // values are ignored; both report through onComplete or onError. Any other
                        // return type gets no subscriber and no outcome.
                        if (result instanceof Completable)
                        {
                            Completable completable = (Completable) result;
                            completable.subscribe(new ResultObserver());
                        } else if (result instanceof Observable)
                        {
                            Observable observable = (Observable) result;
                            observable.subscribe(new ResultObserver());    // subscribe for getting the result
                        }
                    }
                }
                catch (InvocationTargetException e) {
                    e.printStackTrace();
                    handleFileUploadFailure(requestItem);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    handleFileUploadFailure(requestItem);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    handleFileUploadFailure(requestItem);
                }
            }
        }

        /**
         * Implements both observer types so one class serves Completable and Observable results.
         * Under the async adapter the callbacks arrive on OkHttp threads, which is why the
         * handlers they call take locks.
         */
        private class ResultObserver implements  Observer, CompletableObserver {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                disposeSubscription();
                handleFileUploadFailure(requestItem);
            }

            @Override
            public void onComplete() {
                disposeSubscription();
                handleFileUploadSuccess(requestItem);
            }

            /**
             * Releases the subscription once and clears the reference, so a repeated terminal call
             * does nothing.
             */
            private void disposeSubscription()
            {
                if ((disposable != null) && !disposable.isDisposed())
                {
                    disposable.dispose();
                    disposable = null;
                }
            }
        }
    }
}
