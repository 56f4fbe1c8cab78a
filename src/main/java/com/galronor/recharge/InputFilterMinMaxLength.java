package com.galronor.recharge;

import android.text.InputFilter;

/** Keeps a field's text no longer than max characters. */
public class InputFilterMinMaxLength extends InputFilter.LengthFilter {

	public InputFilterMinMaxLength(final int min, final int max) {
		super(max);
	}
}
