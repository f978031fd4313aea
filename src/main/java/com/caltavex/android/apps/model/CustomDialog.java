/*
 * Builds popup panels out of absolutely positioned child views. A subclass calls Init first,
 * because it creates the panel every other helper adds to. It then adds the title, texts, images,
 * buttons and list buttons, and finally calls renderDialog, which puts the background and shadow
 * behind them and fixes the panel's height; setArrow comes after that. Closing always goes through
 * AnimateAndClose. That method runs cancelAction unless an action button set answered first, and a
 * guard flag makes it run only once.
 */
package com.caltavex.android.apps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;

import java.util.ArrayList;

/**
 * Base of every popup: a full-screen overlay that its creator adds to the screen's mainView,
 * holding the panel `dialog`. Every position and size is a percentage of the screen width. Texts,
 * images, fields, check boxes and colliders are placed from the top of the content (below the
 * header); buttons, list buttons and the arrow from the top of the panel. The dialog registers
 * with the current DrawerActivity and leaves it again when AnimateAndClose ends.
 */
public class CustomDialog extends RelativeLayout {

    protected Context context;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Pixels per percent of the screen width; for example, a 1080 px wide screen gives 10.8.
     */
    protected float onePct;
    /** Height of the arrow setArrow draws under the panel, known before Init. */
    protected float arrowHeight = 5.19f;
    protected RelativeLayout dialog;

    private final DrawerActivity owner;
    /**
     * All in percent. panelHeight is set only by renderDialog and stays 0 until then.
     */
    private float panelWidth, headerHeight, contentHeight, panelHeight;
    private int backgroundRes;
    private int textGravity = Gravity.CENTER;
    private float titleTextSize;
    /**
     * Height of each list button in percent; a tenth of it is used as the gap between list
     * buttons.
     */
    private float listButtonHeight = 12.22f;
    private int listButtonTextColor = Color.WHITE;
    /**
     * Number of list buttons added so far. It drives both the stacking position in addListButton
     * and the panel height in renderDialog.
     */
    private int listButtons = 0;
    /** Texts of setButton and addListButton in the order added; setButtonTextSize counts from 1. */
    private final ArrayList<TextView> buttonTexts = new ArrayList<>();
    /**
     * Set by the first AnimateAndClose call so that later calls return at once.
     */
    private boolean closing = false;
    /** Set once a button with an action (closeOnClick) has closed the dialog. */
    protected boolean answered = false;
    /** Run whenever the dialog is closed while not answered. */
    protected Runnable cancelAction;

    public CustomDialog() {
        super(App.context());
        context = getContext();
        // The screen size is read once, here, and every later percentage is converted with these
        // values.
        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        onePct = screenWidth / 100f;
        // Stored in pixels; setTitleTextSize instead takes a percentage and converts it.
        titleTextSize = Helper.getFontSize(Helper.FontType.B6);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cast assumes App.context() is a DrawerActivity at construction time; otherwise it
        // throws ClassCastException.
        owner = (DrawerActivity) App.context();
        owner.addDialog(this);
    }

