package servidor_imagenes;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * REPLACEMENT of the image server behind general.sURL_Imgs: a static HTTP server on this machine
 * (localhost:8765) over stubs/servidor_imagenes/imgs, which holds a placeholder PNG for every part
 * image and selector icon that the designers offer and the app lacks. Other paths answer 404.
 */
public class ServidorImagenes {

	public static final int PUERTO = 8765;
	private static HttpServer servidor;

	public static synchronized void arranca() throws Exception {
		if (servidor != null)
			return;
		final File fRaiz = new File("stubs/servidor_imagenes/imgs").getCanonicalFile();
		servidor = HttpServer.create(new InetSocketAddress("localhost", PUERTO), 0);
		servidor.createContext("/imgs/", intercambio -> {
			File fImg = new File(fRaiz, intercambio.getRequestURI().getPath().substring("/imgs/".length())).getCanonicalFile();
			boolean bExiste = fImg.isFile() && fImg.getPath().startsWith(fRaiz.getPath());
			byte[] bDatos = bExiste ? Files.readAllBytes(fImg.toPath()) : new byte[0];
			intercambio.getResponseHeaders().set("Content-Type", "image/png");
			intercambio.sendResponseHeaders(bExiste ? 200 : 404, bExiste ? bDatos.length : -1);
			try (OutputStream os = intercambio.getResponseBody()) {
				os.write(bDatos);
			}
		});
		servidor.start();
	}

	public static synchronized void para() {
		if (servidor != null) {
			servidor.stop(0);
			servidor = null;
		}
	}

}
