/*
 * A read-only record of one claimable credit reward: its id, name, credit amount and whether it
 * has been claimed.
 */
package com.caltavex.android.apps.model;

/**
 * Credits the user can claim once (App.ClaimReward).
 */
public class CreditRewardItem {
    private int id;
    private String name;
    private int credits;
    private boolean claimed;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCredits() {
        return credits;
    }

    public boolean isClaimed() {
        return claimed;
    }
}
