/*
 * Data holder for one recipe: its id, name, description, photo file name, dates, HTML content and
 * rating average. Fields are set through the full constructor or the setters, and nothing is
 * checked. RecetasAdapter treats foto as a file name inside the app folder on external storage,
 * and rounds promedio to a count of filled stars out of five.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

/**
 * Receta descargada del servidor.
 */

public class Recetas {

    /**
     * An int, unlike the String ids of Hijo and Usuario.
     */
    private int recetaId;
    private String nombre;
    private String descripcion;
    /**
     * May be null, in which case RecetasAdapter shows the generic recipe icon instead.
     */
    private String foto;
    private Date fecha;
    private String contenido;
    /**
     * Rounded to whole stars by RecetasAdapter: 4.4 gives four and 4.5 gives five.
     */
    private double promedio;
    private Date fechaPromedio;

    /**
     * References start null and promedio starts at 0.0, which shows no filled stars.
     */
    public Recetas(){

    }

    /**
     * Crea un nuevo objeto Recetas.
     *
     * @param recetaId      Identificador de la receta.
     * @param nombre        Nombre.
     * @param descripcion   Descripción.
     * @param foto          Nombre del archivo de la foto.
     * @param fecha         Fecha de publicación.
     * @param contenido     Contenido en HTML.
     * @param promedio      Promedio de las valoraciones.
     * @param fechaPromedio Fecha en que se calculó el promedio.
     */
    public Recetas(int recetaId, String nombre, String descripcion, String foto, Date fecha, String contenido, double promedio, Date fechaPromedio) {
        this.recetaId = recetaId;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.foto = foto;
        this.fecha = fecha;
        this.contenido = contenido;
        this.promedio = promedio;
        this.fechaPromedio = fechaPromedio;
    }

    public int getRecetaId() {
        return recetaId;
    }

    public void setRecetaId(int recetaId) {
        this.recetaId = recetaId;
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
