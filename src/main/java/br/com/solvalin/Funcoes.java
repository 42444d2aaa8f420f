/*
 * Static helpers that build HTML option lists from category children and move BONO content through
 * approval, publication and expiry in a content management workspace. The list builders read a
 * category's children once per HTTP session and cache the formatted option strings as session
 * attributes. Later calls only filter that cached list and mark the selected entry. The workflow
 * methods find content by name, or by authoring template and keyword, then change its status text,
 * categories, keywords and history, save it, advance its workflow stage and move it to a named
 * site area through moveDocument. Running counters for BONO, MAR and special sede numbers are kept
 * in library HTML components named by year, or by month and year: getNumber and getNumberMAR read
 * or create them, appendNumber writes them back, and approveAllDocumentsToday ties these steps
 * together before calling DocumentosFinais.geraBONO.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.LibraryHTMLComponent;
import com.ibm.workplace.wcm.api.UserProfile;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;
import com.ibm.workplace.wcm.api.exceptions.NoMoreWorkflowStagesException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class has no fields and every method is static, so methods share data only through the
 * workspace, the session attributes and the numbered HTML components.
 */
public class Funcoes 
{

    /***************************************************************/
    
    /**
     * metodo que cria o combo de orgaos militares que o usuario tem acesso - separa pelas OMs do usuario - OM do DN do usuario - associacao
     * 
     * @param workspace
     * @param idSelecionado
     * @param verifyUserOM
     * @param request
     * @param response
     * @return
     */
    public static String createComboOMCategoryId (Workspace workspace, String idSelecionado, boolean verifyUserOM, HttpServletRequest request, HttpServletResponse response)
    {
        // Three option groups are built separately and joined in this order at the end: resultado
        // for the user's own unit (or the GABMAR/COMMAR case), resultadoDN for the unit matching
        // the user's DN, and resultadoAss for the association unit.
        String resultado = "";
        String resultadoDN = "";
        String resultadoAss = "";
        DocumentId id_Tax = null;
        Category categoria = null;
        
        // The formatted OM entries are cached in the session under arrayOM, so the category tree
        // is read only on the first call in each session. Later calls reuse that list even if the
        // categories have changed since.
        ArrayList arrayAuxOM = (ArrayList) request.getSession().getAttribute("arrayOM");
        
        ArrayList arrayListOM = new ArrayList();
        ArrayList arrayListOMDetails = null;
        
        String categoriaNome = "";
        
        // Name of the association unit, read from the HTML_ASSOCIACAO component. It is compared,
        // ignoring case, with an entry's name to decide whether the entry goes into the hidden
        // association group.
        java.lang.String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", workspace);
        
        if (arrayAuxOM == null)
        {

            // Only the first category named OM is used. next() is called without hasNext() and
            // outside the try, so anything it throws is not handled by the catches below.
            DocumentIdIterator it_Tax = workspace.findByName (DocumentTypes.Category, "OM");
            id_Tax = it_Tax.next();
            
            try
            {
                categoria = (Category) workspace.getById (workspace.createDocumentId (id_Tax.toString()), true);
                DocumentIdIterator it_child = categoria.getAllChildren();
                
                DocumentId id_categ = null;
                Category filho_categoria = null;
                arrayListOM = new ArrayList();
                arrayListOMDetails = new ArrayList();
                
                while (it_child.hasNext())
                {
                    id_categ = it_child.next();
                    filho_categoria = (Category) workspace.getById (workspace.createDocumentId (id_categ.toString()), true);
                    categoriaNome = filho_categoria.getTitle().toString();
                    
                    // Each entry is the inner text of an option tag:
                    // value='id#name#description'>name - title. Titles longer than 75 characters
                    // are cut to 75 and get an ellipsis; callers add the "<option" prefix and the
                    // "</option>" end. The description is inserted as it is, so any '#' and quote
                    // characters inside it feed the splits further down.
                    if (categoriaNome.length() > 75)
                        arrayListOM.add("value='" + filho_categoria.getId() + "#" + filho_categoria.getName() + "#" + filho_categoria.getDescription() + "'>" + filho_categoria.getName() + " - " + categoriaNome.substring(0,75) + "...");
                    else
                        arrayListOM.add("value='" + filho_categoria.getId() + "#" + filho_categoria.getName() + "#" + filho_categoria.getDescription() + "'>" + filho_categoria.getName() + " - " + categoriaNome);
                    
                    arrayListOMDetails.add(filho_categoria.getDescription());
                }
                
               // The list is stored only when the whole loop succeeds. After a logged exception
               // the partial list is used for this call but is not cached, so the next call
               // rebuilds it.
               request.getSession().setAttribute("arrayOM", arrayListOM);
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }
            catch(DocumentIdCreationException e)
            {
                System.out.println(e.getMessage());
            }
        }
        else
        {
            // A cached list is used unchanged, whatever idSelecionado or verifyUserOM are.
            arrayListOM = arrayAuxOM;
        }
        
        if (verifyUserOM)
        {
            // The unit code is the value of the second comma-separated part of the user's DN,
            // uppercased; for cn=user,ou=unit,o=org this gives UNIT. A DN with fewer than two
            // parts, or with no '=' in the second part, throws here, outside any catch.
            UserProfile nome = workspace.getUserProfile();
            String [] userlist = nome.getDistinguishedName().split(",");
            String [] user_value = userlist[1].split("=");
            String user_ind_naval = user_value[1].toUpperCase();
            
            // When isMemberDN returns an empty string, the DN and association groups below are not
            // built.
            String dn = Categoria.isMemberDN(workspace);
            
            for (int i = 0 ; i < arrayListOM.size() ; i ++ )
            {
                try
                {
                    boolean insert = false;
                    // Index 3 of this '#' split, and index 7 further down, exist only when the
                    // description itself carries further '#'-separated fields. For a shorter
                    // entry, the index error is caught below and the entry is logged and skipped.
                    String [] valuesOMList = arrayListOM.get(i).toString().split("#");
                    
                    String ind_naval = valuesOMList[3].toUpperCase();
                    // The selection test compares idSelecionado with the third '/'-separated piece
                    // of the whole entry string, not with one of the '#' fields.
                    String [] optCombo = arrayListOM.get(i).toString().split("/");
                    
                    if (ind_naval.equals(user_ind_naval)) 
                    {
                        // An empty idSelecionado never marks any entry as selected.
                        if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                            resultado += "<option selected " + arrayListOM.get(i) + "</option>";
                        else
                            resultado += "<option " + arrayListOM.get(i) + "</option>";                    
                    }
                  
                    // A user whose unit code is GABMAR also gets the COMMAR entries in the visible
                    // group.
                    if (user_ind_naval.toUpperCase().equals("GABMAR") && ind_naval.toUpperCase().equals("COMMAR"))
                    {
                       if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                            resultado += "<option selected " + arrayListOM.get(i) + "</option>";
                        else
                            resultado += "<option " + arrayListOM.get(i) + "</option>"; 
                    }
                    // The text of the eighth '#' field, up to its first single quote, is compared
                    // with the user's DN, ignoring case.
                    String [] dnOM = valuesOMList[7].split("'");
                    
                    if (!dn.equals(""))
                    {
                        if (dn.toUpperCase().equals(dnOM[0].toUpperCase()))
                        {
                            if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                                resultadoDN += "<option selected id='option-sede' style='display: none' " + arrayListOM.get(i) + "</option>";
                            else                      
                                resultadoDN += "<option id='option-sede' style='display: none' " + arrayListOM.get(i) + "</option>";  
                            // Marks the entry as already listed in the DN group, so it is not
                            // added a second time to the association group.
                            insert = true;
                        }
                        // An entry whose name matches the association, and which is not already in
                        // the DN group, is added hidden to the association group.
                        if (!insert && associacao.toUpperCase().equals(valuesOMList[1].toUpperCase()))
                        {
                             if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                                resultadoAss += "<option selected id='option-sede' style='display: none' " + arrayListOM.get(i) + "</option>";
                            else                      
                                resultadoAss += "<option id='option-sede' style='display: none' " + arrayListOM.get(i) + "</option>";                             
                        }
                    }  
                }
                catch (Exception e)
                {
                    // An exception for one entry, including a missing field, only logs that entry;
                    // the loop goes on with the next one.
                    System.out.println("Erro ao verificar dn da categoria: " + arrayListOM.get(i));
                }
            }
            
            // The placeholder replaces only an empty visible group. The hidden DN and association
            // options are still appended after it.
            if (resultado.equals("")) resultado = "<option>::::::::: nenhum resultado encontrado :::::::::</option>"; 
            
            resultado += resultadoDN + resultadoAss;
            
            return resultado;  
        }
        else
        {
            // Without verifyUserOM every cached entry is listed. The entry whose second
            // '/'-separated piece equals the association name gets the hidden option-sede
            // attributes.
            for (int i = 0 ; i < arrayListOM.size() ; i ++ )
            {
                String [] optCombo = arrayListOM.get(i).toString().split("/");
                String complementoOption = "";
       
                if (associacao.toUpperCase().equals(optCombo[1].toUpperCase()))
                {
                    complementoOption = "id='option-sede' style='display: none'";
                }
                
                if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                    resultado += "<option " + complementoOption + " selected " + arrayListOM.get(i) + "</option>";
                else
                    resultado += "<option " + complementoOption + arrayListOM.get(i) + "</option>";  
            }
            
            return resultado;
        }
    }
    
