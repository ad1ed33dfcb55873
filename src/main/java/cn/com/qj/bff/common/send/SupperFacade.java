/*
 * Base class for gateway-calling services, giving each subclass the injected HtmlIBaseService.
 */
package cn.com.qj.bff.common.send;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 服务基类
 */
public class SupperFacade {

    @Autowired
    protected HtmlIBaseService htmlIBaseService;
}
