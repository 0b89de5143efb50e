/*
 * Status-code constants for the request layer. ClientStatus holds local outcomes from 1000 up, and
 * HttpStatus holds transport and server results. BaseRequest returns 1000, 1001 or 1002 from its
 * pre-request check and lets only 1000 through. DownloadRequest and MJHttpCallback report
 * HTTP_PARSE_ERROR (600) for local write or result-check failures. MJSimpleCallback and
 * MJBaseHttpCallback compare against raw numbers (197, 198, 199, 601, 602, 1001, 1004) rather than
 * these names, so changing a value here does not change them. Values 101, 200, 404, 500 and 501
 * follow standard HTTP codes; the rest belong to this layer.
 */
package com.dradenix.requestcore;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络框架本地网络状态 数据结构异常常量
 */
public interface IStatusHttp {

    /**
     * Source-retained, so nothing is kept at runtime. It only lets lint check int values annotated
     * with StatusCode against the seven ClientStatus codes. HttpStatus values are not part of this
     * set, so passing one where StatusCode is expected is flagged.
     */
    @IntDef({
            ClientStatus.CLIENT_NET_NORMAL,
            ClientStatus.CLIENT_NET_OFFLINE,
            ClientStatus.CLIENT_NET_PERMISSION_FAIL,
            ClientStatus.CLIENT_JSON_PARSE_EXCEPTION,
            ClientStatus.CLIENT_ON_SUCCESS_DATA_CONVERT_EXCEPTION,
            ClientStatus.CLIENT_DATA_STRUCTURE_EXCEPTION,
            ClientStatus.CLIENT_GENERATE_REQUEST_EXCEPTION,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusCode {

    }

    /**
     * 客户端各种状态码定义：
     */
    interface ClientStatus {

        //网络状态正常
        int CLIENT_NET_NORMAL = 1000;

        //网络不可用
        int CLIENT_NET_OFFLINE = 1001;

        //权限申请异常
        int CLIENT_NET_PERMISSION_FAIL = 1002;

        /** 数据处理异常 **/
        //请求返回的数据转JSON Object格式异常
        int CLIENT_JSON_PARSE_EXCEPTION = 1003;
        //请求返回的数据转MJRespone实体对象异常
        int CLIENT_ON_SUCCESS_DATA_CONVERT_EXCEPTION = 1004;

        /** 业务逻辑异常 **/
        //单独定义模块、接口的数据格式不对(例如是JSON数组，但实际上返回一个JSON对象)
        int CLIENT_DATA_STRUCTURE_EXCEPTION = 1005;


        //谨慎使用：请求参数化判断异常，请求联合ID参数相关的异常
        int CLIENT_GENERATE_REQUEST_EXCEPTION = 1006;
    }


    /**
     * 服务器各种返回码定义
     */
    interface HttpStatus {
        /**
         * ************************成功系列*******************************
         * ________________________　我是分割线　___________________________
         */

        /**
         * http请求成功
         */
        int HTTP_OK = 200;

        /**
         * 协议转换状态
         */
        int HTTP_SWITCHING_PROTOCOLS = 101;


        /**
         * **************************网络连接系列***************************
         * ________________________　我是分割线　___________________________
         */

        /**
         * 客户端请求的信息资源被删除或不可用
         */
        int HTTP_FAILURE = 199;
        /**
         * 连接服务器超时
         */
        int HTTP_TIME_OUT = 198;
        /**
         * 找不到Host错误
         */
        int HTTP_UNKNOWN_HOST = 197;
        /**
         * 网络连接错误
         */
        int HTTP_NET_CONNECT_FAIL = 99;
        /**
         * 无权限
         */
        int HTTP_NET_PERMISSION_FAIL = 100;
        /**
         * 资源不存在
         */
        int HTTP_NOT_FOUND = 404;

        /**
         * ************************服务器错误系列*******************************
         * ________________________　我是分割线　___________________________
         */

        /**
         * 服务器内部错误，无法完成请求
         */
        int HTTP_INTERNAL_SERVER_ERROR = 500;
        /**
         * 服务器不具备完成请求的功能。例如，服务器无法识别请求方法时可能会返回此代码。
         */
        int HTTP_NOT_IMPLEMENTED = 501;

        /**
         * *************************其他系列***********************************
         * ________________________　我是分割线　___________________________
         */

        /**
         * 返回数据解析出现异常
         */
        int HTTP_PARSE_ERROR = 600;

        /**
         * 取不到请求的数据
         */
        int HTTP_RESULT_EMPTY = 601;

        /**
         * 返回码状态不为正确，例如不为200
         */
        int HTTP_RESPONSE_NOT_SUCCESSFULLY = 602;

        /**
         * 服务器返回city id错误
         */
        int HTTP_SERVER_NO_CITY_DATA = 603;
    }
}
