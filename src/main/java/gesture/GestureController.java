/*
 * Turns raw touch down, drag and up events for the first two pointers into gesture callbacks on a
 * GestureListener: taps with a running count, pans, a velocity report on release, a delayed
 * long-press check, and two-finger pinch updates. The InputHandler overrides pass integer
 * coordinates to the handleTouch methods, which share the pending, dragging, tapped and done flags
 * across one gesture. A first-pointer touch down starts a gesture, resets the VelocityTracker and
 * schedules longPressTask. Drags feed the tracker and clear pending once the finger leaves the tap
 * square. Touch up then picks the tap, two-finger or release path from those flags.
 */
package gesture;

import app.InputHandler;
import app.Platform;

import math.Vector2;

import util.Clock;
import util.TaskScheduler;

public class GestureController extends InputHandler {
    /**
     * Estimates pointer velocity from the last ten moves: addSample stores position and time
     * deltas for each move, and the getters divide the average position delta by the average time
     * delta, which they first convert from nanoseconds to seconds.
     */
    static class VelocityTracker {
        int sampleCount;
        float lastX;
        float lastY;
        float deltaX;
        float deltaY;
        long lastTime;
        /**
         * Capacity of the three sample arrays, which are sized from it when the tracker is
         * created.
         */
        int bufferSize = 10;
        float[] xSamples = new float[bufferSize];
        float[] ySamples = new float[bufferSize];
        long[] timeSamples = new long[bufferSize];

        /**
         * Sums only the filled slots: before the buffer wraps, count is below ten and only that
         * many entries are used; after it wraps, all ten are used.
         */
        private float average(float[] values, int count) {
            int n = Math.min(bufferSize, count);
            float sum = 0.0f;
            for (int i = 0; i < n; i++) {
                sum += values[i];
            }
            return sum / n;
        }

        /**
         * Averages the time deltas the same way, but returns 0 when there are no samples instead
         * of dividing by zero.
         */
        private long averageTime(long[] values, int count) {
            int i = Math.min(bufferSize, count);
            long sum = 0L;
            for (int j = 0; j < i; j++) {
                sum += values[j];
            }
            if (i == 0) {
                return 0L;
            }
            return sum / i;
        }

        /**
         * Example: ten samples that each move 8 units in 16,000,000 ns give 8 / 0.016 = 500 units
         * per second; with no samples the time average is 0, so the result is 0.
         */
        public float getVelocityX() {
            float xAvg = average(xSamples, sampleCount);
            float timeAvg = averageTime(timeSamples, sampleCount) / 1.0E9f;
            if (timeAvg == 0.0f) {
                return 0.0f;
            }
            return xAvg / timeAvg;
        }

        public float getVelocityY() {
            float yAvg = average(ySamples, sampleCount);
            float timeAvg = averageTime(timeSamples, sampleCount) / 1.0E9f;
            if (timeAvg == 0.0f) {
                return 0.0f;
            }
            return yAvg / timeAvg;
        }

        /**
         * Each sample is the difference from the previous call or from reset, so deltaX and deltaY
         * also hold the latest single move, which handleTouchDragged passes to pan.
         */
        public void addSample(float x, float y, long time) {
            this.deltaX = x - this.lastX;
            this.deltaY = y - this.lastY;
            this.lastX = x;
            this.lastY = y;
            long deltaTime = time - this.lastTime;
            this.lastTime = time;
            // ring buffer of the most recent samples
            int index = this.sampleCount % this.bufferSize;
            // Example: on the twelfth sample, sampleCount is 11, so slot 1 is overwritten and the
            // oldest move drops out.
            this.xSamples[index] = this.deltaX;
            this.ySamples[index] = this.deltaY;
            this.timeSamples[index] = deltaTime;
            this.sampleCount++;
        }

        /**
         * Starts a fresh track at the given point and time; with the count at zero, the getters
         * return 0 until new samples arrive.
         */
        public void reset(float x, float y, long time) {
            this.lastX = x;
            this.lastY = y;
            this.deltaX = 0.0f;
            this.deltaY = 0.0f;
            this.sampleCount = 0;
            for (int i = 0; i < this.bufferSize; i++) {
                this.xSamples[i] = 0.0f;
                this.ySamples[i] = 0.0f;
                this.timeSamples[i] = 0;
            }
            this.lastTime = time;
        }
    }

    /**
     * GestureListener whose callbacks do nothing or return false, so a subclass overrides only the
     * gestures it needs.
     */
    public static class GestureAdapter implements GestureListener {
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            return false;
        }

        public boolean tap(float x, float y, int count) {
            return false;
        }

        public boolean longPress(float x, float y, int pointer, int button) {
            return false;
        }

        public boolean isOnScreen(float x, float y) {
            return false;
        }

        public boolean hit(float x, float y) {
            return false;
        }

        @Override
        public void onCancel() {
        }

        public boolean pan(float x, float y, float dx, float dy) {
            return false;
        }

