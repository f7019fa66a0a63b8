/*
 * Stand-in for the mobile ads SDK's AdRequest, which no registry serves here; an ad service is not
 * rebuilt. The request carries nothing; the stand-in AdView serves no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
