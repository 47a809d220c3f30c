/*
 * Serializes annotation element values into byte vectors. Each writer appends values to its own
 * bytevector, adds names and constants to the shared symbol table, and counts the values in size.
 * A writer returned by visitArray shares its parent's vector and later patches the two-byte count
 * placeholder reserved there via visitEnd. Writers form a singly linked list through next.
 * putAnnotations and putAnnotationArray walk that list, call visitEnd on each writer, build back
 * links through previous, and then copy the buffers out starting from the last writer in the
 * chain.
 */
package classfile;

public final class AnnotationWriter {

    /**
     * Constant pool where names and constant values are added; the indices it returns are the
     * operands that get written.
     */
    public final SymbolTable symbolTable;

    /**
     * When true, each value is preceded by the constant pool index of its element name; writers
     * made by visitArray are created with false.
     */
    public final boolean named;

    /**
     * Encoded values of this writer; for a writer made by visitArray this is the same object as
     * parent.
     */
    public final ByteVector bytevector;

    /**
     * Buffer that holds the count placeholder; when it is null, visitEnd writes nothing.
     */
    public final ByteVector parent;

    /**
     * Position in parent of the two-byte count, which is written high byte first.
     */
    public final int offset;

    /**
     * Values added through putValue and visitArray; an array counts as one value however many
     * elements it has.
     */
    public int size;

    public AnnotationWriter next;

    /**
     * Set only while putAnnotations or putAnnotationArray runs, so that buffers can be emitted in
     * the reverse of next order.
     */
    public AnnotationWriter previous;

    public AnnotationWriter(
            SymbolTable symbolTable,
            boolean named,
            ByteVector bytevector,
            ByteVector parent,
            int offset) {
        this.symbolTable = symbolTable;
        this.named = named;
        this.bytevector = bytevector;
        this.parent = parent;
        this.offset = offset;
    }

    // The target type is held in the top byte of typeRef.
    public static void putTarget(int typeRef, TypePath typePath, ByteVector bytevector) {
        // The top byte decides how much of typeRef is written: the top two bytes for 0, 1 and 22,
        // the top byte alone for 19 to 21, all four bytes for 71 to 75, and otherwise the top byte
        // followed by the middle two bytes. For example, 0x10012300 falls to the default and
        // writes 10 01 23.
        switch (typeRef >>> 24) {
            case 0:
            case 1:
            case 22:
                bytevector.putShort(typeRef >>> 16);
                break;
            case 19:
            case 20:
            case 21:
                bytevector.putByte(typeRef >>> 24);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                bytevector.putInt(typeRef);
                break;
            default:
                bytevector.putByteAndShort(typeRef >>> 24, (typeRef & 0xFFFF00) >> 8);
                break;
        }
        // A null path is written as a single zero byte.
        if (typePath == null) {
            bytevector.putByte(0);
        } else {
            // The first byte is the number of two-byte entries, so a count of 3 copies 1 + 3 * 2 =
            // 7 bytes.
            int length = typePath.bytes[typePath.offset] * 2 + 1;
            bytevector.putByteArray(typePath.bytes, typePath.offset, length);
        }
    }

    /**
     * Covers the entries from index i to the end. It writes a four-byte total, a one-byte entry
     * count, and then, for each entry, a two-byte annotation count followed by that chain's bytes.
     */
    public static void putAnnotationArray(AnnotationWriter[] annotationWriters, int i, ByteVector byteVector) {
        // Each entry costs two bytes for its count, and one byte is added for the entry count; a
        // null entry adds nothing more and is written with count 0. For example, entries with
        // chains of 10 bytes, null and 6 bytes give 3 * 2 + 1 + 16 = 23.
        int size = (annotationWriters.length - i) * 2 + 1;

        for (int j = i; j < annotationWriters.length; ++j) {
            size += (annotationWriters[j] != null) ? annotationWriters[j].getSize() : 0;
        }
        byteVector.putInt(size);
        byteVector.putByte(annotationWriters.length - i);

        for (; i < annotationWriters.length; ++i) {
            AnnotationWriter aw = annotationWriters[i];
            AnnotationWriter previousAw = null;
            int constantPoolEntryCount = 0;
            // Walks the next chain, patching each parent count and linking previous, so previousAw
            // ends on the chain's last writer.
            while (aw != null) {
                ++constantPoolEntryCount;
                aw.visitEnd();
                aw.previous = previousAw;
                previousAw = aw;
                aw = aw.next;
            }
            byteVector.putShort(constantPoolEntryCount);
            // Output runs from the last writer back to this one.
            for (aw = previousAw; aw != null; aw = aw.previous) {
                byteVector.putByteArray(aw.bytevector.data, 0, aw.bytevector.length);
            }
        }
    }

    /**
     * Writes the chain that starts at this writer as a four-byte length, a two-byte count and the
     * buffers, last writer first.
     */
    public final void putAnnotations(ByteVector output) {
        // Starts at 2 for the count field; for example, two writers of 8 and 5 bytes give a length
        // of 15 and a count of 2.
        int length = 2;
        int count = 0;
        AnnotationWriter previousAw = null;
        AnnotationWriter aw = this;
        while (aw != null) {
            ++count;
            length += aw.bytevector.length;
            aw.visitEnd();
            aw.previous = previousAw;
            previousAw = aw;
            aw = aw.next;
        }
        output.putInt(length);
        output.putShort(count);
        for (aw = previousAw; aw != null; aw = aw.previous) {
            output.putByteArray(aw.bytevector.data, 0, aw.bytevector.length);
        }
    }

    /**
     * Adds up the buffer lengths along next without calling visitEnd and without any header bytes.
     */
    public final int getSize() {
        int size = 0;
        AnnotationWriter aw = this;
        while (aw != null) {
            size += aw.bytevector.length;
            aw = aw.next;
        }
        return size;
    }

