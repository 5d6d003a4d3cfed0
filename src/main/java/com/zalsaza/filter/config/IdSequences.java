/*
 * Hands out ints from three independent atomic counters, each starting at 0 and returning its
 * value before incrementing, so concurrent callers get distinct numbers.
 */
package com.zalsaza.filter.config;

import java.util.concurrent.atomic.AtomicInteger;

public class IdSequences {
    /**
     * The counters reach -1 only after wrapping past Integer.MAX_VALUE.
     */
    public static int invalidId = -1;

    private static AtomicInteger idCounter = new AtomicInteger(0);
    private static AtomicInteger seqCounter = new AtomicInteger(0);
    private static AtomicInteger tokenCounter = new AtomicInteger(0);

    public static int nextId() {
        return idCounter.getAndIncrement();
    }
    public static int nextSeq() {
        return seqCounter.getAndIncrement();
    }
    public static int nextToken() {
        return tokenCounter.getAndIncrement();
    }
}
