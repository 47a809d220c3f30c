package com.bralanor.pgcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.bralanor.pgcontact.communication.ContactCommunicationController;
import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactModuleTest {

    /** The contacts provider: every Data row of the device's address book. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            name(c, projection, "1", "Zed", "Zee", "Zed Zee");
            name(c, projection, "2", "anna", null, "anna");
            name(c, projection, "3", "Nobody", null, "Nobody");          // no number or email: dropped
            row(c, projection, "1", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "98 76", Phone.TYPE, 2);
            row(c, projection, "2", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "9876", Phone.TYPE, 2); // same number
            row(c, projection, "2", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "1111", Phone.TYPE, 1);
            row(c, projection, "1", Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "zed@mail.example", Email.TYPE, 1);
            row(c, projection, "4", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+91 55", Phone.TYPE, 2); // no name row
            return c;
        }
        private static void name(MatrixCursor c, String[] p, String id, String given, String family, String display) {
            Object[] v = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals(StructuredName.CONTACT_ID)) v[i] = id;
                else if (p[i].equals(StructuredName.MIMETYPE)) v[i] = StructuredName.CONTENT_ITEM_TYPE;
                else if (p[i].equals(StructuredName.GIVEN_NAME)) v[i] = given;
                else if (p[i].equals(StructuredName.FAMILY_NAME)) v[i] = family;
                else if (p[i].equals(StructuredName.DISPLAY_NAME)) v[i] = display;
            }
            c.addRow(v);
        }
        private static void row(MatrixCursor c, String[] p, String id, String mime, String valueCol, String value, String typeCol, int type) {
            Object[] v = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals(StructuredName.CONTACT_ID)) v[i] = id;
                else if (p[i].equals(StructuredName.MIMETYPE)) v[i] = mime;
                else if (p[i].equals(valueCol)) v[i] = value;
                else if (p[i].equals(typeCol)) v[i] = type;
            }
            c.addRow(v);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final PGEventBus bus = new PGEventBus();
    private CallbackCollector caller;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        new ContactCommunicationController(app, bus);   // as ModuleFactory.createContactModule
        caller = new CallbackCollector("rn_native_callback", bus);
    }

    @After
    public void tearDown() { bus.unregisterAllModules(); }

    private JSONObject fetch(int n) throws Exception {
        bus.postEvent(new PGEvent(new EventInfo("fetchcontact", "contact"), "", caller.callback("contacts")));
        return caller.await(n, 10000);
    }

    @Test
    public void fetchesDeduplicatedSortedContacts() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        JSONArray contacts = new JSONArray(fetch(1).getString("result"));
        assertEquals(3, contacts.length());
        JSONObject anna = contacts.getJSONObject(0);
        assertEquals("anna", anna.getString("name"));
        assertEquals(1, anna.getJSONArray("numbers").length());     // 9876 already belongs to Zed
        assertEquals("1111", anna.getJSONArray("numbers").getJSONObject(0).getString("value"));
        JSONObject zed = contacts.getJSONObject(1);
        assertEquals("Zed", zed.getString("name"));
        assertEquals("Zee", zed.getString("lastName"));
        assertEquals("9876", zed.getJSONArray("numbers").getJSONObject(0).getString("value"));
        assertEquals("zed@mail.example", zed.getJSONArray("emails").getJSONObject(0).getString("value"));
        assertEquals("+9155", contacts.getJSONObject(2).getString("name"));   // non-letter names last
    }

    @Test
    public void withoutPermissionAnswersPermissionError() throws Exception {
        JSONObject response = fetch(1);
        assertFalse(response.getBoolean("isSuccess"));
        assertEquals("PERMISSION_ERROR", response.getString("errorCode"));
    }
}
