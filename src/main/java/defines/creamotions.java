/*
 * Design keeps one of these per piece, in a list indexed like general.s_ID_BODYPARTS, and edits it
 * in place through the setters; the constructor takes the three fields as parsed from a saved
 * definition.
 */
package defines;

/**
 * Una pieza del personaje: número de imagen (0 = sin pieza), color y propiedades ("extra=valor:...").
 */
public class creamotions {

	private int iNumImagen;
	private int iColor;
	private String sPropiedades;

	public creamotions(int iNumImagen, int iColor, String sPropiedades) {
		this.iNumImagen = iNumImagen;
		this.iColor = iColor;
		this.sPropiedades = sPropiedades;
	}

	public int getNumImagen() {
		return iNumImagen;
	}

	public void setNumImagen(int iNumImagen) {
		this.iNumImagen = iNumImagen;
	}

	public int getColor() {
		return iColor;
	}

	public void setColor(int iColor) {
		this.iColor = iColor;
	}

	public String getPropiedades() {
		return sPropiedades;
	}

	public void setPropiedades(String sPropiedades) {
		this.sPropiedades = sPropiedades;
	}

}
