/*
 * Detects an image type from the leading bytes of a stream. A lazily created shared parser reads
 * up to bufferSize header bytes into a fresh array and hands them to ImageTypeDetector with the
 * read count.
 */
package app.image;

import checks.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public final class ImageTypeParser {

    public static ImageTypeParser instance;

    public final ImageTypeDetector pool;
    public int bufferSize;

    public ImageTypeParser() {
        pool = new ImageTypeDetector();
        bufferSize = pool.headerSize;
    }

    public static ImageType parseType(InputStream stream) throws IOException {
        ImageTypeParser parser;
        // Locking on the class ensures only one shared instance is created even with concurrent
        // callers. Parsing itself runs outside the lock.
        synchronized (ImageTypeParser.class) {
            if (instance == null) {
                instance = new ImageTypeParser();
            }
            parser = instance;
        }
        return parser.parseTypeCore(stream);
    }

    private ImageType parseTypeCore(InputStream inputStream) throws IOException {
        int streamLength;
        inputStream.getClass();
        byte[] header = new byte[bufferSize];
        Preconditions.checkArgument(Boolean.TRUE);
        if (inputStream.markSupported()) {
            // Read the header and rewind so the stream can be consumed again
            try {
                inputStream.mark(header.length);
                streamLength = streams.StreamUtils.read(inputStream, header, header.length);
            } finally {
                inputStream.reset();
            }
        } else {
            streamLength = streams.StreamUtils.read(inputStream, header, header.length);
        }
        ImageType type = pool.determineType(header, streamLength);
        if (type == ImageType.UNKNOWN) {
            type = ImageType.UNKNOWN;
        }
        return type;
    }
}
