package kelvin.views.utils;

/**
 * The views library logs through the framework's Log, so one debug switch covers both.
 */
public class Log extends kelvin.framework.utils.Log {

}
