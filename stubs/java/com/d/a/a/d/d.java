// Stand-in for the WeChat OpenSDK (obfuscated names kept): share (send message) request.
package com.d.a.a.d;

public class d {

    public static class a extends com.d.a.a.b.a {
        // Transaction id.
        public String a_4;
        // Message to share.
        public h c;
        // Scene: 0 chat, 1 timeline.
        public int d;
    }
}
