package defines;

import com.app.leonavatarcreator.R;

import java.util.ArrayList;

/**
 * Diseñador "l01" (el león): personaje por defecto, opciones y colores de cada pieza, iconos de las
 * manchas y posición del cuerpo en los modos CARA (HEAD) y POSTAL (POSTCARD).
 */
public class leon01 {

	public String s_Ini_DESIGNER = "l01";

	//Tamaño del cuerpo respecto a la imagen completa
	public static final float fSize_HEAD = 1.8f;
	public static final float fSize_POSTCARD = 0.6f;
	//Dónde cae (en tanto por uno de la imagen) el centro de la cara
	public static final float fPosX_HEAD = 0.5f;
	public static final float fPosY_HEAD = 0.55f;
	public static final float fPosX_POSTCARD = 0.5f;
	public static final float fPosY_POSTCARD = 0.42f;
	//Centro de la cara (en %) dentro del cuerpo
	public static final float fPosX_CENTRO = 50;
	public static final float fPosY_CENTRO = 38;

	//Manchas de la cara (extra 4): 0 = sin manchas
	public static final int[] iIconosManchas = {R.drawable.ico_manchas_00, R.drawable.ico_manchas_01, R.drawable.ico_manchas_02,
			R.drawable.ico_manchas_03, R.drawable.ico_manchas_04, R.drawable.ico_manchas_05, R.drawable.ico_manchas_06};

	//Número de opciones de cada pieza (orden de general.s_ID_BODYPARTS)
	//                                     cu ca pe  oj ce na bo ve  rs ri cl gf ac ai ae es bc
	public static final int[] iNumOpciones = {2, 3, 39, 2, 3, 3, 2, 16, 2, 2, 2, 2, 2, 2, 2, 2, 17};
	//La última opción del fondo es una foto de la galería
	public static final int iFondoFoto = 17;

	//Personaje por defecto: {imagen, color} de cada pieza
	private static final int[][] iDefecto = {{1, 1}, {1, 1}, {0, 1}, {1, 1}, {1, 1}, {1, 0}, {1, 1}, {0, 1},
			{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {1, 1}};

	public static ArrayList<creamotions> al_Def_Imagenes() {
		ArrayList<creamotions> al_Imagenes = new ArrayList<creamotions>();
		for (int[] iPieza : iDefecto)
			al_Imagenes.add(new creamotions(iPieza[0], iPieza[1], ""));
		return al_Imagenes;
	}

	public static ArrayList<creamotions_colores> al_Def_Colores() {
		ArrayList<creamotions_colores> al_Colores = new ArrayList<creamotions_colores>();
		String[] sPiel = {"#E8B070", "#C68642", "#8D5524", "#F1C27D", "#FFDBAC", "#A0522D", "#D2B48C", "#5C3A1E"};
		Integer[] iPiel = {1, 2, 3, 4, 5, 6, 7, 8};
		al_Colores.add(dameColores(sPiel, iPiel));														//cu
		al_Colores.add(dameColores(sPiel, iPiel));														//ca
		al_Colores.add(dameColores(new String[]{"#3B2414", "#D4A017"}, new Integer[]{1, 2}));			//pe
		al_Colores.add(dameColores(new String[]{"#2E86C1", "#28B463", "#6E2C00", "#7D3C98", "#17202A"}, new Integer[]{1, 2, 3, 4, 5}));	//oj
		al_Colores.add(dameColores(new String[]{"#4A235A"}, new Integer[]{1}));						//ce
		al_Colores.add(dameColores(new String[]{"#7B4B2A", "#E74C3C"}, new Integer[]{0, 1}));			//na
		al_Colores.add(dameColores(new String[]{"#C0392B"}, new Integer[]{1}));						//bo
		al_Colores.add(dameColores(new String[]{"#1F618D", "#B03A2E"}, new Integer[]{1, 2}));			//ve
		for (String sColor : new String[]{"#F39C12", "#16A085", "#8E44AD", "#2C3E50", "#F1C40F", "#D35400", "#27AE60", "#7F8C8D"})
			al_Colores.add(dameColores(new String[]{sColor}, new Integer[]{1}));						//rs ri cl gf ac ai ae es
		al_Colores.add(dameColores(new String[]{"#AED6F1", "#3077A6"}, new Integer[]{1, 2}));			//bc: cada fondo en tono claro y oscuro
		return al_Colores;
	}

	//Cada color tiene su propia imagen: no hay sustitución de color
	private static creamotions_colores dameColores(String[] sColores, Integer[] iTipos) {
		return new creamotions_colores(sColores, iTipos, new Integer[0], new Integer[0], new Integer[0]);
	}

}
