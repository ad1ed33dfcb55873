/*
 * Repository bean that sends an order's next-step request to the gateway and hands the gateway's
 * answer bean back unchanged.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 订单引擎
 */
@Repository
public class OcContractEngineService extends SupperFacade {

    /**
     * @Description: 订单下一步
     */
    public HtmlJsonReBean sendContractNext(String contractBillcode, String tenantCode, Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.contractEngine.sendContractNext");
        pmap.putParam("contractBillcode", contractBillcode);
        pmap.putParam("tenantCode", tenantCode);
        // The two codes go as plain strings, while the extra map is turned into one JSON string
        // under the key map.
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendMesReBean(pmap);
    }
}
