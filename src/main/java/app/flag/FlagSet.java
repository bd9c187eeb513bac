/*
 * Keeps a set of NamedFlag items with at most one item per flag value, plus a mask that ORs every
 * stored flag together. putItem looks the flag up with indexOfMask, then either replaces the item
 * or appends it and ORs in its bit. Hashing, equality and ordering call sortItems first, so they
 * always combine or pair items in ascending flag order.
 */
package app.flag;

import java.util.Comparator;
import java.util.Iterator;

import app.ads2.BallList;

/**
 一组不重复的NamedFlag,按标志位排序
 */
public class FlagSet implements Iterable<NamedFlag>, Comparator<NamedFlag>, Comparable<FlagSet> {
	
	/**
	 * Positions matter because two sets are compared item by item at the same index after sorting.
	 */
	protected final BallList<NamedFlag> items = new BallList<>();
	/**
	 集合中所有标签标志位的组合
	 */
	protected long mask;
	/**
	 标志是否已排序,新增标签后置为false,用时再排
	 */
	protected boolean sorted = true;
	
	/**
	 把标志位合并到mask中
	 */
	private final void addMask( long add ) {
		mask |= add;
	}

	/**
	 查询指定标志位的标签在集合中的索引
	 @return -1时未找到
	 */
	protected int indexOfMask( long testMask ) {
		// The mask test skips the scan when the flag's bits are absent; a flag of 0 fails hasMask,
		// so it is never found and is appended on every put.
		if( hasMask(testMask) ) {
			for (int i = 0; i < items.size; i += 1) {
				if(items.get(i).flag == testMask) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 查询mask是否包含testMask的所有位
	 */
	public final boolean hasMask(long testMask){
		return testMask != 0 && (mask & testMask) == testMask;
	}
	
	/**
	 放入一个NamedFlag
	 */
	public final void putItem(NamedFlag push) {
		long testMask = push.flag;
		int index = indexOfMask( testMask );
		if(index < 0) {
			//没找到则新增
			addMask( testMask );
			items.add(push);
			sorted = false;
		}else {
			//找到了则替换
			items.set(index, push);
		}
		// Sorting here means items is already ordered by flag when putItem returns.
		sortItems();
	}
	
	/**
	 提供一个集合遍历方法
	 */
	@Override
	public final Iterator<NamedFlag> iterator(){
		return items.iterator();
	}

	/**
	 比较两个标签集合是否相同
	 @param aSet 对比的标签集合
	 @param checkType 是否逐个比较标签
	 @return 相同时返回true
	 */	
	public final boolean sameItems(FlagSet aSet, boolean checkType){
		if(aSet == this) return true;
		if ( aSet == null || mask != aSet.mask ){
			return false;
		}
		if(!checkType) {
			return true;
		}
		sortItems();
		aSet.sortItems();
		// After both sorts, equal positions hold equal flags, so items are paired by flag.
		for ( int i = 0; i < items.size; i += 1 ) {
			NamedFlag mat = items.get(i);
			if( !mat.isSameKey( aSet.items.get(i) ) ) {
				return false;
			}
		}
		return true;
	}
	
	public final void sortItems() {
		if( !sorted ) {
			items.sort( this );
			sorted = true;
		}
	}
	
	/**
	 由mask和各项的hashCode计算散列值
	 */
	public int computeHash() {
		sortItems();
		// Example with mask 5 and items hashing h0, h1: asHash = 76 + 5*h0*7 + 5*h1*49, then the
		// high 32 bits are XORed into the low 32. The weight 7^n, cut to 16 bits, depends on
		// position, which is why the sort comes first.
		long asHash = mask + 0x47;
		int EOF = 1;
		for (int i = 0, len = items.size; i < len; i++) {
			long lastCode = mask * items.get(i).hashCode();
			EOF *= 7 ;
			EOF &= 0xffff;
			asHash += lastCode *EOF;
		}
		return (int) (asHash>>32 ^ asHash);
	}
	
    @Override
    public int hashCode() {
    	return computeHash();
    }
	
    /**
     mask相同且各项逐个相同时相等
     */
	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof FlagSet)) {
            return false;
        }
		if(obj == this) {
			return true;
		}
		FlagSet o = (FlagSet) obj;
        if( mask == o.mask ) {
            return sameItems( o, true );
        }
        return false;
	}
	/**
	 按标志位排序
	 */
	@Override
	final public int compare(NamedFlag o1, NamedFlag o2){
		return Long.compare(o1.flag, o2.flag);
	}
	
	/**
	 先比较mask,再逐个比较标签
	 */
	@Override
	public int compareTo(FlagSet o) {
		if(o == this) return 0;
		if(mask != o.mask) {
			// Signed comparison, so a mask with bit 63 set is negative and sorts below every
			// non-negative mask.
			return mask >= o.mask ? 1 : -1;
		}
		sortItems();
		o.sortItems();
		for ( int i = 0, len = items.size; i < len; i += 1 ) {
			// NamedFlag gives no compareTo body, so this uses the ordering each subclass defines.
			int compareValue2 = items.get(i).compareTo( o.items.get(i) );
			if(compareValue2 != 0) {
				return compareValue2 < 0 ? -1 : 1; 
			}
		}
		return 0;
	}
}
