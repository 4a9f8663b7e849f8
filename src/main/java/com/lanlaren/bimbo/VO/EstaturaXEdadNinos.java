/*
 * Holds one row of a height-by-age reference table with the same shape as EstaturaXEdadNinas: the
 * age as Anios, Mes and Meses, and seven reference values from N3SD through Media to P3SD. It only
 * stores and returns values; nothing is computed or checked, so any lookup by age or comparison
 * with a child's height happens in the callers.
 */
package com.lanlaren.bimbo.VO;

/**
 * Estatura por edad para los niños.
 */

public class EstaturaXEdadNinos {

    /**
     * Stored exactly as given; the class keeps no rule relating Anios, Mes and Meses.
     */
    private int Anios;
    private int Mes;
    private int Meses;
    /**
     * The seven reference values are Strings, so callers must parse them before any numeric
     * comparison, and a value that is not a number is accepted here.
     */
    private String N3SD;
    private String N2SD;
    private String N1SD;
    private String Media;
    private String P1SD;
    private String P2SD;
    private String P3SD;

    /**
     * Leaves the ints at 0 and the Strings null, so a row built this way must have every setter
     * called before it is read.
     */
    public EstaturaXEdadNinos(){

    }

    /**
     * Crea un dato de Estatura por edad.
     *
     * @param Anios       Anios.
     * @param Mes         Mes.
     * @param Meses       Meses.
     * @param N3SD        Nivel 3 D S.
     * @param N2SD        Nivel 2 D S.
     * @param N1SD        Nivel 1 D S.
     * @param Media       Nivel Medio
     * @param P1SD        Nivel 1 D S.
     * @param P2SD        Nivel 2 D S.
     * @param P3SD        Nivel 3 D S.
     */
    public EstaturaXEdadNinos(int Anios, int Mes, int Meses, String N3SD, String N2SD, String N1SD, String Media, String P1SD, String P2SD, String P3SD) {
        // Parameters are taken in column order N3SD, N2SD, N1SD, Media, P1SD, P2SD, P3SD, so a
        // caller filling this from a table row must pass them in that order; swapping two Strings
        // compiles without error.
        this.Anios = Anios;
        this.Mes = Mes;
        this.Meses = Meses;
        this.N3SD = N3SD;
        this.N2SD = N2SD;
        this.N1SD = N1SD;
        this.Media = Media;
        this.P1SD = P1SD;
        this.P2SD = P2SD;
        this.P3SD = P3SD;
    }

    /**
     * Obtiene el Años.
     */
    public int getAnios() {
        return Anios;
    }

    /**
     * Establece el Años.
     */
    public void setAnios(int anios) {
        // Field names start with a capital letter, so assigning without this is enough here
        // because the lowercase parameter does not shadow the field.
        Anios = anios;
    }

    /**
     * Obtiene el Mes.
     */
    public int getMes() {
        return Mes;
    }

    /**
     * Establece el Mes.
     */
    public void setMes(int mes) {
        Mes = mes;
    }

    /**
     * Obtiene Meses.
     */
    public int getMeses() {
        return Meses;
    }

    /**
     * Establece los Meses.
     */
    public void setMeses(int meses) {
        Meses = meses;
    }

    /**
     * Obtiene el nivel 3 D S.
     */
    public String getN3SD() {
        return N3SD;
    }

    /**
     * Establece el nivel 3 D S.
     */
    public void setN3SD(String n3SD) {
        N3SD = n3SD;
    }

    /**
     * Obtiene el nivel 2 D S.
     */
    public String getN2SD() {
        return N2SD;
    }

    /**
     * Establece el nivel 2 D S.
     */
    public void setN2SD(String n2SD) {
        N2SD = n2SD;
    }

    /**
     * Obtiene el nivel 1 D S.
     */
    public String getN1SD() {
        return N1SD;
    }

    /**
     * Establece el nivel 1 D S.
     */
    public void setN1SD(String n1SD) {
        N1SD = n1SD;
    }

    /**
     * Obtiene el nivel Media.
     */
    public String getMedia() {
        return Media;
    }

    /**
     * Establece el nivel Media.
     */
    public void setMedia(String media) {
        Media = media;
    }

    /**
     * Obtiene el nivel 1 D S.
     */
    public String getP1SD() {
        return P1SD;
    }

    /**
     * Establece el nivel 1 D S.
     */
    public void setP1SD(String p1SD) {
        P1SD = p1SD;
    }

    /**
     * Obtiene el nivel 2 D S.
     */
    public String getP2SD() {
        return P2SD;
    }

    /**
     * Establece el nivel 2 D S.
     */
    public void setP2SD(String p2SD) {
        P2SD = p2SD;
    }

    /**
     * Obtiene el nivel 3 D S.
     */
    public String getP3SD() {
        return P3SD;
    }

    /**
     * Establece el nivel 3 D S.
     */
    public void setP3SD(String p3SD) {
        P3SD = p3SD;
    }
}
