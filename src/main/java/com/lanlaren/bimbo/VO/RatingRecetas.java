/*
 * Plain data holder with no logic of its own: an int valoracion and an int estado, the Recetas and
 * Usuario it links, and a Date, all set through the full constructor or the setters; the empty
 * constructor leaves the ints at 0 and the references null.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

public class RatingRecetas {

	//Atributoss
	private int ratingRecetasId;
	private int valoracion;
	private Recetas receta;
	private Usuario usuario;
	private Date fechaValoracion;
	private int estado;
	
	//Sobrecarca de constructores
	public RatingRecetas()
	{

	}

	/**
	 * Each argument is assigned as passed; the Date is kept by reference, not copied, so a later
	 * change to that Date object shows in this record too.
	 */
	public RatingRecetas(int ratingRecetasId, int valoracion, Recetas receta, Usuario usuario,
			Date fechaValoracion, int estado) {
		this.ratingRecetasId = ratingRecetasId;
		this.valoracion = valoracion;
		this.receta = receta;
		this.usuario = usuario;
		this.fechaValoracion = fechaValoracion;
		this.estado = estado;
	}
	
	//getters y setters

	public int getRatingRecetasId() {
		return ratingRecetasId;
	}
	public void setRatingRecetasId(int ratingRecetasId) {
		this.ratingRecetasId = ratingRecetasId;
	}
	public int getValoracion() {
		return valoracion;
	}
	/**
	 * Accepts any int; nothing in this class limits the range of valoracion or estado.
	 */
	public void setValoracion(int valoracion) {
		this.valoracion = valoracion;
	}
	public Recetas getReceta() {
		return receta;
	}
	public void setReceta(Recetas receta) {
		this.receta = receta;
	}
	public Usuario getUsuario() {
		return usuario;
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	public Date getFechaValoracion() {
		return fechaValoracion;
	}
	public void setFechaValoracion(Date fechaValoracion) {
		this.fechaValoracion = fechaValoracion;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}	
	
}
