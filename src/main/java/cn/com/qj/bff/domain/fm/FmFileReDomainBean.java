package cn.com.qj.bff.domain.fm;

/**
 * Extends FmFileDomainBean with a file URL string, stored as given and not checked.
 */
public class FmFileReDomainBean extends FmFileDomainBean {
	private String fileUrl;

	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
