/*
 * Application subclass that stores itself in a static field and then runs an optional static
 * onCreate(Application) hook for each module class listed in the config. The hook class name comes
 * from the module's simple class name. A module without a hook class is only logged at info level.
 */
package cn.norrovia.base;

import android.app.Application;

import cn.norrovia.reflecter.NorroViaReflecter;

import com.eclipsesource.json.JsonValue;

public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static ULApplication mApplication;

    public static ULApplication getMApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the loop because ULConfig.getConfigJsonObject reads the assets
        // through getMApplication while the module list loads.
        mApplication = this;
        //各模块的Application初始化: cn.norrovia.module.application.Application + 模块名
        for (JsonValue module : NorroViaReflecter.getModuleClassNames()) {
            String className = module.asString();
            // Example: cn.norrovia.module.ULXiaomiAdv gives
            // cn.norrovia.module.application.ApplicationULXiaomiAdv. A name without a dot is used
            // whole, because lastIndexOf returns -1.
            String applicationClassName = "cn.norrovia.module.application.Application" + className.substring(className.lastIndexOf('.') + 1);
            try {
                // The target is null, so the hook must be a public static method that takes
                // exactly one Application.
                NorroViaReflecter.invokeMethod(applicationClassName, "onCreate", null, new Class[]{Application.class}, new Object[]{this});
            } catch (ClassNotFoundException e) {
                ULLog.i(TAG, className + " has no application class");
            } catch (Exception e) {
                ULLog.e(TAG, applicationClassName + ".onCreate failed: " + e);
            }
        }
    }
}
