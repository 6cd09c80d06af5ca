package com.app.leonavatarcreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.database.CreamotionsDbHelper;

import defines.general;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import util_billing.IabHelper;
import utiles.MemoryCache;

/**
 * Ayudas de los tests: la app desde su inicio, la siguiente pantalla, diálogos y ficheros de Pictures.
 */
public class Utilidades {

	//Estado de la app que sobrevive entre tests (singletons) y tareas en segundo plano al momento
	public static void reinicia() throws Exception {
		Field fBD = CreamotionsDbHelper.class.getDeclaredField("mInstance");
		fBD.setAccessible(true);
		fBD.set(null, null);
		MemoryCache.getInstance().clear();
		IabHelper.borraComprasDePrueba();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void espera() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	//La Activity de inicio del manifiesto y, pasados sus 3 s, la pantalla que abre
	public static Activity arrancaApp() {
		Intent iInicio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = abre(iInicio);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return siguiente(splash);
	}

	public static Activity abre(Intent intent) {
		try {
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			espera();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	//La Activity que ha lanzado a (null si ninguna)
	public static Activity siguiente(Activity a) {
		espera();
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : abre(intent);
	}

	public static Design editorNuevo() {
		Activity select = arrancaApp();
		select.findViewById(R.id.Btn_add).performClick();
		return (Design) siguiente(select);
	}

	public static void pulsa(Activity a, int iId) {
		a.findViewById(iId).performClick();
		espera();
	}

	//Pulsa el elemento iPos de un contenedor (galerías y filas de selectores)
	public static void elige(Activity a, int iIdContenedor, int iPos) {
		((android.view.ViewGroup) a.findViewById(iIdContenedor)).getChildAt(iPos).performClick();
		espera();
	}

	//Guardar con un nombre: vuelve a Select
	public static Activity guarda(Activity d, String sNombre) {
		pulsa(d, R.id.ico_content_save);
		((android.widget.EditText) dialogo().findViewById(R.id.edt_nombreImg)).setText(sNombre);
		pulsaBoton(AlertDialog.BUTTON_POSITIVE);
		return siguiente(d);
	}

	public static AlertDialog dialogo() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void pulsaBoton(int iBoton) {
		dialogo().getButton(iBoton).performClick();
		espera();
	}

	public static File fichero(String sRuta) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), general.sAppName + "/" + sRuta);
	}

	public static Bitmap decodifica(File f) {
		return BitmapFactory.decodeFile(f.getPath());
	}

	//Color de un píxel (en tanto por uno de la imagen) como "#RRGGBB", con el alfa aparte
	public static boolean esColor(Bitmap b, float fX, float fY, String sColor) {
		int iPixel = b.getPixel((int) (b.getWidth() * fX), (int) (b.getHeight() * fY)), iEsperado = android.graphics.Color.parseColor(sColor);
		for (int iDesp = 0; iDesp < 32; iDesp += 8)
			if (Math.abs(((iPixel >> iDesp) & 0xff) - ((iEsperado >> iDesp) & 0xff)) > 8)
				return false;
		return true;
	}

	public static Bitmap bitmap(Activity a, int iId) {
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(iId)).getDrawable()).getBitmap();
	}

	public static Bitmap captura(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public static void guardaPng(Bitmap b, File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

}
