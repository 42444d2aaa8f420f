/*
 * Sends HTML notification mail with Apache Commons Email. Subject, body and SMTP settings come
 * from WCM components keyed by a message code, and addresses come from the portal user registry.
 * The sender is the current workspace user, and recipients are either every member of the approver
 * group or the content's first author. If the sender or the author has no address, nothing is sent
 * and true is returned; false comes back only when an exception escapes while the mail is built or
 * sent.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.wps.puma.Group;
import com.ibm.wps.puma.User;
import com.ibm.wps.services.ServiceManager;
import com.ibm.wps.services.puma.PumaService;

import java.util.List;

import org.apache.commons.mail.HtmlEmail;

public class Mail {
	
	/**
	 * Looked up once when the class loads and shared by every method here.
	 */
	static PumaService pumaService = (PumaService )ServiceManager.getService(PumaService.class);
	
	/**
	 * Returns {mail, common name}, both "" when no user or address is found. Any failure of the id
	 * lookup falls back to a name search that takes the first hit.
	 */
	static public String[] getUserMail(String idUser) {
		
		User user = null;
		String[] values = new String[2];
		values[0] = "";
		values[1] = "";
		try {
    		user = pumaService.findUserById(idUser);
    		if(user.getMail() != null) {
    			values[0] = user.getMail();
    			values[1] = user.getCommonName();
    		}
    	} catch(Exception e) {
    		try {
    			List listUser = pumaService.searchUserByName(idUser, 0);
    			user = (User) listUser.get(0);
				if(user.getMail() != null) {
	    			values[0] = user.getMail();
	    			values[1] = user.getCommonName();
	    		}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	}
		return values;
	}
	
	/**
	 * For example, codigo "X" reads "MAIL_X_SUBJECT" and "MAIL_X_BODY"; the port, host, SSL and
	 * TLS entries are the same for every code.
	 */
	static public String[] getDetailsEmail(Workspace workspace, String codigo) {
		
		String[] dataReturn = new String[6];
		
		//Título
		dataReturn[0] = Componente.getHTMLComponentValue("MAIL_" + codigo + "_SUBJECT", workspace);
		//Texto
		dataReturn[1] = Componente.getHTMLComponentValue("MAIL_" + codigo + "_BODY", workspace);
		//Porta do Servidor de e-mail
		dataReturn[2] = Componente.getHTMLComponentValue("MAIL_PORT", workspace);
		//Servidor de e-mail
		dataReturn[3] = Componente.getHTMLComponentValue("MAIL_SMTP", workspace);
		//Ativar ou não SSL no servidor de e-mail
		dataReturn[4] = Componente.getHTMLComponentValue("MAIL_SSL", workspace);
		//Ativar ou não TLS no servidor de e-mail
		dataReturn[5] = Componente.getHTMLComponentValue("MAIL_TLS", workspace);
				
		return dataReturn;
	}
	
	static public boolean sentMailToGroup(Workspace workspace, Content content, String codigo) {
		
		HtmlEmail email = new HtmlEmail();
		email.setCharset("UTF-8");
		boolean retorno = true;
		
		try {
			String[] dataEmail = getDetailsEmail(workspace, codigo);
			String[] dataFrom = getUserMail(workspace.getUserProfile().getDistinguishedName());
			User user;
			// A sender without an address ends the method with true and no mail sent.
			if(dataFrom[0].equals("")) {
				return retorno;
			}
			
			String groupApprover = Componente.getHTMLComponentValue("HTML_GrupoAprovador", workspace);
			List listGroup = pumaService.searchGroupByName(groupApprover, 0);
			Group group = null;
			// Only the first group matching the name is used; with no match, true is returned and
			// nothing is sent.
			if(listGroup.size() > 0) {
				group = (Group) listGroup.get(0);
			} else {
				return retorno;
			}
			List elementsGroup = group.getMembers();
			if(elementsGroup.size() > 0) {
				email.setHostName(dataEmail[3]);
				email.setFrom(dataFrom[0], dataFrom[1]);
				for(int i=0; i < elementsGroup.size(); i++ ) {
					// Each member is added in its own try, so a member whose address is rejected
					// is printed and skipped, and the rest still receive the mail.
					try {
						user = (User) elementsGroup.get(i);
						email.addTo(user.getMail(), user.getCommonName());
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				
				email.setSubject(dataEmail[0]);
				email.setHtmlMsg(dataEmail[1]);
				// The port text must be a plain integer such as "25"; other text throws
				// NumberFormatException, which the outer catch turns into false.
				int port = new Integer(dataEmail[2]).intValue();
				email.setSmtpPort(port);
				// Any casing of "true" turns SSL on; any other value leaves the library's default.
				if(dataEmail[4].toUpperCase().equals("TRUE")) {
					email.setSSL(true);
				}
				if(dataEmail[5].toUpperCase().equals("TRUE")) {
					email.setTLS(true);
				}
				email.send();
			}
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		}
		return retorno;
	}
	
	static public boolean sentMailToAuthor(Workspace workspace, Content content, String codigo) {
		
		HtmlEmail email = new HtmlEmail();
		email.setCharset("UTF-8");
		boolean retorno = true;
		
		try {
			String[] dataEmail = getDetailsEmail(workspace, codigo);
			// Only the first author is mailed; an empty authors array throws inside the try, so
			// the method returns false.
			String[] dataTo = getUserMail(content.getAuthors()[0]);
			String[] dataFrom = getUserMail(workspace.getUserProfile().getDistinguishedName());
			
			// A missing sender or author address returns true without sending anything.
			if(dataFrom[0].equals("") || dataTo[0].equals("")) {
				return retorno;
			}
			
			email.setHostName(dataEmail[3]);
			email.setFrom(dataFrom[0], dataFrom[1]);
			email.addTo(dataTo[0], dataTo[1]);
			
			email.setSubject(dataEmail[0]);
			email.setHtmlMsg(dataEmail[1]);
			int port = new Integer(dataEmail[2]).intValue();
			email.setSmtpPort(port);
			if(dataEmail[4].toUpperCase().equals("TRUE")) {
				email.setSSL(true);
			}
			if(dataEmail[5].toUpperCase().equals("TRUE")) {
				email.setTLS(true);
			}
			email.send();
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		}
		return retorno;
	}
}
