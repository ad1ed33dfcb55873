/*
 * Background task that records the day's user count for a tenant. It first makes sure a daily
 * summary header exists, creating one through daOpsumService when no opsumCode was passed in. It
 * then asks userService for a user page and saves that page's total as a list row tied to the
 * header. All inputs are final fields set by the constructor, so run reads no shared mutable
 * state.
 */
package cn.com.qj.bff.thread;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.da.DaOpsumListDomain;
import cn.com.qj.bff.domain.da.DaOpsumReDomain;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.da.DaOpsumListService;
import cn.com.qj.bff.service.da.DaOpsumService;
import cn.com.qj.bff.service.um.UserService;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录当日用户数汇总（UmUserinfoSum），当日汇总不存在时先建汇总
 */
public class saveUserinfoSumThread extends Thread {

    private static final SupperLogUtil logger = new SupperLogUtil(saveUserinfoSumThread.class);

    private static final String OPSET_TYPE = "UmUserinfoSum";

    private final DaOpsumService daOpsumService;
    private final DaOpsumListService daOpsumListService;
    private final UserService userService;
    private final String userPcode;
    private final String opsumDimname;
    private final String sumType;
    private final String tenantCode;
    private final String today;
    private final String opsumCode;

    public saveUserinfoSumThread(DaOpsumService daOpsumService, DaOpsumListService daOpsumListService,
            UserService userService, String userPcode, String opsumDimname, String sumType, String tenantCode,
            String today, String opsumCode) {
        this.daOpsumService = daOpsumService;
        this.daOpsumListService = daOpsumListService;
        this.userService = userService;
        this.userPcode = userPcode;
        this.opsumDimname = opsumDimname;
        this.sumType = sumType;
        this.tenantCode = tenantCode;
        this.today = today;
        this.opsumCode = opsumCode;
    }

    @Override
    public void run() {
        // The list row must point to a header, so a missing code is resolved first; a failed save
        // logs the message and ends the task without writing any count.
        String code = opsumCode;
        if (null == code) {
            DaOpsumReDomain daOpsumDomain = new DaOpsumReDomain();
            daOpsumDomain.setTenantCode(tenantCode);
            daOpsumDomain.setOpsumDate(today);
            daOpsumDomain.setOpsumType(sumType);
            // The header is keyed by the user's pcode as dimension and by sumType, while the list
            // row below uses the fixed UmUserinfoSum type.
            daOpsumDomain.setOpsumDimcode(userPcode);
            daOpsumDomain.setOpsumDimname(opsumDimname);
            HtmlJsonReBean htmlJsonReBean = daOpsumService.saveOpsum(daOpsumDomain);
            if (!htmlJsonReBean.isSuccess()) {
                logger.error("saveUserinfoSumThread.saveOpsum", htmlJsonReBean.getMsg());
                return;
            }
            // The new header's code is taken from the reply's data object as text.
            code = htmlJsonReBean.getDataObj().toString();
        }
        Map<String, Object> paramUser = new HashMap<>();
        paramUser.put("userinfoPhoneNot", "true");
        paramUser.put("tenantCode", tenantCode);
        paramUser.put("endDate", today);
        // Only the total is used, so one row starting at 0 is enough to get the count.
        paramUser.put("startRow", 0);
        paramUser.put("rows", 1);
        SupQueryResult<UmUserinfoReDomainBean> userinfoPage = userService.queryUserinfoPage(paramUser);
        DaOpsumListDomain daOpsumListDomain = new DaOpsumListDomain();
        daOpsumListDomain.setOpsumCode(code);
        daOpsumListDomain.setOpsumDate(today);
        daOpsumListDomain.setOpsetType(OPSET_TYPE);
        daOpsumListDomain.setOpsetName(OPSET_TYPE);
        daOpsumListDomain.setOpsumDimname(opsumDimname);
        daOpsumListDomain.setTenantCode(tenantCode);
        // A null page counts as 0; a total of 42 is stored as 42.
        daOpsumListDomain.setOpsumListNum(new BigDecimal(null == userinfoPage ? 0 : userinfoPage.getTotal()));
        daOpsumListService.saveOpsumList(daOpsumListDomain);
    }
}
