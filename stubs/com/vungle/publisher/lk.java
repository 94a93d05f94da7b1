// Stand-in for the ad network's obfuscated class lk: only its nested class b, which InjectedFactory
// builds and has its injector fill.
package com.vungle.publisher;

public class lk {
    public static class b {
        public b() {
        }
    }
}
