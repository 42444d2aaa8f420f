// Stand-in for the portal's user directory, which no registry serves: not the real product.
package com.ibm.wps.puma;

/** A user of the seed: common name and mail address. */
public class User {
	private final String commonName;
	private final String mail;

	public User(String commonName, String mail) {
		this.commonName = commonName;
		this.mail = mail;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getMail() {
		return mail;
	}
}
