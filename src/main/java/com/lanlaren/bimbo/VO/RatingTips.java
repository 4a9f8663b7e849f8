/*
 * Plain data holder with no logic of its own: an int valoracion and an int estado, the Tips and
 * Usuario it links, and a Date, all set through the full constructor or the setters; the empty
 * constructor leaves the ints at 0 and the references null.
 */
package com.lanlaren.bimbo.VO;

import java.util.Date;

public class RatingTips {

	//Atributos
	private int ratingTipsId;
	private int valoracion;
	private Tips tip;
	private Usuario usuario;
	private Date fechaValoracion;
	private int estado;

	//Sobrecarga de constructores
	public RatingTips() {
	}

	/**
	 * Each argument is stored as passed; the Date is shared by reference, not copied, so later
	 * changes to it show here.
	 */
	public RatingTips(int ratingTipsId, int valoracion, Tips tip, Usuario usuario,
			Date fechaValoracion, int estado) {
		this.ratingTipsId = ratingTipsId;
		this.valoracion = valoracion;
		this.tip = tip;
		this.usuario = usuario;
		this.fechaValoracion = fechaValoracion;
		this.estado = estado;
	}

	//Getters y setters
	public int getRatingTipsId() {
		return ratingTipsId;
	}

	public void setRatingTipsId(int ratingTipsId) {
		this.ratingTipsId = ratingTipsId;
	}

	public int getValoracion() {
		return valoracion;
	}

	/**
	 * Accepts any int; nothing in this class limits the range of valoracion.
	 */
	public void setValoracion(int valoracion) {
		this.valoracion = valoracion;
	}

	public Tips getTip() {
		return tip;
	}

	public void setTip(Tips tip) {
		this.tip = tip;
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
