/*
 * A plain holder for one suggested app: its display name, its package name (used to check whether
 * it is installed) and its icon. showAppSuggestPopup fills in the name, package and icon.
 */
package church.project.dailybible.utils;

import android.graphics.drawable.Drawable;

public class AppSuggest {
    private String Name;
    private String AppPackageName;
    private Drawable icon;
    /**
     * Defaults to false. This matches showAppSuggestPopup, which only adds apps that are not
     * installed.
     */
    private boolean isInstalled;
    public String getName() {
        return Name;
    }
    public String getAppPackageName() {
        return AppPackageName;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setAppPackageName(String appPackageName) {
        AppPackageName = appPackageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
