/*
 * Op that writes its stored value as a bit field of the stored width.
 */
package deflate;

import bitio.BitWriter;

public final class BitField extends Op {
	public final short value;
	public final short numBits;
	
	public BitField(Op previous, int value, int numBits) {
		super(previous);
		this.value = (short)value;
		this.numBits = (short)numBits;
	}

	@Override
	public final void write(BitWriter writer, byte[] inData) {
		writer.writeBits(value, numBits);
	}
	
	@Override public final String toString() {
		// The extra top bit keeps leading zeros: value 5 with width 4 gives 10101, shown as
		// <0101>.
		return "<" + Integer.toBinaryString(value & ((1 << numBits)-1) | (1 << numBits) | (1 << numBits)).substring(1) + ">";
	}
}
