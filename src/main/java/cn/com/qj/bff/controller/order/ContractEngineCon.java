/*
 * Exposes JSON endpoints under /web/oc/contractEngine that advance orders to their next step.
 * Orders can be sent one at a time, in batches from a JSON list, from an uploaded spreadsheet, or
 * selected by data state; one further endpoint refreshes cached flow data. Each endpoint resolves
 * the tenant and session user, checks the orders through OcContractService, then calls
 * sendContractNext on OcContractEngineService or OcContractService with a map carrying the user
 * code and name. The JSON batch endpoints validate every entry and return the failing bill codes
 * before any order is sent. They then send each order and return the entries that were not sent.
 * importExcelData, the override that receives one spreadsheet row, checks and advances the orders
 * listed in that row's second column.
 */
package cn.com.qj.bff.controller.order;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.oc.OcPackageReDomain;
import cn.com.qj.bff.domain.wl.WlExpressReDomain;
import cn.com.qj.bff.service.oc.OcContractEngineService;
import cn.com.qj.bff.service.oc.OcContractService;
import cn.com.qj.bff.service.oc.OcRecflowService;
import cn.com.qj.bff.service.wl.WlExpressService;
import cn.com.qj.bff.springmvc.SpringmvcNewController;

import com.yqbsoft.laser.service.esb.core.ApiException;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 订单引擎服务
 */
@Controller
@RequestMapping(value = "/web/oc/contractEngine", name = "订单引擎服务")
public class ContractEngineCon extends SpringmvcNewController {

    /**
     * Prefix of every log key written here; it also forms the error code returned when an imported
     * row has too few columns.
     */
    private static String CODE = "oc.contractEngine.con";

    /**
     * Its sendContractNext advances orders for the single-order endpoints and the two JSON batch
     * endpoints.
     */
    @Autowired
    private OcContractEngineService ocContractEngineService;

    /**
     * Provides order lookups, package queries, state updates and the sendContractNext used by the
     * write-off, import and state-filtered endpoints.
     */
    @Autowired
    private OcContractService ocContractService;

    /**
     * Used only by the JSON batch endpoint, to confirm that each entry's express company exists.
     */
    @Autowired
    private WlExpressService wlExpressService;

    /**
     * Refreshes cached node data for refreshNodeCache.
     */
    @Autowired
    private OcRecflowService ocRecflowService;


