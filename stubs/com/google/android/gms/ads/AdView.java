/*
 * Stand-in for the mobile ads SDK's AdView, which no registry serves here; an ad service is not
 * rebuilt. An empty view that takes the calls the app makes; it serves no ads and reaches no
 * network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
