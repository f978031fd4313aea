/*
 * Fills the two sections of the puzzle list. Active puzzles, newest first, go into playingLayout;
 * the first is built enlarged and becomes the selected item. Finished, non-archived puzzles go
 * into completedLayout as compact rows. Each method clears itemViews before adding its rows and
 * returns how many rows it added, so itemViews only holds the rows of whichever method ran last.
 */
package com.caltavex.android.Arrowword.view.mypuzzles;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;
import com.caltavex.android.apps.view.mypuzzles.MyPuzzlesView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ArrowwordMyPuzzlesView extends MyPuzzlesView {

	public ArrowwordMyPuzzlesView(FrameLayout.LayoutParams params, Class playerClass, IConfirmDeleteDialogTarget deleteTarget) {
		super(params, playerClass, deleteTarget);
	}

	@Override
	protected int addActiveItems() {
		itemViews.clear();
		int viewId = 21;
		int activeCount = 0;
		boolean firstItemPlaying = true;
		
		ArrayList<PuzzleHeader> items = App.getCurrentPuzzlesByRecency();
		for (PuzzleHeader header : items) {
			// Ids run 22, 23 and so on, and each is passed as the row's parentId. Tapping any
			// active row hands it to changeItem.
			ArrowwordMyPuzzleItem item = new ArrowwordMyPuzzleItem(firstItemPlaying, false, header, ++viewId, playerClass);
			itemViews.add(item);
			playingLayout.addView(item);
			activeCount++;
			
			if (firstItemPlaying) {
				firstItemPlaying = false;
				selectedItem = item;
			}
			
			item.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					changeItem(item);
				}
			});
			
		}
		return activeCount;
	}
	
	@Override
	protected int addFinishedItems() {
		itemViews.clear();
		int viewId = 31;
		int verticalCount = 0;
		
		ArrayList<PuzzleHeader> items = App.getFinishedPuzzlesByRecency();
		for (PuzzleHeader header : items) {
			
			// Archived puzzles are skipped before ++viewId runs, so the ids of the rows that are
			// added stay consecutive from 32.
			if(header.isArchived()) continue;
			
			ArrowwordMyPuzzleItem item = new ArrowwordMyPuzzleItem(false, true, header, ++viewId, playerClass);
			itemViews.add(item);
			completedLayout.addView(item);
			verticalCount++;
			
			
		}
		return verticalCount;
	}
}
