/*
 * Builds the credit store once the layout is measured, then fills it from answers that arrive
 * through the listener callbacks. CreditStoreItemsReceived lays out a row per pack, keeps each
 * price button in priceViews by SKU and asks ShopController for prices, which onShopPriceResult
 * writes into those buttons. CreditRewardItemsReceived lays out the reward rows. A tap on a pack
 * goes to ShopController.buyItem, and a tap on a reward goes to App.ClaimReward. When the balance
 * changes, UserItemsChanged refreshes the footer and requests the rewards again. Every callback
 * returns early while the lists are still null.
 */
package com.caltavex.android.Arrowword.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

import framework.client.IShopListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The credit store: the server's credit packs with their billing prices, bought through
 * ShopController, and the credit rewards the user can claim.
 */
public class BuyCreditsActivity extends DrawerActivity implements IShopListener {
    private CreditFooterView footerView;
    private LinearLayout packList;
    private LinearLayout rewardList;
    /**
     * One percent of the measured screen width in pixels, the unit every row size is scaled by. It
     * is 0 until the posted runnable sets it; on a 1080-px screen it becomes 10.8.
     */
    private float onePct;
    /** The packs' price buttons by SKU. */
    private final HashMap<String, TextView> priceViews = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.context() is read by the resource lookups below, so it has to point to this screen
        // before anything else runs.
        App.setContext(this);

        // When checkState fails, it has already started StartActivity and finished this screen, so
        // nothing is built.
        if (!checkState()) {
            return;
        }
        App.trackScreenName("buy-credits-screen");
        setContentView(R.layout.generic);
        checkLayout();

        mainView = (RelativeLayout) findViewById(R.id.generic_main);
        // Posted so it runs after the first layout pass; before that, generic_main reports zero
        // width and height to InitScreenSize.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mainView.removeAllViews();
                InitScreenSize();
                onePct = screenWidth / 100.0f;

                // The order matters: header and footer each take their height off fillerHeight,
                // and addLists sizes the scroll view with what is left.
                addBackground();
                HeaderView headerView = addHeader();
                addFooter();
                addLists(headerView.getHeaderHeight());

