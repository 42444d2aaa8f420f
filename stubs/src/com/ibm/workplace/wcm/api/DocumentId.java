// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** Points at one item of the store. toString() is type/name/id/library, so [1] is the name and [2] the bare id. */
public class DocumentId {
	final DocumentTypes type;
	final String name;
	final String id;

	DocumentId(DocumentTypes type, String name, String id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return type + "/" + name + "/" + id + "/BONO";
	}

	public boolean equals(Object o) {
		return o instanceof DocumentId && ((DocumentId) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
