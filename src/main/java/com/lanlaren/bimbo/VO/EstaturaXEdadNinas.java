/*
 * Holds one row of a height-by-age reference table: the age as Anios, Mes and Meses, and seven
 * reference values running from N3SD through Media to P3SD. It only stores and returns fields,
 * with no validation, and keeps the reference values as Strings, so callers must parse them before
 * comparing a measurement against them.
 */
package com.lanlaren.bimbo.VO;

public class EstaturaXEdadNinas {

    /**
     * The class keeps no rule tying Anios, Mes and Meses together; each is stored as given.
     */
    private int Anios;
    private int Mes;
    private int Meses;
    /**
     * N3SD to P3SD are plain Strings with no parsing, ordering or range check.
     */
    private String N3SD;
    private String N2SD;
    private String N1SD;
    private String Media;
    private String P1SD;
    private String P2SD;
    private String P3SD;

    /**
     * Leaves the ints at 0 and the Strings null until set.
     */
    public EstaturaXEdadNinas(){

    }

    /**
     * Crea un dato de Estatura por edad.
     *
     * @param Anios       Años de edad.
     * @param Mes         Mes.
     * @param Meses       Meses de edad.
     * @param N3SD        Nivel 3 D S.
     * @param N2SD        Nivel 2 D S.
     * @param N1SD        Nivel 1 D S.
     * @param Media       Nivel Medio
     * @param P1SD        Nivel 1 D S.
     * @param P2SD        Nivel 2 D S.
     * @param P3SD        Nivel 3 D S.
     */
    public EstaturaXEdadNinas(int Anios, int Mes, int Meses, String N3SD, String N2SD, String N1SD, String Media, String P1SD, String P2SD, String P3SD) {
        // Fields start with a capital letter, so the setters below assign them without this, since
        // their lowercase parameters do not shadow them.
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

    public int getAnios() {
        return Anios;
    }

    public void setAnios(int anios) {
        Anios = anios;
    }

    public int getMes() {
        return Mes;
    }

    public void setMes(int mes) {
        Mes = mes;
    }

    public int getMeses() {
        return Meses;
    }

    public void setMeses(int meses) {
        Meses = meses;
    }

    public String getN3SD() {
        return N3SD;
    }

    public void setN3SD(String n3SD) {
        N3SD = n3SD;
    }

    public String getN2SD() {
        return N2SD;
    }

    public void setN2SD(String n2SD) {
        N2SD = n2SD;
    }

    public String getN1SD() {
        return N1SD;
    }

    public void setN1SD(String n1SD) {
        N1SD = n1SD;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getP1SD() {
        return P1SD;
    }

    public void setP1SD(String p1SD) {
        P1SD = p1SD;
    }

    public String getP2SD() {
        return P2SD;
    }

    public void setP2SD(String p2SD) {
        P2SD = p2SD;
    }

    public String getP3SD() {
        return P3SD;
    }

    public void setP3SD(String p3SD) {
        P3SD = p3SD;
    }
}
