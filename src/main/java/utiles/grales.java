package utiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.database.bd_IO;

import com.app.leonavatarcreator.Design;
import com.app.leonavatarcreator.R;
import com.app.leonavatarcreator.Select;

import defines.creamotions;
import defines.creamotions_colores;
import defines.general;
import defines.leon01;

import java.io.File;
import java.util.ArrayList;

public class grales {

	//Dimensiones de la pantalla (en pixeles)
	
	public static int iDameScreenWidth(Display display) 
	{
		int iWidth = 0;
		
	    //Display.getSize existe a partir de API 13
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) 
	    {
	        Point size = new Point();
	        display.getSize(size);
	        
	        iWidth = size.x;            
	    } 
	    else 
	    {
	        //Deprecated
	        
	        iWidth = display.getWidth();
	        
	    }
	    
	    return iWidth;
	    
	}	
	
	public static int iDameScreenHeight(Display display) 
	{
	    int iHeight = 0;
	    
	    //Display.getSize existe a partir de API 13
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) 
	    {
	        Point size = new Point();
	        display.getSize(size);
	        
	        iHeight = size.y;
	        
	    } 
	    else 
	    {
	        //Deprecated
	        
	    	iHeight = display.getHeight();
	    }
	    
	    return iHeight;
	}
	
	//Devuelve la dimensión de un elemento en píxeles del dispositivo
	public static int iDameDimFromResources(Resources oRes, int iRes_Id)
	{
		
		int iDimPixels_Device = 0;
		
		float fDimPixels_Device = oRes.getDimension(iRes_Id);
		
		// getDimension returns device pixels, truncated toward zero here. Example: 48dp at density
		// 2.0 gives 96.
		iDimPixels_Device = (int)(fDimPixels_Device);

		return iDimPixels_Device;
		
	}
	
	public static String sDameURLImg(String sIni_Designer, String sImgName, Boolean bEsSelector)
	{
		String sURL = ""; 
		
		//Primero construimos el nombre que tiene el directorio de los Selectores
		if (bEsSelector)
		{
			// Selector images live in a sibling folder with the "_sel" suffix. Example: "img01",
			// "a.png", true gives sURL_Imgs + "img01_sel/a.png". A null bEsSelector throws on
			// unboxing.
			sIni_Designer = sIni_Designer + "_sel";
		}
		
		sURL = general.sURL_Imgs + sIni_Designer + "/" + sImgName;
		
		return sURL;
		
	}
	
	//LinearLayout de Selector de IDENTIFICADORES
	public static LinearLayout llDameContenedorSelector (Context mCtxt, int iId)
	{
		
		LinearLayout ll_Contenedor; 
		
		
        LayoutInflater vi = (LayoutInflater) mCtxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When inflated with a null root, the layout params from the XML root are not applied.
        // That is why the params are set in code below.
        ll_Contenedor = (LinearLayout)vi.inflate(R.layout.control_contenedorselector, null);
        ll_Contenedor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp_Contenedor = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_Contenedor.setMargins((int)mCtxt.getResources().getDimension(R.dimen.design_selector_marginLeft),
				(int)mCtxt.getResources().getDimension(R.dimen.design_selector_marginTop),
				0, 0);
		// This replaces the params set just above, so the margins here are the ones that apply.
		ll_Contenedor.setLayoutParams(lp_Contenedor);
		
		//Le asignamos el identificador del contenedor
		ll_Contenedor.setId(iId);
		
		return ll_Contenedor;
	}
	
	public static LinearLayout llDameSubContenedorSelector (Context mCtxt, int iNivel1_Extras)
	{
		
		LinearLayout ll_SubcontenedorIco;
		
		ll_SubcontenedorIco =  new LinearLayout(mCtxt);
		ll_SubcontenedorIco.setOrientation(LinearLayout.HORIZONTAL);
		ll_SubcontenedorIco.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The padding is in raw pixels, not dp.
		ll_SubcontenedorIco.setPadding(4, 0, 4, 0);
		
		//Asignamos el Identificador
		ll_SubcontenedorIco.setId(iDameIdContenedor(iNivel1_Extras,true));
		
		return ll_SubcontenedorIco;
	}
	
	//Para Iconos FIJOS (Extras)
	public static int iDameIdContenedor (int iNivel1_Extras, Boolean bEsSubContenedor)
	{
		
		int iId = 0;
		
		switch (iNivel1_Extras)
		{
			case 4:
				iId = R.id.ll_SubContenedor_Ico_ManchasCara;
			break;
			case 50:
				iId = R.id.ll_SubContenedor_Ico_Color;
			break;
			case 51:
				iId = R.id.ll_SubContenedor_Ico_Brillo;
			break;
			case 52:
				iId = R.id.ll_SubContenedor_Ico_Contraste;
			break;
			case 53:
				iId = R.id.ll_SubContenedor_Ico_Blur;
			break;
			
		}
			
		// Unlisted codes return 0, so the view gets no specific id. The codes here must stay in
		// step with iDameIdDrawableExtras and sDameArrayValoresSelector.
		return iId;
	}
	
	public static int iDameIdDrawableExtras(int iNivel1_Extras) 
	{
	
		int iId = 0;
		
		switch (iNivel1_Extras)
		{
			case 4: //Manchas
				iId = R.drawable.ico_manchas;
			break;
			case 50: //Color
				iId = R.drawable.ico_color;
			break;
			case 51: //Brillo
				iId = R.drawable.ico_brillo;
			break;
			case 52: //Contraste
				iId = R.drawable.ico_contraste;
			break;
			case 53: //Blur
				iId = R.drawable.ico_blur;
			break;			
		}
		
		return iId;
	}
	
	public static Drawable dDameDrawableSelector(Context mCtxt, int iTipo, int iValor)
	{
		Drawable mDrawable = null;
		
		/*
		 * TIPOS:
		 * 	 1: Color. Para el servicio materiales.Formado por un IdDrawable y el color (iValor)
		 *   2: Color seleccionado.
		 *   3: Id de Drawable. Para un selector de imagenes (tipo materiales).
		 *   4: Id de Drawable de imagen seleccionada. 
		 *   5: Id de Drawable de selector con las X posiciones de un icono. 
		 *   6: Id de Drawable de selector con las X posiciones de un icono seleccionada. 
		 */
		
		switch (iTipo) 
		{
			case 1: //Drawable de Color
				mDrawable=mCtxt.getResources().getDrawable(R.drawable.ico_pickcolor).mutate();
				mDrawable.setColorFilter(iValor, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;
			case 2: //Drawable de Color Select
				mDrawable=mCtxt.getResources().getDrawable(R.drawable.ico_pickcolor_select).mutate();
				mDrawable.setColorFilter(iValor, android.graphics.PorterDuff.Mode.MULTIPLY);
			break;			
			case 3: //El valor es un Id de Drawable de una imagen. Tipo 1:Esqueleto (materiales)
				mDrawable=mCtxt.getResources().getDrawable(iValor);
				
			break;
			case 4: //Id drawable imagen seleccionada
				mDrawable=mCtxt.getResources().getDrawable(iValor);
			break;
			case 5: //Icono Selector
				mDrawable=mCtxt.getResources().getDrawable(R.drawable.ico_pickselector);
			break;
			case 6: //Icono Selector Select
				mDrawable=mCtxt.getResources().getDrawable(R.drawable.ico_pickselector_select);
			break;
		}		
		
		// Any iTipo outside 1–6 returns null. Types 1 and 2 tint the base icon by multiplying it
		// with iValor as a colour. Types 3 and 4 load iValor itself as a drawable id.
		return mDrawable;
		
	}	
	
	//Devuelve el array de valores de cada uno de los selectores indicados
	public static int[] sDameArrayValoresSelector(int iNivel1_Extra, String s_Ini_DESIGNER)
	{
		int[] iArray = null;
		
		
		switch (iNivel1_Extra)
		{
			case 4:
				// The shared static array is returned without a copy. Changes made by a caller are
				// seen by every later caller.
				iArray = leon01.iIconosManchas;
			break;
			
			case 51: //Brillo
				iArray = new int[]{-1,0,1}; 
			break;
			case 52: //Contraste
				iArray = new int[]{-1,0,1}; 
			break;
			case 53: //Blur
				iArray = new int[]{0,1,2}; 
			break;			
		}
		
		
		// Code 50 (Color) and any unlisted code return null.
		return iArray;
	
	}
	
	public static void eliminaViewDeContenedor(LinearLayout vContenedor, LinearLayout vHijo)
	{
		if (vHijo != null)
		{
				// The child's own views are cleared before it is detached from the container.
				vHijo.removeAllViews();
		}
		
		vContenedor.removeView(vHijo); 
		
	}
	
	//selector
	public static Button bDameBotonSelector(Context mCtxt, String sTxt, int iId)
	{
		Button b_Color = new Button(mCtxt);					
		LinearLayout.LayoutParams lp_Selector;
		// iDim is in device pixels, as the LayoutParams expect.
		int iDim = iDameDimFromResources(mCtxt.getResources(), R.dimen.selector_b_boton);
		lp_Selector = new LinearLayout.LayoutParams(iDim,iDim);
		lp_Selector.setMargins(5, 5, 15, 5);
		b_Color.setLayoutParams(lp_Selector);
		b_Color.setPadding(0,0,0,0);
		b_Color.setGravity(Gravity.CENTER);
		
		if (sTxt  != null)
		{
			b_Color.setText(sTxt);
			b_Color.setTextSize(15);
			b_Color.setTextColor(mCtxt.getResources().getColor(R.color.selector_select));		
		}
		
		//El tag del boton, se usa para el color de fondo, para el caso de poner un color
		//También se usa para capturar el tipo de símbolo que se ha pulsado
		b_Color.setTag(iId);
		// The tag and the id both hold iId. The tag is an Integer, so readers must cast it back.
		b_Color.setId(iId);
		
		return b_Color;
		
	}
	
	//ImageButton para iconos MUESTRAS
	public static ImageButton ibDameIconoSelector(Context mCtxt, int iIdRes)
	{
		
		ImageButton ib_IconoPpal;
		ib_IconoPpal = new ImageButton(mCtxt);

		int iDim = iDameDimFromResources(mCtxt.getResources(), R.dimen.selector_ib_icono);		
		LinearLayout.LayoutParams lpImagen =	new LinearLayout.LayoutParams(iDim, iDim);
		
		int iMargin = iDameDimFromResources(mCtxt.getResources(), R.dimen.selector_margin);
		int iMarginRight = iDameDimFromResources(mCtxt.getResources(), R.dimen.selector_marginRight);			

		lpImagen.setMargins(iMargin, iMargin, iMarginRight, iMargin);
		ib_IconoPpal.setLayoutParams(lpImagen);
		// The icon is set as the background, so it stretches to the iDim square.
		ib_IconoPpal.setBackgroundResource(iIdRes);	
		
		return ib_IconoPpal;
		
	}	
	
	//***************************************************************************************************************************
	//metodo que devuelve la imagen de nivel1 de un objeto creamotion de un arraylist
	public  creamotions cDameCreaemotion_Nivel1(ArrayList<creamotions> al_Img, int iNivel1){
		creamotions miCreamotion;
		// iNivel1 is used as a list position, not as a stored value. An out-of-range index throws
		// IndexOutOfBoundsException. This applies to all the nivel1 getters below.
		miCreamotion = al_Img.get(iNivel1);
		return miCreamotion;
	}
	
	//La función devuelve el valor de imagen (nivel 1) de un objeto creamotion dentro de un arraylist
	//Se pasa los datos de miarraylist_imagenes_aux que contiene todas las imagenes (creamotion) 
	//a mostrar por pantalla dentro del darea para que el usuario las seleccione , y el valor nivel1 de la opcion 
	//que quiere elegir el usuario 
	public  int iDameImg_Nivel1(ArrayList<creamotions> al_Img, int iNivel1){
		creamotions miCreamotion;
		miCreamotion = al_Img.get(iNivel1);
		return miCreamotion.getNumImagen();
	}
	
	//****************************************************************************************************************************
	public  int iDameColor_Nivel1(ArrayList<creamotions> al_Img, int iNivel1){
		creamotions miCreamotion;
		miCreamotion = al_Img.get(iNivel1);
		return miCreamotion.getColor();

	}
	//***************************************************************************************************
	public  String[] sColores_Nivel1(ArrayList<creamotions_colores> al_Colores, int iNivel1){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores.getColores_BODYPARTS();
	}

	//****************************************************************************************************
	public  creamotions_colores cDameCreaemotion_Colores_Nivel1(ArrayList<creamotions_colores> al_Colores, int iNivel1)
	{
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores;
	}
	//*******************************************************************************************************
	//Metodo que devuelve el valor String de un objeto Creamotions_colores contenido dentro de un array list de colores
	public  String sColor_Nivel2(ArrayList<creamotions_colores> al_Colores, int iNivel1, int iNivel2){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		// iNivel2 indexes the returned array and throws when it is past its end.
		return miCreamotion_Colores.getColores_BODYPARTS()[iNivel2];

	}

	public  Integer iTipoColorImagen(ArrayList<creamotions_colores> al_Colores, int iNivel1, int iNivel2){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores.getTipo_Colores_Imagenes()[iNivel2];
	}
	
	public  Integer[] iColorRGB_From(ArrayList<creamotions_colores> al_Colores, int iNivel1){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores.getColorRGB_Sustitucion();
	}

	public  Integer[] iCoordenadasX(ArrayList<creamotions_colores> al_Colores, int iNivel1){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores.getCoordenadaX_Sustitucion();
	}

	public Integer[] iCoordenadasY(ArrayList<creamotions_colores> al_Colores, int iNivel1){
		creamotions_colores miCreamotion_Colores;
		miCreamotion_Colores = al_Colores.get(iNivel1);
		return miCreamotion_Colores.getCoordenadaY_Sustitucion();
	}
	

	//Devuelve el nombre del Fichero de imagen (img01_24430280_01.png)
	public String sDameNameImgFile(String s_Ini_DESIGNER, int iEmo)
	{
	
		String sNameImgFile = "";
			
		//Al final (.png) con el orden elegido por el usuario (que era el que tenía en el arraylist de imagenes)
		
		//Primero el nombre del fichero con el Timestamp
		Long tsLong = System.currentTimeMillis()/1000;
		sNameImgFile = s_Ini_DESIGNER + "_";		
		sNameImgFile = sNameImgFile + tsLong.toString() + "_";
        //Después se añade el número de la emoción (00,01, etc..)
        sNameImgFile = sNameImgFile + String.format("%02d", iEmo);
        //Por último le metemos la extensión
        sNameImgFile  = sNameImgFile + ".png";
        
		return sNameImgFile;
		
	}
	
	//Nombre de la imagen segun el detalle (piezas, colores, e indice de la emoción)
	public String sDameNameImg(String s_Ini_DESIGNER, Integer iNivel1, Integer iNivel2, Integer iColor, Integer iEmocion, Boolean bEsElementoExtra,
								Integer iTipoVisualizacion)
	{
		
		//img01_FC0102_00
		String sNameImg = s_Ini_DESIGNER + "_";
		// iNivel1 indexes the arrays directly and throws when out of range. A null Integer
		// argument throws on unboxing.
		sNameImg = sNameImg + (bEsElementoExtra ? general.s_ID_EXTRAS[iNivel1] : general.s_ID_BODYPARTS[iNivel1]);
		sNameImg = sNameImg + String.format("%02d", iNivel2); 
		// The fields are joined with no separator, so the name has a fixed width only while every
		// value is below 100.
		sNameImg = sNameImg + String.format("%02d", iColor) + "_" + String.format("%02d", iEmocion);
		
		return sNameImg;
	}
	
	//Contruye el codigo para la definición de la imagen a grabar en BBDD
	//Definicion de las imagenes de esta forma: {Pieza1};{color1};{Propiedades},{Pieza2};{color2};{Propiedades},{Pieza3};{color3}....
	public String sDameDefinicionImg(ArrayList<creamotions> al_Imagenes)
	{
		String sImagenDef = "";
		int iConta = 0;
		
    	// An empty list gives "". Example: items (3,5,p) and (7,1,q) give "3;5;p,7;1;q". The comma
    	// goes only between items, never before the first.
    	for (creamotions miCreamotion : al_Imagenes)
    	{
    		if (iConta>0)
    		{
    			sImagenDef = sImagenDef + ",";
    		}
    		sImagenDef = sImagenDef + miCreamotion.getNumImagen() + ";" + miCreamotion.getColor() + ";" + miCreamotion.getPropiedades();
    		
    		iConta++;
    	}
		
		return sImagenDef;
		
	}

	
	//Métodos "Globales":
	
	//Método para pasar a la Activity DESIGN (Edición)
	public static void cargaActivity_Design(Context miContexto, String s_Ini_DESIGNER, String s_OPC, String sID, Boolean bEsPremium)
	{

		Intent i = new Intent(miContexto, Design.class);
		//Parametros: Opcion
		i.putExtra("s_OPC", s_OPC);  	
		//Designer de Leon
		i.putExtra("s_Ini_DESIGNER", s_Ini_DESIGNER);
		//ID del diseño (si procede)
		i.putExtra("s_ID", sID);		
		
		i.putExtra("bEsPremium",bEsPremium);
		
		// miContexto must be an Activity, or the casts below throw ClassCastException. The
		// transition must be set right after startActivity to apply to this switch. finish()
		// closes the caller so it does not stay on the back stack.
		miContexto.startActivity(i);
		
		//Animación transicion
		((Activity) miContexto).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		//Cerramos el actual
	    ((Activity) miContexto).finish();		
		
	}
	
	public static void salirEdicion(final Context miContexto, Boolean bHayCambios, final Boolean bEsPremium)
	{
		
		// With pending changes, the screen is left only if the user confirms. Cancel just closes
		// the dialog and stays. Without changes, it navigates at once.
		if (bHayCambios)
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder((Activity)miContexto);
	    	alertbox.setTitle(miContexto.getString(R.string.tit_msg_confirmacionSalir));
			alertbox.setMessage(miContexto.getString(R.string.msg_quieresSalir));	
	    	alertbox.setPositiveButton(miContexto.getString(R.string.OK), new DialogInterface.OnClickListener() {
				/**
		   		 * Se ha pulsado el OK
		   		 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						cargaActivity_Select(miContexto, bEsPremium);
						
					}
	    	});
    	
	    	alertbox.setNegativeButton(miContexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
				/**
		   		 * Se ha pulsado CANCELAR
		   		 */
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
					
				}
			});
	    	alertbox.show();
		}
		else
		{
			cargaActivity_Select(miContexto, bEsPremium);
		}
		
	}	
	
	public static void showMsg(Context miContexto, String sMsg)
	{
		
		//Aviso con el mensaje indicado
		AlertDialog.Builder alertbox = new AlertDialog.Builder((Activity)miContexto);
    	// The message goes in the title, and there are no buttons. The dialog is dismissed only by
    	// cancelling it.
    	alertbox.setTitle(sMsg);
    	alertbox.show();

		
	}
	
	//Método para cargar Activity SELECT (Menú principal)
	public static void cargaActivity_Select(Context miContexto, Boolean bEsPremium)
	{

		Intent i = new Intent(miContexto, Select.class);

		// Only the Select activity is started, with no extras.
		miContexto.startActivity(i);
		
		//Animación transicion
		((Activity) miContexto).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		//Cerramos el actual
	    ((Activity) miContexto).finish();		
		
	}
		
	
	public static void eliminarCreaemotions(final Context miContexto,final String sID, final String sImgFile, final String sImgName,  final Boolean bEsPremium)
	{

		//Confirmación eliminacion
		AlertDialog.Builder alertbox = new AlertDialog.Builder((Activity)miContexto);
    	alertbox.setTitle(miContexto.getString(R.string.tit_eliminar));
		alertbox.setMessage(miContexto.getString(R.string.msg_Eliminar));	
    	alertbox.setPositiveButton(miContexto.getString(R.string.OK), new DialogInterface.OnClickListener() {
			/**
	   		 * Se ha pulsado el OK
	   		 */
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					//Realizamos la eliminacion: Ficheros PNG y registro en BBDD
					eliminaCreaemotion(miContexto, sID, sImgFile, sImgName);
				
					cargaActivity_Select(miContexto, bEsPremium);
					
				}
    	});
		
    	//Boton que cierra el dialogo de confirmacion si se pulsa sobre Cancelar
    	alertbox.setNegativeButton(miContexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	   		 /**
	   		 * Se ha pulsado CANCELAR
	   		 */
			@Override
			public void onClick(DialogInterface dialog, int which) {

				
			}
		});
    	alertbox.show();				

	}

	//Se borra:
		//1. Imagen PNG
		//2. Imagen Thumbnail
		//3. Imagen BackGround
		//4. Registro en BBDD
	private static void eliminaCreaemotion(Context miContexto, String sID, String sImgFile, String sImgName)
	{
		
		File fImg;
		File fImg_thumb;
		File fImg_bck;
		bd_IO bdIO;
				
		//1. Eliminamos la imagen en PNG
		fImg = new File(Environment.getExternalStoragePublicDirectory
		        (Environment.DIRECTORY_PICTURES), general.sAppName + "/" +  sImgFile);
		
		if (fImg.exists())
		{
			
			fImg.delete();
			
			//Después de borrar, hay que indicarselo a MediaStore para que refresque (por lo de borrar y volver a compartir
			//el mismo nombre del fichero
			miContexto.getContentResolver().delete(
				     MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
				     new String[] { sImgFile });			
		}	
		
		//2. Eliminamos la imagen Thumbnail
		fImg_thumb = new File(Environment.getExternalStoragePublicDirectory
		        (Environment.DIRECTORY_PICTURES), general.sAppName + "/" +  general.sDirThumbnails + "/" +sImgFile);		
		
		// The thumbnail and the background use the same file name as the main image, inside their
		// own subfolders. The result of each delete() is ignored.
		if (fImg_thumb.exists())
		{
			
			fImg_thumb.delete();		
		}
		
		//3. Eliminamos la imagen BackGround
		fImg_bck =new File(Environment.getExternalStoragePublicDirectory
		        (Environment.DIRECTORY_PICTURES), general.sAppName + "/" +  general.sDirBackGround + "/" +sImgFile);
		
		
		if (fImg_bck.exists())
		{
			
			fImg_bck.delete();		
		}
		
		//4. Eliminamos el registro
		bdIO = new bd_IO();
		// The files are deleted before the record. A non-numeric sID throws here, after the images
		// are already gone, and the record stays.
		bdIO.deleteCreamotions(miContexto, Integer.parseInt(sID));
		

	}	
	
	//@param Uri Uri que apunta a la imagen que queremos compartir
	public static void cargaCompartir(Context miContexto, Uri uriToImage, String sTitle, Boolean bSoloWsApp)
	{
		
		Intent shareIntent = new Intent();
		
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		// The stream extra carries the image URI, and the type is fixed to PNG.
		shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
		
		String sTitleIntent = miContexto.getString(R.string.txt_compartir);
		
		if (bSoloWsApp)
		{
			//Se comparte directamente en WsApp
			shareIntent.setPackage("com.whatsapp");
		}
		miContexto.startActivity(Intent.createChooser(shareIntent, sTitleIntent));		
		
	}
	
	public static void toggleView(Context miContexto, View mView, int iTipoOculto, Boolean bInToRight, Boolean bOutToLeft)
	{
		
		if (mView.getVisibility() == View.VISIBLE)
		{
			Animation out = AnimationUtils.makeOutAnimation(miContexto, bOutToLeft); 
			mView.startAnimation(out);
			// iTipoOculto is passed straight to setVisibility. Passing VISIBLE would leave the
			// view shown, and the next call would animate it out again.
			mView.setVisibility(iTipoOculto);
		} 
		else
		{
			Animation in = AnimationUtils.makeInAnimation(miContexto, bInToRight); 
			mView.startAnimation(in);
			mView.setVisibility(View.VISIBLE);
		}		
		
	}
	

	//Llamada al método setAlpha según la versión de Android que sea
	public static void ivSetAlpha(ImageView iv, int iAlpha)
	{

	    // setImageAlpha exists from API 16. Older versions use the deprecated setAlpha(int). Both
	    // take 0–255.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    {
	    	iv.setImageAlpha(iAlpha);
	    }
	    else
	    {
	    	iv.setAlpha(iAlpha);
	    	
	    }
		
	}		
	
	public static float fDameCordenadasImagen (int iTipoVisualizacion,String sIniDesigner, String sXY, int iImgSz_full, Boolean bAplicarReszImg)
	{

	
		int iPixelCentral_Orig, iPixelCentral_Redim;
		float fPos, fSize, fPos_Central;

	
		// Any value other than "X" is treated as the Y axis. A null sXY throws here.
		if (sXY.equals("X"))
		{
			// Only type 2 selects the HEAD values. Every other type falls back to the POSTCARD
			// values.
			if (iTipoVisualizacion == 2)
			{
				fPos = leon01.fPosX_HEAD;
			}
			else
			{
				fPos = leon01.fPosX_POSTCARD;
			}
			//la central es la misma para todos
			fPos_Central = leon01.fPosX_CENTRO;
		}
		else
		{
			if (iTipoVisualizacion == 2)
			{
				fPos = leon01.fPosY_HEAD;
			}
			else
			{
				fPos = leon01.fPosY_POSTCARD;
			}
			//la central es la misma para todos
			fPos_Central = leon01.fPosY_CENTRO;
		}	

		if (iTipoVisualizacion == 2)
		{
			fSize = leon01.fSize_HEAD;
		}
		else
		{
			fSize = leon01.fSize_POSTCARD;
		}
		
		
		iPixelCentral_Orig = (int)(iImgSz_full*fPos);
		// The start offset is applied as a plain factor, while the centre offset is divided by
		// 100. Example: size 1000, fPos 0.5, fSize 0.8 with resizing, fPos_Central 50 gives 500 -
		// (800*50/100 = 400) = 100. Both terms are truncated to int before subtracting, and the
		// result can be negative.
		iPixelCentral_Redim = (int)((bAplicarReszImg ? (int)(iImgSz_full*fSize) : iImgSz_full)*fPos_Central/100);
		
		return iPixelCentral_Orig - iPixelCentral_Redim;
		
	}
	
	
	public static boolean bAppIsInstalled(Context mContext, String uri) 
	{
		boolean app_installed = false;
		PackageManager packageManager = mContext.getPackageManager();
		try
		{
			// The uri parameter is a package name. Only NameNotFoundException is taken to mean not
			// installed.
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			app_installed = false;            
		}
		
		return app_installed;
		
	}	
	
}
