/*
 * Holds the string name of the package's custom JPUSH_MESSAGE permission.
 */
package com.jalrodex.ad.pigai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalrodex.ad.pigai.permission.JPUSH_MESSAGE";
    }
}
