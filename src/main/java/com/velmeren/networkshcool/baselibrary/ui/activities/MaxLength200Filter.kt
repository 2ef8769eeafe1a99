/*
 * Caps text input at 200 characters through InputFilter.LengthFilter.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.text.InputFilter

class MaxLength200Filter:InputFilter.LengthFilter(200)
