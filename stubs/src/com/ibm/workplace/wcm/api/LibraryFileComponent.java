// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.io.File;

/** A library file, such as a stored PDF: its bytes are written to the stand-in's file folder. */
public class LibraryFileComponent extends Document {
	private String fileName = "";

	LibraryFileComponent() {
		super(DocumentTypes.FileComponent);
	}

	public void setFile(String fileName, File file) throws OperationFailedException {
		WCM_API.writeFile(id, fileName, WCM_API.readFile(file));
		this.fileName = fileName;
	}

	public String getResourceURL() {
		return WCM_API.resourceURL(id, fileName);
	}
}
