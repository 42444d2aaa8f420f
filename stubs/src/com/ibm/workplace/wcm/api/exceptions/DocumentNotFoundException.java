// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class DocumentNotFoundException extends Exception {
	public DocumentNotFoundException(String message) {
		super(message);
	}
}
