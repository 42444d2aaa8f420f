// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class IllegalDocumentTypeException extends Exception {
	public IllegalDocumentTypeException(String message) {
		super(message);
	}
}
