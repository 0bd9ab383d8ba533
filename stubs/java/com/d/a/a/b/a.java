// Stand-in for the WeChat OpenSDK (obfuscated names kept): base request.
package com.d.a.a.b;

public abstract class a {
}
