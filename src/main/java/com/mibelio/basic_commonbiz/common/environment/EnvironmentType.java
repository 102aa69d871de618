/*
 * Represents one server environment as a value code, name and URL, with six shared instances built
 * from EnvConstant. getType maps a code back to its instance and falls back to release for unknown
 * codes. The instances can be changed through the setters, and several of the static fields are
 * not final. A setUrl call or a field reassignment therefore changes what every holder of that
 * instance sees, including EnvironmentConfigUtil.
 */
package com.mibelio.basic_commonbiz.common.environment;

public class EnvironmentType {

    /**
     * 生产环境
     */
    public static final EnvironmentType RELEASE_ENVIRONMENT = new EnvironmentType(EnvConstant.RELEASE_VALUE,
            EnvConstant.RELEASE.name,
            EnvConstant.RELEASE.url);

    /**
     * 开发环境
     */
    public static EnvironmentType DEV_ENVIRONMENT = new EnvironmentType(EnvConstant.DEV_VALUE,
            EnvConstant.DEV.name,
            EnvConstant.DEV.url);

    /**
     * 测试环境
     */
    public static final EnvironmentType TEST_ENVIRONMENT = new EnvironmentType(EnvConstant.TEST_VALUE,
            EnvConstant.TEST.name,
            EnvConstant.TEST.url);

    /**
     * 预生产环境
     */
    public static EnvironmentType PRE_ENVIRONMENT = new EnvironmentType(EnvConstant.PRE_VALUE,
            EnvConstant.PRE.name,
            EnvConstant.PRE.url);

    /**
     * 预生产环境2
     */
    public static EnvironmentType PRE_ENVIRONMENT_2 = new EnvironmentType(EnvConstant.PRE2_VALUE,
            EnvConstant.PRE_2.name,
            EnvConstant.PRE_2.url);

    /**
     * 自定义环境
     */
    public static EnvironmentType CUSTOM_ENVIRONMENT = new EnvironmentType(EnvConstant.CUSTOM_VALUE,
            EnvConstant.CUSTOM.name,
            EnvConstant.CUSTOM.url);

    private int value;

    private String name;

    private String url;

    /**
     * Package-private, so code outside this package can only use the predefined instances.
     */
    EnvironmentType(int value, String name, String url) {
        this.value = value;
        this.name = name;
        this.url = url;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mutates the shared instance in place; for example, setUrl on CUSTOM_ENVIRONMENT redirects
     * every later getBaseServiceUrl call while custom is selected.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 根据key 获取环境值
     * @param value 环境值
     * @return 对应的环境,未知时为生产环境
     */
    public static EnvironmentType getType(int value) {
        // Example: getType(3) returns TEST_ENVIRONMENT, while 0 or 7 hit default and return
        // RELEASE_ENVIRONMENT. The non-final fields are read at call time, so a reassigned
        // DEV_ENVIRONMENT is the object returned for 2.
        switch (value) {
            case EnvConstant.DEV_VALUE:
                return DEV_ENVIRONMENT;
            case EnvConstant.TEST_VALUE:
                return TEST_ENVIRONMENT;
            case EnvConstant.PRE_VALUE:
                return PRE_ENVIRONMENT;
            case EnvConstant.PRE2_VALUE:
                return PRE_ENVIRONMENT_2;
            case EnvConstant.RELEASE_VALUE:
                return RELEASE_ENVIRONMENT;
            case EnvConstant.CUSTOM_VALUE:
                return CUSTOM_ENVIRONMENT;
            default:
                return RELEASE_ENVIRONMENT;
        }
    }
}
