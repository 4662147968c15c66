/*
 * Shared map from IP string to block-expiry time in epoch milliseconds; adding an IP again
 * replaces its expiry, and expired entries are dropped only when a lookup finds them.
 */
package com.fentaren.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlacklistStore {

    private static final Map<String, Long> blacklist = new ConcurrentHashMap<>();

    public static void add(String ip, long durationMs) {
        blacklist.put(ip, System.currentTimeMillis() + durationMs);
    }

    public static boolean isBlocked(String ip) {
        Long expiry = blacklist.get(ip);

        if (expiry == null) return false;

        // The comparison is strict, so an IP is still blocked at the exact expiry millisecond.
        if (System.currentTimeMillis() > expiry) {
            // The two-argument remove deletes only if the stored expiry is unchanged, so a block
            // re-added concurrently survives.
            blacklist.remove(ip, expiry);
            return false;
        }

        return true;
    }
}
