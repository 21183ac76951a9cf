/*
 * Holds the fixed endpoint URLs of the SDK's server, each formed by appending a path to one shared
 * host string. Because all of them are protected, only classes in the same package or subclasses
 * can read them.
 */
package com.galvovex.sdk;

public class UrlContents {

    /**
     * Every constant below concatenates this value with a literal, making each a compile-time
     * constant that is copied into the classes that use it. Changing the host therefore needs
     * those classes recompiled too. All but two of the paths sit under /event/.
     */
    private static final String HOST = "http://203.0.113.10:8749";

    //文章入库
    protected static final String article = HOST + "/data/manual/article";

    //请求推荐结果
    protected static final String rec = HOST + "/event/rec";

    //推荐结果展现
    protected static final String recshow = HOST + "/event/recshow";

    //动态关键词提取
    protected static final String keywords = HOST + "/article/getKeywords";

    //批量提交无反馈数据
    protected static final String batchcommit = HOST + "/event/batchcommit";

    //app打开事件接口
    protected static final String appinit = HOST + "/event/appinit";

    //app关闭
    protected static final String appclose = HOST + "/event/appclose";

    //文章详情页
    protected static final String articleview = HOST + "/event/articleview";

    //文章返回
    protected static final String articlereturn = HOST + "/event/articlereturn";

    //文章分享反馈
    protected static final String articleshare = HOST + "/event/articleshare";

    //收藏反馈
    protected static final String articlefavorite = HOST + "/event/articlefavorite";

    //点赞反馈
    protected static final String articleclick = HOST + "/event/articleclick";

    //文章评论
    protected static final String articlecomment = HOST + "/event/articlecomment";

    //未命中文章反馈
    protected static final String nofavarticle = HOST + "/event/nofavarticle";

    //栏目点击
    protected static final String columnclick = HOST + "/event/columnclick";

}
