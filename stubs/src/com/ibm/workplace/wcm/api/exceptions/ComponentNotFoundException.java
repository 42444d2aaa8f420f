// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class ComponentNotFoundException extends Exception {
	public ComponentNotFoundException(String message) {
		super(message);
	}
}
