/*
 * Plain mutable record of one blocked request: client IP, request path, request body and capture
 * time in epoch milliseconds.
 */
package com.fentaren.model;

public class ThrottleEvent {

    public String ip;
    public String path;
    public String payload;
    public long timestamp;

    public ThrottleEvent(String ip, String path, String payload, long timestamp) {
        this.ip = ip;
        this.path = path;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
