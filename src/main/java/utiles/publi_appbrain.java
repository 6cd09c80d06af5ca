package utiles;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

/**
 * Every view and call uses the Context passed in; ad settings go through the AppBrain.getAds()
 * service.
 */
public class publi_appbrain {

	private static final String LOG_TAG = "BannerAdListener";

	private Context miContexto;

	// Constructor de la clase

	public publi_appbrain(Context mContexto) {

		miContexto = mContexto;

	}

	/************************************************************************
	 * CARGA BANNER APPBRAIN LLAMADA: publi_appbrain publi = new
	 * publi_appbrain( this); publi.CargaBanner(llBanner);
	 ************************************************************************/

	public void CargaBanner(LinearLayout llPubli) {

		// Each call adds another banner to llPubli, so calling it twice shows two banners.
		AppBrainBanner banner = new AppBrainBanner(miContexto);
		banner.setSize(AppBrainBanner.BannerSize.RESPONSIVE);
		llPubli.addView(banner);

	}

	/************************************************************************
	 * CARGA INTERSTITIAL APPBRAIN LLAMADA: publi_appbrain publi = new
	 * publi_appbrain( this); publi.CargaInterstitial();
	 ************************************************************************/

	public void CargaInterstitial() {
		// The border is set before showInterstitial so it applies to this popup.
		AppBrain.getAds().setPopupBorder(Color.WHITE, AdService.BorderSize.MEDIUM);
		AppBrain.getAds().showInterstitial(miContexto);
	}

	/************************************************************************
	 * CARGA OFFERWALL APPBRAIN LLAMADA: publi_appbrain publi = new
	 * publi_appbrain( this); publi.CargaOfferWall();
	 * Crea un botón con el texto del offerwall, le asigna su listener y lo
	 * devuelve para ponerlo en pantalla.
	 ************************************************************************/

	public Button CargaOfferWall() {
		AdService ads = AppBrain.getAds();
		Button button = new Button(miContexto);
		// AppBrain supplies both the button text and its click handling for this Context.
		button.setText(ads.getOfferWallButtonLabel(miContexto));
		ads.setOfferWallClickListener(miContexto, button);
		return button;
	}

}
