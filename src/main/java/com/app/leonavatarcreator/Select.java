/*
 * Builds the app's start screen and wires each control to where it leads. onCreate hides the
 * action bar on API 11 and later, sets the layout and runs inicio. inicio reads the premium flag
 * from the globals singleton, sets the language flags and shows any error passed in the intent. It
 * then fills the header and menu, the create button, the row of saved thumbnails padded with
 * placeholders, and the footer banner, and finally sizes the central area. Buying premium from the
 * menu creates the IabHelper kept in mHelper, which onActivityResult consults. onStart and onStop
 * report the screen to EasyTracker.
 */
package com.app.leonavatarcreator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.bd_IO;

import com.google.analytics.tracking.android.EasyTracker;

import defines.general;
import defines.leon01;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import util_billing.IabHelper;

import utiles.billingplus;
import utiles.grales;
import utiles.mergeImg;
import utiles.photoEdit;
import utiles.publi;

public class Select extends Activity {
	
	/**
	 * Assigned only when the user taps the premium option in the menu; onActivityResult hands the
	 * returning result to it.
	 */
	IabHelper mHelper;

	private Context miContexto;

	private String s_Ini_DESIGNER = "";
	/**
	 * Number of saved thumbnails actually placed in the strip, set by cargaMisCreamotions and
	 * compared by bNumCreamotionsOK with general.iNumCreaemotions.
	 */
	int iNumCreaemotions = 0;
	Boolean bEsPremium = false;

	/**
	 * Set in inicio from the device's display-language name; at most one of the two becomes true.
	 */
	Boolean bIdioma_ES = false, bIdioma_PT = false;

	/**
	 * Menu panel inflated in generaMenu; every menu listener closes it through grales.toggleView
	 * before acting.
	 */
	RelativeLayout rlMenu;

	// iniciamos creación
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		miContexto = this;

		// getActionBar is only available from API 11, so older devices skip the hide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}

		setContentView(R.layout.activity_select);

		inicio();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		super.onActivityResult(requestCode, resultCode, data);
		// When the helper reports the result as not its own, it goes to the default activity
		// handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	// Inicio
	private void inicio() {
		// mira si es versión PLUS

		globals g = globals.getInstance();
		// Read once here; the logo, menu, banner and designer launches all use this cached value.
		bEsPremium = g.getbEsPremium();

		// getDisplayLanguage gives the language name in the device's own locale, so a prefix such
		// as "esp" in "español" or "por" in "português" identifies it.
		String sLang = Locale.getDefault().getDisplayLanguage();
		if (sLang.toLowerCase().startsWith("esp"))
			bIdioma_ES = true;
		else if (sLang.toLowerCase().startsWith("por"))
			bIdioma_PT = true;

		// Order matters: header, menu and banner depend on bEsPremium, and ajustaControles runs
		// last so it resizes views that are already filled.
		recogeIntents();
		cargaCabecera();
		cargaBotones();

		// pinta botones 'mis creaemotions' en la zona inferior
		cargaMisCreamotions();

		cargaPie();

		// ajustamos tamaños y colores
		ajustaControles();

	}

