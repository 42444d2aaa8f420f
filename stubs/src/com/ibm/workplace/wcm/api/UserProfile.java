// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** The workspace user's names, as the seed gives them. */
public class UserProfile {
	private final String commonName;
	private final String distinguishedName;

	UserProfile(String commonName, String distinguishedName) {
		this.commonName = commonName;
		this.distinguishedName = distinguishedName;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}
}
