package com.appbrain;

import android.content.Context;
import android.view.View;

/**
 * STAND-IN of AppBrain's ad service: no interstitial is shown and the offer wall button does
 * nothing.
 */
public class AdService {

	public enum BorderSize { MEDIUM }

	public void setPopupBorder(int color, BorderSize size) {
	}

	public boolean showInterstitial(Context context) {
		return false;
	}

	public String getOfferWallButtonLabel(Context context) {
		return "More apps";
	}

	public void setOfferWallClickListener(Context context, View view) {
	}

}
