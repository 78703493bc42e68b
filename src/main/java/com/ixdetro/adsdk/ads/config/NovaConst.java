/*
 * Integer codes that AbsNovaStream sends to AnalysisUtils, plus position query fragments that
 * start with & so they can be appended to a request.
 */
package com.ixdetro.adsdk.ads.config;

public interface NovaConst {
    int POS_SPLASH = 1;
    int POS_NATIVE = 2;
    int POS_INTER_RECOMMEND = 3;

    //广告位置:启动
    String AND_POS_SPLASH = "&position=splash";
    //广告位置:原生
    String AND_POS_NATIVE = "&position=infolist";
    //广告位置:每日推荐
    String AND_POS_INTER_RECOMMEND = "&position=interrecommend";
}
