// Stand-in for the WeChat OpenSDK (obfuscated names kept): auth request and response.
package com.d.a.a.d;

public class c {

    // Auth request.
    public static class a extends com.d.a.a.b.a {
        // Scope, e.g. "snsapi_userinfo".
        public String c;
        // State, sent back in the response.
        public String d;
    }

    // Auth response (type 1).
    public static class b extends com.d.a.a.b.b {
        // Auth code.
        public String e;
        // State of the request.
        public String f;

        public b() {
            super(1);
        }
    }
}
