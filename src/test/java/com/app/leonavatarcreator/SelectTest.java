/*
 * Tests cover Select as reached after the splash: the row of saved creations, the create button,
 * the error row driven by the sError extra, the side menu and the footer. creacion inserts rows
 * through bd_IO and can write a thumbnail PNG under Pictures, and Select builds ll_MisCreamotions
 * from both. Touches go through pulsa and elige, which idle the main looper so toasts and started
 * Intents can be checked straight after.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.bd_IO;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;

import defines.general;
import defines.leon01;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Pantalla principal: mis creaciones, crear, fila de error, menú y pie.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	@Before
	public void prepara() throws Exception {
		reinicia();
	}

	/**
	 * Inserts a creation named sNombre for designer "l01" with leon01's default images; a non-null
	 * sColor also writes a 20x20 single-colour thumbnail named sNombre.png in the thumbnails
	 * folder.
	 */
	static void creacion(String sNombre, String sColor) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		new bd_IO().insertaCreamotions(ctx, "l01", leon01.al_Def_Imagenes(), sNombre, sNombre + ".png", 1, 1, "", 2, R.drawable.vi0101_01,
				0, 0, 0, Color.BLACK, "");
		if (sColor != null) {
			Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.parseColor(sColor));
			guardaPng(b, fichero(general.sDirThumbnails + "/" + sNombre + ".png"));
		}
	}

	/**
	 * Bitmap shown by the child at iPos of ll_MisCreamotions; a child that is not an ImageButton
	 * with a BitmapDrawable throws ClassCastException.
	 */
	static Bitmap miniatura(Activity select, int iPos) {
		ViewGroup ll = select.findViewById(R.id.ll_MisCreamotions);
		return ((BitmapDrawable) ((ImageButton) ll.getChildAt(iPos)).getDrawable()).getBitmap();
	}

	//La más nueva primero; la que no tiene miniatura no sale; huecos hasta seis
	@Test
	public void misCreacionesRecientesPrimero() throws Exception {
		creacion("uno", "#FF0000");
		creacion("dos", null);
		creacion("tres", "#0000FF");
		Activity select = arrancaApp();
		// Three rows inserted, two with thumbnails, yet the row holds six children: "tres" (blue)
		// first, "uno" (red) second, "dos" left out, the rest empty slots.
		assertEquals(6, ((ViewGroup) select.findViewById(R.id.ll_MisCreamotions)).getChildCount());
		assertTrue(esColor(miniatura(select, 0), 0.5f, 0.5f, "#0000FF"));
		assertTrue(esColor(miniatura(select, 1), 0.5f, 0.5f, "#FF0000"));

		// Position 2 is an empty slot, so it only shows msg_SigueCreando.
		elige(select, R.id.ll_MisCreamotions, 2);
		assertEquals(select.getString(R.string.msg_SigueCreando), ShadowToast.getTextOfLatestToast());
		elige(select, R.id.ll_MisCreamotions, 0);
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(Design.class.getName(), intent.getComponent().getClassName());
		assertEquals("EDIT", intent.getStringExtra("s_OPC"));
		// "tres" was the third row inserted in this test, hence the id "3" passed to the editor.
		assertEquals("3", intent.getStringExtra("s_ID"));
		assertEquals("l01", intent.getStringExtra("s_Ini_DESIGNER"));
	}

	@Test
	public void sinCreacionesAvisaYCrearAbreEditor() {
		Activity select = arrancaApp();
		// With no creations every slot is empty, and tapping one gives msg_noHayCreaemotions.
		elige(select, R.id.ll_MisCreamotions, 5);
		assertEquals(select.getString(R.string.msg_noHayCreaemotions), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, select.findViewById(R.id.ll_Error).getVisibility());

		pulsa(select, R.id.Btn_add);
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(Design.class.getName(), intent.getComponent().getClassName());
		assertEquals("NEW", intent.getStringExtra("s_OPC"));
		assertEquals("l01", intent.getStringExtra("s_Ini_DESIGNER"));
		assertFalse(intent.getBooleanExtra("bEsPremium", true));
		// Opening the editor also slides in with push_left_in and finishes Select.
		assertEquals(R.anim.push_left_in, shadowOf(select).getPendingTransitionEnterAnimationResourceId());
		assertTrue(select.isFinishing());
	}

	@Test
	public void filaDeError() {
		// The first launch only supplies a Context for the Intent; a new Select is built carrying
		// the sError extra.
		Activity select = abre(new Intent(arrancaApp(), Select.class).putExtra("sError", "Fallo"));
		assertEquals(View.VISIBLE, select.findViewById(R.id.ll_Error).getVisibility());
		assertEquals("Fallo", ((TextView) select.findViewById(R.id.tv_Error)).getText().toString());
	}

	@Test
	public void menuEntraYSale() {
		Activity select = arrancaApp();
		View vMenu = ((ViewGroup) select.findViewById(R.id.rl_Menu)).getChildAt(0);
		assertEquals(View.GONE, vMenu.getVisibility());
		pulsa(select, R.id.ivMenu);
		assertEquals(View.VISIBLE, vMenu.getVisibility());
		pulsa(select, R.id.bCerrar);
		// Only not VISIBLE is required after closing, so GONE or INVISIBLE both pass.
		assertNotEquals(View.VISIBLE, vMenu.getVisibility());
	}

	//Con conexión, un anuncio de una de las dos redes; sin ella, el logo que lleva a la web
	@Test
	public void pieConPubliOSinConexionLogo() {
		// With default connectivity the first footer child is an ad view from either network.
		View vPie = ((ViewGroup) arrancaApp().findViewById(R.id.ll_control_pie)).getChildAt(0);
		assertTrue(vPie instanceof AdView || vPie instanceof AppBrainBanner);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next launch behave as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity select = arrancaApp();
		ViewGroup llPie = select.findViewById(R.id.ll_control_pie);
		assertEquals(1, llPie.getChildCount());
		// Offline the footer has one child, the logo, and clicking it starts ACTION_VIEW on
		// general.sURL_Web.
		llPie.getChildAt(0).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(general.sURL_Web, intent.getDataString());
		assertTrue(llPie.getChildAt(0) instanceof ImageView);
	}

}
