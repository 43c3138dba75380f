/*
 * Carries the device and account fields for user registration and serialises them to a flat JSON
 * object whose keys match the field names.
 */
package com.ralbetor.ttp.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and account details sent to register a user.
 */
public class UserRegisterRequest {
	public String phone;
	public String imei;
	public String carrier;
	public String manufacturer;
	public String model;
	public String os;
	public String version;
	public String email;
	public String uuid;
	public int cp;
	public String country;

	/**
	 * No argument is validated, and nulls are accepted.
	 */
	public UserRegisterRequest(String phone, String imei, String carrier, String manufacturer, String model, String os,
			String version, String email, String uuid, int cp, String country) {
		this.phone = phone;
		this.imei = imei;
		this.carrier = carrier;
		this.manufacturer = manufacturer;
		this.model = model;
		this.os = os;
		this.version = version;
		this.email = email;
		this.uuid = uuid;
		this.cp = cp;
		this.country = country;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// org.json's put with a null value removes the key, so a null field is left out of the
		// JSON rather than written as null.
		try {
			json.put("phone", phone);
			json.put("imei", imei);
			json.put("carrier", carrier);
			json.put("manufacturer", manufacturer);
			json.put("model", model);
			json.put("os", os);
			json.put("version", version);
			json.put("email", email);
			json.put("uuid", uuid);
			json.put("cp", cp);
			json.put("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
