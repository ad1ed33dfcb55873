/*
 * Gateway client for summary headers with two calls: save, and a paged query. Both build a
 * PostParamMap named by an API code and send it through the inherited htmlIBaseService. The save
 * returns HtmlJsonReBean, with an error bean if the reply binds to null. The query rebinds its
 * rows to DaOpsumReDomain.
 */
package cn.com.qj.bff.service.da;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.da.DaOpsumReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 汇总数据
 */
@Repository
public class DaOpsumService extends SupperFacade {

    /**
     * @Description: 保存汇总数据
     */
    public HtmlJsonReBean saveOpsum(DaOpsumReDomain daOpsumDomain) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsum.saveOpsum");
        // The argument is a DaOpsumReDomain but is sent under the key daOpsumDomain; the key, not
        // the Java type, is what goes out.
        pmap.putParamToJson("daOpsumDomain", daOpsumDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * @Description: 汇总数据，分页查询
     */
    public SupQueryResult<DaOpsumReDomain> queryOpsumPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("da.opsum.queryOpsumPage");
        pmap.putParamToJson("map", map);
        // A null page or a null row list comes back unchanged from sendReSupObject.
        return htmlIBaseService.sendReSupObject(pmap, DaOpsumReDomain.class);
    }
}
