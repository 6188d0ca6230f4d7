/*
 * Kinds of music lists: rank, cloud list, recommended FM, daily recommendation and hot special.
 */
package com.zaltatro.kgmusicsdk;

public enum KGMusicMediaType {
    KGMusicMediaTypeRank,
    KGMusicMediaTypeCloudList,
    KGMusicMediaTypeRecommendFM,
    KGMusicMediaTypeDailyRecommend,
    KGMusicMediaTypeHotSpecial
}
