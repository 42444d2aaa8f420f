// Stand-in for the portal's content API, which no registry serves: not the real product.
package com.ibm.workplace.wcm.api;

import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;
import com.ibm.workplace.wcm.api.exceptions.ServiceNotAvailableException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the stand-in and holder of its one in-memory store per JVM, filled at start
 * from the seed bono-seed.txt (stubs/seed). The system property bono.user names the current user
 * (common or distinguished name); without it, the seed's first user. Image and file bytes are
 * written under the folder that the property bono.files names (default java.io.tmpdir/bono-files).
 */
public class WCM_API {
	private static final List<String[]> SEED = new ArrayList<String[]>();
	private static final Map<String, Document> STORE = new LinkedHashMap<String, Document>();
	static String library;

	static {
		load();
	}

	/**
	 * Returns a WCM_API itself, while the real getRepository gives a Repository object.
	 */
	public static WCM_API getRepository() {
		return new WCM_API();
	}

	/**
	 * Needs no login: the user comes from the bono.user property, or else the seed's first user.
	 * The real repository gives the portal's current user or one logged in with a name and
	 * password.
	 */
	public Workspace getWorkspace() throws ServiceNotAvailableException, OperationFailedException {
		return new Workspace(currentUser());
	}

	/** The fields of the seed's lines of one kind, for the user directory's stand-in too. */
	public static List<String[]> seed(String kind) {
		List<String[]> lines = new ArrayList<String[]>();
		for (String[] line : SEED) {
			if (line[0].equals(kind)) {
				lines.add(line);
			}
		}
		return lines;
	}

	static UserProfile currentUser() {
		String wanted = System.getProperty("bono.user", "");
		List<String[]> users = seed("user");
		for (String[] user : users) {
			if (user[1].equalsIgnoreCase(wanted) || user[2].equalsIgnoreCase(wanted)) {
				return new UserProfile(user[2], user[1]);
			}
		}
		return new UserProfile(users.get(0)[2], users.get(0)[1]);
	}

	static synchronized String newId() {
		return UUID.randomUUID().toString();
	}

	static synchronized List<Document> items() {
		return new ArrayList<Document>(STORE.values());
	}

	static synchronized Document stored(String id) {
		return STORE.get(id);
	}

	static synchronized void store(Document document) {
		STORE.put(document.id, document);
	}

	static synchronized void remove(String id) {
		STORE.remove(id);
	}

	static Document first(DocumentTypes type, String name) {
		for (Document item : items()) {
			if (item.type == type && item.name.equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	static String resourceURL(String id, String fileName) {
		return "/wps/wcm/myconnect/" + id + "/" + (fileName == null ? "" : fileName) + "?MOD=AJPERES&CACHEID=" + id;
	}

	/** The folder of the stored files, one subfolder an id. */
	public static File files() {
		return new File(System.getProperty("bono.files", System.getProperty("java.io.tmpdir") + "/bono-files"));
	}

	static void writeFile(String id, String fileName, byte[] bytes) throws OperationFailedException {
		File folder = new File(files(), id);
		folder.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(folder, new File(fileName).getName()));
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			throw new OperationFailedException(e.getMessage());
		}
	}

	static byte[] readFile(File file) throws OperationFailedException {
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			throw new OperationFailedException(e.getMessage());
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Lines are "kind | field | field ..."; {ano} and {mes} stand for today's year and month. */
	private static void load() {
		String ano = new SimpleDateFormat("yyyy").format(new Date());
		String mes = new SimpleDateFormat("MM").format(new Date());
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(WCM_API.class.getResourceAsStream("/bono-seed.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.replace("{ano}", ano).replace("{mes}", mes).split("\\|", -1);
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				SEED.add(fields);
				load(fields);
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in's seed cannot be read", e);
		}
	}

	private static void load(String[] f) throws Exception {
		Document item = null;
		if (f[0].equals("library")) {
			library = f[1];
		} else if (f[0].equals("site")) {
			item = new Site();
		} else if (f[0].equals("template")) {
			Content template = new Content(DocumentTypes.AuthoringTemplate);
			for (String element : f[2].split(" +")) {
				String[] kindName = element.split(":");
				ContentComponent component = kindName[0].equals("text") ? new TextComponent()
						: kindName[0].equals("richtext") ? new RichTextComponent()
						: kindName[0].equals("html") ? new HTMLComponent()
						: kindName[0].equals("image") ? new ImageComponent() : new WCM_FileComponent();
				component.name = kindName[1];
				template.components.put(kindName[1].toLowerCase(), component);
			}
			item = template;
		} else if (f[0].equals("category")) {
			item = new Category();
			Document parent = first(DocumentTypes.Category, f[2]);
			item.parent = parent == null ? null : parent.getId();
			item.title = f[3];
			item.description = f[4];
			item.editors = f.length > 5 && !f[5].isEmpty() ? f[5].split(",") : null;
		} else if (f[0].equals("html")) {
			LibraryHTMLComponent html = new LibraryHTMLComponent();
			html.setHTML(f[2]);
			html.description = f.length > 3 ? f[3] : "";
			item = html;
		} else if (f[0].equals("image")) {
			LibraryImageComponent image = new LibraryImageComponent();
			image.fileName = f[2];
			image.image = readAll(WCM_API.class.getResourceAsStream("/" + f[2]));
			writeFile(image.id, image.fileName, image.image);
			item = image;
		}
		if (item != null) {
			item.name = f[1];
			if (item.title.isEmpty()) {
				item.title = f[1];
			}
			store(item);
		}
	}
}
