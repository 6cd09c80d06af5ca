/*
 * Shows the PLUS offer view inside a given container and runs the purchase through IabHelper.
 * Clicking the update button first starts the helper's setup; only when setup succeeds does it
 * launch the purchase flow for general.sProduct_Id with the fixed payload general.sPayload. A
 * failed setup and the purchase callback both end in finCompra. finCompra removes the offer view
 * and shows a toast, and only when the purchase counts does it mark the app premium in globals and
 * reload the select screen.
 */
package utiles;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.leonavatarcreator.R;
import com.app.leonavatarcreator.globals;

import defines.general;

import util_billing.IabHelper;
import util_billing.IabResult;
import util_billing.Purchase;

/**
 * Compra de la versión PLUS: muestra la oferta (control_premium) y lanza la compra con el helper de
 * billing.
 */
public class billingplus {

	/**
	 * Request code handed to launchPurchaseFlow so the purchase activity result can be matched.
	 */
	static final int RC_REQUEST = 10001;

	public void comprarPremium(final Context miContexto, final IabHelper mHelper, String sTitulo, final RelativeLayout rlContenedor) {

		final View vPremium = View.inflate(miContexto, R.layout.control_premium, null);
		((TextView) vPremium.findViewById(R.id.tv_Ventajas)).setText(sTitulo);
		((TextView) vPremium.findViewById(R.id.tv_DescrPrem1)).setText(R.string.txt_Prem_si_SinPubli);
		((TextView) vPremium.findViewById(R.id.tv_DescrPrem2)).setText(R.string.txt_Prem_si_MarcaAgua);

		//Precio que sacó el Splash de la tienda (si lo hay)
		String sPrecio = globals.getInstance().getsPrecio();
		Button bActualizar = (Button) vPremium.findViewById(R.id.bActualizar);
		// When no price is known, whether null or empty, the button keeps its layout text.
		if (sPrecio != null && !sPrecio.equals(""))
			bActualizar.setText(miContexto.getString(R.string.tit_Premium_update_por, sPrecio));

		bActualizar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							finCompra(miContexto, rlContenedor, vPremium, false);
						} else {
							// The context is cast to Activity, so comprarPremium needs an Activity
							// context; any other Context type throws ClassCastException here.
							mHelper.launchPurchaseFlow((Activity) miContexto, general.sProduct_Id, RC_REQUEST,
									new IabHelper.OnIabPurchaseFinishedListener() {
										public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
											// A purchase counts only if the result succeeded and
											// the developer payload equals general.sPayload; &&
											// short-circuits, so the purchase object is not read
											// when the result failed.
											finCompra(miContexto, rlContenedor, vPremium, result.isSuccess()
													&& purchase.getDeveloperPayload().equals(general.sPayload));
										}
									}, general.sPayload);
						}
					}
				});
			}
		});

		rlContenedor.addView(vPremium, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	//Fin de la compra: comprada, pasa a PLUS y recarga la pantalla principal
	private void finCompra(Context miContexto, RelativeLayout rlContenedor, View vPremium, Boolean bComprado) {
		rlContenedor.removeView(vPremium);
		Toast.makeText(miContexto, bComprado ? R.string.ok_compra : R.string.err_compra, Toast.LENGTH_LONG).show();
		if (bComprado) {
			globals.getInstance().setbEsPremium(true);
			grales.cargaActivity_Select(miContexto, true);
		}
	}

}
