/*
 * Carries a service provider's identifying and contact details as six strings, each read and
 * written through a plain getter and setter that store and return the value unchanged, with no
 * validation or conversion.
 */
package com.example.Model;

public class ServiceproviderModel {
	private String SerivceID;
	/**
	 * Holds the category identifier as text; nothing here checks it against any list of
	 * categories.
	 */
	private String Service_CategoryID;
	private String ServiceCompanyName;
	private String SerivceTel;
	private String ServiceAddress;
	/**
	 * Kept as plain text; the class neither parses nor checks it as a URL.
	 */
	private String ServiceURL;
	public String getSerivceID() {
		return SerivceID;
	}
	public void setSerivceID(String serivceID) {
		SerivceID = serivceID;
	}
	public String getService_CategoryID() {
		return Service_CategoryID;
	}
	public void setService_CategoryID(String service_CategoryID) {
		Service_CategoryID = service_CategoryID;
	}
	public String getServiceCompanyName() {
		return ServiceCompanyName;
	}
	public void setServiceCompanyName(String serviceCompanyName) {
		ServiceCompanyName = serviceCompanyName;
	}
	public String getSerivceTel() {
		return SerivceTel;
	}
	public void setSerivceTel(String serivceTel) {
		SerivceTel = serivceTel;
	}
	public String getServiceAddress() {
		return ServiceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}
	public String getServiceURL() {
		return ServiceURL;
	}
	public void setServiceURL(String serviceURL) {
		ServiceURL = serviceURL;
	}
	
	
	
}
