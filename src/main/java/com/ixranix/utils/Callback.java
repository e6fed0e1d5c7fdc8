package com.ixranix.utils;

/**
 * Told when an action chosen elsewhere, such as the drawer's remove-ads item, is to run.
 */
public interface Callback {
    /**
     * Carries no data; each implementer knows which action it runs.
     */
    void onFinished();
}
