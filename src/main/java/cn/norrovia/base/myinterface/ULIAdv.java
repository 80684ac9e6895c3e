/*
 * Interface for an advert module: a constructor hook, a module init hook, one show method per
 * advert kind taking the game's JSON parameters, and closeAdv.
 */
package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonValue;

public interface ULIAdv {
    void onConstructorAdv();

    void initModuleAdv();

    void showSplashAdv(JsonValue jsParamInJson);

    void showVideoAdv(JsonValue jsParamInJson);

    void showBannerAdv(JsonValue jsParamInJson);

    void showInterstitialAdv(JsonValue jsParamInJson);

    void showGiftAdv(JsonValue jsParamInJson);

    void showIconAdv(JsonValue jsParamInJson);

    void showUrlAdv(JsonValue jsParamInJson);

    void showEmbeddedAdv(JsonValue jsParamInJson);

    void closeAdv(JsonValue jsParamInJson);
}
