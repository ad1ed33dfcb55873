/*
 * Express-company paging: one method packs the caller's filters under a route name and sends them
 * through the inherited htmlIBaseService.
 */
package cn.com.qj.bff.service.wl;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.wl.WlExpressReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 快递公司
 */
@Repository
public class WlExpressService extends SupperFacade {

    /**
     * @Description: 快递公司，分页查询
     */
    public SupQueryResult<WlExpressReDomain> queryExpressPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("wl.express.queryExpressPage");
        // The whole filter map travels as a single parameter named map, and the reply is mapped to
        // WlExpressReDomain rows.
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendReSupObject(pmap, WlExpressReDomain.class);
    }
}
