/*
 * Callbacks through which joinMatch reports an error, a full room or a successful join.
 */
package com.game.common.firebase;

import com.google.firebase.database.DatabaseError;

public interface RoomFullListener {
    void error(DatabaseError error);
    void roomIsFull();
    void success();
}
