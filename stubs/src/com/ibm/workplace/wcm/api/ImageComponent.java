// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

/** An image element: its file name and bytes, written to the stand-in's file folder. */
public class ImageComponent extends ContentComponent {
	private String fileName;
	private byte[] image;

	public String getImageFileName() {
		return fileName;
	}

	public byte[] getImage() {
		return image == null ? new byte[0] : image;
	}

	public void setImage(String fileName, byte[] image) throws OperationFailedException {
		WCM_API.writeFile(id, fileName, image);
		this.fileName = fileName;
		this.image = image;
	}

	public void removeImage() {
		fileName = null;
		image = null;
	}

	public String getResourceURL() {
		return WCM_API.resourceURL(id, fileName);
	}
}
