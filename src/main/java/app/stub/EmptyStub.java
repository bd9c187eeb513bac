package app.stub;

/**
 空实现的方法桩
 */
public class EmptyStub {
	
	/**
	 * Intentionally empty; calling it has no effect and returns immediately.
	 */
	public static void noop() {
		//do nothing
	}

}
