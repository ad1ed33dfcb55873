/*
 * Stand-in for the platform's sign-in service (not rebuilt here): takes the UserSession's fields as request
 * parameters and keeps the UserSession in the HttpSession, where SpringmvcController.getUserSession reads it.
 * mvn jetty:run maps it at /signIn through stubs/jetty-override-web.xml.
 */
package stubs;

import cn.com.qj.bff.core.auth.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		UserSession userSession = new UserSession();
		userSession.setUserCode(request.getParameter("userCode"));
		userSession.setUserName(request.getParameter("userName"));
		userSession.setTenantCode(request.getParameter("tenantCode"));
		userSession.setUserPcode(request.getParameter("userPcode"));
		userSession.setUserinfoQuality(request.getParameter("userinfoQuality"));
		userSession.setUserinfoParentCode(request.getParameter("userinfoParentCode"));
		request.getSession().setAttribute("userSession", userSession);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write("{\"success\":true}");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}
}
