/*
 * Converts a dp count to pixels using the display metrics of the given resources; the int cast
 * drops fractions, so 4.5 becomes 4.
 */
package com.solnonex.mmc.widget.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
	
}
