/*
 * Answer bean shared by the front end and the gateway. It carries a success flag, an error code, a
 * message and a data object. A new bean starts with success true; the error constructors set it to
 * false along with a code and message, and the setters can change any field afterwards.
 */
package cn.com.qj.bff.core.bean;

/**
 * 前端与网关共用的应答
 */
public class HtmlJsonReBean {

    public static final String ERRORCODE = "error";

    private boolean success = true;

    private String errorCode;

    private String msg;

    private Object dataObj;

    public HtmlJsonReBean() {
    }

    public HtmlJsonReBean(Object dataObj) {
        this.dataObj = dataObj;
    }

    public HtmlJsonReBean(String errorCode, String msg) {
        this(errorCode, msg, null);
    }

    /**
     * The two-argument error constructor delegates here, so both error constructors set success to
     * false; a payload can still be passed alongside the error.
     */
    public HtmlJsonReBean(String errorCode, String msg, Object dataObj) {
        this.success = false;
        this.errorCode = errorCode;
        this.msg = msg;
        this.dataObj = dataObj;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }
}
