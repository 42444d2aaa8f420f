package br.com.solvalin;

import br.com.elnozo.usuario.DadosUsuario;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;

/**
 * Category helpers. Descriptions hold "#"-separated fields: index 3 is read as the position and
 * index 4 as the gender.
 */
public class Categoria {
	/**
	 * Verifica o grupo LDAP de um usuario.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @return retorno - Nome da categoria filha de "DN" cujo grupo o usuario integra
	 **/
	public static String isMemberDN(Workspace wksp) {
		String retorno = "";
		DocumentIdIterator itCat = wksp.findByName(DocumentTypes.Category,
				"DN");
		// A category named "DN" must exist. This lookup is outside the try, so its failure reaches
		// the caller.
		DocumentId idCat = (DocumentId) itCat.next();
		wksp.getUserProfile();

		try {
			Category categoria = (Category) wksp.getById(idCat, true);
			DocumentIdIterator childCateg = categoria.getChildren();

			while (childCateg.hasNext()) {
				DocumentId idCatChild = (DocumentId) childCateg.next();
				Category categoriaChild = (Category) wksp.getById(idCatChild,
						true);
				String grupo = categoriaChild.getDescription();
				// Each child of "DN" keeps an LDAP group name in its description. Children with an
				// empty description are skipped. The first child whose group includes the user
				// wins.
				if ((!grupo.equals("")) && (DadosUsuario.isMemberOfGroup(grupo))) {
					return categoriaChild.getName();
				}

			}

		} catch (Exception e) {
			// Any failure returns "", the same as when no group matches.
			return retorno;
		}

		return retorno;
	}

	/**
	 * Remove Categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo.
	 * @throws Exception
	 *             Problemas
	 **/
	public static void removeCategory(Workspace wksp, Content content)
			throws Exception {
		// Removes every category from the content and saves it at once, unlike deleteCategory and
		// appendCategory.
		DocumentId[] categoryIds = content.getCategoryIds();
		content.removeCategoryIds(categoryIds);
		wksp.save(content);
	}

