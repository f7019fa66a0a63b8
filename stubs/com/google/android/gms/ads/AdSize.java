/*
 * Stand-in for the mobile ads SDK's AdSize, which no registry serves here; an ad service is not
 * rebuilt. It only names the banner size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
