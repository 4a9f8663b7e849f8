/*
 * Data holder for the parent who owns the registered children. It keeps personal details,
 * registration data, two integer flags and the list of children. It can be filled through the full
 * constructor or through setters, and no field is validated. Each child in turn points back to a
 * Usuario through Hijo.setUsuario. Neither side updates the other, so keeping the two links
 * consistent is left to the caller.
 */
package com.lanlaren.bimbo.VO;

import java.util.ArrayList;
import java.util.Date;

/**
 * Padre o madre que registra a sus hijos en la aplicación.
 */

public class Usuario {

    /**
     * A String id, like Hijo's, so both can carry whatever form the ids are stored in.
     */
    private String usuarioId;
    private String nombre;
    private String apaterno;
    private String amaterno;
    /**
     * Stored as given; no format is checked.
     */
    private String mail;
    private String genero;
    /**
     * Free text with no fixed set of values enforced.
     */
    private String estado;
    private Date fechaNacimiento;
    private Date fechaRegistro;
    /**
     * Plain int flag rather than a boolean. Only 0 and 1 carry meaning, and nothing stops other
     * values.
     */
    private int status;
    /**
     * Same pattern as status: an int flag with 1 meaning yes and no range check.
     */
    private int aceptaUpload;
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show here.
     */
    private ArrayList<Hijo> hijos;

    /**
     * Leaves references null and both flags 0, which counts as not yet sent to the server and not
     * accepting uploads.
     */
    public Usuario(){

    }

    /**
     * Crea un nuevo objeto Usuario.
     *
     * @param usuarioId       Identificador del usuario.
     * @param nombre          Nombre.
     * @param apaterno        Apellido paterno.
     * @param amaterno        Apellido materno.
     * @param mail            Correo electrónico.
     * @param genero          Género.
     * @param estado          Estado de la república donde vive.
     * @param fechaNacimiento Fecha de nacimiento.
     * @param fechaRegistro   Fecha en que se registró.
     * @param status          1 si se envió al servidor, 0 si sólo es local.
     * @param aceptaUpload    1 si acepta enviar sus datos al servidor.
     * @param hijos           Hijos del usuario.
     */
    public Usuario(String usuarioId, String nombre, String apaterno, String amaterno, String mail, String genero, String estado, Date fechaNacimiento, Date fechaRegistro, int status, int aceptaUpload, ArrayList<Hijo> hijos) {
        this.usuarioId = usuarioId;
        this.nombre = nombre;
        this.apaterno = apaterno;
        this.amaterno = amaterno;
        this.mail = mail;
        this.genero = genero;
        this.estado = estado;
        this.fechaNacimiento = fechaNacimiento;
        this.fechaRegistro = fechaRegistro;
        this.status = status;
        this.aceptaUpload = aceptaUpload;
        this.hijos = hijos;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAceptaUpload() {
        return aceptaUpload;
    }

    public void setAceptaUpload(int aceptaUpload) {
        this.aceptaUpload = aceptaUpload;
    }
}
