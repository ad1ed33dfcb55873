/*
 * Stand-in for the vendor framework's uploaded file (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.suppercore.file;

public class FileBean {

	private byte[] bytes;

	private String fileType;

	private String originalFilename;

	private Long size;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getOriginalFilename() {
		return originalFilename;
	}

	public void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
