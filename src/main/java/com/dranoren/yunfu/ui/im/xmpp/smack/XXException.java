package com.dranoren.yunfu.ui.im.xmpp.smack;

/**
 * A failed XMPP step (connect, login, roster change), with Smack's message.
 */
public class XXException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXException(String message) {
		super(message);
	}

	public XXException(String message, Throwable cause) {
		super(message, cause);
	}
}
