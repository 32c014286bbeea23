package kelvin.views.selector;

/**
 * Declares no members and adds no behaviour to the selector views.
 */
public class SelectorPageAdapter {}
