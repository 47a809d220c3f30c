package deflate;

public final class CostNode {
	//  Op that ends at this CostNode
	public final Op op;
	
	//  Code table currently in use
	public final int type;
	
	//  Number of bytes in current literal run, if any
	public final int bytes;

	//  Total number of bits required for everything up to this CostNode
	public final int bits;
	
	//  Singular "empty" CostNode is consistent starting point
	public static final CostNode EMPTY = new CostNode(Op.NONE, 0, 0, 0);
	
	//  Constructor
	public CostNode(Op op, int type, int bytes, int bits) {
		this.op = op;
		this.type = type;
		this.bytes = bytes;
		this.bits = bits;
	}
	
	//  Add a Literal to this CostNode
	public final CostNode addLiteral(int index) {
		Op nextOp = this.op;
		int codeIndex = this.type;
		int costBits = this.bits;
		//  Tables 4 and 2 first switch to table 0 before a literal run
		if(codeIndex == 4 || codeIndex == 2) {
			int value = CodeTables.SWITCH_CODES[codeIndex][0];
			int numBits = value >> 16;
			nextOp = new BitField(nextOp, value & 0x0000ffff, numBits);
			costBits += numBits;
			codeIndex = 0;
		}
		int numBytes = this.bytes;
		costBits += (numBytes == 0 || numBytes == 31) ? 18 : (numBytes == 62) ? 9 : 8;
		numBytes++;
		CostNode alt = new CostNode(nextOp, codeIndex, numBytes, costBits);
		if(numBytes == 2076 + 2) {
			alt = alt.addRun(index + 1);
		}
		return alt;
	}
	
	//  Flush out a Literal Run
	public final CostNode addRun(int index) {
		int numBytes = this.bytes;
		if(numBytes == 0) {
			return this;
		}
		Op nextOp = new LiteralRun(op, index - numBytes, numBytes);
		return new CostNode(nextOp, type, 0, bits);
	}
	
	//  Is this at most as expensive as a specified CostNode
	public final boolean isCheaperThan(CostNode alt) {
		int costBits = this.bits;
		costBits += CodeTables.SWITCH_CODES[type][alt.type] >> 16;
		if(alt.bytes > 0 && (this.bytes == 0 || this.bytes > alt.bytes)) {
			costBits += 10;
		}
		return costBits <= alt.bits;
	}
	
	//  Switch to the given table, if needed, and add a symbol from it
	public final CostNode addSymbol(int codeIndex, int symbol) {
		int costBits = this.bits;
		Op nextOp = this.op;
		int currentIndex = this.type;
		if(codeIndex != currentIndex) {
			int v = CodeTables.SWITCH_CODES[currentIndex][codeIndex];
			int numBits = v >> 16;
			nextOp = new BitField(nextOp, v & 0x0000ffff, numBits);
			costBits += v >> 16;
		}
		//  Symbols of table 2 are 4 bits wide, all others 5
		int symbolBits = (codeIndex == 2) ? 4 : 5;
		nextOp = new BitField(nextOp, symbol, symbolBits);
		costBits += symbolBits;
		return new CostNode(nextOp, codeIndex, 0, costBits);
	}
	
	//  Add a shift code and a 5-bit symbol, staying in the current table
	public final CostNode addDistanceCode(int distCode, int distExtra) {
		Op nextOp = this.op;
		int codeIndex = this.type;
		int symbolBits = (codeIndex == 2) ? 4 : 5;
		nextOp = new BitField(nextOp, CodeTables.SHIFT_CODES[codeIndex][distCode], symbolBits);
		nextOp = new BitField(nextOp, distExtra, 5);
		return new CostNode(nextOp, this.type, 0, bits + symbolBits + 5);
	}
	
	//  Debugging output 
	@Override
	public final String toString() {
		return String.format("%s bits=%d bytes=%d", CodeTables.TABLE_NAMES[type], bits, bytes);
	}
}
