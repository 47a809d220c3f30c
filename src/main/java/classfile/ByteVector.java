/*
 * A growable big-endian byte buffer. length counts the bytes written, and data is the backing
 * array, which may be longer. Every put method checks capacity, calls enlarge when needed, writes
 * at length and then advances it.
 */
package classfile;

public final class ByteVector {

    /**
     * Bytes of data at or beyond this index are unused.
     */
    public int length;

    /**
     * Replaced by a larger array when the buffer grows, so any reference to the old array must be
     * read again after a put.
     */
    public byte[] data;

    public ByteVector() {
        data = new byte[64];
    }

    public ByteVector(final int initialSize) {
        data = new byte[initialSize];
    }

    /**
     * Writes the low byte of each argument, in order.
     */
    public final void putTwoBytes(final int firstValue, final int secondValue) {
        int currentLength = length;
        if (currentLength + 2 > data.length) {
            enlarge(2);
        }
        byte[] currentData = data;
        currentData[currentLength++] = (byte) firstValue;
        currentData[currentLength++] = (byte) secondValue;
        length = currentLength;
    }

    /**
     * Writes one byte and then the low 16 bits, high byte first; for example, (7, 0x1234) writes
     * 07 12 34.
     */
    public final void putByteAndShort(final int byteValue, final int shortValue) {
        int currentLength = length;
        if (currentLength + 3 > data.length) {
            enlarge(3);
        }
        byte[] currentData = data;
        currentData[currentLength++] = (byte) byteValue;
        currentData[currentLength++] = (byte) (shortValue >>> 8);
        currentData[currentLength++] = (byte) shortValue;
        length = currentLength;
    }

    /**
     * With a null array, length still advances by byteLength, and whatever data holds in that
     * range stays.
     */
    public final void putByteArray(final byte[] byteArrayValue, final int byteOffset, final int byteLength) {
        if (length + byteLength > data.length) {
            enlarge(byteLength);
        }
        if (byteArrayValue != null) {
            System.arraycopy(byteArrayValue, byteOffset, data, length, byteLength);
        }
        length += byteLength;
    }


    public final void putLong(final long longValue) {
        int currentLength = length;
        if (currentLength + 8 > data.length) {
            enlarge(8);
        }
        byte[] currentData = data;
        // The high 32 bits go first and each half is written high byte first, so 1L writes seven
        // zero bytes and then 01.
        int intValue = (int) (longValue >>> 32);
        currentData[currentLength++] = (byte) (intValue >>> 24);
        currentData[currentLength++] = (byte) (intValue >>> 16);
        currentData[currentLength++] = (byte) (intValue >>> 8);
        currentData[currentLength++] = (byte) intValue;
        intValue = (int) longValue;
        currentData[currentLength++] = (byte) (intValue >>> 24);
        currentData[currentLength++] = (byte) (intValue >>> 16);
        currentData[currentLength++] = (byte) (intValue >>> 8);
        currentData[currentLength++] = (byte) intValue;
        length = currentLength;
    }


    public final void putByte(final int byteValue) {
        int currentLength = length;
        if (currentLength + 1 > data.length) {
            enlarge(1);
        }
        data[currentLength++] = (byte) byteValue;
        length = currentLength;
    }

    public final void putInt(final int value) {
        int currentLength = length;
        if (currentLength + 4 > data.length) {
            enlarge(4);
        }
        byte[] currentData = data;
        currentData[currentLength++] = (byte) (value >>> 24);
        currentData[currentLength++] = (byte) (value >>> 16);
        currentData[currentLength++] = (byte) (value >>> 8);
        currentData[currentLength++] = (byte) value;
        length = currentLength;
    }


    public final void putShort(final int shortValue) {
        int currentLength = length;
        if (currentLength + 2 > data.length) {
            enlarge(2);
        }
        byte[] currentData = data;
        currentData[currentLength++] = (byte) (shortValue >>> 8);
        currentData[currentLength++] = (byte) shortValue;
        length = currentLength;
    }

    // Encodes the chars from offset on in modified UTF-8 and patches the length prefix that precedes them.
    public final void encodeUtf8(final int offset, final int maxByteLength, final String stringValue) {
        int charLength = stringValue.length();
        // Starts at offset, so the first offset chars count as one byte each.
        int byteLength = offset;
        for (int i = offset; i < charLength; ++i) {
            char charValue = stringValue.charAt(i);
            // Char 0 takes two bytes and chars above 2047 take three; for example, 'a', U+00E9 and
            // U+20AC take 1, 2 and 3 bytes.
            if (charValue >= 1 && charValue <= 127) {
                byteLength++;
            } else if (charValue > 2047) {
                byteLength += 3;
            } else {
                byteLength += 2;
            }
        }
        // Throws before the buffer is touched.
        if (byteLength > maxByteLength) {
            throw new IllegalArgumentException();
        }
        int currentLength = this.length;
        final int newByteLength = byteLength;
        // The two-byte prefix sits right before the offset chars already written. For example,
        // with length 15 and offset 3 it is at 10 and 11. A negative index leaves it unpatched.
        int byteLengthOffset = currentLength - offset - 2;
        if (byteLengthOffset >= 0) {
            data[byteLengthOffset] = (byte) (newByteLength >>> 8);
            data[byteLengthOffset + 1] = (byte) (newByteLength);
        }
        // Grows only by the bytes still to be written.
        if (currentLength + newByteLength - offset > data.length) {
            enlarge(newByteLength - offset);
        }
        byte[] currentData = data;
        for (int i = offset; i < charLength; ++i) {
            char charValue = stringValue.charAt(i);
            if (charValue >= 1 && charValue <= 127) {
                currentData[currentLength++] = (byte) charValue;
            } else if (charValue <= 2047) {
                currentData[currentLength++] = (byte) (0xC0 | (charValue >> 6 & 0x1F));
                currentData[currentLength++] = (byte) (0x80 | (charValue & 0x3F));
            } else {
                currentData[currentLength++] = (byte) (0xE0 | (charValue >> 12 & 0xF));
                currentData[currentLength++] = (byte) (0x80 | (charValue >> 6 & 0x3F));
                currentData[currentLength++] = (byte) (0x80 | (charValue & 0x3F));
            }
        }
        this.length = currentLength;
    }


    /**
     * The new capacity is the larger of double the current size and length plus the request; for
     * example, size 64, length 60 and request 100 give 160. Only bytes below length are copied.
     */
    public final void enlarge(final int minimumIncrease) {
        int doubleCapacity = 2 * data.length;
        int minimumCapacity = length + minimumIncrease;
        byte[] newData = new byte[doubleCapacity > minimumCapacity ? doubleCapacity : minimumCapacity];
        System.arraycopy(data, 0, newData, 0, length);
        data = newData;
    }


}
