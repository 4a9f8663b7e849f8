/*
 * Fills each row of the children list, reusing the recycled row when the list passes one in and
 * inflating row_hijo otherwise. The photo is a file named by the child's id in the app folder on
 * external storage, cropped to a 60dp square thumbnail. Without that file, the avatar is picked by
 * gender.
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
import com.lanlaren.bimbo.VO.Hijo;

import java.io.File;
import java.util.List;

/**
 * Renglones de la lista de hijos: su foto (Bimbo/<hijoId> en la memoria externa) o el avatar de
 * su genero, y sus nombres.
 */
public class HijoAdapter extends ArrayAdapter<Hijo> {

	/**
	 * The list goes straight to ArrayAdapter, so getItem(position) in getView reads from it.
	 */
	public HijoAdapter(Context context, List<Hijo> hijos) {
		super(context, R.layout.row_hijo, hijos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_hijo, parent, false);
		}
		Hijo hijo = getItem(position);

		ImageView foto = (ImageView) row.findViewById(R.id.imageViewRowFoto);
		File file = new File(Environment.getExternalStorageDirectory() + "/Bimbo/" + hijo.getHijoId());
		if (file.exists()) {
			// 60dp is converted to pixels for the screen density, for example 120 px at density
			// 2.0. extractThumbnail then crops the decoded bitmap to that square.
			int lado = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
					getContext().getResources().getDisplayMetrics());
			foto.setImageBitmap(ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(file.getAbsolutePath()), lado, lado));
		} else if ("HOMBRE".equals(hijo.getGenero())) {
			foto.setImageResource(R.drawable.default_avatar_list);
		} else {
			foto.setImageResource(R.drawable.default_avatar_list_girl);
		}

		((TextView) row.findViewById(R.id.textViewRowNombre)).setText(hijo.getNombre());
		((TextView) row.findViewById(R.id.textViewRowAPaterno)).setText(hijo.getApaterno());
		((TextView) row.findViewById(R.id.textViewRowAMaterno)).setText(hijo.getAmaterno());
		return row;
	}
}
