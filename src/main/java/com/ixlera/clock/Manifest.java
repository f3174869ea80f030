/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package com.ixlera.clock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixlera.clock.permission.C2D_MESSAGE";
    }
}
