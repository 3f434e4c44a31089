/*
 * Recolors a TextView's text, using faint black for the disabled look and solid black for the
 * enabled look.
 */
package com.peldatia.android.jjalbangsticker;

import android.graphics.Color;
import android.widget.TextView;

public class ViewUtils {

	public static void setTextViewDisable(TextView tv) {
		// The alpha byte 0x33 is 51 of 255, about 20% opacity, so the black text looks greyed out.
		tv.setTextColor(Color.parseColor("#33000000"));
		tv.setEnabled(true);
	}

	public static void setTextViewEnable(TextView tv) {
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setEnabled(true);
	}
}
