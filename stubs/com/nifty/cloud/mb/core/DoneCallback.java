/* Stand-in for the NIFTY Cloud mobile backend SDK's save callback (see NCMB). */
package com.nifty.cloud.mb.core;

public interface DoneCallback {
    /** e is null when the save succeeded. */
    void done(NCMBException e);
}
