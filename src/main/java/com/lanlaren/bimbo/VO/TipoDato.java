/*
 * Read-only record of one kind of child measurement. It can only be filled through the full
 * constructor. Its String id is the code the Dato queries take: PesoActivity passes 1 and
 * AlturaActivity passes 2.
 */
package com.lanlaren.bimbo.VO;

/**
 * Tipo de dato que se registra de un hijo: 1 Peso, 2 Altura.
 */

public class TipoDato {

    private String tipoDatoId;
    private String nombre;
    private int status;

    /**
     * Leaves every field unset, and no setters exist to fill them later.
     */
    public TipoDato(){

    }

    /**
     * Crea un nuevo objeto TipoDato.
     *
     * @param tipoDatoId Identificador del tipo.
     * @param nombre     Nombre del tipo.
     * @param status     Estado del tipo.
     */
    public TipoDato(String tipoDatoId, String nombre, int status) {
        this.tipoDatoId = tipoDatoId;
        this.nombre = nombre;
        this.status = status;
    }

    public String getTipoDatoId() {
        return tipoDatoId;
    }

    public String getNombre() {
        return nombre;
    }

    public int getStatus() {
        return status;
    }
}
