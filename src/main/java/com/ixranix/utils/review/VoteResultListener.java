package com.ixranix.utils.review;

/**
 * Receives the button pressed in a vote dialog.
 */
public interface VoteResultListener {
    /**
     * @param option the pressed dialog button
     */
    void onResult(int option);
}
