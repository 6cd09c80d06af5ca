/*
 * Loads a bitmap off the UI thread and shows it in a target ImageView. The source is a URL, a
 * drawable resource or a named file, or the drawable already in a source ImageView. The bitmap is
 * scaled to the requested size, then optionally given brightness, contrast and blur changes and
 * rounded corners. The caller passes twelve positional arguments to execute; doInBackground copies
 * them into fields that onPostExecute reads later. An optional ProgressBar is shown before the
 * work and hidden after it, and a failed URL load ends in a no-connection toast.
 */
package utiles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.leonavatarcreator.R;

import defines.general;

import java.io.File;
import java.lang.ref.WeakReference;

public class cargaImgView_Async extends AsyncTask<Object,Void,Bitmap> {
    private int iResId = 0;
    private String sNombreFichero = null;
    private ImageView iv_ImagenOrigen = null;
    private Bitmap bBitMapOrig;
    private int iSizeW = 0;
    private int iSizeH = 0;
    private Boolean bAplicaPropFondo = false;
    private int iBrillo = 0;
    private int iContraste = 0;
    private int iBlur = 0;
    private Boolean bRedondearImg = false;
    private String sUrl = "";
    private Boolean bNoHayConex = false;
    private Boolean bVisualizarIv = true;
    /**
     * Held weakly so the task does not keep the view alive; onPostExecute skips it if it has been
     * collected.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final Context mContext;
    private ProgressBar pg = null;

    public cargaImgView_Async(Context contexto, ImageView imageView, ProgressBar pg) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.mContext = contexto;
        this.pg = pg;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Expected order: resource id, file name, source ImageView, width, height, adjust flag,
        // brightness, contrast, blur, round flag, URL, show flag. A wrong type throws
        // ClassCastException, and too few arguments throw ArrayIndexOutOfBoundsException.
        iResId = (int) params[0];
        sNombreFichero = (String) params[1];
        iv_ImagenOrigen = (ImageView) params[2];
        iSizeW = (int) params[3];
        iSizeH = (int) params[4];
        bAplicaPropFondo = (Boolean) params[5];
        iBrillo = (int) params[6];
        iContraste = (int) params[7];
        iBlur = (int) params[8];
        bRedondearImg = (Boolean) params[9];
        sUrl = (String) params[10];
        bVisualizarIv = (Boolean) params[11];

        return decodeSampledBitmapFromResource(mContext.getResources(), sUrl,iResId,sNombreFichero,iv_ImagenOrigen, iSizeW, iSizeH, bAplicaPropFondo,iBrillo,iContraste,iBlur);
    }

    public Bitmap decodeSampledBitmapFromResource(Resources res, String sUrl, int resId, String sNombreFichero, ImageView iv_ImagenOrigen, int reqWidth, int reqHeight, Boolean bAplicaPropFondo,int iBrillo,int iContraste,int iBlur) {

        Bitmap bImagen = null;

        // Any non-null URL wins, even an empty one. Otherwise a positive resId is used before the
        // file name, and the source ImageView comes last. With no source, bImagen stays null.
        if(sUrl!=null) {
            ImageLoader mImageLoader = new ImageLoader(mContext);
            bImagen=mImageLoader.bImage_fromURL(sUrl);
            if(bImagen!=null){
                bImagen = Bitmap.createScaledBitmap(mImageLoader.bImage_fromURL(sUrl),reqWidth,reqHeight,true);
            }

            // A null from bImage_fromURL is read as no connection.
            if(bImagen==null){
                bNoHayConex = true;
            }
        }else if(resId>0 || sNombreFichero!=null) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (resId > 0) {
                bImagen = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, resId, options),reqWidth,reqHeight,true);

            }else if(sNombreFichero!=null){
                mergeImg mMergeImg = new mergeImg(mContext);
                File fImg = mMergeImg.dameFile(general.sAppName,sNombreFichero,false,false);

                // A missing file leaves bImagen null, so nothing is displayed.
                if(fImg.exists()) {
                    bImagen = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fImg.toString(),options),reqWidth,reqHeight,true);
                }
            }
        }else if(iv_ImagenOrigen!=null){
            // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
            Bitmap bottomImage_immutable = ((BitmapDrawable) iv_ImagenOrigen.getDrawable()).getBitmap();
            Bitmap bmutable = bottomImage_immutable.copy(Bitmap.Config.ARGB_8888, true);
            bImagen = Bitmap.createScaledBitmap(bmutable,reqWidth,reqHeight,true);
            bBitMapOrig=bImagen.copy(Bitmap.Config.ARGB_8888, true);
        }

        // Keeps a scaled copy taken before any adjustment, so onPostExecute can put it back into
        // the source view while the target view gets the edited image.
        if(iv_ImagenOrigen!=null && bImagen!=null){
            bBitMapOrig=bImagen.copy(Bitmap.Config.ARGB_8888, true);
        }

        // Edits run only when the flag is set, and each one only for a non-zero value, in the
        // order brightness, contrast, blur. Each edit works on the previous result.
        if(bImagen!=null && bAplicaPropFondo) {
            photoEdit fotoEdt = new photoEdit();
            if (iBrillo != 0) {
                bImagen = fotoEdt.cambiaBrillo(mContext, bImagen, iBrillo);
            }

            if (iContraste != 0) {
                bImagen = fotoEdt.cambiaContraste(mContext, bImagen, iContraste);
            }

            if (iBlur != 0) {
                bImagen = fotoEdt.cambiaBlur(mContext, bImagen, iBlur);
            }
        }

        Bitmap bImagenRound = null;
        if(bRedondearImg){
            // Corner radius is 8. If rounding yields null, the unrounded image is used instead.
            bImagenRound = new photoEdit().getRoundedCornerBitmap(bImagen,8);
        }

        if(!bRedondearImg || bImagenRound==null){
            bImagenRound= bImagen;
        }

        return bImagenRound;
    }

    @Override
    protected void onPreExecute() {
        if (pg != null) {
            pg.setProgress(0);
            pg.setMax(100);
            pg.setVisibility(View.VISIBLE);
        }
    }

    //Aquí le llega la imagen que hayamos podido cargar de la URL
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the target view unchanged, and the view is made visible only when
        // bVisualizarIv is true.
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                if(bVisualizarIv) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }

        if(iv_ImagenOrigen!=null && bBitMapOrig!=null){
            iv_ImagenOrigen.setImageBitmap(bBitMapOrig);
        }

        if (bNoHayConex) {
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_noHayConexion), Toast.LENGTH_LONG);
            toast.show();
        }

        // Hidden whether or not an image was loaded.
        if (pg != null) {
            pg.setVisibility(View.GONE);
        }
    }
}
