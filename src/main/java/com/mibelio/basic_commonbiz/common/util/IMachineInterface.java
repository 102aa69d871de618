package com.mibelio.basic_commonbiz.common.util;

/**
 * 链接时取到的设备接口，由 YdBridgeContext 保存
 */
public interface IMachineInterface {
}