        public boolean touchUp(float x, float y, int pointer, int button) {
            return false;
        }

        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return false;
        }
    }

    /**
     * The boolean results become the return values of the handleTouch methods, except hit, whose
     * true result marks the gesture done and blocks its later drags and touch up.
     */
    public interface GestureListener {
        boolean hit(float x, float y);

        boolean isOnScreen(float x, float y);

        boolean longPress(float x, float y, int pointer, int button);

        boolean pan(float x, float y, float dx, float dy);

        boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

        boolean tap(float x, float y, int count);

        boolean touchDown(float x, float y, int pointer, int button);

        boolean touchUp(float x, float y, int pointer, int button);

        void onCancel();
    }

    /**
     * Never null, because the constructor rejects a null listener.
     */
    final GestureListener listener;
    /**
     * Largest gap between taps, in nanoseconds, for them to count as one multi-tap sequence.
     */
    private long tapCountInterval;
    private long maxTapPause;
    /**
     * Kept in the caller's units and passed unchanged to TaskScheduler.schedule.
     */
    private float longPressDuration;
    private long touchDownTime;
    /**
     * Running count of consecutive taps; the lastTap fields describe the previous tap, which the
     * next one must match.
     */
    private int tapCount;
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    private int lastTapButton;
    private int lastTapPointer;
    /**
     * Largest horizontal and vertical offsets, exclusive, that isNear still treats as the same
     * spot.
     */
    private float tapSquareWidth;
    private float tapSquareHeight;
    private float downX;
    private float downY;
    /**
     * pending means the touch may still be a tap, dragging means two pointers are down and drags
     * are pinch updates, and tapped means a pan has been reported during this gesture.
     */
    private boolean pending;
    private boolean dragging;
    private boolean tapped;
    private final VelocityTracker tracker = new VelocityTracker();
    Vector2 position = new Vector2();
    private final Vector2 secondPosition = new Vector2();
    /**
     * Both pointers' positions at the moment the second pointer went down; they are the pinch
     * baseline.
     */
    private final Vector2 startPosition = new Vector2();
    private final Vector2 secondStartPosition = new Vector2();
    /**
     * Fires after longPressDuration unless cancelled; it asks the listener's hit at the current
     * position and stores the answer in done, so a true answer stops the later drags and the touch
     * up from doing anything for this gesture.
     */
    private final TaskScheduler.Task longPressTask = new TaskScheduler.Task() {
        @Override
        public void run() {
            if (!GestureController.this.done) {
                GestureController gestureController = GestureController.this;
                gestureController.done = gestureController.listener.hit(gestureController.position.x, GestureController.this.position.y);
            }
        }
    };
    /**
     * Set by longPressTask or by cancel; it is cleared only when pointer 0 goes down while pointer
     * 1 is not touched.
     */
    boolean done;

    public GestureController(float tapSquareSize, float tapCountInterval, float longPressDuration, float maxTapPause, GestureListener listener) {
        this(tapSquareSize, tapSquareSize, tapCountInterval, longPressDuration, maxTapPause, listener);
    }

    /**
     * Scales both intervals by 1e9 so they can be compared with nanosecond clock values; for
     * example, 0.4 becomes 400,000,000.
     */
    public GestureController(float tapSquareWidth, float tapSquareHeight, float tapCountInterval, float longPressDuration, float maxTapPause, GestureListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        this.tapSquareWidth = tapSquareWidth;
        this.tapSquareHeight = tapSquareHeight;
        this.tapCountInterval = (long) (tapCountInterval * 1.0E9f);
        this.longPressDuration = longPressDuration;
        this.maxTapPause = (long) (maxTapPause * 1.0E9f);
        this.listener = listener;
    }

    /**
     * Example: with a 20-unit square, a point 19 units to the right of the reference is near, but
     * a point 20 units away is not.
     */
    private boolean isNear(float x1, float y1, float x2, float y2) {
        return Math.abs(x1 - x2) < this.tapSquareWidth && Math.abs(y1 - y2) < this.tapSquareHeight;
    }

    /**
     * After this, drags and the touch up return false until pointer 0 goes down alone again.
     */
    public void cancel() {
        this.longPressTask.cancel();
        this.done = true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return handleTouchDown(screenX, screenY, pointer, button);
    }

    public boolean isTapped() {
        return this.tapped;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return handleTouchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return handleTouchDragged(screenX, screenY, pointer);
    }

    /**
     * Clears the tap timing, the pending and tapped flags and the tracker's last time; dragging,
     * done and the tap count keep their values.
     */
    public void reset() {
        this.longPressTask.cancel();
        this.touchDownTime = 0L;
        this.tapped = false;
        this.pending = false;
        this.tracker.lastTime = 0L;
    }

    /**
     * Only pointers 0 and 1 are tracked; any higher pointer returns false without reaching the
     * listener.
     */
    public boolean handleTouchDown(float x, float y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }
        if (pointer == 0) {
            this.position.set(x, y);
            this.touchDownTime = Platform.input.getEventTime();
            this.tracker.reset(x, y, this.touchDownTime);
            // If pointer 0 lands while pointer 1 is already down, the handler goes straight into
            // pinch mode, with both current positions as the baseline.
            if (Platform.input.isTouched(1)) {
                this.pending = false;
                this.dragging = true;
                this.startPosition.set(this.position);
                this.secondStartPosition.set(this.secondPosition);
                this.longPressTask.cancel();
            } else {
                this.pending = true;
                this.dragging = false;
                this.done = false;
                this.downX = x;
                this.downY = y;
                // A check that is already waiting is not restarted.
                if (!this.longPressTask.isScheduled()) {
                    TaskScheduler.schedule(this.longPressTask, this.longPressDuration);
                }
            }
        } else {
            // When the second pointer lands, any tap or long press ends and pinch mode starts from
            // both current positions.
            this.secondPosition.set(x, y);
            this.pending = false;
            this.dragging = true;
            this.startPosition.set(this.position);
            this.secondStartPosition.set(this.secondPosition);
            this.longPressTask.cancel();
        }
        // The listener's touchDown is reached in every branch for pointers 0 and 1.
        return this.listener.touchDown(x, y, pointer, button);
    }

    public boolean handleTouchDragged(float x, float y, int pointer) {
        if (pointer > 1) {
            return false;
        }
        if (this.done) {
            return false;
        }
        if (pointer == 0) {
            this.position.set(x, y);
        } else {
            this.secondPosition.set(x, y);
        }
        // In pinch mode the result is true if either pinch or isOnScreen returns true; isOnScreen
        // receives the starting and current distances between the pointers, for example 100 and
        // 150 when the fingers spread apart.
        if (this.dragging) {
            boolean result = false;
            if (this.listener != null) {
                boolean panResult = false | this.listener.pinch(this.startPosition, this.secondStartPosition, this.position, this.secondPosition);
                panResult |= this.listener.isOnScreen(this.startPosition.dst(this.secondStartPosition), this.position.dst(this.secondPosition));
                if (panResult) {
                    result = true;
                }
            }
            return result;
        }
        this.tracker.addSample(x, y, Platform.input.getEventTime());
        // Leaving the tap square ends both the tap and the long-press candidate; small movements
        // inside it return false without a pan.
        if (this.pending && !isNear(x, y, this.downX, this.downY)) {
            this.longPressTask.cancel();
            this.pending = false;
        }
        if (this.pending) {
            return false;
        }
        // The touch up reads this flag later to decide whether to call longPress.
        this.tapped = true;
        return this.listener.pan(x, y, this.tracker.deltaX, this.tracker.deltaY);
    }

    public boolean handleTouchUp(float x, float y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }
        if (this.pending && !isNear(x, y, this.downX, this.downY)) {
            this.pending = false;
        }
        // The pan flag is read before it is cleared, so the release path below can still use it.
        boolean wasTapped = this.tapped;
        this.tapped = false;
        this.longPressTask.cancel();
        // A long press whose hit returned true, or a call to cancel, swallows the release.
        if (this.done) {
            return false;
        }
        if (this.pending) {
            // consecutive taps count only with the same pointer and button, close in time and place
            if (this.lastTapButton != button || this.lastTapPointer != pointer || Clock.nanoTime() - this.lastTapTime > this.tapCountInterval || !isNear(x, y, this.lastTapX, this.lastTapY)) {
                this.tapCount = 0;
            }
            // Example: with a 0.4 interval, a second tap 300 ms after the first, near the same
            // spot and with the same pointer and button, gives a count of 2; otherwise the count
            // restarts at 1.
            this.tapCount++;
            this.lastTapTime = Clock.nanoTime();
            this.lastTapX = x;
            this.lastTapY = y;
            this.lastTapButton = button;
            this.lastTapPointer = pointer;
            this.touchDownTime = 0L;
            // The listener's touchUp receives the tap count as its third argument.
            return this.listener.touchUp(x, y, this.tapCount, button);
        }
        // Lifting one of two fingers ends pinch mode and calls onCancel; the tracker restarts at
        // the finger still down, so a following one-finger drag measures from there.
        if (this.dragging) {
            this.dragging = false;
            this.listener.onCancel();
            this.tapped = true;
            if (pointer == 0) {
                this.tracker.reset(this.secondPosition.x, this.secondPosition.y, Platform.input.getEventTime());
                return false;
            }
            this.tracker.reset(this.position.x, this.position.y, Platform.input.getEventTime());
            return false;
        }
        boolean result = false;
        // Because tapped was cleared above, this calls longPress whenever a pan was reported
        // during the gesture.
        if (wasTapped && !this.tapped) {
            result = false | this.listener.longPress(x, y, pointer, button);
        }
        long time = Platform.input.getEventTime();
        long duration = time - this.touchDownTime;
        // released soon enough after touch down: report the tracked velocity
        if (duration <= this.maxTapPause) {
            // The release point becomes the last sample; tap then receives the x and y velocities
            // and the button rather than a position.
            this.tracker.addSample(x, y, time);
            result |= this.listener.tap(this.tracker.getVelocityX(), this.tracker.getVelocityY(), button);
        }
        this.touchDownTime = 0L;
        return result;
    }
}
