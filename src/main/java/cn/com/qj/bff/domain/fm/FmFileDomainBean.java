/*
 * Plain getter and setter holder for one file's name, owner, type, sort, tenant code, root path
 * and raw content bytes.
 */
package cn.com.qj.bff.domain.fm;

public class FmFileDomainBean {
	private String fileName;
	private String fileOwner;
	private String fileType;
	/**
	 * The content as raw bytes; the getter returns this same array reference without making a
	 * copy.
	 */
	private byte[] fileContext;
	private String fileSort;
	private String tenantCode;
	private String rootPath;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileOwner() {
		return fileOwner;
	}
	public void setFileOwner(String fileOwner) {
		this.fileOwner = fileOwner;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public byte[] getFileContext() {
		return fileContext;
	}
	/**
	 * Keeps the caller's array itself, so any later change the caller makes to it shows through
	 * this bean.
	 */
	public void setFileContext(byte[] fileContext) {
		this.fileContext = fileContext;
	}
	public String getFileSort() {
		return fileSort;
	}
	public void setFileSort(String fileSort) {
		this.fileSort = fileSort;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	public String getRootPath() {
		return rootPath;
	}
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
}
