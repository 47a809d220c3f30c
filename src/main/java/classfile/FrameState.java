/*
 * A mutable record of public fields with no methods, so nothing keeps its arrays, counts and sizes
 * consistent with one another.
 */
package classfile;

public final class FrameState {
    public Attribute[] attributes;
    public int flags;
    public char[] chars;
    public int[] ints;
    public int accessFlags;
    public String name;
    public String descriptor;
    public Label[] labels;
    public int index;
    public TypePath typePath;
    public int count;
    public Label[] stackMaps;
    public Label[] exceptions;
    public int[] indices;
    public int maxLocals;
    public int size;
    public int frames;
    public Object[] locals;
    public int stackSize;
    public Object[] stack;
}