    /**
     * Context name this controller reports to its base class.
     */
    @Override
    protected String getContext() {
        return "contractEngine";
    }
    /**
     * 订单下一步
     *
     * @param request
     * @param contractBillcode
     * @return
     */
    @RequestMapping(value = "sendContractNext.json", name = "订单下一步")
    @ResponseBody
    public HtmlJsonReBean sendContractNext(HttpServletRequest request, String contractBillcode) {
        // An empty bill code is refused before the session or any service is touched; the error
        // message is the literal text "null".
        if (StringUtils.isEmpty(contractBillcode)) {
            logger.error(CODE + ".sendContractNext", "contractBillcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        // The request's remaining parameters are forwarded to the engine as extra data, with the
        // session user's code and name added.
        Map<String, Object> map = getQueryMapParams(request);
        UserSession userSession = getUserSession(request);
        map.put("userCode", userSession.getUserCode());
        map.put("userName", userSession.getUserName());
        // tenantCode and contractBillcode are passed to the engine as separate arguments, so they
        // are stripped from the extra-data map.
        map.remove("tenantCode");
        map.remove("contractBillcode");
        return ocContractEngineService.sendContractNext(contractBillcode, tenantCode, map);
    }

    /**
     * 订单下一步(全渠道建材)
     *
     * @param request
     * @param contractBillcode
     * @return
     */
    @RequestMapping(value = "sendContractNextBuiMat.json", name = "订单下一步(全渠道建材)")
    @ResponseBody
    public HtmlJsonReBean sendContractNextBuiMat(HttpServletRequest request, String contractBillcode) {
        // Same flow as sendContractNext; this endpoint differs only in its URL and log key.
        if (StringUtils.isEmpty(contractBillcode)) {
            logger.error(CODE + ".sendContractNextBuiMat", "contractBillcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = getQueryMapParams(request);
        UserSession userSession = getUserSession(request);
        map.put("userCode", userSession.getUserCode());
        map.put("userName", userSession.getUserName());
        map.remove("tenantCode");
        map.remove("contractBillcode");
        return ocContractEngineService.sendContractNext(contractBillcode, tenantCode, map);
    }

    /**
     * 订单下一步(一键发货)
     *
     * @param request
     * @param contractBillcode
     * @return
     */
    @RequestMapping(value = "sendContractNextBySg.json", name = "订单下一步(一键发货)")
    @ResponseBody
    public HtmlJsonReBean sendContractNextBySg(HttpServletRequest request, String contractBillcode) {
        if (StringUtils.isEmpty(contractBillcode)) {
            logger.error(CODE + ".sendContractNextBySg", "contractBillcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The request is prepared exactly as in sendContractNext; the extra step is the order
        // check below.
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = getQueryMapParams(request);
        UserSession userSession = getUserSession(request);
        map.put("userCode", userSession.getUserCode());
        map.put("userName", userSession.getUserName());
        map.remove("tenantCode");
        map.remove("contractBillcode");
        HashMap<String, Object> param = new HashMap<>();
        param.put("contractBillcode", contractBillcode);
        param.put("tenantCode", tenantCode);
        // The order is loaded first, so an unknown bill code and a repeated shipment are both
        // refused without calling the engine.
        OcContractReDomain contractByCode = ocContractService.getContractByCode(param);
        if (null == contractByCode) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单号有误");
        }
        // Only an order whose dataState is exactly 2 goes on; any other state gets the "already
        // shipped, do not repeat" message.
        if (2 != contractByCode.getDataState()) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单已发货,请勿重复操作");
        }
        // Records the extra-data map just before it is handed to the engine.
        logger.error(CODE + ".sendContractNextBySg.map", JsonUtil.buildNormalBinder().toJson(map));
        return ocContractEngineService.sendContractNext(contractBillcode, tenantCode, map);
    }

    /**
     * 订单下一步（批量一键发货）
     *
     * @param request
     * @param contractBillcodeStr
     * @return
     */
    @RequestMapping(value = "sendContractNextBatchBySg.json", name = "订单下一步批量(一键发货)")
    @ResponseBody
    public HtmlJsonReBean sendContractNextBatchBySg(HttpServletRequest request, String contractBillcodeStr) {
        // contractBillcodeStr is a JSON array of objects, each with contractBillcode, expressCode,
        // expressName and any further fields to forward.
        if (StringUtils.isEmpty(contractBillcodeStr)) {
            logger.error(CODE + ".sendContractNextBatchBySg", "contractBillcodeStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        // Each array element becomes a mutable map; those maps are later enriched and sent as the
        // engine's extra data.
        List<Map<String, Object>> paramMaps = JsonUtil.buildNonDefaultBinder().getJsonToListByMap(contractBillcodeStr, Object.class);
        // An unparsable or empty array is refused with the message "paramMaps".
        if (ListUtil.isEmpty(paramMaps)) {
            logger.error(CODE + ".paramMaps", "paramMaps is null" + contractBillcodeStr);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramMaps");
        }
        // map is one query map reused for every entry, with bill code and tenant overwritten each
        // time; list collects the entries that end up not sent.
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        UserSession userSession = getUserSession(request);
        String contractBillcode = "";
        List<String> errorContractBillcode = new ArrayList<>();
        // Express lookup criteria: dataState 1 and the tenant are fixed, and expressCode and
        // expressName are replaced for each entry.
        Map<String, Object> param = new HashMap<>(4);
        param.put("dataState", 1);
        param.put("tenantCode", tenantCode);
        // Phase one changes nothing. An entry without a bill code goes straight into the result
        // list; every other entry may add its code to errorContractBillcode.
        for (Map<String, Object> paramMap : paramMaps) {
            contractBillcode = Objects.toString(paramMap.get("contractBillcode"), null);
            if (StringUtils.isEmpty(contractBillcode)) {
                list.add(paramMap);
                continue;
            }
            param.put("expressCode", paramMap.get("expressCode"));
            param.put("expressName", paramMap.get("expressName"));
            SupQueryResult<WlExpressReDomain> expressPage = wlExpressService.queryExpressPage(param);
            // If no express record matches, the code is flagged and the order lookup for that
            // entry is skipped.
            if (null == expressPage || ListUtil.isEmpty(expressPage.getList())) {
                errorContractBillcode.add(contractBillcode);
                continue;
            }
            map.put("contractBillcode", contractBillcode);
            map.put("tenantCode", tenantCode);
            // The order must exist and its first listed record must have dataState 2. A missing
            // order and a wrong state are flagged the same way.
            SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractService.queryContractPage(map);
            if (ocContractReDomainSupQueryResult == null || ListUtil.isEmpty(ocContractReDomainSupQueryResult.getList())) {
                errorContractBillcode.add(contractBillcode);
            }
            if (ocContractReDomainSupQueryResult != null && ListUtil.isNotEmpty(ocContractReDomainSupQueryResult.getList())) {
                if (ocContractReDomainSupQueryResult.getList().get(0).getDataState() != 2) {
                    errorContractBillcode.add(contractBillcode);
                }
            }
        }
        // A single bad entry blocks the whole batch. For entries A (state 2) and B (state 3), the
        // reply is an error carrying ["B"], and A is not sent either.
        if (ListUtil.isNotEmpty(errorContractBillcode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "error", errorContractBillcode);
        }
        // Phase two sends each entry that has a bill code; entries without one are already in the
        // result list.
        for (Map<String, Object> paramMap : paramMaps) {
            contractBillcode = Objects.toString(paramMap.get("contractBillcode"), null);
            if (StringUtils.isEmpty(contractBillcode)) {
                continue;
            }
            map.put("contractBillcode", contractBillcode);
            map.put("tenantCode", tenantCode);
            // The order's first package supplies packageCode and packageId for the engine. An
            // order with no package is returned in the list unsent.
            SupQueryResult<OcPackageReDomain> ocPackageReDomainSupQueryResult = ocContractService.queryPackagePage(map);
            if (ListUtil.isEmpty(ocPackageReDomainSupQueryResult.getList())) {
                list.add(paramMap);
                continue;
            }
            paramMap.put("packageCode", ocPackageReDomainSupQueryResult.getList().get(0).getPackageCode());
            paramMap.put("packageId", ocPackageReDomainSupQueryResult.getList().get(0).getPackageId());
            // The user is added from the session; tenant and bill code are removed because they
            // travel as separate arguments.
            paramMap.put("userCode", userSession.getUserCode());
            paramMap.put("userName", userSession.getUserName());
            paramMap.remove("tenantCode");
            paramMap.remove("contractBillcode");
            // When the engine reports failure, the bill code is put back so the caller can tell
            // which order failed.
            if (!ocContractEngineService.sendContractNext(contractBillcode, tenantCode, paramMap).isSuccess()) {
                paramMap.put("contractBillcode", contractBillcode);
                list.add(paramMap);
            }
        }
        // The reply data lists the entries not advanced: blank codes, orders without a package and
        // failed sends. An empty list means all were sent.
        return new HtmlJsonReBean(list);
    }


    /**
     * 订单下一步（批量一键发货） --- 供应商
     *
     * @param request
     * @param contractBillcodeStr
     * @return
     */
    @RequestMapping(value = "sendContractNextBatchBySgGYS.json", name = "订单下一步批量(一键发货)")
    @ResponseBody
    public HtmlJsonReBean sendContractNextBatchBySgGYS(HttpServletRequest request, String contractBillcodeStr) {
        // Same two-phase flow as the batch above, with no express check. Instead, each order must
        // belong to the session user, and log keys reuse the non-supplier batch's name.
        if (StringUtils.isEmpty(contractBillcodeStr)) {
            logger.error(CODE + ".sendContractNextBatchBySg", "contractBillcodeStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        List<Map<String, Object>> paramMaps = JsonUtil.buildNonDefaultBinder().getJsonToListByMap(contractBillcodeStr, Object.class);
        if (ListUtil.isEmpty(paramMaps)) {
            logger.error(CODE + ".paramMaps", "paramMaps is null" + contractBillcodeStr);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramMaps");
        }
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        UserSession userSession = getUserSession(request);
        String contractBillcode = "";
        List<String> errorContractBillcode = new ArrayList<>();
        // Phase one: blank codes go to the result list. Missing orders, orders not in dataState 2
        // and orders whose memberCcode differs from the user's pcode are flagged.
        for (Map<String, Object> paramMap : paramMaps) {
            contractBillcode = Objects.toString(paramMap.get("contractBillcode"), null);
            if (StringUtils.isEmpty(contractBillcode)) {
                list.add(paramMap);
                continue;
            }
            map.put("contractBillcode", contractBillcode);
            map.put("tenantCode", tenantCode);
            SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractService.queryContractPage(map);
            if (ocContractReDomainSupQueryResult == null || ListUtil.isEmpty(ocContractReDomainSupQueryResult.getList())) {
                errorContractBillcode.add(contractBillcode);
            }
            if (ocContractReDomainSupQueryResult != null && ListUtil.isNotEmpty(ocContractReDomainSupQueryResult.getList())) {
                if (ocContractReDomainSupQueryResult.getList().get(0).getDataState() != 2) {
                    errorContractBillcode.add(contractBillcode);
                }
                // An order that is both in the wrong state and owned by another member adds its
                // code twice to the error list.
                if (!userSession.getUserPcode().equals(ocContractReDomainSupQueryResult.getList().get(0).getMemberCcode())) {
                    errorContractBillcode.add(contractBillcode);
                }
            }
        }
        if (ListUtil.isNotEmpty(errorContractBillcode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "error", errorContractBillcode);
        }
        // Phase two matches the non-supplier batch: the first package is attached, the user is
        // added, the order is sent, and failures are returned with their bill code.
        for (Map<String, Object> paramMap : paramMaps) {
            contractBillcode = Objects.toString(paramMap.get("contractBillcode"), null);
            if (StringUtils.isEmpty(contractBillcode)) {
                continue;
            }
            map.put("contractBillcode", contractBillcode);
            map.put("tenantCode", tenantCode);
            SupQueryResult<OcPackageReDomain> ocPackageReDomainSupQueryResult = ocContractService.queryPackagePage(map);
            if (ListUtil.isEmpty(ocPackageReDomainSupQueryResult.getList())) {
                list.add(paramMap);
                continue;
            }
            paramMap.put("packageCode", ocPackageReDomainSupQueryResult.getList().get(0).getPackageCode());
            paramMap.put("packageId", ocPackageReDomainSupQueryResult.getList().get(0).getPackageId());
            paramMap.put("userCode", userSession.getUserCode());
            paramMap.put("userName", userSession.getUserName());
            paramMap.remove("tenantCode");
            paramMap.remove("contractBillcode");
            if (!ocContractEngineService.sendContractNext(contractBillcode, tenantCode, paramMap).isSuccess()) {
                paramMap.put("contractBillcode", contractBillcode);
                list.add(paramMap);
            }
        }
        // The reply lists the entries not advanced; an empty list means every entry was sent.
        return new HtmlJsonReBean(list);
    }


    /**
     * 批量订单下一步
     *
     * @param request
     * @param file
     * @return
     */
    @RequestMapping(value = "sendBatchContractNext.json", name = "批量订单下一步")
    @ResponseBody
    public HtmlJsonReBean sendBatchContractNext(HttpServletRequest request, MultipartFile file) {
        // Only a missing upload is rejected here; the file's contents are checked row by row in
        // importExcelData.
        if (null == file) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "上传文件为空");
        }
        UserSession userSession = getUserSession(request);
        // importExcelData reads tenantCode and userCode from its infoMap and drops fileName and
        // menuCode before forwarding. menuCode is a fresh random UUID per upload.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("menuCode", UUID.randomUUID().toString());
        infoMap.put("fileName", "批量核销订单");
        infoMap.put("userCode", userSession.getUserCode());
        infoMap.put("userName", userSession.getUserName());
        infoMap.put("tenantCode", userSession.getTenantCode());
        try {
            // Any exception from the import call becomes an error reply. Otherwise an empty
            // success bean is returned, which says nothing about individual rows.
            exportComExcelImport(request, file, infoMap, "", "offsetcontract");
        } catch (Exception e) {
            e.printStackTrace();
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "准备导出信息异常");
        }
        return new HtmlJsonReBean();
    }


    /**
     * 核销单笔订单
     *
     * @param request
     * @param contractBillcode
     * @return
     */
    @RequestMapping(value = "writeOffContract.json", name = "核销单笔订单")
    @ResponseBody
    public HtmlJsonReBean writeOffContract(HttpServletRequest request, String contractBillcode) {
        // A missing session is answered with "user not logged in" before anything else is checked.
        UserSession userSession = getUserSession(request);
        if (userSession == null) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户未登录");
        }
        // Unlike the engine endpoints, this map also carries tenantCode, because it goes straight
        // to OcContractService.sendContractNext.
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userSession.getTenantCode());
        map.put("userName", userSession.getUserName());
        map.put("userCode", userSession.getUserCode());
        // The empty bill code check logs under the sendBatchContractNext key, like the other
        // checks in this method.
        if (StringUtils.isEmpty(contractBillcode)) {
            logger.error(CODE + ".sendBatchContractNext", "contractBillcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单号为空");
        }
        Map<String, Object> param = new HashMap<>();
        param.put("contractBillcode", contractBillcode);
        param.put("tenantCode", userSession.getTenantCode());
        OcContractReDomain contractByCode = ocContractService.getContractByCode(param);
        if (null == contractByCode) {
            logger.error(CODE + ".sendBatchContractNext.contractByCode", JsonUtil.buildNormalBinder().toJson(param));
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单号有误");
        }
        // Objects.equals tolerates a null pickup mode, so a null mode is refused with the "not a
        // self-pickup order" message.
        if (!Objects.equals(contractByCode.getContractPumode(), "1")) {
            logger.error(CODE + ".sendBatchContractNext.contractPumode", contractByCode.getContractPumode());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单不是自提类型");
        }
        // Integer.valueOf(3).equals also tolerates a null state; only an order whose dataState is
        // exactly 3 can be written off.
        if (!Integer.valueOf(3).equals(contractByCode.getDataState())) {
            logger.error(CODE + ".sendBatchContractNext.dataState", contractByCode.getDataState());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单状态有误");
        }
        // The write-off uses OcContractService.sendContractNext rather than the engine service.
        return ocContractService.sendContractNext(contractBillcode, userSession.getTenantCode(), map);
    }

    /**
     * Returns null; this controller produces no export rows of its own.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }

    /**
     * Each row's second column holds comma-separated bill codes. All of them are checked before
     * any is advanced, and the first failure ends processing of the row.
     */
    @Override
    protected HtmlJsonReBean importExcelData(String apiRouter, String excelTemplate, ArrayList<String> row, Map<String, Object> infoMap) {
        logger.error(CODE + "==========开始导入.importExcelData.arrayList==========", JsonUtil.buildNormalBinder().toJson(row));
        // Fewer than two columns is refused with an error code built from CODE instead of
        // ERRORCODE.
        if (row.size() < 2) {
            String error = "当前数据列数不足（至少需要2列）";
            logger.error(CODE + ".importExcelData.arrayList error: {}", error);
            return new HtmlJsonReBean(CODE + ".importExcelData.arrayListError", error);
        }

        // Each message appended to errorMsg starts with "/", and substring(1) removes the leading
        // one. For example, a missing tenant gives "/租户编码为空", returned as "租户编码为空".
        StringBuilder errorMsg = new StringBuilder();
        try {
            // ========== 从infoMap中获取tenantCode和userCode ==========
            String tenantCode = getStringFromMap(infoMap, "tenantCode", "租户编码", errorMsg);
            // userCode is only checked for presence; its value is not used here.
            getStringFromMap(infoMap, "userCode", "用户编码", errorMsg);
            if (errorMsg.length() > 0) {
                logger.error(CODE + ".sendBatchContractNext.infoMap", errorMsg.toString());
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, errorMsg.toString().substring(1));
            }
            // ========== 获取并校验订单编号列表 ==========
            String contractBillcodes = row.get(1);
            if (StringUtils.isEmpty(contractBillcodes)) {
                logger.error(CODE + ".sendBatchContractNext", "contractBillcodes is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
            }
            logger.error(CODE + ".sendBatchContractNext.contractBillcodes", contractBillcodes);
            // 拆分订单编号并逐个校验
            List<String> contractBillcodeLists = getcodeStrList(contractBillcodes);
            // A missing order returns at once. A wrong pickup mode or state is appended, then
            // returned at the end of the same pass. For "A,B" with B in state 4, A passes, the
            // reply is "B订单状态有误", and neither order is advanced.
            for (String contractBillcode : contractBillcodeLists) {
                Map<String, Object> param = new HashMap<>();
                param.put("contractBillcode", contractBillcode);
                param.put("tenantCode", tenantCode); // 直接使用从infoMap获取的tenantCode
                OcContractReDomain contractByCode = ocContractService.getContractByCode(param);
                // 订单存在性校验
                if (null == contractByCode) {
                    logger.error(CODE + ".sendBatchContractNext.contractByCode", JsonUtil.buildNormalBinder().toJson(param));
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单号有误");
                }
                // 自提类型校验
                if (!Objects.equals(contractByCode.getContractPumode(), "1")) {
                    logger.error(CODE + ".sendBatchContractNext.contractPumode", contractByCode.getContractPumode());
                    errorMsg.append("/").append(contractBillcode).append("订单不是自提类型");
                }
                // 订单状态校验
                if (!Integer.valueOf(3).equals(contractByCode.getDataState())) {
                    logger.error(CODE + ".sendBatchContractNext.dataState", contractByCode.getDataState());
                    errorMsg.append("/").append(contractBillcode).append("订单状态有误");
                }
                if (errorMsg.length() > 0) {
                    logger.error(CODE + ".sendBatchContractNext.errorMsg", errorMsg.toString());
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, errorMsg.toString().substring(1));
                }
            }

            // ========== 校验通过后，执行订单核销操作 ==========
            // 移除无用参数，只保留必要信息
            infoMap.remove("fileName");
            // Only tenantCode, userCode and userName remain in infoMap, and that map is forwarded
            // unchanged for every code.
            infoMap.remove("menuCode");
            for (String contractBillcode : contractBillcodeLists) {
                // Orders are sent in the order they appear in the cell.
                ocContractService.sendContractNext(contractBillcode, tenantCode, infoMap);
            }

        } catch (Exception e) {
            // Any exception, including one from a send, becomes an error reply carrying the
            // exception message. Orders already sent stay sent.
            logger.error(CODE + ".sendBatchContractNext.exception", e);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "处理异常：" + e.getMessage());
        }
        return new HtmlJsonReBean();
    }

    /**
     * A null or blank value appends "/<desc>为空". A null gives null, but a blank value is still
     * returned. Callers therefore test errorMsg's length, not the return value.
     */
    private String getStringFromMap(Map<String, Object> map, String key, String desc, StringBuilder errorMsg) {
        Object value = map.get(key);
        if (value == null) {
            errorMsg.append("/").append(desc).append("为空");
            return null;
        }
        String strValue = value.toString();
        if (StringUtils.isBlank(strValue)) {
            errorMsg.append("/").append(desc).append("为空");
        }
        return strValue;
    }


    /**
     * 批量修改订单节点状态下一步
     *
     * @param request
     * @param contractBillcodeStr
     * @param currentDataState
     * @return
     */
    @RequestMapping(value = "sendDataStateBatchContractNext.json", name = "批量更改订单节点状态下一步")
    @ResponseBody
    public HtmlJsonReBean sendDataStateBatchContractNext(HttpServletRequest request, String contractBillcodeStr, String currentDataState) {
        // Only currentDataState is required; an empty contractBillcodeStr is passed into the query
        // as it is.
        if (StringUtils.isEmpty(currentDataState)) {
            logger.error(CODE + ".sendDataStateBatchContractNext", "contractBillcodes is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The query is built from the request and flagged with order and fuzzy.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = new HashMap<>();
        UserSession userSession = getUserSession(request);
        map.put("userCode", userSession.getUserCode());
        map.put("userName", userSession.getUserName());
        map.remove("tenantCode");
        map.remove("contractBillcode");
        // Tenant, current state and bill code string replace any values of the same name taken
        // from the request.
        param.put("tenantCode", tenantCode);
        param.put("dataState", currentDataState);
        param.put("contractBillcode", contractBillcodeStr);
        // Each order in the returned list is advanced with the user-only map. An empty list is
        // reported as "order state wrong".
        SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractService.queryContractPage(param);
        if (ListUtil.isEmpty(ocContractReDomainSupQueryResult.getList())) {
            logger.error(CODE + "sendDataStateBatchContractNext", currentDataState);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单状态有误");
        }
        for (OcContractReDomain contractReDomain : ocContractReDomainSupQueryResult.getList()) {
            ocContractService.sendContractNext(contractReDomain.getContractBillcode(), tenantCode, map);
        }
        return new HtmlJsonReBean();
    }


    /**
     * Splits on commas with no trimming. String.split drops only trailing empty pieces, so "A,,B,"
     * gives ["A", "", "B"].
     */
    protected List<String> getcodeStrList(String codesStr) {
        String[] codes = codesStr.split(",");
        List<String> codeList = new ArrayList<>();
        for (String code : codes) {
            codeList.add(code);
        }
        return codeList;
    }

    /**
     * 批量更改订单节点状态
     *
     * @param request
     * @param contractBillcodeStr
     * @param dataState
     * @param oldDataState
     * @return
     */
    @RequestMapping(value = "sendDataStateBatch.json", name = "批量更改订单节点状态")
    @ResponseBody
    public HtmlJsonReBean sendDataStateBatch(HttpServletRequest request, String contractBillcodeStr, String dataState, String oldDataState, String type) {
        // Both states are required. Orders matching oldDataState are moved to dataState, which is
        // parsed with Integer.valueOf, so non-numeric text throws NumberFormatException.
        if (StringUtils.isEmpty(oldDataState) || StringUtils.isEmpty(dataState)) {
            logger.error(CODE + ".sendDataStateBatch", "contractBillcodes is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = new HashMap<>();
        // The query is built from the request the same way as in sendDataStateBatchContractNext.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        UserSession userSession = getUserSession(request);
        map.put("userCode", userSession.getUserCode());
        map.put("userName", userSession.getUserName());
        map.remove("tenantCode");
        map.remove("contractBillcode");
        param.put("tenantCode", tenantCode);
        param.put("dataState", oldDataState);
        param.put("contractBillcode", contractBillcodeStr);
        SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractService.queryContractPage(param);
        if (ListUtil.isEmpty(ocContractReDomainSupQueryResult.getList())) {
            logger.error(CODE + "sendDataStateBatch", "oldDataState" + oldDataState + "dataState" + dataState);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "订单状态有误");
        }
        for (OcContractReDomain ocContractReDomain : ocContractReDomainSupQueryResult.getList()) {
            // Each order's state is updated from its contractId, the new state and the state it
            // currently holds.
            ocContractService.updateContractStateExtend(ocContractReDomain.getContractId(), Integer.valueOf(dataState), ocContractReDomain.getDataState());
            // When type is given, each order's goodsClass is set to it through a one-element batch
            // update per order.
            if (StringUtils.isNotBlank(type)) {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> batchMap = new HashMap<>();
                batchMap.put("contractBillcode", ocContractReDomain.getContractBillcode());
                batchMap.put("goodsClass", type);
                list.add(batchMap);
                ocContractService.updateContractBatch(list);
            }
        }
        return new HtmlJsonReBean();
    }


    /**
     * 订单退单缓存刷新
     * @param apiCode
     * @return
     */
    @RequestMapping(value = "refreshNodeCache.json", name = "订单退单缓存刷新")
    @ResponseBody
    public HtmlJsonReBean refreshNodeCache(String apiCode) {
        // A blank apiCode throws ApiException instead of returning an error bean.
        if (StringUtils.isBlank(apiCode)) {
            throw new ApiException("apiCode is null");
        }
        // Only whitelisted codes are forwarded; any other code gets "apiCode is error".
        String apiScope = getApiScopeMap(apiCode);
        if (null == apiScope) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "apiCode is error");
        }
        return ocRecflowService.refreshNodeCache(apiScope);
    }

    /**
     * Whitelist of eight cache API codes, each mapped to itself. The method returns its argument
     * when it is one of them and null otherwise.
     */
    public String getApiScopeMap(String apiCode) {
        Map<String, Object> apiMap = new HashMap<>();
        apiMap.put("oc.cflow.queryCflowCache", "oc.cflow.queryCflowCache");
        apiMap.put("oc.cflowPservice.queryCflowPserviceCache", "oc.cflowPservice.queryCflowPserviceCache");
        apiMap.put("oc.contractCtrl.loadContractCtrlProcess", "oc.contractCtrl.loadContractCtrlProcess");
        apiMap.put("oc.contractEngine.queryPprocessLoadDb", "oc.contractEngine.queryPprocessLoadDb");
        apiMap.put("oc.recflow.queryRecflowCache", "oc.recflow.queryRecflowCache");
        apiMap.put("oc.recflowPservice.queryRecflowPserviceCache", "oc.recflowPservice.queryRecflowPserviceCache");
        apiMap.put("oc.refundCtrl.loadRefundCtrlProcess", "oc.refundCtrl.loadRefundCtrlProcess");
        apiMap.put("oc.refundEngine.queryPprocessLoadDb", "oc.refundEngine.queryPprocessLoadDb");
        return (String) apiMap.get(apiCode);
    }
}
