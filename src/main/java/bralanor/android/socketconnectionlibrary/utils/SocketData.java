/*
 * Constants shared by the socket code: header sizes for the jumbo, non-jumbo, compressed and
 * uncompressed cases, the byte sizes of Java int, long and short, a payload key and a minimum
 * frame count.
 */
package bralanor.android.socketconnectionlibrary.utils;

public class SocketData {
    public static final int NONJUMBO_COMPRESSED_HEADER = 16;
    public static final int JUMBO_COMPRESSED_HEADER = 20;
    public static final int NONJUMBO_NONCOMPRESSED_HEADER = 14;
    public static final int JUMBO_NONCOMPRESSED_HEADER = 16;
    public static final String PAYLOAD = "payload";
    public static final int INTEGER_SIZE = 4;
    public static final int LONG_SIZE = 8;
    public static final int SHORT_SIZE = 2;
    public static final short MIN_FRAMES = 15;

}
