/*
 * Holds one row of a BMI reference table with the same shape as IMCHombre: an EdadId and four
 * float thresholds, IMCBajo, IMCNormal, SobrePeso and Obecidad. It only stores and returns them,
 * with no checks.
 */
package com.lanlaren.bimbo.VO;

/**
 * IMC de referencia para las niñas.
 */

public class IMCMujer {

    /**
     * The class does not check EdadId against any range or table.
     */
    private int EdadId;
    /**
     * The thresholds are floats and may be set in any order; nothing checks that IMCBajo is below
     * IMCNormal and so on.
     */
    private float IMCBajo;
    private float IMCNormal;
    private float SobrePeso;
    private float Obecidad;

    /**
     * Leaves EdadId at 0 and all four thresholds at 0.0f.
     */
    public IMCMujer(){

    }

    /**
     * Crea un dato de IMC de Niñas.
     *
     * @param EdadId       Identificador de la edad.
     * @param IMCBajo      IMC Bajo.
     * @param IMCNormal    IMC Normal.
     * @param SobrePeso    IMC de Sobrepeso.
     * @param Obecidad     Nivel de Obecidad.
     */
    public IMCMujer(int EdadId, float IMCBajo, float IMCNormal, float SobrePeso, float Obecidad) {
        this.EdadId = EdadId;
        this.IMCBajo = IMCBajo;
        this.IMCNormal = IMCNormal;
        this.SobrePeso = SobrePeso;
        this.Obecidad = Obecidad;
    }

    /**
     * Obtiene el identificador de la edad.
     */
    public int getEdadId() {
        return EdadId;
    }

    /**
     * Establece el identificador de la edad.
     */
    public void setEdadId(int edadId) {
        EdadId = edadId;
    }

    /**
     * Obterner el IMC Bajo.
     */
    public float getIMCBajo() {
        return IMCBajo;
    }

    /**
     * Establecer el IMC Bajo.
     */
    public void setIMCBajo(float IMCBajo) {
        // The parameter has the same name as the field here, so this. is needed, unlike in
        // setSobrePeso and setObecidad.
        this.IMCBajo = IMCBajo;
    }

    /**
     * Obterner el IMC Normal.
     */
    public float getIMCNormal() {
        return IMCNormal;
    }

    /**
     * Establecer el IMC Normal.
     */
    public void setIMCNormal(float IMCNormal) {
        this.IMCNormal = IMCNormal;
    }

    /**
     * Obterner el IMC Sobre Peso.
     */
    public float getSobrePeso() {
        return SobrePeso;
    }

    /**
     * Establecer el IMC de Sobre Peso.
     */
    public void setSobrePeso(float sobrePeso) {
        SobrePeso = sobrePeso;
    }

    /**
     * Obterner el IMC Obecidad.
     */
    public float getObecidad() {
        return Obecidad;
    }

    /**
     * Establece el IMC de Obecidad.
     */
    public void setObecidad(float obecidad) {
        Obecidad = obecidad;
    }
}
