/*
 * Tests open the PLUS offer from Select's menu and press bActualizar with or without a recorded
 * purchase. IabHelper.launchPurchaseFlow answers at once, with RESULT_OK only when compraDePrueba
 * has put the product in its map and cancelled otherwise, so the result toast is ready right after
 * the click.
 */
package com.app.leonavatarcreator;

import static com.app.leonavatarcreator.Utilidades.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import defines.general;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util_billing.IabHelper;

/**
 * Comprar PLUS desde el menú: la oferta y el resultado de la compra.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	@Before
	public void prepara() throws Exception {
		reinicia();
	}

	/**
	 * Opens the offer over Select and checks its title and watermark text; returns Select so the
	 * caller can press bActualizar.
	 */
	static Activity oferta() {
		Activity select = arrancaApp();
		pulsa(select, R.id.ivMenu);
		pulsa(select, R.id.opc_creaemotionsplus);
		assertEquals(select.getString(R.string.tit_Premium_Gral), ((TextView) select.findViewById(R.id.tv_Ventajas)).getText().toString());
		assertEquals(select.getString(R.string.txt_Prem_si_MarcaAgua), ((TextView) select.findViewById(R.id.tv_DescrPrem2)).getText().toString());
		return select;
	}

	@Test
	public void compraSinPagarDaError() {
		Activity select = oferta();
		pulsa(select, R.id.bActualizar);
		assertEquals(select.getString(R.string.err_compra), ShadowToast.getTextOfLatestToast());
		// After the failed purchase the offer button no longer exists, premium stays off and no
		// Activity has been started.
		assertNull(select.findViewById(R.id.bActualizar));
		assertFalse(globals.getInstance().getbEsPremium());
		assertNull(siguiente(select));
	}

	//Solo la llamada del propio test hace que la tienda dé el producto por comprado
	@Test
	public void compraPagadaHacePremium() {
		Activity select = oferta();
		IabHelper.compraDePrueba(general.sProduct_Id, general.sPayload);
		pulsa(select, R.id.bActualizar);
		assertEquals(select.getString(R.string.ok_compra), ShadowToast.getTextOfLatestToast());
		assertTrue(globals.getInstance().getbEsPremium());

		// On success Select starts another Activity; the one opened shows the PLUS header logo,
		// hides llPlus and has an ImageView, not an ad, as the first footer child.
		Activity plus = siguiente(select);
		assertEquals(R.drawable.logocabplus, shadowOf(((ImageView) plus.findViewById(R.id.iv_logo_cabecera)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, plus.findViewById(R.id.llPlus).getVisibility());
		assertTrue(((ViewGroup) plus.findViewById(R.id.ll_control_pie)).getChildAt(0) instanceof ImageView);
	}

}
