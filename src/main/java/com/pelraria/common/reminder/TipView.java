/*
 * Inflates the tip layout using the application context and sets its text view to the given
 * string, leaving the layout's own text when the string is null or empty.
 */
package com.pelraria.common.reminder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.AppContext;
import com.pelraria.yuezou.R;

public class TipView {

	public static View createTipView(String tipString) {
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent gives an unattached view without parent layout params; the
		// caller is responsible for adding it to a hierarchy.
		View root = inflater.inflate(R.layout.ea, null);
		TextView textView = (TextView) root.findViewById(R.id.zc);
		if (!TextUtils.isEmpty(tipString)) {
			textView.setText(tipString);
		}
		return root;
	}
}
