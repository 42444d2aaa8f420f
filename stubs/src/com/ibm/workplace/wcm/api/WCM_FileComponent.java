// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

/** The class of every file element, whose name Documento.ajustaCampoImagem tests. */
public class WCM_FileComponent extends FileComponent {
}
