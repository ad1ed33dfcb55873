/*
 * Gateway client for channel clear records. Each method builds a PostParamMap named by an API
 * code, fills it, and passes it to the inherited htmlIBaseService. Objects and maps go in through
 * putParamToJson, while ids and states go in through putParam. Write calls return the gateway's
 * HtmlJsonReBean, the get call binds one CmChannelClearReDomain, and the paged query rebinds its
 * rows to that type.
 */
package cn.com.qj.bff.service.cm;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.cm.CmChannelClearDomain;
import cn.com.qj.bff.domain.cm.CmChannelClearReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 合作方流水信息
 */
@Repository
public class CmChannelClearService extends SupperFacade {

    /**
     * @Description: 保存合作方流水信息
     */
    public HtmlJsonReBean savechannelClear(CmChannelClearDomain cmChannelClearDomain) {
        // The API code also becomes the last segment of the gateway URL, so it must match the
        // remote name exactly.
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.savechannelClear");
        pmap.putParamToJson("cmChannelClearDomain", cmChannelClearDomain);
        // If the reply binds to null, sendMesReBean returns an error bean instead, so callers
        // never receive null from this method.
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 查询合作方流水信息（根据ID）
     */
    public CmChannelClearReDomain getchannelClear(Integer channelClearId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.getchannelClear");
        pmap.putParam("channelClearId", channelClearId);
        // There is no null fallback here: whatever the binder returns, including null, goes back
        // to the caller.
        return htmlIBaseService.senReObject(pmap, CmChannelClearReDomain.class);
    }

    /**
     * @Description: 更新合作方流水信息
     */
    public HtmlJsonReBean updatechannelClear(CmChannelClearDomain cmChannelClearDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.updatechannelClear");
        pmap.putParamToJson("cmChannelClearDomain", cmChannelClearDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 删除合作方流水信息
     */
    public HtmlJsonReBean deletechannelClear(Integer channelClearId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.deletechannelClear");
        pmap.putParam("channelClearId", channelClearId);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 合作方流水信息，分页查询
     */
    public SupQueryResult<CmChannelClearReDomain> querychannelClearPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.querychannelClearPage");
        pmap.putParamToJson("map", map);
        // Rows arrive as CmChannelClearReDomain because sendReSupObject rebinds the untyped list.
        return htmlIBaseService.sendReSupObject(pmap, CmChannelClearReDomain.class);
    }

    /**
     * @Description: 更新合作方流水信息状态
     */
    public HtmlJsonReBean updatechannelClearState(Integer channelClearId, Integer dataState, Integer oldDataState) {
        final PostParamMap<String, Object> pmap = new PostParamMap("cm.channelClear.updatechannelClearState");
        // The id, the target dataState and the expected oldDataState are sent as three separate
        // parameters; any check against the old value happens remotely.
        pmap.putParam("channelClearId", channelClearId);
        pmap.putParam("dataState", dataState);
        pmap.putParam("oldDataState", oldDataState);
        return htmlIBaseService.sendMesReBean(pmap);
    }
}
