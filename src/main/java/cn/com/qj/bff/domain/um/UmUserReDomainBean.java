package cn.com.qj.bff.domain.um;

/**
 * User row with only a name, used by UserService.queryUserPage and by the user list in
 * CmChannelClearReDomain.
 */
public class UmUserReDomainBean {
	private String userName;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
