package com.alvanix.xiuyanzhi.pojo;

/**
 * 公共常量
 */
public class CommonConstant {
    /** 打开用户信息相关页面的请求码 */
    public static final int REQUEST_USERINFO = 100;
    /** 用户信息已修改的结果码 */
    public static final int RESULT_USERINFO = 101;

    /** user_myAccountList 的 type：收入 */
    public static final int INCOME = 1;
    /** user_myAccountList 的 type：支出 */
    public static final int OUTCOME = 2;

    /** dynamic_detail 的 type：浏览数 */
    public static final int SEENUM = 1;
    /** dynamic_detail 的 type：分享数 */
    public static final int SHARENUM = 2;
}
