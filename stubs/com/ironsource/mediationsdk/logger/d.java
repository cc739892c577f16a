// Stand-in for ironSource's log listener (LogListener).
package com.ironsource.mediationsdk.logger;

public interface d {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
