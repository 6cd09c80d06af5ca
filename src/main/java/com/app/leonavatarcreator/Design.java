/*
 * Edits one character as a stack of ImageView layers, one per piece, plus spots, a text box and a
 * watermark. State is a list of per-piece records (image number, color, extras) together with the
 * emotion, the view mode and the text settings. In EDIT mode that state is parsed from the
 * database row named by the s_ID extra; otherwise it starts from the designer's defaults. A
 * two-level gallery picks a piece and then an option, and the selector rows below set its color
 * and extras; each click updates the record, repaints that layer and sets bHayCambios. Saving,
 * download and both shares go through lanzaMerge, which renders the bubble text to a bitmap and
 * hands everything to mergeImg.
 */
package com.app.leonavatarcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.CreamotionsDbHelper;
import app.database.bd_IO;

import defines.creamotions;
import defines.creamotions_colores;
import defines.general;
import defines.leon01;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utiles.cargaImgView_Async;
import utiles.grales;
import utiles.mergeImg;
import utiles.publi;

/**
 * Editor de un personaje: piezas, colores, emoción, manchas, tipo de visualización, texto y fondo.
 * Guarda (NEW / EDIT), borra, comparte, comparte en WhatsApp y descarga la imagen.
 */
public class Design extends Activity implements OnClickListener {

