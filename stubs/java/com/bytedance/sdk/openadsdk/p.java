// Stand-in for the ByteDance ad SDK (obfuscated name kept): app download listener.
package com.bytedance.sdk.openadsdk;

/** Download progress of an app ad. The stand-in's ads are not apps, so it is never called. */
public interface p {

    /** Idle. */
    void a();

    /** Downloading. */
    void a(long totalBytes, long currBytes, String fileName, String appName);

    /** Paused. */
    void b(long totalBytes, long currBytes, String fileName, String appName);

    /** Failed. */
    void c(long totalBytes, long currBytes, String fileName, String appName);

    /** Finished. */
    void a(long totalBytes, String fileName, String appName);

    /** Installed. */
    void a(String fileName, String appName);
}
