/*
 * Tests launch the app through Utilidades.arrancaApp, which opens the launcher Activity, advances
 * the main looper four seconds and opens whatever it started, so each test checks the screen
 * reached after the splash. Before each test, reinicia clears the database helper singleton, the
 * memory cache and recorded purchases, and makes AsyncTasks run inline. Results are read from the
 * Intent extras of the Select that opens, its llPlus visibility and the flags in globals.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import app.database.CreamotionsDbHelper;

import defines.general;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor_imagenes.ServidorImagenes;
import util_billing.IabHelper;
import utiles.ImageLoader;

/**
 * Splash: compra, periodo de pruebas, cachés y temporales; a los 3 s abre Select.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Before
	public void prepara() throws Exception {
		reinicia();
	}

	@Test
	public void abreSelectSinPremiumYEnPruebas() {
		Activity select = arrancaApp();
		assertTrue(select instanceof Select);
		assertEquals("NEW", select.getIntent().getStringExtra("s_OPC"));
		assertFalse(select.getIntent().getBooleanExtra("bEsPremium", true));
		assertTrue(globals.getInstance().getbEsPeriodoPruebas());
		assertEquals(View.VISIBLE, select.findViewById(R.id.llPlus).getVisibility());
	}

	//La compra solo cuenta con el payload de la app
	@Test
	public void compraConPayloadEsPremium() {
		// A purchase recorded with a payload other than general.sPayload must still give
		// bEsPremium false; the next call overwrites the same SKU entry with the app's payload.
		IabHelper.compraDePrueba(general.sProduct_Id, "otro");
		assertFalse(arrancaApp().getIntent().getBooleanExtra("bEsPremium", true));
		IabHelper.compraDePrueba(general.sProduct_Id, general.sPayload);
		Activity select = arrancaApp();
		assertTrue(select.getIntent().getBooleanExtra("bEsPremium", false));
		assertEquals(View.GONE, select.findViewById(R.id.llPlus).getVisibility());
	}

	@Test
	public void periodoDePruebasDe10Dias() {
		// Eleven days in milliseconds is 950,400,000, subtracted from now and formatted as
		// yyyyMMdd, the form the install date is stored in.
		String sHace11Dias = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 11L * 24 * 3600 * 1000));
		// Rewrites the install date of every TB_INSTALL row, so the next launch sees an install
		// older than the ten-day trial.
		CreamotionsDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE " + CreamotionsDbHelper.TB_INSTALL + " SET " + CreamotionsDbHelper.TB_INSTALL_FECHA + " = ?", new Object[]{sHace11Dias});
		arrancaApp();
		assertFalse(globals.getInstance().getbEsPeriodoPruebas());
	}

	//La caché de imágenes se vacía una vez por versión; los temporales, siempre
	@Test
	public void vaciaCachesUnaVezPorVersionYTemporales() throws Exception {
		// The image is fetched once with the server running to fill the cache, then the server is
		// stopped so later fetches can succeed only from the cache.
		ImageLoader imgLoader = new ImageLoader(RuntimeEnvironment.getApplication());
		String sUrl = general.sURL_Imgs + "l01/l01_pe0101_00.png";
		File fTemporal = fichero(general.sDirTemp + "/tmp_1.png");
		fTemporal.getParentFile().mkdirs();
		fTemporal.createNewFile();

		ServidorImagenes.arranca();
		assertNotNull(imgLoader.bImage_fromURL(sUrl));
		ServidorImagenes.para();
		arrancaApp();
		// Null after relaunch means the launch emptied the image cache; the temp file is gone as
		// well.
		assertNull(imgLoader.bImage_fromURL(sUrl));
		assertFalse(fTemporal.exists());
		// The launch stores 15 under LAST_VERSION in FAMPrefs.
		assertEquals(15, RuntimeEnvironment.getApplication().getSharedPreferences("FAMPrefs", 0).getInt("LAST_VERSION", 0));

		// Refill the cache and relaunch with LAST_VERSION already stored: the image still comes
		// back, so this time the cache was kept.
		ServidorImagenes.arranca();
		imgLoader.bImage_fromURL(sUrl);
		ServidorImagenes.para();
		arrancaApp();
		assertNotNull(imgLoader.bImage_fromURL(sUrl));
	}

}
