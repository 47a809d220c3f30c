package deflate;

import bitio.BitWriter;

public abstract class Op {
	//  Implicit linked list for walking in reverse order
	public final Op previous;
	
	//  Write this op's bits
	public abstract void write(BitWriter writer, byte [] indata);
	
	//  Constructor
	public Op(Op previous) {
		this.previous = previous;
	}
	
	//  No-op instruction
	public static final BitField NONE = new BitField(null, 0, 0);
}
