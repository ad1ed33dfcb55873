/*
 * Repository bean that asks the gateway for one page of flag settings. It sends the filter map as
 * JSON and gets back a query result typed to DdFalgSettingReDomain.
 */
package cn.com.qj.bff.service.dd;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.dd.DdFalgSettingReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 标识设置
 */
@Repository
public class DdFalgSettingService extends SupperFacade {

    /**
     * @Description: 标识设置，分页查询
     */
    public SupQueryResult<DdFalgSettingReDomain> queryFalgSettingPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("dd.falgSetting.queryFalgSettingPage");
        // The whole filter map goes as a single JSON string under the key map, not as separate
        // parameters.
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendReSupObject(pmap, DdFalgSettingReDomain.class);
    }
}
