package utiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.leonavatarcreator.R;

import defines.general;

import java.util.Random;

/**
 * Picks the ad network for banners and interstitials. When the user is premium or offline, the
 * banner slot shows the app logo instead and no interstitial is loaded.
 */
public class publi {
	
  	private static final String LOG_TAG = "BannerAdListener";
  	private String AD_UNIT_ID = "";
    private Boolean bEsPremium=false;
    private Context miContexto;
  	
  	public publi(Context miContexto, Boolean bEsPremium){  
    	this.miContexto=miContexto;
    	this.bEsPremium=bEsPremium;
  	}  	
  	
  	public void CargaBanner(LinearLayout llPubli){
  		// Si tengo conexion, cargo la publicidad sino, cargo el logo de la empresa para que me lo instalen...
  		if (Reachability.isOnline(miContexto) && !bEsPremium) {
  	  		Boolean bAPPBRAIN = general.bBanner_APPBRAIN;
  	  		Boolean bADMOB = general.bBanner_ADMOB;
  	  	  	// nextInt(2) returns 0 or 1, so each network gets about half the calls and exactly one
  	  	  	// loads.
  	  	  	if (bAPPBRAIN && bADMOB) {// Si estan los dos a la vez, reparto porcentualmente el numero de pubs
		  	  	Random rndJavaRand = new Random();
		  	  	int iMuletilla= rndJavaRand.nextInt(2);
		  	  	if (iMuletilla==1) bAPPBRAIN=false; else bADMOB=false;
  	  		}
	  	  	if (bADMOB) {
	  	  		publi_admob googleADMOB=new publi_admob(miContexto, general.sBANNER1_ADMOB_ID);
	  	  		googleADMOB.CargaBannerAdListener(llPubli);
	  	  	}
	  	  	if (bAPPBRAIN) {
	  	  		publi_appbrain appBRAIN=new publi_appbrain(miContexto);
	  	  		appBRAIN.CargaBanner(llPubli);
	  	  	}
  		} else
  			haFalladoPubliGoogleADMOB(llPubli, 0);
  	}
  	
  	public void CargaInterstitial(){
  		if (Reachability.isOnline(miContexto) && !bEsPremium) {
  	  		Boolean bAPPBRAIN = general.bInterstial_APPBRAIN;
  	  		Boolean bADMOB = general.bInterstial_ADMOB;
  	  	  	if (bAPPBRAIN && bADMOB) {// Si estan los dos a la vez, reparto porcentualmente el numero de pubs
		  	  	Random rndJavaRand = new Random();
		  	  	int iMuletilla= rndJavaRand.nextInt(2);
		  	  	if (iMuletilla==1) bAPPBRAIN=false; else bADMOB=false;
  	  		}
	  	  	if (bADMOB) {
	  	  		publi_admob googleADMOB=new publi_admob(miContexto, general.sINTERS1_ADMOB_ID);
	  	  		googleADMOB.CargaInterstitial();
	  	  	}
	  	  	if (bAPPBRAIN) {
	  	  		publi_appbrain appBRAIN=new publi_appbrain(miContexto);
	  	  		appBRAIN.CargaInterstitial();
	  	  	}
  		}
  	}
  	
  	
  	private void haFalladoPubliGoogleADMOB(LinearLayout llPubli, int errorcode) {
	    
  		// Si falla la publi, pongo el logo de la app para que me ayude a promocionarme...
	    ImageView t = new ImageView(miContexto); //instantiate ImageView
	    ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    t.setLayoutParams(l);
	    t.setImageResource(R.drawable.logocab);
	    // The int setAlpha uses a 0–255 scale, so 50 is about 20% opacity.
	    t.setAlpha(50);
		t.setScaleType(ImageView.ScaleType.FIT_CENTER);			    
		t.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		         Intent i = new Intent(Intent.ACTION_VIEW);
		         i.setData(Uri.parse(general.sURL_Web));
		         miContexto.startActivity(i);
		    }
		});
	      
	    // Clearing first means repeated calls leave a single logo instead of a stack.
	    llPubli.removeAllViews();
	    llPubli.addView(t);
	}  	

}
