/*
 * Passes the branch dialog's answer back to the PredictionActivity it holds.
 */
package com.mellavio.myttc.old.Activity;

import com.mellavio.myttc.old.Util.UiHelper;

/**
 * Confirming the branch choice marks the stop as a favorite, and cancelling leaves it unchanged.
 */
class BranchDialogCallback implements UiHelper.ConfirmListener {
    final PredictionActivity activity;

    BranchDialogCallback(PredictionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Runs after showBranchSelectionDialog has already stored the favorite.
        activity.markStopFavorite();
    }

    /**
     * Nothing to undo, because no favorite is stored on cancel.
     */
    @Override
    public void onCancel() {

    }
}
