// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.PropertyRetrievalException;

/** A library image, such as the Banner. */
public class LibraryImageComponent extends Document {
	String fileName;
	byte[] image;

	LibraryImageComponent() {
		super(DocumentTypes.ImageComponent);
	}

	public String getImageFileName() throws PropertyRetrievalException {
		return fileName;
	}

	public byte[] getImage() throws PropertyRetrievalException {
		return image;
	}
}
