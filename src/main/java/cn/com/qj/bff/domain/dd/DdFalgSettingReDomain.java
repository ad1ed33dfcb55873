package cn.com.qj.bff.domain.dd;

/**
 * Wraps a single flag setting string; nothing here parses or checks what it contains.
 */
public class DdFalgSettingReDomain {
	private String flagSettingInfo;

	public String getFlagSettingInfo() {
		return flagSettingInfo;
	}
	public void setFlagSettingInfo(String flagSettingInfo) {
		this.flagSettingInfo = flagSettingInfo;
	}
}
