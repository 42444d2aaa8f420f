package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.ContentComponentContainer;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.HTMLComponent;
import com.ibm.workplace.wcm.api.LibraryHTMLComponent;
import com.ibm.workplace.wcm.api.RichTextComponent;
import com.ibm.workplace.wcm.api.TextComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.IllegalTypeChangeException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

/**
 * Descricao geral da classe:
 * Esta classe possui metodos ligados aos componentes do WCM.
 * 
 **/
public class Componente {
	/**
	 * Este metodo retorna o valor de um componente html
	 **/
	public static String getHTMLComponentValue(Workspace wksp, Content content,
			String component) {
		String valueHTMLComponent = "";
		HTMLComponent htmlComponent = null;
		ContentComponentContainer container = null;
		if (content == null) {
			valueHTMLComponent = "";
		} else {

			try {
				// A null content returns "". A missing component or a wrong type prints the error
				// and returns "".
				htmlComponent = (HTMLComponent) content
						.getComponentByReference(component);

				try {
					container = (ContentComponentContainer) htmlComponent
							.getContainer();
					if (htmlComponent.getHTML() != "") {
						// The returned value is the trimmed stored HTML with its entities kept.
						// Only the in-memory component receives the text with &lt; and &gt; turned
						// back into < and >. Nothing is saved.
						valueHTMLComponent = htmlComponent.getHTML().trim();
						String htmlStr1 = valueHTMLComponent.toString()
								.replaceAll("&lt;", "<");
						String htmlStr2 = htmlStr1.replaceAll("&gt;", ">");
						htmlComponent.setHTML(htmlStr2);
					} else {
						htmlComponent.setHTML("");
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (ComponentNotFoundException | ClassCastException e) {
				System.out.println(e.getMessage());
			}
		}

		return valueHTMLComponent;

	}

	/**
	 * Este metodo seta o valor de um componente html
	 **/
	public static void setHTMLComponentValue(Workspace wksp, Content content,
			String component, String html) {
		ContentComponentContainer container = null;
		HTMLComponent htmlComponent = null;

		// A null value leaves the component untouched, while "" clears it.
		if (html != null) {
			try {
				htmlComponent = (HTMLComponent) content
						.getComponentByReference(component);

				try {
					container = (ContentComponentContainer) htmlComponent
							.getContainer();
					htmlComponent.setHTML(html);

					try {
						// Writes the component back into its container. The content itself is not
						// saved here.
						container.setComponent(component, htmlComponent);
					} catch (ComponentNotFoundException e) {
						System.out.println(e.getMessage());
					} catch (IllegalTypeChangeException e) {
						System.out.println(e.getMessage());
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (ComponentNotFoundException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Este metodo retorna o valor de um componente texto
	 **/
	public static String getTextComponentValue(Workspace wksp, Content content,
			String component) {
		String value_textcomponent = "";
		TextComponent txt_component = null;
		ContentComponentContainer container = null;
		if (content == null) {
			value_textcomponent = "";
		} else {
			try {
				txt_component = (TextComponent) content
						.getComponentByReference(component);
				try {
					container = (ContentComponentContainer) txt_component
							.getContainer();
					if (txt_component.getText() != "") {
						// Trimmed, then only &lt; and &gt; are decoded. For example, " &lt;b&gt;x
						// " becomes "<b>x". Other entities such as &amp; are left as they are.
						value_textcomponent = txt_component.getText().trim();
						String newStr_1 = value_textcomponent.toString()
								.replaceAll("&lt;", "<");
						String newStr_2 = newStr_1.replaceAll("&gt;", ">");
						value_textcomponent = newStr_2;
					} else {
						value_textcomponent = "";
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (ComponentNotFoundException | ClassCastException e) {
				System.out.println(e.getMessage());
			}
		}

		txt_component = null;
		container = null;
		// Trimmed again, so a value that is only whitespace after decoding returns "".
		return value_textcomponent.trim();
	}

	/**
	 * Este metodo seta o valor de um componente texto
	 **/
	public static void setTextComponentValue(Workspace wksp, Content content,
			String component, String texto) {
		ContentComponentContainer container = null;
		TextComponent txt_component = null;

		// A null value leaves the component untouched, while "" clears it.
		if (texto != null) {
			try {
				txt_component = (TextComponent) content
						.getComponentByReference(component);
				try {
					container = (ContentComponentContainer) txt_component
							.getContainer();
					txt_component.setText(texto);
					try {
						// Every failure below is printed rather than thrown, so callers cannot
						// tell whether the value was set.
						container.setComponent(component, txt_component);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Este metodo seta o valor de um componente richtext
	 **/
	public static void setRichTextComponentValue(Workspace wksp,
			Content content, String component, String texto) {
		ContentComponentContainer container = null;
		RichTextComponent txt_component = null;

		// A null value leaves the component untouched.
		if (texto != null) {
			try {
				txt_component = (RichTextComponent) content
						.getComponentByReference(component);
				try {
					container = (ContentComponentContainer) txt_component
							.getContainer();
					txt_component.setRichText(texto);

					try {
						container.setComponent(component, txt_component);
					} catch (ComponentNotFoundException e) {
						System.out.println(e.getMessage());
					} catch (IllegalTypeChangeException e) {
						System.out.println(e.getMessage());
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (ComponentNotFoundException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Este metodo retorna o valor de um componente rich text
	 **/
	public static String getRichTextComponentValue(Workspace wksp,
			Content content, String component) {
		String value_textcomponent = "";
		RichTextComponent txt_component = null;
		ContentComponentContainer container = null;
		if (content == null) {
			value_textcomponent = "";
		} else {
			try {
				txt_component = (RichTextComponent) content
						.getComponentByReference(component);
				try {
					container = (ContentComponentContainer) txt_component
							.getContainer();
					if (txt_component.getRichText() != "") {
						// Decoding is the same as for text components: only &lt; and &gt; are
						// decoded, after trimming.
						value_textcomponent = txt_component.getRichText()
								.trim();
						String newStr_1 = value_textcomponent.toString()
								.replaceAll("&lt;", "<");
						String newStr_2 = newStr_1.replaceAll("&gt;", ">");
						value_textcomponent = newStr_2;
					} else {
						value_textcomponent = "";
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} catch (ComponentNotFoundException | ClassCastException e) {
				System.out.println(e.getMessage());
			}
		}

		return value_textcomponent.trim();
	}

	/**
	 * Este metodo altera o valor de um componente html na biblioteca de
	 * componentes.
	 * 
	 * @param component_name
	 *            Nome do Componente
	 * @param wksp
	 *            Workspace da aplicacao
	 * @param value
	 *            Novo valor HTML do Componente
	 **/
	public static void setHTMLComponentValue(String component_name,
			Workspace wksp, String value) {
		// This lookup is outside the try, so a missing library component throws to the caller.
		// Administracao.saveDataAdmin catches that per parameter.
		DocumentId id_component = (DocumentId) wksp
				.findComponentByName(component_name).next();
		LibraryHTMLComponent html_component = null;

		try {
			html_component = (LibraryHTMLComponent) wksp.getById(wksp
					.createDocumentId(id_component.toString()), true);

			try {
				html_component.setHTML(value);
				try {
					// Library components are saved immediately, unlike the content component
					// setters above.
					wksp.save(html_component);
				} catch (DocumentSaveException e) {
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());
				} catch (DuplicateChildException e) {
					System.out.println(e.getMessage());
				}
			} catch (OperationFailedException e) {
				System.out.println(e.getMessage());
			}
		} catch (DocumentRetrievalException e) {
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		} catch (DocumentIdCreationException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Retorna o valor HTML de um componente na biblioteca de componentes.
	 * 
	 * @param component_name
	 *            Nome do Componente
	 * @param wksp
	 *            Workspace da aplicacao
	 * @return HTML do Componente
	 **/
	public static String getHTMLComponentValue(String component_name,
			Workspace wksp) {
		String text_htmlcomponent = "";
		try {
			// Here the lookup is inside the try, so a missing component returns "" instead of
			// throwing.
			DocumentId id_component = (DocumentId) wksp
					.findComponentByName(component_name).next();
			LibraryHTMLComponent lib_htmlcomponent = null;

			try {
				lib_htmlcomponent = (LibraryHTMLComponent) wksp
						.getById(wksp.createDocumentId(id_component.toString()),
								true);

				text_htmlcomponent = lib_htmlcomponent.getHTML().trim();
				String newStr_1 = text_htmlcomponent.toString().replaceAll(
						"&lt;", "<");
				String newStr_2 = newStr_1.replaceAll("&gt;", ">");
				text_htmlcomponent = newStr_2;

			} catch (DocumentRetrievalException e) {
				System.out.println(e.getMessage());
			} catch (AuthorizationException e) {
				System.out.println(e.getMessage());
			} catch (DocumentIdCreationException e) {
				System.out.println(e.getMessage());
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return text_htmlcomponent.trim();
	}

	/**
	 * Retorna a descricao HTML de um componente na biblioteca de componentes.
	 * 
	 * @param component_name
	 *            Nome do Componente
	 * @param wksp
	 *            Workspace da aplicacao
	 * @return Descricao HTML do Componente
	 **/
	public static String getHTMLDescriptionComponentValue(
			String component_name, Workspace wksp) {
		String text_htmlcomponent = "";
		try {
			DocumentId id_component = (DocumentId) wksp
					.findComponentByName(component_name).next();
			LibraryHTMLComponent lib_htmlcomponent = null;

			try {
				lib_htmlcomponent = (LibraryHTMLComponent) wksp
						.getById(wksp.createDocumentId(id_component.toString()),
								true);

				// The description is returned trimmed but with no entity decoding, unlike
				// getHTMLComponentValue.
				text_htmlcomponent = lib_htmlcomponent.getDescription().trim();

			} catch (DocumentRetrievalException e) {
				System.out.println(e.getMessage());
			} catch (AuthorizationException e) {
				System.out.println(e.getMessage());
			} catch (DocumentIdCreationException e) {
				System.out.println(e.getMessage());
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return text_htmlcomponent.trim();
	}

}
