// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** Walks a snapshot of a content item's elements, so that the caller may remove elements meanwhile. */
public class ContentComponentIterator {
	private final Iterator<ContentComponent> components;

	ContentComponentIterator(Collection<ContentComponent> components) {
		this.components = new ArrayList<ContentComponent>(components).iterator();
	}

	public boolean hasNext() {
		return components.hasNext();
	}

	public ContentComponent next() {
		return components.next();
	}
}
