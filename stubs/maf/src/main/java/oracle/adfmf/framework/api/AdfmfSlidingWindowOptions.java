/*
 * Stand-in for the framework's sliding-window options (not the framework's code): a plain holder
 * of what the app sets; the stand-in window utilities print it.
 */
package oracle.adfmf.framework.api;

/**
 * Keeps the app's sliding-window settings in plain fields; unset strings stay null, duration stays
 * 0, and toString lists all six.
 */
public class AdfmfSlidingWindowOptions {

    private String direction;
    private String style;
    private String animationStyle;
    private String layoutPriority;
    private String size;
    private long duration;

    public AdfmfSlidingWindowOptions() {
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAnimationStyle() {
        return animationStyle;
    }

    public void setAnimationStyle(String animationStyle) {
        this.animationStyle = animationStyle;
    }

    public String getLayoutPriority() {
        return layoutPriority;
    }

    public void setLayoutPriority(String layoutPriority) {
        this.layoutPriority = layoutPriority;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "direction=" + direction + ", style=" + style + ", animation=" + animationStyle
            + ", layoutPriority=" + layoutPriority + ", size=" + size + ", duration=" + duration;
    }
}
