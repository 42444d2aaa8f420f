// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One user's view of the store. Look-ups match names ignoring case; getById hands out a copy, and
 * only save changes the store.
 */
public class Workspace {
	private final UserProfile user;

	Workspace(UserProfile user) {
		this.user = user;
	}

	public UserProfile getUserProfile() {
		return user;
	}

	/** The library's name, or null when the seed has no library of that name. */
	public String getDocumentLibrary(String name) {
		// A String is returned here, where the real workspace returns a DocumentLibrary object.
		return name.equalsIgnoreCase(WCM_API.library) ? WCM_API.library : null;
	}

	/**
	 * Only a null library fails here, and any other String changes nothing. The real call takes a
	 * DocumentLibrary and makes it the library that look-ups use.
	 */
	public void setCurrentDocumentLibrary(String library) throws OperationFailedException {
		if (library == null) {
			throw new OperationFailedException("no such library");
		}
	}

	/**
	 * Does nothing in this stub; the real logout ends the workspace's session.
	 */
	public void logout() {
	}

	public DocumentIdIterator findByName(DocumentTypes type, String name) {
		return find(Arrays.asList(type), name);
	}

	public DocumentIdIterator findComponentByName(String name) {
		return find(Arrays.asList(DocumentTypes.HTMLComponent, DocumentTypes.ImageComponent, DocumentTypes.FileComponent), name);
	}

	private DocumentIdIterator find(List<DocumentTypes> types, String name) {
		List<DocumentId> found = new ArrayList<DocumentId>();
		for (Document item : WCM_API.items()) {
			if (types.contains(item.type) && item.name.equalsIgnoreCase(name)) {
				found.add(item.getId());
			}
		}
		return new DocumentIdIterator(found);
	}

	public Document getById(DocumentId id) throws DocumentRetrievalException, AuthorizationException {
		Document item = id == null ? null : WCM_API.stored(id.id);
		if (item == null) {
			throw new DocumentRetrievalException("no item " + id);
		}
		return item.copy();
	}

	public Document getById(DocumentId id, boolean published) throws DocumentRetrievalException, AuthorizationException {
		return getById(id);
	}

	/** Takes the bare id or the whole type/name/id/library form. */
	public DocumentId createDocumentId(String id) throws DocumentIdCreationException {
		String bare = id == null ? "" : id.indexOf('/') > -1 ? id.split("/")[2] : id;
		Document item = WCM_API.stored(bare);
		if (item == null) {
			throw new DocumentIdCreationException("no item with id " + id);
		}
		return item.getId();
	}

	public void save(Document document) throws DocumentSaveException, AuthorizationException, DuplicateChildException {
		if (WCM_API.stored(document.id) == null) {
			Document other = WCM_API.first(document.type, document.name);
			if (other != null) {
				throw new DuplicateChildException(document.name + " exists already");
			}
		}
		if (document instanceof Content && ((Content) document).template != null) {
			Content version = (Content) document.copy();
			version.id = WCM_API.newId();
			version.versions = new ArrayList<Version>();
			((Content) document).versions.add(new Version(new Date(), version));
		}
		WCM_API.store(document.copy());
	}

	public void delete(DocumentId id) {
		WCM_API.remove(id.id);
	}

	public void move(DocumentId content, DocumentId siteArea) throws IllegalDocumentTypeException, AuthorizationException, DocumentRetrievalException, DuplicateChildException {
		Document item = WCM_API.stored(content.id);
		if (!(item instanceof Content) || !(WCM_API.stored(siteArea.id) instanceof Site)) {
			throw new IllegalDocumentTypeException("only content moves, and only to a site area");
		}
		item.parent = siteArea;
	}

	/**
	 * sibling and position are not read here, since the stub keeps no order of children. In the
	 * real API they place the new item among the site area's children.
	 */
	public Content createContent(DocumentId template, DocumentId siteArea, DocumentId sibling, int position) throws DocumentCreationException, AuthorizationException, IllegalDocumentTypeException {
		Document item = WCM_API.stored(template.id);
		if (!(item instanceof Content) || !(WCM_API.stored(siteArea.id) instanceof Site)) {
			throw new IllegalDocumentTypeException("content is made from a template in a site area");
		}
		Content content = (Content) item.copy();
		content.type = DocumentTypes.Content;
		content.id = WCM_API.newId();
		content.name = "";
		content.title = "";
		for (ContentComponent component : content.components.values()) {
			component.id = WCM_API.newId();
		}
		content.template = template;
		content.parent = siteArea;
		content.authors = new String[] { user.getDistinguishedName() };
		content.creationDate = new Date();
		return content;
	}

	public Category createCategory(DocumentId parent) throws DocumentCreationException, AuthorizationException, IllegalDocumentTypeException {
		if (!(WCM_API.stored(parent.id) instanceof Category)) {
			throw new IllegalDocumentTypeException("a category's parent is a category");
		}
		Category category = new Category();
		category.parent = parent;
		return category;
	}

	public LibraryHTMLComponent createHTMLComponent() {
		return new LibraryHTMLComponent();
	}

	public LibraryFileComponent createFileComponent() throws DocumentCreationException, AuthorizationException {
		return new LibraryFileComponent();
	}

	/**
	 * Content made from the template that carries all the categories and all the keywords given
	 * (null: no filter of that kind). filter is a mask: 1 not yet published, 2 published. The
	 * callers give no text to search, so text is not read.
	 */
	public DocumentIdIterator contentSearch(DocumentId template, String[] text, DocumentId[] categories, String[] keywords, boolean all, int filter) {
		List<DocumentId> found = new ArrayList<DocumentId>();
		for (Document item : WCM_API.items()) {
			if (!(item instanceof Content) || !template.equals(((Content) item).template)) {
				continue;
			}
			Content content = (Content) item;
			boolean published = content.stage == Content.PUBLISHED;
			boolean match = (filter & (published ? 2 : 1)) != 0;
			if (categories != null) {
				match &= content.categoryIds.containsAll(Arrays.asList(categories));
			}
			for (int i = 0; keywords != null && i < keywords.length; i++) {
				boolean carries = false;
				for (String keyword : content.keywords) {
					carries |= keywords[i].equalsIgnoreCase(keyword);
				}
				match &= carries;
			}
			if (match) {
				found.add(content.getId());
			}
		}
		return new DocumentIdIterator(found);
	}

	public DocumentIdIterator findContentByCategory(DocumentId category, int access) throws IllegalDocumentTypeException {
		List<DocumentId> found = new ArrayList<DocumentId>();
		for (Document item : WCM_API.items()) {
			if (item instanceof Content && ((Content) item).categoryIds.contains(category)) {
				found.add(item.getId());
			}
		}
		return new DocumentIdIterator(found);
	}
}
