/*
 * Base state for one indexed item of a handler, with three preferences in shared storage whose
 * keys come from the handler's prefix and the index. Subclasses add their own text to toString
 * through appendDetails.
 */
package app.active;

import app.ads2.Temp;
import prefs.BoolPreference;
import prefs.LongPreference;
import storage.Storage;

public abstract class ActiveItem<T> {
    protected final ActiveHandler<T> host;
    protected final int index;
    protected final String prefix;
    protected final LongPreference stateStore;
    protected final BoolPreference startHint;
    protected final BoolPreference endHint;
    /**
     * Field initializers run before the constructor body, so store is already set when the three
     * preferences below are built from it.
     */
    protected Storage store = ActiveBase.defaultStore();
    protected long elapsed;
    protected long endTime;

    public ActiveItem(final ActiveHandler<T> host, final int index, final long endTime) {
        this.host = host;
        this.index = index;
        this.endTime = endTime;
        // Key prefix is handler prefix, underscore, index, underscore; for example prefix A and
        // index 2 give A_2_, so the state key becomes A_2_ST.
        this.prefix = host.getPrefix() + "_" + index + "_";
        stateStore = new LongPreference(this.prefix + "ST", this.store);
        startHint = new BoolPreference(this.prefix + "HINT_S", this.store);
        endHint = new BoolPreference(this.prefix + "HINT_E", this.store);
    }

    public long getElapsed() {
        return elapsed;
    }

    public boolean isStartHinted() {
        return startHint.get();
    }

    public void markStartHinted() {
        // Writes true and flushes at once, so isStartHinted returns true from then on.
        startHint.set(true).flush();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[" + this.host.getPrefix() + "]{");
        sb.append(" id:");
        sb.append(this.index);
        sb.append(" outTime:");
        sb.append(Temp.formatTime(this.endTime));
        this.appendDetails(sb);
        sb.append("}");
        return sb.toString();
    }

    protected abstract void appendDetails(StringBuilder sb);
}
