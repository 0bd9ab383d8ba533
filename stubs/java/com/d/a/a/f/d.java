// Stand-in for the WeChat OpenSDK (obfuscated names kept): event handler.
package com.d.a.a.f;

public interface d {
    void a(com.d.a.a.b.a req);

    void a(com.d.a.a.b.b resp);
}
