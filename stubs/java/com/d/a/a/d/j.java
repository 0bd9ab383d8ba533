// Stand-in for the WeChat OpenSDK (obfuscated names kept): web page media object.
package com.d.a.a.d;

public class j implements h.a {
    // Page url.
    public String a;
}
