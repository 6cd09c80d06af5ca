package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import defines.general;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ayuda y Acerca de (WebActivity) desde el menú, en inglés o en español según el idioma.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Before
	public void prepara() throws Exception {
		reinicia();
	}

	static WebView web(int iOpcion) {
		Activity select = arrancaApp();
		pulsa(select, R.id.ivMenu);
		pulsa(select, iOpcion);
		Activity web = siguiente(select);
		assertEquals(View.GONE, web.findViewById(R.id.ivMenu).getVisibility());
		return web.findViewById(R.id.wv_contenedor);
	}

	@Test
	public void ayudaYAcercaDeSegunIdioma() {
		assertEquals(general.sURL_Web + "/app/help_fanny_avatar_maker.html", shadowOf(web(R.id.opc_ayuda)).getLastLoadedUrl());
		assertEquals(general.sURL_Web + "/app/about_fanny_avatar_maker.html", shadowOf(web(R.id.opc_creaemotions)).getLastLoadedUrl());
		Locale lAntes = Locale.getDefault();
		Locale.setDefault(new Locale("es", "ES"));
		try {
			assertEquals(general.sURL_Web + "/app/ayuda_fanny_avatar_maker.html", shadowOf(web(R.id.opc_ayuda)).getLastLoadedUrl());
			assertEquals(general.sURL_Web + "/app/sobre_fanny_avatar_maker.html", shadowOf(web(R.id.opc_creaemotions)).getLastLoadedUrl());
		} finally {
			Locale.setDefault(lAntes);
		}
	}

	@Test
	public void enlacesAbrenElNavegador() {
		WebView wv = web(R.id.opc_ayuda);
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://localhost/otra.html"));
		Intent intent = shadowOf((Activity) wv.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/otra.html", intent.getDataString());
	}

}
