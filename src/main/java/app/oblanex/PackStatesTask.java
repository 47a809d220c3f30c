/*
 * Returns a map from each requested pack name to its newest session in the manager's session
 * table; names with no session are left out, so callers get null for them.
 */
package app.oblanex;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class PackStatesTask implements PackTask {
    public final PackManager manager;
    public final List packNames;

    public PackStatesTask(PackManager manager, List packNames) {
        this.manager = manager;
        this.packNames = packNames;
    }

    @Override
    public final Object call() {
        PackManager manager = this.manager;
        List packNames = this.packNames;

        HashMap map = new HashMap();
        // Keep the newest session (highest id) for each requested pack
        for (Session session : (Collection<Session>) manager.sessions.values()) {
            String packName = session.state.packName;
            if (packNames.contains(packName)) {
                Session session2 = (Session) map.get(packName);
                // -1 stands for no session yet, so the first session found wins; after that only a
                // higher id replaces it, e.g. ids 3 then 5, or 5 then 3, both keep 5.
                if ((session2 == null ? -1 : session2.sessionId) < session.sessionId) {
                    map.put(packName, session);
                }
            }
        }
        return map;
    }
}
