/*
 * Serves JSON endpoints for summary detail rows. Plain create, read, update, delete and paged
 * queries pass straight to DaOpsumListService, with the tenant taken from the request. The
 * dashboard endpoints build "yesterday" and "today" figures in two steps: DaOpsumService first
 * finds a summary header for the tenant, type and dimension code, then the detail rows are fetched
 * by that header's opsumCode and date, and rows of type UmUserinfoSum are recounted through
 * UserService. Other endpoints return three live to-do counts from the contract and refund
 * services, or statistics over one day or a span of days. Beyond its injected services the
 * controller keeps no mutable state, so each request builds its own parameter maps.
 */
package cn.com.qj.bff.controller.data;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.da.DaOpsumListBigDataReDomain;
import cn.com.qj.bff.domain.da.DaOpsumListDomain;
import cn.com.qj.bff.domain.da.DaOpsumListReDomain;
import cn.com.qj.bff.domain.da.DaOpsumReDomain;
import cn.com.qj.bff.domain.dd.DdFalgSettingReDomain;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.oc.OcRefundReDomain;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.da.DaOpsumListService;
import cn.com.qj.bff.service.da.DaOpsumService;
import cn.com.qj.bff.service.dd.DdFalgSettingService;
import cn.com.qj.bff.service.oc.OcContractService;
import cn.com.qj.bff.service.oc.OcRefundService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;
import cn.com.qj.bff.thread.saveUserinfoSumThread;
import cn.com.qj.bff.util.HttpClientUtil;

import com.alibaba.fastjson.JSON;
import com.yqbsoft.laser.service.suppercore.transformer.SupPageTools;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 汇总数据明细接口
 *
 */
@Controller
@RequestMapping(value = "/web/da/opsumlist", name = "汇总数据明细")
public class OpsumlistCon extends SpringmvcController {
    /**
     * Prefix for every log tag written here; the method name is appended after it.
     */
    private static String CODE = "da.opsumlist.con";

    /**
     * Reads and writes the detail rows; the dashboard and to-do paths query it only after a header
     * lookup has supplied an opsumCode.
     */
    @Autowired
    private DaOpsumListService daOpsumListService;

    /**
     * Header store, queried first in the dashboard and to-do paths to obtain the opsumCode that
     * links a header to its detail rows.
     */
    @Autowired
    private DaOpsumService daOpsumService;
    /**
     * Recounts UmUserinfoSum rows from user records, serves getZeroNum, and is handed to
     * saveUserinfoSumThread.
     */
    @Autowired
    private UserService userService;
    /**
     * Supplies the setting whose text decides whether the tenant dashboard takes the welfare path.
     */
    @Autowired
    private DdFalgSettingService ddFalgSettingService;

    /**
     * Source of the two contract counts in the platform to-do endpoint.
     */
    @Autowired
    private OcContractService ocContractService;
    /**
     * Source of the refund count in the platform to-do endpoint.
     */
    @Autowired
    private OcRefundService ocRefundService;


    /**
     * Context name handed to the SpringmvcController base class.
     */
    @Override
    protected String getContext() {
        return "opsumlist";
    }

