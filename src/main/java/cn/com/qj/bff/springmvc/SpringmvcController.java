/*
 * Base for controllers that read the logged-in user from the HTTP session and turn request
 * parameters into query maps. getQueryMapParams is the root: makeMapParam adds paging to it, and
 * the member variants add the session user's code on top, so each layer builds on the one below.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.common.send.HtmlIBaseService;
import cn.com.qj.bff.core.auth.UserSession;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制器基类：会话用户、请求参数与分页
 */
public abstract class SpringmvcController {

    protected static final SupperLogUtil logger = new SupperLogUtil(SpringmvcController.class);

    @Autowired
    protected HtmlIBaseService htmlIBaseService;

    protected abstract String getContext();

    protected UserSession getUserSession(HttpServletRequest request) {
        // request.getSession() creates a session when none exists, so this returns null rather
        // than failing when no user is stored.
        return (UserSession) request.getSession().getAttribute("userSession");
    }

    protected String getTenantCode(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);
        return null == userSession ? null : userSession.getTenantCode();
    }

    protected String getProappCode(HttpServletRequest request) {
        return request.getParameter("proappCode");
    }

    protected Map<String, Object> getQueryMapParams(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            // getParameter keeps only the first value of a repeated parameter.
            map.put(name, request.getParameter(name));
        }
        // Written after the copy, so a tenantCode sent by the client is always replaced by the
        // session's, or by null when nobody is logged in.
        map.put("tenantCode", getTenantCode(request));
        return map;
    }

    protected Map<String, Object> makeMapParam(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        makeDefPage(map);
        return map;
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        return makeMapParam(request);
    }

    protected Map<String, Object> getMemberCodeQueryMapParams(HttpServletRequest request) {
        Map<String, Object> map = makeMapParam(request);
        // Needs a session user; without one this line throws NullPointerException.
        map.put("memberCode", getUserSession(request).getUserPcode());
        return map;
    }

    protected Map<String, Object> getPlatMemberCodeQueryMapParams(HttpServletRequest request) {
        Map<String, Object> map = makeMapParam(request);
        map.put("memberMcode", getUserSession(request).getUserPcode());
        return map;
    }

    protected void makeDefPage(Map<String, Object> map) {
        SpringmvcNewController.makePage(map);
    }
}
