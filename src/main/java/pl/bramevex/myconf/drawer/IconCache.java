/*
 * Immutable holder pairing a drawer icon with its title; both are set once in the constructor, are
 * never changed afterwards and are stored exactly as passed.
 */
package pl.bramevex.myconf.drawer;

import android.graphics.drawable.Drawable;

/**
 * The drawer header of a congress: its icon and title, read once from the congress database
 * (IconCacheFactory.create) and kept while the drawer shows them.
 */
public class IconCache {

    private final Drawable icon;
    private final String title;

    public IconCache(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
