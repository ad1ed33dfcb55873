/*
 * Exercises OcRecflowService against its back end through the inherited test base, using flow code
 * "R" and the inherited tenantCode. One test takes a flow through save, lookup by paypd code,
 * update, state change, paging and delete. A second builds nodes singly and by list, moves one to
 * a new parent and checks the children of a parent before and after. The last checks that the init
 * and cache calls report success. The paging totals of 1 and 3 hold only if the tenant has no
 * other flows or nodes when the tests run.
 */
package cn.com.qj.bff.service.oc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.qj.bff.BffTestBase;
import cn.com.qj.bff.domain.oc.OcRecflowDomain;
import cn.com.qj.bff.domain.oc.OcRecflowNodeDomain;
import cn.com.qj.bff.domain.oc.OcRecflowNodeReDomain;
import cn.com.qj.bff.domain.oc.OcRecflowReDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OcRecflowServiceTest extends BffTestBase {

    /**
     * The service is looked up by type from the inherited context on each call rather than held in
     * a field.
     */
    private OcRecflowService service() {
        return wac.getBean(OcRecflowService.class);
    }

    /**
     * The code gets tenantCode appended, but the parent is stored as given. So node("N2", "N1")
     * makes code "N2"+tenantCode under parent "N1", and children are found by the bare parent
     * code.
     */
    private OcRecflowNodeDomain node(String code, String parent) {
        OcRecflowNodeDomain node = new OcRecflowNodeDomain();
        node.setRecflowNodeCode(code + tenantCode);
        node.setRecflowNodeParentcode(parent);
        node.setRecflowCode("R");
        node.setTenantCode(tenantCode);
        return node;
    }

    /**
     * Keeps the order the service returns. The check after the list save expects N2 before N3, the
     * order they were saved in.
     */
    private List<String> next(String parent) {
        List<String> codes = new ArrayList<>();
        for (OcRecflowNodeReDomain node : service().queryRecflowNodeNext("R", parent, tenantCode)) {
            codes.add(node.getRecflowNodeCode());
        }
        return codes;
    }

    @Test
    public void flowsAreSavedFoundUpdatedAndDeleted() {
        OcRecflowDomain flow = new OcRecflowDomain();
        flow.setRecflowCode("R");
        flow.setDicPaypdCode("P1");
        flow.setTenantCode(tenantCode);
        assertTrue(service().saveRecflow(flow).isSuccess());
        // Save reports only success, so the generated id is read back by the paypd code just
        // stored.
        Integer id = service().getRecflowByPaypdCode("P1", tenantCode).getRecflowId();
        flow.setRecflowId(id);
        flow.setDicPaypdCode("P2");
        assertTrue(service().updateRecflow(flow).isSuccess());
        // The assertion below expects the flow's state to read 1 afterwards.
        assertTrue(service().updateRecflowState(id, 1, 0).isSuccess());
        OcRecflowReDomain found = service().getRecflow(id);
        // Both the P2 update and the new state are compared in one list.
        assertEquals(Arrays.asList("P2", 1), Arrays.asList(found.getDicPaypdCode(), found.getDataState()));
        assertEquals(id, service().getRecflowByPaypdCode("P2", tenantCode).getRecflowId());
        assertEquals(1, service().queryRecflowPage(map("tenantCode", tenantCode)).getTotal());
        assertTrue(service().deleteRecflow(id).isSuccess());
        // A deleted flow reads back as null rather than raising an error.
        assertNull(service().getRecflow(id));
    }

    @Test
    public void nodesAreSavedOneByOneOrByListAndFollowTheirParent() {
        // Parent "root" keeps N1 out of the children of N1.
        assertTrue(service().saveRecflowNode(node("N1", "root")).isSuccess());
        assertTrue(service().saveRecflowByList(Arrays.asList(node("N2", "N1"), node("N3", "N1"))).isSuccess());
        assertEquals(Arrays.asList("N2" + tenantCode, "N3" + tenantCode), next("N1"));
        // Moving means updating the same code with a new parent; the id comes from a lookup by the
        // suffixed code.
        OcRecflowNodeDomain moved = node("N2", "N3");
        moved.setRecflowNodeId(service().getRecflowNodeByCode("N2" + tenantCode, tenantCode).getRecflowNodeId());
        assertTrue(service().updateRecflowNode(moved).isSuccess());
        // Only N3 is left under N1 once N2 hangs under N3.
        assertEquals(Arrays.asList("N3" + tenantCode), next("N1"));
        assertTrue(service().updateRecflowNodeState(moved.getRecflowNodeId(), 1, 0).isSuccess());
        assertEquals(Integer.valueOf(1), service().getRecflowNode(moved.getRecflowNodeId()).getDataState());
        // All three nodes count, including the moved one.
        assertEquals(3, service().queryRecflowNodePage(map("tenantCode", tenantCode)).getTotal());
        assertTrue(service().deleteRecflowNode(moved.getRecflowNodeId()).isSuccess());
        assertNull(service().getRecflowNode(moved.getRecflowNodeId()));
    }

    @Test
    public void initAndCacheCallsAreAnswered() {
        assertTrue(service().saveRecflowInit(tenantCode).isSuccess());
        assertTrue(service().queryRecflowCache().isSuccess());
        // The node cache is refreshed by an API code given as a string.
        assertTrue(service().refreshNodeCache("oc.recflow.queryRecflowCache").isSuccess());
    }
}
