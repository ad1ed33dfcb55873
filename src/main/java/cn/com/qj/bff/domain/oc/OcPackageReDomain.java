package cn.com.qj.bff.domain.oc;

/**
 * Row type for OcContractService.queryPackagePage: a package id and its code, both nullable.
 */
public class OcPackageReDomain {
	private Integer packageId;
	private String packageCode;

	public Integer getPackageId() {
		return packageId;
	}
	public void setPackageId(Integer packageId) {
		this.packageId = packageId;
	}
	public String getPackageCode() {
		return packageCode;
	}
	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}
}
