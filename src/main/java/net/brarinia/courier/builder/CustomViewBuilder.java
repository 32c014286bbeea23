/*
 * Declares an empty builder class that holds no state or methods.
 */
package net.brarinia.courier.builder;

public class CustomViewBuilder {
}
