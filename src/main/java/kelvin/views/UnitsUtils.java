package kelvin.views;

/**
 * 单位转换: the views library uses the framework's conversions (dip2px), so both give the same
 * pixels.
 */
public class UnitsUtils extends kelvin.framework.utils.UnitsUtils {

}
