// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** One element of a content item. Each has an id of its own, under which its file is kept. */
public class ContentComponent implements Cloneable {
	String name;
	String id = WCM_API.newId();
	Content container;

	public String getName() {
		return name;
	}

	public ContentComponentContainer getContainer() {
		return container;
	}

	ContentComponent copy(Content owner) {
		try {
			ContentComponent copy = (ContentComponent) clone();
			copy.container = owner;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
