// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

/** A library HTML component: parameters, counters and generated pages are kept in these. */
public class LibraryHTMLComponent extends Document {
	private String html = "";

	LibraryHTMLComponent() {
		super(DocumentTypes.HTMLComponent);
	}

	public String getHTML() {
		return html;
	}

	public void setHTML(String html) throws OperationFailedException {
		this.html = html;
	}
}
