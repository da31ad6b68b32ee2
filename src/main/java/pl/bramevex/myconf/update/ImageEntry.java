package pl.bramevex.myconf.update;

/**
 * One entry of a congress's image list: the value shown and its position in the list.
 */
public class ImageEntry {

    private final String value;
    private final int order;

    public ImageEntry(String value, int order) {
        this.value = value;
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }
}