	/**
	 * Retorna o genero de uma categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo.
	 * @param name
	 *            Nome de uma Categoria.
	 * @return retorno Indicacao do genero
	 **/
	public static String getGenre(Workspace wksp, Content content, String name) {
		String retorno = " - ";
		try {
			DocumentIdIterator it_cat = wksp.findByName(DocumentTypes.Category,
					name);
			DocumentId id_cat = it_cat.nextId();
			Category categoria = (Category) wksp.getById(id_cat, true);
			// For a description such as "a#b#c#d#M", field 4 "M" gives " do "; any other value
			// gives " da ". With fewer than five fields, the exception is caught and " - " is
			// returned.
			String valores[] = categoria.getDescription().split("#");
			if (valores[4].equals("M"))
				retorno = " do ";
			else
				retorno = " da ";

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return retorno;
	}

	/**
	 * Recupera a descricao de uma categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param name
	 *            Nome da categoria.
	 * @return retorno Descricao da categoria.
	 **/
	public static String getCategoryDescription(Workspace wksp, String name) {
		String retorno = "";
		try {
			DocumentIdIterator it_cat = wksp.findByName(DocumentTypes.Category,
					name);
			// Only the first category with this name is used.
			DocumentId id_cat = it_cat.nextId();
			Category categoria = (Category) wksp.getById(id_cat, true);
			retorno = categoria.getDescription();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return retorno;
	}

	/**
	 * Altera a descricao de uma categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param name
	 *            Nome da categoria.
	 * @param valor
	 *            Valor a ser incluso na descricao.
	 **/
	public static void setCategoryDescription(Workspace wksp, String name,
			String valor) {
		try {
			DocumentIdIterator it_cat = wksp.findByName(DocumentTypes.Category,
					name);
			DocumentId id_cat = it_cat.nextId();
			Category categoria = (Category) wksp.getById(id_cat, true);
			categoria.setDescription(valor);
			// Saved immediately. Lookup or save failures are printed and the description stays
			// unchanged.
			wksp.save(categoria);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Remove uma categoria de um conteudo.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo.
	 * @param name
	 *            Nome da categoria.
	 **/
	public static void deleteCategory(Workspace wksp, Content content,
			String name) {
		try {
			DocumentIdIterator it_cat = wksp.findByName(DocumentTypes.Category,
					name);
			DocumentId id_cat = it_cat.nextId();
			DocumentId[] categoryIds = { id_cat };

			try {
				// Content is changed only in memory. The caller must save it.
				content.removeCategoryIds(categoryIds);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Inclui uma categoria a um conteudo.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo
	 * @param value
	 *            Nome da Categoria
	 **/
	public static void appendCategory(Workspace wksp, Content content,
			String value) {
		DocumentIdIterator it_cat = null;
		DocumentId id_cat = null;

		try {
			it_cat = wksp.findByName(DocumentTypes.Category, value);
			id_cat = it_cat.nextId();
			DocumentId[] categoryIds = { id_cat };

			try {
				// Content is changed only in memory. The caller must save it.
				content.addCategoryIds(categoryIds);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Atualiza uma categoria OM.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param OM1
	 *            Nome da OM
	 * @param name
	 *            Titulo curto da OM
	 * @param title
	 *            Nome ostensivo da OM
	 * @param detail
	 *            Detalhes da OM
	 **/
	public static void refreshCategoryOM(Workspace wksp, String OM1,
			String name, String title, String detail) {
		DocumentIdIterator it_categ = wksp.findByName(DocumentTypes.Category,
				OM1);
		// Looked up by the old name OM1 before the rename. A missing category throws to the
		// caller.
		DocumentId id_categ = (DocumentId) it_categ.next();
		try {
			Category category = (Category) wksp.getById(id_categ, true);
			category.setDescription(detail);
			category.setName(name);
			category.setTitle(title);

			try {
				wksp.save(category);
				DocumentIdIterator it_auth = wksp.findByName(
						DocumentTypes.AuthoringTemplate,
						"at_bono");
				DocumentId id_autPreview = (DocumentId) it_auth.next();
				Content content = null;
				DocumentId id_area = null;
				DocumentId[] categF = new DocumentId[1];
				categF[0] = id_categ;

				boolean saveData = false;
				// Finds contents built from the "at_bono" authoring template that are tagged with
				// this category. Each one is passed to OM.refreshOMData with its ID_OM value and
				// then saved.
				DocumentIdIterator contentCateg = wksp.contentSearch(
						id_autPreview, null, categF, null, true, 1);

				if (contentCateg.getCount() > 0) {
					while (contentCateg.hasNext()) {
						id_area = (DocumentId) contentCateg.next();
						content = (Content) wksp.getById(id_area, true);
						OM.refreshOMData(wksp, content, Componente
								.getTextComponentValue(wksp, content,
										"ID_OM"));
						wksp.save(content);
					}
					return;
				} else {
					return;
				}

			} catch (DocumentSaveException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DuplicateChildException e) {
				e.printStackTrace();
			}

		} catch (DocumentRetrievalException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cria uma categoria OM.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param parent_OM
	 *            OM Pai
	 * @param name
	 *            Titulo curto da OM
	 * @param title
	 *            Nome ostensivo da OM
	 * @param detail
	 *            Detalhes da OM
	 **/
	public static void createCategoryOM(Workspace wksp, String parent_OM,
			String name, String title, String detail) {
		DocumentIdIterator it_categ = wksp.findByName(DocumentTypes.Category,
				parent_OM);
		DocumentId id_categ = (DocumentId) it_categ.next();

		try {
			// The new category is created under the first category named parent_OM. A missing
			// parent throws to the caller.
			Category new_category = wksp.createCategory(id_categ);
			new_category.setDescription(detail);
			new_category.setName(name);
			new_category.setTitle(title);

			try {
				wksp.save(new_category);
			} catch (DocumentSaveException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DuplicateChildException e) {
				e.printStackTrace();
			}

		} catch (DocumentCreationException e1) {
			e1.printStackTrace();
		} catch (AuthorizationException e1) {
			e1.printStackTrace();
		} catch (IllegalDocumentTypeException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Insere uma nova categoria em um documento.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo.
	 * @param id_categoria
	 *            Nome da categoria.
	 * @param campo
	 *            Componente de texto que recebe o ID da categoria.
	 **/
	public static void setCategory(Workspace wksp, Content content,
			String id_categoria, String campo) {
		DocumentIdIterator it_cat = null;
		DocumentId id_cat = null;
		DocumentId id_categ_pai = null;

		// id_categoria must contain at least one "#". The name is the second field, for example
		// "x#Nome" gives "Nome". Without "#", the exception is thrown here, outside the try.
		String[] nomeCategoria = id_categoria.split("#");
		
		it_cat = wksp.findByName(DocumentTypes.Category, nomeCategoria[1]);
	
		try {

			// Several categories can share a name. The loop stops at the first one whose parent is
			// named "OM". If none qualifies, the last match is used. With no match, id_cat stays
			// null and the catch below prints the error.
			while (it_cat.hasNext()) {

				id_cat = (DocumentId) it_cat.next();
				Category categoria = (Category) wksp.getById(id_cat, true);

				id_categ_pai = categoria.getParent();
				Category pai = (Category) wksp.getById(id_categ_pai, true);

				if (pai.getName().equals("OM"))
					break;
			}

			DocumentId[] categoryIds = { id_cat };

			// An empty campo skips storing the ID in a text component, but the category is still
			// added.
			if (!campo.equals(""))
				Componente.setTextComponentValue(wksp, content, campo, id_cat
						.getId());

			content.addCategoryIds(categoryIds);

			// For OM categories, field 3 of the description is also copied into the "Posicao"
			// component.
			if (campo.equals("ID_OM")) {
				try {
					Category category = (Category) wksp.getById(id_cat, true);
					String[] details = category.getDescription().split("#");
					Componente.setTextComponentValue(wksp, content,
							"Posicao", details[3]);
				} catch (DocumentRetrievalException e) {
					e.printStackTrace();
				} catch (AuthorizationException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Retorna o titulo de uma categoria por ID.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param idCategory
	 *            ID da categoria.
	 * @return Titulo da categoria.
	 **/
	public static String getTitleCategoryById(Workspace wksp, String idCategory) {
		String retorno = "";

		try {
			Category categoria = (Category) wksp.getById(wksp
					.createDocumentId(idCategory), true);
			retorno = categoria.getTitle();
		} catch (DocumentRetrievalException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (DocumentIdCreationException e) {
			e.printStackTrace();
		}

		return retorno;

	}

	/**
	 * Retorna o Nome da categoria.
	 * 
	 * @param categoria
	 *            Nome da categoria.
	 * @return Nome da Categoria
	 **/
	public static String getNameCategorySplit(String categoria) {
		String[] nomeCategoria = categoria.split("#");

		// For example, "a#b#c" gives "b". Input without "#" throws.
		return nomeCategoria[1];
	}

	/**
	 * Retorna os detalhes de uma categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param content
	 *            Conteudo.
	 * @return Detalhes da categoria
	 **/
	public static String[] getCategoryDetails(Workspace wksp, Content content) {
		// Stays null when lookup fails, so callers get null rather than an empty array.
		String[] retorno = null;
		String[] valores;

		try {

			// Reads the category ID from the content's "ID_OM" text component.
			Category categoria = (Category) wksp.getById(wksp.createDocumentId(Componente
					.getTextComponentValue(wksp, content, "ID_OM")), true);

			valores = categoria.getDescription().split("#");
			retorno = new String[valores.length];

			for (int j = 0; j < retorno.length; j++) {
				retorno[j] = valores[j];
			}

			return retorno;

		} catch (DocumentRetrievalException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (DocumentIdCreationException e) {
			e.printStackTrace();
		}

		return retorno;
	}

	/**
	 * Retorna o nome curto de uma categoria.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao.
	 * @param idCategory
	 *            ID da categoria.
	 * @return Nome curto da categoria
	 **/
	public static String getNameCategoryById(Workspace wksp, String idCategory) {
		String retorno = "";

		try {
			Category categoria = (Category) wksp.getById(wksp
					.createDocumentId(idCategory), true);
			retorno = categoria.getName();

		} catch (DocumentRetrievalException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (DocumentIdCreationException e) {
			e.printStackTrace();
		}
		return retorno;

	}

}
