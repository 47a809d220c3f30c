/*
 * Keeps raw attribute bodies in a singly linked list and writes them out, each as a name index
 * from the symbol table, a four-byte length and the content bytes.
 */
package classfile;

public final class Attribute {

    /**
     * Must be non-null before either method runs on the chain.
     */
    public byte[] content;

    public Attribute next;

    public final String type;

    public Attribute(final String type) {
        this.type = type;
    }

    /**
     * Walks the whole chain from this node, adding each type name to the symbol table. Each
     * attribute counts 6 header bytes plus its content, so 10 content bytes give 16.
     */
    public final int computeSize(final SymbolTable symbolTable) {
        int size = 0;
        Attribute attribute = this;
        while (attribute != null) {
            symbolTable.addConstantUtf8(attribute.type);
            size += 6 + attribute.content.length;
            attribute = attribute.next;
        }
        return size;
    }


    public final void putAttributes(final SymbolTable symbolTable, final ByteVector output) {

        Attribute attribute = this;
        while (attribute != null) {
            final byte[] content = attribute.content;
            final int length = content.length;

            final int type = symbolTable.addConstantUtf8(attribute.type);
            output.putShort(type);
            output.putInt(length);
            output.putByteArray(content, 0, length);
            attribute = attribute.next;
        }
    }
}
