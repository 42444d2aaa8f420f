// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

/** Any item of the store: name, title, description, parent and, where the seed names them, its editors. */
public class Document implements Cloneable {
	DocumentTypes type;
	String id;
	String name = "";
	String title = "";
	String description = "";
	DocumentId parent;
	String[] editors;

	Document(DocumentTypes type) {
		this.type = type;
		this.id = WCM_API.newId();
	}

	public DocumentId getId() {
		return new DocumentId(type, name, id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DocumentId getParent() {
		return parent;
	}

	public boolean hasEditAccess() throws OperationFailedException {
		if (editors == null) {
			return true;
		}
		UserProfile user = WCM_API.currentUser();
		for (String editor : editors) {
			if (editor.equalsIgnoreCase(user.getCommonName()) || editor.equalsIgnoreCase(user.getDistinguishedName())) {
				return true;
			}
		}
		return false;
	}

	/** The copy that the store hands out or keeps. */
	Document copy() {
		try {
			return (Document) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
