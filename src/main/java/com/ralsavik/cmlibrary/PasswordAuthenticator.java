package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication challenge with the one username and password it was given.
 */
public class PasswordAuthenticator extends Authenticator {

	private final String username;
	private final String password;

	public PasswordAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
