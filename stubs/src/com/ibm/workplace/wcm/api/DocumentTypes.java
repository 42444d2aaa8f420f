// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** The kinds of item that the stand-in's store holds. */
public enum DocumentTypes {
	Content, Site, AuthoringTemplate, Category, FileComponent, ImageComponent, HTMLComponent
}
