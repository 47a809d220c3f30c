/*
 * Orders CostNode objects by their bits totals, lowest first, by subtracting the totals.
 */
package deflate;

import java.util.Comparator;

public final class BitCostComparator implements Comparator {
	@Override public final int compare(Object o1, Object o2) {
		CostNode node1 = (CostNode)o1;
		CostNode node2 = (CostNode)o2;
		return node1.bits - node2.bits;
	}
}
