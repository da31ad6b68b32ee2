/*
 * Holds one drawer entry: its title, icon resource, the class it targets and a sort key. compareTo
 * orders entries by ascending order value, so sorting a list of them puts the lowest order first.
 */
package pl.bramevex.myconf.drawer;

public class DrawerItem implements Comparable<DrawerItem> {
    private String title;
    private int iconRes;
    private Class targetClass;
    private int order;

    public DrawerItem(String title, int iconRes, Class targetClass, int order) {
        this.title = title;
        this.iconRes = iconRes;
        this.targetClass = targetClass;
        this.order = order;
    }

    private int getOrder() {
        return order;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(DrawerItem another) {
        return Integer.valueOf(this.getOrder()).compareTo(another.getOrder());
    }
}
