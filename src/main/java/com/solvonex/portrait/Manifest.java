/*
 * Declares the C2D_MESSAGE permission name as a string constant that code can reference.
 */
package com.solvonex.portrait;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvonex.walls.portrait.permission.C2D_MESSAGE";
    }
}
