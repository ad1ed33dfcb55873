/*
 * Gateway client for orders and packages. Query methods take a criteria map sent through
 * putParamToJson and bind replies to OcContractReDomain or OcPackageReDomain. Paged queries rebind
 * their rows to those types, and single lookups may return null. The next-step, state and batch
 * calls return HtmlJsonReBean, which becomes an error bean when the reply binds to null. Every
 * call goes through the inherited htmlIBaseService, with the API code as the URL tail.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.oc.OcPackageReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 订单管理
 */
@Repository
public class OcContractService extends SupperFacade {

    /**
     * @Description: 订单，分页查询
     */
    public SupQueryResult<OcContractReDomain> queryContractPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.queryContractPage");
        pmap.putParamToJson("map", map);
        // Rows are rebound to OcContractReDomain, so callers can read fields such as
        // contractBillcode directly.
        return htmlIBaseService.sendReSupObject(pmap, OcContractReDomain.class);
    }

    /**
     * @Description: 根据编号查询订单模型
     */
    public OcContractReDomain getContractModelByCodes(Map<String, Object> map) {
        // Sends the criteria as one map; the keys it needs are decided remotely, and the reply
        // binds to the same type as getContractByCode.
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.getContractModelByCodes");
        pmap.putParamToJson("map", map);
        return htmlIBaseService.senReObject(pmap, OcContractReDomain.class);
    }

    /**
     * @Description: 根据订单号查询订单
     */
    public OcContractReDomain getContractByCode(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.getContractByCode");
        pmap.putParamToJson("map", map);
        // A lookup with no match, or an unbindable reply, reaches the caller as whatever the
        // binder returns, which may be null.
        return htmlIBaseService.senReObject(pmap, OcContractReDomain.class);
    }

    /**
     * @Description: 包裹，分页查询
     */
    public SupQueryResult<OcPackageReDomain> queryPackagePage(Map<String, Object> map) {
        // Packages are queried under the oc.contract API prefix, and their rows bind to
        // OcPackageReDomain.
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.queryPackagePage");
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendReSupObject(pmap, OcPackageReDomain.class);
    }

    /**
     * @Description: 订单下一步
     */
    public HtmlJsonReBean sendContractNext(String contractBillcode, String tenantCode, Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.sendContractNext");
        // The bill code and tenant go as plain parameters, and any extra values go in the JSON
        // map.
        pmap.putParam("contractBillcode", contractBillcode);
        pmap.putParam("tenantCode", tenantCode);
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 更新订单状态
     */
    public HtmlJsonReBean updateContractStateExtend(Integer contractId, Integer dataState, Integer oldDataState) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.updateContractStateExtend");
        // Sends the id with the new state and the expected old state; the remote side decides what
        // happens if the old state does not match.
        pmap.putParam("contractId", contractId);
        pmap.putParam("dataState", dataState);
        pmap.putParam("oldDataState", oldDataState);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 批量更新订单
     */
    public HtmlJsonReBean updateContractBatch(List<Map<String, Object>> list) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.updateContractBatch");
        // The whole list of maps is sent as one parameter in a single request, so there is one
        // reply bean for the entire batch.
        pmap.putParamToJson("list", list);
        return htmlIBaseService.sendMesReBean(pmap);
    }
}
