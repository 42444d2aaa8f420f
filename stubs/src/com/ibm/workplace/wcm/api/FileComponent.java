// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.io.File;

/** A file element: its file name, its bytes written to the stand-in's file folder. */
public abstract class FileComponent extends ContentComponent {
	private String fileName = "";
	private byte[] bytes = new byte[0];

	public String getFileName() {
		return fileName;
	}

	public byte[] getFile() {
		return bytes;
	}

	public void setFile(String fileName, File file) throws OperationFailedException {
		bytes = WCM_API.readFile(file);
		WCM_API.writeFile(id, fileName, bytes);
		this.fileName = fileName;
	}

	public String getResourceURL() {
		return WCM_API.resourceURL(id, fileName);
	}
}
