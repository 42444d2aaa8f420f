// Stand-in for the portal's user directory, which no registry serves: not the real product.
package com.ibm.wps.services.puma;

import com.ibm.workplace.wcm.api.WCM_API;
import com.ibm.wps.puma.Group;
import com.ibm.wps.puma.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The user directory, read from the seed's "user | dn | common name | mail" and
 * "group | name | member dn; member dn ..." lines. Names match ignoring case.
 */
public class PumaService {

	public User findUserById(String distinguishedName) throws Exception {
		for (String[] user : WCM_API.seed("user")) {
			if (user[1].equalsIgnoreCase(distinguishedName)) {
				return new User(user[2], user[3]);
			}
		}
		throw new Exception("no user " + distinguishedName);
	}

	public List<User> searchUserByName(String name, int max) {
		List<User> found = new ArrayList<User>();
		for (String[] user : WCM_API.seed("user")) {
			if (user[2].equalsIgnoreCase(name) || user[1].equalsIgnoreCase(name)) {
				found.add(new User(user[2], user[3]));
			}
		}
		return found;
	}

	public List<Group> searchGroupByName(String name, int max) {
		List<Group> found = new ArrayList<Group>();
		for (String[] group : WCM_API.seed("group")) {
			if (group[1].equalsIgnoreCase(name)) {
				List<User> members = new ArrayList<User>();
				for (String member : group[2].split(" *; *")) {
					members.addAll(searchUserByName(member, 0));
				}
				found.add(new Group(members));
			}
		}
		return found;
	}
}
