package deflate;

import bitio.BitWriter;

public final class LiteralRun extends Op {
	public final short start;
	public final short length;
	
	public LiteralRun(Op previous, int start, int length) {
		super(previous);
		this.start = (short)start;
		this.length = (short)length;
	}

	@Override public final void write(BitWriter writer, byte[] inData) {
		for (int i = 0; i < length; ++i) {
			//  Run header: escape code, then the run length (16 bits for runs over 62 bytes,
			//  otherwise 5 bits, with a second header after the first 31 bytes)
			if(i == 0 || (i == 31 && length <= 62)) {
				writer.writeBits(31, 5);
				if(length > 62) {
					writer.writeBits(length - 31, 16);
				} else if(i == 0) {
					writer.writeBits(Math.min(length, 31), 5);
				} else {
					writer.writeBits(length - 31, 5);
				}
			}
			writer.writeBits(inData[start + i], 8);
		}
	}
	
	@Override public final String toString() {
		return "<" + start + "::" + (start + (length - 1)) + ">";
	}
}
