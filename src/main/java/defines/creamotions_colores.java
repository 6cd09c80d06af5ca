package defines;

/**
 * Colores de una pieza: el color de cada muestra, su código en el nombre de la imagen y los datos
 * de sustitución de color (RGB y coordenadas).
 */
public class creamotions_colores {

	private String[] sColores_BODYPARTS;
	private Integer[] iTipo_Colores_Imagenes;
	private Integer[] iColorRGB_Sustitucion;
	private Integer[] iCoordenadaX_Sustitucion;
	private Integer[] iCoordenadaY_Sustitucion;

	public creamotions_colores(String[] sColores, Integer[] iTipos, Integer[] iRGB, Integer[] iX, Integer[] iY) {
		this.sColores_BODYPARTS = sColores;
		this.iTipo_Colores_Imagenes = iTipos;
		this.iColorRGB_Sustitucion = iRGB;
		this.iCoordenadaX_Sustitucion = iX;
		this.iCoordenadaY_Sustitucion = iY;
	}

	public String[] getColores_BODYPARTS() {
		return sColores_BODYPARTS;
	}

	public Integer[] getTipo_Colores_Imagenes() {
		return iTipo_Colores_Imagenes;
	}

	public Integer[] getColorRGB_Sustitucion() {
		return iColorRGB_Sustitucion;
	}

	public Integer[] getCoordenadaX_Sustitucion() {
		return iCoordenadaX_Sustitucion;
	}

	public Integer[] getCoordenadaY_Sustitucion() {
		return iCoordenadaY_Sustitucion;
	}

}
