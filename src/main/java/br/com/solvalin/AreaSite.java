package br.com.solvalin;

import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Site;
import com.ibm.workplace.wcm.api.Workspace;

/**
 * Looks up site areas by name.
 */
public class AreaSite {
	/**
	 * Informa um site area.
	 * 
	 * @param siteareaname Nome do site area.
	 * @param wksp Workspace da aplicacao.
	 * @throws Exception Problemas
	 **/
	public static Site getSiteArea(String siteareaname, Workspace wksp) throws Exception {
		Site sitearea = null;
		DocumentId id_sitearea = null;
		DocumentIdIterator it_sitearea = wksp.findByName(DocumentTypes.Site, siteareaname);
		// If several sites share the name, the last match wins. If none match, this returns null.
		while (it_sitearea.hasNext()) {
			id_sitearea = (DocumentId) it_sitearea.next();
			sitearea = (Site) wksp.getById(wksp.createDocumentId(id_sitearea.toString()));
		}
		return sitearea;
	}

}
