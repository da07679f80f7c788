/*
 * Holds an update notice's version, title, text and link, plus tip, which defaults to 1.
 */
package com.calroza.ai.version;

public class UpdateVersionEntity {
    /**
     * 版本号
     */
    public String version;
    /**
     * 提示标题
     */
    public String title;
    /**
     * 提示内容
     */
    public String content;
    /**
     * 链接
     */
    public String url;
    public int tip = 1;

}
