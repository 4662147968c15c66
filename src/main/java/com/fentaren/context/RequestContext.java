/*
 * Holds the client ip per thread; call clear after each request so a reused pool thread doesn't
 * report a previous client's ip.
 */
package com.fentaren.context;

public class RequestContext {

    private static final ThreadLocal<String> ip = new ThreadLocal<>();

    public static void setIp(String value) {
        ip.set(value);
    }

    public static String getIp() {
        return ip.get();
    }

    public static void clear() {
        ip.remove();
    }
}
