/*
 * Declares an empty builder class with no fields or methods.
 */
package net.brarinia.courier.builder;

public class FullScreenBuilder{
}
