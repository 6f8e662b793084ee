/*
 * Holds the permission name for cloud-to-device messages.
 */
package com.norbelor.teenpatti.ind;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norbelor.teenpatti.ind.permission.C2D_MESSAGE";
    }
}
