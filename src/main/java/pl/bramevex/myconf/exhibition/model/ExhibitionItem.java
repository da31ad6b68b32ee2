/*
 * Changes only through its image list. readExhibitors creates the item with name and description,
 * then appends to the list getImages returns, which is the item's own list and not a copy.
 */
package pl.bramevex.myconf.exhibition.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One exhibition of the exhibitors info list: its name, HTML description and images in order.
 */
public class ExhibitionItem {

    /**
     * One image of an exhibition, by the path the image loader reads.
     */
    public static class Image {
        private final String imagePath;

        public Image(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    private final String name;
    private final String description;
    /**
     * Final and created empty, so callers add to this same list directly.
     */
    private final List<Image> images = new ArrayList<Image>();

    public ExhibitionItem(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Image> getImages() {
        return images;
    }
}
