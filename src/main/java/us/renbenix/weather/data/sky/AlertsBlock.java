package us.renbenix.weather.data.sky;

/**
 * One severe weather alert of the "alerts" array.
 */
public class AlertsBlock {
}