    // Writes the number of values into the placeholder reserved in the parent.
    public final void visitEnd() {
        if (this.parent != null) {
            // The count is written big-endian; only its low 16 bits fit.
            this.parent.data[this.offset] = (byte) (this.size >>> 8);
            this.parent.data[this.offset + 1] = (byte) this.size;
        }
    }

    /**
     * Appends one element value: the name index when named, then a tag byte and a two-byte
     * operand.
     */
    public final void putValue(Object value, String name) {
        // Counted before anything is written, so each call adds exactly one to the count that
        // visitEnd patches.
        ++this.size;
        if (this.named) {
            this.bytevector.putShort(this.symbolTable.addConstantUtf8(name));
        }
        ByteVector byteVector;

        // A String is stored as the index of a UTF-8 constant rather than going through
        // addConstant.
        if (value instanceof String) {
            byteVector = this.bytevector;
            String stringvalue = (String) value;
            byteVector.putByteAndShort(115, this.symbolTable.addConstantUtf8(stringvalue));
        } else if (value instanceof Byte) {
            byteVector = this.bytevector;
            Byte bytevalue = (Byte) value;
            Symbol symbol = this.symbolTable.addConstantInteger((int) bytevalue);
            int i = symbol.index;
            byteVector.putByteAndShort(66, i);
        } else if (value instanceof Boolean) {
            boolean booleanValue = (Boolean) value;
            this.bytevector.putByteAndShort(90,
                    this.symbolTable.addConstantInteger(booleanValue ? 1 : 0).index);
        } else if (value instanceof Character) {
            this.bytevector.putByteAndShort(67,
                    this.symbolTable.addConstantInteger((int) (Character) value).index);
        } else if (value instanceof Short) {
            this.bytevector.putByteAndShort(83,
                    this.symbolTable.addConstantInteger((int) (Short) value).index);
        } else {
            int i;

            if (value instanceof EnumValue) {
                String enumvalue = ((EnumValue) value).getDescriptor();
                i = this.symbolTable.addConstantUtf8(enumvalue);
                this.bytevector.putByteAndShort(99, i);
            } else if (value instanceof byte[]) {
                byte[] byteArray = (byte[]) value;
                this.bytevector.putByteAndShort(91, byteArray.length);
                for (byte b : byteArray) {
                    this.bytevector.putByteAndShort(66,
                            this.symbolTable.addConstantInteger((int) b).index);
                }
            } else if (value instanceof boolean[]) {
                boolean[] booleanArray = (boolean[]) value;
                this.bytevector.putByteAndShort(91, booleanArray.length);
                for (boolean b : booleanArray) {
                    this.bytevector.putByteAndShort(90,
                            this.symbolTable.addConstantInteger(b ? 1 : 0).index);
                }
            } else if (value instanceof short[]) {
                short[] shortArray = (short[]) value;
                this.bytevector.putByteAndShort(91, shortArray.length);
                for (short s : shortArray) {
                    this.bytevector.putByteAndShort(83,
                            this.symbolTable.addConstantInteger((int) s).index);
                }
            } else if (value instanceof char[]) {
                char[] charArray = (char[]) value;
                this.bytevector.putByteAndShort(91, charArray.length);
                for (char c : charArray) {
                    this.bytevector.putByteAndShort(67,
                            this.symbolTable.addConstantInteger((int) c).index);
                }
            } else if (value instanceof int[]) {
                int[] intArray = (int[]) value;
                this.bytevector.putByteAndShort(91, intArray.length);
                for (int j : intArray) {
                    this.bytevector.putByteAndShort(73,
                            this.symbolTable.addConstantInteger(j).index);
                }
            } else if (value instanceof long[]) {
                long[] longArray = (long[]) value;
                this.bytevector.putByteAndShort(91, longArray.length);
                for (long l : longArray) {
                    this.bytevector.putByteAndShort(74,
                            this.symbolTable.addConstantLong(l).index);
                }
            } else if (value instanceof float[]) {
                float[] floatArray = (float[]) value;
                this.bytevector.putByteAndShort(91, floatArray.length);
                for (float f : floatArray) {
                    this.bytevector.putByteAndShort(70,
                            this.symbolTable.addConstantFloat(f).index);
                }
            } else if (value instanceof double[]) {
                double[] doubleArray = (double[]) value;
                this.bytevector.putByteAndShort(91, doubleArray.length);
                for (double d : doubleArray) {
                    this.bytevector.putByteAndShort(68,
                            this.symbolTable.addConstantDouble(d).index);
                }
            } else {
                // Other values go through addConstant; the returned symbol's tag indexes a fixed
                // nine-char string to choose the tag byte, so the tag must be below 9.
                Symbol symbolvalu = this.symbolTable.addConstant(value);
                this.bytevector.putByteAndShort(".s.IFJDCS".charAt(symbolvalu.tag),
                                symbolvalu.index);
            }
        }
    }

    /**
     * Writes the name index if named and a tag with a zero count, then returns an unnamed writer
     * on the same buffer that points at that zero. For example, if length is 10 before the tag,
     * the placeholder sits at 11 and 12. The returned writer is not linked into any chain here, so
     * its count is patched only when visitEnd is called on it.
     */
    public final AnnotationWriter visitArray(String name) {
        ++this.size;
        if (this.named) {
            this.bytevector.putShort(this.symbolTable.addConstantUtf8(name));
        }
        this.bytevector.putByteAndShort(91, 0);
        return new AnnotationWriter(
                this.symbolTable,
                false,
                this.bytevector,
                this.bytevector,
                this.bytevector.length - 2);
    }
}
