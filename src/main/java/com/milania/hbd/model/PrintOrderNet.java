package com.milania.hbd.model;

public class PrintOrderNet {

	private String id;// 打印任务id
	private String ip;// 打印机ip
	private String content;// 打印内容

	public String getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getContent() {
		return content;
	}

}
