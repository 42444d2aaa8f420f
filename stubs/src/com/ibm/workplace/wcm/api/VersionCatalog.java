// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The versions that the saves of one content item recorded, oldest first. */
public class VersionCatalog {
	private final List<Version> versions;

	VersionCatalog(List<Version> versions) {
		this.versions = new ArrayList<Version>(versions);
	}

	public boolean hasVersions() {
		return !versions.isEmpty();
	}

	public Iterator<Version> all() {
		return versions.iterator();
	}
}
