/*
 * Defines and opens the local SQLite database that stores saved creamotions, one row per creation
 * holding its designer, image definition, file names and text styling, plus a one-row table
 * recording the install date. A single helper instance is shared through getInstance. onCreate
 * both creates the tables and seeds the install row, so the date is written whenever the install
 * table is built. The drop methods and onCreate are also called directly by other code to rebuild
 * the data tables, and UpdateDB_addColumn extends the creamotions table in place.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import defines.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreamotionsDbHelper extends SQLiteOpenHelper {

    public CreamotionsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
	/**
	 * Shared instance returned by getInstance; it is built from the Context of the first call and
	 * then kept in this static field for every later caller.
	 */
	private static CreamotionsDbHelper mInstance = null;

	//*** Conexión al sistema de BD utilizando Patron Singleton.
	public static synchronized CreamotionsDbHelper getInstance(Context ctx) {
		// Synchronized so two threads calling at once cannot both see null and each build their
		// own helper.
		if (mInstance == null) {
			mInstance = new CreamotionsDbHelper(ctx);
		}
		return mInstance;
	}

	public static final String DB_NAME = "creamotionsDB";
    public static final int DB_VERSION = 1;
    public static final String TB_CREAMOTIONS = "creamotions";
    public static final String TB_CONFIG = "config";
    public static final String TB_INSTALL = "configInstall";
    public static final String TB_CREAMOTIONS_ID = "_id";
    public static final String TB_INSTALL_ID = "_id";
    public static final String TB_INSTALL_FECHA = "fechaInstall";
    public static final String TB_CREAMOTIONS_ID_DESIGNER = "idDesigner";
    public static final String TB_CREAMOTIONS_DEFINICION = "definicion";
    public static final String TB_CREAMOTIONS_NOMBREIMG = "nameImg";
    public static final String TB_CREAMOTIONS_NOMBREFILE = "nameFile";
    public static final String TB_CREAMOTIONS_ID_TIPOVISUAL = "idTipoVisual";
    public static final String TB_CREAMOTIONS_ID_EMO = "iEmocion";
    public static final String TB_CREAMOTIONS_TEXTO = "texto";
    public static final String TB_CREAMOTIONS_TEXTO_TIPO = "tipotexto";
    public static final String TB_CREAMOTIONS_TEXTO_BUBBLE = "tipobubble";
    public static final String TB_CREAMOTIONS_TEXTO_FONT = "fonttexto";
    public static final String TB_CREAMOTIONS_TEXTO_STYLE = "styletexto";
    public static final String TB_CREAMOTIONS_TEXTO_SOMBRA = "sombratexto";
    public static final String TB_CREAMOTIONS_TEXTO_COLOR = "colortexto";
    public static final String TB_CREAMOTIONS_TEXTO_MATRIX = "matrixtexto";

    /**
     * Drops the install and creamotions tables but leaves config untouched; callers run onCreate
     * afterwards to get usable tables back.
     */
    public void BorrarDB_Datos(SQLiteDatabase sqldb) {

        sqldb.execSQL("DROP TABLE IF EXISTS " + TB_INSTALL);
        sqldb.execSQL("DROP TABLE IF EXISTS " + TB_CREAMOTIONS);

        if (general.bEscribirLOG)
            Log.d("BorrarDB_Datos", "HA BorrarDB_Datos !!!!");

    }

    private void BorrarDB_Config(SQLiteDatabase sqldb) {

        sqldb.execSQL("DROP TABLE IF EXISTS " + TB_CONFIG);

        if (general.bEscribirLOG)
            Log.d("BorrarDB_Config", "Ha Borrado DB_Config !!!!");
    }

    /**
     * The column name, type and default are spliced into the SQL text as given, so sValue must
     * already be a valid SQL literal, for example a bare number; a text default would need its own
     * quotes.
     */
    public void UpdateDB_addColumn (SQLiteDatabase sqldb, String sCampo, String sTipo, String sValue) {

        sqldb.execSQL("ALTER TABLE "+ TB_CREAMOTIONS+" ADD COLUMN "+sCampo+" "+sTipo+" DEFAULT "+sValue);

    }

	@Override
	public void onCreate(SQLiteDatabase sqldb) {
		
		// The seed row with id 1 is inserted right after this, so the install table must be empty
		// or freshly created when onCreate runs, since a second row with id 1 breaks its primary
		// key.
		sqldb.execSQL(
				
                "CREATE TABLE IF NOT EXISTS " + TB_INSTALL +
				" ("+TB_INSTALL_ID+" INTEGER, " +
				TB_INSTALL_FECHA+" DATETIME, " +
				"PRIMARY KEY ("+TB_INSTALL_ID+"))"
				);
		insertaValoresInicio(sqldb);

        // Unlike the install table this has no IF NOT EXISTS, so onCreate may only run when
        // creamotions is absent, as on first open or after BorrarDB_Datos.
        sqldb.execSQL(
                "CREATE TABLE " + TB_CREAMOTIONS +
                        " ("+TB_CREAMOTIONS_ID+" INTEGER, " +
                        TB_CREAMOTIONS_ID_DESIGNER+" TEXT, " +
                        TB_CREAMOTIONS_DEFINICION+" TEXT, " +
                        TB_CREAMOTIONS_NOMBREIMG+" TEXT, " +
                        TB_CREAMOTIONS_NOMBREFILE+" TEXT, " +
                        TB_CREAMOTIONS_ID_TIPOVISUAL+" INTEGER, " +
                        TB_CREAMOTIONS_ID_EMO+" INTEGER, " +
                        TB_CREAMOTIONS_TEXTO+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_TIPO+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_BUBBLE+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_FONT+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_STYLE+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_SOMBRA+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_COLOR+" TEXT, " +
                        TB_CREAMOTIONS_TEXTO_MATRIX+" TEXT, " +
                        "PRIMARY KEY ("+TB_CREAMOTIONS_ID+"))"
        );

        if (general.bEscribirLOG)
            Log.d("oncreate", "HA creado tablas !!!!");
	}

	/**
	 * On a version change only the config table is dropped; creamotions rows and the install date
	 * are kept.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqldb, int oldVersion, int newVersion) {

        if (general.bEscribirLOG)
            Log.d("onUpgrade", "Regenera BD !!!!");

        BorrarDB_Config(sqldb);

	}
	
	public void insertaValoresInicio (SQLiteDatabase sqldb) {

		if (sqldb != null) {

			// Today's date is stored as eight digits, year then month then day, formatted in the
			// device's default time zone.
			Date cDate = new Date();
			String fHoy_AAAAMMDD = new SimpleDateFormat("yyyyMMdd").format(cDate);
			
			sqldb.execSQL(
					"INSERT INTO "+TB_INSTALL+"  ("+TB_INSTALL_ID+", "+TB_INSTALL_FECHA+") " +
					"VALUES ('1', '"+fHoy_AAAAMMDD+"')"
					);

			if (general.bEscribirLOG)
				Log.d("insertaValoresInicio", "HA insertaValoresInicio !!!!");
	
					
		}
	}

}
