package bralanor.logger;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
    Keeps log lines in a fixed-size circular byte buffer.
*/

@SuppressWarnings("unused")
public class Logger {
    /**
     * The starting capacity is 1 KB, which is 1 * 1024 = 1024 bytes, until setMaximumSize is
     * called again.
     */
    private static final int DEFAULT_SIZE = 1;
    private static final int DEFAULT_SIZE_TYPE = Logger.SIZE_TYPE_KB;

    /**
     * SIZE_TYPE_KB multiplies size by 1024. SIZE_TYPE_NUMBER takes size as a byte count.
     */
    public static final int SIZE_TYPE_KB = 1;
    public static final int SIZE_TYPE_NUMBER = 2;

    private static final String LOG_TAG = Logger.class.getSimpleName();

    private String id;
    protected Context context = null;

    private int size = 0;
    private int sizeType = 0;
    private int memorySize = 0;
    private boolean cycleCompleted = false;

    private Lock dataAccessLock = null;
    private ByteBuffer dataBuffer = null;

    public Logger(Context context, String id) {
        this.context = context;
        this.id = id;

        this.dataAccessLock = new ReentrantLock(true);

        /* Set the default limits (temporarily). And
            initialize dataBuffer
         */
        setMaximumSize(DEFAULT_SIZE, DEFAULT_SIZE_TYPE);
        dataBuffer.position(0);
    }

    /**
     * Once the buffer is dropped, addData returns false and getAllData returns an empty buffer.
     */
    protected void cleanup() {
        dataAccessLock.lock();
        dataBuffer = null;
        dataAccessLock.unlock();
    }

    private String getLoggerTag() {
        return LOG_TAG.concat("_" + id);
    }

    //
    //  Control methods
    //

    /*
        Resizing the bucket after it is initialized will result in contents to be erased.
     */
    public boolean setMaximumSize(int size, int sizeType) {

        // Returns false and keeps the current buffer when size is not positive or the type is
        // neither constant. With SIZE_TYPE_KB, size * 1024 must fit an int, so 2097151 is the
        // largest usable size.
        boolean success = false;

        if (size <= 0 || size > Integer.MAX_VALUE) {
            /* For internal logging only */
            Log.e(getLoggerTag(), "Set a size between 1 and " + Long.MAX_VALUE);

        } else if (sizeType != SIZE_TYPE_KB && sizeType != SIZE_TYPE_NUMBER) {
            /* For internal logging only */
            Log.e(getLoggerTag(), "size type should be a value in " + SIZE_TYPE_KB + " or " + SIZE_TYPE_NUMBER);

        } else {
            /* Parameters are good */
            dataAccessLock.lock();
            try {
                this.size = size;
                this.sizeType = sizeType;
                this.memorySize = deriveMemorySize(this.size, sizeType);
                this.dataBuffer = ByteBuffer.allocate(memorySize);
                this.cycleCompleted = false;
            } finally {
                dataAccessLock.unlock();
            }

            success = true;
        }

        return success;
    }

    public int getMaximumSize() {
        return size;
    }

    public int getSizeType() {
        return sizeType;
    }

    /* returns size in bytes
     */
    private int deriveMemorySize(int size, int type) {
        // -1 is reached only for an unknown type, which setMaximumSize rejects before calling. For
        // example, 4 KB gives 4096 bytes.
        int memorySize = -1; /* Default value */

        switch (type) {
            case SIZE_TYPE_NUMBER:
                memorySize = size;
                break;

            case SIZE_TYPE_KB:
                memorySize = (size * 1024);
                break;
        }

        return memorySize;
    }

    //
    //  Logging methods
    //

