/*
 * Hosts the puzzle as a PuzzlePanel driven by an ArrowwordController. start posts work that builds
 * the panel once the view has a size, then posts again to create, initialise and start a new
 * controller that draws into that panel, after which the PuzzleViewListener hears PuzzleLoaded.
 * Save, reset and play-time calls are forwarded to the controller when one exists.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.apps.listener.ControllerListener;
import com.caltavex.android.apps.listener.PuzzleViewListener;

public class PuzzlePlayerView extends RelativeLayout implements ControllerListener {
	/**
	 * The PuzzlePanel class in this package, which draws the controller's buffer bitmap.
	 */
	PuzzlePanel panel = null;
	/**
	 * Set by resetPuzzle and consumed by the next start, which passes it to controller.Init and
	 * then clears it.
	 */
	boolean reset = false;
	PuzzleViewListener listener = null;
	public ArrowwordController controller;
	public View overlayView;

	public PuzzlePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(PuzzleViewListener listener) {
		this.listener = listener;
	}
	
	public void savePuzzle() {
		if (controller != null) {
			controller.savePuzzle();
		}
	}

	public void resetPuzzle() {
		reset = true;
		if (controller != null) {
			Log.w("controller","stopping");
			controller.ResetPuzzle();
		}
	}


	public void SetOverlay(View o) {
		overlayView = o; 
	}

	public void ShowOverlay(boolean show){
		// SetOverlay has to be called first; the overlay is made invisible rather than gone, so it
		// keeps its layout space.
		if (show ) overlayView.setVisibility(View.VISIBLE);
		else overlayView.setVisibility(View.INVISIBLE);
	}

	public void setTimePlayed(long sec) {
		if (controller != null){
			controller.setTimePlayed(sec);
		}
	}

	public long getTimePlayed(){
		if (controller != null){
			return controller.getTimePlayed();
		}else
		{
			return 0;
		}
	}

	/**
	 * Posting defers the body until after layout, so getWidth and getHeight return the measured
	 * size. The panel is built only on the first call; later calls just start a fresh controller.
	 */
	public void start(final Context context) {
		post(new Runnable() {
			@Override
			public void run() {
				if (panel == null) {
					int w = getWidth();
					int h = getHeight();
					
					// Existing children are removed so that the panel is the only child.
					removeAllViews();

					panel = new PuzzlePanel(context, null);
					
					RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(w, h);
					// place the panel below the view with id 1
					panelLayoutParams.addRule(RelativeLayout.BELOW, 1);
					panel.setLayoutParams(panelLayoutParams);
					addView(panel);
				}
				startController(reset);
				reset = false;
			}
		});
	}

	public void PuzzleFinished() {
		listener.PuzzleFinished();
	}

	private void startController(final boolean pp_reset) {
		// A second post runs controller creation in a later message than the one that created the
		// panel.
		post(new Runnable() {
			@Override
			public void run() {
				controller = new ArrowwordController(panel, PuzzlePlayerView.this);
				controller.Init(pp_reset);
				controller.Start();
				if (listener != null) {
					listener.PuzzleLoaded();
				}
			}
		});
	}

	public PuzzlePanel GetPanel() {
		return panel;
	}

	public void SetPanelSize(int w, int h) {
		RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(w, h);
		panelLayoutParams.addRule(RelativeLayout.BELOW, 1);
		// Requires the panel that start created, and keeps the same rule placing it below the view
		// with id 1.
		panel.setLayoutParams(panelLayoutParams);
	}

	public void HintButtonClicked() {

	}
}
