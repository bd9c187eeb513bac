/*
 * Abstract base that feeds items into an owner and keeps a running value. Each addItem attaches
 * the item and starts it with accel and the current value. It then records one of the item's
 * readings into history and sets value to another reading minus limit. Subclasses supply
 * onThreshold, which fires when count reaches threshold (4 by default).
 */
package gameplay;

import app.ads2.BallList;
import q4.b_2;
import q4.e;

abstract public class Projectile {

    public float value;
    public float startValue;
    public float accel;
    public float speed;

    public int limit = 20;

    public final e owner;
    public int count = 0;
    public int threshold = 4;


    public final BallList<Float> history = new BallList<>();


    public Projectile(e owner, float startValue) {
        this.owner = owner;
        this.value = startValue;
        this.startValue = startValue;
        this.speed = 3;
        this.accel = 3;
    }

    abstract public void onThreshold();


    public void setValue(float v) {
        this.value = v;
    }

    public void addItem(b_2 item) {
        if (item == null) return;
        owner.P1(item);
        count++;
        // The third argument is 1 for the first item and 2 for every later one.
        item.u1(accel, value, count == 1 ? 1 : 2);
        history.add(item.K0(2));
        setValue(item.J0() - limit);
        // The equality test means the hook fires only when count first equals threshold, not on
        // later items.
        if (count == threshold) {
            onThreshold();
        }
    }


}
