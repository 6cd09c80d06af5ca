/*
 * Image adjustments: scaling, rounded corners, brightness and contrast as a 4x5 colour matrix
 * applied through aplicaMatriz, and a box blur computed over raw pixel arrays. Each adjustment
 * reads its source bitmap and builds the result from it.
 */
package utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Retoque de imágenes: tamaño, esquinas redondeadas, brillo, contraste y desenfoque.
 */
public class photoEdit {

	public Bitmap reDim(Bitmap bImagen, int iW, int iH) {
		return Bitmap.createScaledBitmap(bImagen, iW, iH, true);
	}

	public Bitmap getRoundedCornerBitmap(Bitmap bImagen, int iRadio) {
		Bitmap bRedondeada = Bitmap.createBitmap(bImagen.getWidth(), bImagen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bRedondeada);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bImagen.getWidth(), bImagen.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), iRadio, iRadio, paint);
		// SRC_IN keeps the image's pixels only where the rounded rectangle was already drawn, so
		// the corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bImagen, rect, rect, paint);
		return bRedondeada;
	}

	//iBrillo: -1 oscurece, 1 aclara
	public Bitmap cambiaBrillo(Context mContext, Bitmap bImagen, int iBrillo) {
		// Offset added to red, green and blue: iBrillo 1 adds 60, -1 subtracts 60, and the colour
		// filter clamps each channel to 0..255.
		float f = iBrillo * 60;
		return aplicaMatriz(bImagen, new ColorMatrix(new float[]{1, 0, 0, 0, f, 0, 1, 0, 0, f, 0, 0, 1, 0, f, 0, 0, 0, 1, 0}));
	}

	//iContraste: -1 menos contraste, 1 más
	public Bitmap cambiaContraste(Context mContext, Bitmap bImagen, int iContraste) {
		// Contrast scales around mid-grey 128: iContraste 1 gives scale 1.5 and offset 128*(1-1.5)
		// = -64, so 128 stays 128, 200 becomes 236 and 50 becomes 11; iContraste -1 gives scale
		// 0.5 and offset 64.
		float fEscala = 1 + iContraste * 0.5f;
		float fDesplaza = 128 * (1 - fEscala);
		return aplicaMatriz(bImagen, new ColorMatrix(new float[]{fEscala, 0, 0, 0, fDesplaza, 0, fEscala, 0, 0, fDesplaza,
				0, 0, fEscala, 0, fDesplaza, 0, 0, 0, 1, 0}));
	}

	//iBlur: radio del desenfoque (media de los vecinos), en pasos de 2 píxeles
	public Bitmap cambiaBlur(Context mContext, Bitmap bImagen, int iBlur) {
		// Each iBlur step widens the window by 2 pixels on every side: iBlur 1 averages a 5x5
		// square, iBlur 0 copies each pixel. Cost grows with width*height*(2*iRadio+1)^2.
		int iW = bImagen.getWidth(), iH = bImagen.getHeight(), iRadio = iBlur * 2;
		int[] iPixels = new int[iW * iH], iResultado = new int[iW * iH];
		bImagen.getPixels(iPixels, 0, iW, 0, 0, iW, iH);
		for (int y = 0; y < iH; y++) {
			for (int x = 0; x < iW; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the borders and n counts only the pixels inside it, so
				// edge pixels average fewer neighbours; for iBlur of zero or more the centre pixel
				// is always included, so n is at least 1.
				for (int j = Math.max(0, y - iRadio); j <= Math.min(iH - 1, y + iRadio); j++) {
					for (int i = Math.max(0, x - iRadio); i <= Math.min(iW - 1, x + iRadio); i++) {
						int p = iPixels[j * iW + i];
						// The unsigned shift yields alpha as 0..255 instead of a negative number
						// for opaque pixels.
						a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
					}
				}
				iResultado[y * iW + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		Bitmap bBlur = Bitmap.createBitmap(iW, iH, Bitmap.Config.ARGB_8888);
		bBlur.setPixels(iResultado, 0, iW, 0, 0, iW, iH);
		return bBlur;
	}

	private Bitmap aplicaMatriz(Bitmap bImagen, ColorMatrix cm) {
		Bitmap bResultado = Bitmap.createBitmap(bImagen.getWidth(), bImagen.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(bResultado).drawBitmap(bImagen, 0, 0, paint);
		return bResultado;
	}

}
