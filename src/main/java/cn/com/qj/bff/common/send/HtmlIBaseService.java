/*
 * Sends requests to the gateway and turns its JSON replies into Java objects. Each read method
 * goes through sendMesReJson, which posts the parameter map to the configured gateway URL with the
 * map's API code as the last path segment. senReObject binds the reply to one class, and
 * getForList binds it to a list. sendMesReBean adds an error bean when binding yields null.
 * sendReSupObject binds a paged result and then rebinds its rows to the caller's class.
 */
package cn.com.qj.bff.common.send;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.util.HttpClientUtil;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 调用网关：按接口编码发送参数，读取应答
 */
@Service
public class HtmlIBaseService {

    /**
     * Base address from the gateway.url property; each call appends a slash and the API code.
     */
    @Value("${gateway.url}")
    private String gatewayUrl;

    /**
     * For example, a map built with code cm.channelClear.getchannelClear is posted to the
     * gateway.url value plus /cm.channelClear.getchannelClear.
     */
    public String sendMesReJson(PostParamMap<String, Object> pmap) {
        return HttpClientUtil.post(gatewayUrl + "/" + pmap.getApiCode(), pmap);
    }

    public HtmlJsonReBean sendMesReBean(PostParamMap<String, Object> pmap) {
        HtmlJsonReBean htmlJsonReBean = senReObject(pmap, HtmlJsonReBean.class);
        // When binding gives null, callers still get a bean: one with ERRORCODE and a message made
        // of the API code followed by " no answer".
        if (null == htmlJsonReBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, pmap.getApiCode() + " no answer");
        }
        return htmlJsonReBean;
    }

    public <T> T senReObject(PostParamMap<String, Object> pmap, Class<T> clazz) {
        return JsonUtil.buildNormalBinder().getJsonToObject(sendMesReJson(pmap), clazz);
    }

    public <T> List<T> getForList(PostParamMap<String, Object> pmap, Class<T> clazz) {
        return JsonUtil.buildNormalBinder().getJsonToList(sendMesReJson(pmap), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> SupQueryResult<T> sendReSupObject(PostParamMap<String, Object> pmap, Class<T> clazz) {
        // The raw SupQueryResult class carries no element type, so its rows are not bound as T.
        // They are written back to JSON and rebound to clazz so that callers get typed items.
        SupQueryResult<T> supQueryResult = senReObject(pmap, SupQueryResult.class);
        // A null result, or a result with a null list, is returned as it came, without rebinding.
        if (null != supQueryResult && null != supQueryResult.getList()) {
            JsonUtil jsonUtil = JsonUtil.buildNormalBinder();
            supQueryResult.setList(jsonUtil.getJsonToList(jsonUtil.toJson(supQueryResult.getList()), clazz));
        }
        return supQueryResult;
    }
}
