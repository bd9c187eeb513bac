/*
 * Lock held on a ball by ChaseBall or SeekBall; isAttached tells candidate searches whether that
 * lock still counts.
 */
package app.ball;

/**当前球被追球或追弹头锁定*/
public interface Homing {

	void finish();

	boolean isAttached();

}
