package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * STAND-IN of AppBrain's banner view: an empty view where the banner would be.
 */
public class AppBrainBanner extends FrameLayout {

	public enum BannerSize { RESPONSIVE }

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void setSize(BannerSize size) {
	}

}
