/*
 * Cancels the newest session of each named pack and returns a map from pack name to its resulting
 * status. Sessions are found by running PackStatesTask through the manager. Each cancellable one
 * is marked 6, a CancelSessionRunnable is queued on the executor from the manager's provider, and
 * the pack callback is told.
 */
package app.oblanex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class CancelPacksTask implements PackTask {
    public final PackManager manager;
    public final List packNames;

    public CancelPacksTask(PackManager manager, List packNames) {
        this.manager = manager;
        this.packNames = packNames;
    }

    @Override
    public final Object call() {
        PackManager manager = this.manager;
        List packNames = this.packNames;

        Map packStates = (Map)manager.runTask(new PackStatesTask(manager, packNames));
        HashMap result = new HashMap();
        Iterator iterator = packNames.iterator();

        while(iterator.hasNext()){
            Object pack = iterator.next();
            String packName = (String)pack;
            Session session = (Session)packStates.get(packName);
            if(session == null){
                // A pack with no session is reported with status 8 and nothing is cancelled.
                map2Put(result, packName, 8);
            }
            else{
                int state = session.state.status;

                boolean cancellable = false;

                // Only statuses 1, 7, 2 and 3 lead to a cancel; any other status is reported
                // unchanged.
                if(state == 1 || state == 7 || state == 2 || state == 3){
                    cancellable = true;
                }

                if(cancellable){
                    try{
                        // The status changes before the executor call, so if
                        // MissingSessionException is thrown afterwards the result still shows 6. A
                        // name listed twice is cancelled once, because on its second pass the
                        // status is already 6.
                        session.state.status = 6;

                        Object obj = manager.executorProvider.get();
                        Executor exec = (Executor)obj;
                        Runnable run = new CancelSessionRunnable(manager, session);
                        exec.execute(run);
                        manager.packCallback.onPackCancelled(packName);
                    }
                    catch(MissingSessionException ex){
                        Object[] arr = new Object[2];
                        arr[0] = session.sessionId;
                        arr[1] = packName;
                        PackManager.LOGGER.info("Session %d with pack %s does not exist, no need to cancel.", arr);
                    }
                }

                map2Put(result, packName, session.state.status);
            }
        }
        return result;
    }

    private static void map2Put(HashMap result, String packName, int status) {
        result.put(packName, Integer.valueOf(status));
    }
}
