package com.fenrilix.clouddrive.model.fs;

/**
 * A row of the virtual files table.
 */
public class RfVirtualFile {
    /**
     * 0, 1 while an update is queued, or 2 for a file that only exists locally.
     */
    public final int state;

    public RfVirtualFile(int state) {
        this.state = state;
    }
}
