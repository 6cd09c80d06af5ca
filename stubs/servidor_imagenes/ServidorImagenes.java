package servidor_imagenes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * REPLACEMENT of the image server behind general.sURL_Imgs and of the web pages behind
 * general.sURL_Web: a static HTTP server on this machine (localhost:8765). /imgs/ serves
 * stubs/servidor_imagenes/imgs, a placeholder PNG for every part image and selector icon that the
 * designers offer and the app lacks; / and /app/<page>_<app>.html (help, about, ayuda, sobre) serve
 * the plain pages in stubs/servidor_imagenes/web. Other paths answer 404.
 */
public class ServidorImagenes {

	public static final int PUERTO = 8765;
	private static HttpServer servidor;

	public static synchronized void arranca() throws Exception {
		if (servidor != null)
			return;
		final File fRaiz = new File("stubs/servidor_imagenes/imgs").getCanonicalFile();
		servidor = HttpServer.create(new InetSocketAddress("localhost", PUERTO), 0);
		final File fWeb = new File("stubs/servidor_imagenes/web").getCanonicalFile();
		servidor.createContext("/imgs/", intercambio ->
			responde(intercambio, fRaiz, intercambio.getRequestURI().getPath().substring("/imgs/".length()), "image/png"));
		servidor.createContext("/", intercambio -> {
			String sRuta = intercambio.getRequestURI().getPath();
			String sPagina = sRuta.equals("/") ? "index" : sRuta.startsWith("/app/") ? sRuta.substring("/app/".length()).split("_")[0] : "";
			responde(intercambio, fWeb, sPagina + ".html", "text/html; charset=utf-8");
		});
		servidor.start();
	}

	private static void responde(HttpExchange intercambio, File fRaiz, String sFichero, String sTipo) throws IOException {
		File fFichero = new File(fRaiz, sFichero).getCanonicalFile();
		boolean bExiste = fFichero.isFile() && fFichero.getPath().startsWith(fRaiz.getPath());
		byte[] bDatos = bExiste ? Files.readAllBytes(fFichero.toPath()) : new byte[0];
		intercambio.getResponseHeaders().set("Content-Type", sTipo);
		intercambio.sendResponseHeaders(bExiste ? 200 : 404, bExiste ? bDatos.length : -1);
		try (OutputStream os = intercambio.getResponseBody()) {
			os.write(bDatos);
		}
	}

	public static synchronized void para() {
		if (servidor != null) {
			servidor.stop(0);
			servidor = null;
		}
	}

}
