/*
 * Maps registered names to single bits: a name's position in a static list is its bit index, so
 * its flag is 1L << index. Subclasses are built from such a flag, equality and the default hash
 * come from its bit index, and toString maps the flag back to the name.
 */
package app.flag;

import app.ads2.BallList;

/**
 一个拥有注册名的标签,每个名字对应一个二进制位
 */
public abstract class NamedFlag implements Comparable<NamedFlag> {
	
	/**
	 所有注册的名字都存到这个表内,下标即其位序号
	 */
	private static final BallList<String> names = new BallList<>();
	
	/**
	 注册名字并返回其标志位
	 @return 名字已存在时返回已有的标志位
	 */
	protected static final long registerFlag(String name) {
		long found = flagOf(name);
		if(found > 0) {
			return found;
		}
		names.add(name);
		// After the add, size - 1 is the new name's index; the third name registered gets 1L << 2
		// = 4.
		return 1L << (names.size - 1 );
	}
	
	/**
	 从名字转换为标志位,未注册时返回0
	 */
	public static final long flagOf(String name){
		for(int i = 0;i < names.size;i += 1 ) {
			if(names.get(i).compareTo(name) == 0) {
				return 1L << i;
			}
		}
		return 0L;
	}
	
	/**
	 从标志位的最低置位找到对应名字,找不到时返回null
	 */
	public static final String nameOf(long flag){
		int index = -1;
		while(flag != 0 && ++index < 63 && ((flag >> index) & 1) == 0);
		if(index >= 0 && index < names.size) {
			return names.get(index);
		}
		return null;
	}
	
	/**
	 标志位
	 */
	public final long flag;
	
	private final int index;
	
	protected NamedFlag(long flag){
		this.flag = flag;
		// For a single-bit flag the trailing-zero count is its bit index; a zero flag gives 64.
		index = Long.numberOfTrailingZeros(flag);
	}
	
	/**
	 按hashCode判断是否为同一个标签
	 */
	protected boolean isSameKey(NamedFlag o) {
		return o.hashCode() == hashCode();
	}
	
	/**
	 * 标志位相同且isSameKey成立时相等
	 */
	@Override
	public boolean equals(Object cmp){
		if ( cmp == null ) {
			return false;
		}else if(cmp == this){
			return true;
		}
		else if (!(cmp instanceof NamedFlag)) {
            return false;
        }
		NamedFlag o = (NamedFlag) cmp;
        if( flag != o.flag ) {
			return false;
		}
		return isSameKey(o);
	}
	
	/**
	 由位序号决定
	 */
	@Override
	public int hashCode(){
		//乘以质数
		final int prime = 7489;
		// Flag 4 has index 2, giving hash 14978.
		return index * prime ;
	}
	
	/**
	 打印标签名
	 */
    @Override
    public String toString() {
        return nameOf(flag);
    }
}
