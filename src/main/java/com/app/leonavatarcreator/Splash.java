/*
 * Runs the launch screen: it checks in-app billing for the premium product, then fills the globals
 * singleton, clears image caches when needed, starts the ad library and opens Select after three
 * seconds. Control passes from onCreate to chkEsPremium, then to the billing setup callback, then
 * to the inventory callback, and finally to cargarInicio. If billing setup fails, cargarInicio
 * runs at once with bEsPremium still false. The static bEsPremium and sPrecio carry the billing
 * outcome into globals and the next Intent.
 */
package com.app.leonavatarcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import app.database.bd_IO;

import com.appbrain.AppBrain;

import defines.general;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import util_billing.IabHelper;
import util_billing.IabResult;
import util_billing.Inventory;
import util_billing.Purchase;
import util_billing.SkuDetails;

import utiles.ImageLoader;
import utiles.MemoryCache;
import utiles.Reachability;
import utiles.grales;

public class Splash extends Activity {
	
	private Context miContexto;

	/**
	 * Price of the premium product, set only when the inventory shows it unpurchased and has its
	 * details; being static, it keeps its value for the life of the process.
	 */
	static String sPrecio="";
	
	//Comprovación de version premium
	IabHelper mHelper;
	static Boolean bEsPremium=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		miContexto = this;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getActionBar().hide();

		setContentView(R.layout.activity_splash);
		
		//MENSAJES DE DESARROLLO: Mostrar tamaño de dispositivo
		if(general.bMostrarInfoDevice)
			showInfoDevice();
		
		if(general.bRegenerarBD)
			bd_IO.borraTablas(miContexto);

