/*
 * Spring MVC controller that serves JSON endpoints for channel clearing records. Create, read,
 * update, delete and state changes go straight to CmChannelClearService. The paged payment list
 * (dicClearCode PAY) and refund list (PAYOUT) enrich each record with data from the contract,
 * refund and user services. When a request carries exportFlag "true", those two lists also call
 * the inherited exportComExcel with a column list and a template key, PayL or RefL, and
 * makeExcelData builds row maps for those same keys. A separate public path, exportExcel, builds
 * an .xls workbook itself, writes it to a temp file, reads it back and passes the bytes through
 * saveExcel and saveFile, which upload them and prefix the returned URL.
 */
package cn.com.qj.bff.controller.cmchannel;

import cn.com.qj.bff.domain.fm.FmFileDomainBean;
import cn.com.qj.bff.domain.fm.FmFileReDomainBean;
import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.util.ExportExcelUtlis;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.cm.CmChannelClearDomain;
import cn.com.qj.bff.domain.cm.CmChannelClearReDomain;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.oc.OcRefundReDomain;
import cn.com.qj.bff.domain.um.UmUserReDomainBean;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.cm.CmChannelClearService;
import cn.com.qj.bff.service.oc.OcContractService;
import cn.com.qj.bff.service.oc.OcRefundService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcNewController;
import cn.com.qj.bff.util.HttpClientUtil;

import com.yqbsoft.laser.service.suppercore.file.FileBean;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.codec.Base64;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every mapping below is relative to /web/cm/channelclear, and each endpoint writes its return
 * value as the response body.
 */
@Controller
@RequestMapping(value = "/web/cm/channelclear" , name = "合作方流水信息")
public class ChannelclearCon  extends SpringmvcNewController{
    /**
     * Prefix for log keys, joined with the method name, e.g. cm.channelclear.con.saveChannelclear.
     */
    private static String CODE = "cm.channelclear.con";
    @Autowired
    private CmChannelClearService cmChannelClearService;
    @Autowired
    private OcContractService ocContractService;
    @Autowired
    private OcRefundService ocRefundService;
    @Autowired
    private UserService userService;

    /**
     * Hook declared by SpringmvcNewController; this controller answers with the context name
     * channelclear.
     */
    @Override
    protected String getContext() {
        return "channelclear";
    }

	/**
     * 保存 合作方流水信息
     */