    @RequestMapping(value = "saveOpsumlist.json", name = "增加汇总数据明细")
    @ResponseBody
    public HtmlJsonReBean saveOpsumlist(HttpServletRequest request, DaOpsumListDomain daOpsumListDomain) {
        // A missing form object is answered with an error bean, so the service is never called
        // with null.
        if (null == daOpsumListDomain) {
            this.logger.error(CODE + ".saveOpsumlist", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant is overwritten from the request, so any tenantCode sent in the form is
        // ignored on save.
        daOpsumListDomain.setTenantCode(getTenantCode(request));
        return daOpsumListService.saveOpsumList(daOpsumListDomain);
    }

    @RequestMapping(value = "getOpsumlist.json", name = "获取汇总数据明细信息")
    @ResponseBody
    public DaOpsumListReDomain getOpsumlist(Integer opsumlistId) {
        // A blank id is logged and answered with null, so the caller gets an empty body instead of
        // a lookup.
        if (StringUtils.isBlank(opsumlistId)) {
            this.logger.error(CODE + ".getOpsumlist", "param is null");
            return null;
        }
        return daOpsumListService.getOpsumList(opsumlistId);

    }

    @RequestMapping(value = "updateOpsumlist.json", name = "更新汇总数据明细")
    @ResponseBody
    public HtmlJsonReBean updateOpsumlist(HttpServletRequest request, DaOpsumListDomain daOpsumListDomain) {
        if (null == daOpsumListDomain) {
            this.logger.error(CODE + ".updateOpsumlist", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // As in save, the request's tenant replaces whatever tenant the form carried before the
        // update runs.
        daOpsumListDomain.setTenantCode(getTenantCode(request));
        return daOpsumListService.updateOpsumList(daOpsumListDomain);
    }

    @RequestMapping(value = "deleteOpsumlist.json", name = "删除汇总数据明细")
    @ResponseBody
    public HtmlJsonReBean deleteOpsumlist(Integer opsumlistId) {
        // A blank id yields an error bean, and no delete is attempted.
        if (StringUtils.isBlank(opsumlistId)) {
            this.logger.error(CODE + ".deleteOpsumlist", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return daOpsumListService.deleteOpsumList(opsumlistId);
    }

    @RequestMapping(value = "queryOpsumlistPage.json", name = "查询汇总数据明细分页列表")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumlistPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // The order and fuzzy flags are added only when assemMapParam produced a map; a null map
        // goes to the service unchanged.
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return daOpsumListService.queryOpsumListPage(param);
    }


    @RequestMapping(value = "updateOpsumlistState.json", name = "更新汇总数据明细状态")
    @ResponseBody
    public HtmlJsonReBean updateOpsumlistState(String opsumlistId, Integer dataState, Integer oldDataState) {
        // The id arrives as text so the blank check can run before parsing.
        if (StringUtils.isBlank(opsumlistId)) {
            this.logger.error(CODE + ".updateOpsumlistState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Integer.valueOf throws NumberFormatException for non-numeric text, and that exception
        // leaves the endpoint. dataState and oldDataState pass through as given, possibly null,
        // and the last argument is always null here.
        return daOpsumListService.updateOpsumListState(Integer.valueOf(opsumlistId), dataState, oldDataState, null);
    }


    /**
     * 查询汇总数据明细分页列表给租户
     * @param sumType
     * @return
     */
    @RequestMapping(value = "queryOpsumListPageForPlat.json", name = "查询汇总数据明细分页给租户")
    @ResponseBody
    public Map<String, Object> queryOpsumListPageForPlat(HttpServletRequest request, String sumType) {
        // Tenant dashboard: the tenant code doubles as the dimension code, so yesterday's lookup
        // matches headers recorded for the tenant as a whole under the dimension name "租户".
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        // The flag setting is read under the fixed tenant code from HttpClientUtil, not the
        // caller's, so the same setting row is consulted whichever tenant calls.
        Map<String, Object> ddmap = new HashMap<>(3);
        ddmap.put("flagSettingCode", "peoappCode");
        ddmap.put("flagSettingType", "daIndex");
        ddmap.put("tenantCode", HttpClientUtil.TENANT_CODE);
        SupQueryResult<DdFalgSettingReDomain> falgSettingPage = ddFalgSettingService.queryFalgSettingPage(ddmap);
        Map<String, Object> stringObjectMap=null;
        if (null != falgSettingPage && ListUtil.isNotEmpty(falgSettingPage.getList())) {
            // Only the first setting returned is examined.
            DdFalgSettingReDomain ddFalgSettingReDomain = falgSettingPage.getList().get(0);
            String flagSettingInfo = ddFalgSettingReDomain.getFlagSettingInfo();
            // contains matches by substring: with setting info "a,b,c", a proapp code of "b"
            // selects the welfare path.
            if (flagSettingInfo.contains(proappCode)) {
                 stringObjectMap = queryOpsumListPageCommWelfare(tenantCode, sumType, tenantCode, "租户");
                // A null welfare result falls through to the common path instead of being
                // returned.
                if (null!=stringObjectMap){
                    return stringObjectMap;
                }
            }
        }

         // Reached when the flag setting is absent, does not list this app, or the welfare path
         // returned null.
         stringObjectMap = queryOpsumListPageComm(tenantCode, sumType, tenantCode, "租户");

        if (null!=stringObjectMap){
            return stringObjectMap;
        }

        // Last resort when both paths return null. Both keys carry the string "0", the same shape
        // the common path uses for a day without data.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("dataLast","0");
        resultMap.put("dataToday","0");
        return resultMap;
    }

    /**
     * 查询汇总数据明细分页列表给卖家
     * @param request
     * @param sumType
     * @return
     */
    @RequestMapping(value = "queryOpsumListPageForUser.json", name = "查询汇总数据明细分页给卖家")
    @ResponseBody
    public Map<String, Object> queryOpsumListPageForUser(HttpServletRequest request, String sumType) {
        // Seller dashboard: the session user's pcode is the dimension code and "用户" the dimension
        // name, so only headers recorded for that user match yesterday's lookup.
        String userPcode = getUserSession(request).getUserPcode();
        String tenantCode = getTenantCode(request);

        Map<String, Object> stringObjectMap = queryOpsumListPageComm(userPcode, sumType, tenantCode,"用户");

        if (null!=stringObjectMap){
            return stringObjectMap;
        }


        // Same fallback as the tenant endpoint: "0" strings when no header or detail list could be
        // read.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("dataLast","0");
        resultMap.put("dataToday","0");
        return resultMap;
    }

    /**
     * 查询汇总数据明细分页列表给运营
     * @param request
     * @param sumType
     * @return
     */
    @RequestMapping(value = "queryOpsumListPageForYunying.json", name = "查询汇总数据明细分页给运营")
    @ResponseBody
    public Map<String, Object> queryOpsumListPageForYunying(HttpServletRequest request, String sumType) {
        // Operations dashboard: the same flow as the seller endpoint, except that yesterday's
        // header lookup uses the dimension name "运营".
        String userPcode = getUserSession(request).getUserPcode();
        String tenantCode = getTenantCode(request);

        Map<String, Object> stringObjectMap = queryOpsumListPageComm(userPcode, sumType, tenantCode,"运营");

        if (null!=stringObjectMap){
            return stringObjectMap;
        }

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("dataLast","0");
        resultMap.put("dataToday","0");
        return resultMap;
    }

    /**
     * 公共查询汇总数据明细分页列表
     * @param userPcode
     * @param sumType
     * @param tenantCode
     * @return
     */
    private Map<String, Object> queryOpsumListPageComm(String userPcode, String sumType, String tenantCode,String opsumDimname) {
        // Returns a map with keys dataLast and dataToday, or null. Yesterday's header is matched
        // on tenant, type, dimension code and dimension name; if none exists, the work passes to
        // queryOpsumListPageCommToday. Otherwise yesterday's detail rows become dataLast, and
        // today's header drives dataToday. Each key holds either a list of rows or the string "0",
        // so callers and the front end must accept both shapes.
        Map<String, Object> resultMap = new HashMap<>();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Stepping the calendar back one day from now and formatting it as yyyy-MM-dd gives
        // yesterday's date string, whatever the hour of the call.
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String formatDateLast = sdf.format(date);

        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("order", true);
        param.put("opsumDate", formatDateLast);
        param.put("opsumType", sumType);
        param.put("opsumDimcode", userPcode);
        param.put("opsumDimname", opsumDimname);
        // Header lookup for yesterday, sent with order true; only the first header in the returned
        // list is used.
        SupQueryResult<DaOpsumReDomain> daOpsumReDomainSupQueryResult = daOpsumService.queryOpsumPage(param);
        if (null != daOpsumReDomainSupQueryResult && !daOpsumReDomainSupQueryResult.getList().isEmpty()){
            DaOpsumReDomain daOpsumReDomain = daOpsumReDomainSupQueryResult.getList().get(0);
            String opsumCode = daOpsumReDomain.getOpsumCode();

            Map<String, Object> map = new HashMap<>();
            map.put("tenantCode", tenantCode);
            map.put("opsumCode", opsumCode);
            map.put("opsumDate", formatDateLast);
            List<DaOpsumListReDomain> daOpsumListReDomainsResultLast = new ArrayList<>();

            // Detail rows are selected within the tenant by the header's opsumCode and yesterday's
            // date.
            SupQueryResult<DaOpsumListReDomain> daOpsumListReDomainSupQueryResult = daOpsumListService.queryOpsumListPage(map);
            if (null != daOpsumListReDomainSupQueryResult) {
                List<DaOpsumListReDomain> list = daOpsumListReDomainSupQueryResult.getList();
                //循环list获取总数
                for (DaOpsumListReDomain daOpsumListReDomain : list) {
                    // Each row is relabelled "昨日" in place, overwriting its stored date string,
                    // and the same objects go into the response.
                    daOpsumListReDomain.setOpsumDate("昨日");
                    // For UmUserinfoSum rows, the stored figure is replaced by the total from
                    // UserService, queried with startDate and endDate both set to yesterday.
                    if ("UmUserinfoSum".equals(daOpsumListReDomain.getOpsetType())){
                        //类型为用户数据  查询用户
                        Map<String, Object> umParam=new HashMap<>();
                        umParam.put("tenantCode", tenantCode);
                        umParam.put("startDate", formatDateLast);
                        umParam.put("endDate", formatDateLast);

                        logger.error(CODE + ".queryOpsumListPageComm",JSON.toJSONString(umParam));
                        SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage = userService.queryUserinfoPage(umParam);

                        logger.error(CODE + ".queryOpsumListPageComm",JSON.toJSONString(queryUserinfoPage.getTotal()));

                        // The stored number is kept when the user page is null or its list is
                        // empty. Otherwise the page total, not the list size, becomes the figure:
                        // a total of 42 with 10 rows on the page sets 42.
                        if (queryUserinfoPage!=null && ListUtil.isNotEmpty(queryUserinfoPage.getList())){
                            daOpsumListReDomain.setOpsumListNum(new BigDecimal(queryUserinfoPage.getTotal()));
                        }
                    }
                    daOpsumListReDomainsResultLast.add(daOpsumListReDomain);
                }
            }

            // The Calendar round trip changes nothing, so today is simply the current date as
            // yyyy-MM-dd.
            Date todayDate = new Date();
            Calendar calendarToday = Calendar.getInstance();
            calendarToday.setTime(todayDate);
            todayDate = calendarToday.getTime();
            SimpleDateFormat sdfToday = new SimpleDateFormat(pattern);
            String today = sdfToday.format(todayDate);

            Map<String, Object> paramToday = new HashMap<>();
            paramToday.put("tenantCode", tenantCode);
            paramToday.put("order", true);
            paramToday.put("opsumDate", today);
            paramToday.put("opsumType", sumType);
            paramToday.put("opsumDimcode", userPcode);
            // Unlike yesterday's lookup, today's header lookup omits opsumDimname, so any header
            // for this tenant, type and dimension code on today's date can match.
            SupQueryResult<DaOpsumReDomain> daOpsumReDomainSupQueryResult2 = daOpsumService.queryOpsumPage(paramToday);
            if (null != daOpsumReDomainSupQueryResult2 && !daOpsumReDomainSupQueryResult2.getList().isEmpty()){
                DaOpsumReDomain daOpsumReDomainToday = daOpsumReDomainSupQueryResult2.getList().get(0);
                String opsumCodeToday = daOpsumReDomainToday.getOpsumCode();
                Map<String, Object> mapToday = new HashMap<>();
                mapToday.put("opsumCode", opsumCodeToday);
                mapToday.put("tenantCode", tenantCode);
                mapToday.put("opsumDate", today);
                List<DaOpsumListReDomain> daOpsumListReDomainsResultToday = new ArrayList<>();
                // Today's details are read by today's header code and date, within the tenant.
                SupQueryResult<DaOpsumListReDomain> todayResult = daOpsumListService.queryOpsumListPage(mapToday);
                if (null != todayResult) {
                    List<DaOpsumListReDomain> listToday = todayResult.getList();
                    //循环list获取总数
                    for (DaOpsumListReDomain todayDomain : listToday) {
                        todayDomain.setOpsumDate("今日");
                        // The same recount as for yesterday, with both bounds set to today.
                        if ("UmUserinfoSum".equals(todayDomain.getOpsetType())){
                            //类型为用户数据  查询用户
                            Map<String, Object> umParam=new HashMap<>();
                            umParam.put("tenantCode", tenantCode);
                            umParam.put("startDate", today);
                            umParam.put("endDate", today );
                            SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage = userService.queryUserinfoPage(umParam);
                            if (queryUserinfoPage!=null && ListUtil.isNotEmpty(queryUserinfoPage.getList())){
                                todayDomain.setOpsumListNum(new BigDecimal(queryUserinfoPage.getTotal()));
                            }
                        }
                        daOpsumListReDomainsResultToday.add(todayDomain);
                    }
                    // Both lists go into the result only when today's detail result is non-null. A
                    // null result returns null, which sends the endpoints to their "0" fallback
                    // even though yesterday's rows were read.
                    resultMap.put("dataLast",daOpsumListReDomainsResultLast);
                    resultMap.put("dataToday",daOpsumListReDomainsResultToday);
                    return resultMap;
                }else {
                    return null;
                }

            }else {
                // No header for today: yesterday's rows are still returned, and dataToday is the
                // string "0".
                this.logger.error(CODE + ".queryOpsumListPageComm.daOpsumReDomainSupQueryResult2", "result is null");

                resultMap.put("dataLast",daOpsumListReDomainsResultLast);
                resultMap.put("dataToday","0");
                return resultMap;
            }

        }else {
            this.logger.info(CODE + ".queryOpsumListPageComm.daOpsumReDomainSupQueryResult", "result is null");
            // No header for yesterday: the empty resultMap is handed on, and the today-only path
            // fills it with dataLast "0".
            return queryOpsumListPageCommToday(userPcode, sumType, tenantCode, resultMap);
        }
    }
    /**
     * Welfare variant of the common dashboard path, reached only from the tenant endpoint. It
     * counts users differently: the count query carries an end bound at the last second of the day
     * and no start bound, with page 1 and rows 1. It also makes sure today has a user figure: when
     * today has no UmUserinfoSum row, or no header at all, it adds a synthetic row counted by
     * getZeroNum and starts saveUserinfoSumThread. When yesterday has no header, it defers to
     * queryOpsumListPageCommToday, as the common path does.
     */
    private Map<String, Object> queryOpsumListPageCommWelfare(String userPcode, String sumType, String tenantCode, String opsumDimname) {
        // 获取当前日期和时间
        LocalDateTime now = LocalDateTime.now();

// 今日的开始和结束时间
        LocalDateTime startOfToday = now.with(LocalTime.MIN);
        // LocalTime.MAX ends at 23:59:59.999999999, and the pattern below keeps only whole
        // seconds, so both end strings read 23:59:59 of their day.
        LocalDateTime endOfToday = now.with(LocalTime.MAX);

// 昨日的开始和结束时间
        LocalDateTime startOfYesterday = startOfToday.minusDays(1);
        // Subtracting one day from today's bounds gives yesterday's bounds at the same times of
        // day.
        LocalDateTime endOfYesterday = endOfToday.minusDays(1);

// 格式化为字符串
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        String todayStartStr = startOfToday.format(formatter);
        String todayEndStr = endOfToday.format(formatter);

        String yesterdayStartStr = startOfYesterday.format(formatter);
        String yesterdayEndStr = endOfYesterday.format(formatter);

        Map<String, Object> resultMap = new HashMap<>();

        // The date-only yyyy-MM-dd strings below key the header and detail lookups, while the
        // timestamp strings above bound the user counts.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String formatDateLast = sdf.format(date);

        Date todayDate = new Date();
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(todayDate);
        todayDate = calendarToday.getTime();
        SimpleDateFormat sdfToday = new SimpleDateFormat(pattern);
        String today = sdfToday.format(todayDate);

        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("order", true);
        param.put("opsumDate", formatDateLast);
        param.put("opsumType", sumType);
        param.put("opsumDimcode", userPcode);
        param.put("opsumDimname", opsumDimname);
        // Yesterday's header lookup matches the dimension name as well; today's lookup below does
        // not.
        SupQueryResult<DaOpsumReDomain> daOpsumReDomainSupQueryResult = daOpsumService.queryOpsumPage(param);
        if (null != daOpsumReDomainSupQueryResult && !daOpsumReDomainSupQueryResult.getList().isEmpty()){
            DaOpsumReDomain daOpsumReDomain = daOpsumReDomainSupQueryResult.getList().get(0);
            String opsumCode = daOpsumReDomain.getOpsumCode();

            Map<String, Object> map = new HashMap<>();
            map.put("tenantCode", tenantCode);
            map.put("opsumCode", opsumCode);
            map.put("opsumDate", formatDateLast);
            List<DaOpsumListReDomain> daOpsumListReDomainsResultLast = new ArrayList<>();

            SupQueryResult<DaOpsumListReDomain> daOpsumListReDomainSupQueryResult = daOpsumListService.queryOpsumListPage(map);
            if (null != daOpsumListReDomainSupQueryResult) {
                List<DaOpsumListReDomain> list = daOpsumListReDomainSupQueryResult.getList();
                //循环list获取总数
                for (DaOpsumListReDomain daOpsumListReDomain : list) {
                    daOpsumListReDomain.setOpsumDate("昨日");
                    if ("UmUserinfoSum".equals(daOpsumListReDomain.getOpsetType())){
                        //类型为用户数据  查询用户
                        Map<String, Object> umParam=new HashMap<>();
                        umParam.put("tenantCode", tenantCode);
                        // Only an end bound is sent; rows 1 keeps the returned page to a single
                        // row, while the page total becomes the figure.
                        umParam.put("endDate", yesterdayEndStr);
                        umParam.put("page",1);
                        umParam.put("rows",1);
                        logger.error(CODE + ".queryOpsumListPageComm",JSON.toJSONString(umParam));
                        SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage = userService.queryUserinfoPage(umParam);

                        logger.error(CODE + ".queryOpsumListPageComm",JSON.toJSONString(queryUserinfoPage.getTotal()));

                        if (queryUserinfoPage!=null && ListUtil.isNotEmpty(queryUserinfoPage.getList())){
                            daOpsumListReDomain.setOpsumListNum(new BigDecimal(queryUserinfoPage.getTotal()));
                        }
                    }
                    daOpsumListReDomainsResultLast.add(daOpsumListReDomain);
                }
            }

            // Today's header is matched on tenant, type and dimension code, with no dimension
            // name.
            Map<String, Object> paramToday = new HashMap<>();
            paramToday.put("tenantCode", tenantCode);
            paramToday.put("order", true);
            paramToday.put("opsumDate", today);
            paramToday.put("opsumType", sumType);
            paramToday.put("opsumDimcode", userPcode);

            logger.error(".queryOpsumListPageCommm.paramToday===", JsonUtil.buildNormalBinder().toJson(paramToday));
            SupQueryResult<DaOpsumReDomain> daOpsumReDomainSupQueryResult2 = daOpsumService.queryOpsumPage(paramToday);
            // ListUtil.isEmpty here also treats a null list as empty, so no header means the else
            // branch.
            if (null != daOpsumReDomainSupQueryResult2 && !ListUtil.isEmpty(daOpsumReDomainSupQueryResult2.getList())){
                DaOpsumReDomain daOpsumReDomainToday = daOpsumReDomainSupQueryResult2.getList().get(0);
                String opsumCodeToday = daOpsumReDomainToday.getOpsumCode();
                Map<String, Object> mapToday = new HashMap<>();
                mapToday.put("opsumCode", opsumCodeToday);
                mapToday.put("tenantCode", tenantCode);
                mapToday.put("opsumDate", today);
                List<DaOpsumListReDomain> daOpsumListReDomainsResultToday = new ArrayList<>();
                SupQueryResult<DaOpsumListReDomain> todayResult = daOpsumListService.queryOpsumListPage(mapToday);
                if (null != todayResult) {
                    // flag records whether any of today's rows has type UmUserinfoSum; below, it
                    // decides whether a synthetic user row is added.
                    boolean flag=false;
                    List<DaOpsumListReDomain> listToday = todayResult.getList();
                    //循环list获取总数
                    for (DaOpsumListReDomain todayDomain : listToday) {
                        todayDomain.setOpsumDate("今日");
                        logger.error(".queryOpsumListPageCommm.opsetType===",todayDomain.getOpsetType());
                        if ("UmUserinfoSum".equals(todayDomain.getOpsetType())){
                            flag=true;
                        }
                        if ("UmUserinfoSum".equals(todayDomain.getOpsetType())){
                            //类型为用户数据  查询用户
                            Map<String, Object> umParam=new HashMap<>();
                            umParam.put("tenantCode", tenantCode);
                            // Today's count uses the end of today as its only bound.
                            umParam.put("endDate", todayEndStr);
                            umParam.put("page",1);
                            umParam.put("rows",1);
                            logger.error(CODE + ".queryOpsumListPageComm.queryUserinfoPage.umParam",JSON.toJSONString(umParam));
                            SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage = userService.queryUserinfoPage(umParam);
                            logger.error(CODE + ".queryOpsumListPageComm.queryUserinfoPage.queryUserinfoPage.size:",
                                JSON.toJSONString(queryUserinfoPage.getTotal()));

                            if (queryUserinfoPage!=null && ListUtil.isNotEmpty(queryUserinfoPage.getList())){
                                todayDomain.setOpsumListNum(new BigDecimal(queryUserinfoPage.getTotal()));
                            }

                        }
                        daOpsumListReDomainsResultToday.add(todayDomain);
                    }
                    logger.error(".queryOpsumListPageCommm.flag===",flag);
                    // No UmUserinfoSum row came back for today. A row is built in memory with name
                    // and type UmUserinfoSum, dimension name "租户", label "今日" and a number from
                    // getZeroNum, so this response still carries a today user figure.
                    if (!flag){
                        DaOpsumListReDomain todayDomain=new DaOpsumListReDomain();
                        todayDomain.setOpsetName("UmUserinfoSum");
                        todayDomain.setOpsetType("UmUserinfoSum");
                        todayDomain.setTenantCode(tenantCode);
                        todayDomain.setOpsumDimname("租户");
                        todayDomain.setOpsumDate("今日");
                        todayDomain.setOpsumListNum(getZeroNum(tenantCode, null));
                        daOpsumListReDomainsResultToday.add(todayDomain);
                        // The thread receives the services, the dimension values, today's date and
                        // today's header code. It is started and not joined, so the response
                        // returns without waiting for it.
                        new saveUserinfoSumThread(daOpsumService,daOpsumListService,userService,userPcode,opsumDimname,sumType,tenantCode,today,opsumCodeToday).start();
                    }
                    resultMap.put("dataLast",daOpsumListReDomainsResultLast);
                    resultMap.put("dataToday",daOpsumListReDomainsResultToday);
                    return resultMap;
                }else {
                    // A null detail result for today returns null, and the tenant endpoint then
                    // falls back to the common path.
                    return null;
                }

            }else {
                // No header for today: the synthetic user row alone forms dataToday, and the
                // thread is started with a null header code.
                List<DaOpsumListReDomain> daOpsumListToday=new ArrayList<>();
                DaOpsumListReDomain todayDomain=new DaOpsumListReDomain();
                todayDomain.setOpsetName("UmUserinfoSum");
                todayDomain.setOpsetType("UmUserinfoSum");
                todayDomain.setTenantCode(tenantCode);
                todayDomain.setOpsumDimname("租户");
                todayDomain.setOpsumDate("今日");
                todayDomain.setOpsumListNum(getZeroNum(tenantCode, null));
                daOpsumListToday.add(todayDomain);
                new saveUserinfoSumThread(daOpsumService,daOpsumListService,userService,userPcode,opsumDimname,sumType,tenantCode,today,null).start();
                // dataLast still carries yesterday's rows read above.
                resultMap.put("dataLast",daOpsumListReDomainsResultLast);
                resultMap.put("dataToday",daOpsumListToday);
                return resultMap;
            }
        }else {
            this.logger.info(CODE + ".queryOpsumListPageComm.daOpsumReDomainSupQueryResult", "result is null");
            // No header for yesterday: the today-only path fills resultMap, with dataLast "0".
            return queryOpsumListPageCommToday(userPcode, sumType, tenantCode, resultMap);
        }

    }


    /**
     * Counts users with the flag userinfoPhoneNot set to "true", the tenant, and endDate. Every
     * caller in this class passes null for today, so the endDate key carries null. startRow 0 with
     * rows 1 keeps the page to one row, and the figure is the record count from the page tools. A
     * null page gives zero.
     */
    private BigDecimal getZeroNum(String tenantCode,String today) {
        Map<String, Object> paramUser=new HashMap<>();
        paramUser.put("userinfoPhoneNot","true");
        paramUser.put("tenantCode",tenantCode);
        paramUser.put("endDate",today);
        paramUser.put("startRow",0);
        paramUser.put("rows",1);
        SupQueryResult<UmUserinfoReDomainBean> userinfoPage = userService.queryUserinfoPage(paramUser);
        if (null!=userinfoPage){
            return new BigDecimal(userinfoPage.getPageTools().getRecordCount());
        }
        return  new BigDecimal(0);
    }

    /**
     * Today-only path, used when yesterday has no header. Today's header is matched on tenant,
     * type and dimension code, and its detail rows are labelled "今日" without any user recount.
     * Returns resultMap with dataLast "0" and dataToday holding the rows, or null when the header
     * or the detail result is missing, which sends callers to their fallbacks.
     */
    private Map<String, Object> queryOpsumListPageCommToday(String userPcode, String sumType, String tenantCode, Map<String, Object> resultMap) {
        Date todayDate = new Date();
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(todayDate);
        String pattern = "yyyy-MM-dd";
        todayDate = calendarToday.getTime();
        SimpleDateFormat sdfToday = new SimpleDateFormat(pattern);
        String today = sdfToday.format(todayDate);

        Map<String, Object> param = new HashMap<>();
        if (null != param) {
            param.put("tenantCode", tenantCode);
            param.put("order", true);
            param.put("opsumDate", today);
            param.put("opsumType", sumType);
            param.put("opsumDimcode", userPcode);
        }
        SupQueryResult<DaOpsumReDomain> queryResult = daOpsumService.queryOpsumPage(param);
        if (null!=queryResult && !queryResult.getList().isEmpty()){
            DaOpsumReDomain daOpsumReDomainToday = queryResult.getList().get(0);
            String opsumCodeToday = daOpsumReDomainToday.getOpsumCode();
            Map<String, Object> paramToday=new HashMap<>();
            paramToday.put("opsumCode",opsumCodeToday);
            paramToday.put("tenantCode",tenantCode);
            paramToday.put("opsumDate",today);

            List<DaOpsumListReDomain> daOpsumListReDomainsResultToday = new ArrayList<>();
            SupQueryResult<DaOpsumListReDomain> todayResult = daOpsumListService.queryOpsumListPage(paramToday);
            if (null!=todayResult) {
                List<DaOpsumListReDomain> listToday = todayResult.getList();
                //循环list获取总数
                for (DaOpsumListReDomain todayDomain : listToday) {
                    todayDomain.setOpsumDate("今日");
                    daOpsumListReDomainsResultToday.add(todayDomain);
                }
            }else {
                return null;
            }

            // dataLast is the string "0" because this path runs only when yesterday produced no
            // header.
            resultMap.put("dataLast","0");
            resultMap.put("dataToday",daOpsumListReDomainsResultToday);
            return resultMap;
        }else {
            this.logger.error(CODE + "queryOpsumListPageCommToday.QueryResult.QueryResult", "result is null");
            return null;
        }
    }


    /**
     * Seller to-do list: a null sumType returns null before the session is read. Otherwise the
     * detail rows of the first header found for the user's pcode are returned as stored.
     */
    @RequestMapping(value = "queryOpsumListNextPageForSeller.json", name = "查询待办数据明细分页给商家")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumListNextPageForSeller(HttpServletRequest request, String sumType) {
        if (null == sumType) {
            this.logger.error(CODE + "queryOpsumListNextPageForSellerparam is null");
            return null;
        }
        // The dimension code is the session user's pcode, and the tenant comes from the request.
        String userPcode = getUserSession(request).getUserPcode();
        String tenantCode = getTenantCode(request);
        SupQueryResult<DaOpsumListReDomain> result = queryOpsumListNextPageComm(userPcode, sumType, tenantCode);
        if (null==result){
            this.logger.error(CODE + "queryOpsumListNextPageForSellerresult is null");
            return null;
        }
        return result;

    }
    /**
     * Operations to-do list: the same lookup as the seller endpoint, differing only in its log
     * tags.
     */
    @RequestMapping(value = "queryOpsumListNextPageForBusiness.json", name = "查询待办数据明细分页给运营")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumListNextPageForBusiness(HttpServletRequest request, String sumType) {
        if (null == sumType) {
            this.logger.error(CODE + "queryOpsumListNextPageForBusinessparam is null");
            return null;
        }
        String userPcode = getUserSession(request).getUserPcode();
        String tenantCode = getTenantCode(request);
        SupQueryResult<DaOpsumListReDomain> result = queryOpsumListNextPageComm(userPcode, sumType, tenantCode);
        if (null==result){
            this.logger.error(CODE + "queryOpsumListNextPageForBusinessresult is null");
            return null;
        }
        return result;
    }
    /**
     * Platform to-do list built from live counts, not stored summaries: contracts in dataState 1,
     * contracts in dataState 2, and refunds in dataState 0, each limited to the listed types
     * within the tenant. sumType is only checked for null.
     */
    @RequestMapping(value = "queryOpsumListNextPageForPlat.json", name = "查询待办数据明细分页给中台")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumListNextPageForPlat(HttpServletRequest request, String sumType) {
        if (null == sumType) {
            this.logger.error(CODE + "queryOpsumListNextPageForPlatparam is null");
            return null;
        }
        UserSession userSession = getUserSession(request);
        String userPcode = userSession.getUserPcode();
        String tenantCode = getTenantCode(request);
        // userinfoQuality sets the scope. For "supplier", each count is narrowed by memberCcode to
        // the user's pcode; any other value counts across the tenant.
        String userinfoQuality = userSession.getUserinfoQuality();
        // The three strings start empty, so each blank check below passes and all three counts are
        // queried on every call.
        String ocContractCountCache="";
        String ocContractSendCountCache="";
        String ocRefundCountCache="";
        logger.error(CODE + ".queryOpsumListNextPageForPlat  userinfoQuality=", userinfoQuality);


        if (StringUtils.isBlank(ocContractCountCache)){
            HashMap<String, Object> ocContractParam=new HashMap<>();
            if ("supplier".equals(userinfoQuality)){
                ocContractParam.put("memberCcode", userPcode); //供应商编码
            }
            ocContractParam.put("tenantCode", getTenantCode(request)); // 租户编码
            ocContractParam.put("dataState", 1);
            // The contract types go as one comma-joined string, as does the refund type list
            // below.
            ocContractParam.put("contractType", "00,08,24,26,40");
            // Page 1 with rows 0 is set first; makeDefPage from the base class is then applied to
            // the map before the query.
            ocContractParam.put("page",1);
            ocContractParam.put("rows",0);
            makeDefPage(ocContractParam);
            SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractService.queryContractPage(ocContractParam);
            // The query's total, not its list, becomes the contract count.
            long ocContractCount = ocContractReDomainSupQueryResult.getTotal();
            ocContractCountCache=String.valueOf(ocContractCount);
        }
        if (StringUtils.isBlank(ocContractSendCountCache)){
            HashMap<String, Object> ocContractSendParam=new HashMap<>();
            if ("supplier".equals(userinfoQuality)){
                ocContractSendParam.put("memberCcode", userPcode); //供应商编码
            }
            ocContractSendParam.put("tenantCode", getTenantCode(request)); // 租户编码
            ocContractSendParam.put("contractType", "00,08,24,26,40");
            ocContractSendParam.put("dataState", 2);
            ocContractSendParam.put("page",1);
            ocContractSendParam.put("rows",0);
            makeDefPage(ocContractSendParam);
            SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult1 = ocContractService.queryContractPage(ocContractSendParam);
            long ocContractSendCount = ocContractReDomainSupQueryResult1.getTotal();
            ocContractSendCountCache=String.valueOf(ocContractSendCount);
        }
        if (StringUtils.isBlank(ocRefundCountCache)){
            HashMap<String, Object> ocRefundParam=new HashMap<>();
            if ("supplier".equals(userinfoQuality)){
                ocRefundParam.put("memberCcode", userPcode); //供应商编码
            }
            ocRefundParam.put("tenantCode", tenantCode);
            // Refunds are counted over this fixed list of refund types in dataState 0.
            ocRefundParam.put("refundType", "B01,B02,B03,JDB05,JDB02,JDC01,JDC02,JDC03,B11,B12");
            ocRefundParam.put("dataState", 0);
            ocRefundParam.put("page",1);
            ocRefundParam.put("rows",0);
            makeDefPage(ocRefundParam);
            SupQueryResult<OcRefundReDomain> ocRefundReDomainSupQueryResult = ocRefundService.queryRefundPage(ocRefundParam);
            long ocRefundCount = ocRefundReDomainSupQueryResult.getTotal();
            ocRefundCountCache=String.valueOf(ocRefundCount);
        }

        // Three synthetic rows are returned in the fixed order OcContract, OcContractSend,
        // OcRefund, each with dataState 0 and opsumDate "next". Each count string is parsed back
        // into a BigDecimal.
        ArrayList<DaOpsumListReDomain> daOpsumListReDomains = new ArrayList<>();
        DaOpsumListReDomain ocContract=new DaOpsumListReDomain();
        ocContract.setDataState(0);
        ocContract.setOpsetName("OcContract");
        ocContract.setOpsetType("OcContract");
        ocContract.setOpsumDate("next");
        ocContract.setTenantCode(getTenantCode(request));
        ocContract.setOpsumListNum(new BigDecimal(ocContractCountCache));

        daOpsumListReDomains.add(ocContract);
        DaOpsumListReDomain ocContractSend=new DaOpsumListReDomain();
        ocContractSend.setDataState(0);
        ocContractSend.setOpsetName("OcContractSend");
        ocContractSend.setOpsetType("OcContractSend");
        ocContractSend.setOpsumDate("next");
        ocContractSend.setTenantCode(getTenantCode(request));
        ocContractSend.setOpsumListNum(new BigDecimal(ocContractSendCountCache));
        daOpsumListReDomains.add(ocContractSend);
        DaOpsumListReDomain ocRefund=new DaOpsumListReDomain();
        ocRefund.setDataState(0);
        ocRefund.setOpsetName("OcRefund");
        ocRefund.setOpsetType("OcRefund");
        ocRefund.setOpsumDate("next");
        ocRefund.setTenantCode(getTenantCode(request));
        ocRefund.setOpsumListNum(new BigDecimal(ocRefundCountCache));
        daOpsumListReDomains.add(ocRefund);
        // Total and record count are fixed at 3 to match the three rows, because the result is
        // assembled here rather than read from a service.
        SupQueryResult<DaOpsumListReDomain> daOpsumListReDomainSupQueryResult = new SupQueryResult<>();
        daOpsumListReDomainSupQueryResult.setTotal(3L);
        SupPageTools supPageTools=new SupPageTools();
        supPageTools.setRecordCount(3);
        daOpsumListReDomainSupQueryResult.setPageTools(supPageTools);
        daOpsumListReDomainSupQueryResult.setList(daOpsumListReDomains);
        return daOpsumListReDomainSupQueryResult;

    }

    /**
     * Finds the first header for the dimension code, type and tenant, with no date restriction. It
     * then returns every detail row stored under that header's opsumCode, again without a date. A
     * null result at either step returns null, which the endpoints log and pass on.
     */
    private SupQueryResult<DaOpsumListReDomain> queryOpsumListNextPageComm(String opsumDimcode, String sumType, String tenantCode) {
        Map<String, Object> param = new HashMap<>();
        if (null!=param){
            param.put("order", true);
            param.put("tenantCode", tenantCode);
            param.put("opsumType", sumType);
            param.put("opsumDimcode", opsumDimcode);
        }
        SupQueryResult<DaOpsumReDomain> daOpsumReDomainSupQueryResult = daOpsumService.queryOpsumPage(param);
        if (null!=daOpsumReDomainSupQueryResult && !daOpsumReDomainSupQueryResult.getList().isEmpty()){
            DaOpsumReDomain daOpsumReDomain = daOpsumReDomainSupQueryResult.getList().get(0);
            String opsumCode = daOpsumReDomain.getOpsumCode();
            Map<String,Object> map=new HashMap<>();
            map.put("opsumCode",opsumCode);
            map.put("tenantCode",tenantCode);
            SupQueryResult<DaOpsumListReDomain> daOpsumListReDomainSupQueryResult = daOpsumListService.queryOpsumListPage(map);
            if (null!=daOpsumListReDomainSupQueryResult){
                return daOpsumListReDomainSupQueryResult;
            }else {
                return null;
            }

        }else {
            this.logger.error(CODE + ".queryOpsumListNextPageForPlat.daOpsumReDomainSupQueryResult", "result is null");
            return null;
        }
    }

    /**
     * Operations statistics: the dimension code is the session's parent code when present,
     * otherwise the user's own pcode, so users under one parent read the same figures.
     */
    @RequestMapping(value = "queryOpsumlistPageNewForBus.json", name = "查询运营统计数据")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumlistPageNewForBus(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null == param){
            param=new HashMap<>();
        }
        param.put("order", true);
        String tenantCode = getTenantCode(request);
        String userPcode = getUserSession(request).getUserinfoParentCode();
        if (StringUtils.isBlank(userPcode)){
            userPcode=getUserSession(request).getUserPcode();
        }
        // Set after assemMapParam, so a dimension code sent by the client is overwritten.
        param.put("opsumDimcode", userPcode);

        // Defaults apply only to blank keys: order by opsum_Date, opsumDimcode1 and opsumDimcode2
        // "all", and today's date. Non-blank client values for these keys are kept.
        if (null==param.get("orderStr") || StringUtils.isBlank(param.get("orderStr").toString())){
            param.put("orderStr", "opsum_Date");
        }
        if (null==param.get("opsumDimcode1") || StringUtils.isBlank(param.get("opsumDimcode1").toString())){
            param.put("opsumDimcode1","all");

        }
        if (null==param.get("opsumDimcode2") || StringUtils.isBlank(param.get("opsumDimcode2").toString())){
            param.put("opsumDimcode2","all");
        }
        if (null==param.get("opsumDate") || StringUtils.isBlank(param.get("opsumDate").toString())){
            param.put("opsumDate", DateUtil.getDateString(new Date(),"yyyy-MM-dd"));
        }
        // tenantCode is put last, so the request's tenant always wins over a posted one.
        param.put("tenantCode", tenantCode);
        return daOpsumListService.queryOpsumListPage(param);
    }
    /**
     * Platform statistics for the whole tenant: the tenant code serves as the dimension code,
     * replacing any client value.
     */
    @RequestMapping(value = "queryOpsumlistPageNewForPlat.json", name = "查询平台统计数据")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumlistPageNewForPlat(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null == param){
            param=new HashMap<>();
        }
        param.put("order", true);
        String tenantCode = getTenantCode(request);
        param.put("opsumDimcode", tenantCode);
        if (null==param.get("orderStr") || StringUtils.isBlank(param.get("orderStr").toString())){
            param.put("orderStr", "opsum_Date");
        }
        if (null==param.get("opsumDimcode1") || StringUtils.isBlank(param.get("opsumDimcode1").toString())){
            param.put("opsumDimcode1","all");

        }
        if (null==param.get("opsumDimcode2") || StringUtils.isBlank(param.get("opsumDimcode2").toString())){
            param.put("opsumDimcode2","all");
        }
        // A range needs both startDate and endDate. With only one, or neither, opsumDate becomes
        // today, and any opsumDate sent by the client is replaced on both branches. Both ends are
        // parsed with yyyy-MM-dd.
        if (null!=param.get("startDate")&&null!=param.get("endDate")){
            Date startDate = DateUtil.getDateToString(String.valueOf(param.get("startDate")), "yyyy-MM-dd");
            Date endDate = DateUtil.getDateToString(String.valueOf(param.get("endDate")), "yyyy-MM-dd");
            // The range expands to every day inclusive, and the days are joined with commas: day 1
            // to day 3 gives three yyyy-MM-dd strings separated by two commas.
            List<Date> dates = findDates(startDate, endDate);

            String opsumDate="";

            if (ListUtil.isNotEmpty(dates)){
                for (Date date : dates) {
                    opsumDate+=DateUtil.getDateString(date,"yyyy-MM-dd")+",";
                }
                // The trailing comma is cut. findDates always returns at least the start date, so
                // the string is not empty at this point.
                opsumDate=opsumDate.substring(0,opsumDate.length()-1);
            }

            param.put("opsumDate",opsumDate);
        }else {
            param.put("opsumDate", DateUtil.getDateString(new Date(),"yyyy-MM-dd"));
        }

        param.put("tenantCode", tenantCode);
        return daOpsumListService.queryOpsumListPage(param);
    }


    /**
     * Lists the days from dBegin to dEnd inclusive, one calendar day apart, keeping dBegin's time
     * of day. dBegin is always the first element, and when dEnd is not after dBegin the list holds
     * only dBegin. Example, day 1 to day 3 at midnight: day 2 is added because day 3 is after day
     * 1, day 3 is added because day 3 is after day 2, and the loop stops because day 3 is not
     * after day 3.
     */
    public static List<Date> findDates(Date dBegin, Date dEnd)
    {
        List lDate = new ArrayList();
        lDate.add(dBegin);
        Calendar calBegin = Calendar.getInstance();
// 使用给定的 Date 设置此 Calendar 的时间
        calBegin.setTime(dBegin);
        Calendar calEnd = Calendar.getInstance();
// 使用给定的 Date 设置此 Calendar 的时间
        calEnd.setTime(dEnd);
// 测试此日期是否在指定日期之后
        while (dEnd.after(calBegin.getTime()))
        {
// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            calBegin.add(Calendar.DATE, 1);
            // Each added element is a fresh Date from getTime, so later calendar steps do not
            // alter dates already in the list.
            lDate.add(calBegin.getTime());
        }
        return lDate;
    }

    /**
     * Calls findDates with two equal instants, which returns a one-element list.
     */
    public static void main(String[] args) {
        findDates(new Date(), new Date());
    }

    /**
     * User statistics: the same query as the platform endpoint, scoped instead to the session
     * user's pcode as the dimension code.
     */
    @RequestMapping(value = "queryOpsumlistPageNewForUser.json", name = "查询用户统计数据")
    @ResponseBody
    public SupQueryResult<DaOpsumListReDomain> queryOpsumlistPageNewForUser(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null == param){
            param=new HashMap<>();
        }
        param.put("order", true);
        String userPcode = getUserSession(request).getUserPcode();
        String tenantCode = getTenantCode(request);
        param.put("opsumDimcode", userPcode);

        if (null==param.get("orderStr") || StringUtils.isBlank(param.get("orderStr").toString())){
            param.put("orderStr", "opsum_Date");
        }
        if (null==param.get("opsumDimcode1") || StringUtils.isBlank(param.get("opsumDimcode1").toString())){
            param.put("opsumDimcode1","all");

        }
        if (null==param.get("opsumDimcode2") || StringUtils.isBlank(param.get("opsumDimcode2").toString())){
            param.put("opsumDimcode2","all");
        }
        // As in the platform query, a range needs both ends; otherwise today is used and any
        // client opsumDate is replaced.
        if (null!=param.get("startDate")&&null!=param.get("endDate")){
            Date startDate = DateUtil.getDateToString(String.valueOf(param.get("startDate")), "yyyy-MM-dd");
            Date endDate = DateUtil.getDateToString(String.valueOf(param.get("endDate")), "yyyy-MM-dd");
            List<Date> dates = findDates(startDate, endDate);

            String opsumDate="";

            if (ListUtil.isNotEmpty(dates)){
                for (Date date : dates) {
                    opsumDate+=DateUtil.getDateString(date,"yyyy-MM-dd")+",";
                }
                opsumDate=opsumDate.substring(0,opsumDate.length()-1);
            }

            param.put("opsumDate",opsumDate);
        }else {
            param.put("opsumDate", DateUtil.getDateString(new Date(),"yyyy-MM-dd"));
        }

        param.put("tenantCode", tenantCode);
        return daOpsumListService.queryOpsumListPage(param);
    }

    /**
     * Positive-premium bidding figures: the fixed opsetType PoAtGinfoPrice plus the groupByDate
     * and opsumListNumSum flags go to querySimpleOpsumListPage, overwriting any client values for
     * these keys. A null map from assemMapParam is passed on without them.
     */
    @RequestMapping(value = "queryOpsumlistPageForAtPoPrice.json", name = "查询竞价正向溢价数据分页列表")
    @ResponseBody
    public SupQueryResult<DaOpsumListBigDataReDomain> queryOpsumlistPageForAtPoPrice(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("opsetType", "PoAtGinfoPrice");
            param.put("groupByDate", true);
            param.put("opsumListNumSum", true);
        }
        return daOpsumListService.querySimpleOpsumListPage(param);
    }

    /**
     * The same query as the positive variant, with the fixed opsetType ReAtGinfoPrice.
     */
    @RequestMapping(value = "queryOpsumlistPageForAtRePrice.json", name = "查询竞价反向溢价数据分页列表")
    @ResponseBody
    public SupQueryResult<DaOpsumListBigDataReDomain> queryOpsumlistPageForAtRePrice(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("opsetType", "ReAtGinfoPrice");
            param.put("groupByDate", true);
            param.put("opsumListNumSum", true);
        }
        return daOpsumListService.querySimpleOpsumListPage(param);
    }
}
