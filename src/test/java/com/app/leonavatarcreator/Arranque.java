package com.app.leonavatarcreator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor_imagenes.ServidorImagenes;

/**
 * Arranque de la app (README): la Activity de inicio del manifiesto bajo Robolectric; pasados los 3 s
 * del Splash abre la que éste lanza, cuenta lo que muestra y guarda una captura en target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		ServidorImagenes.arranca();
		Activity pantalla = Utilidades.arrancaApp();
		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " " + pantalla.getIntent().getExtras());
		View vRaiz = pantalla.getWindow().getDecorView();
		muestra(vRaiz, "");

		File fCaptura = new File("target/pantalla_principal.png");
		Utilidades.guardaPng(Utilidades.captura(vRaiz), fCaptura);
		System.out.println("Captura: " + fCaptura.getAbsolutePath());
		ServidorImagenes.para();
	}

	//Las vistas con id o texto que se ven
	private void muestra(View v, String sSangria) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String sId = (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) ? v.getResources().getResourceEntryName(v.getId()) : "";
		String sTexto = (v instanceof android.widget.TextView) ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
		if (!sId.equals("") || !sTexto.equals("") || v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getId() == R.id.ll_MisCreamotions
				|| v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getId() == R.id.ll_control_pie)
			System.out.println(sSangria + v.getClass().getSimpleName() + " " + sId + sTexto);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				muestra(((ViewGroup) v).getChildAt(i), sSangria + "  ");
	}

}
