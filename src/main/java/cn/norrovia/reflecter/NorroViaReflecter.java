/*
 * Starts the SDK from the game Activity. onCreate stores the Activity and listener, creates each
 * module named in the config by reflection, gives advert modules their priorities, calls
 * onInitModule on every created module and then forwards onCreate. Later lifecycle calls go to the
 * modules that implement ULILifeCycle, and onDestroy disposes and forgets them. The lazily created
 * singleton's module list is shared by all these calls.
 */
package cn.norrovia.reflecter;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * SDK的启动:按配置创建模块,转发游戏Activity的生命周期
 */
public class NorroViaReflecter {
    private static final String TAG = "NorroViaReflecter";
    private static NorroViaReflecter instance;
    private final ArrayList<ULModuleBase> modules = new ArrayList<>();

    public static NorroViaReflecter getInstance() {
        if (instance == null) {
            instance = new NorroViaReflecter();
        }
        return instance;
    }

    /**
     * 配置文件中s_sdk_modules声明的模块类名
     */
    public static JsonArray getModuleClassNames() {
        JsonValue moduleArray = ULConfig.getConfigJsonObject().get("s_sdk_modules");
        // A missing key gives an empty array rather than null, so callers can loop without a
        // check.
        return moduleArray == null ? new JsonArray() : moduleArray.asArray();
    }

    public void onCreate(Activity activity, NorroViaListener listener) {
        NorroViaManager.init(activity, listener);
        // May be null when the online parameters lack the key. Then GetJsonValObject returns null
        // for each module, and every advert priority becomes -2.
        JsonObject advPriorityObj = ULTool.GetJsonValObject(ULCop.getCopJsonObject(), "s_sdk_adv_priority", null);
        for (JsonValue className : getModuleClassNames()) {
            try {
                // The class needs a public no-argument constructor and must extend ULModuleBase.
                // Any failure, including a failed cast, is logged and only that module is skipped.
                ULModuleBase module = (ULModuleBase) Class.forName(className.asString()).newInstance();
                if (module instanceof ULModuleBaseAdv) {
                    // Priorities are looked up by the module's simple class name, then by each
                    // advType name. Example: an entry that sets one type to 1 gives that type 1,
                    // and every other type, or any non-number value, gives -2.
                    JsonObject priorityObj = ULTool.GetJsonValObject(advPriorityObj, module.getClass().getSimpleName(), null);
                    HashMap<ULModuleBaseAdv.advType, Integer> priorityMap = new HashMap<>();
                    for (ULModuleBaseAdv.advType type : ULModuleBaseAdv.advType.values()) {
                        priorityMap.put(type, ULTool.GetJsonValInt(priorityObj, type.name(), -2));
                    }
                    ((ULModuleBaseAdv) module).initModuleBaseAdv(priorityMap);
                }
                // Only modules created without an exception reach the list, in config order. That
                // order is also the order of init, lifecycle and dispose calls.
                modules.add(module);
                ULLog.i(TAG, "module created: " + className.asString());
            } catch (Exception e) {
                ULLog.e(TAG, "module " + className + " create failed: " + e);
            }
        }
        // Every module is created before any is initialized, and all are initialized before
        // lifecycle onCreate is forwarded.
        for (ULModuleBase module : modules) {
            ULLog.i(TAG, "onInitModule: " + module.getClass().getSimpleName());
            module.onInitModule();
        }
        forEachLifeCycle(ULILifeCycle::onCreate);
    }

    public void onStart() {
        forEachLifeCycle(ULILifeCycle::onStart);
    }

    public void onResume() {
        forEachLifeCycle(ULILifeCycle::onResume);
    }

    public void onPause() {
        forEachLifeCycle(ULILifeCycle::onPause);
    }

    public void onStop() {
        forEachLifeCycle(ULILifeCycle::onStop);
    }

    public void onRestart() {
        forEachLifeCycle(ULILifeCycle::onRestart);
    }

    public void onDestroy() {
        // Lifecycle onDestroy reaches the modules before onDisposeModule. The list is then
        // cleared, so a later onCreate starts from freshly created modules.
        forEachLifeCycle(ULILifeCycle::onDestroy);
        for (ULModuleBase module : modules) {
            ULLog.i(TAG, "onDisposeModule: " + module.getClass().getSimpleName());
            module.onDisposeModule();
        }
        modules.clear();
    }

    private void forEachLifeCycle(Consumer<ULILifeCycle> action) {
        for (ULModuleBase module : modules) {
            if (module instanceof ULILifeCycle) {
                action.accept((ULILifeCycle) module);
            }
        }
    }

    public static Object invokeMethod(String className, String methodName, Object target, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getMethod finds only public methods, inherited ones included. A null target invokes a
        // static method, and an unknown class surfaces as ClassNotFoundException from
        // Class.forName.
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        return method.invoke(target, args);
    }
}
