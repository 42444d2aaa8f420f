// Stand-in for the portal's user directory, which no registry serves: not the real product.
package com.ibm.wps.puma;

import java.util.List;

/** A group of the seed and its users. */
public class Group {
	private final List<User> members;

	public Group(List<User> members) {
		this.members = members;
	}

	public List<User> getMembers() {
		return members;
	}
}
