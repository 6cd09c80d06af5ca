/*
 * Tests open help and about from Select's menu and read the URL that the next Activity's WebView
 * last loaded, then fetch it over HTTP from ServidorImagenes, started before each test, which
 * serves the page named before the first underscore after /app/. The language check compares the
 * heading served under each default locale.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import defines.general;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor_imagenes.ServidorImagenes;

/**
 * Ayuda y Acerca de (WebActivity) desde el menú, en inglés o en español según el idioma, servidas desde esta máquina.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Before
	public void prepara() throws Exception {
		reinicia();
		ServidorImagenes.arranca();
	}

	/**
	 * Menu, option iOpcion, then the Activity it starts, where the menu icon must be hidden;
	 * returns that Activity's WebView.
	 */
	static WebView web(int iOpcion) {
		Activity select = arrancaApp();
		pulsa(select, R.id.ivMenu);
		pulsa(select, iOpcion);
		Activity web = siguiente(select);
		assertEquals(View.GONE, web.findViewById(R.id.ivMenu).getVisibility());
		return web.findViewById(R.id.wv_contenedor);
	}

	//La página que carga, tal como la sirve general.sURL_Web
	static String pagina(int iOpcion) throws Exception {
		// The shadow only records the URL, so the page is fetched here; it must lie under
		// general.sURL_Web + "/app/".
		String sURL = shadowOf(web(iOpcion)).getLastLoadedUrl();
		assertTrue(sURL.startsWith(general.sURL_Web + "/app/"));
		HttpURLConnection con = (HttpURLConnection) new URL(sURL).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream is = con.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void ayudaYAcercaDeSegunIdioma() throws Exception {
		assertTrue(pagina(R.id.opc_ayuda).contains("<h1>Help</h1>"));
		assertTrue(pagina(R.id.opc_creaemotions).contains("<h1>About</h1>"));
		// The default locale decides which page URL the app builds; it is restored in finally so
		// later tests keep the previous language.
		Locale lAntes = Locale.getDefault();
		Locale.setDefault(new Locale("es", "ES"));
		try {
			assertTrue(pagina(R.id.opc_ayuda).contains("<h1>Ayuda</h1>"));
			assertTrue(pagina(R.id.opc_creaemotions).contains("<h1>Acerca de</h1>"));
		} finally {
			Locale.setDefault(lAntes);
		}
	}

	@Test
	public void enlacesAbrenElNavegador() {
		WebView wv = web(R.id.opc_ayuda);
		// True means the WebView does not load the link itself; the Activity starts ACTION_VIEW
		// with that same URL instead.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://localhost/otra.html"));
		Intent intent = shadowOf((Activity) wv.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/otra.html", intent.getDataString());
	}

}
