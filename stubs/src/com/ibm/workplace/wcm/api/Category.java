// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import java.util.ArrayList;
import java.util.List;

/** A category of the taxonomy; its children are the stored categories whose parent it is. */
public class Category extends Document {
	Category() {
		super(DocumentTypes.Category);
	}

	public DocumentIdIterator getChildren() {
		return new DocumentIdIterator(children(id, false));
	}

	public DocumentIdIterator getAllChildren() {
		return new DocumentIdIterator(children(id, true));
	}

	private static List<DocumentId> children(String parentId, boolean all) {
		List<DocumentId> found = new ArrayList<DocumentId>();
		for (Document item : WCM_API.items()) {
			if (item instanceof Category && item.parent != null && item.parent.id.equals(parentId)) {
				found.add(item.getId());
				if (all) {
					found.addAll(children(item.id, true));
				}
			}
		}
		return found;
	}
}
