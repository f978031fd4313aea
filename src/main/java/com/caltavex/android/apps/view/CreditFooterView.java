/*
 * A footer with a coin icon, a credit count and a buy button, all sized from the screen width. The
 * shown number changes in two steps: setAmount stores the final balance and the count target, and
 * UpdateCredits then starts a background thread that walks from the number on screen to the
 * target. Each value is posted back to the UI thread, and a value is dropped if that thread is no
 * longer the current animationThread. Starting a new count or stopping interrupts the old thread,
 * and the final balance is then shown.
 */
package com.caltavex.android.apps.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;

/**
 * Bottom bar with the user's credit count and a button to the buy-credits screen. The count moves
 * to a new amount step by step on a small thread.
 */
public class CreditFooterView extends RelativeLayout {
    private final int footerHeight;
    private final TextView creditText;
    private int shownAmount;
    private int amount;
    private int targetAmount;
    /**
     * Volatile because the UI thread reads it in postAmount while other calls replace it under the
     * lock.
     */
    private volatile Thread animationThread;

    public CreditFooterView(final Class<?> buyCreditsClass) {
        super(App.context());

        int screenWidth = Helper.getScreenSize().x;
        // 135 px on a 1080 px screen; the margin is 20 px and the coin is 95 px.
        footerHeight = Math.round(0.125f * screenWidth);
        int margin = Math.round(footerHeight * 0.15f);
        setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, footerHeight));
        setBackgroundColor(Helper.getColor("efefef"));

        int coinSize = footerHeight - 2 * margin;
        ImageView coin = new ImageView(getContext());
        coin.setLayoutParams(new RelativeLayout.LayoutParams(coinSize, coinSize));
        coin.setImageResource(Helper.GetResourceDrawableID(getContext(), "credit_coin_halfsize"));
        coin.setX(margin);
        coin.setY(margin);
        addView(coin);

        int buttonWidth = Math.round(screenWidth * 0.4f);
        creditText = new TextView(getContext());
        // The space left between the coin and the button: 1080 - 432 - 95 - 80 = 473 px on a 1080
        // px screen.
        creditText.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - buttonWidth - coinSize - 4 * margin, footerHeight));
        creditText.setX(coinSize + 2 * margin);
        creditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        CaltavexResourceManager.styleText(creditText, true, Helper.FontType.B5, Helper.getColor("0170cd"));
        addView(creditText);

        TextView buyButton = new TextView(getContext());
        buyButton.setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, coinSize));
        // Right-aligned with one margin to the screen edge, and vertically in line with the coin.
        buyButton.setX(screenWidth - buttonWidth - margin);
        buyButton.setY(margin);
        buyButton.setBackgroundResource(Helper.GetResourceDrawableID(getContext(), "button_small"));
        buyButton.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(buyButton, true, Helper.FontType.B4, Helper.getColor("ffffff"));
        buyButton.setText(Helper.GetResourceString(getContext(), "footer_buy_credits"));
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the buy credits screen itself the store is already open.
                if (!buyCreditsClass.isInstance(App.context())) {
                    App.context().startActivity(new Intent(App.context(), buyCreditsClass));
                }
            }
        });
        addView(buyButton);

        // Starts with count and target equal to the stored credits, so nothing counts until a new
        // target is given.
        amount = App.getUserData().getCredits();
        targetAmount = amount;
        showAmount(amount);
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    /**
     * amount is the balance shown once counting ends or is stopped; targetAmount is where the
     * count moves to.
     */
    public void setAmount(int amount, int targetAmount) {
        this.amount = amount;
        // Only stores the values; nothing moves until UpdateCredits is called.
        this.targetAmount = targetAmount;
    }

    /**
     * Counts the shown number to the target in about thirty steps.
     */
    public synchronized void UpdateCredits() {
        if (animationThread != null) {
            // Interrupting ends the old thread's sleep. Replacing the field also voids any of its
            // values still waiting in the post queue.
            animationThread.interrupt();
        }
        // Counting starts from the number on screen, so a new count continues from where an
        // interrupted one stopped.
        final int from = shownAmount;
        final int to = targetAmount;
        animationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                // From 100 to 160 the step is 2, giving 30 steps of 33 ms, about 1 s. From 100 to
                // 110 it is 1, giving 10 steps. From 0 to 1000 it is 33, which reaches 990 after
                // 30 steps and is clamped to 1000 on the 31st.
                int step = Math.max(1, Math.abs(to - from) / 30);
                int value = from;
                try {
                    while (value != to) {
                        // Clamping to the target stops an overshoot, so the loop ends exactly at
                        // to.
                        value = to > value ? Math.min(to, value + step) : Math.max(to, value - step);
                        postAmount(self, value);
                        Thread.sleep(33);
                    }
                } catch (InterruptedException e) {
                    // An interrupted count posts nothing more; whoever interrupted it shows the
                    // final value.
                    return;
                }
                // Reads amount at the end, so the last value shown is the balance from setAmount,
                // which can differ from the target.
                postAmount(self, amount);
            }
        });
        animationThread.start();
    }

    public synchronized void stopAnimationThread() {
        if (animationThread != null) {
            animationThread.interrupt();
            // Clearing the field makes any value still queued from the old thread fail the check
            // in postAmount.
            animationThread = null;
        }
        showAmount(amount);
    }

    /**
     * Shows the value on the UI thread unless the thread has been stopped or replaced meanwhile.
     */
    private void postAmount(final Thread thread, final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                // Compares thread identity, so only the current count can update the text.
                if (animationThread == thread) {
                    showAmount(value);
                }
            }
        });
    }

    private void showAmount(int value) {
        shownAmount = value;
        // The template's {X} is replaced with the number.
        creditText.setText(Helper.GetResourceString(getContext(), "x_credits").replace("{X}", Integer.toString(value)));
    }
}
