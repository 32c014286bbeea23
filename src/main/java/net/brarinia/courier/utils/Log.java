/*
 * Local name for the framework Log class that adds nothing, so Log calls in this package resolve
 * to the framework logger.
 */
package net.brarinia.courier.utils;

public class Log extends kelvin.framework.utils.Log {

}
