package com.ixnevex.fc.base.oss;

public class OssConfig {
    /**
     * 上传到bucket 服务器地址
     */
    public String endPoint = "";
    /**
     * bucket 名称
     */
    public String bucket = "";
    /**
     * 服务器端 鉴权地址，需要提供完整URL
     */
    public String stsUrl = "";

    /**
     * 图片自定义域名， 如果不提供则使用bucket 默认文件服务器地址
     */
    public String ossCustomDomain = "";

}
