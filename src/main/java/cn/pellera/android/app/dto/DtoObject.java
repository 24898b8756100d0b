/*
 * Base for DTOs. Its toString builds a fresh Gson on each call and returns this object's fields,
 * subclass fields included, as JSON.
 */
package cn.pellera.android.app.dto;

import com.google.gson.Gson;

import java.io.Serializable;

public class DtoObject implements Serializable
{
	private static final long serialVersionUID = -7867676670059766232L;

	@Override
	public String toString()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
