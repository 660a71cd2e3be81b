package com.ellara.boomerang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string tied to the package name.
         */
        public static final String C2D_MESSAGE = "com.ellara.boomerang.permission.C2D_MESSAGE";
    }
}
