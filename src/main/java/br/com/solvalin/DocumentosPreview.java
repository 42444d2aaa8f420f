/*
 * Flags content documents with the "Preview" keyword, numbers them, and builds preview HTML from
 * them. sentDocumentsToPreview tags the named documents, orders them by a string sort key and
 * passes them to setNumberDocumentsPreview. removeDocumentsToPreview untags and clears numbers,
 * then renumbers what is still tagged; removeAllDocumentsToPreview untags without renumbering.
 * setNumberDocumentsPreview reads running counters from library HTML components named by year or
 * month and year, creating them at "0" when missing, and writes the number fields into each
 * document. getDocumentsToPreview reads the tagged documents back, sorts them the same way and
 * renders two HTML blocks plus the first number and a publish date.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.LibraryHTMLComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All methods are static and share no fields; state lives in the workspace's documents and in HTML
 * components found by name, so call order matters only through what each call saves.
 */
public class DocumentosPreview {
	
	/**
	 * Tags each '#'-separated content name with "Preview", orders the documents by a composite
	 * string key and hands the ordered list to setNumberDocumentsPreview together with the publish
	 * date of the first document that loaded.
	 */
	public static void sentDocumentsToPreview(Workspace workspace, String listDocs){
		
		// A name with no '#' yields a one-element array, so a single document needs no separator.
		String[] valores = listDocs.split("#");		
		DocumentIdIterator it_aut = null;
		DocumentId id_aut;
		
		Content content;
		String reportDateContent = ""; 
		// Inicio lista ordenada
		ArrayList listaConteudo = new ArrayList();
		ArrayList<Content> listaConteudoAux = new ArrayList();
		
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", workspace);
		
		for(int i = 0; i < valores.length ; i++)
		{
			// Only the first match of each name is used; any other contents with the same name are
			// ignored.
			it_aut = workspace.findByName(DocumentTypes.Content, valores[i]);					
			id_aut = it_aut.next();
			
			try
			{
				content = (Content)workspace.getById(id_aut, true);
				
				// Only the first document that loads sets the date, and the whole batch is
				// numbered with it, so the documents are expected to share one DataPublicacao.
				if (reportDateContent.equals(""))
					reportDateContent = Data.getPublishDate(Componente.getTextComponentValue(workspace, content, "DataPublicacao"));
									
				//Seta palavra chave ao documento
				PalavraChave.setKeyword(workspace, content, "Preview");				
				
				//Setar histórico
				Documento.setHistory(workspace, content, "Documento enviado para preview.", "");
				// The keyword and history are saved before the category is looked up, so if a
				// later step in this iteration throws, the document stays tagged but is left out
				// of listaConteudo and gets no number in this call.
				workspace.save(content);
				
				String[] details = null;				
			
				// Pegar os detalhes de uma categoria Especial para Transferencia de Material e
				// Especial da própria OM
				String tipo = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_TIPO"));
				String nomeC = "";
				String nomeS = "";
				String siglaom = "";
				String om = "";
				
				// For this type the details come from the fixed category "DCTIM": its title, its
				// name, and its description split on '#', instead of the document's own ID_OM
				// category.
				if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
					DocumentIdIterator it_c = workspace.findByName(DocumentTypes.Category, "DCTIM");					
					DocumentId id_categ = (DocumentId)it_c.next();
					Category categ = (Category)workspace.getById(workspace.createDocumentId(id_categ.getId()),true);
					om = categ.getTitle();
					details = categ.getDescription().split("#");
					siglaom = categ.getName();
				}else{
					// Detalhes dos documentos comuns
					om = Categoria.getTitleCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_OM"));
					details = Categoria.getCategoryDetails(workspace,content);
					siglaom = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_OM"));
				}			
				
				// details[3] is the second part of the sort key; fewer than four details would
				// raise an exception that none of the catches below handle.
				String valor = details[3];
				
				//Cria nomes para as guianuras e tipos de documentos
				if (tipo.toUpperCase().indexOf("ESPECIAL") > -1)
					nomeC = "0";
				else
					nomeC = "1";
				// Example key: a type containing "SEDE" whose OM name equals HTML_ASSOCIACAO
				// (case-insensitive), valor "02", OM title "Abc", not special, content "doc1"
				// gives "W02ABC1;doc1". As strings, A sorts before S and S before W, and within a
				// prefix "0" (special) sorts before "1".
				if (tipo.toUpperCase().indexOf("SEDE") > -1){					
					if (siglaom.toUpperCase().equals(associacao.toUpperCase()))
						nomeS = "W";
					else
						nomeS = "S";
				}
				else
					nomeS = "A";
				//Inclui dados no array
				listaConteudo.add(nomeS+valor+om.toUpperCase()+nomeC+";"+content.getName());
			} catch (DocumentRetrievalException e) {
				System.out.println(e.getMessage());
			} catch (AuthorizationException e) {
				System.out.println(e.getMessage());
			} catch (DocumentSaveException e) {
				System.out.println(e.getMessage());
			} catch (DuplicateChildException e) {
				System.out.println(e.getMessage());
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			}
		}
		
