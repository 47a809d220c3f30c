package com.bralanor.pgstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgstorage.communication.StorageCommunicationManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageModuleTest {
    private final PGEventBus bus = new PGEventBus();
    private CallbackCollector caller;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new StorageCommunicationManager(ctx, bus);   // as ModuleFactory.createStorageModule
        caller = new CallbackCollector("unity_native_callback", bus);
    }

    @After
    public void tearDown() { bus.unregisterAllModules(); }

    private JSONObject send(String name, String payload) throws Exception {
        int n = caller.received.size() + 1;
        bus.postEvent(new PGEvent(new EventInfo(name, "storage"), payload, caller.callback("storageDone")));
        return caller.await(n, 5000);
    }

    @Test
    public void sharedPreferencesSetGetClearEachType() throws Exception {
        JSONObject set = send("spevent", "{\"requestArray\":["
                + "{\"spName\":\"prefsA\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"s\",\"defaultvalue\":\"hello\"},"
                + "{\"spName\":\"prefsA\",\"dataType\":\"int\",\"action\":\"set\",\"key\":\"i\",\"defaultvalue\":\"7\"},"
                + "{\"dataType\":\"boolean\",\"action\":\"set\",\"key\":\"b\",\"defaultvalue\":\"true\"},"
                + "{\"dataType\":\"long\",\"action\":\"set\",\"key\":\"l\",\"defaultvalue\":\"9000000000\"},"
                + "{\"dataType\":\"float\",\"action\":\"set\",\"key\":\"f\",\"defaultvalue\":\"1.5\"}]}");
        assertTrue(set.getBoolean("isSuccess"));
        assertEquals("storageDone", caller.received.get(0).getEventInfo().getName());

        JSONObject get = new JSONObject(send("spevent", "{\"requestArray\":["
                + "{\"spName\":\"prefsA\",\"dataType\":\"string\",\"action\":\"get\",\"key\":\"s\",\"defaultvalue\":\"x\"},"
                + "{\"dataType\":\"boolean\",\"action\":\"get\",\"key\":\"b\",\"defaultvalue\":\"false\"},"
                + "{\"dataType\":\"float\",\"action\":\"get\",\"key\":\"f\",\"defaultvalue\":\"0\"},"
                + "{\"dataType\":\"long\",\"action\":\"get\",\"key\":\"l\",\"defaultvalue\":\"0\"},"
                + "{\"dataType\":\"int\",\"action\":\"get\",\"key\":\"missing\",\"defaultvalue\":\"3\"}]}").getString("result"));
        assertEquals("hello", get.getString("s"));
        assertTrue(get.getBoolean("b"));
        assertEquals(1.5, get.getDouble("f"), 0.001);
        assertEquals(3, get.getInt("missing"));
        assertEquals(9000000000L, get.getLong("l"));

        // a type mismatch, a clear without a file name and an unknown type are errors
        assertEquals("STORAGE_CLASSCAST_ERROR", send("spevent", "{\"requestArray\":[{\"spName\":\"prefsA\",\"dataType\":\"int\",\"action\":\"get\",\"key\":\"s\",\"defaultvalue\":\"0\"}]}").getString("errorCode"));
        assertEquals("STORAGE_SPNAME_ERROR", send("spevent", "{\"requestArray\":[{\"dataType\":\"string\",\"action\":\"clear\",\"key\":\"s\",\"defaultvalue\":\"\"}]}").getString("errorCode"));
        assertEquals("STORAGE_INVALIDDATATYPE_ERROR", send("spevent", "{\"requestArray\":[{\"dataType\":\"double\",\"action\":\"get\",\"key\":\"s\",\"defaultvalue\":\"\"}]}").getString("errorCode"));
        assertTrue(send("spevent", "{\"requestArray\":[{\"spName\":\"prefsA\",\"dataType\":\"string\",\"action\":\"clear\",\"key\":\"s\",\"defaultvalue\":\"\"}]}").getBoolean("isSuccess"));
        assertEquals(0, new JSONObject(send("spevent", "{\"requestArray\":[{\"spName\":\"prefsA\",\"dataType\":\"int\",\"action\":\"get\",\"key\":\"i\",\"defaultvalue\":\"0\"}]}").getString("result")).getInt("i"));
    }

    @Test
    public void localStorageWriteReadDelete() throws Exception {
        assertTrue(send("lsevent", "{\"action\":\"write\",\"filePath\":\"docs\",\"fileName\":\"a.txt\",\"content\":\"line\"}").getBoolean("isSuccess"));
        assertEquals("line", send("lsevent", "{\"action\":\"read\",\"filePath\":\"docs\",\"fileName\":\"a.txt\"}").getString("result"));
        assertTrue(send("lsevent", "{\"action\":\"delete\",\"filePath\":\"docs\",\"fileName\":\"a.txt\"}").getBoolean("isSuccess"));
        assertEquals("STORAGE_FILENOTEXISTS_ERROR", send("lsevent", "{\"action\":\"read\",\"filePath\":\"docs\",\"fileName\":\"a.txt\"}").getString("errorCode"));
        assertEquals("STORAGE_FILENAME_ERROR", send("lsevent", "{\"action\":\"read\"}").getString("errorCode"));
        assertEquals("STORAGE_NULLCONTENT_ERROR", send("lsevent", "{\"action\":\"write\",\"fileName\":\"b.txt\",\"content\":null}").getString("errorCode"));
    }

    @Test
    public void databaseWriteReadDeleteTableAndDb() throws Exception {
        String db = "{\"dbName\":\"game.db\",";
        assertTrue(send("dbevent", db + "\"action\":\"write\",\"query\":\"CREATE TABLE scores (name TEXT, points INTEGER)\"}").getBoolean("isSuccess"));
        send("dbevent", db + "\"action\":\"write\",\"query\":\"INSERT INTO scores VALUES ('ann', 5)\"}");
        assertEquals("[\"{ ann, 5}\"]", send("dbevent", db + "\"action\":\"read\",\"query\":\"SELECT * FROM scores\"}").get("result").toString());
        assertEquals("STORAGE_EMPTYQUERY_ERROR", send("dbevent", db + "\"action\":\"read\",\"query\":\"\"}").getString("errorCode"));
        assertEquals("STORAGE_SQL_ERROR", send("dbevent", db + "\"action\":\"write\",\"query\":\"INSERT INTO nothing VALUES (1)\"}").getString("errorCode"));
        // the delete actions need no query
        assertEquals("1", send("dbevent", db + "\"action\":\"deletetable\",\"tableName\":\"scores\"}").getString("result"));
        assertEquals("true", send("dbevent", db + "\"action\":\"deletedb\"}").getString("result"));
        assertFalse(ctx.getDatabasePath("game.db").exists());
    }
}