	// ajustamos tamaños y colores
	private void ajustaControles() {

		// The central area gets the screen height minus the header (logo plus padding above and
		// below), the thumbnail strip (plus two paddings), the footer (plus one padding) and two
		// more general paddings.
		int iTamañoImagenEmotionIcon = 0;
		int iScreenWidth = grales.iDameScreenWidth(getWindowManager()
				.getDefaultDisplay());
		int iScreenHeight = grales.iDameScreenHeight(getWindowManager()
				.getDefaultDisplay());

		// restamos cabecera
		int iCabecera_HeightDP = (int) miContexto.getResources().getDimension(
				R.dimen.logo_height);

		int iCabecera_Padding = (int) miContexto.getResources().getDimension(
				R.dimen.logo_padding);
		iCabecera_HeightDP += iCabecera_Padding * 2;

		int iPaadGral_Height = (int) miContexto.getResources().getDimension(
				R.dimen.activity_padding_gral);

		// restamos mis creaemotions
		int iMisCreae_HeightDP = (int) miContexto.getResources().getDimension(
				R.dimen.miscreae_size);
		iMisCreae_HeightDP += iPaadGral_Height * 2;

		// restamos pie
		int iPie_HeightDP = (int) miContexto.getResources().getDimension(
				R.dimen.pielayout_height);
		iPie_HeightDP += iPaadGral_Height;

		// Example: a 1000 px screen with header 120, strip 100 and footer 60 (each padding already
		// added) and a 10 px padding leaves 1000-120-100-60-20 = 700 px.
		int iResto_Height = iScreenHeight - iCabecera_HeightDP
				- iMisCreae_HeightDP - iPie_HeightDP - iPaadGral_Height * 2;

		// obtenemos el control principal donde está el resto de contenido de la
		// pantalla
		// (cabecera restada)
		RelativeLayout rl_Imagen = (RelativeLayout) findViewById(R.id.rl_Imagen);

		// cambiamos el ancho y alto del control relativo
		// salvo los layout estáticos, el resto se deforma con el porcentaje de
		// lo restante
		rl_Imagen.getLayoutParams().width = iScreenWidth;
		rl_Imagen.getLayoutParams().height = iResto_Height;

		// refrescamos con los nuevos valores
		rl_Imagen.requestLayout();

		// el cuadrado debe ocupar el 96% bien de lo ancho o de lo alto
		if (iResto_Height < iScreenWidth) {
			// The square create button takes 96% of the smaller side: a 700 px area on a 480 px
			// wide screen gives 480*96/100 = 460, the integer division dropping the 0.8.
			iTamañoImagenEmotionIcon = (iResto_Height * 96) / 100;
		} else {
			iTamañoImagenEmotionIcon = (iScreenWidth * 96) / 100;
		}

		ImageView iv_crear = (ImageView) findViewById(R.id.Btn_add);

		// dimensionamos
		iv_crear.getLayoutParams().height = iTamañoImagenEmotionIcon;
		iv_crear.getLayoutParams().width = iTamañoImagenEmotionIcon;

		// refrescamos con los nuevos valores
		iv_crear.requestLayout();

	}