	/**
	 * Request code for the gallery pick; onActivityResult acts only on results carrying it.
	 */
	static final int RC_FOTO = 1;
	//Piezas de los modos CARA y POSTAL (los bloques de mergeImg) y piezas con emoción
	static final List<Integer> al_PiezasCara = Arrays.asList(16, 1, 5, 6, 3, 4, 7, 2, 11, 12);
	/**
	 * Indexes 6, 3 and 4 are bo, oj and ce in general.s_ID_BODYPARTS; only these layers put the
	 * emotion number in their image name and are repainted when an emotion is picked.
	 */
	static final List<Integer> al_PiezasEmocion = Arrays.asList(6, 3, 4);
	/**
	 * Radio ids in font-index order: the position of the checked one becomes iFontTexto, and
	 * dameTipoLetra maps the same positions, so both must stay aligned.
	 */
	static final int[] iRadiosFuente = {R.id.radio_txtfont_predeterminada, R.id.radio_txtfont_gBlack, R.id.radio_txtfont_gothic,
			R.id.radio_txtfont_normal, R.id.radio_txtfont_negra, R.id.radio_txtfont_cursi};
	/**
	 * Shadow radios in iSombraTexto order: 0 none, 1 black, 2 white, matching the colors
	 * pintaTexto picks.
	 */
	static final int[] iRadiosSombra = {R.id.radio_txtSombra_SIN, R.id.radio_txtSombra_Negra, R.id.radio_txtSombra_Blanca};
	/**
	 * Nine text colors go three per row into these three rows.
	 */
	static final int[] iFilasColor = {R.id.ll_texto_color_1, R.id.ll_texto_color_2, R.id.ll_texto_color_3};
	static final int[] iColoresTexto = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA};

	private Context miContexto;

	/**
	 * s_OPC is NEW or EDIT and decides between insert and update on save; s_ID names the saved row
	 * for EDIT and delete; s_Ini_DESIGNER prefixes every image and icon name.
	 */
	private String s_OPC = "NEW", s_Ini_DESIGNER = "", s_ID = "";
	/**
	 * bEsFondoCapturado marks that the background layer shows a gallery photo instead of a
	 * built-in image; bHayCambios is passed to salirEdicion on exit.
	 */
	Boolean bEsPremium = false, bHayCambios = false, bEsFondoCapturado = false;

	grales utilesGrales = new grales();
	/**
	 * One record per entry of general.s_ID_BODYPARTS, indexed the same way: 1 is the face, 16 the
	 * background.
	 */
	ArrayList<creamotions> al_Imagenes;
	ArrayList<creamotions_colores> al_Colores = leon01.al_Def_Colores();
	String sNameImg = "", sNameFile = "";
	/**
	 * iTipoVisualizacion is 1 full body, 2 face, 3 postcard; iImgSizePx is the side of the square
	 * canvas set in cargaControles.
	 */
	int iEmocion = 1, iTipoVisualizacion = 1, iImgSizePx;

	//Texto: tipo 1 libre, 2 bocadillo; la matriz lleva su posición
	String sTexto = "";
	/**
	 * iTipoBubble is the drawable id drawn behind bubble text; iColorTextoDialogo holds the color
	 * picked in the open text dialog until OK copies it.
	 */
	int iTipoTexto = 2, iTipoBubble = R.drawable.vi0101_01, iFontTexto = 0, iStyleTexto = Typeface.NORMAL, iSombraTexto = 0,
			iColorTexto = Color.BLACK, iColorTextoDialogo;
	/**
	 * Only the translation of mMatrix is used on screen; it positions the text box and is saved as
	 * nine ';'-separated floats.
	 */
	Matrix mMatrix = new Matrix();
	/**
	 * Raw screen coordinates of the previous touch event, used to turn moves into deltas.
	 */
	float fUltX, fUltY;

	RelativeLayout rl_Imagen, rl_tvMsg;
	LinearLayout ll_Galeria2, ll_Contenedor_Selectores;
	ImageView ivImg_vi;
	TextView tv_Msg, tv_MsgF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		miContexto = this;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getActionBar().hide();

		setContentView(R.layout.activity_design);

		inicio();
	}

	private void inicio() {
		// The extras must be read first, because the branch below and every later step depend on
		// s_OPC, s_ID and the designer prefix.
		recogeIntents();

		if (s_OPC.equals("EDIT")) {
			cargaCreaemotion();
		} else {
			al_Imagenes = leon01.al_Def_Imagenes();
			// New characters get their file name here, so every later merge uses the same name.
			sNameFile = utilesGrales.sDameNameImgFile(s_Ini_DESIGNER, 1);
		}

		cargaCabecera();
		cargaControles();
		cargaNivel1();
		pintaTodo();

		// The ad helper is told the user is not premium whenever bForzarPubli is set.
		if (general.bMostrarPubliExt)
			new publi(miContexto, general.bForzarPubli ? false : bEsPremium).CargaInterstitial();
	}

	private void recogeIntents() {
		Bundle bExtras = getIntent().getExtras();
		if (bExtras != null) {
			if (bExtras.getString("s_OPC") != null)
				s_OPC = bExtras.getString("s_OPC");
			if (bExtras.getString("s_Ini_DESIGNER") != null)
				s_Ini_DESIGNER = bExtras.getString("s_Ini_DESIGNER");
			if (bExtras.getString("s_ID") != null)
				s_ID = bExtras.getString("s_ID");
			// A missing flag counts as not premium.
			bEsPremium = bExtras.getBoolean("bEsPremium", false);
		}
	}

	//EDIT: la definición guardada ({imagen};{color};{propiedades},...) y el resto de columnas
	private void cargaCreaemotion() {
		// Precondition: s_ID must name an existing row, since get(0) on an empty result throws.
		ContentValues cv = bd_IO.alDameMisCreamotions(miContexto, s_ID).get(0);

		al_Imagenes = new ArrayList<creamotions>();
		// The definition holds one comma-separated entry per piece, in s_ID_BODYPARTS order.
		for (String sPieza : cv.getAsString(CreamotionsDbHelper.TB_CREAMOTIONS_DEFINICION).split(",")) {
			// The -1 limit keeps an empty properties field: "3;1;" gives three fields with an
			// empty third, whereas the default split would drop it and sDatos[2] would fail.
			String[] sDatos = sPieza.split(";", -1);
			al_Imagenes.add(new creamotions(Integer.parseInt(sDatos[0]), Integer.parseInt(sDatos[1]), sDatos[2]));
		}
		// A photo background is recognised by its option number, the last background option.
		bEsFondoCapturado = (al_Imagenes.get(16).getNumImagen() == leon01.iFondoFoto);

		sNameImg = cv.getAsString(CreamotionsDbHelper.TB_CREAMOTIONS_NOMBREIMG);
		sNameFile = cv.getAsString(CreamotionsDbHelper.TB_CREAMOTIONS_NOMBREFILE);
		iTipoVisualizacion = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_ID_TIPOVISUAL);
		iEmocion = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_ID_EMO);
		sTexto = cv.getAsString(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO);
		iTipoTexto = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_TIPO);
		iTipoBubble = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_BUBBLE);
		iFontTexto = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_FONT);
		iStyleTexto = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_STYLE);
		iSombraTexto = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_SOMBRA);
		iColorTexto = cv.getAsInteger(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_COLOR);

		// Expects nine values, the format guarda writes.
		String[] sMatriz = cv.getAsString(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_MATRIX).split(";");
		float[] fValores = new float[9];
		for (int i = 0; i < 9; i++)
			fValores[i] = Float.parseFloat(sMatriz[i]);
		mMatrix.setValues(fValores);
	}

	private void cargaCabecera() {
		findViewById(R.id.ivMenu).setVisibility(View.GONE);

		// Premium shows the larger PLUS logo.
		if (bEsPremium) {
			ImageView ivLOGO = (ImageView) findViewById(R.id.iv_logo_cabecera);
			ivLOGO.setImageResource(R.drawable.logocabplus);
			ivLOGO.getLayoutParams().height = (int) getResources().getDimension(R.dimen.logoplus_height);
			ivLOGO.getLayoutParams().width = (int) getResources().getDimension(R.dimen.logoplus_width);
		}
	}

	private void cargaControles() {
		//La imagen es un cuadrado: el ancho de la pantalla, como mucho la mitad del alto
		iImgSizePx = Math.min(grales.iDameScreenWidth(getWindowManager().getDefaultDisplay()),
				grales.iDameScreenHeight(getWindowManager().getDefaultDisplay()) / 2);
		// With a 1080 by 1920 screen the side is min(1080, 960) = 960 px.
		rl_Imagen = (RelativeLayout) findViewById(R.id.rl_Imagen);
		rl_Imagen.getLayoutParams().width = iImgSizePx;
		rl_Imagen.getLayoutParams().height = iImgSizePx;

		ll_Galeria2 = (LinearLayout) findViewById(R.id.ll_Galeria_SelectImg2);
		ll_Contenedor_Selectores = (LinearLayout) findViewById(R.id.ll_Contenedor_Selectores);
		ivImg_vi = (ImageView) findViewById(R.id.ivImg_vi);
		tv_Msg = (TextView) findViewById(R.id.tv_Msg);
		tv_MsgF = (TextView) findViewById(R.id.tv_MsgF);

		//El bocadillo se mueve arrastrándolo
		rl_tvMsg = (RelativeLayout) findViewById(R.id.rl_tvMsg);
		// The text box is 60% by 35% of the canvas: for a 960 px canvas, 576 by 336 px.
		rl_tvMsg.getLayoutParams().width = iImgSizePx * 60 / 100;
		rl_tvMsg.getLayoutParams().height = iImgSizePx * 35 / 100;
		// DOWN only records the position; each MOVE shifts mMatrix by the distance since the
		// previous event, e.g. from (100, 200) to (130, 190) by (30, -10), then repositions the
		// box.
		rl_tvMsg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mMatrix.postTranslate(event.getRawX() - fUltX, event.getRawY() - fUltY);
					colocaTexto();
					bHayCambios = true;
				}
				fUltX = event.getRawX();
				fUltY = event.getRawY();
				// Returning true claims the gesture, so the later MOVE events reach this listener.
				return true;
			}
		});

		//Marca de agua (transparente para PLUS)
		new cargaImgView_Async(miContexto, (ImageView) findViewById(R.id.ivImg_agua), null).execute(bEsPremium ? R.drawable.trans : R.drawable.agua,
				null, null, iImgSizePx, iImgSizePx, false, 0, 0, 0, false, null, true);

		// A new character has no saved row to delete.
		if (s_OPC.equals("NEW"))
			findViewById(R.id.ico_content_delete).setVisibility(View.GONE);
		// The second share button is hidden when the package it targets is not installed.
		if (!grales.bAppIsInstalled(miContexto, "com.whatsapp"))
			findViewById(R.id.ico_content_wsapp).setVisibility(View.GONE);

		for (int iId : new int[]{R.id.ico_navigation_home, R.id.ico_content_save, R.id.ico_content_delete, R.id.ico_content_share,
				R.id.ico_content_wsapp, R.id.ico_content_download, R.id.ico_select_TipoVisual, R.id.ico_creae_full, R.id.ico_creae_cara,
				R.id.ico_creae_postal, R.id.ico_texto})
			findViewById(iId).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ico_navigation_home:
				grales.salirEdicion(miContexto, bHayCambios, bEsPremium);
				break;
			case R.id.ico_content_save:
				pideNombre();
				break;
			case R.id.ico_content_delete:
				grales.eliminarCreaemotions(miContexto, s_ID, sNameFile, sNameImg, bEsPremium);
				break;
			case R.id.ico_content_share:
				lanzaMerge(3);
				break;
			case R.id.ico_content_wsapp:
				lanzaMerge(4);
				break;
			case R.id.ico_content_download:
				lanzaMerge(2);
				break;
			case R.id.ico_select_TipoVisual:
				// Shows or hides the mode chooser; cambiaTipoVisual hides it again after a pick.
				grales.toggleView(miContexto, findViewById(R.id.ll_Contenedor_TipoVisual), View.GONE, false, true);
				break;
			case R.id.ico_creae_full:
				cambiaTipoVisual(1);
				break;
			case R.id.ico_creae_cara:
				cambiaTipoVisual(2);
				break;
			case R.id.ico_creae_postal:
				cambiaTipoVisual(3);
				break;
			case R.id.ico_texto:
				muestraDialogoTexto();
				break;
		}
	}

	/**
	 * Back behaves like the home icon.
	 */
	@Override
	public void onBackPressed() {
		grales.salirEdicion(miContexto, bHayCambios, bEsPremium);
	}

	//Nivel 1: una pieza por icono y las emociones al final
	private void cargaNivel1() {
		LinearLayout ll_Galeria1 = (LinearLayout) findViewById(R.id.ll_Galeria_SelectImg1);
		// The loop runs one past the part count: 17 parts give 18 icons, the last one opening the
		// emotion list.
		for (int i = 0; i <= general.s_ID_BODYPARTS.length; i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int iNivel1 = i;
			Boolean bEsPieza = (i < general.s_ID_BODYPARTS.length);
			ImageButton ib = dameIcono(R.integer.imgSelectorSize_N1, "sel_nv01_" + (bEsPieza ? general.s_ID_BODYPARTS[i] : "em"));
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iNivel1 < general.s_ID_BODYPARTS.length)
						cargaNivel2(iNivel1);
					else
						cargaEmociones();
				}
			});
			ll_Galeria1.addView(ib);
		}
	}

	//Nivel 2: las opciones de la pieza (0 = sin pieza, salvo la cara y el fondo)
	private void cargaNivel2(final int iNivel1) {
		// The option row is rebuilt on each level-1 click.
		ll_Galeria2.removeAllViews();
		// Face (1) and background (16) start at option 1, so they cannot be removed; other pieces
		// get a leading icon for option 0. The bound is inclusive, since iNumOpciones is the
		// option count.
		for (int i = (iNivel1 == 1 || iNivel1 == 16) ? 1 : 0; i <= leon01.iNumOpciones[iNivel1]; i++) {
			final int iOpcion = i;
			// The option is padded to two digits: part pe, option 5 gives sel_<prefix>_pe05.
			ImageButton ib = dameIcono(R.integer.imgSelectorSize_N2, (i == 0) ? "sel_nv02_00"
					: String.format("sel_%s_%s%02d", s_Ini_DESIGNER, general.s_ID_BODYPARTS[iNivel1], i));
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					eligeOpcion(iNivel1, iOpcion);
				}
			});
			ll_Galeria2.addView(ib);
		}
		// The selector rows follow the piece just opened.
		cargaSelectores(iNivel1);
	}

	private void cargaEmociones() {
		ll_Galeria2.removeAllViews();
		// Emotions have no color or extra rows.
		limpiaSelectores();
		for (int i = 0; i < general.s_EMOCIONES.length; i++) {
			// Emotions are numbered from 1, so the first icon sets iEmocion to 1.
			final int iEmo = i + 1;
			ImageButton ib = dameIcono(R.integer.imgSelectorSize_N2, "sel_x01_" + general.s_EMOCIONES[i]);
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iEmocion = iEmo;
					for (int iPieza : al_PiezasEmocion)
						pintaCapa(iPieza);
					bHayCambios = true;
				}
			});
			ll_Galeria2.addView(ib);
		}
	}

	//Icono de un selector: de la app si lo tiene, si no del servidor de imágenes
	private ImageButton dameIcono(int iIdSize, String sNombre) {
		// iIdSize is an integer resource id holding the icon side in pixels.
		int iSz = getResources().getInteger(iIdSize);
		ImageButton ib = new ImageButton(miContexto);
		ib.setLayoutParams(new LinearLayout.LayoutParams(iSz, iSz));
		ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// getIdentifier returns 0 when the drawable is not bundled, which sends the icon to the
		// remote loader under its .png name.
		int iRes = getResources().getIdentifier(sNombre, "drawable", getPackageName());
		if (iRes > 0)
			ib.setImageResource(iRes);
		else
			new cargaImgView_Async(miContexto, ib, null).execute(0, null, null, iSz, iSz, false, 0, 0, 0, false,
					grales.sDameURLImg(s_Ini_DESIGNER, sNombre + ".png", true), true);
		return ib;
	}

	private void eligeOpcion(int iNivel1, int iOpcion) {
		// The last background option leaves the record alone: the photo is picked first and the
		// record changes in onActivityResult, so a cancelled pick keeps the previous background.
		if (iNivel1 == 16 && iOpcion == leon01.iFondoFoto) {
			//Foto de la galería como fondo
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, RC_FOTO);
			return;
		}
		al_Imagenes.get(iNivel1).setNumImagen(iOpcion);
		// Any built-in background replaces a captured photo.
		if (iNivel1 == 16)
			bEsFondoCapturado = false;
		pintaCapa(iNivel1);
		bHayCambios = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancelled picks and empty results are ignored.
		if (requestCode == RC_FOTO && resultCode == RESULT_OK && data != null) {
			Bitmap bFoto = null;
			// Any exception while opening or decoding is swallowed and handled like a null bitmap
			// below.
			try {
				bFoto = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (Exception e) {
			}
			if (bFoto == null) {
				Toast.makeText(miContexto, R.string.msg_NoCargaFoto, Toast.LENGTH_LONG).show();
				return;
			}
			((ImageView) findViewById(R.id.ivImg_bc_cpy)).setImageBitmap(bFoto);
			// The photo kept in ivImg_bc_cpy is the source pintaCapa reads for the background
			// layer.
			bEsFondoCapturado = true;
			al_Imagenes.get(16).setNumImagen(leon01.iFondoFoto);
			pintaCapa(16);
			bHayCambios = true;
		}
	}

	private void limpiaSelectores() {
		// Walks from the last child back, so each removal leaves the indexes still to visit
		// unchanged.
		for (int i = ll_Contenedor_Selectores.getChildCount() - 1; i >= 0; i--)
			grales.eliminaViewDeContenedor(ll_Contenedor_Selectores, (LinearLayout) ll_Contenedor_Selectores.getChildAt(i));
	}

	//Selectores de la pieza: sus colores (extra 50), las manchas de la cara (4) y el brillo, contraste y desenfoque del fondo (51-53)
	private void cargaSelectores(final int iNivel1) {
		// Rebuilt from scratch after each click, so the highlighted button matches the record.
		limpiaSelectores();

		LinearLayout llColores = dameFilaSelector(R.id.ll_Contenedor_Ico_Color, 50);
		String[] sColores = utilesGrales.sColores_Nivel1(al_Colores, iNivel1);
		for (int i = 0; i < sColores.length; i++) {
			// The record stores the type code from iTipoColorImagen, not the swatch position;
			// style 2 marks the swatch equal to the piece's current color and 1 the rest.
			final int iColor = utilesGrales.iTipoColorImagen(al_Colores, iNivel1, i);
			Button b = grales.bDameBotonSelector(miContexto, null, i + 1);
			b.setBackground(grales.dDameDrawableSelector(miContexto, (iColor == al_Imagenes.get(iNivel1).getColor()) ? 2 : 1,
					Color.parseColor(sColores[i])));
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					al_Imagenes.get(iNivel1).setColor(iColor);
					pintaCapa(iNivel1);
					cargaSelectores(iNivel1);
					bHayCambios = true;
				}
			});
			llColores.addView(b);
		}

		// Only the face (1) has spots, and only the background (16) has the three image
		// adjustments.
		if (iNivel1 == 1)
			cargaSelectorExtra(iNivel1, R.id.ll_Contenedor_Ico_ManchasCara, 4);
		if (iNivel1 == 16) {
			cargaSelectorExtra(iNivel1, R.id.ll_Contenedor_Ico_Brillo, 51);
			cargaSelectorExtra(iNivel1, R.id.ll_Contenedor_Ico_Contraste, 52);
			cargaSelectorExtra(iNivel1, R.id.ll_Contenedor_Ico_Blur, 53);
		}
	}

	/**
	 * One row: an icon for the extra, then a sub-container for the buttons; only the sub-container
	 * is returned.
	 */
	private LinearLayout dameFilaSelector(int iIdContenedor, int iExtra) {
		LinearLayout llFila = grales.llDameContenedorSelector(miContexto, iIdContenedor);
		llFila.addView(grales.ibDameIconoSelector(miContexto, grales.iDameIdDrawableExtras(iExtra)));
		LinearLayout llSub = grales.llDameSubContenedorSelector(miContexto, iExtra);
		llFila.addView(llSub);
		ll_Contenedor_Selectores.addView(llFila);
		return llSub;
	}

	//Las manchas guardan su posición (4=N); el fondo guarda el valor (51=-1)
	private void cargaSelectorExtra(final int iNivel1, int iIdContenedor, final int iExtra) {
		LinearLayout llSub = dameFilaSelector(iIdContenedor, iExtra);
		int[] iValores = grales.sDameArrayValoresSelector(iExtra, s_Ini_DESIGNER);
		final creamotions miCreamotion = al_Imagenes.get(iNivel1);
		// A missing property reads as 0.
		int iActual = iDameValorExtra(miCreamotion.getPropiedades(), iExtra);
		for (int i = 0; i < iValores.length; i++) {
			// For spots (4) the stored value is the button position and iValores[i] only feeds its
			// drawable; for the adjustments the stored value is iValores[i], also shown as the
			// label. Styles 4 and 6 mark the current value, 3 and 5 the others.
			final int iValor = (iExtra == 4) ? i : iValores[i];
			Button b = grales.bDameBotonSelector(miContexto, (iExtra == 4) ? null : String.valueOf(iValor), i + 1);
			b.setBackground((iExtra == 4) ? grales.dDameDrawableSelector(miContexto, (iValor == iActual) ? 4 : 3, iValores[i])
					: grales.dDameDrawableSelector(miContexto, (iValor == iActual) ? 6 : 5, 0));
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rewrites only this extra in the properties string, keeping the others.
					miCreamotion.setPropiedades(sPonValorExtra(miCreamotion.getPropiedades(), iExtra, iValor));
					pintaCapa(iNivel1);
					cargaSelectores(iNivel1);
					bHayCambios = true;
				}
			});
			llSub.addView(b);
		}
	}

	/**
	 * Properties are extra=value pairs joined by ':'; for "51=-1:4=2" and extra 4 the result is 2.
	 * The '=' in the prefix keeps extra 5 from matching "51=". An empty string or an absent extra
	 * gives 0.
	 */
	private int iDameValorExtra(String sPropiedades, int iExtra) {
		for (String sExtra : sPropiedades.split(":"))
			if (sExtra.startsWith(iExtra + "="))
				return Integer.parseInt(sExtra.substring(sExtra.indexOf("=") + 1));
		return 0;
	}

	/**
	 * Puts the new pair first and appends the rest, dropping empty entries and the old pair of the
	 * same extra: ("51=-1:4=2", 4, 3) gives "4=3:51=-1", and ("", 51, -1) gives "51=-1".
	 */
	private String sPonValorExtra(String sPropiedades, int iExtra, int iValor) {
		String sNuevas = iExtra + "=" + iValor;
		for (String sExtra : sPropiedades.split(":"))
			if (!sExtra.equals("") && !sExtra.startsWith(iExtra + "="))
				sNuevas += ":" + sExtra;
		return sNuevas;
	}

	/**
	 * Every layer is repainted because visibility, size and position all depend on the mode.
	 */
	private void cambiaTipoVisual(int iTipo) {
		iTipoVisualizacion = iTipo;
		findViewById(R.id.ll_Contenedor_TipoVisual).setVisibility(View.GONE);
		pintaTodo();
		bHayCambios = true;
	}

	private void pintaTodo() {
		// Covers each piece layer; the text is painted separately.
		for (int i = 0; i < general.s_ID_BODYPARTS.length; i++)
			pintaCapa(i);
		pintaTexto();
	}

	//Capa de una pieza: oculta si no la tiene o no es de este modo
	private void pintaCapa(int iNivel1) {
		creamotions miCreamotion = al_Imagenes.get(iNivel1);
		// Each piece has an ImageView named ivImg_ plus its part id, e.g. ivImg_bc for the
		// background.
		ImageView iv = (ImageView) findViewById(getResources().getIdentifier("ivImg_" + general.s_ID_BODYPARTS[iNivel1], "id", getPackageName()));

		// Face and postcard modes show only the pieces in al_PiezasCara; option 0 hides a layer in
		// any mode.
		if (miCreamotion.getNumImagen() == 0 || (iTipoVisualizacion != 1 && !al_PiezasCara.contains(iNivel1))) {
			iv.setVisibility(View.INVISIBLE);
		} else if (iNivel1 == 16 && bEsFondoCapturado) {
			//La foto original está en ivImg_bc_cpy (o, al editar, en la carpeta de fondos)
			ImageView ivCpy = (ImageView) findViewById(R.id.ivImg_bc_cpy);
			// With no photo picked in this session, as after opening a saved character, the file
			// named after this character in the background folder is used.
			String sFichero = (ivCpy.getDrawable() == null) ? general.sDirBackGround + "/" + sNameFile : null;
			String sProp = miCreamotion.getPropiedades();
			// The background's brightness, contrast and blur extras (51, 52, 53) go to the loader.
			new cargaImgView_Async(miContexto, iv, null).execute(0, sFichero, ivCpy, iImgSizePx, iImgSizePx, true,
					iDameValorExtra(sProp, 51), iDameValorExtra(sProp, 52), iDameValorExtra(sProp, 53), false, null, true);
		} else {
			// Image names combine prefix, piece, option, color, the emotion for emotion pieces (0
			// otherwise) and the mode.
			cargaCapa(iv, utilesGrales.sDameNameImg(s_Ini_DESIGNER, iNivel1, miCreamotion.getNumImagen(), miCreamotion.getColor(),
					al_PiezasEmocion.contains(iNivel1) ? iEmocion : 0, false, iTipoVisualizacion), iNivel1 == 16, miCreamotion.getPropiedades());
		}

		// Spots sit over the face, so they follow every face repaint.
		if (iNivel1 == 1)
			pintaManchas();
	}

	//Manchas de la cara (extra 4), en ivImg_ma: mergeImg las suma a la cara
	private void pintaManchas() {
		creamotions miCara = al_Imagenes.get(1);
		int iMancha = iDameValorExtra(miCara.getPropiedades(), 4);
		ImageView iv = (ImageView) findViewById(R.id.ivImg_ma);
		// Cleared first so removed spots leave nothing behind; spots load only for a value above 0
		// while the face has an image.
		iv.setImageDrawable(null);
		iv.setVisibility(View.INVISIBLE);
		if (iMancha > 0 && miCara.getNumImagen() > 0)
			cargaCapa(iv, utilesGrales.sDameNameImg(s_Ini_DESIGNER, 4, iMancha, 0, 0, true, iTipoVisualizacion), false, "");
	}

	//Carga la imagen: de la app si la tiene, si no del servidor. En CARA y POSTAL el cuerpo va escalado y desplazado
	private void cargaCapa(ImageView iv, String sNombre, Boolean bFondo, String sPropiedades) {
		// A bundled drawable wins; otherwise the remote .png URL is used.
		int iRes = getResources().getIdentifier(sNombre, "drawable", getPackageName());
		String sUrl = (iRes > 0) ? null : grales.sDameURLImg(s_Ini_DESIGNER, sNombre + ".png", false);

		int iSz = iImgSizePx;
		Matrix mPosicion = new Matrix();
		// In face and postcard modes every layer but the background is scaled and shifted: a 960
		// px canvas gives 1728 px for face (1.8) and 576 px for postcard (0.6). The background
		// always fills the canvas.
		if (!bFondo && iTipoVisualizacion != 1) {
			iSz = (int) (iImgSizePx * (iTipoVisualizacion == 2 ? leon01.fSize_HEAD : leon01.fSize_POSTCARD));
			mPosicion.setTranslate(grales.fDameCordenadasImagen(iTipoVisualizacion, s_Ini_DESIGNER, "X", iImgSizePx, true),
					grales.fDameCordenadasImagen(iTipoVisualizacion, s_Ini_DESIGNER, "Y", iImgSizePx, true));
		}
		// The matrix is reset even in full mode, clearing an offset left by an earlier mode.
		iv.setImageMatrix(mPosicion);
		iv.setVisibility(View.INVISIBLE);

		new cargaImgView_Async(miContexto, iv, null).execute(iRes, null, null, iSz, iSz, bFondo, iDameValorExtra(sPropiedades, 51),
				iDameValorExtra(sPropiedades, 52), iDameValorExtra(sPropiedades, 53), false, sUrl, true);
	}

	//Texto: en POSTAL abajo (tv_MsgF, sobre la postal en ivImg_vi); si no, libre o en bocadillo (ivImg_vi) donde lo lleve la matriz
	private void pintaTexto() {
		Boolean bHayTexto = !sTexto.equals("");
		Boolean bPostal = (iTipoVisualizacion == 3);

		// Postcard text uses tv_MsgF, other modes the movable box rl_tvMsg; at most one is
		// visible.
		tv_MsgF.setText(sTexto);
		tv_MsgF.setVisibility(bHayTexto && bPostal ? View.VISIBLE : View.GONE);
		rl_tvMsg.setVisibility(bHayTexto && !bPostal ? View.VISIBLE : View.GONE);
		tv_Msg.setText(sTexto);
		tv_Msg.setTypeface(dameTipoLetra(iFontTexto), iStyleTexto);
		tv_Msg.setTextColor(iColorTexto);
		// Radius 0 turns the shadow off; value 2 gives white, anything else black.
		tv_Msg.setShadowLayer(iSombraTexto == 0 ? 0 : 3, 2, 2, iSombraTexto == 2 ? Color.WHITE : Color.BLACK);

		ivImg_vi.setVisibility(View.INVISIBLE);
		// ivImg_vi shows the postcard frame at full size with no offset, or the chosen bubble at
		// the box size moved by mMatrix; free text outside postcards shows no image.
		if (bHayTexto && (bPostal || iTipoTexto == 2)) {
			ivImg_vi.setImageMatrix(bPostal ? new Matrix() : mMatrix);
			new cargaImgView_Async(miContexto, ivImg_vi, null).execute(bPostal ? R.drawable.l01_vi0101_00 : iTipoBubble, null, null,
					bPostal ? iImgSizePx : rl_tvMsg.getLayoutParams().width, bPostal ? iImgSizePx : rl_tvMsg.getLayoutParams().height,
					false, 0, 0, 0, false, null, true);
		}
		// Applies the saved offset once the texts are set.
		colocaTexto();
	}

	private void colocaTexto() {
		float[] fValores = new float[9];
		mMatrix.getValues(fValores);
		rl_tvMsg.setTranslationX(fValores[Matrix.MTRANS_X]);
		rl_tvMsg.setTranslationY(fValores[Matrix.MTRANS_Y]);
		// In postcard mode ivImg_vi keeps the identity matrix set by pintaTexto.
		if (iTipoVisualizacion != 3)
			ivImg_vi.setImageMatrix(mMatrix);
	}

	/**
	 * Indexes follow iRadiosFuente; 4 and 5 reuse the default and serif faces and get bold or
	 * italic from iStyleTexto.
	 */
	private Typeface dameTipoLetra(int iFont) {
		switch (iFont) {
			case 1:
				return Typeface.createFromAsset(getAssets(), "fonts/gblack.ttf");
			case 2:
				return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			case 3:
			case 5:
				return Typeface.SERIF;
			default:
				return Typeface.DEFAULT;
		}
	}

	private void muestraDialogoTexto() {
		final View vTexto = View.inflate(miContexto, R.layout.control_texto, null);
		((RadioButton) vTexto.findViewById(iTipoTexto == 1 ? R.id.radio_txtlibre : R.id.radio_txtbubble)).setChecked(true);
		((EditText) vTexto.findViewById(iTipoTexto == 1 ? R.id.edt_textoFree : R.id.edt_textoBubble)).setText(sTexto);
		((RadioButton) vTexto.findViewById(iRadiosFuente[iFontTexto])).setChecked(true);
		((RadioButton) vTexto.findViewById(iRadiosSombra[iSombraTexto])).setChecked(true);
		// The dialog works on a copy, so Cancel leaves the current color unchanged.
		iColorTextoDialogo = iColorTexto;
		pintaColoresTexto(vTexto);

		new AlertDialog.Builder(miContexto).setView(vTexto)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Free and bubble text have separate fields; the one matching the chosen
						// type is read and trimmed, so blank input clears the text.
						iTipoTexto = ((RadioButton) vTexto.findViewById(R.id.radio_txtlibre)).isChecked() ? 1 : 2;
						sTexto = ((EditText) vTexto.findViewById(iTipoTexto == 1 ? R.id.edt_textoFree : R.id.edt_textoBubble)).getText().toString().trim();
						iFontTexto = iDameMarcado(vTexto, iRadiosFuente);
						// Font 4 is bold, font 5 italic, the rest normal.
						iStyleTexto = (iFontTexto == 4) ? Typeface.BOLD : (iFontTexto == 5) ? Typeface.ITALIC : Typeface.NORMAL;
						iSombraTexto = iDameMarcado(vTexto, iRadiosSombra);
						iColorTexto = iColorTextoDialogo;
						pintaTexto();
						bHayCambios = true;
					}
				})
				.setNegativeButton(R.string.cancelar, null).show();
	}

	/**
	 * Position of the checked radio, or 0 when none is checked.
	 */
	private int iDameMarcado(View vTexto, int[] iRadios) {
		for (int i = 0; i < iRadios.length; i++)
			if (((RadioButton) vTexto.findViewById(iRadios[i])).isChecked())
				return i;
		return 0;
	}

	private void pintaColoresTexto(final View vTexto) {
		// Rows are emptied first because a pick redraws them to move the highlight.
		for (int iFila : iFilasColor)
			((LinearLayout) vTexto.findViewById(iFila)).removeAllViews();
		// Colors fill three per row: index i goes to row i / 3, so index 4 lands in the second
		// row.
		for (int i = 0; i < iColoresTexto.length; i++) {
			final int iColor = iColoresTexto[i];
			Button b = grales.bDameBotonSelector(miContexto, null, i + 1);
			b.setBackground(grales.dDameDrawableSelector(miContexto, (iColor == iColorTextoDialogo) ? 2 : 1, iColor));
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iColorTextoDialogo = iColor;
					pintaColoresTexto(vTexto);
				}
			});
			((LinearLayout) vTexto.findViewById(iFilasColor[i / 3])).addView(b);
		}
	}

	//Guardar: pide el nombre (obligatorio)
	private void pideNombre() {
		View vNombre = View.inflate(miContexto, R.layout.control_nombreimg, null);
		final EditText edt_nombreImg = (EditText) vNombre.findViewById(R.id.edt_nombreImg);
		edt_nombreImg.setText(sNameImg);

		new AlertDialog.Builder(miContexto).setTitle(R.string.tit_nombreImg).setView(vNombre)
				.setPositiveButton(R.string.confirm_nombreImg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String sNombre = edt_nombreImg.getText().toString().trim();
						// A blank name saves nothing; the dialog still closes and only the message
						// shows.
						if (sNombre.equals(""))
							Toast.makeText(miContexto, R.string.nombre_obligatorio, Toast.LENGTH_LONG).show();
						else
							guarda(sNombre);
					}
				})
				.setNegativeButton(R.string.cancelar, null).show();
	}

	private void guarda(String sNombre) {
		sNameImg = sNombre;

		float[] fValores = new float[9];
		// Nine floats joined by ';', the format cargaCreaemotion parses back.
		mMatrix.getValues(fValores);
		String sMatriz = "";
		for (int i = 0; i < 9; i++)
			sMatriz += (i > 0 ? ";" : "") + fValores[i];

		bd_IO bdIO = new bd_IO();
		// NEW inserts a row under the designer prefix; EDIT updates the row s_ID names.
		if (s_OPC.equals("NEW"))
			bdIO.insertaCreamotions(miContexto, s_Ini_DESIGNER, al_Imagenes, sNameImg, sNameFile, iTipoVisualizacion, iEmocion, sTexto,
					iTipoTexto, iTipoBubble, iFontTexto, iStyleTexto, iSombraTexto, iColorTexto, sMatriz);
		else
			bdIO.updateCreamotions(miContexto, s_ID, al_Imagenes, sNameImg, sNameFile, iTipoVisualizacion, iEmocion, sTexto,
					iTipoTexto, iTipoBubble, iFontTexto, iStyleTexto, iSombraTexto, iColorTexto, sMatriz);

		//Miniatura (y foto de fondo) y vuelta a la pantalla principal
		lanzaMerge(1);
	}

	//mergeImg: 1 guardar, 2 descargar, 3 compartir, 4 compartir en WhatsApp
	private void lanzaMerge(int iTipoMerge) {
		// The text bitmap must be in ivImg_viF before mergeImg runs.
		pintaTextoFinal();
		new mergeImg(miContexto, s_Ini_DESIGNER, al_Imagenes, sNameFile, sNameImg, sTexto, rl_Imagen, bEsFondoCapturado,
				(LinearLayout) findViewById(R.id.ll_generandoEmociones), iEmocion, null, bEsPremium, iTipoVisualizacion, iTipoMerge,
				iImgSizePx, mMatrix).execute();
	}

	//El bocadillo con su texto, en ivImg_viF: mergeImg lo dibuja con la matriz
	private void pintaTextoFinal() {
		// Nothing to render without text or in postcard mode, where tv_MsgF carries the text.
		if (sTexto.equals("") || iTipoVisualizacion == 3)
			return;
		// Same size as the on-screen box, so the bitmap lines up with mMatrix.
		int iW = rl_tvMsg.getLayoutParams().width, iH = rl_tvMsg.getLayoutParams().height;
		Bitmap bTexto = Bitmap.createBitmap(iW, iH, Bitmap.Config.ARGB_8888);
		Canvas cTexto = new Canvas(bTexto);
		// Bubble text first gets its bubble drawable, stretched to the whole bitmap.
		if (iTipoTexto == 2) {
			Drawable dBubble = getResources().getDrawable(iTipoBubble);
			dBubble.setBounds(0, 0, iW, iH);
			dBubble.draw(cTexto);
		}
		// Measured and laid out at the origin with exact sizes so draw() paints the box contents
		// at 0,0 regardless of its on-screen translation.
		rl_tvMsg.measure(MeasureSpec.makeMeasureSpec(iW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iH, MeasureSpec.EXACTLY));
		rl_tvMsg.layout(0, 0, iW, iH);
		rl_tvMsg.draw(cTexto);
		((ImageView) findViewById(R.id.ivImg_viF)).setImageBitmap(bTexto);
	}

}
