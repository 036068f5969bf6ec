package ca.obnelio.maf.view;

public class ListViewShowMoreStrategy {
    // defines options take effect when user clicks "Show More" button
    public static final String OFF = "off";
    public static final String FORCE_SCROLL = "forceScroll";
    public ListViewShowMoreStrategy() {
        super();
    }
}
