// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api.exceptions;

public class NoMoreWorkflowStagesException extends Exception {
	public NoMoreWorkflowStagesException(String message) {
		super(message);
	}
}