                // The requests go out only after the lists exist, so their answers find packList
                // and rewardList set.
                App.GetCreditStoreItems();
                App.GetCreditRewardItems();
            }
        });
    }

    private void addBackground() {
        ImageView bg = new ImageView(this);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        bg.setImageResource(Helper.GetResourceDrawableID(App.context(), "arrowword_bg_bw"));
        mainView.addView(bg);
    }

    private HeaderView addHeader() {
        HeaderView headerView = new HeaderView(false, true, Helper.GetResourceStringID(App.context(), "buycredits_title"));
        mainView.addView(headerView);
        fillerHeight -= headerView.getHeaderHeight();
        headerView.addListener(new HeaderListener() {
            @Override
            public void MenuButtonClick() {
                App.trackCategory("menu-click");
                openDrawer();
            }

            @Override
            public void BackButtonClick() {
                finish();
            }
        });
        return headerView;
    }

    private void addFooter() {
        footerView = new CreditFooterView(BuyCreditsActivity.class);
        mainView.addView(footerView);
        fillerHeight -= footerView.getFooterHeight();
        // Pinned to the bottom edge of the screen.
        footerView.setY(screenHeight - footerView.getFooterHeight());
    }

    /**
     * The packs and, under a section title, the rewards, in one scroll view between the header and
     * the footer.
     */
    private void addLists(int headerHeight) {
        ScrollView scrollView = new ScrollView(this);
        // The scroll view gets the height left after header and footer and starts just under the
        // header. With a 1920-px screen, a 200-px header and a 150-px footer, it spans 200 to
        // 1770, where the footer begins.
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, fillerHeight));
        scrollView.setY(headerHeight);
        mainView.addView(scrollView);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);

        packList = new LinearLayout(this);
        packList.setOrientation(LinearLayout.VERTICAL);
        content.addView(packList);

        TextView rewardTitle = new TextView(this);
        rewardTitle.setPadding(Math.round(onePct * 2.31f), Math.round(onePct * 4), 0, 0);
        CaltavexResourceManager.styleText(rewardTitle, true, Helper.FontType.B6, Color.WHITE);
        rewardTitle.setText(Helper.GetResourceString(App.context(), "buycredits_rewards_title"));
        content.addView(rewardTitle);

        rewardList = new LinearLayout(this);
        rewardList.setOrientation(LinearLayout.VERTICAL);
        content.addView(rewardList);
    }

    /**
     * A row with a coin, the text and a button on the right; returns the button.
     */
    private TextView addRow(LinearLayout list, String text, String buttonText) {
        // Worked sizes for a 1080-px width (onePct 10.8): margin 25, row 1030 by 173, coin 123,
        // button 324 wide.
        int margin = Math.round(onePct * 2.31f);
        int rowWidth = screenWidth - 2 * margin;
        int rowHeight = Math.round(onePct * 16);
        int coinSize = rowHeight - 2 * margin;
        int buttonWidth = Math.round(onePct * 30);

        RelativeLayout row = new RelativeLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(rowWidth, rowHeight);
        // Rows get no bottom margin, so consecutive rows are separated by one top margin.
        rowParams.setMargins(margin, margin, margin, 0);
        row.setLayoutParams(rowParams);
        row.setBackgroundColor(Helper.getColor("efefef"));
        list.addView(row);

        ImageView coin = new ImageView(this);
        coin.setLayoutParams(new RelativeLayout.LayoutParams(coinSize, coinSize));
        coin.setImageResource(Helper.GetResourceDrawableID(App.context(), "credit_coin_halfsize"));
        coin.setX(margin);
        coin.setY(margin);
        row.addView(coin);

        TextView label = new TextView(this);
        // The label fills what is left after four margins (left of the coin, coin to label, label
        // to button, right of the button): 1030 - 324 - 123 - 100 = 483 px in the example,
        // starting at x 173.
        label.setLayoutParams(new RelativeLayout.LayoutParams(rowWidth - buttonWidth - coinSize - 4 * margin, rowHeight));
        label.setX(coinSize + 2 * margin);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        CaltavexResourceManager.styleText(label, true, Helper.FontType.B5, Helper.getColor("0170cd"));
        label.setText(text);
        row.addView(label);

        TextView button = new TextView(this);
        // The button has the coin's height and the same top, so the two line up vertically.
        button.setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, coinSize));
        button.setX(rowWidth - buttonWidth - margin);
        button.setY(margin);
        button.setBackgroundResource(Helper.GetResourceDrawableID(App.context(), "button_small"));
        button.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(button, true, Helper.FontType.B4, Color.WHITE);
        button.setText(buttonText);
        row.addView(button);
        return button;
    }

    private String creditsText(int credits) {
        // The x_credits string carries a {X} placeholder that is replaced with the number.
        return Helper.GetResourceString(App.context(), "x_credits").replace("{X}", Integer.toString(credits));
    }

    @Override
    public void CreditStoreItemsReceived(CreditStoreItem[] items) {
        // An answer may come before the lists are added; the store's own request follows them.
        if (packList == null) {
            return;
        }
        packList.removeAllViews();
        // Cleared together with the rows, so no button from an earlier answer is given a price.
        priceViews.clear();
        for (final CreditStoreItem item : items) {
            // The price button stays empty until billing names the price.
            TextView button = addRow(packList, creditsText(item.getCredits()), "");
            priceViews.put(item.getSku(), button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonSound();
                    App.trackAction("buy-credits", item.getSku());
                    // This screen is both the activity billing runs in and the IShopListener that
                    // gets the purchase result.
                    ShopController.buyItem(BuyCreditsActivity.this, item.getSku(), BuyCreditsActivity.this);
                }
            });
        }
        // Prices are requested only after every button is in priceViews, since onShopPriceResult
        // finds its button by SKU.
        ShopController.getPrices(items, this);
    }

    @Override
    public void CreditRewardItemsReceived(CreditRewardItem[] items) {
        if (rewardList == null) {
            return;
        }
        rewardList.removeAllViews();
        for (final CreditRewardItem item : items) {
            // The reward's text resource is looked up by name, so a reward named daily needs
            // buycredits_reward_daily; the second line shows its credits.
            String text = Helper.GetResourceString(App.context(), "buycredits_reward_" + item.getName()) + "\n" + creditsText(item.getCredits());
            TextView button = addRow(rewardList, text, Helper.GetResourceString(App.context(), item.isClaimed() ? "buycredits_claimed" : "buycredits_claim"));
            // A claimed reward is shown at half opacity and gets no click listener.
            if (item.isClaimed()) {
                button.setAlpha(0.5f);
                continue;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonSound();
                    // The listener is dropped on the first tap, so repeated taps send one claim;
                    // the row is replaced when the list is next rebuilt.
                    v.setOnClickListener(null);
                    App.ClaimReward(item.getId());
                }
            });
        }
    }

    /**
     * The credits changed (a pack registered, a reward claimed): the footer counts to the new
     * amount and the rewards show what is claimed now.
     */
    @Override
    public void UserItemsChanged() {
        if (footerView == null) {
            return;
        }
        int credits = App.getUserData().getCredits();
        footerView.setAmount(credits, credits);
        footerView.UpdateCredits();
        // The reward list is requested again, and CreditRewardItemsReceived rebuilds it so that a
        // reward just claimed shows as claimed.
        App.GetCreditRewardItems();
    }

    /** A null sku ends the list: packs billing did not price are not for sale. */
    @Override
    public void onShopPriceResult(String price, String sku) {
        // A non-null SKU carries one pack's price for its button.
        if (sku != null) {
            priceViews.get(sku).setText(price);
            return;
        }
        for (Map.Entry<String, TextView> entry : priceViews.entrySet()) {
            // Buttons start with empty text, because addRow is given an empty label, so an empty
            // button is a pack that got no price.
            if (entry.getValue().getText().length() == 0) {
                entry.getValue().setText(Helper.GetResourceString(App.context(), "buycredits_price_unavailable"));
            }
        }
    }

    /** A paid pack gets its credits once the server registers it (UserItemsChanged). */
    @Override
    public void onShopPurchaseResult(String sku, String result, boolean error, Purchase purchase) {
        if (error) {
            // The dialog is laid over the screen; nothing else changes.
            mainView.addView(new PurchaseFailedDialog());
        } else {
            // Success only plays a sound here; the new balance is shown when UserItemsChanged
            // arrives.
            App.playSound(R.raw.buy_credits);
        }
    }

    @Override
    public void onShopConsumeResult(String sku, String result, boolean error) {
        // ShopController queues and registers consumed packs.
    }

    private void playButtonSound() {
        App.playSound(R.raw.button);
    }

    @Override
    public void triggerTutorial() {
        // The static selection names the credits-screen tutorial by its ordinal and is set before
        // the dialog is created.
        TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_creditsscreen.ordinal();
        ArrowwordTutorialDialog tutorialDialog = new ArrowwordTutorialDialog(new ArrowwordTutorialGetter());
        ((RelativeLayout) findViewById(R.id.generic_main)).addView(tutorialDialog);
    }

    /**
     * Billing did not take the payment: nothing was bought and no credits are added.
     */
    private static class PurchaseFailedDialog extends ErrorInternetDialog {
        PurchaseFailedDialog() {
            super("purchase_failed_title", "purchase_failed_text", false);
            // The dialog's inherited button is wired to close it.
            closeOnClick(button, null);
        }
    }
}
