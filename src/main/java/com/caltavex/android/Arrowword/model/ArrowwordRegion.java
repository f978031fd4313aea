/*
 * Region with a stored colour, plus startup-animation progress and delay that are transient, so
 * serialization drops them.
 */
package com.caltavex.android.Arrowword.model;

import com.caltavex.android.apps.model.player.Region;

import java.io.Serializable;

public class ArrowwordRegion extends Region implements Serializable {

	public int regionColor;
	
	public transient float startupAnimationScaleProgress;
	public transient int startupAnimationStartDelay;
	
	private static final long serialVersionUID = 1L;

}
