/*
 * Builds one PNG from the avatar part images currently shown in a container layout, doing the
 * drawing off the UI thread and reporting the outcome on it. onPreExecute shows a splash
 * animation, doInBackground runs createImg, and onPostExecute hides the splash and opens a screen,
 * shows a toast or starts a share, depending on iTipoMerge. createImg flattens groups of part
 * views into block bitmaps with bImagen (plus bImagen_Extras for part 1) and stacks them on the
 * background bitmap. It then adds text or overlays through escribeTexto and writes files through
 * dameFile and bGuardaImg. cComboImageFinal is the canvas shared by createImg, escribeTexto and
 * incrustaMarcaDeAgua, and bTodoOK collects failures for onPostExecute.
 */
package utiles;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.leonavatarcreator.R;

import defines.creamotions;
import defines.creamotions_colores;
import defines.general;
import defines.leon01;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/************************************************/
/**** Fusiona las imagenes                   ****/
/****                                        ****/
/************************************************/
public class mergeImg extends AsyncTask<String, Void, String> {
	private Context mContext;
	ArrayList<creamotions> al_Imagenes;
	String sIniDesigner, sFileName, sImgName;
	String sTexto;
	RelativeLayout rl_ContenedorImagen;
	Boolean bEsFondoCapturado;
	LinearLayout ll_SplashGenerando;
	int iEmocion;
	Integer[][] i_Ubicacion_Imagenes;
	int iImgSizePx;
	/**
	 * Transform applied only when escribeTexto draws the text image in non-postcard modes.
	 */
	Matrix mMatrix;
	Canvas cComboImageFinal;
	Boolean bEsPremium=false;
	/**
	 * Starts true and is only ever set to false, by a caught exception, an OutOfMemoryError in the
	 * emotion loop or a failed save; onPostExecute reads it after the background work.
	 */
	Boolean bTodoOK=true;
	int iTipoVisualizacion, iTipoMerge;  // 1= NORMAL, 2=Download/Background, 3=LETTER
	/**
	 * Set in createImg only when iTipoMerge is not 1; onPostExecute shares it when iTipoMerge is
	 * above 2.
	 */
	File file_temp_Share;

	
	/**
	 * Sets only the context, leaving every other field at its default; dameFile needs nothing more
	 * than the context.
	 */
	public mergeImg(Context mContext) {
        this.mContext = mContext;
	}

	/**
	 * Stores references to the caller's list, views and matrix, which the background thread reads
	 * later while drawing.
	 */
	public mergeImg(Context mContext, String sIniDesigner, ArrayList<creamotions> al_Imagenes, String sFileName, String sImgName, 
			String sTexto, RelativeLayout rl_ContenedorImagen, Boolean bEsFondoCapturado,
			LinearLayout ll_SplashGenerando, int iEmocion, Integer[][] i_Ubicacion_Imagenes, Boolean bEsPremium, int iTipoVisualizacion, int iTipoMerge, int iImgSizePx, Matrix mMatrix) {
        this.mContext = mContext;
        this.sIniDesigner=sIniDesigner;
        this.al_Imagenes = al_Imagenes;
        this.sFileName = sFileName;
        this.sImgName = sImgName;
        this.sTexto = sTexto;
        this.rl_ContenedorImagen=rl_ContenedorImagen;
        this.bEsFondoCapturado=bEsFondoCapturado;
        this.ll_SplashGenerando=ll_SplashGenerando;
        this.iEmocion=iEmocion;
        this.i_Ubicacion_Imagenes=i_Ubicacion_Imagenes;
        this.bEsPremium=bEsPremium;
        this.iTipoVisualizacion=iTipoVisualizacion;
        this.iTipoMerge=iTipoMerge;
        this.iImgSizePx=iImgSizePx;
        this.mMatrix=mMatrix;
	}
                       
