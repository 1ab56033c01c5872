package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers authentication challenges from the one host it was given, with the one username and
 * password it was given; other hosts get no answer.
 */
public class PasswordAuthenticator extends Authenticator {

	private final String host;
	private final String username;
	private final String password;

	public PasswordAuthenticator(String host, String username, String password) {
		this.host = host;
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if (getRequestingHost() == null || !getRequestingHost().equalsIgnoreCase(host)) {
			return null;
		}
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