    @RequestMapping(value = "saveChannelclear.json" ,  name = "增加合作方流水信息")
    @ResponseBody
    public HtmlJsonReBean saveChannelclear(HttpServletRequest request, CmChannelClearDomain cmchannelclearDomain) {
        // The null guard returns an ERRORCODE bean with message "null" without calling the
        // service.
        if (null == cmchannelclearDomain){
            logger.error(CODE + ".saveChannelclear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant is taken from the request and overwrites any tenantCode bound from request
        // parameters, so the saved record carries the session's tenant.
        cmchannelclearDomain.setTenantCode(getTenantCode(request));
        return cmChannelClearService.savechannelClear(cmchannelclearDomain);
    }

    /**
     * 获取 合作方流水信息信息
     */

    @RequestMapping(value = "getChannelclear.json" ,  name = "获取合作方流水信息信息")
    @ResponseBody
    public CmChannelClearReDomain getChannelclear(String channelClearId) {
        // A blank id gives a null body. A non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        if (StringUtils.isBlank(channelClearId)){
            logger.error(CODE + ".getChannelclear", "param is null");
            return null;
        }
        return cmChannelClearService.getchannelClear(Integer.valueOf(channelClearId));
    }

    /**
     * 更新 合作方流水信息
     */

    @RequestMapping(value = "updateChannelclear.json" ,  name = "更新合作方流水信息")
    @ResponseBody
    public HtmlJsonReBean updateChannelclear(HttpServletRequest request, CmChannelClearDomain cmchannelclearDomain) {
        if (null == cmchannelclearDomain){
            logger.error(CODE + ".updateChannelclear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Same tenant overwrite as in saveChannelclear, applied before the update.
        cmchannelclearDomain.setTenantCode(getTenantCode(request));
        return cmChannelClearService.updatechannelClear(cmchannelclearDomain);
    }

    /**
     * 删除合作方流水信息
     */

    @RequestMapping(value = "deleteChannelclear.json" ,  name = "删除合作方流水信息")
    @ResponseBody
    public  HtmlJsonReBean deleteChannelclear(String channelClearId) {
        // Only blankness is checked; the id must still parse as an Integer.
        if (StringUtils.isBlank(channelClearId)){
            logger.error(CODE + ".deleteChannelclear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return cmChannelClearService.deletechannelClear(Integer.valueOf(channelClearId));
    }

    /**
     * 查询 合作方流水信息分页列表
     */

    @RequestMapping(value = "queryChannelclearPage.json" , name = "查询合作方流水信息分页列表")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryChannelclearPage(HttpServletRequest request) {
        // makeMapParam is inherited. When it returns a map, the order and fuzzy flags are added
        // before the query. A null map is passed to the service unchanged.
        Map<String, Object> param = makeMapParam(request);
        if (null != param){
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return cmChannelClearService.querychannelClearPage(param);
    }

    /**
     * 更新合作方流水信息状态
     */

    @RequestMapping(value = "updateChannelclearState.json" ,  name = "更新合作方流水信息状态")
    @ResponseBody
    public HtmlJsonReBean updateChannelclearState(String channelClearId, Integer dataState, Integer oldDataState) {
        // Only the id is validated. dataState and oldDataState go to the service as given, and
        // either may be null.
        if (StringUtils.isBlank(channelClearId)){
            logger.error(CODE + ".updateChannelclearState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return cmChannelClearService.updatechannelClearState(Integer.valueOf(channelClearId), dataState, oldDataState);
    }
    /**
     * 查询 付款单列表分页列表
     */

    @RequestMapping(value = "queryPaymentChannelclearPage.json" , name = "运营端付款单列表")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryPaymentChannelclearPage(HttpServletRequest request) {
    	// PayL is the template key that makeExcelData checks to choose the payment row layout.
    	String excelTemplate="PayL";
        Map<String, Object> param = assemMapParam(request);
        if (null != param){
            param.put("order", true);
            // Forces dicClearCode to PAY, so only payment records are listed whatever the request
            // sent.
            param.put("dicClearCode", "PAY");
        }
        // The page is fetched first. The export below reads the same param map, which now includes
        // the PAY filter.
        SupQueryResult<CmChannelClearReDomain> cmChannelClearReDomainSupQueryResult = cmChannelClearService.querychannelClearPage(param);
        // Export only when exportFlag is the string "true" in any letter case. If it is missing,
        // Boolean.valueOf("false") gives false.
        String exportFlag = null == param.get("exportFlag") ? "false" : (String)param.get("exportFlag");
        Boolean flag = Boolean.valueOf(exportFlag);
        logger.error(CODE + ".queryPaymentChannelclearPage", param);
        if(flag) {
        	// Exporting needs a session, because its userCode is put into infoMap as the file
        	// owner.
        	UserSession userSession = getUserSession(request);
            String userCode = userSession.getUserCode();
			Map<String ,Object> infoMap=new HashMap<>();
			// infoMap carries the column definitions, the owner and the base file name passed to
			// exportComExcel.
			infoMap.put("headMap",covertOrdPayExcelParam());
			infoMap.put("userCode",userCode);
			infoMap.put("fileName","付款单列表");
			// If the export throws, the whole response is null and the fetched page is not
			// returned.
			try{
				exportComExcel(request,param,infoMap,"cm.channelClear.querychannelClearPage",excelTemplate);
			}catch (Exception e){
				logger.error(CODE+".excelExportGoods.exportExcel","导出异常！",e);
                return null;
			}
        }
        // For each record, paymentOrderMemo is used as the contract bill code within the record's
        // own tenant. The userName of the first contract found replaces the record's userName;
        // records with no match keep their value.
        if(cmChannelClearReDomainSupQueryResult != null && ListUtil.isNotEmpty(cmChannelClearReDomainSupQueryResult.getList())){
        	List<CmChannelClearReDomain> cmChannelClearReDomainList = cmChannelClearReDomainSupQueryResult.getList();
        	for (CmChannelClearReDomain cmChannelClearReDomain:cmChannelClearReDomainList){
        		Map<String, Object> ocParam = new HashMap<String, Object>();
                ocParam.put("contractBillcode", cmChannelClearReDomain.getPaymentOrderMemo());
                ocParam.put("tenantCode", cmChannelClearReDomain.getTenantCode());
                SupQueryResult<OcContractReDomain> queryContractPage = ocContractService.queryContractPage(ocParam);
                if (queryContractPage != null && ListUtil.isNotEmpty(queryContractPage.getList())){
                    String userName = queryContractPage.getList().get(0).getUserName();
                    cmChannelClearReDomain.setUserName(userName);
                }
        	}
        }
        return cmChannelClearReDomainSupQueryResult;
    }

    /**
     * Column definitions for the payment export. Each map pairs header text (showName) with the
     * key read from each row (dataName). List order is column order, with eight columns.
     */
    public static List<Map<String, Object>> covertOrdPayExcelParam() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("showName", "收款单号");
        paramMap.put("dataName", "channelClearSeqno");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "支付完成时间");
        paramMap.put("dataName", "gmtCreate");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "下单手机号");
        paramMap.put("dataName", "userName");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "支付金额");
        paramMap.put("dataName", "orderAmount");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "支付方式");
        paramMap.put("dataName", "fchannelName");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "支付状态");
        paramMap.put("dataName", "dicClearCode");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "订单批次号");
        paramMap.put("dataName", "paymentOrderMemo");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "第三方流水号");
        paramMap.put("dataName", "orderBankseq");
        mapList.add(paramMap);
        return mapList;
    }

