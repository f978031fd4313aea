/*
 * Groups permission name strings in a nested class so code can refer to them as constants.
 */
package com.caltavex.android.Arrowword;

public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive messages
         */
        public static final String C2D_MESSAGE="com.caltavex.android.Arrowword.permission.C2D_MESSAGE";

    }

}
