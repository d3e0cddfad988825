/*
 * Timber tree that keeps warnings and errors and writes them through Log.println.
 */
package com.dorrono.elertssharedsdk.utility;

import android.util.Log;

import timber.log.Timber;

/**
 * The release builds' log: warnings and errors reach Android's log with their tag, and the message that
 * Timber gives carries the throwable's stack trace; verbose, debug and info are dropped.
 */
public class ECReleaseTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Priorities at or above Log.WARN pass, so WARN, ERROR and ASSERT are written.
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }
}
