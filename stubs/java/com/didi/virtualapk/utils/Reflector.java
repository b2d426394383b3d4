/*
 * Stand-in for VirtualAPK's Reflector (see PluginManager): only its exception type is used.
 */
package com.didi.virtualapk.utils;

public class Reflector {

    public static class ReflectedException extends Exception {

        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