    //Background Operation    
    @Override
    protected String doInBackground(String... params) {
    	// Any exception from createImg marks the task as failed, so onPostExecute shows the error.
    	try {
    		createImg();
    	} catch (Exception e) {
    		bTodoOK=false;
    	}
    	// The result string is ignored; onPostExecute decides everything from bTodoOK and
    	// iTipoMerge.
    	return null;
    }	

    
	@Override
    protected void onPreExecute() {
    	// Solo el primero
        if (ll_SplashGenerando!=null) {
	        ll_SplashGenerando.setVisibility(View.VISIBLE);       	

		    // The cast requires the splash image's drawable to be an AnimationDrawable;
		    // setVisible(true, true) restarts it from its first frame before start.
		    ImageView img = (ImageView) ll_SplashGenerando.findViewById(R.id.iv_generandoEmociones);
			AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
		    frameAnimation.setCallback(img);
		    frameAnimation.setVisible(true, true);
		    frameAnimation.start();
        }
    }
        // After Completing the Background Operation
        @Override
    protected void onPostExecute(String result) {

			// Solo el primero
	        if (ll_SplashGenerando!=null) {
				ll_SplashGenerando.setVisibility(View.GONE);       	
	        }
        	if (bTodoOK) {
				if (iTipoMerge==1) {
		            // Mode 1 has already written the thumbnail, so the next screen is opened
		            // directly.
		            grales.cargaActivity_Select(mContext, bEsPremium);		        	
				} else if (iTipoMerge==2) {
					 Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.txt_imgdescargada), Toast.LENGTH_LONG);
					 toast.show();
				} else if (iTipoMerge>2) {
		            // The last argument is false only for mode 3, so every mode above 3 passes
		            // true.
		            grales.cargaCompartir(mContext, Uri.fromFile(file_temp_Share), sImgName, (iTipoMerge==3 ? false : true));
				}
			} else {
                 Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.err_operacionnocompletada), Toast.LENGTH_LONG);
                 toast.show();
    	         // On failure the user sees the error and is still sent to the same screen as a
    	         // successful mode 1.
    	         grales.cargaActivity_Select(mContext, bEsPremium);
			}
        }

	

	private void createImg() {
		/* Leemos las imagenes y las fusionamos de la siguiente manera*/
        //   16                   Img 1 =FONDO
        //   0,9,8,15,1,13,10,5   Img 2 =CUERPO
        //   6,3,4                Img 3 =PELO_BARBA_BIGOTE
        //   7,2,11,12,14         Img 4 =ACCESORIOS

		Boolean bBorrarDir_thumb=(iTipoMerge==1);
		// 1 - Preparamos el fichero de la imagen
		dameFile(general.sAppName, sFileName,true, bBorrarDir_thumb); 
		
		// 2 - Generamos y guardamos el Thumbnail
		File file_thumb = dameFile(general.sAppName+"/"+general.sDirThumbnails, sFileName, false, bBorrarDir_thumb); 
		

		// 3 - Cargamos todas las imagenes(img1,img2...) en un solo bmp y se lo damos para que lo cree
		float fX,fY;
		// Mode 1 draws every block at the origin; other modes shift the body, emotion and
		// accessory blocks by designer-specific coordinates.
		if (iTipoVisualizacion==1) fX = 0; else fX=grales.fDameCordenadasImagen(iTipoVisualizacion, sIniDesigner, "X", iImgSizePx,true);
		if (iTipoVisualizacion==1) fY = 0; else fY=grales.fDameCordenadasImagen(iTipoVisualizacion, sIniDesigner, "Y", iImgSizePx,true);
		
		// The background copy becomes the target of every later drawing, and it is the bitmap that
		// gets saved.
		Bitmap bImg_Bloque1_Fondo = bImagen( new Integer[]{16}, true); // Img1= 16
		Bitmap bImg_Bloque2_Cuerpo = bImagen((iTipoVisualizacion==1?
				                              new Integer[]{0,9,8,15,1,13,10,5}
				                            : new Integer[]{1,5}
				                              ),false); // Img2 modo1: 0,9,8,15,1,13,10,5  resto: 1,5
		Bitmap bImg_Bloque4_Acces = bImagen((iTipoVisualizacion==1?
												new Integer[]{7,2,11,12,14}
											  : new Integer[]{7,2,11,12}
											), false); // Img4 modo1: 7,2,11,12,14
		
		// 4 - Rango de emociones a generar (0 = todas)
		int iTotEmociones = (iEmocion==0 ? general.s_EMOCIONES.length : iEmocion);
		// Zero means all emotions. With zero and ten entries in s_EMOCIONES, the loop runs 1 to
		// 10; with iEmocion 3, it runs once, for 3 only.
		if (iEmocion==0) iEmocion++;
		int iContaEmo=iEmocion;
		Bitmap bImg_Bloque3_Emos;

		// 5 - Bucle para recorrer todas las emociones
		cComboImageFinal=new Canvas(); 
		// Each pass makes a fresh canvas on the same background bitmap, so drawings from earlier
		// passes stay underneath, and files are written only on the first pass.
		for (int i=iContaEmo; i<=iTotEmociones; i++) {
	        try {
	        	cComboImageFinal=null;
	        	cComboImageFinal=new Canvas(bImg_Bloque1_Fondo);
	        	cComboImageFinal.drawBitmap(bImg_Bloque2_Cuerpo, fX, fY, null);
				// The emotion block is rebuilt from the views on every pass and recycled at the
				// end of that pass.
				bImg_Bloque3_Emos = bImagen(  new Integer[]{6,3,4}
											, false); // Img3
		        if (bImg_Bloque3_Emos!=null)
		        	cComboImageFinal.drawBitmap(bImg_Bloque3_Emos, fX, fY, null);
		        if (bImg_Bloque4_Acces!=null)
		        	cComboImageFinal.drawBitmap(bImg_Bloque4_Acces, fX, fY, null);
			
		        if (i==iContaEmo) {
					if (iTipoMerge==1) {		        		        	
						// Mode 1 saves only a square thumbnail scaled to the imgThumbSizePx
						// resource size.
						int iSize=mContext.getResources().getInteger(R.integer.imgThumbSizePx);
						bGuardaImg(bImg_Bloque1_Fondo, true, iSize,iSize,file_thumb);  //  Miniatura
					} else {
						// 1- Escribo el texto...
						escribeTexto();
						// 2- Confecciono el nombre del fichero donde guardar la info
						if (iTipoMerge==2) {
							// Seconds give a unique suffix. For "x_01.png" at second T this yields
							// "x_01_T_dwn.png", and with iEmocion 3 the next branch gives
							// "x_03_T_dwn.png". An iEmocion of 0 was already raised to 1, so it
							// keeps "_01".
							String sNameDown="_"+System.currentTimeMillis()/1000+"_dwn.png";
							String sFileNameEmo = sFileName.replace(".png", sNameDown);
							if (iEmocion>1) {
								sFileNameEmo = sFileName.replace("_01.png", "_"+String.format("%02d", iEmocion)+sNameDown);
							}
							// The download goes straight into Pictures under the app folder,
							// replacing any file of the same name, and setImageVisible then lists
							// it for gallery apps.
							file_temp_Share=dameFile(general.sAppName, sFileNameEmo, false, true); 
							bGuardaImg(bImg_Bloque1_Fondo, false, 0,0, file_temp_Share);
							setImageVisible(file_temp_Share);
						} else {
							// Share images go to a temp subfolder under a timestamped name, and
							// any stale media row with that name is removed first.
							file_temp_Share=dameFile(general.sAppName+"/"+general.sDirTemp, "tmp_"+System.currentTimeMillis()/1000+".png", true, true); 
							bGuardaImg(bImg_Bloque1_Fondo, false, 0,0, file_temp_Share);
						}
					}
		        }

				if (bImg_Bloque3_Emos!=null && !bImg_Bloque3_Emos.isRecycled()) {
					bImg_Bloque3_Emos.recycle();
				}  
			} catch (Exception | OutOfMemoryError e) {
				bTodoOK=false;
			}
		}
		// All saving happens inside the loop, so the block bitmaps can be freed here.
		bImg_Bloque1_Fondo.recycle();
		bImg_Bloque2_Cuerpo.recycle();
		if (bImg_Bloque4_Acces!=null) 
			bImg_Bloque4_Acces.recycle();

	}
	

	/**
	 * Finds the overlay view by resource name at runtime and draws it at the origin of the shared
	 * canvas; it does nothing if no such view exists, and it needs cComboImageFinal already set.
	 */
	private void incrustaMarcaDeAgua() {
        Resources res = mContext.getResources();
        int id_ivImgAgua = res.getIdentifier("ivImg_agua", "id", mContext.getPackageName());
        ImageView iv_ImagenAgua = (ImageView) rl_ContenedorImagen.findViewById(id_ivImgAgua);
        if (iv_ImagenAgua!=null) {
	        Bitmap bNextImage = ((BitmapDrawable)iv_ImagenAgua.getDrawable()).getBitmap();
	        if (bNextImage!=null) {
	        	cComboImageFinal.drawBitmap(bNextImage,0,0,null);
	        }
    	}    		
	}

	/**
	 * Three paths: non-empty text outside postcard mode draws the text view's bitmap through
	 * mMatrix and then the overlay; postcard mode draws the overlay and then lays out the text
	 * itself; empty or null text draws the overlay only.
	 */
	private void escribeTexto() {
		//Texto o marca de agua
        if (sTexto!=null && !sTexto.equals("")) {
	        
	        Resources res = mContext.getResources();
	        if (iTipoVisualizacion!=3) {  // si no es LETERAL (POSTCARD)
		        int id_ivImgLN = res.getIdentifier("ivImg_viF", "id", mContext.getPackageName());
		        ImageView iv_ImagenLN = (ImageView) rl_ContenedorImagen.findViewById(id_ivImgLN);
		        Bitmap bNextImage = ((BitmapDrawable)iv_ImagenLN.getDrawable()).getBitmap();
		        if (bNextImage!=null)
		        	cComboImageFinal.drawBitmap(bNextImage,mMatrix,null);
		        
	        	incrustaMarcaDeAgua();
	        } else {
	        	// LETERAL
	        	incrustaMarcaDeAgua();

	        	// Line breaks become spaces so StaticLayout wraps by width alone. A single pass
	        	// halves double spaces, so "a\n\nb" becomes "a  b" and then "a b", while three
	        	// spaces only drop to two.
	        	sTexto=sTexto.replace("\n"," ").replace("\r"," ").replace("  "," ");
	        	
	        	TextPaint tp = new TextPaint();
	        	tp.setColor(Color.parseColor(general.sColorTxt_POSTCARD));
	        	// Integer scaling from a base screen size: were the constants 40 and 1000, an 800
	        	// px image would get a text size of 32.
	        	int iTxtSize = (general.iTxtSize_POSTCARD * iImgSizePx / general.iTxtSize_Screen_Base);
		        // For a 1000 px image the text box is 800 px wide and starts at x 180, y 920, so
		        // its right edge sits at 980.
		        int iTxtWidth= (iImgSizePx * 80 / 100);
	        	int iX = (iImgSizePx * 18 / 100);
	        	int iY = (iImgSizePx * 92 /100);
	        	tp.setTypeface(Typeface.DEFAULT);
	        	tp.setTextSize(iTxtSize);
	        	tp.setAntiAlias(true);
		        StaticLayout sl = new StaticLayout(sTexto, tp, iTxtWidth, Layout.Alignment.ALIGN_CENTER, (float) 1.0, (float) 0.0, false);
		        // Translating moves the origin so the layout draws at (iX, iY); no restore is
		        // needed because the loop builds a new canvas on every pass.
		        cComboImageFinal.translate(iX, iY);
		        sl.draw(cComboImageFinal);
	        }
        } else {
        	incrustaMarcaDeAgua();
        }

	}

	
	/**
	 * Walks the indexes in order, skipping parts with image number 0 and hidden views. The first
	 * remaining part is copied into a mutable bitmap, and each later one is drawn over it at the
	 * origin, so later indexes cover earlier ones. Returns null if no part qualifies; an error on
	 * one part skips only that part.
	 */
	private Bitmap bImagen(Integer[] iBloqueImagenes, Boolean bEsFondo) {
		Bitmap bImagen = null;
		Canvas cComboImage=null;
		Boolean bPrimeraImg=true;
		
        for (Integer iNivel1 : iBloqueImagenes) {
            try {
		           creamotions miCreamotion=al_Imagenes.get(iNivel1); 
		           if (miCreamotion.getNumImagen()==0) continue;   //  Si la imagen es 0, el personaje no tiene ese parametro y, por tanto, nos saltamos
		           
		           Resources res = mContext.getResources();
		           // The view id is resolved by the name "ivImg_" plus the part's entry in
		           // s_ID_BODYPARTS.
		           int id_ivImg = res.getIdentifier("ivImg_" + general.s_ID_BODYPARTS[iNivel1], "id", mContext.getPackageName());
		           ImageView iv_Imagen = (ImageView) rl_ContenedorImagen.findViewById(id_ivImg);
		           if (iv_Imagen.getVisibility()==View.VISIBLE) {  // solo lo leo si estaba visible
				           // Si es la primera vez, la creo, sino, la fusiono
				           if (bPrimeraImg) {  // PRIMERA IMAGEN 
				                   Bitmap bImagen_aux = ((BitmapDrawable)iv_Imagen.getDrawable()).getBitmap();
				                   // A Canvas needs a mutable bitmap, and copying also keeps the
				                   // view's own bitmap from being drawn on.
				                   bImagen = bImagen_aux.copy(Bitmap.Config.ARGB_8888, true);
								   if (bEsFondo) {
								       // Si la imagen de fondo no esta capturada, esta pintada por defecto... La uso para el thumb... No para la minuatura
								       if (bEsFondoCapturado && iTipoMerge==1) { 
								    	    // Guardo tambien el fondo para despues redibujarlo
								    	   int id_ivImg_cpy = res.getIdentifier("ivImg_" + general.s_ID_BODYPARTS[iNivel1] + "_cpy", "id", mContext.getPackageName());
								           // Only in mode 1 with a captured background, the
								           // untouched copy view is saved at full size into the
								           // background folder under the same file name.
								           ImageView iv_Imagen_cpy = (ImageView) rl_ContenedorImagen.findViewById(id_ivImg_cpy);
								           Bitmap bImgCpy = ((BitmapDrawable)iv_Imagen_cpy.getDrawable()).getBitmap();
								           File file_bckground=dameFile(general.sAppName+"/"+general.sDirBackGround, sFileName,false, true); 
								           bGuardaImg(bImgCpy, false, 0,0, file_bckground);   // Foto de fondo
								       }
									   cComboImage=new Canvas(bImagen);
									   // Pintamos la imagen del texto antes del resto de las imagenes...
									   if (iTipoVisualizacion==3) {  		// si es LETERAL (POSTCARD)
										   if (sTexto!=null && !sTexto.equals("")) {
												   int id_ivImgLN = res.getIdentifier("ivImg_vi", "id", mContext.getPackageName());
											       ImageView iv_ImagenLN = (ImageView) rl_ContenedorImagen.findViewById(id_ivImgLN);
											       Bitmap bNextImage = ((BitmapDrawable)iv_ImagenLN.getDrawable()).getBitmap();
												   // In postcard mode with text, the text image is
												   // drawn onto the background first, so the body and
												   // other blocks are drawn over it.
												   cComboImage.drawBitmap(bNextImage,0,0,null);
											      
									   	   }
									   }
								   } else {
								       cComboImage=new Canvas(bImagen);
								   }
								   bPrimeraImg=false;
				           } else {   // RESTO DE IMAGENES
								Bitmap bNextImage = ((BitmapDrawable)iv_Imagen.getDrawable()).getBitmap();
								cComboImage.drawBitmap(bNextImage,0,0, null);
				           }
						   
						   // 2 - Si es la imagen de la CARA le sumo las imagenes que tenga...
						   if (iNivel1==1) {
									// Part 1 gets its extra layers drawn on top of its own image.
									// A parse error in the extras is caught below, keeping the
									// part image but losing its extras.
									Bitmap bImgExtra = bImagen_Extras(iNivel1, miCreamotion);
					       			if (bImgExtra!=null) 
					       				cComboImage.drawBitmap(bImgExtra,0,0,null);
					       			}
		           			}
		           } catch (Exception | OutOfMemoryError e) {}
        		}
       			return bImagen;

	}
	
	
	
	/**
	 * Parses getPropiedades as pairs like "1=2:3=0". Each pair's first number picks a view from
	 * s_ID_EXTRAS, and the pair 1=2 maps to "ivImg_tc" instead. The first bitmap found is copied,
	 * and later ones are drawn over it. An empty string, or no view found, returns null.
	 */
	private Bitmap bImagen_Extras(int iNivel1, creamotions miCreamotion){
		Bitmap bImgExtras = null;
		Canvas cComboImgExtras=null;
		Boolean bEsprimeraImg=true;

		// 1- Montamos la informacion de las imagenes extra a incluir...
		String sPropiedades = miCreamotion.getPropiedades();
		
		if (!sPropiedades.equals("")) {
			String[] sExtras = sPropiedades.split(":");
	        Resources res = mContext.getResources();
	        for (String sImg_Extra : sExtras) {
			   	   int iNivel1_Extra = Integer.parseInt(sImg_Extra.split("=")[0]);
			   	   // The second number matters only for the 1=2 check; otherwise the view is
			   	   // chosen by the first number alone.
			   	   int iNivel2_Extra= Integer.parseInt(sImg_Extra.split("=")[1]); 
				   int id_ivImg_Extra=0;
				   if (iNivel1_Extra==1
					   && iNivel2_Extra==2) {
					   id_ivImg_Extra = res.getIdentifier("ivImg_" + "tc", "id", mContext.getPackageName());
				   } else {
					   id_ivImg_Extra = res.getIdentifier("ivImg_" + general.s_ID_EXTRAS[iNivel1_Extra], "id", mContext.getPackageName());
				   }
				    ImageView iv_Imagen_Extra = (ImageView) rl_ContenedorImagen.findViewById(id_ivImg_Extra);
					if (iv_Imagen_Extra!=null) {
		               	BitmapDrawable bdImagenExtra = (BitmapDrawable)(iv_Imagen_Extra.getDrawable());
		               	if (bdImagenExtra!=null) {
		           	        if (bEsprimeraImg) {
		           	        	Bitmap bFirstImage = bdImagenExtra.getBitmap();
		           	        	if (bFirstImage!=null) {
			       	        		bImgExtras = bFirstImage.copy(Bitmap.Config.ARGB_8888, true);
			       	        		cComboImgExtras = new Canvas(bImgExtras);
					                bEsprimeraImg=false;
			       	        	}
		           	        } else {
				        	   Bitmap bNextImage =bdImagenExtra.getBitmap();
				        	   if (bNextImage!=null)
				        		   cComboImgExtras.drawBitmap(bNextImage,0,0,null);
		              
		           	        }
		               	}
       	        	}
	        		}
		}
		return bImgExtras;
	}	


	/**
	 * Adds a MediaStore row giving the file's path, PNG type and the current time in milliseconds
	 * as the date taken.
	 */
	private void setImageVisible(File fImagen) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		values.put("_data", fImagen.toString());

		// Si el sistema no deja añadir la fila, la imagen ya está guardada igualmente: no es un fallo del guardado
		try {
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
		}
	}
	
	
	
	private ArrayList<creamotions_colores> alDameDefColores(){
		return (leon01.al_Def_Colores()); 
	}

	/**
	 * Returns Pictures/sDir/sFileName. Only when bCrearDiryBorrar is true does it create Pictures
	 * and the nested folder and delete an existing file, and only then does bQuitarVisibilidad
	 * also remove matching media rows. Otherwise it only computes the path, as createImg's first
	 * two calls do outside mode 1.
	 */
	public File dameFile(String sDir, String sFileName, Boolean bQuitarVisibilidad, Boolean bCrearDiryBorrar) {
		// Devuelve el fichero dentro de Pictures/sDir
		File fDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),""); 
		if (bCrearDiryBorrar && !fDir.exists()) {
			fDir.mkdir();
		}
		File fDir1 = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),sDir); 
		if (bCrearDiryBorrar && !fDir1.exists()) {
			fDir1.mkdirs();
		}
		
		File fImg = new File(fDir1, sFileName);
		if (bCrearDiryBorrar && fImg.exists()) {
			fImg.delete();
			if (bQuitarVisibilidad) {
		    	// The media row is matched by display name alone, with no folder in the selection.
		    	mContext.getContentResolver().delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?", new String[] { sFileName } );
			}
		}	
		return fImg;
	}		
	
	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality value has no effect. It scales
	 * to iW by iH with filtering only when bReescalar is set, leaving the passed bitmap unscaled.
	 * Any failure, including on close, returns false and clears bTodoOK.
	 */
	private boolean bGuardaImg(Bitmap bImagen, Boolean bReescalar, int iW, int iH, File fDestino) {
		Boolean bProcesoOK = true;
		// Guardo la imagen en png en la tarjeta 
		OutputStream os = null;
		try {
			os = new FileOutputStream(fDestino);
			Bitmap bNewImg;
		    if (bReescalar) 
				bNewImg = Bitmap.createScaledBitmap(bImagen, iW,iH,true);   
		    else
		    	bNewImg=bImagen;
		    	
			bNewImg.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			bProcesoOK = false;
		} catch (Exception e) {
			bProcesoOK = false;
		} catch (OutOfMemoryError e) {
			bProcesoOK = false;
		} finally {
			// Se cierra aquí, haya ido bien o no; si no se puede cerrar, la imagen no ha quedado guardada
			try { if (os != null) os.close(); } catch (IOException e) { bProcesoOK = false; }
		}

		// Una imagen sin guardar hace fallar toda la operación
		if (!bProcesoOK) bTodoOK=false;
		return bProcesoOK;
		
	}		
	

}
