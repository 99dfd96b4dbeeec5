package com.telrazo.net;

import android.text.TextUtils;

import java.util.List;

/**
 * ROP 接口返回的基类, 由 Gson 从 JSON 解析, 子类加各接口自己的字段.
 * <p>
 * JSON 的形状:
 * <pre>
 * 成功:  { ...子类的业务字段... }                 (没有 "code" 或 "code" 为 "")
 * 失败:  { "code": "9",
 *          "message": "服务调用失败",
 *          "solution": "...",                          (可选)
 *          "subErrors": [ { "code": "isv.stock-query-detail-service-error:STOCK_NOT_EXIST_ERROR",
 *                           "message": "货源不存在" } ] }   (可选)
 * 会话失效: { "code": "20", "message": "..." }  (session 缺少或无效)
 *           { "code": "21", "message": "..." }  (session 已过期)
 * </pre>
 * 会话失效时调用方不提示, 交给 SessionHelper 重新登录后重发请求.
 */
public class RopResult {

    /** 会话无效 */
    public static final String CODE_INVALID_SESSION = "20";
    /** 会话过期 */
    public static final String CODE_SESSION_EXPIRED = "21";

    /** 错误码, 成功时没有 */
    public String code;
    /** 错误信息 */
    public String message;
    /** 解决办法 */
    public String solution;
    /** 子错误, 业务上的具体原因 */
    public List<ResultDetail> subErrors;

    public boolean isSuccess() {
        return TextUtils.isEmpty(code);
    }

    /**
     * 会话失效, 需要重新登录.
     */
    public boolean isValidateSession() {
        return CODE_INVALID_SESSION.equals(code) || CODE_SESSION_EXPIRED.equals(code);
    }

    /**
     * 失败且不是会话失效, 需要把错误信息提示给用户.
     */
    public boolean needToast() {
        return !isSuccess() && !isValidateSession();
    }

    /**
     * 第一个子错误的信息, 没有时为主错误信息.
     */
    public String getErrorMsg() {
        if (subErrors != null && !subErrors.isEmpty() && !TextUtils.isEmpty(subErrors.get(0).message)) {
            return subErrors.get(0).message;
        }
        return message;
    }

    /**
     * 第一个子错误的错误码, 没有子错误时为 "".
     */
    public String getSubErrorCode() {
        if (subErrors != null && !subErrors.isEmpty() && subErrors.get(0).code != null) {
            return subErrors.get(0).code;
        }
        return "";
    }
}
