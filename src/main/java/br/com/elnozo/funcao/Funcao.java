/*
 * Helpers over the WCM Workspace API: reading and writing text and rich text components of a
 * Content, reading library HTML components, moving content under a site, and keeping a per-year
 * counter stored as the HTML of a library component named HTML_NumeroDocumentoBONO_ plus the year.
 * appendBONONumber reads that counter through getBONONumber, which creates it at "0" when the
 * lookup fails, then raises and saves it inside a lock on Funcoes.class. The component getters and
 * setters throw RuntimeException on failure, while moveDocument and getHTMLComponentValue only
 * print the message.
 */
package br.com.elnozo.funcao;

import br.com.solvalin.Funcoes;
import br.com.solvalin.Util;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.ContentComponentContainer;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.LibraryHTMLComponent;
import com.ibm.workplace.wcm.api.RichTextComponent;
import com.ibm.workplace.wcm.api.TextComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;

public class Funcao {


    /**
     * Takes the first Content with the same name as content and the first Site named areaSite,
     * then moves the content under it; the four checked failures of move are only printed, so the
     * method returns normally either way.
     */
    public static void moveDocument(Workspace wk, Content content, String areaSite) {
        DocumentIdIterator it_c = wk.findByName(DocumentTypes.Content, content.getName());
        DocumentId id_content = it_c.next();
        DocumentIdIterator it_s = wk.findByName(DocumentTypes.Site, areaSite);
        DocumentId id_siteArea = it_s.next();

        try {
            wk.move(id_content, id_siteArea);
        } catch (IllegalDocumentTypeException e) {
            System.out.println(e.getMessage());
        } catch (AuthorizationException e) {
            System.out.println(e.getMessage());
        } catch (DocumentRetrievalException e) {
            System.out.println(e.getMessage());
        } catch (DuplicateChildException e) {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Returns the current year's counter as trimmed text, looked up by name on every call; a
     * lookup that throws for any reason falls into the catch, which saves a new component holding
     * "0" and returns "0".
     */
    public static String getBONONumber() throws Exception{
    	String retorno = "";
    	LibraryHTMLComponent libHTML = null;
    	// The third part of today's dd/MM/yyyy text is the four-digit year, so each year gets its
    	// own counter component.
    	String year = Data.getDateToday().split("/")[2];
        Workspace wk = Util.getWorkspace();
        try {
            DocumentId id_component = wk.findComponentByName("HTML_NumeroDocumentoBONO_" + year).next();
            libHTML = (LibraryHTMLComponent) wk.getById(wk.createDocumentId(id_component.toString()));
            retorno = libHTML.getHTML().trim();
        } catch (Exception e) {
        	// No counter for this year yet: create it starting at zero
        	try {
				LibraryHTMLComponent componentHTML = wk.createHTMLComponent();
				componentHTML.setName("HTML_NumeroDocumentoBONO_" + year); 
				componentHTML.setTitle("HTML_NumeroDocumentoBONO_" + year); 
				componentHTML.setHTML("0");
				wk.save(componentHTML);
				retorno = componentHTML.getHTML();
			} catch (Exception e1) {
				// If creation also fails, the caller gets an unchecked exception rather than an
				// empty number.
				throw new RuntimeException(e1);
			}
        }
    	return retorno;
    }
    
    /**
     * Returns the next counter value after saving it: a stored "41" is parsed, raised to 42,
     * written back as "42" and returned. Any exception inside is caught, and the result is then
     * the empty string.
     */
    public static String appendBONONumber() throws Exception{
    	String retorno = "";
    	LibraryHTMLComponent libHTML = null;
    	String year = Data.getDateToday().split("/")[2];
        Workspace wk = Util.getWorkspace();   	
    	try {
	    	// The same lock as Documento.createContent, which raises the same counter.
	    	synchronized (Funcoes.class) {
	    	// The read and the write both sit inside the lock, so callers that hold this lock one
	    	// after another cannot read the same value and save the same number.
	    	String numberBONO = getBONONumber();
	    	// new Integer throws NumberFormatException if the stored HTML is not a plain integer,
	    	// and the outer catch absorbs it.
	    	Integer n = new Integer(numberBONO);
	    	n = n + 1;
	        // The component is fetched again by name because getBONONumber returns only its text;
	        // after a first-time creation this finds the component just saved.
	        DocumentId id_component = wk.findComponentByName("HTML_NumeroDocumentoBONO_" + year).next();        
	        libHTML = (LibraryHTMLComponent) wk.getById(wk.createDocumentId(id_component.toString()));
	        libHTML.setHTML(n.toString());
	        wk.save(libHTML);
	        retorno = n.toString();    		
	    	}
    	} catch (Exception e){
    		
    	}

    	return retorno;
    }
    
    /**
     * Maps a status code to its label: "0010" or the empty string gives "Em Rascunho", and any
     * code not listed gives the empty string; status must not be null.
     */
    public static String getStatus(String status){
    	String valor = "";
    	
    	if (status.equals("0010") || status.equals("")){
    		valor = "Em Rascunho";
    	} else if (status.equals("0020")){
    		valor = "Para Aprovação";
    	} else if (status.equals("0030")){
    		valor = "Para Publicação";
    	} else if (status.equals("0040")){
    		valor = "Publicado";
        }
    	
    	return valor;
    }

    
	/**
	 *
	 * Método para definir o valor de um Rich Text Component em um documento 
	 *
	 * @param content Objeto Content
	 * @param component Nome do componente Rich Text
	 * @param texto Rich Text
	 * 
	 */
    public static void setRichTextContentValue(Content content, String component, String texto) {
    	ContentComponentContainer container = null;
    	RichTextComponent componente = null;
    	// A null texto leaves the component untouched; the content itself is not saved here.
    	if (texto != null){
        	try {
        		componente = (RichTextComponent) content.getComponent(component);
        		container = componente.getContainer();	           
        		componente.setRichText(texto);
                // The changed component is set back into its container under the same name.
                container.setComponent(component, componente);
            } catch (Exception e) {
            	throw new RuntimeException(e); 
            }     
    	}
	}
    
    /**
	 *
	 * Método para obter o valor de um componente Rich Text Component
	 *
	 * @param content Objeto Content
	 * @param component Nome do componente Rich Text
	 * 
	 */
	public static String getRichTextContentValue(Content content, String component) {
		String valor = "";
		RichTextComponent componente = null;
		ContentComponentContainer container = null;
		try {
			componente = (RichTextComponent) content.getComponent(component);
			container = componente.getContainer();
			// An empty rich text yields the empty string, otherwise the trimmed text; a failed
			// cast or any other error is rethrown unchecked.
			if (componente.getRichText() != ""){
				valor = componente.getRichText().trim();
			} else {
				valor = "";
			}
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}  	
		return valor.trim();
	}

    /**
     *
     * Método para obter o valor de um componente Text Component
     *
     * @param content Objeto Content
     * @param component Nome do componente Texto
     * 
     */
    public static String getTextContentValue(Content content, String component) {
    	String valor = "";
    	TextComponent componente = null;
    	ContentComponentContainer container = null;
    	try {
    		componente = (TextComponent) content.getComponent(component);
    		container = componente.getContainer();
    		if (componente.getText() != ""){
    			valor = componente.getText().trim();
    		} else {
    			valor = "";
    		}
    	} catch (Exception e) {
    		throw new RuntimeException(e); 
    	}  	
    	return valor.trim();
    }
    
	/**
	 *
	 * Método para obter o valor e a descrição de um HTML Component
	 *
	 * @param component Nome do componente HTML
	 * 
	 */    
	public static String[] getHTMLComponentValue(String component) {
	
		// Index 0 holds the trimmed HTML and index 1 the trimmed description; if the lookup fails,
		// both stay null and only the message is printed.
		String[] valor = new String[2];
        Workspace wk = Util.getWorkspace();
		try {
            DocumentId idComponente = wk.findComponentByName(component).next();  
			LibraryHTMLComponent libHTML = (LibraryHTMLComponent) wk.getById(wk.createDocumentId(idComponente.toString()));
	        valor[0] = libHTML.getHTML().trim();
	        valor[1] = libHTML.getDescription().trim();
		} catch (Exception e) {     
			System.out.println(e.getMessage());
		}
		return valor;
	}

    /**
     *
     * Método para definir o valor de um Text Component em um documento 
     *
     * @param content Objeto Content
     * @param component Nome do componente Texto
     * @param texto Texto
     * 
     */
    public static void setTextContentValue(Content content, String component, String texto) {
    	ContentComponentContainer container = null;
    	TextComponent componente = null;
    	// Same steps as setRichTextContentValue, for a TextComponent: a null texto does nothing
    	// and errors are rethrown as RuntimeException.
    	if (texto != null){
	    	try {
	    		componente = (TextComponent) content.getComponent(component);
	    		container = componente.getContainer();	           
	    		componente.setText(texto);
	    		container.setComponent(component, componente);
	    	} catch (Exception e) {
	    		throw new RuntimeException(e); 
	    	}  
    	}
    }
}
