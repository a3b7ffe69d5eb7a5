/** Replacement for the multi-instance checker library's callback: told when a check finds a suspect environment. */
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
