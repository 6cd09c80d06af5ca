package utiles;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one AdMob banner and one interstitial for a single Context; the unit ID given to the
 * constructor is used for both.
 */
public class publi_admob {

	private static final String LOG_TAG = "BannerAdListener";
	private AdView adBannerView;
	private InterstitialAd iInterstitialAD;
	private String AD_UNIT_ID = "";

	private Context miContexto;

	// Constructor de la clase

	public publi_admob(Context mContexto, String sBannerID) {

		miContexto = mContexto;
		AD_UNIT_ID = sBannerID;

	}

	/************************************************************************
	 * CARGA BANNER ADMOB LLAMADA: publi_admob publi = new
	 * publi_admob( this,"INSERT_YOUR_UNIT_ID_HERE");
	 * publi.CargaBanner(llPubli);
	 ************************************************************************/

	public void CargaBanner(LinearLayout llPubli) {

		// Each call builds a new AdView and drops the old reference, so onResume, onPause and
		// onDestroy only reach the latest banner.
		adBannerView = new AdView(miContexto);
		adBannerView.setAdUnitId(AD_UNIT_ID);
		// The unit ID and size must both be set before loadAd runs.
		adBannerView.setAdSize(AdSize.BANNER);

		// Añadir los banner en el linear
		llPubli.addView(adBannerView);

		// Lanzar la petición
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice(
				"INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		adBannerView.loadAd(adRequest);

	}

	/************************************************************************
	 * CARGA BANNER ADMOB AdListener LLAMADA: publi_admob publi = new
	 * publi_admob( this,"INSERT_YOUR_UNIT_ID_HERE");
	 * publi.CargaBannerAdListener(llPubli);
	 ************************************************************************/

	public void CargaBannerAdListener(LinearLayout llPubli) {

		adBannerView = new AdView(miContexto);
		adBannerView.setAdUnitId(AD_UNIT_ID);
		adBannerView.setAdSize(AdSize.BANNER);
		// The listener is set before loadAd so that it receives the callbacks for this request.
		adBannerView.setAdListener(
				new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int error) {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdClosed() {
					}

				});

		// Añadir los banner en el linear
		llPubli.addView(adBannerView);

		// Lanzar la petición al servidor
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice(
				"INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		adBannerView.loadAd(adRequest);

	}

	/************************************************************************
	 * CARGA INTERSTITIAL ADMOB AdListener LLAMADA: publi_admob publi = new
	 * publi_admob( this,"INSERT_YOUR_UNIT_ID_HERE");
	 * publi.CargaInterstitial(); El interstitial se muestra al cargarse.
	 ************************************************************************/

	public void CargaInterstitial() {

		iInterstitialAD = new InterstitialAd(miContexto);
		iInterstitialAD.setAdUnitId(AD_UNIT_ID);
		iInterstitialAD.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The interstitial is shown as soon as it finishes loading, with no separate
				// display step.
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		// Lanzar la petición al servidor
		AdRequest adRequest = new AdRequest.Builder().build();
		iInterstitialAD.loadAd(adRequest);
	}

	public void displayInterstitial() {

		// This is null until CargaInterstitial has run, and show() is only called once the ad has
		// loaded.
		if (iInterstitialAD != null && iInterstitialAD.isLoaded()) {
			iInterstitialAD.show();
		}

	}

	/**
	 * Gives text for the four AdRequest error codes; any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/** Called when returning to the activity */
	public void onResume() {
		// Does nothing until one of the CargaBanner methods has created a banner.
		if (adBannerView != null) {
			adBannerView.resume();
		}
	}

	/** Called when leaving the activity */
	public void onPause() {
		if (adBannerView != null) {
			adBannerView.pause();
		}

	}

	/** Called before the activity is destroyed */
	public void onDestroy() {
		if (adBannerView != null) {
			adBannerView.destroy();
		}
	}

}
