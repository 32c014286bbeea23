/*
 * Declares no members of its own, so it behaves exactly as OrderBean under a separate type name.
 */
package net.brarinia.courier.bean;

public class ShipUpdateBean extends OrderBean {
}
