package com.elmenix.news.model;

import com.fenlalix.model.MediaSearchModel;

/**
 * 自媒体搜索结果 (wemedia_circle.php search): the same record as MediaSearchModel (mid, medianame, face,
 * title, pubdate), under the name MediaCircleFragment uses.
 */
public class SearchModel extends MediaSearchModel {
}
