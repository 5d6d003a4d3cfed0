/*
 * Lets a value say whether it resolves and produce that resolved form.
 */
package com.zalsaza.filter.config;

public interface Resolvable<K> {
    boolean isResolvable();
    K resolve();
}
