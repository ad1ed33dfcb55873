/*
 * Serializable holder of the logged-in user's details: user code, name, tenant, and several
 * user-info codes. Each is a plain string with a getter and a setter, and none is checked or
 * defaulted, so unset fields stay null.
 */
package cn.com.qj.bff.core.auth;

import java.io.Serializable;

/**
 * 登录用户会话
 */
public class UserSession implements Serializable {

    /**
     * Fixed so that Java serialization keeps the same class id after recompiling; adding or
     * removing fields still changes what older serialized sessions contain.
     */
    private static final long serialVersionUID = 1L;

    private String userCode;

    private String userName;

    /**
     * Tenant of the user; the domain beans in this program carry a field of the same name,
     * tenantCode.
     */
    private String tenantCode;

    private String userPcode;

    private String userinfoQuality;

    private String userinfoParentCode;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getUserPcode() {
        return userPcode;
    }

    public void setUserPcode(String userPcode) {
        this.userPcode = userPcode;
    }

    public String getUserinfoQuality() {
        return userinfoQuality;
    }

    public void setUserinfoQuality(String userinfoQuality) {
        this.userinfoQuality = userinfoQuality;
    }

    public String getUserinfoParentCode() {
        return userinfoParentCode;
    }

    public void setUserinfoParentCode(String userinfoParentCode) {
        this.userinfoParentCode = userinfoParentCode;
    }
}
