/*
 * A single on-screen keyboard key, placed absolutely at keyRect, that shows a background image
 * and, for values of up to two characters, a text label. Longer values act as backspace, which
 * shows an icon instead of text. keyDown gives the pressed look, previews or fills the letter into
 * the controller's currently selected cell, and arms a one-second long-press timer. keyUp cancels
 * that timer through pressId, then fills, releases or deletes, clears the preview and restores the
 * colours. All state is read from the PlayerActivity behind App.context() and its controller's
 * noteMode, selection and anagram flag.
 */
package com.caltavex.android.Arrowword.view.playerscreen.keyboard;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;

public class KeyboardKey extends RelativeLayout {
    /**
     * Compared against each selected cell's key and note IDs in checkVisibility, and passed to the
     * controller and keyboard in anagram fill and release; nothing here assigns it, so it stays 0
     * unless the owner sets it.
     */
    public int keyID;
    /**
     * Read by keyUp to choose between filling with this letter and releasing it, and by
     * keyUpRestore to pick the text colour; only setEnabled and setDisabled change it.
     */
    public boolean enabled = true;
    public Rect keyRect;
    public String keyValue;
    public int keyIndex;

    private final float keyScale = 1;
    /**
     * Makes keyDown ignore further down events until keyUp or keyUpRestore clears it.
     */
    private boolean isDown = false;
    private ImageView keyImage;
    protected final String keyCode_backspace = "button_keyboard_backspace";
    /**
     * Text colour for disabled keys, copied from ArrowwordApp once in init.
     */
    private int anagramInactiveColor;
    /**
     * Assigned only after addText has run, which is why addText looks the activity up itself when
     * this is still null.
     */
    private PlayerActivity player;
    private TextView keyText;
    private final float pressTimer = 0;
    /**
     * Identifies the current press: keyDown increments it and hands the value to longPress, and
     * keyUp increments it again, so a pending long-press only acts if neither happened in between.
     */
    private int pressId = 0;


    /**
     * init must run first because it sizes and positions the key from keyRect, and addImage and
     * addText build their own layout params from the same rect.
     */
    public KeyboardKey(Rect rect, int keyIndex, String keyValue) {
        super(App.context());
        keyRect = rect;
        this.keyIndex = keyIndex;
        this.keyValue = keyValue;
        init();
        addImage();
        addText();
        player = (PlayerActivity) App.context();
    }

    private void init() {
        anagramInactiveColor = ArrowwordApp.KeyboardAnagramUsedColor;
        // The key's size and position come only from keyRect: its width and height become the
        // layout size and its left and top the X and Y offsets.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyRect.width(), keyRect.height());
        setLayoutParams(layoutParams);
        setX(keyRect.left);
        setY(keyRect.top);
    }

    private void addImage() {
        keyImage = new ImageView(App.context());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyRect.width(), keyRect.height());

        keyImage.setLayoutParams(layoutParams);
        keyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        // The backspace icon is shrunk to 75% of the key and offset by 12.5% on each side to
        // centre it; for a 100 by 80 key the icon is 75 by 60 at (12.5, 10).
        if (keyValue.length() > 2) {
            keyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            keyImage.setImageResource(Helper.GetResourceDrawableID(App.context(), "backspace"));
            keyImage.setColorFilter(Helper.getColor("26812e"));
            keyImage.setBackgroundColor(ArrowwordApp.KeyboardBGColor);
            layoutParams = new RelativeLayout.LayoutParams((int) (keyRect.width() * 0.75f), (int) (keyRect.height() * 0.75f));
            keyImage.setLayoutParams(layoutParams);
            keyImage.setX(keyRect.width() * 0.125f);
            keyImage.setY(keyRect.height() * 0.125f);
        } else {
            keyImage.setBackgroundColor(ArrowwordApp.KeyboardBGColor);
        }

