/*
 * Fills each recipe row with a thumbnail of the recipe's downloaded photo or the generic recipe
 * icon, its name and description, and a five-star rating. Rows are reused when the list passes one
 * in. The photo path joins the external storage root, the app folder and getFoto(). Every star is
 * set again on each call, so a recycled row never keeps the previous recipe's rating.
 */
package com.alnolix.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaren.bimbo.R;
import com.lanlaren.bimbo.VO.Recetas;

import java.io.File;
import java.util.List;

/**
 * Renglones de la lista de recetas: su foto descargada (Bimbo/<foto>) o una generica, su nombre,
 * su descripcion y su promedio como estrellas.
 */
public class RecetasAdapter extends ArrayAdapter<Recetas> {

	/**
	 * Row view ids of the five stars, in display order. A star's index compared with the rounded
	 * average decides whether it is full or empty.
	 */
	private static final int[] ESTRELLAS = { R.id.imageViewStar1, R.id.imageViewStar2,
			R.id.imageViewStar3, R.id.imageViewStar4, R.id.imageViewStar5 };

	public RecetasAdapter(Context context, List<Recetas> recetas) {
		super(context, R.layout.row_receta, recetas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_receta, parent, false);
		}
		Recetas receta = getItem(position);

		ImageView foto = (ImageView) row.findViewById(R.id.imageViewRowFoto);
		File file = new File(Environment.getExternalStorageDirectory() + "/Bimbo/" + receta.getFoto());
		// The null check comes first because concatenation turns a null foto into a path ending in
		// the text null. isFile, unlike exists, also rejects a path that names a directory.
		if (receta.getFoto() != null && file.isFile()) {
			int lado = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
					getContext().getResources().getDisplayMetrics());
			foto.setImageBitmap(ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(file.getAbsolutePath()), lado, lado));
		} else {
			// The icon is also set on the fallback path so that a recycled row does not keep
			// another recipe's photo.
			foto.setImageResource(R.drawable.recetas_ico);
		}

		((TextView) row.findViewById(R.id.textViewRowNombre)).setText(receta.getNombre());
		((TextView) row.findViewById(R.id.descripcion)).setText(receta.getDescripcion());
		// Estrellas llenas hasta el promedio redondeado: 3.5 llena cuatro.
		long llenas = Math.round(receta.getPromedio());
		// Star i is full when i is below the rounded average. An average of 2.4 rounds to 2, so
		// stars 0 and 1 are full and 2 to 4 are empty. An average of 0 leaves all five empty, and
		// anything that rounds to 5 or more fills them all.
		for (int i = 0; i < ESTRELLAS.length; i++) {
			((ImageView) row.findViewById(ESTRELLAS[i])).setImageResource(
					i < llenas ? R.drawable.full_star_small : R.drawable.empty_star_small);
		}
		return row;
	}
}
