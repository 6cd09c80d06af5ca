package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utiles.photoEdit;

/**
 * Retoques de photoEdit en los que descansan el fondo y la pantalla principal.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagenesTest {

	photoEdit mEdicion = new photoEdit();

	static Bitmap liso(String sColor) {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.parseColor(sColor));
		return b;
	}

	//Más contraste aleja del gris medio (el brillo lo prueba la foto de fondo del editor)
	@Test
	public void contraste() {
		assertTrue(esColor(mEdicion.cambiaContraste(null, liso("#C0C0C0"), 1), 0.5f, 0.5f, "#E0E0E0"));
	}

	//El desenfoque mezcla el borde entre negro y blanco y deja igual lo que está lejos
	@Test
	public void desenfoque() {
		Bitmap b = liso("#FFFFFF");
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 10; x++)
				b.setPixel(x, y, Color.BLACK);
		Bitmap bBlur = mEdicion.cambiaBlur(null, b, 2);
		int iBorde = Color.red(bBlur.getPixel(10, 10));
		assertTrue(iBorde > 60 && iBorde < 200);
		assertEquals(Color.BLACK, bBlur.getPixel(0, 10));
		assertEquals(Color.WHITE, bBlur.getPixel(19, 10));
	}

	@Test
	public void esquinasRedondeadasYTamaño() {
		Bitmap b = mEdicion.getRoundedCornerBitmap(mEdicion.reDim(liso("#FF0000"), 40, 30), 10);
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
		assertEquals(0, Color.alpha(b.getPixel(0, 0)));
		assertEquals(Color.RED, b.getPixel(20, 15));
	}

}
