// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** A site area: Draft, Preview, Home, OLD BONO. */
public class Site extends Document {
	Site() {
		super(DocumentTypes.Site);
	}
}
