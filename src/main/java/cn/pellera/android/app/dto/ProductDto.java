/*
 * Empty subclass of DtoObject that adds no fields or behaviour of its own.
 */
package cn.pellera.android.app.dto;

public class ProductDto extends DtoObject {
}
