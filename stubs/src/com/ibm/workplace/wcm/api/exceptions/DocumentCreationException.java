// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class DocumentCreationException extends Exception {
	public DocumentCreationException(String message) {
		super(message);
	}
}
