/*
 * Serializable holder with public fields: an ids string and a nested Property of title, file_md5
 * and greeting strings.
 */
package com.dradenix.http.me;

import java.io.Serializable;

public class LoginDynamicField implements Serializable {

	public Property propertys;

	public String ids;

	public static class Property implements Serializable {
		public String title;

		public String file_md5;

		public String greeting;

	}

}
