/*
 * Holds two Class references, both null until a caller assigns them.
 */
package com.zalsaza.filter.config;

public class ClassPair {
    public Class firstClass = null;
    public Class secondClass = null;
}
