/*
 * Converts between Priority constants and small integers in both directions. A forward HashMap is
 * filled in the static initializer, and the reverse SparseArray is derived from it, so the two
 * tables always agree.
 */
package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

import event.Priority;

public final class PriorityMapping {

    private static SparseArray<Priority> priorityByValue = new SparseArray<>();

    private static HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // append falls back to an ordinary put when keys arrive out of order, so the HashMap's
        // iteration order does not matter.
        for(Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Throws IllegalStateException for a Priority that has no entry in the table.
     */
    public static int toValue(@NonNull Priority priority) {
        Integer value = valueByPriority.get(priority);
        if(value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * For example, 1 maps to VERY_LOW, while 3 throws IllegalArgumentException.
     */
    @NonNull
    public static Priority toPriority(int value) {
        Priority priority = priorityByValue.get(value);
        if(priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
