/*
 * Finishes a pack session. It finds the newest session for the pack through PackStatesTask and
 * logs an error if no usable one is found. It then deletes the pack's directory for the given
 * session id, name and version, and sets the session's status to 4.
 */
package app.oblanex;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class CompletePackTask implements PackTask {
    public final PackManager manager;
    public final String packName;
    public final int sessionId;
    public final long packVersion;

    public CompletePackTask(PackManager manager, String packName, int sessionId, long packVersion){
        this.manager = manager;
        this.packName = packName;
        this.sessionId = sessionId;
        this.packVersion = packVersion;
    }

    @Override
    public final Object call() {
        PackManager manager = this.manager;
        String packName = this.packName;
        int sessionId = this.sessionId;
        long packVersion = this.packVersion;
        // A one-element list limits PackStatesTask to this pack, so the returned map has at most
        // this one entry.
        List packNames = Arrays.asList(new String[]{packName});
        Map packStates = (Map)manager.runTask(new PackStatesTask(manager, packNames));
        Session session = (Session)packStates.get(packName);
        boolean notFound = false;
        // A missing session or status 4, 5 or 6 is only logged as an error. The directory removal
        // below still runs, and the status update runs whenever a session exists.
        if(session == null || session.state.status == 5 || session.state.status == 6 || session.state.status == 4){
            notFound = true;
        }
        if(notFound){
            PackManager.LOGGER.error(String.format("Could not find pack %s while trying to complete it", packName));
        }
        PackStorage packStorage = manager.storage;
        // Deletion is skipped when the directory is absent; the directory is resolved again for
        // the delete call.
        if(packStorage.getPackDir(sessionId, packName, packVersion).exists()){
            PackStorage.deleteRecursively(packStorage.getPackDir(sessionId, packName, packVersion));
        }
        if(session != null){
            session.state.status = 4;
        }
        return null;
    }
}