    public boolean addData(String data) {
        // Lines are stored back to back with no separator. A 13-digit timestamp and data "hi" give
        // 1 + 13 + 1 + 2 = 17 bytes.
        boolean isSuccessful = false;

        dataAccessLock.lock();

        if (dataBuffer == null) {
            dataAccessLock.unlock();
        } else {

            /*
                Simple protocol:
                Store every line as @<timestamp>><data>
            */

            int freeMemoryLeft;
            String timeStamp = String.valueOf(System.currentTimeMillis());

            String newData = "@" + timeStamp + ">" + data;    /* This is the line to be added */

            byte[] newDataBytes = newData.getBytes();
            int newDataBytesSize = newDataBytes.length;

            // Only the first memorySize bytes of the line are kept and all older data is
            // overwritten. Position returns to 0, so the whole buffer reads as one full cycle.
            if (newDataBytesSize > memorySize) {
                /* The data to be inserted is bigger than the bucket */

                dataBuffer.position(0);

                /* Fit this data in the bucket. Restart the bucket. */
                dataBuffer.put(newDataBytes, 0, memorySize);    /* Using bucketSize instead of line.length will remove the tail data */
                dataBuffer.position(0);

                cycleCompleted = true;

            } else {
                /* Line size can be fit into the bucket */

                freeMemoryLeft = memorySize - dataBuffer.position();

                // The test is strict. With capacity 1024, position 1007 and a 17-byte line, the
                // line goes through the wrap branch: 17 bytes are written, 0 bytes wrap, and
                // position ends at 0.
                if (freeMemoryLeft > newDataBytesSize) {
                    /* Enough space to store the complete line at once */
                    dataBuffer.put(newDataBytes);

                } else {
                    /* Enough space to store some bytes at once, wrap around is needed */

                    /*Fill up some bytes at the end */
                    dataBuffer.put(newDataBytes, 0, freeMemoryLeft);

                    /* Restart the bucket from first byte */
                    dataBuffer.position(0);

                    /* Put remaining bytes */
                    int remainingSize = (newDataBytesSize) - (freeMemoryLeft);
                    // With capacity 1024, position 1020 and a 17-byte line, 4 bytes go at the end
                    // and 13 at the start, leaving position 13.
                    dataBuffer.put(newDataBytes, freeMemoryLeft, remainingSize);

                    cycleCompleted = true;
                }
            }

            dataAccessLock.unlock();

            isSuccessful = true;
        }

        return isSuccessful;
    }

    /**
     * Before the first wrap this returns bytes 0 to position. After a wrap it returns all
     * memorySize bytes oldest first: from position to the end, then from 0 to position. The result
     * is not flipped, so callers read it through array().
     */
    public ByteBuffer getAllData() {
        ByteBuffer returnValue = null;
        dataAccessLock.lock();

        if (dataBuffer == null) {

            dataAccessLock.unlock();

            returnValue = ByteBuffer.allocate(0);

        } else {

            returnValue = ByteBuffer.allocate((cycleCompleted) ? memorySize : dataBuffer.position());

            int currentPosition = dataBuffer.position();
            int newPosition = currentPosition;

            if (cycleCompleted) {
                /* Take the chunk from current position and append it */
                byte[] chunk = new byte[dataBuffer.remaining()];

                dataBuffer.get(chunk);
                returnValue.put(chunk);
            }

            dataBuffer.position(0);

            /* Append this chunk */
            byte[] chunk = new byte[currentPosition];

            dataBuffer.get(chunk);
            returnValue.put(chunk);

            // Restoring the write position keeps reads from changing where the next line is
            // written.
            dataBuffer.position(newPosition);

            dataAccessLock.unlock();
        }

        return returnValue;
    }

    /**
     * Writes the current snapshot into the app files directory and replaces any file with the same
     * name.
     */
    public File getDataAsFile(String filename, String extension) throws IOException {
        File file = null;

        /* Store the logger logs in a file */
        file = context.getFilesDir();
        File logFile = new File(file, filename + "." + extension);
        logFile.setWritable(true);
        logFile.setReadable(true);

        FileOutputStream fos = new FileOutputStream(logFile);
        BufferedOutputStream buffer = new BufferedOutputStream(fos);

        try {
            byte[] bytes = getAllData().array();

            buffer.write(bytes);

            buffer.flush();
        } finally {
            try {
                buffer.close();
            } finally {
                fos.close();
            }
        }

        return logFile;
    }
}
