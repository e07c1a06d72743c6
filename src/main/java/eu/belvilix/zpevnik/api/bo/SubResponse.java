/*
 * Holds a status code and message that Gson fills from the JSON keys status_code and
 * status_message. @Expose matters only for a Gson built to skip fields without it, and toString
 * prints both values.
 */
package eu.belvilix.zpevnik.api.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubResponse {

	@Expose
	@SerializedName("status_code")
	private int statusCode;

	@Expose
	@SerializedName("status_message")
	private String status_message;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatus_message() {
		return status_message;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatus_message(String status_message) {
		this.status_message = status_message;
	}

	@Override
	public String toString() {
		return "SubResponse{" +
				"statusCode=" + statusCode +
				", status_message='" + status_message + '\'' +
				'}';
	}
}
