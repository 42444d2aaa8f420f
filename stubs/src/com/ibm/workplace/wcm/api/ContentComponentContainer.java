// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.IllegalTypeChangeException;

/** What holds elements: a content item. */
public interface ContentComponentContainer {
	void setComponent(String name, ContentComponent component) throws ComponentNotFoundException, IllegalTypeChangeException;
}
