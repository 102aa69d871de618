/*
 * Holds the integer codes, names and base URLs for six server environments, grouped as one nested
 * interface per environment. The codes run consecutively from 1 (release) to 6 (custom). They are
 * the case labels that EnvironmentType.getType switches on, so they must stay distinct
 * compile-time constants.
 */
package com.mibelio.basic_commonbiz.common.environment;

/**
 * 服务器URL常量
 * 定义出:release,dev,test,pre 环境
 **/
public class EnvConstant {

    public static final int RELEASE_VALUE = 1;
    /**
     * Each code is RELEASE_VALUE plus an offset, so DEV is 2, TEST 3, PRE 4, PRE2 5 and CUSTOM 6;
     * changing RELEASE_VALUE shifts them all together.
     */
    public static final int DEV_VALUE = RELEASE_VALUE + 1;
    public static final int TEST_VALUE = RELEASE_VALUE + 2;
    public static final int PRE_VALUE = RELEASE_VALUE + 3;
    public static final int PRE2_VALUE = RELEASE_VALUE + 4;
    public static final int CUSTOM_VALUE = RELEASE_VALUE + 5;

    /**
     * 生产环境接口
     */
    private static final String DEFAULT_BASE_SERVICE_URL_PRO = "http://api.example/";

    /**
     * 预生产环境接口
     */
    private static final String DEFAULT_BASE_SERVICE_URL_PRE = "http://api.example/";
    private static final String DEFAULT_BASE_SERVICE_URL_PRE_2 = "http://api.example/";

    /**
     * dev开发环境接口
     */
    private static final String DEFAULT_BASE_SERVICE_URL_DEV = "http://api.example/";

    /**
     * test测试环境接口
     */
    private static final String DEFAULT_BASE_SERVICE_URL_TEST = "http://api.example/";

    //release
    public interface RELEASE {
        /**
         * Interface fields are implicitly public static final, so these read as constants such as
         * EnvConstant.RELEASE.url.
         */
        int value = RELEASE_VALUE;

        String name = "release";

        String url = DEFAULT_BASE_SERVICE_URL_PRO;
    }

    //dev
    public interface DEV {
        int value = DEV_VALUE;

        String name = "dev";

        String url = DEFAULT_BASE_SERVICE_URL_DEV;
    }

    //test
    public interface TEST {
        int value = TEST_VALUE;

        String name = "test";

        String url = DEFAULT_BASE_SERVICE_URL_TEST;
    }

    //pre
    public interface PRE {
        int value = PRE_VALUE;

        String name = "pre";

        String url = DEFAULT_BASE_SERVICE_URL_PRE;
    }

    //pre2
    public interface PRE_2 {
        int value = PRE2_VALUE;

        String name = "pre2";

        String url = DEFAULT_BASE_SERVICE_URL_PRE_2;
    }

    //custom
    public interface CUSTOM {
        int value = CUSTOM_VALUE;

        String name = "custom";

        /**
         * Unlike the other groups, the custom URL is a literal here rather than one of the private
         * defaults above.
         */
        String url = "http://api.example/";
    }
}
