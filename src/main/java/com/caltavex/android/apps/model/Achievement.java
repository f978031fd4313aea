/*
 * Holds one achievement's definition together with the user's progress on it. Only the achieved
 * and reported flags have setters, so the id, name, image type and credits never change after the
 * object is built. It is Serializable with a fixed version id.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * An achievement the server defines. name keys its texts (aw_achievement_[name]_title/_desc),
 * imageType its icons ([imageType]_enabled/_disabled).
 */
public class Achievement implements Serializable {
    /**
     * Kept fixed so that serialized copies still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String imageType;
    private int creditsOnUnlock;
    private boolean achievedByUser;
    /** Whether the server knows the user reached it. */
    private boolean reported;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageType() {
        return imageType;
    }

    public int getCreditsOnUnlock() {
        return creditsOnUnlock;
    }

    public boolean isAchievedByUser() {
        return achievedByUser;
    }

    public void setAchievedByUser(boolean achievedByUser) {
        this.achievedByUser = achievedByUser;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
