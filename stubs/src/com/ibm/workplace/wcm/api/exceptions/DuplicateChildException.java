// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class DuplicateChildException extends Exception {
	public DuplicateChildException(String message) {
		super(message);
	}
}
