/*
 * Unchecked exception that only hands its message to RuntimeException.
 */
package com.dradenix.novice.guide;

/**
 * 导览已创建后仍在修改 GuideBuilder
 */
public class BuildException extends RuntimeException {

	public BuildException(String message) {
		super(message);
	}
}
