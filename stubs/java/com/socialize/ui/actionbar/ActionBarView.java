// Stand-in for the Socialize social SDK's action bar: an empty View that a layout can hold.
package com.socialize.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.socialize.entity.Entity;

public class ActionBarView extends View {

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEntity(Entity entity) {
	}

	public void refresh() {
	}
}
