/*
 * Checked exception thrown when an algorithm class lacks @OnlineAlgorithm; its message holds the
 * class name.
 */
package org.ralvovik.stream.exceptions;

public class ClassIsNotOnlineAlgorithmException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClassIsNotOnlineAlgorithmException(Class<?> clazz) {
		super(clazz.getName() + " is not annotated @OnlineAlgorithm");
	}
}
