package com.dormelix.custom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dormelix.custom.permission.JPUSH_MESSAGE";
    }
}
