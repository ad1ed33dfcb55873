/*
 * Gateway client for refunds: a single lookup by a criteria map and a paged query. Both send the
 * map through putParamToJson and call the inherited htmlIBaseService, binding replies to
 * OcRefundReDomain.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.oc.OcRefundReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 退单管理
 */
@Repository
public class OcRefundService extends SupperFacade {

    /**
     * @Description: 根据退单号查询退单
     */
    public OcRefundReDomain getRefundByCode(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.refund.getRefundByCode");
        pmap.putParamToJson("map", map);
        // The single lookup returns the binder's result directly, so it may be null.
        return htmlIBaseService.senReObject(pmap, OcRefundReDomain.class);
    }

    /**
     * @Description: 退单，分页查询
     */
    public SupQueryResult<OcRefundReDomain> queryRefundPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.refund.queryRefundPage");
        pmap.putParamToJson("map", map);
        // Paged rows are rebound to OcRefundReDomain.
        return htmlIBaseService.sendReSupObject(pmap, OcRefundReDomain.class);
    }
}
