/*
 * Adapts a JsonWriter to the ObjectWriter interface, working on its fields directly to manage the
 * nesting stack and the pending name. Complex objects go to a Serializer limited by maxDepth.
 * Non-null values first emit any name set by name(), then let beforeValue place separators, then
 * write their text. Every method returns this for chaining.
 */
package hub;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

import lq.JsonWriter;

public final class JsonObjectWriter implements ObjectWriter {
    public final Serializer serializer;
    public final JsonWriter writer;

    public JsonObjectWriter(int maxDepth, Writer writer2) {
        this.writer = new JsonWriter(writer2);
        this.serializer = new Serializer(maxDepth);
    }

    @Override
    public final ObjectWriter beginArray() throws IOException {
        writer.writeDeferredName();
        writer.beforeValue();
        int stackSize = writer.stackSize;
        int[] stack = writer.stack;
        // Doubles the nesting stack when it is full, before the push.
        if (stackSize == stack.length) {
            writer.stack = Arrays.copyOf(stack, stackSize * 2);
        }
        // 1 marks an empty array on the nesting stack
        writer.stack[writer.stackSize++] = 1;
        writer.out.write(91);
        return this;
    }

    @Override
    public final ObjectWriter beginObject() throws IOException {
        writer.writeDeferredName();
        writer.beforeValue();
        int stackSize = writer.stackSize;
        int[] stack = writer.stack;
        if (stackSize == stack.length) {
            writer.stack = Arrays.copyOf(stack, stackSize * 2);
        }
        // 3 marks an empty object on the nesting stack
        writer.stack[writer.stackSize++] = 3;
        writer.out.write(123);
        return this;
    }

    @Override
    public final ObjectWriter endArray() throws IOException {
        // Closes using the same marker 1 that beginArray pushes.
        writer.close(1, 2, ']');
        return this;
    }

    @Override
    public final ObjectWriter endObject() throws IOException {
        // Closes using the same marker 3 that beginObject pushes.
        writer.close(3, 5, '}');
        return this;
    }

    @Override
    public final ObjectWriter name(String str) throws IOException {
        // Checked in order: a null name, a name already pending, and an empty stack.
        if (str == null) {
            throw new NullPointerException("name == null");
        }
        if (writer.deferredName != null) {
            throw new IllegalStateException();
        }
        if (writer.stackSize == 0) {
            throw new IllegalStateException("JsonWriter is closed.");
        }
        // Held until the next value writes it, so two name calls without a value between them
        // fail.
        writer.deferredName = str;
        return this;
    }

    @Override
    public final ObjectWriter nullValue() throws IOException {
        writer.nullValue();
        return this;
    }

    @Override
    public final ObjectWriter serialize(Options options, Object obj) throws IOException {
        this.serializer.serialize(this, options, obj);
        return this;
    }

    @Override
    public final ObjectWriter value(String str) throws IOException {
        if (str == null) {
            writer.nullValue();
        } else {
            writer.writeDeferredName();
            writer.beforeValue();
            writer.string(str);
        }
        return this;
    }

    @Override
    public final ObjectWriter value(boolean z) throws IOException {
        writer.writeDeferredName();
        writer.beforeValue();
        writer.out.write(z ? "true" : "false");
        return this;
    }

    @Override
    public final ObjectWriter value(Number number) throws IOException {
        if (number == null) {
            writer.nullValue();
        } else {
            writer.writeDeferredName();
            String string = number.toString();
            // Non-finite numbers are detected by their toString text and rejected.
            if (string.equals("-Infinity") || string.equals("Infinity") || string.equals("NaN")) {
                throw new IllegalArgumentException("Numeric values must be finite, but was " + number);
            }
            writer.beforeValue();
            // Written as its toString text, so 1.5 appears as 1.5.
            writer.out.append(string);
        }
        return this;
    }

    @Override
    public final ObjectWriter value(Boolean bool) throws IOException {
        if (bool == null) {
            writer.nullValue();
        } else {
            writer.writeDeferredName();
            writer.beforeValue();
            writer.out.write(bool.booleanValue() ? "true" : "false");
        }
        return this;
    }

    @Override
    public final ObjectWriter value(long value) throws IOException {
        writer.writeDeferredName();
        writer.beforeValue();
        // Written as plain decimal digits, with a leading minus sign when negative.
        writer.out.write(Long.toString(value));
        return this;
    }
}
