/*
 * Data holder for one tip: its id, name, description, photo file name, dates, HTML content, the
 * age range it applies to, and its rating average. Values go in through the full constructor or
 * the setters, and none are checked. TipsAdapter reads foto as a file name in the app folder on
 * external storage, and rounds promedio to filled stars out of five.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

/**
 * Tip descargado del servidor, para niños de edadInicio a edadFin.
 */

public class Tips {

    private int tipId;
    private String nombre;
    private String descripcion;
    /**
     * Null makes TipsAdapter show the generic tips icon.
     */
    private String foto;
    private Date fecha;
    private String contenido;
    /**
     * Start of the applicable age range. Nothing here checks that edadInicio is not greater than
     * edadFin.
     */
    private int edadInicio;
    /**
     * End of the range, kept separately from edadInicio with no ordering enforced.
     */
    private int edadFin;
    /**
     * TipsAdapter rounds this to whole stars, so 2.5 fills three and 2.49 fills two.
     */
    private double promedio;
    private Date fechaPromedio;

    /**
     * Leaves references null, the ages at 0 and promedio at 0.0, so the row shows no stars.
     */
    public Tips(){

    }

    /**
     * Crea un nuevo objeto Tips.
     *
     * @param tipId         Identificador del tip.
     * @param nombre        Nombre.
     * @param descripcion   Descripción.
     * @param foto          Nombre del archivo de la foto.
     * @param fecha         Fecha de publicación.
     * @param contenido     Contenido en HTML.
     * @param edadInicio    Edad inicial a la que aplica.
     * @param edadFin       Edad final a la que aplica.
     * @param promedio      Promedio de las valoraciones.
     * @param fechaPromedio Fecha en que se calculó el promedio.
     */
    public Tips(int tipId, String nombre, String descripcion, String foto, Date fecha, String contenido, int edadInicio, int edadFin, double promedio, Date fechaPromedio) {
        this.tipId = tipId;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.foto = foto;
        this.fecha = fecha;
        this.contenido = contenido;
        this.edadInicio = edadInicio;
        this.edadFin = edadFin;
        this.promedio = promedio;
        this.fechaPromedio = fechaPromedio;
    }

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public int getEdadInicio() {
        return edadInicio;
    }

    public void setEdadInicio(int edadInicio) {
        this.edadInicio = edadInicio;
    }

    public int getEdadFin() {
        return edadFin;
    }

    public void setEdadFin(int edadFin) {
        this.edadFin = edadFin;
    }

    public double getPromedio() {
        return promedio;
    }

    public void setPromedio(double promedio) {
        this.promedio = promedio;
    }

    public Date getFechaPromedio() {
        return fechaPromedio;
    }

    public void setFechaPromedio(Date fechaPromedio) {
        this.fechaPromedio = fechaPromedio;
    }
}
