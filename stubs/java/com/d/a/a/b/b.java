// Stand-in for the WeChat OpenSDK (obfuscated names kept): base response.
package com.d.a.a.b;

public class b {
    // Error code: 0 success, -2 user cancel, -3 sent failed, -4 auth denied.
    public int a;

    // Response type: 1 auth, 2 share, 5 pay.
    private final int type;

    public b(int type) {
        this.type = type;
    }

    public int a() {
        return type;
    }
}
