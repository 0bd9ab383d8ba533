// Stand-in for the ByteDance ad SDK (obfuscated name kept): an ad image.
package com.bytedance.sdk.openadsdk;

/** An image of a feed ad; it is valid only when it has a url. */
public class v {

    private final String url;

    v(String url) {
        this.url = url;
    }

    public String a() {
        return url;
    }

    public boolean b() {
        return url != null && !url.isEmpty();
    }
}
