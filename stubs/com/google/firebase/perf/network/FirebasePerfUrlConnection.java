// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf is not served): no tracing,
// the connection or stream is handed back as it is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
