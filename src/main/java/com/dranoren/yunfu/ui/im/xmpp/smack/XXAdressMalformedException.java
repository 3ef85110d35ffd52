/*
 * Checked exception that carries only a message string; serialVersionUID pins its serialized form.
 */
package com.dranoren.yunfu.ui.im.xmpp.smack;

public class XXAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXAdressMalformedException(String msg) {
		super(msg);
	}

}
