/*
 * Static helpers shared across the app: date and timespan formatting, locale-driven choice of
 * resource suffixes, logos, flags, colors and culture codes, resource ID lookup with fallbacks,
 * share and store intents, connectivity checks, text measurement, and mapping between item type
 * IDs, families and difficulties using fixed int tables. The one piece of shared mutable state is
 * the screen size. setScreenSize stores it and rebuilds the Fonts table, so getFontSize returns 0
 * until that first call. getAspectRatio and GetTextViewSize dereference the stored size and so
 * also need it set first. Most lookups read the language from Settings.getLocale() and resolve
 * resources through App.context().
 */
package com.caltavex.android.apps.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.StoreItem;

import framework.social.TwitterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Helper {

    /**
     * Scales every font size in InitFonts to 90% of its width-based value by multiplying into the
     * per-percent width unit.
     */
    private static final float androidSizeFactor = .9f;

    /**
     * Null until setScreenSize runs; getAspectRatio, InitFonts and GetTextViewSize dereference it
     * without a check.
     */
    private static Point screenSize = null;
    private static Point lastScreenSize = null;

    /**
     * Pixel text sizes keyed by FontType, derived from screen width and fully rewritten each time
     * setScreenSize accepts a new Point.
     */
    private final static HashMap<FontType, Float> Fonts = new HashMap<>();

    /**
     * Height over width, cast to float before dividing so it is not integer division; a 1080x1920
     * screen gives 1920/1080 ≈ 1.78.
     */
    public static float getAspectRatio() {
        return (float) screenSize.y / screenSize.x;
    }
    /**
     * Array order is significant: position plus one is the difficulty used by TypeToDifficulty and
     * GetItemTypeIdByDifficulty, so 17 is difficulty 1 and 64 is difficulty 9.
     */
    private final static int[] tectonicLargeTypes = new int[]{17, 18, 19, 20, 23, 24, 62, 63, 64};
    /**
     * Same position-to-difficulty rule as the large table: 13 maps to difficulty 1, 15 to 3 and 61
     * to 9.
     */
    private final static int[] tectonicSmallTypes = new int[]{13, 14, 15, 16, 21, 22, 59, 60, 61};
    /**
     * Used only by TypeToDifficulty for app id 5, where index plus two is the difficulty, so 57
     * gives 2 and 58 gives 3.
     */
    private final static int[] englishTypes = new int[]{57, 58};
    /**
     * Index plus two gives the difficulty for app id 5: 47 gives 2 and 51 gives 6.
     */
    private final static int[] dutchTypes = new int[]{47, 48, 49, 50, 51};
    /**
     * Index plus two gives the difficulty for app id 5: 52 gives 2 and 56 gives 6.
     */
    private final static int[] frenchTypes = new int[]{52, 53, 54, 55, 56};

    /**
     * Public and non-final, so reassigning it changes every family comparison and return value
     * below.
     */
    public static String FamilyLargeString = "large";
    public static String FamilySmallString = "small";
    /**
     * Returned by GetFamilyFromItemTypeId for item type 0.
     */
    public static String FamilyAllString = "";

    /**
     * Calendar.getInstance uses the device's default time zone and locale, so every field getter
     * below depends on device settings.
     */
    public static Calendar DateToCalendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    public static int GetYearFromDate(Date d) {
        return DateToCalendar(d).get(Calendar.YEAR);
    }

    public static int GetMonthFromDate(Date d) {
        // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
        return DateToCalendar(d).get(Calendar.MONTH);
    }

    public static int GetDayFromDate(Date d) {
        return DateToCalendar(d).get(Calendar.DAY_OF_MONTH);
    }

    public static int GetWeekNumberFromDate(Date d) {
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the
        // first week, so the same date can give different numbers on different devices.
        return DateToCalendar(d).get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Takes milliseconds and truncates them to whole seconds. Minutes are zero-padded only when an
     * hour part is present, and hours are not capped at 24. Example: 3,725,000 ms is 3725 s, which
     * gives hour 1, min 2, sec 5 and "1:02:05"; 125,000 ms gives "2:05".
     */
    public static String GetTimespanString(long t) {
        String text = "";
        int seconds = (int) (t / 1000);
        int sec = seconds % 60;
        int min = ((seconds / 60) % 60);
        int hour = ((seconds / 3600));

        if (hour > 0) {
            text += hour + ":" + getDatePart(min, true) + ":" + getDatePart(sec, true);
        } else {
            text += getDatePart(min, false) + ":" + getDatePart(sec, true);
        }

        return text;
    }

    /**
     * Same layout as GetTimespanString but the input is already in seconds: 59 gives "0:59" and
     * 3600 gives "1:00:00".
     */
    public static String GetFullTimespanString(int seconds) {
        String text = "";

        int sec = seconds % 60;
        int min = ((seconds / 60) % 60);
        int hour = ((seconds / 3600));

        if (hour > 0) {
            text += hour + ":" + getDatePart(min, true) + ":" + getDatePart(sec, true);
        } else {
            text += getDatePart(min, false) + ":" + getDatePart(sec, true);
        }

        return text;
    }

    /**
     * Integer division truncates, so 1999 ms gives 1.
     */
    public static int GetTimeInSeconds(long t) {
        return (int) (t / 1000);
    }

    /**
     * Pads with a leading zero only when asDecade is set: (7, true) gives "07", (7, false) gives
     * "7", and 12 stays "12" either way.
     */
    private static String getDatePart(int date, boolean asDecade) {
        if (date < 10 && asDecade)
            return "0" + date;

        return "" + date;
    }

    /**
     * Language codes are compared case-insensitively. Both "da"/"dk" and "se"/"sv" are accepted as
     * aliases, and any language not listed falls through to "_en".
     */
    public static String getCountryString() {
        String submitkey = "";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl")) {
            submitkey = "_nl";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr")) {
            submitkey = "_fr";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("da") || Settings.getLocale().getLanguage().equalsIgnoreCase("dk")) {
            submitkey = "_dk";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("se") || Settings.getLocale().getLanguage().equalsIgnoreCase("sv")) {
            submitkey = "_se";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("es")) {
            submitkey = "_es";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("de")) {
            submitkey = "_de";
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("it")) {
            submitkey = "_it";
        } else {
            submitkey = "_en";
        }

        return submitkey;
    }

    /**
     * The body is sent empty. startActivity throws ActivityNotFoundException when no app handles
     * ACTION_SEND, and nothing here catches it, so callers must.
     */
    public static void loadEmailAndSend(Activity activity, String emailAdress, String subject) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdress});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("plain/text");

        String intro = "";
        i.putExtra(Intent.EXTRA_TEXT, intro);
        activity.startActivity(i);
    }

    /**
     * Builds a link share with checkappname as title, shareContent as description, eMailImageLink
     * as image and shortlink as the target. Tracking and the achievement flag are set only inside
     * the canShow branch and right after show(), so they mark that the dialog was opened, not that
     * the share finished.
     */
    public static void FacebookAction(String shareContent, String checkappname, String shortlink, String eMailImageLink) {
        String mediaPath = eMailImageLink;
        String shareBody = shareContent;
        String shareSubject = checkappname;

        Log.w("checkappname", checkappname);
        Uri avatar = Uri.parse(mediaPath);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(shareSubject)
                    .setContentDescription(shareBody)
                    .setImageUrl(avatar)
                    .setContentUrl(Uri.parse(shortlink))
                    .build();

            ShareDialog shareDialog = new ShareDialog(App.context());
            shareDialog.show(content);

            App.trackAction("facebook-share", "shared");
            App.getUserData().getAchievementData().setSharedResult(true);
        }
    }

    /**
     * The tweet text is body and link joined by a single space. Tracking and the achievement flag
     * are set unconditionally once Tweet returns.
     */
    public static void TwitterAction(String shareBody, String shortlink) {
        TwitterUtil.Tweet(shareBody + " " + shortlink);
        App.trackAction("twitter-share", "shared");
        App.getUserData().getAchievementData().setSharedResult(true);

    }

    /**
     * The action string is the same value as Intent.ACTION_VIEW, and the activity is started from
     * the application context.
     */
    public static void LoadUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        App.context().startActivity(intent);
    }

    /**
     * Tries the store app's market: URI first. If no activity can handle that scheme, it falls
     * back to the web listing for the same package name.
     */
    public static void loadRatingPage() {
        Uri uri = Uri.parse("market://details?id=" + App.context().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            App.context().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            App.context().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + App.context().getPackageName())));
        }
    }

    /**
     * getIdentifier returns 0 when no resource matches. Any exception is swallowed, so 0 is also
     * the result on failure.
     */
    public static int GetViewID(Context context, String typeName) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(typeName, "id", context.getPackageName());
        } catch (Exception e) {

        }

        return id;
    }


    /**
     * A missing key is logged and replaced with the id of "key_not_implemented_yet", so
     * GetResourceString shows placeholder text instead of failing. If that fallback is also
     * absent, the result stays 0.
     */
    public static int GetResourceStringID(Context context, String typeName) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(typeName, "string", context.getPackageName());
        } catch (Exception e) {

        }
        if (id == 0) {
            Log.e("Key", "Key not implemented yet: " + typeName);
            id = context.getResources().getIdentifier("key_not_implemented_yet", "string", context.getPackageName());


        }
        return id;
    }

    /**
     * A missing drawable name resolves to the "placeholder" drawable, so callers get a usable id
     * instead of 0 whenever that resource exists.
     */
    public static int GetResourceDrawableID(Context context, String typeName) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(typeName, "drawable", context.getPackageName());
        } catch (Exception e) {

        }

        if (id == 0) {
            return context.getResources().getIdentifier("placeholder", "drawable", context.getPackageName());
        }

        return id;
    }

    /**
     * Returns the placeholder drawable's id unless a drawable named exactly "not available"
     * exists.
     */
    public static int GetPlaceHolderDrawableID() {
        return GetResourceDrawableID(App.context(), "not available");
    }

    /**
     * No fallback here: a missing raw resource gives 0.
     */
    public static int GetResourceRawID(Context context, String typeName) {
        return context.getResources().getIdentifier(typeName, "raw", context.getPackageName());
    }

    /**
     * Goes through GetResourceDrawableID, so an unknown name yields the placeholder image instead
     * of a lookup of id 0.
     */
    public static Drawable GetResourceDrawable(Context context, String typeName) {
        return context.getResources().getDrawable(GetResourceDrawableID(context, typeName));
    }

    public static String GetResourceString(Context context, String stringKey) {
        return context.getResources().getString(GetResourceStringID(context, stringKey));
    }


    /**
     * True when either mobile data or wifi reports CONNECTED, checked in that order. Other network
     * types are not consulted. getNetworkInfo can return null for a type the device lacks, which
     * is why each result is checked first.
     */
    public static boolean internetConnectionActive() {

        ConnectivityManager connectivity = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //Mobile data
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  //Wifi
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }


        return false;
    }

    public static boolean hasWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Registration is judged only by a non-null, non-empty email on the user data.
     */
    public static boolean isUserRegistered() {
        if (App.getUserData().getEmail() != null && App.getUserData().getEmail().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares by reference, not equals: a new Point with the same coordinates still rebuilds the
     * fonts, while mutating the stored instance in place does not. The assignment must come before
     * InitFonts because InitFonts reads getScreenSize.
     */
    public static void setScreenSize(Point s) {
        if (s != screenSize) {
            screenSize = s;
            InitFonts();
        }
    }

    public static Point getScreenSize() {
        return screenSize;
    }

    /**
     * The unit w is 0.9% of screen width, and each FontType gets a fixed multiple of it. Each B
     * size is slightly larger than the N size at the same index. Example: a width of 1080 gives w
     * = 9.72, so N0 ≈ 20.7 px and B16 ≈ 102.6 px.
     */
    private static void InitFonts() {
        if (!Fonts.isEmpty())
            Fonts.clear();

        float w = (getScreenSize().x / 100f) * androidSizeFactor;

        Fonts.put(FontType.N0, w * 2.13f);
        Fonts.put(FontType.B0, w * 2.22f);
        Fonts.put(FontType.N1, w * 2.69f);
        Fonts.put(FontType.B1, w * 2.78f);
        Fonts.put(FontType.N2, w * 3.15f);
        Fonts.put(FontType.B2, w * 3.24f);
        Fonts.put(FontType.N3, w * 3.7f);
        Fonts.put(FontType.B3, w * 3.8f);
        Fonts.put(FontType.N4, w * 4.17f);
        Fonts.put(FontType.B4, w * 4.26f);
        Fonts.put(FontType.N5, w * 4.72f);
        Fonts.put(FontType.B5, w * 4.81f);
        Fonts.put(FontType.N6, w * 5.19f);
        Fonts.put(FontType.B6, w * 5.37f);
        Fonts.put(FontType.N7, w * 5.74f);
        Fonts.put(FontType.B7, w * 5.83f);
        Fonts.put(FontType.N8, w * 6.2f);
        Fonts.put(FontType.B8, w * 6.39f);
        Fonts.put(FontType.N9, w * 6.76f);
        Fonts.put(FontType.B9, w * 6.94f);
        Fonts.put(FontType.N10, w * 7.22f);
        Fonts.put(FontType.B10, w * 7.41f);
        Fonts.put(FontType.N11, w * 7.78f);
        Fonts.put(FontType.B11, w * 7.96f);
        Fonts.put(FontType.N12, w * 8.24f);
        Fonts.put(FontType.B12, w * 8.52f);
        Fonts.put(FontType.N13, w * 8.7f);
        Fonts.put(FontType.B13, w * 8.98f);
        Fonts.put(FontType.N14, w * 9.26f);
        Fonts.put(FontType.B14, w * 9.54f);
        Fonts.put(FontType.N15, w * 9.81f);
        Fonts.put(FontType.B15, w * 10f);

        Fonts.put(FontType.N16, w * 10.28f);
        Fonts.put(FontType.B16, w * 10.56f);
    }

    /**
     * Returns 0 for every type until setScreenSize has filled the table.
     */
    public static float getFontSize(FontType fontType) {
        if (Fonts.containsKey(fontType))
            return Fonts.get(fontType);
        else
            return 0;
    }

    /**
     * Expects hex digits without the leading '#', for example "54b2fe". Color.parseColor throws
     * IllegalArgumentException on malformed input.
     */
    public static int getColor(String html) {
        return Color.parseColor("#" + html);
    }

    /**
     * Splits on '#' and treats each segment as a tag that styles the segment after it. Tags are
     * matched case-insensitively; unknown tags produce nothing. Example: "norm#Hi #bold#You"
     * splits into ["norm","Hi ","bold","You"], giving a plain font span for "Hi " and a bold span
     * for "You". Text segments are also tested as tags, so a text segment reading "blue" styles
     * the segment after it.
     */
    public static String StringToHTMLString(String orig) {
        String[] split = orig.split("#");
        String html = "";

        for (int i = 0; i + 1 < split.length; i++) {
            if (split[i].equalsIgnoreCase("norm")) {
                html += "<font color='0x888888'>" + split[i + 1] + "</font>";
            } else if (split[i].equalsIgnoreCase("bold")) {
                html += "<b><font color='0x888888'>" + split[i + 1] + "</font></b>";
            } else if (split[i].equalsIgnoreCase("blue")) {
                html += "<font color='0x50b2fb'>" + split[i + 1] + "</font>";
            }
        }

        return html;
    }

    /**
     * getTextBounds returns the tight ink box of the glyphs, not the advance width, so leading and
     * trailing spaces add nothing. A new Paint is created on every call.
     */
    public static float getTextWidth(Typeface font, float size, String text) {
        Paint p = new Paint();
        Rect r = new Rect();

        p.setTypeface(font);
        p.setTextSize(size);

        p.getTextBounds(text, 0, text.length(), r);
        return r.width();
    }

    /**
     * Height depends on the glyphs themselves, so "ace" measures shorter than "Ag", which has an
     * ascender and a descender.
     */
    public static float getTextHeight(Typeface font, float size, String text) {
        Paint p = new Paint();
        Rect r = new Rect();

        p.setTypeface(font);
        p.setTextSize(size);

        p.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /**
     * Ignores the caller's text and measures the fixed uppercase sample "TMP", so the result is a
     * cap height with no descenders. It overwrites the typeface and text size of the Paint passed
     * in.
     */
    public static float getTextHeight(Typeface font, float size, Paint p) {
        Rect r = new Rect();

        String fakeText = "tmp".toUpperCase();

        p.setTypeface(font);
        p.setTextSize(size);
        p.getTextBounds(fakeText, 0, fakeText.length(), r);
        return r.height();
    }

    /**
     * Sizes a throwaway TextView in raw pixels and measures it through GetTextViewSize, so
     * wrapping at screen width is included. This requires setScreenSize to have been called.
     */
    public static int getTextHeightForTextView(String text, float fontSize, Typeface font) {
        TextView measureView = new TextView(App.context());
        measureView.setTypeface(font);
        measureView.setText(text);
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        return GetTextViewSize(measureView).y;
    }

    /**
     * Seventeen normal (N) and seventeen bold-scaled (B) sizes, indexes 0 to 16, whose pixel
     * values are set in InitFonts.
     */
    public enum FontType {
        N0, N1, N2, N3, N4, N5, N6, N7, N8, N9, N10, N11, N12, N13, N14, N15, N16, B0, B1, B2, B3, B4, B5, B6, B7, B8, B9, B10, B11, B12, B13, B14, B15, B16
    }

    /**
     * The family name is matched case-insensitively. Both known families have 9 entries; any other
     * name, including FamilyAllString, returns 0.
     */
    public static int getTotalLevelTypes(String family_name) {
        if (family_name.equalsIgnoreCase(FamilySmallString))
            return tectonicSmallTypes.length;
        else if (family_name.equalsIgnoreCase(FamilyLargeString))
            return tectonicLargeTypes.length;

        return 0;
    }

    public static boolean isTectonicSmall(int typeId) {
        for (int i = 0; i < tectonicSmallTypes.length; i++) {
            if (tectonicSmallTypes[i] == typeId)
                return true;
        }

        return false;
    }

    public static boolean isTectonicLarge(int typeId) {
        for (int i = 0; i < tectonicLargeTypes.length; i++) {
            if (tectonicLargeTypes[i] == typeId)
                return true;
        }

        return false;
    }

    /**
     * The branch depends on Config.getAppId() parsed as an int, which throws NumberFormatException
     * if the id is not numeric. App 1 returns the id unchanged. App 2 returns 1-based position in
     * the small or large table: 15 gives 3 and 63 gives 8. App 5 returns language-table index plus
     * two. Any unmatched id or other app id gives 0.
     */
    public static int TypeToDifficulty(int typeId) {
        int value = 0;
        if (Integer.parseInt(Config.getAppId()) == 1) {
            value = typeId;
        } else if (Integer.parseInt(Config.getAppId()) == 2) {
            for (int i = 0; i < tectonicSmallTypes.length; i++) {
                if (tectonicSmallTypes[i] == typeId)
                    value = i + 1;
            }
            for (int i = 0; i < tectonicLargeTypes.length; i++) {
                if (tectonicLargeTypes[i] == typeId)
                    value = i + 1;
            }
        } else if (Integer.parseInt(Config.getAppId()) == 5) {
            int[] foundWordSeekerTypes = new int[]{};
            int index = -1;

            if (getIntIndex(englishTypes, typeId) != -1) {
                index = getIntIndex(englishTypes, typeId);
                foundWordSeekerTypes = englishTypes;
            } else if (getIntIndex(dutchTypes, typeId) != -1) {
                index = getIntIndex(dutchTypes, typeId);
                foundWordSeekerTypes = dutchTypes;
            } else if (getIntIndex(frenchTypes, typeId) != -1) {
                index = getIntIndex(frenchTypes, typeId);
                foundWordSeekerTypes = frenchTypes;
            }

            // The array is non-empty only when one of the language tables matched, so index is
            // never -1 here.
            if (foundWordSeekerTypes.length > 0)
                value = index + 2;
        }

        return value;
    }

    /**
     * Uses the first store item with a matching type id and parses its display value with
     * Integer.valueOf, which throws NumberFormatException for non-numeric text. Returns -1 when no
     * item matches.
     */
    public static int getDifficultyFromItemTypeIdByStoreItems(int itemTypeId) {
        ArrayList<StoreItem> storeItems = App.getStoreItems();
        for (int i = 0; i < storeItems.size(); i++) {
            if (storeItems.get(i).getItemTypeId() == itemTypeId) {
                return Integer.valueOf(storeItems.get(i).getDisplayValue());
            }
        }
        return -1;
    }

    /**
     * Scans the whole array and keeps the last matching index, or -1 when the value is absent.
     */
    private static int getIntIndex(int[] arr, int value) {
        int k = -1;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value)
                k = i;
        }
        return k;

    }

    /**
     * Inverse of the app-2 branch of TypeToDifficulty: difficulty is 1-based, so (3, "small")
     * gives 15. Values outside 1..9 throw ArrayIndexOutOfBoundsException. Unlike
     * getTotalLevelTypes, the family match here is case-sensitive.
     */
    public static int GetItemTypeIdByDifficulty(int difficulty, String family_name) {

        if (family_name.equals(FamilySmallString)) {
            return tectonicSmallTypes[difficulty - 1];
        } else {
            if (family_name.equals(FamilyLargeString)) {
                return tectonicLargeTypes[difficulty - 1];
            }
        }
        return -1;
    }


    /**
     * The small table is checked before the large one. Id 0 maps to FamilyAllString, and any other
     * unknown id gives "none".
     */
    public static String GetFamilyFromItemTypeId(int item_type_id) {
        for (int i = 0; i < tectonicSmallTypes.length; i++) {
            if (tectonicSmallTypes[i] == item_type_id)
                return FamilySmallString;
        }
        for (int i = 0; i < tectonicLargeTypes.length; i++) {
            if (tectonicLargeTypes[i] == item_type_id)
                return FamilyLargeString;
        }

        if (item_type_id == 0) {
            return FamilyAllString;
        }

        return "none";
    }

    /**
     * Takes the "homescreen_title" string and keeps its first letter upper-case with the rest
     * lower-case.
     */
    public static String GetAppName() {
        return StringToName(GetResourceString(App.context(), "homescreen_title"));
    }

    /**
     * Keeps the last dot-separated segment of the package name and strips a trailing "mobile" (six
     * characters), so "a.b.puzzlemobile" becomes "puzzle".
     */
    public static String GetUntranslatedAppName() {
        String name = App.context().getPackageName();
        String[] nameParts = name.split("\\.");
        name = nameParts[nameParts.length - 1];

        if (name.endsWith("mobile"))
            name = name.substring(0, name.length() - 6);

        return name;
    }

    /**
     * "hELLO wORLD" becomes "Hello world". An empty string throws StringIndexOutOfBoundsException
     * from charAt(0).
     */
    public static String StringToName(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
    }

    /**
     * Width over height as float, using the drawable's intrinsic size, so a 200x100 image gives
     * 2.0.
     */
    public static float GetImageAspectRatio(int resourceId) {
        Drawable drawable = App.context().getResources().getDrawable(resourceId);
        return (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
    }

    public static int GetLogoImageIdByLanguage() {
        return getLogoImageForLanguage(Settings.getLocale().getLanguage());
    }

    /**
     * Several languages share one logo, and any language not listed, including English, falls back
     * to the last drawable. Every lookup goes through GetResourceDrawableID, so a missing image
     * yields the placeholder.
     */
    public static int getLogoImageForLanguage(String language) {
        int imageName;

        if (language.equalsIgnoreCase("nl")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "logo_denksport");
        } else if (language.equalsIgnoreCase("fr")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "logo_cerebral");
        } else if (language.equalsIgnoreCase("da") || language.equalsIgnoreCase("dk") || language.equalsIgnoreCase("sv")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "logo_tankesport");
        } else if (language.equalsIgnoreCase("es") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("it")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "logo_megastar");
        } else {
            imageName = Helper.GetResourceDrawableID(App.context(), "logo_puzzlelife");
        }

        return imageName;
    }

    /**
     * Unlike getCountryString, only "da" and "sv" are recognized here; "dk" and "se" fall through
     * to the en_gb flag.
     */
    public static int GetFlagImageForLanguage(String language) {
        int imageName;

        if (language.equalsIgnoreCase("nl")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_nl_nl");
        } else if (language.equalsIgnoreCase("fr")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_fr_fr");
        } else if (language.equalsIgnoreCase("da")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_da_dk");
        } else if (language.equalsIgnoreCase("sv")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_sv_se");
        } else if (language.equalsIgnoreCase("de")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_de_de");
        } else if (language.equalsIgnoreCase("es")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_es_es");
        } else if (language.equalsIgnoreCase("it")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_it_it");
        } else {
            imageName = Helper.GetResourceDrawableID(App.context(), "flag_en_gb");
        }

        return imageName;
    }

    /**
     * Each color is built from hex digits through getColor; any language not listed gets the
     * default blue value in the else branch.
     */
    public static int GetColorForLanguage(String language) {
        int colorName;

        if (language.equalsIgnoreCase("nl")) {
            colorName = Helper.getColor("fe6c00");
        } else if (language.equalsIgnoreCase("fr")) {
            colorName = Helper.getColor("f35662");
        } else if (language.equalsIgnoreCase("da")) {
            colorName = Helper.getColor("a30d29");
        } else if (language.equalsIgnoreCase("sv")) {
            colorName = Helper.getColor("148cd2");
        } else if (language.equalsIgnoreCase("de")) {
            colorName = Helper.getColor("000000");
        } else if (language.equalsIgnoreCase("es")) {
            colorName = Helper.getColor("ffcc00");
        } else if (language.equalsIgnoreCase("it")) {
            colorName = Helper.getColor("19c46b");
        } else {
            colorName = Helper.getColor("54b2fe");
        }

        return colorName;
    }

    /**
     * Resource names follow "statistics_ws_language_<lang>_<region>_" plus "show" when unselected
     * is true or "hide" when it is false; unknown languages use the en_gb variant.
     */
    public static int GetFlagImageForLanguage(String language, boolean unselected) {
        int imageName;
        String isShown = "";

        if (unselected) {
            isShown = "show";
        } else {
            isShown = "hide";
        }

        if (language.equalsIgnoreCase("nl")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_nl_nl_" + isShown);
        } else if (language.equalsIgnoreCase("fr")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_fr_fr_" + isShown);
        } else if (language.equalsIgnoreCase("da")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_da_dk_" + isShown);
        } else if (language.equalsIgnoreCase("sv")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_sv_se_" + isShown);
        } else if (language.equalsIgnoreCase("de")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_de_de_" + isShown);
        } else if (language.equalsIgnoreCase("es")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_es_es_" + isShown);
        } else if (language.equalsIgnoreCase("it")) {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_it_it_" + isShown);
        } else {
            imageName = Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_en_gb_" + isShown);
        }


        return imageName;
    }


    /**
     * Matched case-insensitively; any language not listed maps to "en-GB".
     */
    public static String getCultureCodeByLanguage(String language) {
        String cultureCode;

        if (language.equalsIgnoreCase("fr")) {
            cultureCode = "fr-FR";
        } else if (language.equalsIgnoreCase("nl")) {
            cultureCode = "nl-NL";
        } else if (language.equalsIgnoreCase("es")) {
            cultureCode = "es-ES";
        } else if (language.equalsIgnoreCase("de")) {
            cultureCode = "de-DE";
        } else if (language.equalsIgnoreCase("it")) {
            cultureCode = "it-IT";
        } else if (language.equalsIgnoreCase("sv")) {
            cultureCode = "sv-SE";
        } else if (language.equalsIgnoreCase("da")) {
            cultureCode = "da-DK";
        } else {
            cultureCode = "en-GB";
        }

        return cultureCode;
    }

    public static String getCultureCode() {
        return getCultureCodeByLanguage(Settings.getLocale().getLanguage());
    }

    /**
     * Same mapping as GetFlagImageForLanguage(String), applied to the current Settings locale
     * language.
     */
    public static int GetFlagImageIDBySystemLanguage() {
        int imageID;

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_nl_nl");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_fr_fr");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("da")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_da_dk");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("sv")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_sv_se");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("de")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_de_de");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("es")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_es_es");
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("it")) {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_it_it");
        } else {
            imageID = Helper.GetResourceDrawableID(App.context(), "flag_en_gb");
        }

        return imageID;
    }

    /**
     * Only nl, fr, da, sv, de and es can replace the "en" default; "it" is not in the list. The
     * locale language must also appear in availableLanguages, and that contains() check is
     * case-sensitive even though the test above ignores case.
     */
    public static String getDefaultLanguageSelection(List<String> availableLanguages) {
        String selectedLanguage = "en";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("fr") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("da") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("sv") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("de") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("es")) {

            if (availableLanguages.contains(Settings.getLocale().getLanguage())) {
                selectedLanguage = Settings.getLocale().getLanguage();
            }

        }

        return selectedLanguage;
    }

    /**
     * Resolves through GetResourceString, so a missing key yields the "key_not_implemented_yet"
     * text instead of an exception.
     */
    public static String getSharedLanguageString(String language) {
        String sharedLanguage;

        if (language.equalsIgnoreCase("nl")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_dutch");
        } else if (language.equalsIgnoreCase("fr")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_french");
        } else if (language.equalsIgnoreCase("da")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_danish");
        } else if (language.equalsIgnoreCase("sv")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_swedish");
        } else if (language.equalsIgnoreCase("de")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_german");
        } else if (language.equalsIgnoreCase("es")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_spanish");
        } else if (language.equalsIgnoreCase("it")) {
            sharedLanguage = GetResourceString(App.context(), "shared_language_italian");
        } else {
            sharedLanguage = GetResourceString(App.context(), "shared_language_english");
        }

        return sharedLanguage;
    }

    /**
     * Width is capped at the stored screen width (AT_MOST) and height is left unconstrained, so
     * the measured height includes all wrapped lines. This throws NullPointerException if
     * setScreenSize has not run.
     */
    public static Point GetTextViewSize(TextView tv) {
        tv.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new Point(tv.getMeasuredWidth(), tv.getMeasuredHeight());
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the split array, which Collections.shuffle
     * can reorder in place; the pieces are then joined back, so "abc" may come back as "cab".
     */
    public static String shuffleString(String word) {
        String returnString = "";

        List<String> characters = Arrays.asList(word.split(""));
        Collections.shuffle(characters);

        for (String s : characters) {
            returnString += s;
        }

        return returnString;
    }

    /**
     * Returns the intersection: left and top take the larger edge, right and bottom the smaller.
     * Example: crop (0,0,100,100) with original (-10,20,50,150) gives (0,20,50,100). When the
     * rectangles do not overlap, the result has left > right or top > bottom, and RectF.isEmpty()
     * reports it as empty.
     */
    public static RectF GetCroppedRectF(RectF rectCropSpace, RectF rectOriginal) {
        float l = rectOriginal.left;
        float r = rectOriginal.right;
        float t = rectOriginal.top;
        float b = rectOriginal.bottom;

        if (rectOriginal.left < rectCropSpace.left)
            l = rectCropSpace.left;
        if (rectOriginal.right > rectCropSpace.right)
            r = rectCropSpace.right;
        if (rectOriginal.top > rectCropSpace.top)
            t = rectOriginal.top;
        else
            t = rectCropSpace.top;
        if (rectOriginal.bottom < rectCropSpace.bottom)
            b = rectOriginal.bottom;
        else
            b = rectCropSpace.bottom;

        return new RectF(l, t, r, b);
    }

    /**
     * Views that are null or have no parent are ignored. bringToFront reorders the child within
     * its parent, and the parent's requestLayout makes that new order take effect.
     */
    public static void bringViewToFront(View v) {
        if (v != null && v.getParent() != null) {
            v.bringToFront();
            v.getParent().requestLayout();
        }
    }
}
