// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

public class HTMLComponent extends ContentComponent {
	private String html = "";

	public String getHTML() {
		return html;
	}

	public void setHTML(String html) {
		this.html = html;
	}
}
