/*
 * Shares text by launching a prefilled tweet page through an ACTION_VIEW intent.
 */
package framework.social;

import android.content.Intent;
import android.net.Uri;

import com.caltavex.android.apps.App;

public class TwitterUtil {

    /**
     * Opens Twitter's tweet intent page with the text filled in; the Twitter app takes the link
     * when installed, a browser otherwise.
     */
    public static void Tweet(String text) {
        // Uri.encode escapes spaces, ampersands and the like, so the whole text stays one query
        // value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        App.context().startActivity(intent);
    }
}
