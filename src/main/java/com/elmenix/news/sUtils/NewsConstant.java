/*
 * Groups app-wide constants in nested interfaces: a request code, Intent extra keys, article type
 * codes, a default tab count and the default channel list as a JSON string.
 */
package com.elmenix.news.sUtils;

import android.content.Context;

import com.elmenix.news.NewsApplication;

/**
 * @常量字段
 */

public class NewsConstant {

    private static Context ctx = NewsApplication.mInstance;

    public interface RequestCode {
        int WAIT_WEB_RETURN = 100;
    }
    /**
     * Keys for Intent extras; the sender and the receiver must use the same constant.
     */
    public interface IntentExtras{
        String CHANNEL_NAME = "channel_id_name";
        String CHANNEL_ID = "channel_id";
        String NEED_RESULT = "need_result";
        String URL = "url";
        String NEWSPAPER_PRICE = "newspaperPrice";  //报纸价格
        String MEDIA_URL = "mediaUrl";
        String ARTICAL_ID = "articalId";
        String JUMP_INDEX = "jumpIndex";
    }

    /**
     * Numeric article type codes. The values are not contiguous, so compare against these names
     * rather than ranges.
     */
    public interface EssayType {
        int SPECIAL = -1;
        int COMMON = 1;
        int PICTURE_COLLECTION = 2;
        int VOTE = 17;  //投票
        int SELF_MEDIA = 18;  //自媒体
        int VR_VIDEO = 19;  //VR/视频
        int AUDIO = 100;
        int VIDEO = 102;
        int LIVE = 103;         //直播图文
        int LIVE_THREE = 104;   //直播三段视频
        int LIVE_IMAGE = 105;   //直播三段图片
    }

    public interface CommonExtras{
        /**
         * Matches the five entries in DEFAULT_TAB_INFO.
         */
        int DEFAULT_TAB_COUNT = 5;
    }
    // 默认显示的频道
    public static final String DEFAULT_TAB_INFO = "[{\"id\":1,\"typename\":\"头条\",\"sortrank\":1,\"description\":\"root\"}" +
            ",{\"id\":3,\"typename\":\"青岛\",\"sortrank\":3,\"description\":\"root\"},{\"id\":9,\"typename\":\"天下\",\"sortrank\":5,\"description\":\"root\"},{\"id\":19,\"typename\":\"视频\",\"sortrank\":7,\"description\":\"root\"}," +
            "{\"id\":97,\"typename\":\"云课堂\",\"sortrank\":12,\"description\":\"root\"}]";
}
