package defines;

/**
 * Constantes generales de la aplicación: publicidad, compras, carpetas, servidores y piezas.
 */
public class general {

	//Opciones de desarrollo (versión publicada: todas desactivadas)
	public static final Boolean bForzarPremium = false;
	public static final Boolean bForzarPubli = false;
	public static final Boolean bRegenerarBD = false;
	public static final Boolean bMostrarInfoDevice = false;
	public static final Boolean bEscribirLOG = false;
	public static final Boolean bClearCache = false;

	//Publicidad externa: las dos redes para banner e interstitial
	public static final Boolean bMostrarPubliExt = true;
	public static final Boolean bBanner_ADMOB = true;
	public static final Boolean bBanner_APPBRAIN = true;
	public static final Boolean bInterstial_ADMOB = true;
	public static final Boolean bInterstial_APPBRAIN = true;
	//Bloques de prueba de AdMob
	public static final String sBANNER1_ADMOB_ID = "ca-app-pub-3940256099942544/6300978111";
	public static final String sINTERS1_ADMOB_ID = "ca-app-pub-3940256099942544/1033173712";

	//Compra de la versión PLUS
	public static final String sBase64EncodedPublicKey = "";
	public static final String sProduct_Id = "creaemotions_plus";
	public static final String sPayload = "creaemotions_plus_payload";

	//Servidores (en esta máquina)
	public static final String sURL_Web = "http://localhost:8765";
	public static final String sURL_Imgs = "http://localhost:8765/imgs/";

	//Carpetas dentro de Pictures
	public static final String sAppName = "AvatarMaker";
	public static final String sDirThumbnails = "thumbnails";
	public static final String sDirTemp = "temp";
	public static final String sDirBackGround = "background";

	public static final int iNumCreaemotions = 6;

	//Texto del modo POSTAL
	public static final int iTxtSize_POSTCARD = 40;
	public static final int iTxtSize_Screen_Base = 720;
	public static final String sColorTxt_POSTCARD = "#000000";

	//Piezas (nivel 1), en el orden de las definiciones guardadas
	public static final String[] s_ID_BODYPARTS = {"cu", "ca", "pe", "oj", "ce", "na", "bo", "ve", "rs", "ri", "cl", "gf", "ac", "ai", "ae", "es", "bc"};
	//Elementos extra de una pieza: solo el 4 (manchas de la cara) tiene capa
	public static final String[] s_ID_EXTRAS = {"", "", "", "", "ma"};
	public static final String[] s_EMOCIONES = {"em01", "em02", "em03", "em04", "em05", "em06", "em07", "em08", "em09", "em10", "em11", "em12", "em13", "em14"};

}
