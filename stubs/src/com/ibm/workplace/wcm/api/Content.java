// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.IllegalTypeChangeException;
import com.ibm.workplace.wcm.api.exceptions.NoMoreWorkflowStagesException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A content item, or an authoring template when its type says so. Content made from a template
 * runs through four workflow stages (0 draft, 1 approval, 2 publication, 3 published).
 */
public class Content extends Document implements ContentComponentContainer {
	static final int PUBLISHED = 3;

	Map<String, ContentComponent> components = new LinkedHashMap<String, ContentComponent>();
	String[] keywords = new String[0];
	List<DocumentId> categoryIds = new ArrayList<DocumentId>();
	String[] authors = new String[0];
	Date creationDate = new Date();
	DocumentId template;
	/**
	 * Workflow stages are a plain counter here, running from 0 to 3, with none of the approvers or
	 * stage actions of a real workflow.
	 */
	int stage = 0;
	List<Version> versions = new ArrayList<Version>();

	Content(DocumentTypes type) {
		super(type);
	}

	public ContentComponent getComponent(String name) throws ComponentNotFoundException {
		ContentComponent component = components.get(name.toLowerCase());
		if (component == null) {
			throw new ComponentNotFoundException("no element " + name + " in " + this.name);
		}
		return component;
	}

	public ContentComponent getComponentByReference(String name) throws ComponentNotFoundException {
		return getComponent(name);
	}

	public void setComponent(String name, ContentComponent component) throws ComponentNotFoundException, IllegalTypeChangeException {
		if (getComponent(name).getClass() != component.getClass()) {
			throw new IllegalTypeChangeException("element " + name + " is of another type");
		}
		component.container = this;
		components.put(name.toLowerCase(), component);
	}

	public void removeComponent(String name) throws ComponentNotFoundException {
		getComponent(name);
		components.remove(name.toLowerCase());
	}

	public ContentComponentIterator componentIterator() {
		return new ContentComponentIterator(components.values());
	}

	public String[] getKeywords() {
		return keywords.clone();
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords.clone();
	}

	public DocumentId[] getCategoryIds() {
		return categoryIds.toArray(new DocumentId[0]);
	}

	public void addCategoryIds(DocumentId[] ids) {
		for (DocumentId categoryId : ids) {
			if (categoryId != null && !categoryIds.contains(categoryId)) {
				categoryIds.add(categoryId);
			}
		}
	}

	public void removeCategoryIds(DocumentId[] ids) {
		categoryIds.removeAll(Arrays.asList(ids));
	}

	public String[] getAuthors() {
		return authors.clone();
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * True here only for items that createContent made, since only they get a template; the real
	 * API answers whether a workflow is applied to the item.
	 */
	public boolean isWorkflowed() {
		return template != null;
	}

	public void nextWorkflowStage() throws OperationFailedException, NoMoreWorkflowStagesException {
		if (stage >= PUBLISHED) {
			throw new NoMoreWorkflowStagesException(name + " is in the last stage");
		}
		stage++;
	}

	public void decline() throws OperationFailedException {
		if (stage > 0) {
			stage--;
		}
	}

	public void restartWorkflow() throws OperationFailedException {
		stage = 0;
	}

	public VersionCatalog getVersionCatalog() {
		return new VersionCatalog(versions);
	}

	Document copy() {
		Content copy = (Content) super.copy();
		copy.components = new LinkedHashMap<String, ContentComponent>();
		for (Map.Entry<String, ContentComponent> entry : components.entrySet()) {
			copy.components.put(entry.getKey(), entry.getValue().copy(copy));
		}
		copy.categoryIds = new ArrayList<DocumentId>(categoryIds);
		copy.versions = new ArrayList<Version>(versions);
		return copy;
	}
}
