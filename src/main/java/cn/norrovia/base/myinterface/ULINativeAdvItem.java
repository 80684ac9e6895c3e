/*
 * A native advert item that loads for the given game JSON.
 */
package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

public interface ULINativeAdvItem {
    void load(JsonObject gameJson);
}
