package utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Descarga imágenes de una URL, con caché en memoria (MemoryCache) y en ficheros (carpeta de caché
 * de la app).
 */
public class ImageLoader {

	private final File fDirCache;

	public ImageLoader(Context mContext) {
		fDirCache = new File(mContext.getCacheDir(), "imagenes");
	}

	//Devuelve la imagen de la URL, o null si no se puede descargar
	public Bitmap bImage_fromURL(String sUrl) {
		MemoryCache memoryCache = MemoryCache.getInstance();
		Bitmap bImagen = memoryCache.get(sUrl);
		if (bImagen != null)
			return bImagen;

		File fImg = new File(fDirCache, String.valueOf(sUrl.hashCode()));
		try {
			if (!fImg.exists()) {
				fDirCache.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(fImg);
				byte[] bBuffer = new byte[8192];
				int iLeidos;
				while ((iLeidos = is.read(bBuffer)) != -1)
					os.write(bBuffer, 0, iLeidos);
				os.close();
				is.close();
				conn.disconnect();
			}
			bImagen = BitmapFactory.decodeFile(fImg.getPath());
		} catch (Exception e) {
		}

		if (bImagen != null)
			memoryCache.put(sUrl, bImagen);
		else
			fImg.delete();

		return bImagen;
	}

	//Vacía la caché de ficheros
	public void clearCache() {
		File[] fImagenes = fDirCache.listFiles();
		if (fImagenes != null) {
			for (File fImg : fImagenes)
				fImg.delete();
		}
	}

}
