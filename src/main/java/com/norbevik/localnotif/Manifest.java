/*
 * Declares the same permission string as above under a second package, for code there.
 */
package com.norbevik.localnotif;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.GartaRen.RunningMaStar.permission.C2D_MESSAGE";
    }
}
