/*
 * Checked exception that carries an ExceptionType. Constructors called without a type use GENERAL,
 * and BACKOFF is the only other type.
 */
package org.norrevia.android.weave.client;

public class WeaveException extends Exception {
	private final ExceptionType m_type;

	public WeaveException() {
		this(ExceptionType.GENERAL);
	}

	public WeaveException(WeaveException.ExceptionType type) {
		super();
		m_type = type;
	}

	public WeaveException(Throwable cause) {
		this(ExceptionType.GENERAL, cause);
	}

	public WeaveException(WeaveException.ExceptionType type, Throwable cause) {
		super(cause);
		m_type = type;
	}

	public enum ExceptionType {GENERAL, BACKOFF}
}
