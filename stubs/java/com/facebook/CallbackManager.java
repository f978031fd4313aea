// Stand-in for com.facebook.CallbackManager (Facebook Android SDK 4.x): only the members PuzzleCompletedActivity calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether a registered callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /** The app registers no callbacks, so this manager takes no result. */
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
