package com.milania.hbd.model;

public class VersionResponse {

	private int version_code;
	private String version_name;
	private int is_force;// 1强制更新
	private String url;
	private String name;
	private String content;
	private String size;
	private String date;

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public int getIs_force() {
		return is_force;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getSize() {
		return size;
	}

	public String getDate() {
		return date;
	}

}
