/*
 * Builds the new-puzzle screen once the layout has its size, shows the store items for the
 * selected language as buttons in two tabs (normal and anagram), and runs the purchase flow. A buy
 * request goes through BuyStoreItemOpenPuzzleCheck (a reminder when a matching puzzle is already
 * open) or BuyStoreItemConfirmCheck (a confirm dialog when stock allows a purchase), then
 * BuyStoreItem. BuyStoreItem opens the item from free stock or buys it, and then starts
 * PlayerActivity with the anagram flag. ArrowwordSettings.newPuzzleModeNormal picks the visible
 * tab and the mode. The tmp fields carry the pending item to the dialogs, and
 * PuzzleStatics.isBuying is reset when a purchase ends without leaving the screen, and in onStop.
 */
package com.caltavex.android.Arrowword.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.dialog.TimedReminderDialog;
import com.caltavex.android.Arrowword.view.newpuzzle.NewPuzzleLanguageSetter;
import com.caltavex.android.Arrowword.view.newpuzzle.NewPuzzleTab;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.model.newpuzzle.GenericPurchaseUtils;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.PurchaseToast;
import com.caltavex.android.apps.view.dialog.BuyConfirmDialog;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IBuyConfirmDialogTarget;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.PurchaseDeniedDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RemindCreditsDialog;
import com.caltavex.android.apps.view.dialog.RemindPuzzleDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class NewPuzzleActivity extends DrawerActivity
	implements IBuyConfirmDialogTarget
{
	private CreditFooterView footerView;
	private NewPuzzleTab normalTab;
	private NewPuzzleTab anagramTab;
	private NewPuzzleLanguageSetter languageSetter;
	/**
	 * Set to true only after every view has been added in the posted runnable; checkStock does
	 * nothing until then.
	 */
	private boolean isLoaded = false;

	/**
	 * Pending purchase data stored by the check methods and read by showOpenPuzzleReminderDialog
	 * when it builds the reminder dialog.
	 */
	private String tmpItemLevel = "";
	private int tmpItemTypeId = 0;
	private int tmpOldPuzzleId = 0;
	/**
	 * The activity itself, handed to the confirm and reminder dialogs so that their choice calls
	 * back into BuyStoreItem here.
	 */
	IBuyConfirmDialogTarget buyConfirmListener = this;

	private final boolean simulateTest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		App.setContext(AndroidS.context);

		// If checkState returns false, onCreate stops here and no layout or views are built.
		if(!checkState())
			return;

		init();

		mainView = (RelativeLayout) findViewById(R.id.generic_main);
		// The runnable runs on the UI thread after the view is attached, so getWidth and getHeight
		// give the laid-out size rather than zero.
		mainView.post(new Runnable()
		{
			@Override
			public void run() {

				// Cleanup
				mainView.removeAllViews();

				// Screen dimensions
				screenWidth = mainView.getWidth();
				screenHeight = mainView.getHeight();
				Helper.setScreenSize(new Point(screenWidth, screenHeight));
				InitScreenSize();

				// Views draw in the order they are added, so the background goes first and the
				// language setter ends up on top of the tabs.
				addBackground();
				addHeader();
				addFooter();
				addNormalTab();
				addAnagramTab();
				addLanguageSetter();
				// Must be set before checkStock, which otherwise returns without adding any
				// buttons.
				isLoaded = true;

				checkStock();

				// The warning shows only for 1 to 120 credits inclusive, so 0 or 121 credits show
				// nothing; showLowCreditsReminder clears the setting, so the warning appears only
				// once.
				if(Settings.getShowLowCreditsWarning()
					&& App.getUserData().getCredits() >= 1
					&& App.getUserData().getCredits() <= 120)
				{
					showLowCreditsReminder();
				}

				// The timed reminder is skipped whenever another dialog, such as the low-credits
				// reminder, is already listed.
				if(dialogs.size() == 0)
				{
					// The reminder for the anagram mode is shown on opening the new puzzle screen after 3 normal puzzles.
					AchievementData achievementData = App.getUserData().getAchievementData();
					// Needs exactly three normal puzzles solved and no timed ones, with normal
					// mode active; after a fourth normal puzzle the reminder no longer shows.
					if (achievementData.getTimedSolved() == 0 && achievementData.getNrNormalPuzzlesSolved() == 3 &&
						ArrowwordSettings.newPuzzleModeNormal)
					{
						showTimedReminderDialog();
					}
				}
			}
		});
    }

	private void init()
	{
		App.trackScreenName("new-puzzle-screen");

		// The content view must be set before findViewById in onCreate looks up R.id.generic_main.
		setContentView(R.layout.generic);
		checkLayout();
	}

	private void addBackground()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		ImageView bg = new ImageView(this);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setLayoutParams(params);

		bg.setImageResource(Helper.GetResourceDrawableID(App.context(), "arrowword_bg_bw"));

		mainView.addView(bg);
	}

	private void addHeader()
	{
		HeaderView headerView = new HeaderView(true, false, Helper.GetResourceStringID(App.context(), "start_new_puzzle"));
		mainView.addView(headerView);

		headerView.addListener(new HeaderListener()
		{
			@Override
			public void MenuButtonClick()
			{
				App.trackCategory("menu-click");
				openDrawer();
			}

			@Override
			public void BackButtonClick()
			{
				finish();
			}
		});
	}

	private void addLanguageSetter()
	{
		languageSetter = new NewPuzzleLanguageSetter(App.context());
		mainView.addView(languageSetter);
	}

	private void addFooter()
	{
		footerView = new CreditFooterView(BuyCreditsActivity.class);
		mainView.addView(footerView);
		// The footer is pinned to the bottom edge; for example, with a 1920-pixel screen and a
		// 160-pixel footer, Y becomes 1760.
		this.fillerHeight -= footerView.getFooterHeight();
		footerView.setY(this.screenHeight - footerView.getFooterHeight());
	}

	private void addNormalTab()
	{
		normalTab = new NewPuzzleTab(App.context(), true);
		mainView.addView(normalTab);

		// Both tabs always exist; only the one that matches the saved mode is visible.
		if(!ArrowwordSettings.newPuzzleModeNormal)
			normalTab.setVisibility(View.INVISIBLE);
	}

	private void addAnagramTab()
	{
		anagramTab = new NewPuzzleTab(App.context(), false);
		mainView.addView(anagramTab);

		if(ArrowwordSettings.newPuzzleModeNormal)
			anagramTab.setVisibility(View.INVISIBLE);
	}

	/**
	 * Flips between the two tabs and the saved mode; anagram mode is tracked as "countdown". The
	 * setting is saved so the choice persists.
	 */
	public void switchTabMode()
	{
		if(ArrowwordSettings.newPuzzleModeNormal)
		{
			App.trackAction("select-mode", "countdown");
			normalTab.setVisibility(View.INVISIBLE);
			anagramTab.setVisibility(View.VISIBLE);
			ArrowwordSettings.newPuzzleModeNormal = false;
		}
		else
		{
			App.trackAction("select-mode", "normal");
			normalTab.setVisibility(View.VISIBLE);
			anagramTab.setVisibility(View.INVISIBLE);
			ArrowwordSettings.newPuzzleModeNormal = true;
		}

		ArrowwordSettings.saveSettings();
	}

	public void checkStock()
	{
		// We may get a stock update before we have added the view. Wait until we have added the buttons.
		if (!this.isLoaded)
			return;

		// The saved language is used once the language setter exists; otherwise the default is
		// picked from the supported languages.
		String language;
		if(languageSetter != null)
			language = ArrowwordSettings.selectedLanguage;
		else
			language = Helper.getDefaultLanguageSelection(ArrowwordApp.supportedLanguages);

		ArrayList<StoreItem> storeItems = App.getStoreItems();
		StockSet stock = App.getStock();

		// Both tabs are cleared first, so repeated stock updates rebuild the buttons instead of
		// adding duplicates.
		normalTab.clearButtons();
		anagramTab.clearButtons();

		for(StoreItem storeItem : storeItems)
		{
			// Only the part of the culture code before the first "-" is compared, ignoring case;
			// for example "en-GB" gives "en", which matches "EN".
			String[] culture = storeItem.getCultureCode().split("-");

			if(culture[0].equalsIgnoreCase(language))
			{
				boolean enabled = false;
				boolean buyable = false;
				// Free stock always enables a button. Otherwise, if stock is null, buyable stays
				// false and credits decide; for example, 50 credits against a price of 30 enables
				// it.
				int freeStockCount = App.getFreeStock().getStockCountForItemType(storeItem.getItemTypeId());

				if(freeStockCount == 0 && stock != null)
					buyable = stock.getStockCountForItemType(storeItem.getItemTypeId()) > 0;

				if(freeStockCount > 0 || (!buyable && App.getUserData().getCredits() >= storeItem.getCreditPrice()))
					enabled = true;

				int price = storeItem.getCreditPrice();

				// Each matching item gets a button in both tabs, so switching mode needs no
				// rebuild.
				normalTab.addButton(enabled, freeStockCount, storeItem);
				anagramTab.addButton(enabled, freeStockCount, storeItem);
			}
		}
	}

	// Sample store items for testing.
	public ArrayList<StoreItem> getTestStoreItems()
	{
		ArrayList<StoreItem> storeItems = new ArrayList<>();
		StoreItem storeItem;

		storeItem = new StoreItem();
		storeItems.add(storeItem);
		storeItem.setCreditPrice(0);
		storeItem.setCultureCode("nl-Nl");
		storeItem.setDisplayOrder(1);
		storeItem.setId(100);
		storeItem.setItemFamily("classic");
		storeItem.setItemTypeId(100);

		storeItem = new StoreItem();
		storeItems.add(storeItem);
		storeItem.setCreditPrice(0);
		storeItem.setCultureCode("fr-FR");
		storeItem.setDisplayOrder(1);
		storeItem.setId(101);
		storeItem.setItemFamily("classic");
		storeItem.setItemTypeId(101);

		storeItem = new StoreItem();
		storeItems.add(storeItem);
		storeItem.setCreditPrice(0);
		storeItem.setCultureCode("en-GB");
		storeItem.setDisplayOrder(1);
		storeItem.setId(102);
		storeItem.setItemFamily("classic");
		storeItem.setItemTypeId(102);

		storeItem = new StoreItem();
		storeItems.add(storeItem);
		storeItem.setCreditPrice(0);
		storeItem.setCultureCode("da-DK");
		storeItem.setDisplayOrder(1);
		storeItem.setId(103);
		storeItem.setItemFamily("classic");
		storeItem.setItemTypeId(103);

		return storeItems;
	}

	/**
	 * With no stock, or when canPurchaseItem says no, the call goes straight to BuyStoreItem,
	 * which then opens free stock or shows the denied dialog; otherwise the item is remembered and
	 * confirmation is asked.
	 */
	public synchronized void BuyStoreItemConfirmCheck(int itemTypeId, String level, String language, int price)
	{
		StockSet stock = App.getStock();

		if(stock == null || !GenericPurchaseUtils.canPurchaseItem(stock, itemTypeId))
		{
			BuyStoreItem(itemTypeId, level, language);
		}
		else
		{
			this.tmpItemLevel = level;
			this.tmpItemTypeId = itemTypeId;

			// Show buy confirm dialog
			BuyConfirmDialog buyConfirmDialog = new BuyConfirmDialog(price, itemTypeId, level, language, buyConfirmListener);
			mainView.addView(buyConfirmDialog);
		}
    }

	/**
	 * Category must be a numeric string; parseInt throws NumberFormatException otherwise, as it
	 * does for a stored puzzle level that is not numeric.
	 */
	public synchronized void BuyStoreItemOpenPuzzleCheck(int itemTypeId, String category, String language)
	{
		Boolean foundOpenPuzzle = false;
		int level = Integer.parseInt(category);

		if(App.getUserData().getCurrentPuzzlesSize() > 0)
		{
			// Puzzles are checked in the order getCurrentPuzzlesByRecency returns them, and the
			// loop stops at the first one with the same level, language and mode.
			for (PuzzleHeader puzzle : App.getCurrentPuzzlesByRecency())
			{
				int puzzleLevel = Integer.parseInt(puzzle.getLevel());
				String puzzleLanguage = puzzle.getLanguage();

				// Only check same level
				if (puzzleLevel == level)
				{
					// And the same language
					if (language.equalsIgnoreCase(puzzleLanguage)) {

						// And the same mode
						if(puzzle.GetTimed() == !ArrowwordSettings.newPuzzleModeNormal)
						{
							if(puzzle.GetTimed() != ArrowwordSettings.newPuzzleModeNormal)
							{
								foundOpenPuzzle = true;
								tmpOldPuzzleId = puzzle.getPuzzleId();
							}
							break;
						}
					}
				}
			}
		}

		// A matching open puzzle triggers a reminder that carries its id; otherwise the purchase
		// goes ahead at once.
		if(foundOpenPuzzle)
		{
			this.tmpItemLevel = category;
			this.tmpItemTypeId = itemTypeId;

			// Show reminder dialog
			showOpenPuzzleReminderDialog();
		}
		else
		{
			BuyStoreItem(itemTypeId, category, language);
		}
	}

	@Override
	public synchronized void BuyStoreItem(int itemTypeId, String category, String language)
	{
		// Free stock is used before any credit purchase.
		int stockCount = App.getFreeStock().getStockCountForItemType(itemTypeId);

		if(stockCount > 0)
		{
			// If it's in free stock, open directly
			openFreePuzzle(itemTypeId, category);
		}
		else
		{
			// Else buy
			buyPuzzle(itemTypeId, category);
		}
	}

	private void openFreePuzzle(int itemTypeId, String category)
	{
		// A non-positive id leaves the user on this screen; in both cases the buying flag is reset
		// below.
		int itemId = App.GetItemFromFreeStock(itemTypeId, category, "");

		if(itemId > 0)
		{
			App.setCurrentItemId(itemId);

			Intent i = new Intent(this, PlayerActivity.class);
			// The player receives the opposite of the normal-mode flag, so true means anagram
			// mode.
			i.putExtra("isAnagramMode", !ArrowwordSettings.newPuzzleModeNormal);
			startActivity(i);
			finish();
		}
		PuzzleStatics.isBuying = false;
	}

	private void buyPuzzle(int itemTypeId, String category)
	{
		final NewPuzzleActivity activity = this;

		StockSet stock = App.getStock();

		// Stock is checked again here, because BuyStoreItem can be reached without the confirm
		// check.
		if(stock != null && GenericPurchaseUtils.canPurchaseItem(stock, itemTypeId))
		{
			final int itemId = App.GetItemFromStock(itemTypeId, category, "");

			if(itemId > 0)
			{
				// The purchase feedback runs as a posted task on mainView, on the UI thread.
				mainView.post(new Runnable()
				{
					@Override
					public void run()
					{
						PuzzleHeader p = App.getUserData().getCurrentPuzzle(itemId);

						// Both amounts are given the current credits, which already reflect the
						// purchase just taken from stock.
						footerView.setAmount(App.getUserData().getCredits(), App.getUserData().getCredits());
						footerView.UpdateCredits();

						GenericPurchaseUtils.PlayParticleAnimation(mainView);

						final String level = p.getLevel();
						final PurchaseToast toast = new PurchaseToast(activity, level);
						mainView.addView(toast);

						playCoinSound();

						// The player starts only when the toast animation ends; the footer's
						// animation thread is stopped before the activity finishes.
						toast.setListener(new AnimationEndListener()
						{
							@Override
							public void onAnimationEnd(Animator animation)
							{
								App.trackAction("start-purchase-puzzle", level);
								App.setCurrentItemId(itemId);
								footerView.stopAnimationThread();

								Intent i = new Intent(activity, PlayerActivity.class);
								i.putExtra("isAnagramMode", !ArrowwordSettings.newPuzzleModeNormal);
								startActivity(i);
								finish();
							}
						});

						// The toast animation starts 2000 ms after it is added, leaving time for
						// the particle animation and coin sound.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								toast.start();
							}
						}, 2000);
					}
				});
			}
			else
			{
				// No item was returned, so the buying flag is reset and the user stays on this
				// screen.
				PuzzleStatics.isBuying = false;
			}
		}
		else
		{
			// The purchase was refused by the stock check, so the failure is tracked and the
			// not-enough-credits dialog is shown.
			App.trackAction("start-purchase-puzzle", "error");
			showPurchaseDeniedDialog();
			PuzzleStatics.isBuying = false;
		}
	}

	public void showPurchaseDeniedDialog()
	{
		PurchaseDeniedDialog purchaseDeniedDialog = new PurchaseDeniedDialog("you_dont_have_enough_credits_to_buy_this_item_you_can_buy_new_credits_in_the_buy_credits_screen");
		mainView.addView(purchaseDeniedDialog);
	}

	private void showOpenPuzzleReminderDialog()
	{
		RemindPuzzleDialog rpd = new RemindPuzzleDialog(tmpItemLevel, tmpOldPuzzleId, tmpItemTypeId, "", buyConfirmListener, PlayerActivity.class, "aw_newpuzzle_dialog");
		mainView.addView(rpd);
	}

	private void showLowCreditsReminder()
	{
		// The setting is cleared before the dialog is shown, so later visits skip the reminder.
		Settings.setShowLowCreditsWarning(false);
		RemindCreditsDialog rcd = new RemindCreditsDialog(getClass());
		mainView.addView(rcd);
	}

	@Override
	public void openOpinionDialog()
	{
		OpinionDialog opinionDialog = new OpinionDialog(ratingListener);
		mainView.addView(opinionDialog);
	}

	@Override
	public void openContactDialog()
	{
		ContactUsDialog contactUsDialog = new ContactUsDialog();
		mainView.addView(contactUsDialog);
	}

	@Override
	public void openRateUsDialog()
	{
		RateUsDialog rateUsDialog = new RateUsDialog();
		mainView.addView(rateUsDialog);
	}

	private void showTimedReminderDialog()
	{
		TimedReminderDialog timedReminderDialog = new TimedReminderDialog("statisticsscreen_pulldownmenu_anagram", "aw_newpuzzle_dialog_anagram_body", "aw_newpuzzle_dialog_anagram_cta", "cancel_switch");
		mainView.addView(timedReminderDialog);
	}

	@Override
	public void setBuying(boolean buying)
	{
		PuzzleStatics.isBuying = buying;
	}

	/**
	 * Back closes the newest dialog first, then the drawer, and only then leaves the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if(isDialogOpen())
		{
			closeNewestDialog();
		}
		else if(isDrawerOpen())
		{
			closeDrawer();
		}
		else
		{
			System.gc();

			// Do not finish the screen when a dialog is open.
			if(!isDialogOpen())
			{
				finish();
			}
		}
	}

	/**
	 * Stock updates may arrive from another thread; checkStock changes views, so it runs on the UI
	 * thread.
	 */
	@Override
	public void NewStockItemTypeReceived()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				checkStock();
			}
		});
	}

	@Override
	public void onStop()
	{
		// Resets the shared buying flag so it does not stay set once the screen is no longer
		// visible.
		PuzzleStatics.isBuying = false;

		super.onStop();
	}

	private void playCoinSound()
	{
		App.playSound(R.raw.buy_credits);
	}

	@Override
	public void triggerTutorial()
	{
		// The static tutorial selection is set before the dialog is built and added.
		TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_newpuzzlescreen.ordinal();
		ArrowwordTutorialDialog tutorialDialog = new ArrowwordTutorialDialog(new ArrowwordTutorialGetter());
		((RelativeLayout) findViewById(R.id.generic_main)).addView(tutorialDialog);
	}
}
