package com.ixranix.utils.review;

/**
 * Receives the button pressed in the bad review dialog.
 */
public interface ReviewResultListener {
    /**
     * @param option the pressed dialog button
     */
    void onReviewResult(int option);
}
