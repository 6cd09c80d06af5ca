/*
 * Robolectric tests of the Design editor's extras, each run after reinicia with the local image
 * server started. Helpers drive the UI: tipo opens the visual-type menu and picks an icon, and
 * ponTexto fills and confirms the text dialog. foto feeds bytes through a registered content Uri
 * as the gallery result, descarga presses download and decodes the single new file, and compartido
 * checks the share chooser. Pixels are checked in captures of rl_Imagen, in layer bitmaps and in
 * saved files. Saved rows are reopened in the editor to confirm that their state comes back.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.database.bd_IO;

import defines.general;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor_imagenes.ServidorImagenes;
import util_billing.IabHelper;

/**
 * Editor: tipo de visualización, texto, foto de fondo, compartir, WhatsApp y descarga.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorExtrasTest {

	/**
	 * FONDO is the background group in the first gallery and FOTO the photo icon in the second;
	 * FONDO also indexes the background entry of the comma-separated definicion.
	 */
	static final int FONDO = 16, FOTO = 16;
	/**
	 * Skin and sky colours used to tell the face from the background in pixel checks.
	 */
	static final String PIEL = "#E8B070", CIELO = "#AED6F1";

	@Before
	public void prepara() throws Exception {
		reinicia();
		ServidorImagenes.arranca();
	}

	static void tipo(Design d, int iIcono) {
		pulsa(d, R.id.ico_select_TipoVisual);
		pulsa(d, iIcono);
	}

	static void ponTexto(Design d, int iRadioTipo, int iEdt, String sTexto, int iRadioFuente, int iRadioSombra, int iFilaColor) {
		pulsa(d, R.id.ico_texto);
		// The fields are set on the dialog that ico_texto opened, the first child of the chosen
		// colour row is clicked as the swatch, and then the positive button applies everything.
		AlertDialog dlg = dialogo();
		((RadioButton) dlg.findViewById(iRadioTipo)).setChecked(true);
		((EditText) dlg.findViewById(iEdt)).setText(sTexto);
		((RadioButton) dlg.findViewById(iRadioFuente)).setChecked(true);
		((RadioButton) dlg.findViewById(iRadioSombra)).setChecked(true);
		((ViewGroup) dlg.findViewById(iFilaColor)).getChildAt(0).performClick();
		pulsaBoton(AlertDialog.BUTTON_POSITIVE);
	}

	static Bitmap descarga(Design d) {
		pulsa(d, R.id.ico_content_download);
		assertEquals(d.getString(R.string.txt_imgdescargada), ShadowToast.getTextOfLatestToast());
		// Only names matching l01_<digits>_01_<digits>_dwn.png count and exactly one must exist;
		// deleting it after decoding lets a second download in the same test be counted alone.
		File[] fDescargas = fichero("").listFiles((f, s) -> s.matches("l01_\\d+_01_\\d+_dwn\\.png"));
		assertEquals(1, fDescargas.length);
		Bitmap b = decodifica(fDescargas[0]);
		fDescargas[0].delete();
		return b;
	}

	/**
	 * Returns true at the first pixel in x0..x1-1 by y0..y1-1 that passes the test; an empty range
	 * gives false.
	 */
	static boolean hayPixel(Bitmap b, int x0, int y0, int x1, int y1, java.util.function.IntPredicate p) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (p.test(b.getPixel(x, y)))
					return true;
		return false;
	}

	//CARA: la cara ampliada y colocada por fDameCordenadasImagen llega hasta el 10 % por la izquierda (en COMPLETO, ahí hay cielo)
	@Test
	public void tipoCaraGuardadoYRecargado() {
		Design d = editorNuevo();
		// In the default view, the point at 10% across and 50% down is sky.
		assertTrue(esColor(captura(d.findViewById(R.id.rl_Imagen)), 0.1f, 0.5f, CIELO));
		tipo(d, R.id.ico_creae_cara);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ivImg_cu).getVisibility());
		Activity select = guarda(d, "Cara");
		ContentValues cv = bd_IO.alDameMisCreamotions(select, "").get(0);
		// The face type is stored as idTipoVisual 2.
		assertEquals("2", cv.getAsString("idTipoVisual"));
		assertTrue(esColor(decodifica(fichero(general.sDirThumbnails + "/" + cv.getAsString("nameFile"))), 0.1f, 0.5f, PIEL));

		elige(select, R.id.ll_MisCreamotions, 0);
		Design e = (Design) siguiente(select);
		assertEquals(View.INVISIBLE, e.findViewById(R.id.ivImg_cu).getVisibility());
		assertTrue(esColor(captura(e.findViewById(R.id.rl_Imagen)), 0.1f, 0.5f, PIEL));
	}

	//POSTAL: el texto abajo, sobre la franja de la postal, en pantalla y en la descarga (mergeImg)
	@Test
	public void postalDescargaConTextoAbajo() {
		Design d = editorNuevo();
		tipo(d, R.id.ico_creae_postal);
		ponTexto(d, R.id.radio_txtlibre, R.id.edt_textoFree, "Hola", R.id.radio_txtfont_predeterminada, R.id.radio_txtSombra_SIN, R.id.ll_texto_color_1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_MsgF).getVisibility());
		Bitmap bPantalla = captura(d.findViewById(R.id.rl_Imagen));
		// Dark pixels, with an RGB sum under 120, must appear in the bottom 16% of the screen
		// capture.
		assertTrue(hayPixel(bPantalla, 0, bPantalla.getHeight() * 84 / 100, bPantalla.getWidth(), bPantalla.getHeight(),
				p -> Color.red(p) + Color.green(p) + Color.blue(p) < 120));
		Bitmap b = descarga(d);
		int iSz = b.getWidth();
		// In the download the postal background is cream at 5% across and 90% down. Dark text
		// appears from 92% down and from 18% across, and none appears between 70% and 84%; for a
		// 500 px image those bands are rows 460–499 and rows 350–419.
		assertTrue(esColor(b, 0.05f, 0.9f, "#FFF8E1"));
		assertTrue(hayPixel(b, iSz * 18 / 100, iSz * 92 / 100, iSz, iSz, p -> Color.red(p) + Color.green(p) + Color.blue(p) < 120));
		assertFalse(hayPixel(b, 0, iSz * 70 / 100, iSz, iSz * 84 / 100, p -> Color.red(p) + Color.green(p) + Color.blue(p) < 120));
	}

	//Bocadillo con fuente, sombra, color y arrastrado: se guarda, vuelve al editar y se dibuja en la descarga
	@Test
	public void bocadilloSeGuardaYSeDescarga() {
		Design d = editorNuevo();
		ponTexto(d, R.id.radio_txtbubble, R.id.edt_textoBubble, "Hi", R.id.radio_txtfont_gBlack, R.id.radio_txtSombra_Negra, R.id.ll_texto_color_2);
		View rl = d.findViewById(R.id.rl_tvMsg);
		// Dragging from (10,10) to (40,50) moves the bubble 30 px right and 40 px down; the
		// vertical 40 is checked after reopening.
		rl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 50, 0));
		assertEquals(30f, rl.getTranslationX(), 0.1);

		Bitmap b = descarga(d);
		// The white bubble body lies at (55,81) in the download, red text lies within x 30–170 and
		// y 40–121, and (15,81) is not white.
		assertTrue(esColor(b, 55f / b.getWidth(), 81f / b.getHeight(), "#FFFFFF"));
		assertTrue(hayPixel(b, 30, 40, 171, 122, p -> Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60));
		assertFalse(esColor(b, 15f / b.getWidth(), 81f / b.getHeight(), "#FFFFFF"));

		Activity select = guarda(d, "Hi");
		ContentValues cv = bd_IO.alDameMisCreamotions(select, "").get(0);
		assertEquals("Hi", cv.getAsString("texto"));
		// Stored as tipotexto 2, font 1, shadow 1 and style 0, with the first swatch of colour row
		// 2 saved as Color.RED.
		assertEquals("2;1;1;0;" + Color.RED, cv.getAsString("tipotexto") + ";" + cv.getAsString("fonttexto") + ";"
				+ cv.getAsString("sombratexto") + ";" + cv.getAsString("styletexto") + ";" + cv.getAsString("colortexto"));
		elige(select, R.id.ll_MisCreamotions, 0);
		Design e = (Design) siguiente(select);
		TextView tv = e.findViewById(R.id.tv_Msg);
		assertEquals("Hi", tv.getText().toString());
		assertEquals(Color.RED, tv.getCurrentTextColor());
		assertEquals(Color.BLACK, tv.getShadowColor());
		assertEquals(40f, e.findViewById(R.id.rl_tvMsg).getTranslationY(), 0.1);
	}

	static Uri foto(Activity d, byte[] bDatos) {
		// Robolectric's content resolver serves these bytes when the editor opens this Uri; the
		// path carries the data length.
		Uri uri = Uri.parse("content://fotos/" + bDatos.length);
		shadowOf(d.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bDatos));
		elige(d, R.id.ll_Galeria_SelectImg1, FONDO);
		ImageView ivIconoFoto = (ImageView) ((ViewGroup) d.findViewById(R.id.ll_Galeria_SelectImg2)).getChildAt(FOTO);
		// Before the photo is picked, the photo slot must show the sel_l01_bc17 icon.
		assertEquals(R.drawable.sel_l01_bc17, shadowOf(ivIconoFoto.getDrawable()).getCreatedFromResId());
		elige(d, R.id.ll_Galeria_SelectImg2, FOTO);
		Intent iGaleria = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, iGaleria.getAction());
		assertEquals("image/*", iGaleria.getType());
		shadowOf(d).receiveResult(iGaleria, Activity.RESULT_OK, new Intent().setData(uri));
		espera();
		return uri;
	}

	//Foto de fondo, más brillo: se guarda en la carpeta de fondos y vuelve al editar
	@Test
	public void fotoDeFondoConBrillo() {
		Bitmap bVerde = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bVerde.eraseColor(Color.parseColor("#208040"));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bVerde.compress(Bitmap.CompressFormat.PNG, 100, os);

		Design d = editorNuevo();
		foto(d, os.toByteArray());
		assertTrue(esColor(bitmap(d, R.id.ivImg_bc), 0.5f, 0.05f, "#208040"));
		elige(d, R.id.ll_SubContenedor_Ico_Brillo, 2);
		// Brightness option 2 turns #208040 into #5CBC7C, adding 60 to each channel: 0x20+60 =
		// 0x5C, 0x80+60 = 0xBC, 0x40+60 = 0x7C.
		assertTrue(esColor(bitmap(d, R.id.ivImg_bc), 0.5f, 0.05f, "#5CBC7C"));

		Activity select = guarda(d, "Foto");
		ContentValues cv = bd_IO.alDameMisCreamotions(select, "").get(0);
		// The background entry is image 17 with property 51=1. The saved background file keeps the
		// original colour, yet the reopened editor shows the brighter one, so brightness comes
		// from the stored property.
		assertEquals("17;1;51=1", cv.getAsString("definicion").split(",")[FONDO]);
		assertTrue(esColor(decodifica(fichero(general.sDirBackGround + "/" + cv.getAsString("nameFile"))), 0.5f, 0.05f, "#208040"));
		elige(select, R.id.ll_MisCreamotions, 0);
		assertTrue(esColor(bitmap(siguiente(select), R.id.ivImg_bc), 0.5f, 0.05f, "#5CBC7C"));
	}

	@Test
	public void fotoIlegible() {
		Design d = editorNuevo();
		foto(d, "no es una foto".getBytes());
		// Bytes that do not decode give the msg_NoCargaFoto toast and leave the sky background in
		// place.
		assertEquals(d.getString(R.string.msg_NoCargaFoto), ShadowToast.getTextOfLatestToast());
		assertTrue(esColor(bitmap(d, R.id.ivImg_bc), 0.5f, 0.05f, CIELO));
	}

	static Intent compartido(Design d, int iIcono) {
		pulsa(d, iIcono);
		Intent iSelector = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, iSelector.getAction());
		// The chooser wraps an ACTION_SEND of image/png whose stream Uri points at a file that
		// must decode as an image.
		Intent iEnvio = iSelector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, iEnvio.getAction());
		assertEquals("image/png", iEnvio.getType());
		assertNotNull(decodifica(new File(((Uri) iEnvio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));
		return iEnvio;
	}

	@Test
	public void compartirConPng() {
		// Plain sharing sets no package, so the chooser decides the target.
		assertNull(compartido(editorNuevo(), R.id.ico_content_share).getPackage());
	}

	//Sin conexión el fondo 2 no llega: compartir avisa del error y vuelve a Select
	@Test
	public void fondoSinConexionNoSeComparte() {
		Design d = editorNuevo();
		ServidorImagenes.para();
		elige(d, R.id.ll_Galeria_SelectImg1, FONDO);
		elige(d, R.id.ll_Galeria_SelectImg2, 1);
		// With the server stopped, background item 1 of the group cannot arrive and ivImg_bc stays
		// invisible.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ivImg_bc).getVisibility());
		pulsa(d, R.id.ico_content_share);
		assertEquals(d.getString(R.string.err_operacionnocompletada), ShadowToast.getTextOfLatestToast());
		assertTrue(siguiente(d) instanceof Select);
	}

	@Test
	public void whatsappSoloSiEstaInstalado() {
		assertEquals(View.GONE, editorNuevo().findViewById(R.id.ico_content_wsapp).getVisibility());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.whatsapp";
		// The icon is gone until the target package is installed, so a fresh editor is opened
		// afterwards; its share intent must be aimed at that package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		Design d = editorNuevo();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ico_content_wsapp).getVisibility());
		assertEquals("com.whatsapp", compartido(d, R.id.ico_content_wsapp).getPackage());
	}

	@Test
	public void descargaConMarcaSalvoPremium() {
		// Without premium the download carries the watermark colour #576B78 at 80% across and 94%
		// down; after a test purchase with the product id and payload, the same spot is sky.
		assertTrue(esColor(descarga(editorNuevo()), 0.8f, 0.94f, "#576B78"));
		IabHelper.compraDePrueba(general.sProduct_Id, general.sPayload);
		assertTrue(esColor(descarga(editorNuevo()), 0.8f, 0.94f, CIELO));
	}

	//La carpeta de la app no se puede crear (hay un fichero con su nombre): la descarga avisa del error
	@Test
	public void descargaSinCarpetaDaError() throws Exception {
		Design d = editorNuevo();
		File fCarpeta = fichero("");
		// The app folder must not exist yet, and a plain file of the same name is created in its
		// place.
		assertFalse(fCarpeta.exists());
		assertTrue(fCarpeta.createNewFile());
		pulsa(d, R.id.ico_content_download);
		assertEquals(d.getString(R.string.err_operacionnocompletada), ShadowToast.getTextOfLatestToast());
	}

}
