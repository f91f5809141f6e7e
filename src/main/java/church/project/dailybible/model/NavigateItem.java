/*
 * Pairs a display name with a Drawable icon. The fields are public and also have getters and
 * setters, so both routes reach the same values.
 */
package church.project.dailybible.model;

import android.graphics.drawable.Drawable;

public class NavigateItem {
	public String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable icon;
}
