/*
 * Creates, inspects and saves WCM content documents for a numbered document workflow.
 * createContent makes a numbered draft, and helper methods list or fetch versions and check
 * authorship or approver-group membership. The two save methods run the same sequence, one reading
 * a DocumentoObjeto and the other raw request parameters: they clear categories, write fields, set
 * categories, append a history line through setHistory, update the status, apply image changes,
 * save, then move the workflow and optionally the site area. Most failures are printed and
 * swallowed, so callers get null or false rather than an exception.
 */
package br.com.solvalin;

import br.com.elnozo.funcao.Funcao;
import br.com.elnozo.modelo.DocumentoObjeto;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.ContentComponent;
import com.ibm.workplace.wcm.api.ContentComponentIterator;
import com.ibm.workplace.wcm.api.Document;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.FileComponent;
import com.ibm.workplace.wcm.api.UserProfile;
import com.ibm.workplace.wcm.api.Version;
import com.ibm.workplace.wcm.api.VersionCatalog;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.DocumentCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;
import com.ibm.workplace.wcm.api.exceptions.NoMoreWorkflowStagesException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class Documento {
	
	/* Método que remove os campos de Imagem que não são mais referenciados no texto */
    public static void ajustaCampoImagem(Content content, String texto) {
      //Pega os componentes do Content
      ContentComponentIterator Itr = content.componentIterator();
      //Itera por cada componente
      while(Itr.hasNext()) {
        ContentComponent contentComponent = Itr.next();
        FileComponent fileComponent = null;
        //Validando se o Componente realmente é um File Component
        if(contentComponent.getClass().getName().equals("com.ibm.workplace.wcm.api.WCM_FileComponent")) {
          fileComponent = (FileComponent) contentComponent;
          String campoNome = fileComponent.getName();
          // Only components whose name contains uploadImagem are candidates. Video and other
          // fields are left alone here.
          int i = campoNome.indexOf("uploadImagem");
          if (i > -1){
	          try {
	            // The fifth element of the resource URL split on "/" serves as the file
	            // identifier. If that text occurs nowhere in texto, the component is removed from
	            // the content, which is not saved here.
	            String[] idArquivo = fileComponent.getResourceURL().split("/");
	            int x = texto.indexOf(idArquivo[4]);
	            if (x == -1){
                	content.removeComponent(fileComponent.getName());
	            }
	          } catch(ComponentNotFoundException e) {
	            // A failed removal is only printed, and iteration continues with the next
	            // component.
	            e.printStackTrace();
	          }
          }
        }
      }	
    }
	
	/* Método que remove os campos de Vídeo que não são mais referenciados no texto */
    public static void ajustaCampoVideo(Content content, String texto) {
      //Pega os componentes do Content
      ContentComponentIterator Itr = content.componentIterator();
      //Itera por cada componente
      while(Itr.hasNext()) {
        ContentComponent contentComponent = Itr.next();
        FileComponent fileComponent = null;
        //Validando se o Componente realmente é um File Component
        if(contentComponent.getClass().getName().equals("com.ibm.workplace.wcm.api.WCM_FileComponent")) {
          fileComponent = (FileComponent) contentComponent;
          String campoNome = fileComponent.getName();
          // The pruning is the same as in ajustaCampoImagem, but it applies to components whose
          // name contains uploadVideo.
          int i = campoNome.indexOf("uploadVideo");
          if (i > -1){
            try {
                String[] idArquivo = fileComponent.getResourceURL().split("/");
                int x = texto.indexOf(idArquivo[4]);
                if (x == -1){
                	content.removeComponent(fileComponent.getName());
                }
	          } catch(ComponentNotFoundException e) {
	            e.printStackTrace();
	          }
          }
          
        }
      }	
    }
    
    /* Método que verifica se o usuário é autor do documento */
	public static boolean isAuthor(Workspace workspace, Content content, String Usuario){
		boolean isAuthor = false;
		try{
			String[] listAuthors = content.getAuthors();
			for (int i=0; i<listAuthors.length; i++){
				// Both names are upper-cased, so the comparison ignores case, and the first match
				// ends the loop.
				if (Usuario.toUpperCase().equals(listAuthors[i].toUpperCase())){
					isAuthor = true;
					break;
				}
			}
		}
		catch(Exception e){
		    // Any failure, such as a null Usuario or author list, is logged and the method reports
		    // false.
		    System.out.println("ERRO (Exception): Class -> functions Method -> isAuthor");
			e.printStackTrace();
			System.out.println(String.valueOf(e.getCause()));
		}
		return isAuthor;	
	}
	
	public static Content createContent (Workspace workspace, String usuario){
		
		DocumentId id_cat = null;
		/* Campo Site */
		DocumentId[] siteArr = new DocumentId[1];
		// These lookups run outside the try block, so an exception here reaches the caller instead
		// of leaving new_content null.
		DocumentIdIterator it_sit = workspace.findByName(DocumentTypes.Site, "Draft");
		DocumentId id_sit = it_sit.next();
		siteArr[0] = id_sit;
		/* Campo Template */
		// "at_bono" < que modelo do documento a servlet está criando - ID_MODELO >
		DocumentIdIterator it_aut = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();
		Content new_content = null;
		String numero = "";
		try {
			// One counter read and written at a time, so two new documents never share a number
			synchronized (Funcoes.class) {
			numero = Funcoes.getNumber(workspace, "HTML_NumeroDocumentoBONO");
			
			// The stored counter text is incremented and written back, so "41" becomes "42".
			// Non-numeric text throws NumberFormatException, which the outer catch prints before
			// returning null.
			Integer n = new Integer(numero).intValue() + 1;
			numero = n.toString();
			Funcoes.appendNumber(workspace, "HTML_NumeroDocumentoBONO", numero, false);
			}
			
			// getToday yields dd/MM/yyyy, so index 2 is the year.
			String[] today = Data.getToday().split("/");
			String ano = today[2];
			
			/* Campo Keywords */
			String[] keyArr = new String[2];
			keyArr[0] = usuario;
			// With year Y and counter 42, the keyword is Y-42, the Numero field gets the same
			// value, and the name becomes BONO_Y_42.
			keyArr[1] = ano + "-" + numero;
			
			DocumentIdIterator it_cat = workspace.findByName(DocumentTypes.Category, "0010"); // ID de Categoria Padrão
			id_cat = it_cat.nextId();
			DocumentId[] categoryIds = new DocumentId[1];
			categoryIds[0] = id_cat;
		
			try {
			
				// The counter has already been advanced at this point. If creation fails, the
				// exception is printed and null is returned, so that number stays unused.
				new_content = workspace.createContent(id_aut, id_sit, null, 1);
				new_content.setName("BONO_"+ano+"_"+numero);
				new_content.setName("BONO_"+ano+"_"+numero);
				Componente.setTextComponentValue( workspace, new_content, "Numero", ano+"-"+numero);
				// A new document starts with status 0010.
				Componente.setTextComponentValue( workspace, new_content, "Status", "0010");
				new_content.setKeywords(keyArr);
			} catch (DocumentCreationException e) {
			e.printStackTrace();
		
			} catch (AuthorizationException e) {
			e.printStackTrace();
			} catch (IllegalDocumentTypeException e) {
			e.printStackTrace();
			}
		} catch(Exception e1){
			e1.printStackTrace();
		}			
	return new_content;
	}

	/* Método que retorna se o documento tem alguma versão */
	public static boolean hasVersion(Content content){
		VersionCatalog verifyVersion = content.getVersionCatalog();
		return verifyVersion.hasVersions();
	}
	
	/* Método para listar as vesões existentes do documento */
	public static String listVersion(Workspace workspace, Content content){
		String retorno = "";
		StringBuffer valor = new StringBuffer("");
		VersionCatalog verifyVersion = content.getVersionCatalog();
		Iterator<Version> it_documents = verifyVersion.all();
		int j = 0;
		Integer count = 1;
		// At most ten versions are tried, in the order all() yields them. A version that fails to
		// load is skipped without incrementing count, so the visible numbering stays consecutive.
		for (int i = 0; it_documents.hasNext() && i<10; i++) {
			Version version = it_documents.next();
			try {
				Document inf_version = version.versionedDocument();
				Content contentVersion = (Content) inf_version;
				Date dateCreation = version.date();
				DateFormat dF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				DateFormat dD = new SimpleDateFormat("dd/MM/yyyy");
				DateFormat dT = new SimpleDateFormat("HH:mm:ss");
				String dateF = dF.format(dateCreation);
				String dateD = dD.format(dateCreation);
				String dateT = dT.format(dateCreation);
				// j toggles between 0 and 1 so rows alternate grey and white. Each link passes the
				// version id, date, time, sequence number and the escaped content name to a
				// JavaScript openDocumentVersion function.
				if (j==0){
					valor.append("<div style='padding: 8px 8px 10px 8px; background-color: #CCCCCC'><a href="+
							"javascript:openDocumentVersion('"+contentVersion.getId()+"','"+dateD+"','"+dateT+"','"+count.toString()+"','"+DocumentosPreview.escapeJs(content.getName())+"')>VERSÃO "+
							count.toString()+" - "+dateF+"</a></div>");
					j = 1;
				} else {
					valor.append("<div style='padding: 8px 8px 10px 8px; background-color: #FFFFFF'><a href="+
							"javascript:openDocumentVersion('"+contentVersion.getId()+"','"+dateD+"','"+dateT+"','"+count.toString()+"','"+DocumentosPreview.escapeJs(content.getName())+"')>VERSÃO "+
							count.toString()+" - "+dateF+"</a></div>");
					j = 0;
				}
				count++;
			} catch (AuthorizationException e) {
				System.out.println(e.getMessage());
			} catch (OperationFailedException e) {
				System.out.println(e.getMessage());
			} catch (DocumentNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (DocumentCreationException e) {
				System.out.println(e.getMessage());
			}
		}
		retorno = valor.toString();
		return retorno;		
	}
	
	/* Método para obter o Conteúdo de uma determinada versão */ 
	public static Content getContentVersion (String idContentReturn, Content content){
		Content returnContent = null;
		VersionCatalog verifyVersion = content.getVersionCatalog();
		Iterator<Version> it_documents = verifyVersion.all();
		// Every version is scanned with no early exit, and ids are compared case-insensitively.
		// The last match wins, and null is returned when nothing matches or every load fails.
		while (it_documents.hasNext()) {
			Version version = it_documents.next();
			try {
				Document inf_version = version.versionedDocument();
				Content contentVersion = (Content) inf_version;
				if (idContentReturn.toUpperCase().equals(contentVersion.getId().toString().toUpperCase())){
					returnContent = contentVersion;
				}
			} catch (AuthorizationException e) {
				System.out.println(e.getMessage());
			} catch (OperationFailedException e) {
				System.out.println(e.getMessage());
			} catch (DocumentNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (DocumentCreationException e) {
				System.out.println(e.getMessage());
			}
		}
		return returnContent;
	}
	
	/* Método que retorna se o usuário é membro do grupo informado */
	public static boolean isMemberOfGroup(Workspace wk, String grupo){
		String[] userList;
		String[] userListValue;
		// Obtendo o nome de usuário porém não tem o nome completo
		// Sendo necessário pegar o nome e concatenar com o Distinguished Name (DN)
		String grupoRepositorio = Funcao.getHTMLComponentValue(grupo)[0];
		// The group value is read as a semicolon-separated list of CN#value entries, compared
		// exactly and case-sensitively.
		List<String> listUsers = Arrays.asList(grupoRepositorio.split(";"));				
		userList = wk.getUserProfile().getDistinguishedName().toUpperCase().split(",");
		// The second comma-separated part of the upper-cased DN supplies the value after #. For a
		// DN of CN=X,OU=UNIT,O=ORG this gives UNIT, so the lookup key is the upper-cased common
		// name followed by #UNIT, and list entries must be stored in that upper-case form.
		userListValue = userList[1].split("=");
		String findUser = wk.getUserProfile().getCommonName().toUpperCase() + "#" + userListValue[1];
		if (listUsers.indexOf(findUser)>-1){
			return true;
		}
		return false;
	}
	
	/* Método que verifica se o usuário tem a autorização de Aprovador  */
	public static boolean isApprover(Workspace workspace, Content content){	
		boolean isApprover = false;
		try{
			// Approval depends only on membership in the group stored under HTML_BONO_APROVADOR.
			// The content argument is not consulted, and any exception counts as not an approver.
			if (isMemberOfGroup(workspace, "HTML_BONO_APROVADOR")){
				isApprover = true;
			}
		}
		catch(Exception e){
		    System.out.println("ERRO (Exception): Class -> functions Method -> isApprover");
			e.printStackTrace();
		}
		return isApprover;
	}	
	
	public static boolean saveDocumentNew(Workspace workspace, Content content, DocumentoObjeto documento, 
			String status, int nextStage, String areaSite, String msgHistorico) {
		String comentario = "";
		
		UserProfile nome = workspace.getUserProfile();
		nome.getCommonName();
		
		//Removendo as Categorias já anexadas ao Conteúdo
		DocumentId[] categoryIds = content.getCategoryIds();
		// All current categories are removed first, so the OM, type and status categories set
		// below replace the old ones rather than accumulate.
		content.removeCategoryIds(categoryIds);
		
		Componente.setTextComponentValue(workspace, content, "Sinopse", documento.getSinopse());
		Componente.setTextComponentValue(workspace, content, "DataPublicacao", documento.getDataPublicacao());
		if (documento.getMar() == null){
			// A missing MAR stores the literal text null and clears NumeroMAR. A present MAR
			// leaves NumeroMAR as it was.
			Componente.setTextComponentValue(workspace, content, "MAR", "null");
			Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
		} else{
			Componente.setTextComponentValue(workspace, content, "MAR", documento.getMar());
		}
		
		Componente.setRichTextComponentValue(workspace, content, "texto", documento.getTexto());
		//Método que ajusta os Campos de Imagens e Vídeos, caso sejam removidos do texto
		Documento.ajustaCampoImagem(content, documento.getTexto());
		Documento.ajustaCampoVideo(content, documento.getTexto());
		
		// Adicionando a categoria nova no conteudo
		Categoria.setCategory(workspace, content, documento.getOmId(), "ID_OM");
		Categoria.setCategory(workspace, content, documento.getTipoId(), "ID_TIPO");

		// Atualizando as informações da OM, com a nova categoria que foi adicionada
		OM.refreshOMData(workspace, content, Componente.getTextComponentValue(workspace, content, "ID_OM"));
		
		// Inserindo o Campo de Titulo
		Componente.setTextComponentValue(workspace, content, "Titulo", Categoria.getNameCategorySplit(documento.getOmId()) + 
				" - " + documento.getSinopse());
		
		if (documento.getObsHistorico()==null){
			comentario = "";
		}
	    // setHistory accepts null here. The observation is added as a refusal reason only when it
	    // is non-empty.
	    setHistory(workspace, content, msgHistorico, documento.getObsHistorico());
				
		//Verificando se o status está "em branco"
		if (!status.equals("")){
			// A non-empty status first deletes the category named by the old Status value, then
			// overwrites Status.
			Categoria.deleteCategory (workspace, content, Componente.getTextComponentValue(workspace, content, "Status"));
			Componente.setTextComponentValue(workspace, content, "Status", status);
		}
		// This runs whether or not status was empty, so the category for the current Status is
		// attached after the categories were cleared at the start.
		Categoria.appendCategory(workspace, content, Componente.getTextComponentValue(workspace, content, "Status"));
				
		//Verificando se devemos inserir e/ou remover imagens, e se sim, em quais (1, 2 ou 3)
		Imagens.insertImageComponentValueNew(workspace, content, documento.getPathImage001(), 1);
		Imagens.insertImageComponentValueNew(workspace, content, documento.getPathImage002(), 2);
		Imagens.insertImageComponentValueNew(workspace, content, documento.getPathImage003(), 3);
		Imagens.deleteImageComponentValueNew(workspace, content, documento.getRemoveImage001(), 1);
		Imagens.deleteImageComponentValueNew(workspace, content, documento.getRemoveImage002(), 2);
		Imagens.deleteImageComponentValueNew(workspace, content, documento.getRemoveImage003(), 3);
			
		// Salvando o Documento					
		try {
			// The content is saved before any workflow change. nextStage 1 advances one stage; 2
			// clears NumeroBONO and NumeroMAR, then declines and restarts the workflow; any other
			// value only saves. Both workflow branches save again afterwards.
			workspace.save(content);
			if (nextStage == 1){
				content.nextWorkflowStage();
				workspace.save(content);
			} else if (nextStage == 2){
				Componente.setTextComponentValue(workspace, content,"NumeroBONO","");
				Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
				content.decline();
				content.restartWorkflow();
				workspace.save(content);
			} 
			// The move happens only after the saves succeed, and an empty areaSite skips it.
			if (!areaSite.equals("")){
				// Realizando a movimentação
				Funcoes.moveDocument(workspace, content, areaSite);
			}
			return true;
		} catch (DocumentSaveException e) {
			// A failure returns false, but the first save may already have persisted the field
			// changes when a later step threw.
			e.printStackTrace();
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		} catch (DuplicateChildException e) {
			System.out.println(e.getMessage());
		} catch (OperationFailedException e) {
			System.out.println(e.getMessage());
		} catch (NoMoreWorkflowStagesException e) {
			System.out.println(e.getMessage());
		}
		return false;
	}	
	
	/* Cancelar/Remover o conteúdo do BONO */
	public static void cancelaDocumentoBONO(Workspace workspace, Content content){
		try {
			// The flag is set and the history line appended before a single save, so both changes
			// persist together. reintegraDocumentoBONO reverses the flag by setting it to empty.
			Componente.setTextComponentValue( workspace, content, "Cancelamento_BONO", "true");
			setHistory(workspace, content, "Documento removido do BONO.", "");				
			workspace.save(content);
		} catch (DocumentSaveException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (DuplicateChildException e) {
			e.printStackTrace();
		}
	}
	
	/* Reintegrar o conteúdo do BONO */
	public static void reintegraDocumentoBONO(Workspace workspace, Content content){
		try {
			// The flag set by cancelaDocumentoBONO is cleared, and a history line records the
			// reinstatement before the save.
			Componente.setTextComponentValue( workspace, content, "Cancelamento_BONO", "");
			setHistory(workspace, content, "Documento inserido ao BONO.", "");				
			workspace.save(content);
		} catch (DocumentSaveException e) {
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		} catch (DuplicateChildException e) {
			System.out.println(e.getMessage());
		}
	}
	
	/* Método que grava o histórico do documento */
	public static void setHistory(Workspace workspace, Content content, String msg, String Comments){
		// History is one growing HTML string. Each call appends a div holding user, date, time and
		// msg, plus a second div with the escaped Comments when they are non-empty. msg itself is
		// inserted unescaped.
		StringBuffer value_hist = new StringBuffer(Componente.getTextComponentValue(workspace, content, "Historico"));
		value_hist.append("<div class='lineHist'>" + getMessageHistory(workspace, msg, content) +"</div>");
		if (Comments != null && !Comments.equals("")){
			value_hist.append("<div class='lineHist'><b>Motivo da Recusa</b>: " + escapeHtml(Comments) + "</div>");
		}
		Componente.setTextComponentValue(workspace, content, "Historico", value_hist.toString());
	}
	
	/* Método que converte texto simples para exibição em HTML */
	private static String escapeHtml(String texto) {
		// The five HTML-special characters become entities, so a<b becomes a&lt;b and user
		// comments display as text inside the history markup.
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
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
	
	/* Método que formata a messagem do histórico do documento */
	public static String getMessageHistory(Workspace workspace, String msg, Content content){
		String valor = "";
		DateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		DateFormat hF = new SimpleDateFormat("HH:mm:ss");
		UserProfile nome = workspace.getUserProfile();
		// The line is built from the current time and the user's common name as name - dd/MM/yyyy
		// - HH:mm:ss - msg. The content argument is not read.
		Date creationDoc = new Date();
		String reportDate = dF.format(creationDoc);
		String reportHour = hF.format(creationDoc);
		String reportTime = reportDate +" - "+ reportHour;
		valor = nome.getCommonName()+" - "+reportTime+" - "+msg;	
		return valor;
	}
 
	/* Método para salvar o documento */
	public static boolean saveDocument(Workspace workspace, Content content, HttpServletRequest request, 
			String status, int nextStage, String areaSite, String msgHistorico) {
		String comentario = "";
		UserProfile nome = workspace.getUserProfile();
		nome.getCommonName();
		
		//Verificando as Categorias já anexadas ao Conteúdo e removendo
		try {
			// Categoria.removeCategory clears the categories here, and a failure is printed while
			// the save continues.
			Categoria.removeCategory(workspace, content);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Fields come directly from the request parameters sinopse, data, MAR, texto, OM and
		// TipoBono, and a missing parameter reaches the setters as null.
		Componente.setTextComponentValue(workspace, content, "Sinopse", request.getParameter("sinopse"));
		Componente.setTextComponentValue(workspace, content, "DataPublicacao", request.getParameter("data"));
		if (request.getParameter("MAR") == null){
			Componente.setTextComponentValue(workspace, content, "MAR", "null");
			Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
		} else{
			Componente.setTextComponentValue(workspace, content, "MAR", request.getParameter("MAR"));
		}
		
		Componente.setRichTextComponentValue(workspace, content, "texto", request.getParameter("texto"));
		
		Categoria.setCategory(workspace, content, request.getParameter("OM"), "ID_OM");
		Categoria.setCategory(workspace, content, request.getParameter("TipoBono"), "ID_TIPO");

		// Atualizando as informações da OM, com a nova categoria que foi adicionada
		OM.refreshOMData(workspace, content, Componente.getTextComponentValue(workspace, content, "ID_OM"));
		
		// Inserindo o Campo de Titulo
		Componente.setTextComponentValue(workspace, content, "Titulo", Categoria.getNameCategorySplit(request.getParameter("OM")) + 
				" - " + request.getParameter("sinopse"));
		
		if (request.getParameter("ObservacaoHistorico")==null){
			comentario = "";
		}
	    setHistory(workspace, content, msgHistorico, request.getParameter("ObservacaoHistorico"));
				
		//Verificando se o status está "em branco"
		if (!status.equals("")){
			Categoria.deleteCategory (workspace, content, Componente.getTextComponentValue(workspace, content, "Status"));
			Componente.setTextComponentValue(workspace, content, "Status", status);
		}
		Categoria.appendCategory(workspace, content, Componente.getTextComponentValue(workspace, content, "Status"));
				
		//Verificando se devemos inserir e/ou remover imagens, e se sim, em quais (1, 2 ou 3)
		Imagens.insertImageComponentValue(workspace, content, request);
		Imagens.deleteImageComponentValue(workspace, content, request);		
		// Salvando o Documento					
		try {
			workspace.save(content);
			// The workflow branches match saveDocumentNew. In addition, the decline path removes
			// the document from the preview list by name after its final save.
			if (nextStage == 1){
				content.nextWorkflowStage();
				workspace.save(content);
			} else if (nextStage == 2){
				Componente.setTextComponentValue(workspace, content,"NumeroBONO","");
				Componente.setTextComponentValue(workspace, content, "NumeroMAR", "");
				content.decline();
				content.restartWorkflow();
				workspace.save(content);
				// After the save, so that the saved copy does not bring the Preview keyword back
				DocumentosPreview.removeDocumentsToPreview(workspace, content.getName());
			} 
			if (!areaSite.equals("")){
				// Realizando a movimentação
				Funcoes.moveDocument(workspace, content, areaSite);
			}
			// true is returned only when none of the caught exceptions occurred during the saves,
			// workflow changes or move.
			return true;
		} catch (DocumentSaveException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		} catch (DuplicateChildException e) {
			System.out.println(e.getMessage());
		} catch (OperationFailedException e) {
			System.out.println(e.getMessage());
		} catch (NoMoreWorkflowStagesException e) {
			System.out.println(e.getMessage());
		}
		return false;
	}
	
}