		chkEsPremium();
	}

	/**
	 * Maps the iCodSzScreen integer resource to a size/density label and toasts it with the
	 * display size; code 4 adds " NORMAL-HDPI ", and a code with no branch, such as 17, adds no
	 * label.
	 */
	private void showInfoDevice() {
		String sInfoDevice="Soy ";
		
		int iCod= miContexto.getResources().getInteger(R.integer.iCodSzScreen);
		if(iCod==0)
			sInfoDevice+=" SMALL ";
		else	if(iCod==1)
			sInfoDevice+=" NORMAL ";
		else if(iCod==2)
			sInfoDevice+=" NORMAL-LDPI ";
		else if(iCod==3)
			sInfoDevice+=" NORMAL-MDPI ";
		else if(iCod==4)
			sInfoDevice+=" NORMAL-HDPI ";
		else if(iCod==5)
			sInfoDevice+=" NORMAL-XDPI ";
		else if(iCod==6)
			sInfoDevice+=" NORMAL-XXDPI ";
		else if(iCod==7)
			sInfoDevice+=" LARGE ";
		else if(iCod==9)
			sInfoDevice+=" LARGE-HDPI ";
		else if(iCod==10)
			sInfoDevice+=" LARGE-MDPI ";
		else if(iCod==11)
			sInfoDevice+=" LARGE-XHDPI ";
		else if(iCod==12)
			sInfoDevice+=" LARGE-XXHDPI ";
		else if(iCod==8)
			sInfoDevice+=" XLARGE ";
		else if(iCod==13)
			sInfoDevice+=" XLARGE-LDPI ";
		else if(iCod==14)
			sInfoDevice+=" XLARGE-HDPI ";
		else if(iCod==15)
			sInfoDevice+=" XLARGE-XHDPI ";
		else if(iCod==16)
			sInfoDevice+=" XLARGE-XXHDPI ";
			
		sInfoDevice+= grales.iDameScreenWidth(getWindowManager().getDefaultDisplay()) + " x " + grales.iDameScreenHeight(getWindowManager().getDefaultDisplay());
		
		Toast.makeText(miContexto, sInfoDevice, Toast.LENGTH_LONG).show();
	}


	/**
	 * Setup is asynchronous, so the result arrives in the listener, which falls back to
	 * cargarInicio or queries the inventory, with SKU details for the one product id so a price
	 * can be read.
	 */
	public void chkEsPremium(){
		mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		    
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		        	if(mHelper!=null){
			            if (!result.isSuccess()) { //Not in-app billing supported D:
			            	cargarInicio();
			            } else {//Hay compatibilidad!!! Comprobar si esta comprado

						ArrayList<String> additionalSkuList = new ArrayList<String>();
						additionalSkuList.add(general.sProduct_Id);
			            	mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
			            	
			            }
		        	}
		        }
		    });
	}

	/**
	 * A forced-premium flag wins; otherwise the purchase must exist and carry the expected
	 * payload. On a query failure it returns without calling cargarInicio. The helper is disposed
	 * and nulled here, which is why the setup listener checks it for null.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null || result.isFailure())
				return; //Han habido problemillas

			if(general.bForzarPremium){
				bEsPremium=true;
			}else{
				// does the user have the provided product?
				Purchase premiumPurchase = inventory.getPurchase(general.sProduct_Id);
				bEsPremium = (premiumPurchase != null && bCheckPayload(premiumPurchase.getDeveloperPayload()));

				if(!bEsPremium){
					//Tengo que sacar el precio del producto...
					SkuDetails skuDetails = inventory.getSkuDetails(general.sProduct_Id);
					if(skuDetails!=null)
						sPrecio = skuDetails.getPrice();
				}

				if(mHelper!=null)
					mHelper.dispose();

				mHelper = null;
			}
	 		
	 		cargarInicio();
	 	}
	};
	
    /**
     * Exact, case-sensitive match against the configured payload; equals is called on the
     * argument, so it expects a non-null payload.
     */
    boolean bCheckPayload(String sDevPayload) {
    	//Mi version más simple
        return sDevPayload.equals(general.sPayload);
    }

	/**
	 * Globals are filled before the delayed launch because screens such as WebActivity read
	 * premium status from globals rather than from the Intent.
	 */
	private void cargarInicio() {
	    globals g = globals.getInstance();
	    g.setbEsPremium(bEsPremium);

	    g.setbEsPeriodoPruebas(false);
	    g.setbEsVersionGratis(false);
		g.setsPrecio(sPrecio);


	    if(!bEsPremium){ //Comprovación de periodo de pruebas
			if(this.bEsPeriodoPruebas())
				g.setbEsPeriodoPruebas(true);
			else
				g.setbEsVersionGratis(false);
		}
	    
		//Borra las imagenes cacheadas
	    if(Reachability.isOnline(miContexto) && general.bClearCache){
			// Online with the clear-cache flag on, caches are cleared on every launch and the
			// version check below is skipped.
			clearCache();
		}else{
			//Ahora haz la comprobación para novedades.
			final String LAST_VERSION = "LAST_VERSION";
		    final int    VERSION_CODE = 15;
		    final SharedPreferences prefs   = getSharedPreferences("FAMPrefs", Context.MODE_PRIVATE);
		    final SharedPreferences.Editor editor = prefs.edit();
		    // First run reads 0, and any stored value below 15 clears the cache once and records
		    // 15: stored 14 leads to writing 15 and clearing, and the next launch reads 15 and
		    // skips.
		    final int    last    = prefs.getInt(LAST_VERSION, 0);

		    if (last < VERSION_CODE) {
		        editor.putInt(LAST_VERSION, VERSION_CODE);
		        editor.commit();
				clearCache();

		    }		
		}

	    inicializaPubli();

		// Opens Select with option NEW and the premium flag after 3000 ms, then finishes so Back
		// does not return here.
		new Handler().postDelayed(new Runnable(){
	        public void run() {
				//CARGA LA SIGUIENTE EJECUCIÓN
	        	Intent intent = new Intent(Splash.this, Select.class);
				intent.putExtra("s_OPC", "NEW");
				intent.putExtra("bEsPremium", bEsPremium);
				startActivity(intent);
				overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_out);
				finish();
	        }
	    }, 3000);
	    
		//Borrado de la carpeta de Temporales
		File fDir_bcktemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), general.sAppName + "/" + general.sDirTemp);
		// Cleanup runs immediately, not inside the delayed Runnable, and deletes only the direct
		// entries of the temp folder under Pictures.
		if(fDir_bcktemp.isDirectory()){
			String fTemporales[] = fDir_bcktemp.list();
			for (int i=0; i<fTemporales.length; i++)
			    new File(fDir_bcktemp, fTemporales[i]).delete();
		}
	}

	private void inicializaPubli() {
		// The ad library starts only when external ads are on, an ad type is enabled and ads are
		// not hidden; bForzarPubli shows ads even to premium users.
		if(general.bMostrarPubliExt){
	    	Boolean bOcultarPubli=false;

			if(general.bForzarPubli)
		    	bOcultarPubli=false;
			else
		    	bOcultarPubli = bEsPremium;

			if(!bOcultarPubli){
				if(general.bBanner_APPBRAIN || general.bInterstial_APPBRAIN){
					AppBrain.init(this);
				}
			}//Ocultar publi
		}//Publi Externa
	    

	}

	private void clearCache() {
		final MemoryCache memoryCache = MemoryCache.getInstance();
		memoryCache.clear();

		ImageLoader imgLoader = new ImageLoader(miContexto);
		imgLoader.clearCache();
	}


	/**
	 * The trial holds until more than 10 whole days have passed since the stored install date:
	 * 10.9 days truncates to 10 and gives true, 11 gives false. An unparsable date leaves date1
	 * null, so the difference is 0 and the result is true.
	 */
	private Boolean bEsPeriodoPruebas() {
		//Periodo de pruebas de 10 dias desde la instalacion
		
		Boolean bResultado=true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		String sFechaInstall = bd_IO.sDameFechaInstalacion_AAAAMMDD(miContexto);
		Date date1 = null;
		try { date1 = formatter.parse(sFechaInstall); } catch (ParseException e) {}
		Date date2 = new Date();
		

        if(getDaysDifference(date1, date2)>10 )
        	bResultado = false;
		
		return bResultado;
	}

	/**
	 * Truncates the millisecond gap divided by 86,400000 to whole days; the result is negative
	 * when toDate is earlier, and 0 if either date is null.
	 */
	public static int getDaysDifference(Date fromDate,Date toDate){
	       if(fromDate==null||toDate==null)   
	           return 0;  
	         
	       return (int)( (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));  
	  }

	  
    /**
     * Non-cancelable dialog for a string resource id; Continue re-runs cargarInicio, Cancel closes
     * the splash.
     */
    protected void muestraDialog(int sMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(sMsg)
               .setCancelable(false)
               .setPositiveButton(R.string.boton_Continuar, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   cargarInicio();
                   }
               })
               .setNegativeButton(R.string.boton_Cancelar, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
               		finish();
                   }
               });
        builder.show();       
	}
}
