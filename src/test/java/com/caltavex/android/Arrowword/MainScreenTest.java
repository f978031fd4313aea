/*
 * Checks the main screen's navigation and dialogs against the running app. Each main button must
 * start its screen, and the drawer must open. A sidebar toggle must survive a restart. The
 * register dialog must refuse bad input before it registers a good address. The opinion dialog's
 * header must give enough contrast, and its two buttons must lead to the contact and rating
 * dialogs.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.BuyCreditsActivity;
import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainButtonsOpenTheirScreens() {
        MainActivity main = startApp();
        clickText(main.mainView, "New puzzle");
        // nextStarted takes each intent off the queue, so these three checks see the three starts
        // in order.
        assertEquals(NewPuzzleActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        clickText(main.mainView, "My Arrowword");
        assertEquals(MyPuzzlesActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        clickText(main.mainView, "100 credits");
        assertEquals(BuyCreditsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void drawerOpensAndASidebarToggleIsKeptAfterARestart() {
        MainActivity main = startApp();
        main.openDrawer();
        idle(100);
        assertTrue(main.isDrawerOpen());
        // Set to true first, so the tap's flip to false shows whatever an earlier test left
        // behind.
        ArrowwordSettings.showWordLength = true;

        clickText(main.sidebar, "Word length");

        assertFalse(ArrowwordSettings.showWordLength);
        // Reset in memory before the restart, so a false after the restart can only come from the
        // saved setting.
        ArrowwordSettings.showWordLength = true;
        MainActivity restarted = startApp();
        assertFalse(ArrowwordSettings.showWordLength);
        assertNotNull(findText(restarted.sidebar, "Hide"));
        main.closeDrawer();
        assertFalse(main.isDrawerOpen());
    }

    @Test
    public void registerRefusesBadAddressesAndRegistersAGoodOne() {
        MainActivity main = startApp();
        main.openDrawer();
        idle(100);
        clickText(main.sidebar, "Register");
        RegisterUserDialog dialog = find(main.mainView, RegisterUserDialog.class);
        EditText input = find(dialog, EditText.class);
        TextView error = (TextView) field(dialog, "errorText");
        assertNotNull(findText(dialog, "Keep your credits\nKeep your puzzles\nKeep your achievements\n"
                + "Earn credits with achievements\nRegister and get free credits"));
        assertNotNull(findText(dialog, "Keep me up to date by e-mail"));

        // Both an empty input and one without an at sign must bring the error text to full alpha.
        for (String bad : new String[]{"", "not an address"}) {
            input.setText(bad);
            clickText(dialog, "Confirm");
            assertEquals(1f, error.getAlpha(), 0f);
        }
        // Neither bad input may reach the server.
        assertFalse(server.getRequests().contains("RegisterUser"));

        input.setText("ann.lee+puzzles@example.com");
        clickText(dialog, "Confirm");
        // Registration completes only after the server answers, so the test waits for it.
        waitFor(() -> Helper.isUserRegistered());
        assertEquals("ann.lee+puzzles@example.com", App.getUserData().getEmail());
        assertTrue(server.getRequests().contains("RegisterUser"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opinionDialogLeadsToContactOrRating() {
        MainActivity main = startApp();
        main.openOpinionDialog();
        OpinionDialog opinion = find(main.mainView, OpinionDialog.class);
        TextView title = findText(opinion, Helper.GetResourceString(main, "rate_like"));
        ViewGroup panel = (ViewGroup) title.getParent();
        // The header image is taken to be the sibling directly before the title in the same panel.
        ImageView header = (ImageView) panel.getChildAt(panel.indexOfChild(title) - 1);
        Bitmap band = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // The band is sampled at its centre to get the background behind the title.
        float luminance = Color.luminance(band.getPixel(band.getWidth() / 2, band.getHeight() / 2));
        // The contrast ratio (L1 + 0.05) / (L2 + 0.05) must be at least 4.5, with the title as the
        // lighter colour. For example, white text (1.0) on a band of luminance 0.18 gives 1.05 /
        // 0.23, about 4.57, which just passes.
        assertTrue((Color.luminance(title.getCurrentTextColor()) + 0.05f) / (luminance + 0.05f) >= 4.5f);
        ((View) field(find(main.mainView, OpinionDialog.class), "btn1")).performClick();
        // performClick runs the click listener directly, and half a second of looper time lets the
        // dialog change finish.
        idle(500);
        assertNotNull(find(main.mainView, ContactUsDialog.class));

        // Opened again, and looked up again, for the second choice.
        main.openOpinionDialog();
        ((View) field(find(main.mainView, OpinionDialog.class), "btn2")).performClick();
        idle(500);
        assertNotNull(find(main.mainView, RateUsDialog.class));
    }
}
