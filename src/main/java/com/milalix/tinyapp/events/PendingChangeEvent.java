package com.milalix.tinyapp.events;

/**
 * Asks the main screen to switch to another tab.
 */
public class PendingChangeEvent {
    /**
     * The index of the target tab. Nothing here checks its range.
     */
    private int toWhich;

    public PendingChangeEvent(int toWhich) {
        this.toWhich = toWhich;
    }

    public int getToWhich() {
        return toWhich;
    }
}
