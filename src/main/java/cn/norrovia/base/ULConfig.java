/*
 * Lazily loads assets/ul_config.json into a static JsonObject shared by the whole SDK; ULCop also
 * uses readAssetsJson for its own file. A missing file yields an empty object, so every lookup
 * falls back to its default.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject = null;

    /**
     * assets/ul_config.json,只解析一次
     */
    public static JsonObject getConfigJsonObject() {
        // The empty object returned for a missing file is cached as well, so later calls do not
        // read the asset again.
        if (configJsonObject == null) {
            configJsonObject = readAssetsJson(ULApplication.getMApplication(), "ul_config.json");
        }
        return configJsonObject;
    }

    /**
     * 读取assets中的json文件,文件不存在时返回空对象
     */
    static JsonObject readAssetsJson(Context context, String fileName) {
        // Only IOException is caught. The whole file is decoded as UTF-8 before it is parsed.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            return JsonObject.readFrom(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            ULLog.e(TAG, fileName + " not found: " + e);
            return new JsonObject();
        }
    }
}
