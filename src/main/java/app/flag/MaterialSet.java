/*
 * Adds a name to a FlagSet and folds it into equality and hashing, so two sets match only when
 * both names and items match; name must be non-null for both.
 */
package app.flag;

/**
 带名字的标签组
 */
public class MaterialSet extends FlagSet {

	public String name;
	
	/**
	 * counter is pre-incremented, so the first unnamed set is named "mtl1".
	 */
	public MaterialSet() {
		//未指定名字时自动编号
		this("mtl" + ++counter);
	}
	
	private static int counter = 0;
	
	public MaterialSet(String name) {
		this.name = name;
	}
	
	//名字相同且标签相同时相等
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof MaterialSet) && ( obj == this || ((MaterialSet)obj).name.equals(name) && super.equals((FlagSet)obj) );
	}
	//hash,外加名字散列值
	@Override
	public int hashCode() {
		return super.hashCode() + name.hashCode() * 3;
	}
}
