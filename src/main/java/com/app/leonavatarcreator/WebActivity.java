/*
 * Shows a help or about page in a WebView, chosen by the s_OPC extra and the device language,
 * under a header whose logo switches to the plus version for premium users. Premium status comes
 * from the globals singleton, which the launch screen fills. Links tapped inside the page are
 * handed to an external viewer instead of loading in place.
 */
package com.app.leonavatarcreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import defines.general;

import java.util.Locale;

public class WebActivity extends Activity {

	private Context miContexto;

	private String s_Ini_DESIGNER="";
	private String s_OPC="";
	Boolean bEsPremium=false;

	RelativeLayout rlMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		miContexto = this;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getActionBar().hide();

		setContentView(R.layout.activity_web);

		inicio();
	}


	private void inicio() {
	    globals g = globals.getInstance();
		// Read from globals, so it reflects whatever the launch screen stored.
		bEsPremium = g.getbEsPremium();
			
		recogeIntents();

		cargaCabecera();

		setURL();
	}

	private void recogeIntents() {
		if ( getIntent().getExtras() != null){
			if ( getIntent().getExtras().getString("s_Ini_DESIGNER")!= null)
				s_Ini_DESIGNER = getIntent().getExtras().getString("s_Ini_DESIGNER");
			
			if ( getIntent().getExtras().getString("s_OPC")!= null)
				s_OPC = getIntent().getExtras().getString("s_OPC");
			
		}
	}


	private void cargaCabecera() {
		ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setVisibility(View.GONE);

		if(bEsPremium){
			ImageView ivLOGO = (ImageView) findViewById(R.id.iv_logo_cabecera);
			ivLOGO.setImageResource(R.drawable.logocabplus);
			
			ivLOGO.getLayoutParams().height = (int) getResources().getDimension(R.dimen.logoplus_height);
			ivLOGO.getLayoutParams().width = (int) getResources().getDimension(R.dimen.logoplus_width);
		}

	}

	private void setURL() {
		WebView wvGeneral = (WebView) findViewById(R.id.wv_contenedor);

		String sURL="";

		// The language name is given in the default locale's own language, so Spanish reads
		// "español" and matches "esp"; any other language gets the English pages. s_OPC "2"
		// selects help, "1" selects about.
		String sLang = Locale.getDefault().getDisplayLanguage();
        
		if( ! sLang.toLowerCase().startsWith("esp")) {
			if(s_OPC.equals("2"))
				sURL=general.sURL_Web+ "/app/help_fanny_avatar_maker.html";
			else	if(s_OPC.equals("1"))
				sURL=general.sURL_Web+ "/app/about_fanny_avatar_maker.html";			
		} else {
			if(s_OPC.equals("2"))
				sURL=general.sURL_Web+ "/app/ayuda_fanny_avatar_maker.html";
			else	if(s_OPC.equals("1"))
				sURL=general.sURL_Web+ "/app/sobre_fanny_avatar_maker.html";
		}

        
		wvGeneral.setWebViewClient(new MyWebViewClient());
		wvGeneral.loadUrl(sURL);
	}

	private class MyWebViewClient extends WebViewClient{

		/**
		 * Returning true stops the WebView from navigating, so every link opens through an
		 * ACTION_VIEW Intent instead.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}		
	}

}
