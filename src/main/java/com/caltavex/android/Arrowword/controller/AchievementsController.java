/*
 * Decides which achievements the user has newly earned, marks them, saves them through App and
 * shows them one at a time. checkAchievements walks the unachieved achievements by numeric id,
 * tests each against counters in the user's AchievementData, helper tallies and puzzles finished
 * in the last 24 hours, and queues those now met. processNewAchievements drains that queue,
 * granting credits, showing a toast and playing a sound, and recurses when each toast's animation
 * ends. The hidden achievement (id 145) is only remembered by checkAchievements;
 * unlockSecretAchievement awards it later through the same queue display.
 */
package com.caltavex.android.Arrowword.controller;

import android.animation.Animator;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.util.ArrowwordAchievementsUtil;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.AchievementToast;
import com.caltavex.android.apps.view.playerscreen.SpecialAchievementOverlay;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Handles the achievement logic for the Arrowword app
 */
public class AchievementsController {
    /**
     * Set only when checkAchievements sees id 145 not yet achieved. Without that earlier call
     * unlockSecretAchievement does nothing.
     */
    private Achievement secretAchievement = null;

    /**
     * Check all standard achievements
     */
    public void checkAchievements() {

        //Find new Achievements
        final ArrayList<Achievement> newAchievements = new ArrayList<>();

        // Taken once, so every puzzle in the count below is measured against the same instant.
        Date now = new Date();
        // A copy of the finished puzzles, so the count works on a snapshot of the user data.
        ArrayList<PuzzleHeader> headerListCopy = new ArrayList<>(App.getUserData().getFinishedPuzzlesValues());
        int finishedToday = countFinishedToday(headerListCopy, now);
        AchievementData achievementData = App.getUserData().getAchievementData();
        final ArrowwordAchievementsUtil aau = new ArrowwordAchievementsUtil();

        // With no achievement list loaded, nothing is changed or saved.
        if(App.getAchievements() == null) return;

        // Id 158 is only remembered during the loop and judged after it, so achievements unlocked
        // earlier in this same pass count toward it.
        Achievement internalAchievement = null;
        for (Achievement achievement : App.getAchievements()) {
            // Achieved entries are skipped, so each achievement is awarded at most once; ids
            // without a case are ignored.
            if(!achievement.isAchievedByUser())
            {
                // Each case marks the achievement and appends it to the queue when its condition
                // holds, so one pass can unlock several, shown in list order.
                switch (achievement.getId()) {
                    case 124:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 125:
                        if(achievementData.getTimedSolved() >= 1)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 126:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 10))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 127:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 20))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 128:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 50))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 129:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 100))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 130:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 500))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 131:
                        if(aau.hasCompletedNumberOfNormalPuzzles(achievementData, 1000))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 132:
                        if(aau.hasCompletedNumberOfPuzzlesWithoutHints(achievementData, 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 133:
                        if(aau.hasCompletedNumberOfPuzzlesWithoutHints(achievementData, 10))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 134:
                        if(aau.hasCompletedNumberOfPuzzlesWithoutHints(achievementData, 50))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 135:
                        if(achievementData.hasPurchasedCredits())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 136:
                        if(achievementData.hasSharedResult())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 137:
                        if(App.getUserData().getEmail() != null)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 138:
                        // More than 2 means the app has been started at least 3 times.
                        if(achievementData.getTimesAppStarted() > 2)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 139:
                        if(achievementData.isPlayedMoreThanAnHour())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 140:
                        if(achievementData.isPlayedMoreThanTwoHour())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 141:
                        if(achievementData.isPlayedMoreThanThreeHour())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 142:
                        if(achievementData.isPlayedMoreThanTenHour())
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 143:
                        if(achievementData.solvedClassicWithin15Minutes)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 144:
                        if(achievementData.solvedAlternateWithin10Minutes)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 145:
                        // The hidden achievement is never awarded here; it is only stored so that
                        // unlockSecretAchievement can find it.
                        secretAchievement = achievement;
                        break;
                    case 146:
                        // These four use the rolling 24-hour count from countFinishedToday;
                        // finishing 12 puzzles in that window meets both 146 and 147 in the same
                        // pass.
                        if(finishedToday >= 5)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 147:
                        if(finishedToday >= 10)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 148:
                        if(finishedToday >= 20)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 149:
                        if(finishedToday >= 50)
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 150:
                        // Cases 150-153 check a completed puzzle per language code, and cases
                        // 154-157 call the helper's every-difficulty check per language with a
                        // count of 1.
                        if(aau.hasCompletedAPuzzleInLanguage(achievementData, "en"))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 151:
                        if(aau.hasCompletedAPuzzleInLanguage(achievementData, "nl"))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 152:
                        if(aau.hasCompletedAPuzzleInLanguage(achievementData, "fr"))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 153:
                        if(aau.hasCompletedAPuzzleInLanguage(achievementData, "da"))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 154:
                        if(aau.hasCompletedEveryDifficultyByLanguage(achievementData, "en", 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 155:
                        if(aau.hasCompletedEveryDifficultyByLanguage(achievementData, "nl", 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 156:
                        if(aau.hasCompletedEveryDifficultyByLanguage(achievementData, "fr", 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 157:
                        if(aau.hasCompletedEveryDifficultyByLanguage(achievementData, "da", 1))
                        {
                            achievement.setAchievedByUser(true);
                            newAchievements.add(achievement);
                        }
                        break;
                    case 158:
                        internalAchievement = achievement;
                        break;
                }
            }
        }

        // Awarded once every other achievement has been achieved
        if(internalAchievement != null && !internalAchievement.isAchievedByUser()) {


            // Every achievement other than 158 must be achieved, including the hidden one with id
            // 145 if it is in the list. So 158 cannot be earned before unlockSecretAchievement has
            // run.
            boolean allOthersAchieved = true;
            for(Achievement achievement: App.getAchievements())
            {
                if(!achievement.isAchievedByUser() && achievement.getId() != internalAchievement.getId())
                {
                    allOthersAchieved = false;
                    break;
                }
            }
            if(allOthersAchieved){
                internalAchievement.setAchievedByUser(true);
                newAchievements.add(internalAchievement);
            }
        }


        // Saved once for the whole batch. Display waits 500 ms on the main layout, and the same
        // list is handed over as the queue.
        if(newAchievements.size() > 0)
        {
            App.saveAchievements();
            final RelativeLayout mainView = (RelativeLayout)App.context().findViewById(R.id.generic_main);

            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNewAchievements(mainView, newAchievements);
                }
            }, 500);

        }
    }

    /**
     * Shows queued achievements one at a time: it removes the head, grants its credits, adds and
     * starts a toast, and calls itself again when that toast's animation ends. The list is
     * consumed as it goes, and an empty list ends the chain.
     */
    private void processNewAchievements(final RelativeLayout mainView, final ArrayList<Achievement> newAchievements) {
        //Pop the first achievement from the list.
        if(newAchievements.size() > 0) {
            Achievement achievementToShow = newAchievements.get(0);
            newAchievements.remove(0);

            //Add credits
            if(Helper.isUserRegistered())
            {
                // Credits are added only for registered users; for example, 120 credits plus an
                // unlock worth 50 leaves 170. Unregistered users see the toast but get no credits.
                int credits = achievementToShow.getCreditsOnUnlock();
                int newCredits = App.getUserData().getCredits() + credits;
                App.getUserData().setCredits(newCredits);
            }

            //Show Toast
            final AchievementToast popup = new AchievementToast(App.context(), achievementToShow, new ArrowwordAchievementsUtil());
            mainView.addView(popup);

            //Fire sound
            playAchievementSound();

            //Set listener to continue working on the queue
            popup.setListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The finished toast is removed before the next one is started, so only one
                    // toast is on screen at a time.
                    popup.bringToFront();
                    mainView.removeView(popup);

                    processNewAchievements(mainView, newAchievements);
                }
            });
            // Started after the listener is attached, so the listener is in place when the
            // animation ends.
            popup.start();
        }
    }
    /**
     * Counts puzzles whose last-played time is less than 24 hours before now. This is a rolling
     * window, not the calendar day: at 10:00, a puzzle last played 23 hours earlier counts, but
     * one played 25 hours earlier does not. An empty list gives 0.
     */
    private int countFinishedToday(final ArrayList<PuzzleHeader> finished, Date now)
    {
        //One day in ms
        long oneDayMillis = TimeUnit.DAYS.toMillis( 1 );
        int todayAmount = 0;

        //Count puzzles last played within the past day.
        for (PuzzleHeader puzzle:finished) {
            if(now.getTime() - puzzle.getLastPlayedDate().getTime() < oneDayMillis)
                todayAmount++;

        }
        return todayAmount;
    }

    /**
     * Awards the stored hidden achievement if it is still unachieved. It adds a special overlay
     * and brings it to the front, marks the achievement, records on AchievementData that it was
     * found, and saves. After 100 ms it shows the achievement through the same toast queue.
     */
    public void unlockSecretAchievement() {
        final ArrayList<Achievement> newAchievements = new ArrayList<>();
        final RelativeLayout mainView = (RelativeLayout)App.context().findViewById(R.id.generic_main);
        for (Achievement achievement : App.getAchievements()) {
            if(!achievement.isAchievedByUser() && secretAchievement != null && achievement.getId() == secretAchievement.getId())
            {
                final SpecialAchievementOverlay popup = new SpecialAchievementOverlay();
                mainView.addView(popup);
                Helper.bringViewToFront(mainView);
                Helper.bringViewToFront(popup);

                // Marked before saving, so the saved state already includes it; a second call then
                // finds it achieved and skips it.
                achievement.setAchievedByUser(true);
                App.getUserData().getAchievementData().setHiddenAchievementFound();
                newAchievements.add(achievement);

                App.saveAchievements();
                mainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processNewAchievements(mainView, newAchievements);
                    }
                }, 100);
            }
        }
    }

    private void playAchievementSound() {
        // Called once per toast, so a batch of three unlocks plays the gong three times, each as
        // its toast appears.
        App.playSound(R.raw.achievement_gong);
    }

}
