/*
 * Keeps one shared static Context that any code can read or replace.
 */
package framework.androidonly;

import android.content.Context;

/**
 * Static holder of the running activity, set by StartActivity and the screens after it.
 */
public class AndroidS {
    public static Context context;
}
