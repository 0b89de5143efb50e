/*
 * Strips trailing characters found in the given set, so trimEnd("ab;;", {';'}) gives "ab". A
 * string made only of such characters gives "".
 */
package com.cmcm.cmgame.localdata;

public class StringUtils2 {
	public static String trimEnd(String search, char[] c) {
		for (int i = search.length() - 1; i >= 0; i--) {
			if (!containsChar(search.charAt(i), c)) {
				return search.substring(0, i + 1);
			}
		}
		return "";
	}

	private static boolean containsChar(char c, char[] token) {
		for (char inner : token) {
			if (c == inner) {
				return true;
			}
		}
		return false;
	}
}
