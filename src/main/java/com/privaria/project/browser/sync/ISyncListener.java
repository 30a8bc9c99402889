/*
 * Callbacks a sync job uses to report progress, completion or cancellation.
 */
package com.privaria.project.browser.sync;

public interface ISyncListener {

    public void onSyncEnd(Throwable t);

    public void onSyncProgress(int max, int progress, int msg);

    public void onSyncCancelled();

}
