/*
 * Callback reporting whether an operation succeeded and the resulting rank.
 */
package gamedata;

public interface ResultListener {
    void onResult(boolean isSuccess, int rank);
}
