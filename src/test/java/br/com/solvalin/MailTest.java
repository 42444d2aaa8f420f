/*
 * Sends the approval-request and approved mails through a local GreenMail server and checks
 * recipients, senders, subjects and HTML bodies against the MAIL_20 and MAIL_30 library entries.
 * It then reads the mail settings and directory lookups. Last, it shows both send methods
 * returning false when the configured port has no server.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.Workspace;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** Mail through GreenMail, the seed's MAIL_SMTP localhost and MAIL_PORT 3025. */
public class MailTest {

	@Test
	public void theApproversAndTheAuthorReceiveTheirMail() throws Exception {
		Content content = Portal.escreve("CPN", "Geral", "Para aprovar", null, "0020", 1);
		// Clears mail received by earlier tests, so exactly the two sent here are counted.
		Portal.smtp().reset();
		// autor1 sends the "20" mail to the approvers' group, which reaches aprovador1.
		assertTrue(Mail.sentMailToGroup(Portal.como("autor1"), content, "20"));
		assertTrue(Mail.sentMailToAuthor(Portal.como("aprovador1"), content, "30"));
		MimeMessage[] mails = Portal.smtp().getReceivedMessages();
		assertEquals(2, mails.length);
		assertEquals("aprovador1 <aprovador1@bono.test>", mails[0].getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("autor1 <autor1@bono.test>", mails[0].getFrom()[0].toString());
		assertEquals("Documento do BONO para aprovação", mails[0].getSubject());
		assertEquals(Componente.getHTMLComponentValue("MAIL_20_BODY", Portal.como("autor1")), html(mails[0]));
		assertEquals("autor1 <autor1@bono.test>", mails[1].getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("Documento do BONO aprovado", mails[1].getSubject());
		assertEquals(Componente.getHTMLComponentValue("MAIL_30_BODY", Portal.como("aprovador1")), html(mails[1]));
	}

	/** The delivered HTML part, decoded by the character set that labels it. */
	private static String html(Part part) throws Exception {
		// Searches depth first: the first text/html part found wins and later parts are not
		// visited; a part that is neither HTML nor multipart yields null.
		if (part.isMimeType("text/html")) {
			return (String) part.getContent();
		}
		String found = null;
		if (part.getContent() instanceof Multipart) {
			Multipart parts = (Multipart) part.getContent();
			for (int i = 0; found == null && i < parts.getCount(); i++) {
				found = html(parts.getBodyPart(i));
			}
		}
		return found;
	}

	@Test
	public void mailDetailsComeFromTheLibraryAndTheDirectory() {
		Workspace ws = Portal.como("autor1");
		// Gives the subject, body, port and host of the "30" mail, followed by two flags.
		assertArrayEquals(new String[] { "Documento do BONO aprovado", "<p>O seu documento do BONO foi aprovado.</p>", "3025", "localhost", "false", "false" },
				Mail.getDetailsEmail(ws, "30"));
		// The lookup accepts a full DN or a bare name in any case and returns the email, then the
		// name; an unknown user gives two empty strings.
		assertArrayEquals(new String[] { "autor2@bono.test", "autor2" }, Mail.getUserMail("cn=autor2,ou=DCTIM,o=exemplo"));
		assertArrayEquals(new String[] { "autor2@bono.test", "autor2" }, Mail.getUserMail("AUTOR2"));
		assertArrayEquals(new String[] { "", "" }, Mail.getUserMail("ninguem"));
	}

	@Test
	public void withoutAServerTheSendFails() {
		Content content = Portal.escreve("CPN", "Geral", "Sem servidor", null, "0020", 1);
		// Nothing listens on port 1, so both sends return false.
		Componente.setHTMLComponentValue("MAIL_PORT", Portal.como("aprovador1"), "1");
		assertEquals(false, Mail.sentMailToAuthor(Portal.como("aprovador1"), content, "30"));
		assertEquals(false, Mail.sentMailToGroup(Portal.como("autor1"), content, "20"));
		// Puts back 3025, the GreenMail SMTP test port, for the other mail tests.
		Componente.setHTMLComponentValue("MAIL_PORT", Portal.como("aprovador1"), "3025");
	}
}
