package com.dranoren.yunfu.ui.im.xmpp.smack;

import org.jivesoftware.smack.packet.Message;

/**
 * This is what ever client needs to implement to connect to the XMPP server via
 * Smack.
 * 
 */
public interface Smack {

	/**
	 * Login into the server using the provided username and password
	 * 
	 * @return true on success, false on failure
	 * @throws XXException
	 */
	public boolean login(String account, String password) throws XXException;

	public void sendServerPing();

	/**
	 * Send a (text) message to the given toJID
	 * 
	 * @param message
	 *            the message to be send
	 * 
	 */
	public void sendMessage(String toJID, String message);

	public void sendMessage(String toJID, String message, Message.Body.Type type);

	/**
	 * set the current users online status
	 */
	public void setStatusFromConfig();

	/**
	 * Logout of the server
	 * 
	 * @return true on success and false on failure
	 */
	public boolean logout();

	/**
	 * Does the client currently seem to be authenticated?
	 * 
	 * @return true or false
	 */
	public boolean isAuthenticated();

	public String getNameForJID(String jid);

}
