/*
 * Keeps one process-wide IMachineInterface reference in a static field: the last value set wins,
 * and the getter returns null until something is set.
 */
package com.mibelio.basic_commonbiz.common.util;

public class YdBridgeContext {
    private static IMachineInterface mIForLink;

    /**
     * 保存链接时取到的IMachineInterface接口
     * @param IForLink IMachineInterface
     */
    public static void setOnLinkListener(IMachineInterface IForLink){
        mIForLink = IForLink;
    }

    public static IMachineInterface getIForLink(){
        return mIForLink;
    }
}
