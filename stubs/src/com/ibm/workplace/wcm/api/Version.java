// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.Date;

/** One saved state of a content item, kept under an id of its own. */
public class Version {
	private final Date date;
	private final Document document;

	Version(Date date, Document document) {
		this.date = date;
		this.document = document;
	}

	public Document versionedDocument() throws AuthorizationException, OperationFailedException, DocumentNotFoundException, DocumentCreationException {
		return document.copy();
	}

	public Date date() {
		return date;
	}
}
