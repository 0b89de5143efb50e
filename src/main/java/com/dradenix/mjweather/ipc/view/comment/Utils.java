/*
 * Keeps a default soft-keyboard height in a static field that starts at 300 and is saved in
 * default shared preferences under DEF_KEYBOARDHEIGHT, and opens the soft keyboard for an
 * EditText.
 */
package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
	private static int  defKeyboardHeight = 300;
	public static int getDefKeyboardHeight(Context context){
		int spHeight = PreferenceManager.getDefaultSharedPreferences(context).getInt("DEF_KEYBOARDHEIGHT",0);
		// A stored positive value that differs from the cache replaces it. A missing key reads as
		// 0, so the cache stays at 300.
		if(spHeight>0 && defKeyboardHeight != spHeight){
			setDefKeyboardHeight(context, spHeight);
		}
		return  defKeyboardHeight;
	}
	
	public static void  openSoftKeyboard(final EditText mEditText){
		InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method shows only for a focused view, so focus is requested before asking for
		// the keyboard.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText,0);
	}
	
	public static void setDefKeyboardHeight(Context context,int  keyboardHeight){
		// Preferences are written only when the value changes, and the cache is updated either
		// way.
		if (defKeyboardHeight != keyboardHeight){
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("DEF_KEYBOARDHEIGHT", keyboardHeight).apply();
		}
		defKeyboardHeight = keyboardHeight;
	}
}
