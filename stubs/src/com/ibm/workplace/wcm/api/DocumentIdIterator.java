// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import java.util.List;
import java.util.NoSuchElementException;

/** Walks a list of ids; next() past the end throws, as callers expect. */
public class DocumentIdIterator {
	private final List<DocumentId> ids;
	private int position = 0;

	DocumentIdIterator(List<DocumentId> ids) {
		this.ids = ids;
	}

	public boolean hasNext() {
		return position < ids.size();
	}

	public DocumentId next() {
		if (!hasNext()) {
			throw new NoSuchElementException("no more items");
		}
		return ids.get(position++);
	}

	public DocumentId nextId() {
		return next();
	}

	public int getCount() {
		return ids.size();
	}
}
