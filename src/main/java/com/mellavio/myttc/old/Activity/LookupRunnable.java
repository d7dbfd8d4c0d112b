/*
 * Posted to the UI thread by the lookup timer; it starts an address request on the given activity.
 */
package com.mellavio.myttc.old.Activity;

class LookupRunnable implements Runnable {
    final ChooseLocationActivity activity;

    LookupRunnable(ChooseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChooseLocationActivity.runAddressRequest(activity);
    }
}