	// muestra el aviso de cookies la primera vez
	private void politicaCookiesPubli() {

		// "isFirstRun" in the private "localPreferences" file defaults to true, so the notice
		// appears on every call until the accept button stores false.
		final SharedPreferences settings = getSharedPreferences(
				"localPreferences", Context.MODE_PRIVATE);

		if (settings.getBoolean("isFirstRun", true)) {
			// primera vez, mostramos aviso
			AlertDialog.Builder dialogo = new AlertDialog.Builder(miContexto);

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Only the positive button writes the flag, so leaving the dialog another
						// way keeps the notice pending.
						settings.edit().putBoolean("isFirstRun", false)
								.commit();
						break;

					}
				}
			};

			dialogo.setTitle(R.string.cookies_title);
			dialogo.setMessage(R.string.cookies_msg);
			dialogo.setPositiveButton(R.string.cookies_aceptar,
					dialogClickListener);
			dialogo.show();

		}
	}

	private void recogeIntents() {

		// An "sError" extra from the caller is written into the hidden error bar and shown;
		// without extras the bar stays as the layout defines it.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("sError") != null) {

				LinearLayout llError = (LinearLayout) findViewById(R.id.ll_Error);

				String s_Error = getIntent().getExtras().getString("sError");

				TextView tError = (TextView) findViewById(R.id.tv_Error);
				tError.setText(s_Error);
				llError.setVisibility(View.VISIBLE);

			}
		}

	}

	// cargamos cabecera
	private void cargaCabecera() {

		// si es plus cambiamos el logo
		if (bEsPremium) {

			ImageView iv = (ImageView) findViewById(R.id.iv_logo_cabecera);
			iv.setImageResource(R.drawable.logocabplus);

			// The premium logo has its own size, so both layout params are replaced before the
			// first layout pass.
			iv.getLayoutParams().height = (int) getResources().getDimension(
					R.dimen.logoplus_height);
			iv.getLayoutParams().width = (int) getResources().getDimension(
					R.dimen.logoplus_width);

		}

		// generamos menu
		generaMenu();

	}

	// generando menu
	private void generaMenu() {

		// The menu icon and the close button make the same toggle call, so one opens and either
		// closes the panel.
		ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false,
						true);

			}
		});

		// Inflated without a parent and hidden, then attached to rl_Menu at the end of this
		// method.
		rlMenu = (RelativeLayout) View
				.inflate(miContexto, R.layout.control_menu, null);
		rlMenu.setVisibility(View.GONE);

		Button bCerrar = (Button) rlMenu.findViewById(R.id.bCerrar);
		bCerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false,
						true);
			}
		});

		// -------------------------------------------------
		// miramos si tiene comprado o no el plus
		// -------------------------------------------------
		if (bEsPremium) {
			
			// Premium users never see the upgrade block, so it gets no listener.
			LinearLayout lPlus = (LinearLayout) rlMenu
					.findViewById(R.id.llPlus);
			lPlus.setVisibility(View.GONE);

		} else {
			TextView opc_creaemotionsplus = (TextView) rlMenu
					.findViewById(R.id.opc_creaemotionsplus);
			opc_creaemotionsplus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					grales.toggleView(miContexto, rlMenu, View.INVISIBLE,
							false, true);

					billingplus bplus = new billingplus();
					// A new helper is made on each tap and kept in mHelper, so the purchase result
					// that arrives in onActivityResult reaches this same helper.
					mHelper = new IabHelper(miContexto,
							general.sBase64EncodedPublicKey);

					bplus.comprarPremium(
							miContexto,
							mHelper,
							getResources().getString(R.string.tit_Premium_Gral),
							(RelativeLayout) findViewById(R.id.rl_contenedor));

				}
			});

		}

		TextView opc_ayuda = (TextView) rlMenu.findViewById(R.id.opc_ayuda);
		opc_ayuda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false,
						true);

				Intent intent = new Intent(miContexto, WebActivity.class);
				// Help passes "2" as the s_OPC extra to WebActivity; the creaemotions option below
				// passes "1".
				intent.putExtra("s_OPC", "2");
				miContexto.startActivity(intent);

			}
		});

		TextView opc_creaemotions = (TextView) rlMenu
				.findViewById(R.id.opc_creaemotions);
		opc_creaemotions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false,
						true);

				Intent intent = new Intent(miContexto, WebActivity.class);
				intent.putExtra("s_OPC", "1");
				miContexto.startActivity(intent);

			}
		});

		// Añadimos
		RelativeLayout rlContenedorMenu = (RelativeLayout) findViewById(R.id.rl_Menu);
		rlContenedorMenu.addView(rlMenu);

	}

	// cargamos pie
	private void cargaPie() {

		// The footer banner is built only when general.bMostrarPubliExt is set; otherwise
		// ll_control_pie stays as in the layout.
		if (general.bMostrarPubliExt) {
			// pintamos control

			LinearLayout ll_Publi = (LinearLayout) findViewById(R.id.ll_control_pie);

			// si está activa forzar publi activamos
			Boolean bOcultarPubli = (general.bForzarPubli) ? false : bEsPremium;
			// bOcultarPubli is false whenever bForzarPubli is set; otherwise it equals bEsPremium,
			// so only premium users get it true without forcing.
			publi publiGRAL = new publi(miContexto, bOcultarPubli);
			publiGRAL.CargaBanner(ll_Publi);
		}
	}

	// cargado botones
	private void cargaBotones() {

		ImageView ib_crear = (ImageView) findViewById(R.id.Btn_add);

		// sacamos cualquier icono
		Random rnd = new Random();
		int iNumAzar = 0;
		iNumAzar = rnd.nextInt(3);

		int iDrawable = R.drawable.app_btn_crear_01;
		switch (iNumAzar) {
		case 0:
			iDrawable = R.drawable.app_btn_crear_01;
			break;
		case 1:
			iDrawable = R.drawable.app_btn_crear_01;
			break;
		case 2:
			iDrawable = R.drawable.app_btn_crear_01;
			break;
		}

		ib_crear.setImageResource(iDrawable);
		ib_crear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The designer id comes from a new leon01 on each tap, is stored in the field, and
				// opens the designer in "NEW" mode with an empty record id.
				leon01 mLeon01 = new leon01();
				s_Ini_DESIGNER = mLeon01.s_Ini_DESIGNER;
				grales.cargaActivity_Design(miContexto, s_Ini_DESIGNER, "NEW",
						"", bEsPremium);
			}
		});
	}

	/**
	 * True while the shown count is below the general limit; with a limit of 5, four thumbnails
	 * give true and five give false.
	 */
	private Boolean bNumCreamotionsOK() {

		if (iNumCreaemotions < general.iNumCreaemotions) {
			return true;
		} else {
			return false;
		}

	}

	// cargamos mis creaemotions en este control
	private void cargaMisCreamotions() {

		TextView tvMisCreaemotions = (TextView) findViewById(R.id.tv_editar);

		Typeface typefont_Gothic = Typeface.createFromAsset(getAssets(),
				"fonts/gblack.ttf");
		tvMisCreaemotions.setTypeface(typefont_Gothic);

		// obtenemos el control donde debemos de meter los objetos mis
		// creaemotions
		LinearLayout ll_MisCreaEmotions = (LinearLayout) findViewById(R.id.ll_MisCreamotions);

		// recuperamos mis creaemotions en una lista
		ArrayList<ContentValues> alMiCreaEmotion = bd_IO
				.alDameMisCreamotions(miContexto, "");

		// Counts only records whose thumbnail file exists; records without one are skipped and
		// take no slot.
		int iContaCreaEmotions = 0;

		// recuperamos al uno a uno de la tabla de imagenes y la cargamos
		for (ContentValues cvMiCreaEmotion : alMiCreaEmotion) {

			ImageButton iv_MiCreaEmotion = dameImageViewMiCreaEmotion(cvMiCreaEmotion);

			if (iv_MiCreaEmotion != null) {
				// Kept as finals for each row, so every thumbnail opens its own record in "EDIT"
				// mode with its stored designer id.
				final String sID = (String) cvMiCreaEmotion.get("_id");
				final String s_Ini_DESIGNER = (String) cvMiCreaEmotion
						.get("idDesigner");

				iv_MiCreaEmotion.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						grales.cargaActivity_Design(miContexto, s_Ini_DESIGNER,
								"EDIT", sID, bEsPremium);

					}
				});

				ll_MisCreaEmotions.addView(iv_MiCreaEmotion);
				iContaCreaEmotions++;

			}

		}

		// respecto a un máximo se rellena el hueco
		iNumCreaemotions = iContaCreaEmotions;

		// Rellenamos el hueco
		int iMaxCreamotions = 6;

		// mostrará un aviso para que cree más
		if (iContaCreaEmotions < iMaxCreamotions) {

			// Fills up to six slots. With 2 thumbnails this adds 4 placeholders, and with 6 or
			// more it adds none.
			for (int iConta = iContaCreaEmotions; iConta < iMaxCreamotions; iConta++) {

				int iDrawable = 0;

				// Placeholders come from a resource that is not at strip size, so they are built
				// with bRedim true.
				iDrawable = R.drawable.ico_fam;

				Bitmap bMapImage = BitmapFactory.decodeResource(getResources(),
						iDrawable);
				ImageButton iv_MiCreaEmotion = formateaImageViewMiCreaEmotion(
						bMapImage, true);
				// Placeholders are drawn partly transparent so they differ from real thumbnails.
				grales.ivSetAlpha(iv_MiCreaEmotion, 150);

				// formateamos información final
				String sMsg = getResources().getString(
						R.string.msg_noHayCreaemotions);

				// With no saved items every placeholder shows msg_noHayCreaemotions; with at least
				// one, all of them show msg_SigueCreando.
				if (iContaCreaEmotions > 0) {
					sMsg = getResources().getString(
							R.string.msg_SigueCreando);
				}

				final String sMsgF = sMsg;

				if (iv_MiCreaEmotion != null) {

					iv_MiCreaEmotion.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Toast.makeText(miContexto, sMsgF, Toast.LENGTH_LONG)
									.show();
						}
					});

				}

				ll_MisCreaEmotions.addView(iv_MiCreaEmotion);

			}

		}

	}

	private ImageButton dameImageViewMiCreaEmotion(
			ContentValues cvMiCreaEmotion) {
		ImageButton iv_MiCreaEmotion = null;

		// Looks the thumbnail up by the record's nameFile under the app's thumbnail folder; when
		// the file is absent null is returned and the caller skips the record.
		String sNomFile = (String) cvMiCreaEmotion.get("nameFile");
		mergeImg mMergeImg = new mergeImg(miContexto);
		File file = mMergeImg.dameFile(general.sAppName+"/"+general.sDirThumbnails, sNomFile, false, false);

		// si existe la cargamos en su imagebutton
		if (file.exists()) {
			Bitmap bMapImage = BitmapFactory.decodeFile(file.toString());
			iv_MiCreaEmotion = formateaImageViewMiCreaEmotion(bMapImage, false);

		}

		return iv_MiCreaEmotion;
	}

	private ImageButton formateaImageViewMiCreaEmotion(Bitmap bMapImg,
			Boolean bRedim) {
		photoEdit mEdicionPhoto = new photoEdit();

		Bitmap bMap;

		// Both values are pixel sizes from getDimension, truncated to int, and give the square
		// slot size and the gap between slots.
		int iDimenImg = (int) getResources().getDimension(R.dimen.miscreae_size);
		int iDimenMargin = (int) getResources().getDimension(
				R.dimen.miscreae_margin);
	
		// Only placeholders are rescaled; saved thumbnails are used as stored, and FIT_XY
		// stretches either kind to the square slot.
		if (bRedim) {
			// Redimensionamos
			Bitmap bMapRedim = mEdicionPhoto.reDim(bMapImg, iDimenImg,
					iDimenImg);

			// generamos bitmap para mostrar las imagenes. Desde
			// redimensionada al tamaño label miscreaemotions
			bMap = mEdicionPhoto.getRoundedCornerBitmap(bMapRedim, 10);

		} else {

			// generamos bitmap para mostrar las imagenes. Desde la imagen
			bMap = mEdicionPhoto.getRoundedCornerBitmap(bMapImg, 10);
		}

		// ponemos la imagen en su imagebutton

		ImageButton i = new ImageButton(miContexto);

		i.setImageBitmap(bMap);
		// Clearing the background removes the standard button frame, so only the rounded image
		// shows.
		i.setBackgroundResource(0);

		// scaleType = to fit, forzado 1:1
		i.setScaleType(ScaleType.FIT_XY);

		// Parametros layout
		LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(
				iDimenImg, iDimenImg);
		// A right margin alone spaces the buttons along the horizontal row.
		lpImg.setMargins(0, 0, iDimenMargin, 0);

		i.setPadding(0, 0, 0, 0);

		// asignamos parametros layout al imageview
		i.setLayoutParams(lpImg);

		return i;

	}

	// dialog
	protected void muestraDialog(int sMsg) {

		// The dialog can't be cancelled: Continue runs inicio again and Cancel closes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(sMsg)
				.setCancelable(false)
				.setPositiveButton(R.string.boton_Continuar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								inicio();

							}
						})
				.setNegativeButton(R.string.boton_Cancelar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Select.this.finish();
							}
						});
		builder.show();

	}

	@Override
	protected void onStart() {

		// The tracker is told the screen started before the framework's own onStart; onStop
		// reports the end the same way.
		EasyTracker.getInstance(this).activityStart(this);

		super.onStart();

	}

	@Override
	protected void onStop() {

		EasyTracker.getInstance(this).activityStop(this);

		super.onStop();

	}

}