        // keyScale is 1, so these calls, and the same ones in keyDown and keyUp, leave the views
        // at normal size.
        keyImage.setScaleX(keyScale);
        keyImage.setScaleY(keyScale);
        addView(keyImage);
    }

    private void addText() {
        keyText = new TextView(App.context());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyRect.width(), keyRect.height());

        // Only values of up to two characters get a label; for longer values keyText stays null.
        if (keyValue.length() <= 2) {
            keyText.setLayoutParams(layoutParams);
            keyText.setGravity(Gravity.CENTER);

            if(player == null) {
                player = (PlayerActivity) App.context();
            }

            // Note mode shows the letter in lower case and bold italic; otherwise it is upper case
            // and bold.
            if(player.puzzlePlayerView.controller.noteMode) {
                keyText.setTypeface(CaltavexResourceManager.getBoldItalicFont());
                keyText.setTextColor(Helper.getColor("26812e"));
                keyText.setText(keyValue.toLowerCase());
            }
            else {
                keyText.setTypeface(CaltavexResourceManager.getBoldFont());
                keyText.setTextColor(Helper.getColor("26812e"));
                keyText.setText(keyValue.toUpperCase());
            }

            // The size is applied in raw pixels, so it is taken as given from Helper.getFontSize
            // with no density scaling.
            keyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
            keyText.setScaleX(keyScale);
            keyText.setScaleY(keyScale);
            addView(keyText);
        }
    }

    /**
     * Re-applies the case and font for the controller's current noteMode to an existing label;
     * unlike addText it looks up the activity directly from App.context().
     */
    public void updateText() {
        if (keyValue.length() <= 2) {
            PlayerActivity playerActivity = (PlayerActivity) App.context();

            if(playerActivity.puzzlePlayerView.controller.noteMode){
                keyText.setTypeface(CaltavexResourceManager.getBoldItalicFont());
                keyText.setTextColor(Helper.getColor("26812e"));
                keyText.setText(keyValue.toLowerCase());
            }
            else {
                keyText.setTypeface(CaltavexResourceManager.getBoldFont());
                keyText.setTextColor(Helper.getColor("26812e"));
                keyText.setText(keyValue.toUpperCase());
            }
        }
    }


    /**
     * For letter keys with at least one selected cell, the key is re-enabled and then disabled if
     * any selected cell uses it, checked in the current direction. When no cells are selected, the
     * key keeps whatever state it had.
     */
    public void checkVisibility() {
        ArrowwordController controller = player.puzzlePlayerView.controller;
        if (keyValue.length() <= 2) {
            if (controller.selectedCells != null && controller.selectedCells.size() > 0) {
                // Enable first and let any single match disable it. Example: with cells A and B
                // selected and only B's note key ID equal to keyID, the key ends disabled.
                setEnabled();
                for (int i = 0; i < controller.selectedCells.size(); i++) {
                    ArrowwordCell cell = controller.selectedCells.get(i);
                    if (cell.getNoteKeyID(controller.horizontalSelection) == keyID) {
                        setDisabled();
                    }

                    // A cell's key ID matching is not enough; it must also hold this key's letter,
                    // compared ignoring case.
                    if (cell.getKeyID(controller.horizontalSelection) == keyID) {
                        if (cell.filledValue != null && cell.filledValue.equalsIgnoreCase(keyValue)) {
                            setDisabled();

                            if (cell.filledValue == null) {
                                cell.setKeyID(-1, controller.horizontalSelection);
                                cell.setKeyID(-1, !controller.horizontalSelection);
                            }
                        }
                    }
                }
            }
        } else {
            setEnabled();
        }
    }

    /**
     * Clears the flag keyUp checks and restores the accent colour, using a bold italic font in
     * note mode and bold otherwise.
     */
    protected void setEnabled() {
        if (player.puzzlePlayerView.controller.noteMode) {
            keyText.setTextColor(Helper.getColor("26812e"));
            keyText.setTypeface(CaltavexResourceManager.getBoldItalicFont());
        } else {
            keyText.setTextColor(Helper.getColor("26812e"));
            keyText.setTypeface(CaltavexResourceManager.getBoldFont());
        }

        enabled = true;
    }

    /**
     * Greys the label and clears the flag; outside note mode the font is left as it was.
     */
    protected void setDisabled() {
        keyText.setTextColor(anagramInactiveColor);
        enabled = false;

        if (player.puzzlePlayerView.controller.noteMode) {
            keyText.setTypeface(CaltavexResourceManager.getItalicFont());
        }
    }


    /**
     * Gives the pressed look, then, if a selected cell is not fixed, writes the letter into it: as
     * a temporary preview in anagram mode, or as a real value or note in normal mode.
     */
    protected void keyDown() {
        if (!isDown) {
            isDown = true;
            // Pre-increment gives this press a fresh id, which the long-press runnable captures.
            longPress(++pressId);
            keyImage.setScaleX(keyScale);
            keyImage.setScaleY(keyScale);
            keyText.setScaleX(keyScale);
            keyText.setScaleY(keyScale);

            //dit is dus indien backspace!
            if (keyValue.length() > 2) {
                // Pressed look is an accent-filled background with a white icon or label;
                // keyUpRestore puts the normal colours back.
                keyImage.setBackgroundColor(Helper.getColor("26812e"));
                keyImage.setColorFilter(Color.WHITE);
            } else {
                keyImage.setBackgroundColor(Helper.getColor("26812e"));
                keyText.setTextColor(Color.WHITE);
            }

            if (player.puzzlePlayerView.controller.currentSelectedCell != null && !player.puzzlePlayerView.controller.currentSelectedCell.isFixed) {
                if (player.isAnagramMode) {
                    if (keyValue != null && keyValue.length() < 3) {
                        if (player.puzzlePlayerView.controller.currentSelectedCell.tempValue != null) {
                            // The preview is only rewritten and redrawn when the letter differs
                            // from the current one, case ignored, which avoids a redundant Draw.
                            if (!player.puzzlePlayerView.controller.currentSelectedCell.tempValue.equalsIgnoreCase(keyValue)) {
                                player.puzzlePlayerView.controller.currentSelectedCell.tempValue = keyValue;
                                player.puzzlePlayerView.controller.Draw(false);
                            }
                        } else {
                            player.puzzlePlayerView.controller.currentSelectedCell.tempValue = keyValue;
                            player.puzzlePlayerView.controller.Draw(false);
                        }
                    }
                } else {
                    //normaal mode.
                    if (keyValue != null && keyValue.length() < 3) {
                        // In normal mode the letter goes into the cell's value, or into its notes
                        // when note mode is on.
                        if (!player.puzzlePlayerView.controller.noteMode)
                            player.puzzlePlayerView.controller.FillCell(player.puzzlePlayerView.controller.currentSelectedCell, keyValue, false, true);
                        else
                            player.puzzlePlayerView.controller.FillNote(player.puzzlePlayerView.controller.currentSelectedCell, keyValue, false);

                    }
                }
            }
        }
    }

    /**
     * Schedules a check one second later on a Handler bound to the calling thread's Looper, so the
     * delete runs on that thread.
     */
    private void longPress(final int cycle) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: keyDown makes pressId 4 and the runnable captures 4. A release at 600
                // ms makes it 5, so nothing happens. If the key is held past 1000 ms and it is
                // backspace, the whole word is deleted, and the later keyUp still deletes a cell.
                if (cycle == pressId && keyValue.length() > 2) {
                    player.puzzlePlayerView.controller.DeleteWord(false);
                }
            }
        }, 1000);
    }


    /**
     * Finishes a press: cancels the long-press, acts on the key, clears any anagram preview and
     * restores the normal look.
     */
    protected void keyUp() {
        // Bumping the id makes any pending longPress runnable for this press do nothing.
        pressId++;

        // isDown must be false before keyUpRestore runs, or it would only clear the flag and skip
        // restoring the colours.
        isDown = false;
        keyImage.setScaleX(keyScale);
        keyImage.setScaleY(keyScale);
        keyText.setScaleX(keyScale);
        keyText.setScaleY(keyScale);

        if (App.context() instanceof PlayerActivity && player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null) {
            if (keyValue.length() <= 2) {
                // A disabled letter, one already used in anagram mode, is handed back instead of
                // being filled again.
                if (enabled) {
                    fillKeyPressed(true);
                } else {
                    releaseKey();
                }
            } else {
                // The only long value acted on is the backspace code.
                switch (keyValue) {
                    case keyCode_backspace:
                        backspaceKeyPressed();
                        break;
                }
            }
        }

        // Drops the preview that keyDown set in anagram mode.
        if (player.puzzlePlayerView.controller.currentSelectedCell != null) {
            player.puzzlePlayerView.controller.currentSelectedCell.tempValue = null;
        }
        keyUpRestore();
    }

    /**
     * When the key is not down it puts back the normal colours, using the inactive colour for
     * disabled letters. When it is down it only clears the flag and leaves the pressed look.
     */
    public void keyUpRestore() {
        if (!isDown) {
            if (keyValue.length() > 2) {
                keyImage.setColorFilter(Helper.getColor("26812e"));
                keyImage.setBackgroundColor(ArrowwordApp.KeyboardBGColor);
            } else {
                keyImage.setBackgroundColor(ArrowwordApp.KeyboardBGColor);
                if (enabled) {
                    keyText.setTextColor(Helper.getColor("26812e"));
                } else {
                    keyText.setTextColor(anagramInactiveColor);
                }
            }
        } else {
            isDown = false;
        }
    }


    /**
     * Only acts on a selected cell that is not fixed. In anagram mode the controller gets both the
     * letter and keyID, and the key is then greyed, so a later tap on it goes through releaseKey.
     */
    private void fillKeyPressed(boolean fromKeyUp) {

        if (player.puzzlePlayerView.controller.currentSelectedCell != null && !player.puzzlePlayerView.controller.currentSelectedCell.isFixed) {
            if (player.isAnagramMode) {
                    player.puzzlePlayerView.controller.fillAnagramCurrentCell(keyValue, keyID, fromKeyUp);
                    setDisabled();
            } else {
                if (keyValue != null) {
                    player.puzzlePlayerView.controller.fillNormalCurrentCell(keyValue,fromKeyUp);
                }
            }
        }
    }

    /**
     * Reverses an anagram fill: the keyboard unlocks the key, the controller clears the cell
     * holding keyID, and the key becomes usable again.
     */
    private void releaseKey() {
        player.keyboardView.unlockKey(keyID);
        player.puzzlePlayerView.controller.clearAnagramKeyCell(keyID);
        setEnabled();
    }

    /**
     * A normal tap removes one cell through the controller; a hold past one second also triggers
     * DeleteWord through longPress.
     */
    private void backspaceKeyPressed(){
        player.puzzlePlayerView.controller.DeleteCell();
    }
}