    /**
     * The overlay always takes the touches meant for the screen below; with closeOnTouchOutside a
     * tap beside the panel closes the dialog.
     */
    protected void Init(float left, float top, float width, float contentHeight, float headerHeight, boolean dim, boolean closeOnTouchOutside, int backgroundRes) {
        // These must be stored before px is used below and before any add helper is called.
        this.panelWidth = width;
        this.contentHeight = contentHeight;
        this.headerHeight = headerHeight;
        this.backgroundRes = backgroundRes;

        if (dim) {
            // Black at alpha 150 of 255, which dims the screen behind the dialog.
            setBackgroundColor(Color.argb(150, 0, 0, 0));
        }
        setClickable(true);
        if (closeOnTouchOutside) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimateAndClose(0.1f);
                }
            });
        }

        dialog = new RelativeLayout(context);
        // Being clickable, the panel consumes taps on itself, so only taps outside it reach the
        // overlay's close listener.
        dialog.setClickable(true);
        dialog.setX(left * onePct);
        dialog.setY(top * onePct);
        // This first height leaves out list buttons; renderDialog later replaces these layout
        // params.
        addView(dialog, new RelativeLayout.LayoutParams(px(width), px(headerHeight + contentHeight)));
    }

    protected void CenterDialog(boolean horizontal, boolean vertical) {
        if (horizontal) {
            // Example: on a 1080 px screen with panelWidth 80, the panel is 864 px wide, so x =
            // (1080 - 864) / 2 = 108.
            dialog.setX((screenWidth - px(panelWidth)) / 2f);
        }
        if (vertical) {
            // Vertical centering uses only the header and content heights, ignoring list buttons
            // and any arrow.
            dialog.setY((screenHeight - px(headerHeight + contentHeight)) / 2f);
        }
    }

    /**
     * The header image with the title over it, aligned like the texts; closeButton adds a cross
     * at the header's right end that closes the dialog.
     */
    protected void setTitle(String title, int headerImage, boolean closeButton) {
        // The header sits at panel y 0, unlike texts and images, which are pushed below it.
        add(newImage(headerImage), 0, 0, panelWidth, headerHeight);

        TextView titleView = newText(title, titleTextSize, Color.WHITE, textGravity | Gravity.CENTER_VERTICAL);
        titleView.setTypeface(CaltavexResourceManager.getBoldFont());
        titleView.setPadding(px(2), 0, px(2), 0);
        add(titleView, 0, 0, panelWidth, headerHeight);

        if (closeButton) {
            TextView cross = newText("\u2715", titleTextSize, Color.WHITE, Gravity.CENTER);
            add(cross, panelWidth - headerHeight, 0, headerHeight, headerHeight);
            // A null action means the cross closes without setting answered, so cancelAction runs.
            closeOnClick(cross, null);
        }
    }

    protected void setTitleTextSize(float size) {
        // Applies only to titles set after this call.
        titleTextSize = size * onePct;
    }

    protected void setTextGravity(int gravity) {
        // Applies to the title and to texts added after this call; views already added keep their
        // gravity.
        textGravity = gravity;
    }

    protected TextView setText(int stringId, float x, float y, float width, float height) {
        return setText(context.getString(stringId), x, y, width, height);
    }

    protected TextView setText(String text, float x, float y, float width, float height) {
        return addText(text, x, y, width, height);
    }

    protected TextView setHTMLText(String html, float x, float y, float width, float height) {
        return addText(Html.fromHtml(html), x, y, width, height);
    }

    /**
     * An underlined link text; a url id of -1 leaves the click to the caller.
     */
    protected TextView setLinkHTML(float x, float y, float width, float height, int textId, int urlId) {
        TextView link = addText(Html.fromHtml("<u>" + context.getString(textId) + "</u>"), x, y, width, height);
        // Light blue, so the link stands out from the grey body text.
        link.setTextColor(Color.rgb(84, 178, 254));
        if (urlId != -1) {
            final String url = context.getString(urlId);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonSound();
                    Helper.LoadUrl(url);
                }
            });
        }
        return link;
    }

    protected ImageView setImage(int imageId, float x, float y, float width, float height) {
        ImageView image = newImage(imageId);
        // FIT_CENTER keeps the image's aspect ratio, whereas newImage defaults to FIT_XY
        // stretching.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        add(image, x, headerHeight + y, width, height);
        return image;
    }

    protected ImageView setButton(float x, float y, float width, float height, int imageId, String text, int shadowId) {
        // Converts the pixel font size back to percent, because the overload multiplies it by
        // onePct again; 43.2 px at 10.8 gives 4, which gives back 43.2 px.
        return setButton(x, y, width, height, imageId, text, shadowId, Helper.getFontSize(Helper.FontType.B5) / onePct);
    }

    /**
     * A button image under its shadow and text; the text lets touches through, so callers listen
     * on the returned image.
     */
    protected ImageView setButton(float x, float y, float width, float height, int imageId, String text, int shadowId, float textSize) {
        // The shadow is offset 0.46 percent right and down and is added first so it draws beneath
        // the button. Button y is measured from the panel top, not from below the header.
        add(newImage(shadowId), x + 0.46f, y + 0.46f, width, height);
        ImageView button = newImage(imageId);
        add(button, x, y, width, height);

        TextView label = newText(text, textSize * onePct, Color.WHITE, Gravity.CENTER);
        label.setTypeface(CaltavexResourceManager.getBoldFont());
        add(label, x, y, width, height);
        // Registered so that setButtonTextSize can find the label by its order of addition.
        buttonTexts.add(label);
        return button;
    }

    protected CheckBox setCheckBox(boolean checked, String text, float x, float y, float width, float height) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(checked);
        CaltavexResourceManager.styleText(checkBox, false, Helper.FontType.N4, Color.rgb(86, 86, 86));
        checkBox.setText(text);
        add(checkBox, x, headerHeight + y, width, height);
        return checkBox;
    }

    protected EditText setInputField(float x, float y, float width, float height, String hint, int backgroundId) {
        EditText field = new EditText(context);
        field.setBackgroundResource(backgroundId);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setPadding(px(2), 0, px(2), 0);
        field.setTypeface(CaltavexResourceManager.getDefaultFont());
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        add(field, x, headerHeight + y, width, height);
        return field;
    }

    /**
     * An invisible area behind everything else that hides the soft keyboard when tapped.
     */
    protected void setCloseKeyboardCollider(float x, float y, float width, float height) {
        View collider = new View(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px(width), px(height));
        params.setMargins(px(x), px(headerHeight + y), 0, 0);
        // Inserted at child index 0, so every later view draws above it and wins the taps on the
        // area they share.
        dialog.addView(collider, 0, params);
        collider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard(v);
            }
        });
    }

    protected void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected boolean inputFieldIsEmpty(EditText field) {
        // Text made only of whitespace also counts as empty.
        return field.getText().toString().trim().isEmpty();
    }

    protected void setListButtonTextColorHex(String hex) {
        listButtonTextColor = Helper.getColor(hex);
    }

    protected void setListButtonTextColor(int color) {
        listButtonTextColor = color;
    }

    protected void setListButtonHeight(float height) {
        listButtonHeight = height;
    }

    /**
     * List buttons stack under the header with a gap of a tenth of their height around each, and
     * make the panel that much taller than its content height.
     */
    protected ImageView addListButton(String text, int imageId, boolean alignLeft) {
        float gap = listButtonHeight * 0.1f;
        // Example: with header 10, content 40 and height 12.22, the gap is 1.222. The first
        // button's top is 51.222 and the second's is 51.222 + 13.442 = 64.664. The count is read
        // before it is incremented.
        float top = headerHeight + contentHeight + gap + listButtons * (listButtonHeight + gap);
        listButtons++;

        ImageView button = newImage(imageId);
        add(button, gap, top, panelWidth - 2 * gap, listButtonHeight);

        TextView label = newText(text, Helper.getFontSize(Helper.FontType.B5), listButtonTextColor,
                (alignLeft ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
        label.setTypeface(CaltavexResourceManager.getBoldFont());
        label.setPadding(px(3), 0, px(3), 0);
        add(label, gap, top, panelWidth - 2 * gap, listButtonHeight);
        buttonTexts.add(label);
        return button;
    }

    /**
     * Changes the text size of the index-th button (from 1, in the order added) by delta percent
     * of the screen width.
     */
    protected void setButtonTextSize(int index, float delta) {
        // The index is 1-based; an index outside 1 to the number of buttons throws
        // IndexOutOfBoundsException. For example, a delta of -0.5 at 10.8 px per percent shrinks
        // the text by 5.4 px.
        TextView label = buttonTexts.get(index - 1);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize() + delta * onePct);
    }

    /**
     * An arrow hanging under the rendered panel, x from the panel's left edge.
     */
    protected void setArrow(float x, float width, float height, int imageId) {
        // This depends on panelHeight, so it needs renderDialog to have run first. The height set
        // here replaces the one renderDialog set, which included the shadow offset.
        add(newImage(imageId), x, panelHeight, width, height);
        dialog.getLayoutParams().height = px(panelHeight + height);
    }

    /**
     * Puts the panel background (and the shadow) behind what was added and sizes the panel to
     * its header, content and list buttons.
     */
    protected void renderDialog(int shadowId, boolean showShadow) {
        float gap = listButtonHeight * 0.1f;
        // This matches the stacking in addListButton: with two buttons, 10 + 40 + 1.222 + 2 ×
        // 13.442 = 78.106, which is the second button's bottom plus one gap.
        panelHeight = headerHeight + contentHeight + (listButtons > 0 ? gap + listButtons * (listButtonHeight + gap) : 0);

        // Inserting at index 0 places the background behind every view added so far.
        dialog.addView(newImage(backgroundRes), 0, new RelativeLayout.LayoutParams(px(panelWidth), px(panelHeight)));

        if (showShadow) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px(panelWidth), px(panelHeight));
            params.setMargins(px(0.46f), px(0.46f), 0, 0);
            // Inserted at index 0 after the background, so the shadow sits behind it.
            dialog.addView(newImage(shadowId), 0, params);
        }
        // The layout is widened by the shadow offset so that the shadow is not clipped.
        dialog.setLayoutParams(new RelativeLayout.LayoutParams(px(panelWidth + 0.46f), px(panelHeight + 0.46f)));
    }

    /**
     * A tap on the view plays the button sound and closes the dialog, then runs the action (if not
     * null), which makes the dialog answered.
     */
    protected void closeOnClick(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                if (action != null) {
                    // answered is set before closing so that AnimateAndClose skips cancelAction.
                    // The action then runs while the close animation is still playing.
                    answered = true;
                }
                AnimateAndClose(0.1f);
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    protected void playButtonSound() {
        App.playSound(Helper.GetResourceRawID(context, "button"));
    }

    /**
     * Scales and fades the panel from one factor to the other.
     */
    protected void AnimateDialog(float from, float to, float seconds) {
        dialog.setScaleX(from);
        dialog.setScaleY(from);
        dialog.setAlpha(from);
        // The duration is in whole milliseconds; 0.25 s becomes 250 ms. Scale and alpha share one
        // factor, so 0 to 1 grows the panel in from invisible.
        dialog.animate().scaleX(to).scaleY(to).alpha(to).setDuration(Math.round(seconds * 1000));
    }

    /**
     * Runs the cancel action unless the dialog was answered, then shrinks the panel away and takes
     * the dialog off the screen and out of the activity's dialog list. A second call while closing
     * does nothing.
     */
    public void AnimateAndClose(float seconds) {
        if (closing) {
            return;
        }
        closing = true;
        if (!answered && cancelAction != null) {
            cancelAction.run();
        }
        // With the 0.1 s the class's own callers pass, this is a 100 ms shrink, and the view is
        // removed only when it ends.
        dialog.animate().scaleX(0).scaleY(0).alpha(0).setDuration(Math.round(seconds * 1000)).withEndAction(new Runnable() {
            @Override
            public void run() {
                owner.removeDialog(CustomDialog.this);
                // The screen may have cleared its views meanwhile.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(CustomDialog.this);
                }
            }
        });
    }

    private TextView addText(CharSequence text, float x, float y, float width, float height) {
        // Body text uses N5 size in dark grey and follows the current textGravity.
        TextView textView = newText(text, Helper.getFontSize(Helper.FontType.N5), Color.rgb(86, 86, 86), textGravity);
        add(textView, x, headerHeight + y, width, height);
        return textView;
    }

    private ImageView newImage(int imageId) {
        ImageView image = new ImageView(context);
        image.setImageResource(imageId);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }

    private TextView newText(CharSequence text, float sizePx, int color, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTypeface(CaltavexResourceManager.getDefaultFont());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textView.setTextColor(color);
        textView.setGravity(gravity);
        return textView;
    }

    private void add(View view, float x, float y, float width, float height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px(width), px(height));
        params.setMargins(px(x), px(y), 0, 0);
        // Views are appended, so a view added later draws above those added earlier.
        dialog.addView(view, params);
    }

    private int px(float pct) {
        // Rounds to the nearest pixel: 12.22 at 10.8 px per percent is 131.976, which gives 132.
        return Math.round(pct * onePct);
    }
}