    /**
     * Same shape for refund exports, also eight columns, drawing on keys such as businessOrderno,
     * channelAcceptDate and memberCname.
     */
    public static List<Map<String, Object>> covertOrdPayOutExcelParam() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("showName", "订单批次号");
        paramMap.put("dataName", "paymentOrderMemo");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "退款单号");
        paramMap.put("dataName", "businessOrderno");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "退款用户");
        paramMap.put("dataName", "userName");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "退款金额");
        paramMap.put("dataName", "orderAmount");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "退款处理时间");
        paramMap.put("dataName", "channelAcceptDate");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "支付方式");
        paramMap.put("dataName", "fchannelName");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "店铺名称");
        paramMap.put("dataName", "memberCname");
        mapList.add(paramMap);
        paramMap = new HashMap<>();
        paramMap.put("showName", "第三方流水号");
        paramMap.put("dataName", "orderBankseq");
        mapList.add(paramMap);
        return mapList;
    }

    /**
     * 查询 退款单列表分页列表
     */

    @RequestMapping(value = "queryRefundChannelclearPage.json" , name = "运营端增加退款单列表")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryRefundChannelclearPage(HttpServletRequest request) {
        // RefL selects the refund layout in makeExcelData.
        String excelTemplate="RefL";
        Map<String, Object> param = assemMapParam(request);
        if (null != param){
            param.put("order", true);
            // Forces dicClearCode to PAYOUT, so only refund records are listed.
            param.put("dicClearCode", "PAYOUT");
        }
        String exportFlag = null == param.get("exportFlag") ? "false" : (String)param.get("exportFlag");
        Boolean flag = Boolean.valueOf(exportFlag);
        logger.error(CODE + ".queryPaymentChannelclearPage", param);
        // Unlike the payment list, the export runs before the page query, so an export failure
        // returns null without querying.
        if(flag) {
        	UserSession userSession = getUserSession(request);
            String userCode = userSession.getUserCode();
			Map<String ,Object> infoMap=new HashMap<>();
			infoMap.put("headMap",covertOrdPayOutExcelParam());
			infoMap.put("userCode",userCode);
			infoMap.put("fileName","退款单列表");
			try{
				exportComExcel(request,param,infoMap,"cm.channelClear.querychannelClearPage",excelTemplate);
			}catch (Exception e){
				logger.error(CODE+".excelExportGoods.exportExcel","导出异常！",e);
				return null;
			}
        }
        // Per record, businessOrderno is looked up as a refund code. When the refund is found, its
        // member's userinfoPhone becomes userName and its memberCname is copied over. This costs
        // up to two service calls per row.
        SupQueryResult<CmChannelClearReDomain> querychannelClearPage = cmChannelClearService.querychannelClearPage(param);
        if (querychannelClearPage != null && ListUtil.isNotEmpty(querychannelClearPage.getList())){
            List<CmChannelClearReDomain> list = querychannelClearPage.getList();
            for (CmChannelClearReDomain model : list){
                Map<String, Object> ocParam = new HashMap<>();
                ocParam.put("refundCode", model.getBusinessOrderno());
                ocParam.put("tenantCode", model.getTenantCode());
                OcRefundReDomain refundByCode = ocRefundService.getRefundByCode(ocParam);
                if (refundByCode != null){
                    UmUserinfoReDomainBean userinfoByCode = userService.getUserinfoByCode(refundByCode.getMemberBcode(), refundByCode.getTenantCode());
                    if (userinfoByCode != null){
                        model.setUserName(userinfoByCode.getUserinfoPhone());
                    }
                    model.setMemberCname(refundByCode.getMemberCname());
                }
            }
        }
        return querychannelClearPage;
    }

    /**
     * 查询 用户合作方流水信息分页列表
     */

    @RequestMapping(value = "queryUserChannelclearPage.json" ,  name = "查询用户合作方流水信息分页列表")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryUserChannelclearPage(HttpServletRequest request) {
        // Same flags as queryChannelclearPage, but the params come from assemMapParam. No
        // dicClearCode is set, so both payments and refunds can appear.
        Map<String, Object> param = assemMapParam(request);
        if (null != param){
            param.put("order", true);
            param.put("fuzzy", true);

        }
        return cmChannelClearService.querychannelClearPage(param);
    }

    /**
     * 查询 退款单列表分页列表 运营端-分销商
     */

    @RequestMapping(value = "queryRefundChannelclearPageForRetail.json" , name = "运营端增加退款单列表-分销商")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryRefundChannelclearPageForRetail(HttpServletRequest request) {
        // Base params come from the inherited getMemberCodeQueryMapParams, and the PAYOUT filter
        // is added on top.
        Map<String, Object> param = getMemberCodeQueryMapParams(request);
        if (null != param){
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("dicClearCode", "PAYOUT");
        }
        SupQueryResult<CmChannelClearReDomain> cmChannelClearReDomainSupQueryResult = cmChannelClearService.querychannelClearPage(param);
        if (ListUtil.isNotEmpty(cmChannelClearReDomainSupQueryResult.getList())){
            // map and paramStr are created once and reused for every row. Each pass overwrites
            // both keys, so each service call sees only the current record's values.
            Map<String,Object>  map = new HashMap<String, Object>();
            Map<String,Object>  paramStr = new HashMap<String, Object>();
            //按订单批次号查询合同，并查询操作人的下级用户
            for(CmChannelClearReDomain cmChannelClearReDomain :cmChannelClearReDomainSupQueryResult.getList()){
                map.put("contractBillcode",cmChannelClearReDomain.getPaymentOrderMemo());
                map.put("tenantCode",getTenantCode(request));

                // The contract found by batch code is attached as is, even when null. The tenant
                // comes from the request, not from the record.
                OcContractReDomain ocContractReDomain = ocContractService.getContractModelByCodes(map);
                cmChannelClearReDomain.setOcContractReDomain(ocContractReDomain);

                // Users whose parent code equals the record's operator code are attached as a
                // list. An empty page leaves the record's list unset.
                paramStr.put("userPcode",cmChannelClearReDomain.getOpuserCode());
                paramStr.put("tenantCode",getTenantCode(request));
                SupQueryResult<UmUserReDomainBean> umUserReDomainBeanSupQueryResult =userService.queryUserPage(paramStr);
                if (ListUtil.isNotEmpty(umUserReDomainBeanSupQueryResult.getList())){
                    cmChannelClearReDomain.setUmUserReDomainBeanList(umUserReDomainBeanSupQueryResult.getList());
                }
            }
        }
        return cmChannelClearReDomainSupQueryResult;
    }
    /**
     * 查询 退款单列表分页列表 运营端-平台
     */

    @RequestMapping(value = "queryRefundChannelclearPageForPlat.json" , name = "运营端增加退款单列表-平台")
    @ResponseBody
    public SupQueryResult<CmChannelClearReDomain> queryRefundChannelclearPageForPlat(HttpServletRequest request) {
        // Same enrichment as the retail list. Only the base params differ, coming from
        // getPlatMemberCodeQueryMapParams.
        Map<String, Object> param = getPlatMemberCodeQueryMapParams(request);
        if (null != param){
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("dicClearCode", "PAYOUT");
        }
        SupQueryResult<CmChannelClearReDomain> cmChannelClearReDomainSupQueryResult = cmChannelClearService.querychannelClearPage(param);
        if (ListUtil.isNotEmpty(cmChannelClearReDomainSupQueryResult.getList())){
            Map<String,Object>  map = new HashMap<String, Object>();
            Map<String,Object>  paramStr = new HashMap<String, Object>();
            //按订单批次号查询合同，并查询操作人的下级用户
            for(CmChannelClearReDomain cmChannelClearReDomain :cmChannelClearReDomainSupQueryResult.getList()){
                map.put("contractBillcode",cmChannelClearReDomain.getPaymentOrderMemo());
                map.put("tenantCode",getTenantCode(request));
                OcContractReDomain ocContractReDomain = ocContractService.getContractModelByCodes(map);
                cmChannelClearReDomain.setOcContractReDomain(ocContractReDomain);

                paramStr.put("userPcode",cmChannelClearReDomain.getOpuserCode());
                paramStr.put("tenantCode",getTenantCode(request));
                SupQueryResult<UmUserReDomainBean> umUserReDomainBeanSupQueryResult =userService.queryUserPage(paramStr);
                if (ListUtil.isNotEmpty(umUserReDomainBeanSupQueryResult.getList())){
                    cmChannelClearReDomain.setUmUserReDomainBeanList(umUserReDomainBeanSupQueryResult.getList());
                }

            }
        }
        return cmChannelClearReDomainSupQueryResult;
    }

	/**
	 * 获取 合作方流水信息信息  运营端-分销商
	 */

	@RequestMapping(value = "getChannelclearForRetail.json" ,  name = "获取合作方流水信息信息")
	@ResponseBody
	public CmChannelClearReDomain getChannelclearForRetail(String channelClearId) {
		// Same lookup as getChannelclear, and it logs under the getChannelclear key.
		if (StringUtils.isBlank(channelClearId)){
			logger.error(CODE + ".getChannelclear", "param is null");
			return null;
		}
		return cmChannelClearService.getchannelClear(Integer.valueOf(channelClearId));
	}

	/**
	 * Builds and stores an .xls file from rows already fetched. Headers come from infoMap.headMap
	 * and cells from fromDataList. It logs and returns without output when paramMap or infoMap is
	 * empty, when userCode or headMap is missing, or when any build or write step fails.
	 */
	public void exportExcel(HttpServletRequest request, Map<String,Object> paramMap,Map<String,Object> infoMap,
							List<Map<String,Object>> fromDataList){
		logger.error("paramMap-_=+is",paramMap);
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap)){
			logger.error("SpringmvnNewController.exportComExcel","param is null");
			return ;
		}
		// tenantCode may be null here; saveExcel then refuses the upload.
		String tenantCode = MapUtils.getString(paramMap,"tenantCode");
		if (null == infoMap.get("userCode")){
			logger.error("SpringmvnNewController.exportComExcel","userCode is null");
			return ;
		}
		String userCode= (String)infoMap.get("userCode");
		// File and sheet name take the form yyyyMMdd-fileName, e.g. the date followed by -付款单列表. A
		// missing fileName leaves only the date and a dash.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		long timeMillis = System.currentTimeMillis();
		String formatData = sdf.format(timeMillis);
		//总文件名
		String fileName = null == infoMap.get("fileName") ? "" : (String)infoMap.get("fileName");
		fileName = formatData + "-" + fileName;
		ArrayList<String> excelHeader=new ArrayList<>();
		Object headMap = infoMap.get("headMap");
		if (null == headMap){
			logger.error("SpringmvnNewController.exportComExcel.headMap"," =:= "+infoMap);
			return;
		}
		// A JSON round trip turns whatever headMap holds, such as the list from
		// covertOrdPayExcelParam, into a List of Maps.
		List<Map<String, Object>> headMapList = JsonUtil.buildNormalBinder().getJsonToListByMap(JsonUtil.buildNormalBinder().toJson(headMap), Object.class);
		if (ListUtil.isEmpty(headMapList)){
			logger.error("SpringmvnNewController.exportComExcel.headMapList",
					" is null "+ JsonUtil.buildNormalBinder().toJson(headMap));
			return;
		}
		Map<String, Object> mapStr = null;
		// Header maps also pass through coverInvState and gain dataState and dicClearCode entries,
		// but only showName and dataName are read later. A header without showName makes toString
		// throw NullPointerException.
		for (Map<String, Object> map :headMapList){
			mapStr =  coverInvState(map );
			map.putAll(mapStr);
			String showName = map.get("showName").toString();
			excelHeader.add(showName);
		}
		String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
		// Row 0 holds the headers in a bold 10pt font. A new style and font are created for each
		// header cell.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet=workbook.createSheet(fileName);
		HSSFRow row=sheet.createRow(0);
		for (int i=0;i<headers.length;i++){
			HSSFCell cell = row.createCell(i);
			HSSFRichTextString text=new HSSFRichTextString(headers[i]);
			cell.setCellValue(text);
			HSSFCellStyle setBorder = workbook.createCellStyle();
			HSSFFont font=workbook.createFont();
			font.setFontName("仿宋_GB2312");
			font.setFontHeightInPoints((short)10);
			font.setBold(true);
			setBorder.setFont(font);
			cell.setCellStyle(setBorder);
		}
		List<Object[]> dataList=new ArrayList<Object[]>();

		// Data rows are translated in place first, so the dataState and dicClearCode cells show
		// labels instead of codes.
		for (Map<String, Object> fromData : fromDataList) {
			Map<String, Object> map = coverInvState(fromData);
			fromData.putAll(map);
		}

		ArrayList<String> data = null;
		for (Map<String,Object> map:fromDataList){
			data=new ArrayList<>();

			// Cells follow header order. For each dataName, a missing value, a null value or the
			// string "null" becomes empty, and a blank dataName also gives an empty cell. E.g.
			// headers using channelClearSeqno and orderAmount with row {channelClearSeqno: S1,
			// orderAmount: 10} yield [S1, 10].
			for (Map<String, Object> map1 : headMapList) {
				String beanName =map1.get("dataName").toString();
				String value="";
				if(StringUtils.isNotBlank(beanName)){
					value= (null==map.get(beanName))?"":String.valueOf(map.get(beanName));
					if("null".equals(value)){
						value="";
					}
				}
				data.add(value);
			}
			Object[] array = data.toArray(new String[data.size()]);
			dataList.add(array);
		}
		try {
			// ExportExcelUtlis fills the sheet from the header row and the string arrays. If it
			// fails, the method stops before any file is written.
			ExportExcelUtlis.exportExcel(sheet, row, headers, dataList,
					"yyyy-MM-dd HH:mm:ss", 0);
		} catch (Exception e) {
			logger.error("SpringmvnNewController.exportComExcel.exportExcel","Exception",e);
			return;
		}
		String fileType="xls";
		// The random UUID prefix keeps exports with the same name on the same day from overwriting
		// each other in /tmp.
		String tempPath="/tmp/" + UUID.randomUUID() + "_" + fileName + "." + fileType;
		if (StringUtils.isBlank(tempPath)){
			logger.error("SpringmvnNewController.exportComExcel.tempPath",tempPath);
			return;
		}
		OutputStream outputStream = null;
		// The workbook is written to disk first. The stream is closed in finally, and errors on
		// close are ignored.
		try {
			outputStream = new FileOutputStream(tempPath);
			workbook.write(outputStream);
			outputStream.flush();
		} catch (IOException e) {
			logger.error("SpringmvnNewController.exportComExcel.close",e);
			return;
		}
		finally {
			if (null != outputStream){
				try{
					outputStream.close();
				}catch (IOException  e){
				}
			}
		}
		byte[] bytes = null;
		try {
			// The bytes are read back from the temp file, and the file is deleted only after the
			// read succeeds.
			bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
		} catch (Exception e) {
			logger.error("SpringmvnNewController.exportComExcel.InputStreamByteArray","Exception");
			return;
		}
		new File(tempPath).delete();
		// The upload uses fileName without the UUID or extension, and fileType is passed
		// separately.
		saveExcel(bytes,fileName,userCode,fileType,tenantCode);
	}

	/**
	 * Translates codes in place and returns the same map instance. dataState 0 to 3 become failed,
	 * in progress, completed and timed out. A missing dataState becomes 8888 and yields 未知状态:null,
	 * and e.g. 5 yields 未知状态:5. dataState must be numeric or absent, because a label left by an
	 * earlier call makes Integer.valueOf throw; apply this once per map.
	 */
	protected Map<String, Object> coverInvState(Map<String, Object> map) {
		Integer dataState = null == map.get("dataState") ? 8888 : Integer.valueOf(map.get("dataState").toString());
		switch (dataState){
			case 0:
				map.put("dataState","支付失败");
				break;
			case 1:
				map.put("dataState","支付中");
				break;
			case 2:
				map.put("dataState","已完成");
				break;
			case 3:
				map.put("dataState","支付超时");
				break;
			default:
				map.put("dataState","未知状态:"+map.get("dataState"));
				break;
		}
		// Only PAY is recognised and becomes 成功. Any other code, including PAYOUT, becomes 未知状态:
		// followed by the code, and a missing code gives 未知状态:null.
		String dicClearCode = null == map.get("dicClearCode") ? "888" : map.get("dicClearCode").toString();
		switch (dicClearCode){
			case "PAY":
				map.put("dicClearCode","成功");
				break;
			default:
				map.put("dicClearCode","未知状态:"+map.get("dicClearCode"));
				break;
		}
		return map;
	}

	/**
	 * Builds the row map for one subordinate user. It holds only userName, so every other column
	 * key is absent from it.
	 */
	protected Map<String, Object> covertUserMap(UmUserReDomainBean umUserReDomainBean) {
		Map<String, Object> userMap = new HashMap<>();
		userMap.put("userName",umUserReDomainBean.getUserName());
		return userMap;
	}

	@Override
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
		List<CmChannelClearReDomain> cmChannelClearReDomainList = JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), CmChannelClearReDomain.class);
		if (ListUtil.isEmpty(cmChannelClearReDomainList)){
			return null;
		}
		List<Map<String, Object>> mapList = new ArrayList<>();
		if ("PayL".equals(excelTemplate)) {
            for (CmChannelClearReDomain cmChannelClearReDomain : cmChannelClearReDomainList){
            	// One specific channel display name is replaced by another label before the row is
            	// built.
            	if("hailiang支付".equals(cmChannelClearReDomain.getFchannelName())) {
            		cmChannelClearReDomain.setFchannelName("微信小程序支付");
            	}
            	// Same contract lookup as queryPaymentChannelclearPage: the first matching
            	// contract's userName replaces the record's userName.
            	Map<String, Object> ocParam = new HashMap<String, Object>();
                ocParam.put("contractBillcode", cmChannelClearReDomain.getPaymentOrderMemo());
                ocParam.put("tenantCode", cmChannelClearReDomain.getTenantCode());
                SupQueryResult<OcContractReDomain> queryContractPage = ocContractService.queryContractPage(ocParam);
                if (queryContractPage != null && ListUtil.isNotEmpty(queryContractPage.getList())){
                    String userName = queryContractPage.getList().get(0).getUserName();
                    cmChannelClearReDomain.setUserName(userName);
                }
        		List<UmUserReDomainBean> userList = cmChannelClearReDomain.getUmUserReDomainBeanList();
                logger.error("========================userList=================",userList);
        		// The bean is converted to a map through JSON with the non-default binder, then
        		// coverInvState translates dataState and dicClearCode in that map.
        		Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(cmChannelClearReDomain), String.class, Object.class);
        		Map<String, Object> stringObjectMap = coverInvState(objectToMap);
        		stringObjectMap.putAll(objectToMap);

        		//有用户列表时每个用户输出一行，否则输出付款单本身
            	if (ListUtil.isNotEmpty(userList)){
                    for (UmUserReDomainBean umUserReDomain : userList){
                        Map<String, Object> objectDetailToMap = covertUserMap(umUserReDomain);
                        mapList.add(objectDetailToMap);
                    }
                }else {
                    mapList.add(stringObjectMap);
                }
            }
		}else if ("RefL".equals(excelTemplate)){
			for (CmChannelClearReDomain cmChannelClearReDomain : cmChannelClearReDomainList){
				if("hailiang支付".equals(cmChannelClearReDomain.getFchannelName())) {
            		cmChannelClearReDomain.setFchannelName("微信小程序支付");
            	}
		        Map<String, Object> ocParam = new HashMap<>();
                // Repeats the refund enrichment of queryRefundChannelclearPage, so exported rows
                // carry the same userName and memberCname as the list.
                ocParam.put("refundCode", cmChannelClearReDomain.getBusinessOrderno());
                ocParam.put("tenantCode", cmChannelClearReDomain.getTenantCode());
                OcRefundReDomain refundByCode = ocRefundService.getRefundByCode(ocParam);
                if (refundByCode != null){
                    UmUserinfoReDomainBean userinfoByCode = userService.getUserinfoByCode(refundByCode.getMemberBcode(), refundByCode.getTenantCode());
                    if (userinfoByCode != null){
                        cmChannelClearReDomain.setUserName(userinfoByCode.getUserinfoPhone());
                    }
                    cmChannelClearReDomain.setMemberCname(refundByCode.getMemberCname());
                }
                List<UmUserReDomainBean> userList = cmChannelClearReDomain.getUmUserReDomainBeanList();
                logger.error("========================userList=================",userList);
				// Same bean-to-map conversion and code translation as the PayL branch.
				Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(cmChannelClearReDomain), String.class, Object.class);
				Map<String, Object> stringObjectMap = coverInvState(objectToMap);
				objectToMap.putAll(stringObjectMap);

				//有用户列表时每个用户输出一行，否则输出退款单本身
                if (ListUtil.isNotEmpty(userList)){
                    for (UmUserReDomainBean umUserReDomain : userList){
                        Map<String, Object> objectDetailToMap = covertUserMap(umUserReDomain);
                        mapList.add(objectDetailToMap);
                    }
                }else {
                    mapList.add(objectToMap);
                }
            }
		}
			return mapList;
	}

	@Override
	protected HtmlJsonReBean importExcelData(String apiRouter, String excelTemplate, ArrayList<String> row, Map<String, Object> infoMap) {
		return null;
	}
	
	/**
	 * Uploads generated bytes. Null or empty bytes, or a blank fileName or tenantCode, are logged
	 * and dropped. userCode is used only as the owner and is not checked.
	 */
	public void saveExcel(byte[] bytes,String fileName,String userCode,String fileType,String tenantCode){
		if (null==bytes || bytes.length<=0 || StringUtils.isBlank(fileName) || StringUtils.isBlank(tenantCode)){
			logger.error("SpringmvnNewController.exportComExcel.saveExcel",(null==bytes ? 0 : bytes.length)+"-"+fileName+"-"+userCode+"--"+fileType+"-"+tenantCode);
			return;
		}
		FmFileReDomainBean fmFileReDomainBean=new FmFileReDomainBean();
		fmFileReDomainBean.setFileName(fileName);
		fmFileReDomainBean.setFileOwner(userCode);
		// The domain bean carries the raw bytes as file context, while the FileBean below carries
		// a Base64 encoding of the same bytes.
		fmFileReDomainBean.setFileType("0");
		fmFileReDomainBean.setFileContext(bytes);

		FileBean fileBean = new FileBean();
		fileBean.setBytes(Base64.encodeBase64(bytes));
		fileBean.setFileType(fileType);
		fileBean.setOriginalFilename(fileName);
		fileBean.setSize(1L);
		// The file is stored under file sort FILE_11.
		saveFile(fileBean, tenantCode, "FILE_11",fmFileReDomainBean);
	}
	
	/**
	 * Sends a fm.file.saveFile request with the domain bean and a one-element file list as JSON,
	 * then turns the returned relative fileUrl into a full address. Returns null on null input or
	 * on any exception.
	 */
	private FmFileReDomainBean saveFile(FileBean fileBean, String tenantCode, String fileSort,
			FmFileDomainBean fmFileDomainBean) {
		if (null == fmFileDomainBean || null == fileBean){
			logger.error("SpringmvnNewController.exportComExcel.saveFile","param is null");
            return null;
        }
		FmFileReDomainBean fmFileReDomainBean = null;
        try {
            PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("fm.file.saveFile");
            // Overwrites fileType, tenant and rootPath on the passed bean. rootPath becomes
            // tenantCode followed by /, and a blank fileSort falls back to FILE_02.
            fmFileDomainBean.setFileType("0");
            fmFileDomainBean.setFileSort(StringUtils.isBlank(fileSort) ? "FILE_02" : fileSort);
            fmFileDomainBean.setTenantCode(tenantCode);
            fmFileDomainBean.setRootPath(tenantCode + "/");
            List<FileBean> fileBeanList = new ArrayList<FileBean>();
            fileBeanList.add(fileBean);

            pmap.putParamToJson("fmFileDomainBean", fmFileDomainBean);
            pmap.putParamToJson("fileBeanList", fileBeanList);
            //获取文件访问地址前缀
            final String key = "filePath";
            String settingType = "0";
            fmFileReDomainBean = htmlIBaseService.senReObject(pmap, FmFileReDomainBean.class);
            // The URL prefix is the tenant's filePath setting of type 0, or the default tenant's
            // when the tenant has none.
            String httpPath = HttpClientUtil.getDdFalgSetting(tenantCode, settingType, key);
            if(StringUtils.isBlank(httpPath)){//租户未配置时取默认租户的配置
                httpPath = HttpClientUtil.getDdFalgSetting(HttpClientUtil.TENANT_CODE, settingType, key);
            }
            // The file.separator value is inserted between prefix and fileUrl unless fileUrl
            // already starts with / or \. E.g. prefix P and fileUrl a/b.xls give P/a/b.xls on a /
            // system, and /a/b.xls also gives P/a/b.xls. A blank fileUrl leaves the URL untouched.
            // A null response makes this call throw, and the catch turns that into null.
            String fileUrl = fmFileReDomainBean.getFileUrl();
            if (StringUtils.isNotBlank(fileUrl)){
                String separator = System.getProperties().getProperty("file.separator");
                if (fileUrl.startsWith("/") || fileUrl.startsWith("\\")){
                    separator = "";
                }
                fmFileReDomainBean.setFileUrl(httpPath + separator + fileUrl);
            }
            // rootPath receives the unprefixed fileUrl, keeping the relative path next to the full
            // URL.
            fmFileReDomainBean.setRootPath(fileUrl);
            return fmFileReDomainBean;
        } catch (Exception e) {
        	logger.error("SpringmvnNewController.exportComExcel.saveFile","Exception",e);
            return null;
        }
	}
}
