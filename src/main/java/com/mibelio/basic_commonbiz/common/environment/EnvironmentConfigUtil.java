/*
 * Keeps the selected environment in static state, starting at release, and derives every service
 * URL from it. A call to setCurrentEnvironment therefore changes what all later URL getters
 * return. It also stores a config version string.
 */
package com.mibelio.basic_commonbiz.common.environment;

/**
 * 环境配置
 * 环境默认为正式环境,环境配置分别对应EnvConstant的定义值
 *
 * */
public class EnvironmentConfigUtil {

    // 当前环境用 EnvironmentType 定义
    private static EnvironmentType currentEnvironment = EnvironmentType.RELEASE_ENVIRONMENT;

    /**
     * Starts empty and changes only through setConfigVersion.
     */
    private static String mConfigVersion = "";

    public static String getConfigVersion() { return mConfigVersion; }

    public static void setConfigVersion(String configVersion) { mConfigVersion = configVersion; }

    public static String getServiceUrl() {
        // Appends "/gateway" to whatever URL the currently selected environment holds at call
        // time.
        return getBaseServiceUrl() + "/gateway";
    }

    /**
     * 返回服务H5网址
     */
    public static String getBaseH5ServiceUrl() {
        return getBaseServiceUrl();
    }

    /**
     * 返回当前环境的服务网址
     */
    public static String getBaseServiceUrl() {
        return getEnvironmentType().getUrl();
    }

    /**
     * 获取当前环境
     */
    public static EnvironmentType getEnvironmentType() {
        return currentEnvironment;
    }

    /**
     * 设置环境
     */
    public static void setCurrentEnvironment(EnvironmentType currentEnvironment) {
        // No null check: passing null makes later getBaseServiceUrl calls throw
        // NullPointerException.
        EnvironmentConfigUtil.currentEnvironment = currentEnvironment;
    }

}
