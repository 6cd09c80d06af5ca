package com.app.leonavatarcreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Intent iInicio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(iInicio.getComponent().getClassName()).asSubclass(Activity.class), iInicio)
				.setup().get();
		System.out.println("Inicio: " + splash.getClass().getSimpleName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent iSiguiente = shadowOf(splash).getNextStartedActivity();
		Activity pantalla = Robolectric.buildActivity(Class.forName(iSiguiente.getComponent().getClassName()).asSubclass(Activity.class),
				iSiguiente).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " " + iSiguiente.getExtras());
		View vRaiz = pantalla.getWindow().getDecorView();
		muestra(vRaiz, "");

		Bitmap bCaptura = Bitmap.createBitmap(vRaiz.getWidth(), vRaiz.getHeight(), Bitmap.Config.ARGB_8888);
		vRaiz.draw(new android.graphics.Canvas(bCaptura));
		File fCaptura = new File("target/pantalla_principal.png");
		try (FileOutputStream os = new FileOutputStream(fCaptura)) {
			bCaptura.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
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
