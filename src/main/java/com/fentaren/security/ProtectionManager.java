/*
 * Process-wide switch for blocking that starts off and has no way to turn off again.
 */
package com.fentaren.security;

public class ProtectionManager {

    /**
     * Volatile, so request threads see a call to enable.
     */
    private static volatile boolean enabled = false;

    public static void enable() {
        enabled = true;
        System.out.println("LogiK protection enabled");
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
