/*
 * Empty marker interface; declares no methods for implementers to provide.
 */
package kelvin.framework.model;

public interface IBaseModel {
}
