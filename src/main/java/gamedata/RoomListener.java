/*
 * Callback handing over a result code and a parsed RoomResult.
 */
package gamedata;

public interface RoomListener {
    void onRoom(int result, RoomResult results);
}
