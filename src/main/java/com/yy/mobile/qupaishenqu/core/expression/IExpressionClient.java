package com.yy.mobile.qupaishenqu.core.expression;

import com.garvato.core.ICoreClient;

/**
 * Client key of the expression core's notifications.
 */
public interface IExpressionClient extends ICoreClient {
}
