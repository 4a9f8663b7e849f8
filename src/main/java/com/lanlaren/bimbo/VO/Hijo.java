/*
 * Plain data holder for one child: its id, the owning Usuario, names, gender, and registration and
 * birth dates. It has an empty constructor for filling through setters and a full one. The
 * adapters and tabs compare genero with the exact text HOMBRE, so any other value is treated as a
 * girl there. fechaNacimiento is the source of the age in months used to look up growth tables.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

/**
 * Niño registrado por un usuario.
 */

public class Hijo {

    /** Valor de KEY para registrar un hijo nuevo. */
    public static final int NUEVO_HIJO = 0;
    /** Valor de KEY para editar un hijo existente. */
    public static final int EXISTENTE_HIJO = 1;

    /**
     * Kept as a String. HijoAdapter also uses it as the photo's file name in the app folder.
     */
    private String hijoId;
    /**
     * Usuario also holds a list of children, and neither setter updates the other side of that
     * link.
     */
    private Usuario usuario;
    private String nombre;
    private String apaterno;
    private String amaterno;
    /**
     * Compared case-sensitively with HOMBRE by HijoAdapter, AlturaActivity and PesoActivity.
     */
    private String genero;
    private Date fechaRegistro;
    /**
     * AlturaActivity and PesoActivity turn this into months of age, which picks the table row and
     * the graph window.
     */
    private Date fechaNacimiento;

    /**
     * Every field starts null, and callers fill it through the setters.
     */
    public Hijo(){

    }

    /**
     * Crea un nuevo objeto Hijo.
     *
     * @param hijoId          Identificador del hijo.
     * @param usuario         Usuario al que pertenece.
     * @param nombre          Nombre.
     * @param apaterno        Apellido paterno.
     * @param amaterno        Apellido materno.
     * @param genero          HOMBRE o MUJER.
     * @param fechaRegistro   Fecha en que se registró.
     * @param fechaNacimiento Fecha de nacimiento.
     */
    public Hijo(String hijoId, Usuario usuario, String nombre, String apaterno, String amaterno, String genero, Date fechaRegistro, Date fechaNacimiento) {
        this.hijoId = hijoId;
        this.usuario = usuario;
        this.nombre = nombre;
        this.apaterno = apaterno;
        this.amaterno = amaterno;
        this.genero = genero;
        this.fechaRegistro = fechaRegistro;
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getHijoId() {
        return hijoId;
    }

    public void setHijoId(String hijoId) {
        this.hijoId = hijoId;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApaterno() {
        return apaterno;
    }

    public void setApaterno(String apaterno) {
        this.apaterno = apaterno;
    }

    public String getAmaterno() {
        return amaterno;
    }

    public void setAmaterno(String amaterno) {
        this.amaterno = amaterno;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }
}
