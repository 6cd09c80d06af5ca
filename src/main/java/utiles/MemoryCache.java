package utiles;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Caché en memoria (única para toda la app) de las imágenes descargadas, por URL.
 */
public class MemoryCache {

	private static MemoryCache instance;
	private final LruCache<String, Bitmap> cache;

	private MemoryCache() {
		//Un octavo de la memoria de la máquina virtual, en KB
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String sUrl, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public Bitmap get(String sUrl) {
		return cache.get(sUrl);
	}

	public void put(String sUrl, Bitmap bitmap) {
		cache.put(sUrl, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}

}
