/*
 * Robolectric tests for bd_IO and CreamotionsDbHelper, each starting from Utilidades.reinicia.
 * They insert rows built from the leon01 default piece list and read them back through
 * alDameMisCreamotions. They also update and delete rows, check the install date against today,
 * and rebuild the creamotions table in older shapes to see how borraTablas migrates it.
 */
package com.app.leonavatarcreator;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.database.CreamotionsDbHelper;
import app.database.bd_IO;

import defines.creamotions;
import defines.leon01;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utiles.MemoryCache;

/**
 * bd_IO y CreamotionsDbHelper: altas, cambios, bajas, lista, fecha de instalación y migración.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

	Context ctx = RuntimeEnvironment.getApplication();
	bd_IO bdIO = new bd_IO();
	/**
	 * Piece list passed as the definition; the update test edits entries 1 and 2 in place, and
	 * JUnit builds a new instance for each test, so those edits stay inside that test.
	 */
	ArrayList<creamotions> al = leon01.al_Def_Imagenes();
	/**
	 * Today in the yyyyMMdd form returned by sDameFechaInstalacion_AAAAMMDD.
	 */
	String sHoy = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Before
	public void prepara() throws Exception {
		Utilidades.reinicia();
	}

	void inserta(String sNombre) {
		// One row under key l01 with file name sNombre.png and the same fixed values for every
		// other field.
		bdIO.insertaCreamotions(ctx, "l01", al, sNombre, sNombre + ".png", 1, 1, "", 2, R.drawable.vi0101_01, 0, 0, 0, 0, "");
	}

	SQLiteDatabase bd() {
		return CreamotionsDbHelper.getInstance(ctx).getWritableDatabase();
	}

	@Test
	public void insertaActualizaBorraYLista() {
		inserta("uno");
		inserta("dos");
		// The list comes newest first: after inserting uno and dos, _id 2 sits at index 0 and uno
		// at index 1.
		ArrayList<ContentValues> alLista = bd_IO.alDameMisCreamotions(ctx, "");
		assertEquals("2", alLista.get(0).getAsString("_id"));
		assertEquals("uno", alLista.get(1).getAsString("nameImg"));
		// definicion holds one comma-separated entry per piece, each with its fields separated by
		// semicolons, in the order of the list.
		assertTrue(alLista.get(1).getAsString("definicion").startsWith("1;1;,1;1;,0;1;,"));

		al.get(2).setNumImagen(5);
		al.get(1).setPropiedades("4=2");
		bdIO.updateCreamotions(ctx, "1", al, "uno bis", "otro.png", 3, 4, "hola", 1, R.drawable.vi0101_01, 1, 2, 1, 7, "m");
		ContentValues cv = bd_IO.alDameMisCreamotions(ctx, "1").get(0);
		// Every field takes the new value except nameFile, which still reads uno.png after passing
		// otro.png; the tail 1;1;2;1;7;m is tipotexto, fonttexto, styletexto, sombratexto,
		// colortexto and matrixtexto.
		assertEquals("uno bis;uno.png;3;4;hola;1;1;2;1;7;m", cv.getAsString("nameImg") + ";" + cv.getAsString("nameFile") + ";"
				+ cv.getAsString("idTipoVisual") + ";" + cv.getAsString("iEmocion") + ";" + cv.getAsString("texto") + ";"
				+ cv.getAsString("tipotexto") + ";" + cv.getAsString("fonttexto") + ";" + cv.getAsString("styletexto") + ";"
				+ cv.getAsString("sombratexto") + ";" + cv.getAsString("colortexto") + ";" + cv.getAsString("matrixtexto"));
		// The edits to al appear in order: entry 1 gains properties 4=2 and entry 2 now starts
		// with image 5.
		assertTrue(cv.getAsString("definicion").startsWith("1;1;,1;1;4=2,5;1;,"));

		bdIO.deleteCreamotions(ctx, 2);
		assertEquals(1, bd_IO.alDameMisCreamotions(ctx, "").size());
		inserta("tres");
		// After deleting _id 2 the next insert receives _id 2 again, so ids here are reused
		// instead of always growing.
		assertEquals("2", bd_IO.alDameMisCreamotions(ctx, "").get(0).getAsString("_id"));
	}

	@Test
	public void fechaDeInstalacionEsHoy() {
		assertEquals(sHoy, bd_IO.sDameFechaInstalacion_AAAAMMDD(ctx));
	}

	@Test
	public void borraTablasMigra() {
		//Esquema actual: nada cambia
		inserta("actual");
		bd_IO.borraTablas(ctx);
		// With the current schema borraTablas keeps existing rows.
		assertEquals(1, bd_IO.alDameMisCreamotions(ctx, "").size());

		//Sin la columna del bocadillo: se añade con el bocadillo por defecto y las filas se quedan
		bd().execSQL("DROP TABLE creamotions");
		bd().execSQL("CREATE TABLE creamotions (_id INTEGER PRIMARY KEY, nameImg TEXT, matrixtexto TEXT)");
		bd().execSQL("INSERT INTO creamotions (_id, nameImg) VALUES (?, ?)", new Object[]{1, "vieja"});
		bd_IO.borraTablas(ctx);
		ContentValues cv = bd_IO.alDameMisCreamotions(ctx, "").get(0);
		assertEquals("vieja", cv.getAsString("nameImg"));
		// The added tipobubble column is filled with the vi0101_01 drawable id, read back as text.
		assertEquals(String.valueOf(R.drawable.vi0101_01), cv.getAsString("tipobubble"));

		//Sin la columna de la matriz: se borra todo, la fecha de instalación vuelve a hoy y se vacía la caché
		bd().execSQL("DROP TABLE creamotions");
		bd().execSQL("CREATE TABLE creamotions (_id INTEGER PRIMARY KEY, nameImg TEXT)");
		bd().execSQL("INSERT INTO creamotions (_id, nameImg) VALUES (?, ?)", new Object[]{1, "muy vieja"});
		// An old install date that the full reset must bring back to today.
		bd().execSQL("UPDATE configInstall SET fechaInstall = ?", new Object[]{"20000101"});
		// A cached bitmap shows that the full reset also empties MemoryCache.
		MemoryCache.getInstance().put("x", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		bd_IO.borraTablas(ctx);
		assertEquals(0, bd_IO.alDameMisCreamotions(ctx, "").size());
		assertEquals(sHoy, bd_IO.sDameFechaInstalacion_AAAAMMDD(ctx));
		assertNull(MemoryCache.getInstance().get("x"));
		// The rebuilt table must accept new rows.
		inserta("nueva");
		assertEquals(1, bd_IO.alDameMisCreamotions(ctx, "").size());
	}

}
