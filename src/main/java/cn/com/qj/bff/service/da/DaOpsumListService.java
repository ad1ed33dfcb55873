/*
 * Gateway client for summary detail lines: save, get, update, delete, a state change, a paged
 * query, and a paged per-date total. Each method names its API code in a new PostParamMap, adds
 * ids and states through putParam and beans or maps through putParamToJson, then calls
 * htmlIBaseService. Writes return HtmlJsonReBean, which falls back to an error bean on a null
 * bind. The get call may return null. Paged calls rebind their rows to the listed result type.
 */
package cn.com.qj.bff.service.da;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.da.DaOpsumListBigDataReDomain;
import cn.com.qj.bff.domain.da.DaOpsumListDomain;
import cn.com.qj.bff.domain.da.DaOpsumListReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 汇总数据明细
 */
@Repository
public class DaOpsumListService extends SupperFacade {

    /**
     * @Description: 保存汇总数据明细
     */
    public HtmlJsonReBean saveOpsumList(DaOpsumListDomain daOpsumListDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.saveOpsumList");
        // The bean goes under the key daOpsumListDomain, the same key that updateOpsumList uses.
        pmap.putParamToJson("daOpsumListDomain", daOpsumListDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 查询汇总数据明细（根据ID）
     */
    public DaOpsumListReDomain getOpsumList(Integer opsumListId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.getOpsumList");
        pmap.putParam("opsumListId", opsumListId);
        // The binder's result is returned directly, so a reply that binds to nothing gives null,
        // not an error bean.
        return htmlIBaseService.senReObject(pmap, DaOpsumListReDomain.class);
    }

    /**
     * @Description: 更新汇总数据明细
     */
    public HtmlJsonReBean updateOpsumList(DaOpsumListDomain daOpsumListDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.updateOpsumList");
        pmap.putParamToJson("daOpsumListDomain", daOpsumListDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 删除汇总数据明细
     */
    public HtmlJsonReBean deleteOpsumList(Integer opsumListId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.deleteOpsumList");
        pmap.putParam("opsumListId", opsumListId);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 汇总数据明细，分页查询
     */
    public SupQueryResult<DaOpsumListReDomain> queryOpsumListPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.queryOpsumListPage");
        pmap.putParamToJson("map", map);
        // Rows are rebound to DaOpsumListReDomain, which carries dataState.
        return htmlIBaseService.sendReSupObject(pmap, DaOpsumListReDomain.class);
    }

    /**
     * @Description: 更新汇总数据明细状态
     */
    public HtmlJsonReBean updateOpsumListState(Integer opsumListId, Integer dataState, Integer oldDataState,
            Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.updateOpsumListState");
        // Unlike the channel clear state update, this one also sends a map as a fourth parameter
        // after the id, the new state and the old state.
        pmap.putParam("opsumListId", opsumListId);
        pmap.putParam("dataState", dataState);
        pmap.putParam("oldDataState", oldDataState);
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 汇总数据明细按日期合计，分页查询
     */
    public SupQueryResult<DaOpsumListBigDataReDomain> querySimpleOpsumListPage(Map<String, Object> map) {
        // Same query style as queryOpsumListPage, but its rows bind to DaOpsumListBigDataReDomain,
        // each holding only a date and a summed value.
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsumList.querySimpleOpsumListPage");
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendReSupObject(pmap, DaOpsumListBigDataReDomain.class);
    }
}
