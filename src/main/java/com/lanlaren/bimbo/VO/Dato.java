/*
 * Value object for one recorded measurement: its id, the TipoDato saying what was measured, the
 * Hijo it belongs to, the date and the value. Fields are filled through the full constructor or
 * one by one through setters, with no checks on any of them.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

/**
 * Datos que el usuario registra de un hijo como la medida de Peso, Estatura.
 */

public class Dato {

    /**
     * A String id; no format or uniqueness is enforced here.
     */
    private String datoId;
    private TipoDato tipoDato;
    private Hijo hijo;
    private Date fecha;
    /**
     * Kept as text, so any numeric use such as comparing weights needs parsing by the caller.
     */
    private String valor;

    /**
     * Leaves every field null until the setters are called.
     */
    public Dato(){

    }

    /**
     * Crea un nuevo dato del hijo.
     *
     * @param datoId           Identificador del dato.
     * @param tipoDato         Tipo de dato registrado.
     * @param hijo             Niño la cual pertenece el dato.
     * @param fecha            Fecha que se registro el dato del niño.
     * @param valor            Valor del dato registrado.
     */
    public Dato(String datoId, TipoDato tipoDato, Hijo hijo, Date fecha, String valor) {
        this.datoId = datoId;
        this.tipoDato = tipoDato;
        this.hijo = hijo;
        // The caller's Date object itself is stored, not a copy.
        this.fecha = fecha;
        this.valor = valor;
    }

    /**
     * Obtiene el valor del identificador del dato.
     */
    public String getDatoId() {
        return datoId;
    }

    /**
     * Establece el valor del identificador del dato.
     */
    public void setDatoId(String datoId) {
        this.datoId = datoId;
    }

    /**
     *  Obtiene el tipo de dato registrado.
     */
    public TipoDato getTipoDato() {
        return tipoDato;
    }

    /**
     *  Establece el tipo de dato.
     */
    public void setTipoDato(TipoDato tipoDato) {
        this.tipoDato = tipoDato;
    }

    /**
     * Obtiene el niño la cual pertenece el dato.
     */
    public Hijo getHijo() {
        return hijo;
    }

    /**
     * Establece el niño la cual pertenece el dato.
     */
    public void setHijo(Hijo hijo) {
        this.hijo = hijo;
    }

    /**
     * Obtiene la fecha en la que se registro el dato.
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Establece la fecha en la que se registro el dato.
     */
    public void setFecha(Date fecha) {
        // Stores the given Date object itself, so if the caller changes it later, getFecha shows
        // the change.
        this.fecha = fecha;
    }

    /**
     * Obtiene el dato registrado.
     */
    public String getValor() {
        return valor;
    }

    /**
     * Establece el dato registrado.
     */
    public void setValor(String valor) {
        this.valor = valor;
    }
}
