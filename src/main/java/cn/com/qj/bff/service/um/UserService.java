/*
 * Gateway client for users: a user-info lookup by code and tenant, and paged queries for users and
 * for user info. Each call builds a PostParamMap named by an API code and sends it through the
 * inherited htmlIBaseService. Paged rows are rebound to the listed bean type.
 */
package cn.com.qj.bff.service.um;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.um.UmUserReDomainBean;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 *
 * @Description: 用户管理
 */
@Repository
public class UserService extends SupperFacade {

    /**
     * @Description: 根据用户信息编号查询用户信息
     */
    public UmUserinfoReDomainBean getUserinfoByCode(String userinfoCode, String tenantCode) {
        final PostParamMap<String, Object> pmap = new PostParamMap("um.user.getUserinfoByCode");
        // Code and tenant go as two plain parameters rather than a map, so both must be passed.
        pmap.putParam("userinfoCode", userinfoCode);
        pmap.putParam("tenantCode", tenantCode);
        // Returns the binder's result directly; a missing user info can come back as null.
        return htmlIBaseService.senReObject(pmap, UmUserinfoReDomainBean.class);
    }

    /**
     * @Description: 用户，分页查询
     */
    public SupQueryResult<UmUserReDomainBean> queryUserPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("um.user.queryUserPage");
        pmap.putParamToJson("map", map);
        // Rows bind to UmUserReDomainBean, which keeps only userName from each reply row.
        return htmlIBaseService.sendReSupObject(pmap, UmUserReDomainBean.class);
    }

    /**
     * @Description: 用户信息，分页查询
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage(Map<String, Object> map) {
        final PostParamMap<String, Object> pmap = new PostParamMap("um.user.queryUserinfoPage");
        pmap.putParamToJson("map", map);
        // The same map-based paging, with rows bound to UmUserinfoReDomainBean.
        return htmlIBaseService.sendReSupObject(pmap, UmUserinfoReDomainBean.class);
    }
}
