/*
 * Receipt-flow and flow-node operations: each method packs its arguments into a PostParamMap named
 * by an API code and hands it to the inherited htmlIBaseService, returning whatever that call
 * gives back. Simple ids, codes and states go in as separate parameters through putParam, while
 * domain objects, lists and query maps go through putParamToJson as single JSON parameters. The
 * return type picks the dispatch call: sendMesReBean for status replies, senReObject for one typed
 * object, getForList for a typed list and sendReSupObject for a paged SupQueryResult. The class
 * keeps no state of its own, so its calls need no particular order.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.oc.OcRecflowDomain;
import cn.com.qj.bff.domain.oc.OcRecflowNodeDomain;
import cn.com.qj.bff.domain.oc.OcRecflowNodeReDomain;
import cn.com.qj.bff.domain.oc.OcRecflowReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/** 
 *
 * @Description: 收款流管理
 */
@Repository
public class OcRecflowService extends SupperFacade {

    /**  
     * @Description: 收款流顺序路径缓存
     */
    public HtmlJsonReBean refreshNodeCache(String apiCode) {
        // Unlike the other methods, the API code comes from the caller and no parameters are
        // added, so the caller decides which remote operation runs; nothing here checks the code
        // before it is sent.
        PostParamMap<String, Object> pmap = new PostParamMap(apiCode);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     *  
     * @Description: 更新收款申请流程（根据OcRecflowDomain）
     */
    public HtmlJsonReBean updateRecflow(OcRecflowDomain ocRecflowDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.updateRecflow");
        // The whole domain object is sent as one JSON parameter keyed ocRecflowDomain; that key
        // string is what the request carries, so renaming it changes what the remote side
        // receives.
        pmap.putParamToJson("ocRecflowDomain", ocRecflowDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 更新收款申请流程状态
     */
    public HtmlJsonReBean updateRecflowState(Integer recflowId, Integer dataState,
            Integer oldDataState) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.updateRecflowState");
        // The target state and the old state are sent as separate parameters; swapping the two
        // arguments still compiles, since all three are Integer, but sends the values under the
        // wrong keys.
        pmap.putParam("recflowId", recflowId);
        pmap.putParam("dataState", dataState);
        pmap.putParam("oldDataState", oldDataState);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 根据结算方式编号查询申请流程
     */
    public OcRecflowReDomain getRecflowByPaypdCode(String dicPaypdCode, String tenantCode) {
        final PostParamMap<String, Object> pmap = new PostParamMap(
                "oc.recflow.getRecflowByPaypdCode");
        pmap.putParam("dicPaypdCode", dicPaypdCode);
        pmap.putParam("tenantCode", tenantCode);
        // senReObject maps the reply onto OcRecflowReDomain, so the caller gets that typed object
        // rather than a status bean.
        return htmlIBaseService.senReObject(pmap, OcRecflowReDomain.class);
    }

    /**  
     * @Description: 查询收款申请流程节点顺序
     */
    public List<OcRecflowNodeReDomain> queryRecflowNodeNext(String recflowCode,
            String recflowNodeParentcode, String tenantCode) {
        final PostParamMap<String, Object> pmap = new PostParamMap(
                "oc.recflow.queryRecflowNodeNext");
        pmap.putParam("recflowCode", recflowCode);
        pmap.putParam("recflowNodeParentcode", recflowNodeParentcode);
        pmap.putParam("tenantCode", tenantCode);
        // All three codes go as plain parameters, and getForList maps the reply into a list typed
        // as OcRecflowNodeReDomain.
        return htmlIBaseService.getForList(pmap, OcRecflowNodeReDomain.class);
    }

    /**  
     *  
     * @Description: 收款项申请流删除 （根据收款项申请流id）
     */
    public HtmlJsonReBean deleteRecflow(Integer recflowId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.deleteRecflow");
        pmap.putParam("recflowId", recflowId);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     *  
     * @Description: 收款申请流，分页查询
     */
    public SupQueryResult<OcRecflowReDomain> queryRecflowPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.queryRecflowPage");
        // Whatever keys the caller put in the map are sent together as one JSON parameter named
        // map, not as separate parameters.
        pmap.putParamToJson("map", map);
        // sendReSupObject returns the page wrapped in SupQueryResult, with rows typed as
        // OcRecflowReDomain.
        return htmlIBaseService.sendReSupObject(pmap, OcRecflowReDomain.class);
    }

    /**  
     * @Description: 保存收款申请流程节点，（根据OcRecflowNodeDomain）
     */
    public HtmlJsonReBean saveRecflowNode(OcRecflowNodeDomain ocRecflowNodeDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.saveRecflowNode");
        pmap.putParamToJson("ocRecflowNodeDomain", ocRecflowNodeDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 更新收款申请流程节点状态
     */
    public HtmlJsonReBean updateRecflowNodeState(Integer recflowNodeId, Integer dataState,
            Integer oldDataState) {
        final PostParamMap<String, Object> pmap = new PostParamMap(
                "oc.recflow.updateRecflowNodeState");
        // Same three-parameter pattern as updateRecflowState, keyed by node id instead of flow id,
        // so the same warning about swapped Integer arguments applies.
        pmap.putParam("recflowNodeId", recflowNodeId);
        pmap.putParam("dataState", dataState);
        pmap.putParam("oldDataState", oldDataState);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     *  
     * @Description: 收款项申请流节点删除 （根据收款项申请流节点id）
     */
    public HtmlJsonReBean deleteRecflowNode(Integer recflowNodeId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.deleteRecflowNode");
        pmap.putParam("recflowNodeId", recflowNodeId);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 保存收款申请流初始化
     */
    public HtmlJsonReBean saveRecflowInit(String tenantCode) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.saveRecflowInit");
        pmap.putParam("tenantCode", tenantCode);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 流程缓存查询
     */
    public HtmlJsonReBean queryRecflowCache() {
        // Only the API code is sent, with no parameters at all, so the reply depends entirely on
        // the remote side.
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.queryRecflowCache");
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /** 
     * @Description: 保存节点
     */
    public HtmlJsonReBean saveRecflowByList(List<OcRecflowNodeDomain> list) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.saveRecflowByList");
        // The whole node list is serialized into one JSON parameter, so every node goes out in a
        // single request rather than one call per node.
        pmap.putParamToJson("list", list);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     *  
     * @Description: 收款申请流节点，分页查询
     */
    public SupQueryResult<OcRecflowNodeReDomain> queryRecflowNodePage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap(
                "oc.recflow.queryRecflowNodePage");
        pmap.putParamToJson("map", map);
        return htmlIBaseService.sendReSupObject(pmap, OcRecflowNodeReDomain.class);
    }

    /**  
     * @Description: 查询收款申请流程节点（根据收款项申请流程节点ID）
     */
    public OcRecflowNodeReDomain getRecflowNode(Integer recflowNodeId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.getRecflowNode");
        pmap.putParam("recflowNodeId", recflowNodeId);
        // This lookup uses the numeric node id, while getRecflowNodeByCode below uses the node
        // code plus tenant code; both map the reply onto OcRecflowNodeReDomain.
        return htmlIBaseService.senReObject(pmap,
                OcRecflowNodeReDomain.class);
    }

    /**  
     * @Description: 更新收款申请流程节点，（根据OcRecflowNodeDomain）
     */
    public HtmlJsonReBean updateRecflowNode(OcRecflowNodeDomain ocRecflowNodeDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.updateRecflowNode");
        pmap.putParamToJson("ocRecflowNodeDomain", ocRecflowNodeDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**  
     * @Description: 根据申请节点编号，查询申请流程节点
     */
    public OcRecflowNodeReDomain getRecflowNodeByCode(String recflowNodeCode, String tenantCode) {
        final PostParamMap<String, Object> pmap = new PostParamMap(
                "oc.recflow.getRecflowNodeByCode");
        pmap.putParam("recflowNodeCode", recflowNodeCode);
        pmap.putParam("tenantCode", tenantCode);
        return htmlIBaseService.senReObject(pmap,
                OcRecflowNodeReDomain.class);
    }

    /**  
     * @Description: 查询收款申请流程（根据收款项申请流程ID）
     */
    public OcRecflowReDomain getRecflow(Integer recflowId) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.getRecflow");
        pmap.putParam("recflowId", recflowId);
        return htmlIBaseService.senReObject(pmap, OcRecflowReDomain.class);
    }

    /**  
     * @Description: 保存收款申请流程，（根据OcRecflowDomain）
     */
    public HtmlJsonReBean saveRecflow(OcRecflowDomain ocRecflowDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("oc.recflow.saveRecflow");
        // Mirrors updateRecflow with the same JSON key ocRecflowDomain and a different API code,
        // so the two differ only in which remote operation receives the object.
        pmap.putParamToJson("ocRecflowDomain", ocRecflowDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

}
