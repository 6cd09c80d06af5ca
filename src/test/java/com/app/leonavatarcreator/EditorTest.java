/*
 * Robolectric tests that drive the Design editor from a fresh start with the image server running.
 * They cover creating, saving, editing, deleting, leaving with unsaved changes, pieces served only
 * by the server, and the watermark. An index into the first gallery selects the piece group and an
 * index into the second selects the item. Results are read back from the database through
 * alDameMisCreamotions, from thumbnail files, and from pixel colours of layer bitmaps.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.database.bd_IO;

import defines.general;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import servidor_imagenes.ServidorImagenes;
import util_billing.IabHelper;

/**
 * Editor (Design) desde el inicio de la app: elegir, guardar, editar, borrar, salir y marca de agua.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Positions in the first gallery; CARA also indexes the face entry in the comma-separated
	 * definicion.
	 */
	static final int CARA = 1, MANCHAS_2 = 2, EMOCIONES = 17;

	@Before
	public void prepara() throws Exception {
		reinicia();
		ServidorImagenes.arranca();
	}

	static String texto(int iId) {
		return RuntimeEnvironment.getApplication().getString(iId);
	}

	//Cara: opción 2, color 3 (#8D5524), manchas 2; emoción 5. Guardada con nombre
	static Activity creaYGuarda() {
		Design d = editorNuevo();
		elige(d, R.id.ll_Galeria_SelectImg1, CARA);
		elige(d, R.id.ll_Galeria_SelectImg2, 1);
		//Cada muestra con su color
		ViewGroup llColores = d.findViewById(R.id.ll_SubContenedor_Ico_Color);
		assertTrue(muestra(llColores.getChildAt(1), "#C68642"));
		assertTrue(muestra(llColores.getChildAt(2), "#8D5524"));
		elige(d, R.id.ll_SubContenedor_Ico_Color, 2);
		elige(d, R.id.ll_SubContenedor_Ico_ManchasCara, MANCHAS_2);
		elige(d, R.id.ll_Galeria_SelectImg1, EMOCIONES);
		// Emotion item index 4 is saved as iEmocion 5.
		elige(d, R.id.ll_Galeria_SelectImg2, 4);
		assertTrue(esColor(bitmap(d, R.id.ivImg_ca), 0.65f, 0.45f, "#8D5524"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivImg_ma).getVisibility());
		return guarda(d, "Leo");
	}

	static boolean muestra(View b, String sColor) {
		// The swatch background is drawn into a 48x48 bitmap and its centre pixel is compared with
		// the expected colour.
		Bitmap bm = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		b.getBackground().setBounds(0, 0, 48, 48);
		b.getBackground().draw(new Canvas(bm));
		return esColor(bm, 0.5f, 0.5f, sColor);
	}

	@Test
	public void nuevoEligeYGuarda() {
		Activity select = creaYGuarda();
		ArrayList<ContentValues> al = bd_IO.alDameMisCreamotions(select, "");
		assertEquals(1, al.size());
		ContentValues cv = al.get(0);
		assertEquals("Leo", cv.getAsString("nameImg"));
		// The face entry reads option 2 from item 1, colour 3 from swatch index 2, and property
		// 4=2 from stain item 2.
		assertEquals("2;3;4=2", cv.getAsString("definicion").split(",")[CARA]);
		assertEquals("5", cv.getAsString("iEmocion"));
		Bitmap bMini = decodifica(fichero(general.sDirThumbnails + "/" + cv.getAsString("nameFile")));
		assertTrue(esColor(bMini, 0.65f, 0.45f, "#8D5524"));
		assertTrue(esColor(bMini, 0.33f, 0.47f, "#6D4C41"));

		//En Select sale la primera y abre el editor en EDIT
		((LinearLayout) select.findViewById(R.id.ll_MisCreamotions)).getChildAt(0).performClick();
		// The intent started by the click must carry s_OPC EDIT and the saved row's _id as s_ID.
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals("EDIT", intent.getStringExtra("s_OPC"));
		assertEquals(cv.getAsString("_id"), intent.getStringExtra("s_ID"));
	}

	//Sin ojos, cejas ni boca (el bloque de la emoción queda vacío): la miniatura se guarda igual
	@Test
	public void sinOjosCejasNiBocaGuardaMiniatura() {
		Design d = editorNuevo();
		// Item 0 for pieces 3, 4 and 6 leaves those layers empty, yet the thumbnail is still
		// written and shows the skin colour.
		for (int iPieza : new int[]{3, 4, 6}) {
			elige(d, R.id.ll_Galeria_SelectImg1, iPieza);
			elige(d, R.id.ll_Galeria_SelectImg2, 0);
		}
		Activity select = guarda(d, "Liso");
		Bitmap bMini = decodifica(fichero(general.sDirThumbnails + "/" + bd_IO.alDameMisCreamotions(select, "").get(0).getAsString("nameFile")));
		assertTrue(esColor(bMini, 0.65f, 0.45f, "#E8B070"));
	}

	//Los selectores miden sus dp en píxeles del dispositivo
	@Test
	@Config(qualifiers = "xhdpi")
	public void selectoresEnPixeles() {
		Design d = editorNuevo();
		elige(d, R.id.ll_Galeria_SelectImg1, CARA);
		elige(d, R.id.ll_Galeria_SelectImg2, 1);
		// Under xhdpi, swatch and stain icon widths must equal their dimen resources converted to
		// pixels.
		assertEquals(d.getResources().getDimensionPixelSize(R.dimen.selector_b_boton),
				((ViewGroup) d.findViewById(R.id.ll_SubContenedor_Ico_Color)).getChildAt(1).getLayoutParams().width);
		assertEquals(d.getResources().getDimensionPixelSize(R.dimen.selector_ib_icono),
				((ViewGroup) d.findViewById(R.id.ll_SubContenedor_Ico_ManchasCara)).getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void nombreVacioNoGuarda() {
		Design d = editorNuevo();
		// A name made only of a space is rejected: guarda returns null, the nombre_obligatorio
		// toast appears, and no row is stored.
		assertNull(guarda(d, " "));
		assertEquals(texto(R.string.nombre_obligatorio), ShadowToast.getTextOfLatestToast());
		assertEquals(0, bd_IO.alDameMisCreamotions(d, "").size());
	}

	@Test
	public void editarMuestraYActualiza() {
		Activity select = creaYGuarda();
		String sID = bd_IO.alDameMisCreamotions(select, "").get(0).getAsString("_id");
		elige(select, R.id.ll_MisCreamotions, 0);
		Design d = (Design) siguiente(select);
		assertTrue(esColor(bitmap(d, R.id.ivImg_ca), 0.65f, 0.45f, "#8D5524"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivImg_ma).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ico_content_delete).getVisibility());

		//Nariz de color 01: se actualiza la misma fila
		elige(d, R.id.ll_Galeria_SelectImg1, 5);
		// Nose colour swatch 1 stores the nose entry, index 5, as 1;1;, and the single row keeps
		// its _id, so saving an opened item updates instead of inserting.
		elige(d, R.id.ll_SubContenedor_Ico_Color, 1);
		guarda(d, "Leo 2");
		ArrayList<ContentValues> al = bd_IO.alDameMisCreamotions(d, "");
		assertEquals(1, al.size());
		assertEquals(sID, al.get(0).getAsString("_id"));
		assertEquals("Leo 2", al.get(0).getAsString("nameImg"));
		assertEquals("1;1;", al.get(0).getAsString("definicion").split(",")[5]);
		assertEquals("5", al.get(0).getAsString("iEmocion"));
	}

	@Test
	public void borrarQuitaFilaYFicheros() {
		Activity select = creaYGuarda();
		String sFichero = bd_IO.alDameMisCreamotions(select, "").get(0).getAsString("nameFile");
		assertTrue(fichero(general.sDirThumbnails + "/" + sFichero).exists());
		elige(select, R.id.ll_MisCreamotions, 0);
		Design d = (Design) siguiente(select);
		pulsa(d, R.id.ico_content_delete);
		assertEquals(texto(R.string.msg_Eliminar), shadowOf(dialogo()).getMessage());
		// Confirming the delete returns to Select and removes both the row and its thumbnail file.
		pulsaBoton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(siguiente(d) instanceof Select);
		assertEquals(0, bd_IO.alDameMisCreamotions(d, "").size());
		assertFalse(fichero(general.sDirThumbnails + "/" + sFichero).exists());
	}

	@Test
	public void inicioConCambiosPregunta() {
		Design d = editorNuevo();
		// An untouched editor goes straight to Select; after a change, home asks msg_quieresSalir,
		// the negative button stays with no next activity, and the positive one leaves.
		pulsa(d, R.id.ico_navigation_home);
		assertTrue(siguiente(d) instanceof Select);

		d = editorNuevo();
		elige(d, R.id.ll_Galeria_SelectImg1, CARA);
		elige(d, R.id.ll_Galeria_SelectImg2, 2);
		pulsa(d, R.id.ico_navigation_home);
		assertEquals(texto(R.string.msg_quieresSalir), shadowOf(dialogo()).getMessage());
		pulsaBoton(AlertDialog.BUTTON_NEGATIVE);
		assertNull(siguiente(d));
		pulsa(d, R.id.ico_navigation_home);
		pulsaBoton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(siguiente(d) instanceof Select);
	}

	//Pelo (pe): la app no lo tiene, llega del servidor; con el servidor parado la capa queda vacía
	@Test
	public void piezaDelServidor() {
		Design d = editorNuevo();
		elige(d, R.id.ll_Galeria_SelectImg1, 2);
		elige(d, R.id.ll_Galeria_SelectImg2, 1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivImg_pe).getVisibility());
		// The layer fetched from the server shows #3B2414 at 50% across and 14% down.
		assertTrue(esColor(bitmap(d, R.id.ivImg_pe), 0.5f, 0.14f, "#3B2414"));

		ServidorImagenes.para();
		// With the server stopped, picking item 2 leaves the layer invisible and shows
		// msg_noHayConexion.
		elige(d, R.id.ll_Galeria_SelectImg2, 2);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ivImg_pe).getVisibility());
		assertEquals(texto(R.string.msg_noHayConexion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void marcaDeAguaSalvoPremium() {
		// Without premium the watermark layer has #80000000 at 80% across and 94% down; after a
		// test purchase, pixel (150,220) has alpha 0.
		assertTrue(esColor(bitmap(editorNuevo(), R.id.ivImg_agua), 0.8f, 0.94f, "#80000000"));
		IabHelper.compraDePrueba(general.sProduct_Id, general.sPayload);
		assertEquals(0, bitmap(editorNuevo(), R.id.ivImg_agua).getPixel(150, 220) >>> 24);
	}

}
