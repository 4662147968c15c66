/*
 * Hands each throttle event to one background thread that calls FentaRen.report, so callers don't
 * wait on HTTP and events go out in the order added. Daemon threads don't hold the JVM open, so
 * queued events can be lost at exit.
 */
package com.fentaren.buffer;

import com.fentaren.FentaRen;
import com.fentaren.model.ThrottleEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A failed send loses that event only.
 */
public class ThrottleBuffer {

    private static final Executor sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    public static void add(ThrottleEvent event) {
        sender.execute(() -> FentaRen.report(event));
    }
}