    /**
     * 
     * metodo que move o documento para uma certa area do site
     * 
     * @param workspace
     * @param content
     * @param areaSite
     */
    public static void moveDocument(Workspace workspace, Content content, String areaSite)
    {
        // Both lookups take the first match by name and call next() without hasNext(), outside the
        // try. Only the four move exceptions below are caught.
        DocumentIdIterator it_c = workspace.findByName(DocumentTypes.Content, content.getName());
        DocumentId id_content = it_c.next();
        
//  Forma de mover os documentos pelo nome da area do site
        DocumentIdIterator it_s = workspace.findByName(DocumentTypes.Site, areaSite );
        DocumentId id_siteArea = it_s.next();
        try
        {
            // Errors are printed and swallowed, so callers cannot tell whether the move took
            // place.
            workspace.move(id_content, id_siteArea);
        }
        catch(IllegalDocumentTypeException e)
        {
            System.out.println(e.getMessage());
        }
        catch(AuthorizationException e)
        {
            System.out.println(e.getMessage());
        }
        catch(DocumentRetrievalException e)
        {
            System.out.println(e.getMessage());
        }
        catch(DuplicateChildException e)
        {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * 
     * Metodo que aprova todos os documentos de uma vez, a partir dos nomes separados por #
     * 
     * @param workspace
     * @param documentos
     */
    public static void approveAllDocuments(Workspace workspace, String documentos) 
    {
        // Names are separated by '#'; for "a#b", two documents are approved one after the other.
        // An exception for one document is printed and does not stop the rest.
        String [] valores = documentos.split("#");
        
        for (int i = 0; i < valores.length ; i++)
        {
            DocumentIdIterator it_aut = workspace.findByName (DocumentTypes.Content, valores[i]);
            DocumentId id_aut = it_aut.next();
            Content content = null;

            try 
            {
                // The first content with the given name is the one approved.
                content = (Content) workspace.getById (id_aut, true);

                // History, status 0030 and the category change from 0020 to 0030 are set on the
                // in-memory content first and persisted by the save below.
                Documento.setHistory(workspace, content, "Documento aprovado.", "");
                Componente.setTextComponentValue(workspace, content, "Status", "0030");
                /*MUDANDO A CATEGORIA DE STATUS*/
                Categoria.deleteCategory(workspace, content, "0020");
                Categoria.appendCategory(workspace, content, "0030");
                
                try
                {
                    // The edits are saved before the workflow stage advances, and saved again
                    // after it. The move to Preview and the mail to the author with code "30" run
                    // only if both saves and the advance succeed, because any caught exception
                    // skips the remaining steps for this document.
                    workspace.save (content);
                    content.nextWorkflowStage();
                    workspace.save (content);
                    moveDocument(workspace, content, "Preview");
                    Mail.sentMailToAuthor (workspace, content, "30");
                } 
                catch (DocumentSaveException e)
                {
                    e.printStackTrace();
                }
                catch(AuthorizationException e)
                {
                    e.printStackTrace();
                }
                catch(DuplicateChildException e)
                {
                    e.printStackTrace();
                } 
                catch(OperationFailedException e)
                {
                    e.printStackTrace();
                }
                catch(NoMoreWorkflowStagesException e)
                {
                    e.printStackTrace();
                }
            }
            catch(DocumentRetrievalException e)
            {
                e.printStackTrace();
            }
            catch(AuthorizationException e)
            {
                e.printStackTrace();
            }                                                                                 
        }
    }
    
    /**
     * metodo que cria o combo com as categorias filhas de nomeCategoria, exceto a categoria Especial
     * 
     * @param workspace
     * @param nomeCategoria
     * @param idSelecionado
     * @param request
     * @return
     */
    public static String createComboCategoryId (Workspace workspace, String nomeCategoria, String idSelecionado, HttpServletRequest request)
    {
        String resultado = "";
        DocumentId id_Tax = null;
        Category categoria = null;
        
        // The cache key arrayTipoGeral does not include nomeCategoria. Within a session, every
        // call therefore returns the list built for the first category name passed.
        ArrayList arrayAuxTipo = (ArrayList) request.getSession().getAttribute("arrayTipoGeral");
        ArrayList arrayListTipo = new ArrayList();
        
        if (arrayAuxTipo == null)
        { 
            DocumentIdIterator it_Tax = workspace.findByName (DocumentTypes.Category, nomeCategoria);

            try
            {
                id_Tax = it_Tax.next();
                categoria = (Category) workspace.getById (workspace.createDocumentId (id_Tax.toString()), true);
                DocumentIdIterator it_child = categoria.getAllChildren();
                DocumentId id_categ = null;
                Category filho_categoria = null;
                arrayListTipo = new ArrayList();
                
                while (it_child.hasNext())
                {
                    id_categ = it_child.next();
                    filho_categoria = (Category) workspace.getById (workspace.createDocumentId (id_categ.toString()), true);
                
                    // The child named Especial is left out. Each kept entry has the form
                    // value='id#name'>title.
                    if (!filho_categoria.getName().equals("Especial"))
                    {
                        arrayListTipo.add("value='" + filho_categoria.getId() + "#" + filho_categoria.getName() + "'>" + filho_categoria.getTitle());
                    }
                }
                
               request.getSession().setAttribute("arrayTipoGeral", arrayListTipo);
            }
            catch(Exception ex)
            {
                // Any exception, including a missing category, is logged. The list built so far is
                // used for this call but is not cached.
                System.out.println("ERRO (Exception): Class -> functions method -> createComboCategory");
                ex.printStackTrace();
            }
        }
        else
        {
            arrayListTipo = arrayAuxTipo;
        }
        
        for (int i = 0 ; i < arrayListTipo.size() ; i++ ) 
        {
            String [] optCombo = arrayListTipo.get(i).toString().split("/");
            String [] valores = null;

            // A selected id that contains '/' is reduced to its third '/'-separated piece, so
            // a/b/c becomes c. Later iterations find no '/' in the reduced value and leave it as
            // it is.
            if (idSelecionado.toString().indexOf("/") > -1)
            {
                valores = idSelecionado.split("/");
                idSelecionado = valores[2];
            }
            
            // Both sides are trimmed before the comparison.
            if (!idSelecionado.toString().equals("") && idSelecionado.toString().trim().equals(optCombo[2].toString().trim())) 
                resultado += "<option selected " + arrayListTipo.get(i) + "</option>";
            else
                resultado += "<option " + arrayListTipo.get(i) + "</option>";                    
        }

        return resultado;
    }
    
    /**
     * metodo que cria o combo de tipo da categoria, filtrado pelas OMs editoras quando o usuario nao e aprovador
     * 
     * @param workspace
     * @param nomeCategoria
     * @param idSelecionado
     * @param request
     * @param isApprover
     * @return
     */
    public static String createComboTIPOCategoryId (Workspace workspace, String nomeCategoria, String idSelecionado, HttpServletRequest request, boolean isApprover)
    {
        String resultado = "";
        DocumentId id_Tax = null;
        Category categoria = null;
        
        // This method uses its own cache key, arrayTipo, separate from arrayTipoGeral and likewise
        // independent of nomeCategoria.
        ArrayList arrayAuxTipo = (ArrayList) request.getSession().getAttribute("arrayTipo");
        
        ArrayList arrayListTipo = new ArrayList();
        ArrayList arrayListEdit = null;
        
        ArrayList arrayListEditAux = (ArrayList) request.getSession().getAttribute("arraylistEdit");
        
        // categoriaDN decides the filtering. For a non-approver, an empty value limits the list to
        // editor units, and a non-empty value shows the whole list.
        String categoriaDN = Categoria.isMemberDN(workspace);
        
        // The editor list is built from the HTML_OM_Editores value split on ';' and cached as
        // arraylistEdit only for a non-approver who has no cached copy. Approvers take whatever is
        // cached, which may be null, but the loop never reads it for them.
        if (isApprover || arrayListEditAux != null)
        {
             arrayListEdit = arrayListEditAux;
        }
        else
        {
            arrayListEdit = Util.returnArrayList(Componente.getHTMLComponentValue("HTML_OM_Editores", workspace), ";");
            request.getSession().setAttribute("arraylistEdit", arrayListEdit);                   
        }
        
        // The category children are read and cached as in createComboCategoryId, with the Especial
        // child left out.
        if (arrayAuxTipo == null)
        { 
            DocumentIdIterator it_Tax = workspace.findByName (DocumentTypes.Category, nomeCategoria);

            try
            {
                id_Tax = it_Tax.next();
                categoria = (Category) workspace.getById (workspace.createDocumentId (id_Tax.toString()), true);
                DocumentIdIterator it_child = categoria.getAllChildren();
                DocumentId id_categ = null;
                Category filho_categoria = null;
                arrayListTipo = new ArrayList();
                
                while (it_child.hasNext())
                {
                    id_categ = it_child.next();
                    filho_categoria = (Category) workspace.getById (workspace.createDocumentId (id_categ.toString()), true);
                
                    if (!filho_categoria.getName().equals("Especial"))
                    {
                        arrayListTipo.add("value='" + filho_categoria.getId() + "#" + filho_categoria.getName() + "'>" + filho_categoria.getTitle());
                    }
                }
                
               request.getSession().setAttribute("arrayTipo", arrayListTipo);
            }
            catch(Exception ex)
            {
                System.out.println("ERRO (Exception): Class -> functions method -> createComboTIPOCategoryId");
                ex.printStackTrace();
            }
        }
        else
        {
            arrayListTipo = arrayAuxTipo;
        }
        
        if (!isApprover && !categoriaDN.equals(""))
        {
            arrayListEdit = arrayListTipo;
        }
 
        for (int i = 0 ; i < arrayListTipo.size() ; i ++ )
        {
            String [] optCombo = arrayListTipo.get(i).toString().split("/");
            boolean released = true;
            
            // Filtering applies only to a non-approver whose DN lookup is empty. Such a user keeps
            // an entry when its second '/'-separated piece equals, ignoring case, any name in the
            // editor list.
            if (!isApprover && categoriaDN.equals(""))
            {
                released = false;
                
                for (int j = 0 ; j < arrayListEdit.size() ; j ++)
                {
                    if ( arrayListEdit.get(j).toString().toUpperCase().equals(optCombo[1].toString().toUpperCase()))
                    {
                        released = true;
                        break;
                    } 
                }
            } 
            
            if (released)
            {
                if (!idSelecionado.equals("") && idSelecionado.equals(optCombo[2])) 
                    resultado += "<option selected " + arrayListTipo.get(i) + "</option>";
                else
                    resultado += "<option " + arrayListTipo.get(i) + "</option>";  
            }                  
        }
        
        // When every entry was filtered out, a single placeholder option is returned instead.
        if (resultado.equals("")) resultado = "<option>::::::::: nenhum resultado encontrado :::::::::</option>";  
        
        return resultado;
    }
        
    /***************************************************************/
    
    /**
     * Metodo que grava a numeracao no componente HTML do ano (ou do mes e ano, para MAR)
     * 
     * @param workspace
     * @param component_name
     * @param value
     * @param mar
     * @throws Exception
     */
    public static void appendNumber(Workspace workspace, String component_name, String value, boolean mar) throws Exception
    {
        // A value of "0" is never written, so a counter that stayed at zero leaves the stored
        // component unchanged.
        if (!value.equals("0"))
        {
            LibraryHTMLComponent lib_htmlcomponent = null;

            // The second and third '/'-separated parts of Data.getToday() are used as month and
            // year in the component name.
            String [] today = Data.getToday().split("/");   
            String mes = today[1];
            String ano = today[2];

            DocumentId id_component = null;

            // Without mar the name is component_name, '_' and the year; with mar, the month is
            // added before the year, which matches what getNumberMAR reads or creates. The lookup
            // runs outside the try, so anything it throws reaches the caller through throws
            // Exception.
            if (mar == false)
                id_component = workspace.findComponentByName (component_name + "_" + ano).next();
            else
                id_component = workspace.findComponentByName (component_name + "_" + mes + "_" + ano).next();

            try
            {
                lib_htmlcomponent = (LibraryHTMLComponent) workspace.getById (workspace.createDocumentId (id_component.toString()), true);
                // The counter is stored as the component's HTML text and saved at once.
                lib_htmlcomponent.setHTML(value);
                workspace.save(lib_htmlcomponent);
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }   
            catch(DocumentIdCreationException e)
            {
                System.out.println(e.getMessage());
            }     
        } 
    }
    
    /**
     * metodo que retorna a numeracao MAR do mes corrente, criando o componente com "0" se ele nao existir
     * 
     * @param workspace
     * @param component_name
     * @return
     * @throws Exception
     */
    public static String getNumberMAR(Workspace workspace, String component_name) throws Exception
    {
        String resultado = "";
        LibraryHTMLComponent lib_htmlcomponent = null;

        // The month and year in the component name come from the same split of Data.getToday() as
        // in appendNumber.
        String [] today = Data.getToday().split("/");   
        String mes = today[1];
        String ano = today[2];

        DocumentId id_component = null;

        try
        {
            // Any exception from this lookup reaches the outer catch, which creates the monthly
            // component.
            id_component = (DocumentId) workspace.findComponentByName (component_name + "_" + mes + "_" + ano).next();

            try
            {
                // Retrieval errors here are only printed and leave resultado empty, and callers
                // that parse the result as an integer will reject an empty string.
                lib_htmlcomponent = (LibraryHTMLComponent) workspace.getById(workspace.createDocumentId(id_component.toString()));
                resultado = lib_htmlcomponent.getHTML().trim();
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }   
            catch(DocumentIdCreationException e)
            {
                System.out.println(e.getMessage());
            }     
        }
        catch(Exception ex)
        {
            try
            {               
                // Creates the monthly counter named component_name_month_year with the text "0"
                // and returns "0". An exception here also leaves resultado empty.
                LibraryHTMLComponent componentHTML = workspace.createHTMLComponent();
                componentHTML.setName(component_name + "_" + mes + "_" + ano);
                componentHTML.setTitle(component_name + "_" + mes + "_" + ano);
                componentHTML.setHTML("0");
                workspace.save(componentHTML);
                resultado = componentHTML.getHTML();
            }
            catch(Exception e)
            {
                System.out.println(e.getMessage());
            }            
        }
        
        return resultado;
    }
    
    /**
     * Metodo que retorna o valor da numeracao do ano corrente, criando o componente com "0" se ele nao existir
     * 
     * @param workspace
     * @param component_name
     * @return
     * @throws Exception
     */
    public static String getNumber(Workspace workspace, String component_name) throws Exception
    {
        String resultado = "";
        LibraryHTMLComponent lib_htmlcomponent = null;

        String [] today = Data.getToday().split("/");   
        String ano = today[2];

        DocumentId id_component = null;

        try
        {
            // Same read-or-create flow as getNumberMAR, but the name uses only the year, e.g.
            // HTML_NumeroBONOEspecial_Sede followed by '_' and the year.
            id_component = (DocumentId) workspace.findComponentByName (component_name + "_" + ano).next();

            try
            {
                lib_htmlcomponent = (LibraryHTMLComponent) workspace.getById(workspace.createDocumentId(id_component.toString()), true);
                resultado = lib_htmlcomponent.getHTML().trim();
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }   
            catch(DocumentIdCreationException e)
            {
                System.out.println(e.getMessage());
            }     
        }
        catch(Exception ex)
        {
            try
            {               
                // A yearly counter that could not be found starts at "0".
                LibraryHTMLComponent componentHTML = workspace.createHTMLComponent();
                componentHTML.setName(component_name + "_" + ano);
                componentHTML.setTitle(component_name + "_" + ano);
                componentHTML.setHTML("0");
                workspace.save(componentHTML);
                resultado = componentHTML.getHTML();
            }
            catch(Exception e)
            {
                System.out.println(e.getMessage());
            }            
        }
        
        return resultado;
    }
    
    /**
     * metodo que expira todos os documentos publicados de uma vez, removendo a palavra chave Publish e movendo-os para OLD BONO
     * 
     * @param workspace
     */
    public static void expireAllDocuments(Workspace workspace)
    {
        // Published items are those made from the at_bono authoring template that carry the
        // Publish keyword. Only the first template with that name is used.
        DocumentIdIterator it_aut = workspace.findByName (DocumentTypes.AuthoringTemplate, "at_bono");
        DocumentId id_aut = it_aut.next();
        
        String [] KeyArr = new String[1];
        KeyArr[0] = "Publish";

        DocumentIdIterator contentI = workspace.contentSearch(id_aut, null, null, KeyArr, true,2);
        Content content = null;

        // Items without edit access are skipped silently. For the rest, the keyword is removed and
        // saved before the move, so if the save throws, the item stays in place with its stored
        // keyword.
        while (contentI.hasNext())
        {
            DocumentId id_area = contentI.next();

            try
            {
                content = (Content) workspace.getById(id_area, true);

                try
                {
                    if (content.hasEditAccess())
                    {
                        try
                        {
                            PalavraChave.removeKeyword(workspace, content, "Publish");
                            workspace.save(content);
                            // moveDocument looks the item up again by name and moves the first
                            // match to OLD BONO.
                            moveDocument(workspace, content, "OLD BONO");
                        }
                        catch(DocumentSaveException e)
                        {
                            System.out.println(e.getMessage());
                        }
                        catch(DuplicateChildException e)
                        {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                catch(OperationFailedException e)
                {
                    System.out.println(e.getMessage());
                }
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Metodo que publica todos os bonos em preview da data informada de uma vez
     * 
     * @param workspace
     * @param data 
     */
 public static void approveAllDocumentsToday(Workspace workspace, String data)
    {
        // numeroBONOE starts at 0 and tracks the highest non-sede special number published in this
        // run. numeroMAR and numeroBONOE_Sede start from the stored counters and only ever rise.
        Content content = null;
        boolean createNumber = false;
        Integer x = 0;
        Integer numeroBONOE = 0;
        Integer numeroBONOE_Sede = 0;
        Integer y = 0;
        Integer numeroMAR = 0;

        String reportDateContent = "";
        String nBONO = "";
        
        DocumentIdIterator it_aut = workspace.findByName (DocumentTypes.AuthoringTemplate, "at_bono");
        DocumentId id_aut = it_aut.next();
        
        String [] today = Data.getToday().split("/");
        String ano = today[2];
        
        String [] KeyArr = new String[1];
        KeyArr[0] = "Preview";

        // Candidates are at_bono items carrying the Preview keyword. The search is made before any
        // expiry or publishing below.
        DocumentIdIterator contentI = workspace.contentSearch(id_aut, null, null, KeyArr, true,1);

        try
        {
            // If getNumberMAR returns an empty string, the NumberFormatException is caught before
            // numeroBONOE_Sede is read, so both counters stay at 0 for this run.
            numeroMAR = new Integer(getNumberMAR(workspace, "HTML_NumeroMAR"));
            numeroBONOE_Sede = new Integer(getNumber(workspace, "HTML_NumeroBONOEspecial_Sede"));
        }
        catch(NumberFormatException e2)
        {
            e2.printStackTrace();
        }
        catch(Exception e2)
        {
            e2.printStackTrace();
        }
        
        // When the requested date differs from the one stored in HTML_DataBONOAtual, everything
        // currently published is expired first, so the new batch replaces it. A repeat run for the
        // same date keeps the earlier items published.
        String reportDate = Data.getPublishDate(data);     
        String lastReportDate = Data.getPublishDate(Componente.getHTMLComponentValue("HTML_DataBONOAtual", workspace));
        
        if(!reportDate.equals(lastReportDate))
        {
            expireAllDocuments(workspace);
        }
        
        while (contentI.hasNext())
        {
            DocumentId id_area = contentI.next();

            try
            {
                content = (Content) workspace.getById(id_area, true);

                try
                {
                    // Only items the user may both edit and approve are published; all others stay
                    // in preview.
                    if (content.hasEditAccess() && Documento.isApprover(workspace, content))
                    {
                        // Each content's own DataPublicacao is compared with the requested
                        // date, so previews of other dates stay in preview.
                        reportDateContent = Data.getPublishDate(Componente.getTextComponentValue(workspace, content, "DataPublicacao"));

                        if (reportDateContent.equals(reportDate))
                        { 
                            // nBONO is overwritten by each published item. After the loop it holds
                            // the NumeroBONO of the last item processed, or "" if none was
                            // published.
                            nBONO = Componente.getTextComponentValue(workspace, content, "NumeroBONO");

                            String nMAR = Componente.getTextComponentValue(workspace, content, "NumeroMAR");
                            String nBONOE = Componente.getTextComponentValue(workspace, content, "NumeroBONOEspecial");
                            String MAR = Componente.getTextComponentValue(workspace, content, "MAR");

                            // The item gets keywords for its publication date, for Publish and for
                            // BONO_ plus its number, and also BONO_ESPECIAL_ plus its special
                            // number when that is present. Preview is removed so later runs do not
                            // pick the item up again.
                            PalavraChave.setKeyword(workspace, content, reportDateContent);
                            PalavraChave.setKeyword(workspace, content, "Publish");
                            PalavraChave.setKeyword(workspace, content, "BONO_" + nBONO);

                            if (!nBONOE.equals(""))PalavraChave.setKeyword(workspace, content, "BONO_ESPECIAL_" + nBONOE);

                            PalavraChave.removeKeyword(workspace, content, "Preview");
                            // The stage advance, status 0040 and the category change from 0030 to
                            // 0040 happen before the save. If the advance throws, the catches
                            // below skip the save, the history and the move for this item.
                            content.nextWorkflowStage();
                            Componente.setTextComponentValue(workspace, content, "Status", "0040");

                            Categoria.deleteCategory(workspace, content, "0030");
                            Categoria.appendCategory(workspace, content, "0040");
                            
                            Documento.setHistory(workspace, content, "Documento publicado ( N\u00famero BONO: " + nBONO + " ).", "");
                            workspace.save(content);
                            // moveDocument finds the item again by name and moves the first match
                            // to Home.
                            moveDocument(workspace, content, "Home");

                            try 
                            {
                                // The ID_TIPO text is used as a category id. A category whose name
                                // contains ESPECIAL feeds the plain special counter, or the sede
                                // counter when the name also contains SEDE. For example, with
                                // numeroBONOE at 9 and NumeroBONOEspecial "12" on a non-sede
                                // special item, numeroBONOE becomes 12.
                                Category categoria = (Category) workspace.getById(workspace.createDocumentId(Componente.getTextComponentValue(workspace, content, "ID_TIPO")), true);

                                if (categoria.getName().toUpperCase().indexOf("ESPECIAL") > -1)
                                {
                                    //atualiza o valor numeraca de bono especial
                                    if (categoria.getName().toUpperCase().indexOf("SEDE") == - 1)
                                    {
                                        if (!nBONOE.equals(""))
                                        {
                                            // A non-numeric NumeroBONOEspecial throws
                                            // NumberFormatException, which none of the catches in
                                            // this loop handle, so it leaves the method. By then
                                            // the item has already been saved and moved.
                                            y = new Integer(nBONOE);

                                            if (y.intValue() > numeroBONOE.intValue())
                                            {
                                                numeroBONOE = y;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (!nBONOE.equals(""))
                                        {
                                            y = new Integer(nBONOE);

                                            if (y.intValue() > numeroBONOE_Sede.intValue()) numeroBONOE_Sede = y;
                                        }
                                    }
                                }
                            }
                            catch(DocumentIdCreationException e)
                            {
                                e.printStackTrace();
                            }

                            //atualiza o valor numeraca de mar
                            if (MAR.toUpperCase().equals("SIM"))
                            {
                                // Only items whose MAR is SIM, ignoring case, can raise numeroMAR.
                                // Their NumeroMAR must be numeric for the same reason as the
                                // special number above.
                                y = new Integer(nMAR);

                                if (y.intValue() > numeroMAR.intValue()) numeroMAR = y;
                            }
                        }
                    }
                }
                catch(OperationFailedException e)
                {
                    System.out.println(e.getMessage());
                }
                catch(NoMoreWorkflowStagesException e)
                {
                    System.out.println(e.getMessage());
                }
                catch(DocumentSaveException e)
                {
                    System.out.println(e.getMessage());
                }
                catch(DuplicateChildException e)
                {
                    System.out.println(e.getMessage());
                }
            }
            catch(DocumentRetrievalException e)
            {
                System.out.println(e.getMessage());
            }
            catch(AuthorizationException e)
            {
                System.out.println(e.getMessage());
            }
        }
         
        // The requested date is recorded even when nothing was published, so the next run compares
        // against it.
        Componente.setHTMLComponentValue("HTML_DataBONOAtual", workspace, reportDate);

        try
        {
            // convertendo o numero BONO para Integer
            new Integer(nBONO);

            // When any non-sede special number was seen, the highest one is written to the yearly
            // BONO counter instead of the last item's NumeroBONO. For example, with numeroBONOE 12
            // and nBONO "40", 12 is stored.
            if (numeroBONOE.intValue() > 0)
                appendNumber(workspace, "HTML_NumeroBONO", numeroBONOE.toString(), false);
            else
                appendNumber(workspace, "HTML_NumeroBONO", nBONO, false);
        }
        catch(Exception e)
        {
           System.out.println(e.getMessage());
        }

        try
        {
            // numeroMAR goes to this month's MAR counter, and if it stayed 0, appendNumber writes
            // nothing. Each counter update has its own try, so an exception in one does not block
            // the others.
            appendNumber(workspace, "HTML_NumeroMAR", numeroMAR.toString(), true);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }

        try
        {
            // The sede special counter is written to its yearly component; a value still at 0 is
            // skipped by appendNumber.
            appendNumber(workspace, "HTML_NumeroBONOEspecial_Sede", numeroBONOE_Sede.toString(), false);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
        
        try
        {
            // The final document generation runs last, after the date and the counters are stored,
            // and its errors are only printed.
            DocumentosFinais.geraBONO(workspace);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
}
