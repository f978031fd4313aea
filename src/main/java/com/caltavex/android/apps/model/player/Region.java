/*
 * Serializable type with no members beyond its serial version id.
 */
package com.caltavex.android.apps.model.player;

import java.io.Serializable;

public class Region implements Serializable {
    private static final long serialVersionUID = 1L;
}
