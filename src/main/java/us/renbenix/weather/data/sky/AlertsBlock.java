package us.renbenix.weather.data.sky;

/**
 * One severe weather alert of the "alerts" array.
 */
public class AlertsBlock {
    private String title;
    private String description;
    private long time;
    private long expires;
    private String uri;

    @Override
    public String toString() {
        return "AlertsBlock{title='" + title + "', time=" + time + ", expires=" + expires + '}';
    }
}
