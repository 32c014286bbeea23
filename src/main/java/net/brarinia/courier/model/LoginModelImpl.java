/*
 * Empty model for the login choice screen; it only inherits BaseModel's request helpers.
 */
package net.brarinia.courier.model;

public class LoginModelImpl extends BaseModel implements LoginModel {
}
