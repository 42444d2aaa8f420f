/*
 * Tells whether the workspace's current user is among the members of any group that the PUMA
 * service finds under a given name.
 */
package br.com.elnozo.usuario;

import br.com.solvalin.Util;

import com.ibm.wps.puma.Group;
import com.ibm.wps.puma.User;
import com.ibm.wps.services.ServiceManager;
import com.ibm.wps.services.puma.PumaService;

import java.util.List;

public class DadosUsuario {

	static PumaService pumaService = (PumaService) ServiceManager.getService(PumaService.class);

	/* Método que retorna se o usuário corrente é membro do grupo LDAP informado */
	public static boolean isMemberOfGroup(String grupo) {
		String usuario = Util.getWorkspace().getUserProfile().getCommonName();
		List listGroup = pumaService.searchGroupByName(grupo, 0);
		for (int i = 0; i < listGroup.size(); i++) {
			List membros = ((Group) listGroup.get(i)).getMembers();
			for (int j = 0; j < membros.size(); j++) {
				// Common names are compared ignoring case. The first match returns true, and no
				// group or no match gives false.
				if (((User) membros.get(j)).getCommonName().equalsIgnoreCase(usuario)) {
					return true;
				}
			}
		}
		return false;
	}
}