		// Ordena o array
		Collections.sort(listaConteudo);
		
		// Monta um novo array com a lista ordenada
		for (int n = 0; n < listaConteudo.size(); n++)
		{	
			// The key part holds no ';' of its own, so index 1 is the content name. Each document
			// is loaded again by name so that the list passed on is in sorted order.
			String nomeContent = listaConteudo.get(n).toString().split(";")[1];			
			DocumentIdIterator it_ctn = workspace.findByName(DocumentTypes.Content, nomeContent);
		
			DocumentId it_ctn_1 = it_ctn.next();			
			
			try {
				content = (Content)workspace.getById(it_ctn_1,true);
				listaConteudoAux.add(content);
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}
		//Fim lista ordenada
		setNumberDocumentsPreview(workspace, reportDateContent, listaConteudoAux);	
		
		
	}
		
		
	/**
	 * Untags each named document, clears its three number fields, records history, and renumbers
	 * the documents still tagged after each one.
	 */
	public static void removeDocumentsToPreview(Workspace workspace, String nome_documento){
		
		DocumentIdIterator it_aut;
		DocumentId id_aut;
		Content content;
		String[] documentos = null;
		
		// Same result as split for a single name; the explicit branch just avoids the split.
		int x = nome_documento.indexOf("#");
		if ( x == -1)
		{
			documentos = new String[1];
			documentos[0] = nome_documento;
		}
		else
		{
			documentos = nome_documento.split("#");
		}
		
		for (int i=0; i<documentos.length; i++)
		{
			it_aut = workspace.findByName(DocumentTypes.Content, documentos[i]);
			id_aut = it_aut.next();
			content = null;
			try {
				content = (Content)workspace.getById(id_aut,true);				
				String[] keys = content.getKeywords(); 
				
				// Matching is case-insensitive and the entry is blanked rather than dropped, so
				// the keyword array keeps its length.
				for (int j=0; j<keys.length; j++)
				{
					if (keys[j].toUpperCase().equals("PREVIEW"))
					{
						keys[j] = "";							
					}
				}
				content.setKeywords(keys);
				
				// Limpa número do documento
				Componente.setTextComponentValue(workspace, content, "NumeroBONO", "");
				Componente.setTextComponentValue(workspace, content, "NumeroBONOEspecial", "");
				Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
				
				Documento.setHistory(workspace, content, "Documento removido do preview.", "");
				// A failed save is only printed, so the renumbering below still runs. The empty
				// date makes setNumberDocumentsPreview take it from the first remaining document,
				// and the null list makes it search for the documents itself.
				try{
					workspace.save(content);
				}
				catch(Exception e)
				{
					System.out.println(e.getMessage());
				}

				// Renumera os documentos que continuam no preview
				setNumberDocumentsPreview(workspace, "", null);	
				
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Does the same untagging, number clearing and history entry as removeDocumentsToPreview, but
	 * never renumbers, so it suits clearing the whole preview in one pass.
	 */
	public static void removeAllDocumentsToPreview(Workspace workspace, String nome_documento){
		
		DocumentIdIterator it_aut;
		DocumentId id_aut;
		Content content;
		String[] documentos = null;
		
		int x = nome_documento.indexOf("#");
		if ( x == -1)
		{
			documentos = new String[1];
			documentos[0] = nome_documento;
		}
		else
		{
			documentos = nome_documento.split("#");
		}
		
		for (int i=0; i<documentos.length; i++){
			
			it_aut = workspace.findByName(DocumentTypes.Content, documentos[i]);
			id_aut = it_aut.next();
			content = null;
			
			try {
				content = (Content)workspace.getById(id_aut,true);
				
				String[] keys = content.getKeywords(); 
				
				for (int j=0; j<keys.length; j++)
				{
					if (keys[j].toUpperCase().equals("PREVIEW"))
					{
						keys[j] = "";							
					}
				}
				content.setKeywords(keys);				
				// Limpa número do documento
				Componente.setTextComponentValue(workspace, content, "NumeroBONO", "");
				Componente.setTextComponentValue(workspace, content, "NumeroBONOEspecial", "");
				Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
				
				Documento.setHistory(workspace, content, "Documento removido do preview.", "");
				try{
					workspace.save(content);
				}
				catch(Exception e)
				{
					System.out.println(e.getMessage());
				}
				
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Assigns NumeroBONO, NumeroBONOEspecial and NumeroMAR to each document in list order. With a
	 * null list it finds the "Preview" documents itself; a non-null list must be an ArrayList
	 * because it is cast. An empty date is filled from the first document read.
	 */
	public static void setNumberDocumentsPreview(Workspace workspace, String reportDateContent, List<Content> listaConteudoAux){
		
		ArrayList listaConteudo = new ArrayList();
		ArrayList listaCAux = new ArrayList();
		
		DocumentIdIterator it_auth;
		DocumentId id_autPreview;
		DocumentIdIterator contentI;
		String[] keysP;				
		
		// Renumbering path: search the at_bono template for the "Preview" keyword, then sort with
		// a key built below.
		if (listaConteudoAux == null)
		{
			it_auth = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
			id_autPreview = it_auth.next();		
			
			keysP = new String[]{"Preview"};
			contentI = workspace.contentSearch(id_autPreview, null, null, keysP, true, 1);
			ArrayList listaC = new ArrayList();
			
			if (contentI.getCount() > 0){
				// Inicio lista ordenada
				while (contentI.hasNext())
				{
					DocumentId id_area = contentI.next();
					Content content;
					try
					{					
						content = (Content)workspace.getById(id_area, true);					
						
						// Renumbering gets no date from its caller: the documents' own date is used
						if (reportDateContent.equals(""))
							reportDateContent = Data.getPublishDate(Componente.getTextComponentValue(workspace, content, "DataPublicacao"));
						
						String[] details = null;
						String tipo = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_TIPO"));
						String nomeC = "";
						String nomeS = "";
						
						if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
							DocumentIdIterator it_c = workspace.findByName(DocumentTypes.Category, "DCTIM");					
							DocumentId id_categ = (DocumentId)it_c.next();
							Category categ = (Category)workspace.getById(workspace.createDocumentId(id_categ.getId()),true);
			
							details = categ.getDescription().split("#");
						}else{
							details = Categoria.getCategoryDetails(workspace,content);
						}
						
						
						String valor = details[3];
						
						if (tipo.toUpperCase().indexOf("ESPECIAL") > -1)
							nomeC = "0";
						else
							nomeC = "1";						
						if (tipo.toUpperCase().indexOf("SEDE") > -1)						
							nomeS = "S";
						else
							nomeS = "A";
						
						// Here the key is prefix, special flag, then valor, e.g. a non-special
						// associated document with valor "02" named "doc1" gives "A102;doc1".
						// Unlike sentDocumentsToPreview, this key has no W prefix and no OM title,
						// so the resulting order can differ from that method's.
						listaC.add(nomeS+nomeC+valor+";"+content.getName());
						
					} catch (DocumentRetrievalException e) {
						e.printStackTrace();
					} catch (AuthorizationException e) {
						e.printStackTrace();
					} catch (DocumentIdCreationException e) {
						e.printStackTrace();
					}				
				}
			
				// Ordena um novo array
				Collections.sort(listaC);
				
				// Monta um novo array com a lista ordenada
				for (int n = 0; n < listaC.size(); n++)
				{			
					String nomeContent = listaC.get(n).toString().split(";")[1];			
					DocumentIdIterator it_ctn = workspace.findByName(DocumentTypes.Content, nomeContent);
	
					DocumentId it_ctn_1 = it_ctn.next();
					
					try {				
						Content contentN = (Content)workspace.getById(it_ctn_1,true);
						listaCAux.add(contentN);
					} catch (DocumentRetrievalException e) {
						e.printStackTrace();
					} catch (AuthorizationException e) {
						e.printStackTrace();
					}			
				}
			}
			listaConteudo = listaCAux;
		}else{
			// The caller's list is used as is, already ordered.
			listaConteudo = (ArrayList)listaConteudoAux;
		}
		
		// With nothing to number, no counter component is read or created.
		if (listaConteudo.size() > 0){
		//Fim lista ordenada
			String numeroBono = "";
			String numeroBonoAux = "";
			String numeroBonoEspecialAux = "";
			String numeroBonoEspecialTMAux = "";
			String numeroBonoEspecial_Sede = "";
			String numeroMAR = "";
			String numeroMARAux = "";
			
			
			String[] date = Data.getToday().split("/");
			
			Content contentPreview = null;			
			
			LibraryHTMLComponent lib_htmlcomponent; 
			DocumentId id_component;
			
			// The date in HTML_DataBONOAtual decides below whether this batch reuses the published
			// NumeroBONO or takes the next one.
			String lastReportDate = Data.getPublishDate(Componente.getHTMLComponentValue("HTML_DataBONOAtual", workspace));
			// reportDateContent must have at least three '/'-separated parts. Part 1 and part 2
			// build the component names, so the MAR counter is kept per month and year and the
			// others per year.
			String mesMAR = reportDateContent.split("/")[1];
			String anoMAR = reportDateContent.split("/")[2];		
					
			try
			{	
								
				lib_htmlcomponent = null;
				try{
					// When the lookup or next() throws, the outer catch creates the component with
					// HTML "0" and saves it. If retrieval fails inside, numeroBonoAux stays "" and
					// the parse below throws into the catch at the end.
					id_component = workspace.findComponentByName("HTML_NumeroBONO_"+anoMAR).next();
					try{
						lib_htmlcomponent = (LibraryHTMLComponent)workspace.getById(workspace.createDocumentId(id_component.toString()));				
						numeroBonoAux = lib_htmlcomponent.getHTML().trim();
					} catch (DocumentRetrievalException e) {
						System.out.println(e.getMessage());
					} catch (AuthorizationException e) {
						System.out.println(e.getMessage());
					} catch (DocumentIdCreationException e) {
						System.out.println(e.getMessage());
					}
				}
				catch (Exception ex){
					try {					
						LibraryHTMLComponent componentHTML = workspace.createHTMLComponent();					
						componentHTML.setName("HTML_NumeroBONO_"+anoMAR);
						componentHTML.setTitle("HTML_NumeroBONO_"+anoMAR);
						componentHTML.setHTML("0");
						workspace.save(componentHTML);
						numeroBonoAux = componentHTML.getHTML();
					}catch (Exception e){
						System.out.println(e.getMessage());
					}
				}	
				// Example: stored "41" gives numeroBono "42". The special counter also starts from
				// "42" unless published specials replace it below. Only a newly created component
				// is saved in this method; the incremented values go only into the documents.
				Integer n = new Integer(numeroBonoAux)+1;
				numeroBono = n.toString();
				numeroBonoEspecialAux = numeroBono;
					
			}catch (Exception e){
				System.out.println(e.getMessage());
			}
			try
			{					
								
				lib_htmlcomponent = null;
				try{
					// Same read-or-create scheme as above; numeroMAR keeps the stored value and is
					// incremented per document in the loop.
					id_component = workspace.findComponentByName("HTML_NumeroMAR_"+mesMAR+"_"+anoMAR).next();
					try{
					lib_htmlcomponent = (LibraryHTMLComponent)workspace.getById(workspace.createDocumentId(id_component.toString()));				
					numeroMAR = lib_htmlcomponent.getHTML().trim();
					} catch (DocumentRetrievalException e) {
						System.out.println(e.getMessage());
					} catch (AuthorizationException e) {
						System.out.println(e.getMessage());
					} catch (DocumentIdCreationException e) {
						System.out.println(e.getMessage());
					}
				}
				catch (Exception ex){
					try {					
						LibraryHTMLComponent componentHTML = workspace.createHTMLComponent();					
						componentHTML.setName("HTML_NumeroMAR_"+mesMAR+"_"+anoMAR);
						componentHTML.setTitle("HTML_NumeroMAR_"+mesMAR+"_"+anoMAR);
						componentHTML.setHTML("0");
						workspace.save(componentHTML);
						numeroMAR = componentHTML.getHTML();
					}catch (Exception e){
						System.out.println(e.getMessage());
					}
				}
	
			}catch (Exception e){
				System.out.println(e.getMessage());
			}
			try
			{	
				lib_htmlcomponent = null;
				try{
					// Separate counter for documents whose type holds both "ESPECIAL" and "SEDE".
					id_component = workspace.findComponentByName("HTML_NumeroBONOEspecial_Sede_"+anoMAR).next();
					try{
						lib_htmlcomponent = (LibraryHTMLComponent)workspace.getById(workspace.createDocumentId(id_component.toString()));				
						numeroBonoEspecial_Sede = lib_htmlcomponent.getHTML().trim();
					} catch (DocumentRetrievalException e) {
						System.out.println(e.getMessage());
					} catch (AuthorizationException e) {
						System.out.println(e.getMessage());
					} catch (DocumentIdCreationException e) {
						System.out.println(e.getMessage());
					}
				}
				catch (Exception ex){
					try {					
						LibraryHTMLComponent componentHTML = workspace.createHTMLComponent();					
						componentHTML.setName("HTML_NumeroBONOEspecial_Sede_"+anoMAR);
						componentHTML.setTitle("HTML_NumeroBONOEspecial_Sede_"+anoMAR);
						componentHTML.setHTML("0");
						workspace.save(componentHTML);
						numeroBonoEspecial_Sede = componentHTML.getHTML();
					}catch (Exception e){
						System.out.println(e.getMessage());
					}
				}
				
			}catch (Exception e){
				
				System.out.println(e.getMessage());
			}
			// When this batch has the current report date, numbers continue from documents already
			// tagged "Publish" instead of from the year counter. An empty date never enters this
			// branch.
			if (reportDateContent.equals(lastReportDate)){
				if (!reportDateContent.equals(""))
				{
					it_auth = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
					id_autPreview = it_auth.next();		
					
					keysP = new String[]{"Publish"};				
					contentI = workspace.contentSearch(id_autPreview, null, null, keysP, true, 2);
					
					String newNumeroBonoAux = "";
					Integer nNumAux = 0;
					
					if(contentI.getCount() > 0)
					{
						while(contentI.hasNext())
						{
							DocumentId id_area = contentI.next();
							try
							{					
								// newNumeroBonoAux is never changed, so every result is loaded and
								// numeroBonoAux ends as the NumeroBONO of the last document the
								// iterator returns.
								if (newNumeroBonoAux.equals(""))
								{
									contentPreview = (Content)workspace.getById(id_area, true);
									numeroBonoAux = Componente.getTextComponentValue(workspace, contentPreview, "NumeroBONO");
								}
								Category categoria = (Category)workspace.getById(workspace.createDocumentId(Componente.getTextComponentValue(workspace, contentPreview, "ID_TIPO")),true);
								// A transfer-of-material number found among published documents is
								// kept, so new documents of that type reuse it instead of taking a
								// new one.
								if (categoria.getName().toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
									numeroBonoEspecialTMAux = Componente.getTextComponentValue(workspace, contentPreview, "NumeroBONOEspecial");
								}
									String nBONOEsp = Componente.getTextComponentValue(workspace, contentPreview, "NumeroBONOEspecial");
								// Keeps the highest non-empty NumeroBONOEspecial. Example:
								// published "003" and "007" give numeroBonoEspecialAux "7", so the
								// next ordinary special gets 8.
								if (!nBONOEsp.equals("")){
									Integer nNum = new Integer(nBONOEsp);
									if (nNum > nNumAux){
										nNumAux = nNum;
										numeroBonoEspecialAux = nNum.toString();									
									}
								}
							} catch (DocumentRetrievalException e) {
								System.out.println(e.getMessage());
							} catch (AuthorizationException e) {
								System.out.println(e.getMessage());
							} catch (DocumentIdCreationException e) {
								e.printStackTrace();
							}					 			
						}
						//	Fim - Pega último número 
					}
				}
			}
		
			// The counters are shared across iterations, so list order decides who gets which
			// number.
			for (int w = 0; w < listaConteudo.size(); w++)
			{
				Category categoria =  null;
				
				try {
					
					contentPreview = (Content)listaConteudo.get(w);
					boolean pass = false;
					try {
						

						categoria = (Category)workspace.getById(workspace.createDocumentId(Componente.getTextComponentValue(workspace, contentPreview, "ID_TIPO")),true);												
						
						// Example with numeroBonoEspecialAux "7" and no published transfer number:
						// special A gets 8, the first transfer document 9, a second transfer
						// document also 9, and special B 10.
						if (categoria.getName().toUpperCase().indexOf("ESPECIAL") > -1){
							if (categoria.getName().toUpperCase().indexOf("SEDE") > -1){
								Integer n = new Integer(numeroBonoEspecial_Sede)+1;
								numeroBonoEspecial_Sede = n.toString();							
								Componente.setTextComponentValue(workspace, contentPreview, "NumeroBONOEspecial", Util.completeToLeft(numeroBonoEspecial_Sede, "0", 3));
							}
							else if (categoria.getName().toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL"))
							{
								// Only the first transfer-of-material document advances the shared
								// special counter; the rest reuse numeroBonoEspecialTMAux.
								if (numeroBonoEspecialTMAux.equals("")){
									Integer y = new Integer(numeroBonoEspecialAux)+1;
									numeroBonoEspecialTMAux = y.toString();
									numeroBonoEspecialAux = numeroBonoEspecialTMAux;
								}
								Componente.setTextComponentValue(workspace, contentPreview, "NumeroBONOEspecial", Util.completeToLeft(numeroBonoEspecialTMAux, "0", 3));
							}else{
								Integer j = new Integer(numeroBonoEspecialAux)+1;							
								numeroBonoEspecialAux = j.toString();
								Componente.setTextComponentValue(workspace, contentPreview, "NumeroBONOEspecial", Util.completeToLeft(numeroBonoEspecialAux, "0", 3));
							}
						}
					} catch (DocumentIdCreationException e) {						
						System.out.println(e.getMessage());
					}
					// Seta o MAR (especial) - (Mar é um número especial que pode estar em qualquer documento)
										
					String MAR = Componente.getTextComponentValue(workspace, contentPreview, "MAR");
					// Only documents whose MAR field is "SIM" (case-insensitive) get a MAR number,
					// in any category.
					if (MAR.toUpperCase().equals("SIM"))
					{	
						// Transfer-of-material documents share one MAR number: the first takes
						// numeroMAR+1 and later ones reuse it. Other documents each take the next
						// value.
						if (categoria.getName().toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL"))
						{
							if (numeroMARAux.equals(""))					
							{
								Integer mx = new Integer(numeroMAR)+1;
								numeroMAR = mx.toString();
								
								numeroMARAux = numeroMAR;					
							}else{
								numeroMAR = numeroMARAux;
							}						
						}else{						
							Integer m = new Integer(numeroMAR)+1;
							numeroMAR = m.toString();
						}
						Componente.setTextComponentValue(workspace, contentPreview, "NumeroMAR", Util.completeToLeft(numeroMAR, "0", 3));
					}
					//Seta o Numero do BONO						
					if (!reportDateContent.equals(lastReportDate))	
						Componente.setTextComponentValue(workspace, contentPreview, "NumeroBONO", Util.completeToLeft(numeroBono, "0", 3));
					else
						Componente.setTextComponentValue(workspace, contentPreview, "NumeroBONO", Util.completeToLeft(numeroBonoAux, "0", 3));
					// Each document is saved once, after all its fields are set. NumeroBONO above
					// got numeroBono when the date differs from lastReportDate, and numeroBonoAux
					// otherwise.
					workspace.save(contentPreview);
					
				} catch (DocumentRetrievalException e) {
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());
				} catch (DocumentSaveException e) {
					System.out.println(e.getMessage());
				} catch (DuplicateChildException e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * Builds the preview from the documents tagged "Preview". It returns [0] HTML for associated
	 * documents, [1] HTML for sede documents, [2] the lowest NumeroBONO, and [3] the
	 * DataPublicacao of the last document read. All four are "" when the search finds nothing.
	 */
	public static String[] getDocumentsToPreview(Workspace workspace){
		
		String[] retorno = new String[4];		
		retorno[0] = "";
		retorno[1] = "";
		retorno[2] = "";
		retorno[3] = "";
		
		Content content = null;
		
		DocumentIdIterator it_aut = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");					
		DocumentId id_aut = it_aut.next();
		String[] keys = new String[]{"Preview"};
		String[] details;
		StringBuffer valores = new StringBuffer();
		
		int i;
		Integer numTitleBono = 0;
		
		String numeroMARTransfMat = "";
					
		// A chave de ordenação começa com A (associadas), S (sede) ou W (sede da própria associação)
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", workspace);
		
		// The sort key matches the one in sentDocumentsToPreview, so both methods put documents in
		// the same order.
		DocumentIdIterator contentI = workspace.contentSearch(id_aut, null, null, keys, true, 1);		
		if (contentI.getCount() > 0){
			while (contentI.hasNext())
			{
				DocumentId id_area = contentI.next();			
				
				try
				{					
					content = (Content)workspace.getById(id_area, true);					
					
					details = null;
					String tipo = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_TIPO"));
					String om = "";
					String siglaom = "";
					
					// OM title, OM name and details come from the "DCTIM" category for
					// transfer-of-material documents and from the document's categories otherwise,
					// as in sentDocumentsToPreview.
					if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
						DocumentIdIterator it_c = workspace.findByName(DocumentTypes.Category, "DCTIM");					
						DocumentId id_categ = (DocumentId)it_c.next();
						Category categ = (Category)workspace.getById(workspace.createDocumentId(id_categ.getId()),true);
						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");
					}else{
						details = Categoria.getCategoryDetails(workspace,content);
						om = Categoria.getTitleCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_OM"));						
						siglaom = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace,content,"ID_OM"));						
					}
					
					String valor = details[3];					
					String numBono = Componente.getTextComponentValue(workspace,content,"NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(workspace,content,"NumeroBONOEspecial");
					String mar = Componente.getTextComponentValue(workspace,content,"MAR");
					String numeroMAR = Componente.getTextComponentValue(workspace,content,"NumeroMAR");		
					
					String nomeC = "";
					String nomeS = "";
					String numero = "0";
					
					retorno[3] = Componente.getTextComponentValue(workspace, content, "DataPublicacao");
															 
					// Tracks the minimum NumeroBONO, with 0 meaning none seen yet. Example: 42,
					// 40, 41 leave 40.
					Integer n = new Integer(numBono);
					
					if (numTitleBono == 0)
						numTitleBono = n;
					else if (n < numTitleBono)
							numTitleBono = n;
										 
					// numero stays "0" without a MAR number. The first transfer-of-material MAR
					// number is kept for the single transfer link built later.
					if (!(numeroMAR.equals(""))){
						numero = numeroMAR;
						if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") && numeroMARTransfMat.equals(""))							
							numeroMARTransfMat = numeroMAR;
					}
					try{
						// Documents the user cannot edit, or whose valor is empty, are left out of
						// the HTML.
						if (content.hasEditAccess() && (!valor.equals(""))){						
							if (tipo.toUpperCase().indexOf("ESPECIAL") > -1)
								nomeC = "0";
							else
								nomeC = "1";
							if (tipo.toUpperCase().indexOf("SEDE") > -1){
								if (siglaom.toUpperCase().equals(associacao.toUpperCase())){
									nomeS = "W";
								}
								else{
									nomeS = "S";
								}
							}
							else
								nomeS = "A";							
							
							// One record per document, ended by '#', with ';'-separated fields: 0
							// sort key, 1 content name, 2 type, 3 OM title, 4 OM name, 5
							// NumeroBONO, 6 MAR, 7 MAR number or "0", 8 NumeroBONOEspecial.
							valores.append(nomeS+valor+om.toUpperCase()+nomeC+";"+content.getName()+";"+tipo+";"+om.toUpperCase()+";"+siglaom+";"+numBono+";"+mar+";"+numero+";"+numBonoE+";#");						
						}
					} catch (OperationFailedException e) {
						System.out.println(e.getMessage());
					}
				} catch (DocumentRetrievalException e) {				
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());											
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
				}	
			}
			
			// Each record starts with its sort key, so sorting whole records orders them by key.
			String[] iArr = valores.toString().split("#");				
			Arrays.sort(iArr);
		
			StringBuffer allSede = new StringBuffer();
			StringBuffer allDocs = new StringBuffer();
			StringBuffer arquivo = new StringBuffer();
			
			String valorTituloOM_All = "";
			String valorTituloOM_Sede = "";
			String retornoHTML_All = "";
			String retornoHTML_Sede = "";
			String textoMAR;
			
			// An empty buffer still splits into one empty element, so iArr[0] exists. The loop
			// guard on valores.length() then skips rendering.
			String[] valoresDocs = iArr[0].split(";");			
			
			//Número do bono inicial
			retorno[2] =  Util.completeToLeft(numTitleBono.toString(), "0", 3);
						
			String[] dataContent;						
			String textImage;
			
			String divisor = "";
			boolean linkTRMaterial = false;						
		
			// i also makes each allDocstexto_ element id unique within one call.
			for(i=0;i<iArr.length && valores.length() > 0;i++){
			
				valoresDocs = iArr[i].split(";");
				DocumentIdIterator it_aut_new = workspace.findByName(DocumentTypes.Content, valoresDocs[1]);
							
				DocumentId id_aut_new = it_aut_new.next();
				
				try {
					Content content_new = (Content)workspace.getById(id_aut_new, true);
				
					dataContent = Componente.getTextComponentValue(workspace, content_new, "DataPublicacao").split("/");					
					textoMAR = "";
					
					// "0" is the value numero keeps above when there is no MAR number.
					if (!valoresDocs[7].toString().equals("0"))
					{
						textoMAR = "Mar - "+escapeHtml(valoresDocs[7]);
					}
					
					textImage = Imagens.getContentImages(workspace, content_new);
					
					// Documentos da sede
					if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1){
						
						// Sede documents of the association named in HTML_ASSOCIACAO get no OM
						// credit header. Other OMs get one only when their title differs from the
						// previous sede header, since sorting keeps each OM's documents together.
						if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase()))
						{
							if (valoresDocs[3].equals(valorTituloOM_Sede))
							{
								retornoHTML_Sede = "";
							}
							else
							{					
								valorTituloOM_Sede = valoresDocs[3];
								retornoHTML_Sede = "<br/><div class='credito'>"+escapeHtml(valoresDocs[3])+"</div>";	
							}			 
						}else
						{
							retornoHTML_Sede = "";	
						}						
						
						// Documentos Especiais Sede
						if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1)
						{
							// Special sede documents become a link calling setDoc with the escaped
							// content name, showing the special number, the year from
							// DataPublicacao, and the escaped Sinopse.
							allSede.append(
								"<div class='materia'>"+retornoHTML_Sede+""+
									"<a href=javascript:setDoc('328','"+escapeJs(content_new.getName())+"')><div class='texto1'>"+
										"<div class='allTexto' style='text-align: justify' id='allDocstexto_"+i+"'>BONO Especial SEDE N° "+
											escapeHtml(valoresDocs[8])+"/"+escapeHtml(dataContent[2])+Categoria.getGenre(workspace, content_new, valoresDocs[4])+escapeHtml(valoresDocs[4])+" - "+escapeHtml(Componente.getTextComponentValue(workspace, content_new, "Sinopse"))+
										".</div>"+								
									"</div>"+
								"</div></a><div style='clear: both;'></div>"
							);							
						}						
						// Documentos Comuns OUTRAS OM
						else
						{
							if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase()))
							{
							allSede.append(
								"<br/><div class='materia'>"+retornoHTML_Sede+textImage+
									"<div class='texto1'>"+
										"<div class='allTexto' id='allDocstexto_"+i+"'>"+Componente.getRichTextComponentValue(workspace, content_new, "TEXTO")+"</div>"+									
									"</div>"+
								"</div><div style='clear: both;'></div>"
							);							
							}
							else
							{
								// Only the first own-association common document gets the "X - X -
								// X" separator, and only when other sede HTML precedes it. The `&`
								// evaluates both sides, which here gives the same result as `&&`.
								if (divisor.equals("") & (allSede.length() > 0))
								{
									divisor = "X - X - X";																
								
									allSede.append(
										"<br/></br><div style='text-align: center'>"+divisor+"</div><br/></br><div class='materia'>"+retornoHTML_Sede+textImage+
											"<div class='texto1'>"+
												"<div class='allTexto' id='allDocstexto_"+i+"'>"+Componente.getRichTextComponentValue(workspace, content_new, "TEXTO")+"</div>"+									
											"</div>"+
										"</div><div style='clear: both;'></div>"
									);									
								}
								else
								{
								allSede.append(
									"<br/><div class='materia'>"+retornoHTML_Sede+textImage+
										"<div class='texto1'>"+
											"<div class='allTexto' id='allDocstexto_"+i+"'>"+Componente.getRichTextComponentValue(workspace, content_new, "TEXTO")+"</div>"+									
										"</div>"+
									"</div><div style='clear: both;'></div>"
								);
								}
							}								
						}							
					}				
					else{
					// Documentos das OM associadas
					if (valoresDocs[3].equals(valorTituloOM_All))
					{
						// Same title as the previous associated document: no repeated credit
						// header.
						retornoHTML_All = "";
					}
					else
					{					
						valorTituloOM_All = valoresDocs[3];
						retornoHTML_All = "<br/><div class='credito'>"+escapeHtml(valoresDocs[3])+"</div>";	
					}
					
					// Documentos Especiais Associadas
					if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1){
						
						// All transfer-of-material documents render as one link, the first in sort
						// order, with the MAR text from the first transfer MAR number seen during
						// collection.
						if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){																			
							if (!linkTRMaterial)
							{
								if (!numeroMARTransfMat.equals(""))
								{
									textoMAR = "Mar - "+escapeHtml(numeroMARTransfMat);
								}
								
								allDocs.append(
									"<div class='materia'>"+retornoHTML_All+""+
										"<a href=javascript:setDoc('329','"+escapeJs(content_new.getName())+"')><div class='texto1'>"+
											"<div class='allTexto' style='text-align: justify' id='allDocstexto_"+i+"'>"+textoMAR+" BONO Especial N° "+
												escapeHtml(valoresDocs[8])+"/"+escapeHtml(dataContent[2])+Categoria.getGenre(workspace, content_new, valoresDocs[4])+escapeHtml(valoresDocs[4])+" - Transferência de Material.</div>"+
										"</div>"+
									"</div></a><div style='clear: both;'></div>"
								);
								linkTRMaterial = true;
							}	
						}else{
							allDocs.append(
								"<div class='materia'>"+retornoHTML_All+""+
									"<a href=javascript:setDoc('328','"+escapeJs(content_new.getName())+"')><div class='texto1'>"+
										"<div class='allTexto' style='text-align: justify' id='allDocstexto_"+i+"'>"+textoMAR+" BONO Especial N° "+
											escapeHtml(valoresDocs[8])+"/"+escapeHtml(dataContent[2])+Categoria.getGenre(workspace, content_new, valoresDocs[4])+escapeHtml(valoresDocs[4])+" - "+escapeHtml(Componente.getTextComponentValue(workspace, content_new, "Sinopse"))+
										".</div>"+								
									"</div>"+
								"</div></a><div style='clear: both;'></div>"
							);
						}
						
					}
					//Documentos comuns associadas							
					else{
						// Common associated documents show their rich text TEXTO, with the MAR
						// label floated before it when one exists.
						if (textoMAR.equals(""))
						{
							allDocs.append(
								"<br/><div class='materia'>"+retornoHTML_All+textImage+
									"<div class='texto1'>"+
										"<div class='allTexto' id='allDocstexto_"+i+"'>"+Componente.getRichTextComponentValue(workspace, content_new, "TEXTO")+"</div>"+									
									"</div>"+
								"</div><div style='clear: both;'></div>"
							);
						}
						else
						{
							allDocs.append(
								"<br/><div class='materia'>"+retornoHTML_All+textImage+
									"<div class='texto1'>"+
										"<div class='allTexto' id='allDocstexto_"+i+"'><div style='float: left; font-weigth: bold;'>"+
										textoMAR+"&nbsp;</div>" +Componente.getRichTextComponentValue(workspace, content_new, "TEXTO")+"</div>"+									
									"</div>"+
								"</div><div style='clear: both;'></div>"
							);
						}
					}
				}
				} catch (DocumentRetrievalException e) {
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());
				}
			}
			// A document that fails to load is only printed and skipped, so the HTML holds the
			// rest.
			retorno[0] = allDocs.toString();
			retorno[1] = allSede.toString();
		}	
		return retorno;
	}

	/**
	 * Replaces & < > " and ' with entities, e.g. a<b becomes a&lt;b. Null is returned as is.
	 */
	static String escapeHtml(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	static String escapeJs(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				// The hex string has one to four digits, since a char is at most 0xFFFF, and the
				// substring pads it with zeros to exactly four; "27" gets the prefix "00".
				sb.append('\\').append('u').append("0000".substring(hex.length())).append(hex);
			}
		}
		return sb.toString();
	}
		
		
}
