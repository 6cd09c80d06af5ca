/*
 * Reads and writes the creamotions database through the shared CreamotionsDbHelper. borraTablas
 * probes the schema for specific columns and either wipes the data tables and image caches or adds
 * a missing column. The insert, update and delete methods each open the writable database, build
 * values from their arguments and reduce any exception to a log line. Reads return rows as lists
 * of ContentValues, and the install date as its stored text. New ids come from iDameId, which
 * insertaCreamotions calls with the same open database before inserting.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.leonavatarcreator.R;

import defines.creamotions;
import defines.general;

import java.util.ArrayList;

import utiles.ImageLoader;
import utiles.MemoryCache;
import utiles.grales;

public class bd_IO {
	
	private static final String TAG = "bd_IO";
	
	public static void borraTablas (Context ctx) {
		 
		CreamotionsDbHelper creamotionsDB = CreamotionsDbHelper.getInstance(ctx);
		SQLiteDatabase sqldb = creamotionsDB.getWritableDatabase();

        if (general.bEscribirLOG)
            Log.d(TAG, "borraTablas ...");

        // A table without the matrix column is rebuilt instead of migrated: data and install
        // tables are dropped and recreated, which also rewrites the install date, and both the
        // in-memory and file image caches are cleared so no cached image outlives its row.
        if (!existsColumnInTable(sqldb,CreamotionsDbHelper.TB_CREAMOTIONS,CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_MATRIX)) {

            //Borra todos los Datos.
            creamotionsDB.BorrarDB_Datos(sqldb);
            creamotionsDB.onCreate(sqldb);

            //Borrar Cache de Imágenes ...
            MemoryCache cacheImg = MemoryCache.getInstance();
            cacheImg.clear();

            ImageLoader cacheImgFiles = new ImageLoader(ctx);
            cacheImgFiles.clearCache();

            if (general.bEscribirLOG)
                Log.d(TAG, "Tablas borradas ...");

        } else {

            // A table that has the matrix column but lacks the bubble column gets it added, with
            // every existing row defaulting to the numeric resource id of vi0101_01.
            if (!existsColumnInTable(sqldb,CreamotionsDbHelper.TB_CREAMOTIONS,CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_BUBBLE)) {
                creamotionsDB.UpdateDB_addColumn(
                        sqldb,
                        CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_BUBBLE,
                        "TEXT",
                        Integer.toString(R.drawable.vi0101_01)
                );
            }
        }
	}
	
	/**
	 * Selecting the column with LIMIT 0 returns no rows but still carries the column names; if the
	 * column or table is missing, rawQuery throws and the catch returns false, so false covers
	 * both an absent column and an unreadable table.
	 */
	private static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		  try {
			 // Query no rows, only the column
			Cursor mCursor = inDatabase.rawQuery("SELECT " + columnToCheck + " FROM " + inTable + " LIMIT 0", null);
		    
			//getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
		    if (mCursor.getColumnIndex(columnToCheck) > -1) {
		      mCursor.close();
		      return true;
		    } else {
		      mCursor.close();
		      return false;
		    }            
		    
		  } catch (Exception Exp) {
		    // Something went wrong. Missing the database? The table?
		    return false;
		  }
	}	
	
	/**
	 * The new row's id is computed here as the highest id plus one instead of being left to
	 * SQLite, and every column is written, including a definition text built from al_Imagenes. Any
	 * exception, including one while building the definition, is logged only when logging is on,
	 * and no row is inserted.
	 */
	public void insertaCreamotions(Context ctx, String sIniDesigner, ArrayList<creamotions> al_Imagenes,
								   String sNameImg, String sNameFile, int iTipoVisual, int iEmo, String sTxt,
								   int sTipoTxt, int sTipoBubble, int sFontTxt, int sStyleTxt, int sSombraTxt,
								   int sColorTxt, String sMatrixTxt) {
		
		CreamotionsDbHelper creamotionsDB = CreamotionsDbHelper.getInstance(ctx);
		SQLiteDatabase sqldb = creamotionsDB.getWritableDatabase();
		
		if (sqldb != null) {
			
			try {

				//Dame el máximo ID + 1
				Integer iId = iDameId (creamotionsDB, sqldb);

                //CREO LA DEFINICION DE LA IMAGEN (sImagenDef).
                grales utilesGrales = new grales();
                String sImagenDef = utilesGrales.sDameDefinicionImg(al_Imagenes);

                ContentValues cvInsert = new ContentValues();
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID, Integer.toString(iId));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID_DESIGNER, sIniDesigner);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_DEFINICION, sImagenDef);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_NOMBREFILE, sNameFile);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_NOMBREIMG, sNameImg);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID_TIPOVISUAL, Integer.toString(iTipoVisual));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID_EMO, Integer.toString(iEmo));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO, sTxt);
                // Text type and bubble are put as Integer values, while the other numeric fields
                // are put as their decimal strings.
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_TIPO, sTipoTxt);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_BUBBLE, sTipoBubble);
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_FONT, Integer.toString(sFontTxt));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_STYLE, Integer.toString(sStyleTxt));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_SOMBRA, Integer.toString(sSombraTxt));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_COLOR, Integer.toString(sColorTxt));
                cvInsert.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_MATRIX, sMatrixTxt);

                //INSERT !!!!
                sqldb.insert(
                        CreamotionsDbHelper.TB_CREAMOTIONS,
                        null,
                        cvInsert
                );
			}
			
			catch (Exception e) {
				
				if (general.bEscribirLOG) Log.e(TAG, "Error Sqlite o JSON.", e);
			}
		}
	}

	/**
	 * Rewrites the definition, image name and text styling columns of the row whose _id equals
	 * sID; designer, file name and id keep their stored values. A sID that matches no row changes
	 * nothing and raises no error.
	 */
	public void updateCreamotions(Context ctx, String sID, ArrayList<creamotions> al_Imagenes,
								   String sNameImg, String sNameFile, int iTipoVisual, int iEmo, String sTxt,
								   int sTipoTxt, int sTipoBubble, int sFontTxt, int sStyleTxt, int sSombraTxt,
								   int sColorTxt, String sMatrixTxt) {

		CreamotionsDbHelper creamotionsDB = CreamotionsDbHelper.getInstance(ctx);
		SQLiteDatabase sqldb = creamotionsDB.getWritableDatabase();

		if (sqldb != null) {

			try {

				//CREO LA DEFINICION DE LA IMAGEN (sImagenDef).
				grales utilesGrales = new grales();
				String sImagenDef = utilesGrales.sDameDefinicionImg(al_Imagenes);

				ContentValues cvUpd = new ContentValues();
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_DEFINICION, sImagenDef);
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_NOMBREIMG, sNameImg);
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID_TIPOVISUAL, Integer.toString(iTipoVisual));
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_ID_EMO, Integer.toString(iEmo));
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO, sTxt);
				cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_TIPO, Integer.toString(sTipoTxt));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_BUBBLE, Integer.toString(sTipoBubble));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_FONT, Integer.toString(sFontTxt));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_STYLE, Integer.toString(sStyleTxt));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_SOMBRA, Integer.toString(sSombraTxt));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_COLOR, Integer.toString(sColorTxt));
                cvUpd.put(CreamotionsDbHelper.TB_CREAMOTIONS_TEXTO_MATRIX, sMatrixTxt);

				//UPDATE !!!!
				sqldb.update(
						CreamotionsDbHelper.TB_CREAMOTIONS,
						cvUpd,
						CreamotionsDbHelper.TB_CREAMOTIONS_ID + "=?",
						new String[]{sID}
				);

			}

			catch (Exception e) {

				if (general.bEscribirLOG) Log.e(TAG, "Error Sqlite o JSON.", e);
			}
		}
	}

	/**
	 * Deletes the row with the given id; the id is compared as quoted text, and the same condition
	 * is applied to each table in aTabla, which here holds only creamotions.
	 */
	public void deleteCreamotions(Context ctx, Integer iId) {
		
		CreamotionsDbHelper creamotionsDB = CreamotionsDbHelper.getInstance(ctx);
		SQLiteDatabase sqldb = creamotionsDB.getWritableDatabase();
		
		if (sqldb != null) {
			
			try {
				
				String sWhereDel   = "";
				String aTabla[];
				
				sWhereDel  = CreamotionsDbHelper.TB_CREAMOTIONS_ID + "='" + iId + "'";
				
				aTabla = new String[1];
				aTabla[0] = CreamotionsDbHelper.TB_CREAMOTIONS;					
			
				for ( int i = 0; i < aTabla.length; i++ ) {
					sqldb.delete(aTabla[i], sWhereDel, null);
				}
				
			} catch (Exception e) {
				
				if (general.bEscribirLOG) Log.e(TAG, "Error Sqlite o JSON.", e);
			}
		}		
	}
	
	/**
	 * Returns one more than the highest stored id, for example stored ids 1, 2 and 5 give 6. Any
	 * exception, including a null cursor reaching close, sets the base to 9999, so the result is
	 * then 10000.
	 */
	public Integer iDameId (CreamotionsDbHelper creamotionsDB, SQLiteDatabase sqldb) {

		int iId = 0;
		
		try {

			String sSQL = "SELECT max("+ CreamotionsDbHelper.TB_CREAMOTIONS_ID +") FROM "+CreamotionsDbHelper.TB_CREAMOTIONS;

			Cursor c = sqldb.rawQuery( sSQL, null );
 
			if ( null != c && c.getCount() > 0) {
 
				c.moveToFirst();
 
				iId = c.getInt(0);
			}
			c.close();
		} 
		
		catch (Exception e) {iId = 9999;}
		
		iId++;
		
		return iId;
	}	
	
	/**
	 * An empty sID returns all creamotions with the newest id first; any other value returns at
	 * most the one row with that id. sID must not be null, since equals is called on it. Each row
	 * becomes a ContentValues keyed by column name, with every value read through getString, so
	 * numeric columns come back as strings.
	 */
	public static ArrayList<ContentValues> alDameMisCreamotions (Context ctx, String sID) {
		
		ArrayList<ContentValues> listaReturn = new ArrayList<ContentValues>();

		CreamotionsDbHelper dbEfe = CreamotionsDbHelper.getInstance(ctx);
		SQLiteDatabase db = dbEfe.getReadableDatabase();
		
		if (db != null) {

			String sSQL = "SELECT * FROM "+CreamotionsDbHelper.TB_CREAMOTIONS+" ";
			String[] aArgs = null;
			
			if (!sID.equals("")) {
				sSQL += " WHERE "+ CreamotionsDbHelper.TB_CREAMOTIONS_ID +" = ?";
				aArgs = new String[]{sID};
			} else {
				sSQL += " ORDER BY " + CreamotionsDbHelper.TB_CREAMOTIONS_ID + " DESC";
			}
			
			Cursor c = db.rawQuery(sSQL, aArgs);
			
			if ( null != c) {
 
				if (c.moveToFirst()) {
		
					do {
						
						ContentValues cv = new ContentValues();
						
						int iNumCol  = c.getColumnCount();		    	
				    	for (int i = 0 ; i < iNumCol ; i++) {
				    		cv.put( c.getColumnName(i), c.getString(i) );	    		
				    	}
						
						listaReturn.add(cv);
						
					}
					while (c.moveToNext());
				}
				
				c.close();
			}
			
			// The database is closed after reading, so the next call gets a fresh connection from
			// the shared helper.
			db.close();
		}
		
		return listaReturn;
	}


    /**
     * Returns the install date as written by insertaValoresInicio, eight digits of year, month and
     * day, or an empty string when the row is missing or the query throws.
     */
    public static String sDameFechaInstalacion_AAAAMMDD (Context ctx) {

        String sFecha = "";

        CreamotionsDbHelper dbEfe = CreamotionsDbHelper.getInstance(ctx);
        SQLiteDatabase db = dbEfe.getReadableDatabase();

        if (db != null) {

            try {

                String sSQL = "SELECT "+ CreamotionsDbHelper.TB_INSTALL_FECHA +" FROM "+CreamotionsDbHelper.TB_INSTALL+" WHERE "+ CreamotionsDbHelper.TB_INSTALL_ID +" = 1 ";

                Cursor c = db.rawQuery(sSQL, null);

                if ( null != c && (c.getCount() > 0) ) {

                    c.moveToFirst();

                    sFecha = c.getString(0);

                }

                c.close();

            } catch (Exception e) {
            }

            db.close();
        }

        return sFecha;
    }

}
