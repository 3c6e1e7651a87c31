package it.pixel.music.model.radio;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * A genre of the expandable radio genre list, holding its subgenres.
 */
public class MainRadioGenre extends ExpandableGroup<RadioGenre> {
    public MainRadioGenre(String title, List<RadioGenre> items) {
        super(title, items);
    }
}
