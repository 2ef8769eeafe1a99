/*
 * A separate class that also caps text input at 11 characters.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.text.InputFilter

class MaxLength11Filter2:InputFilter.LengthFilter(11)
