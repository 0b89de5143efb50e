/*
 * Answers manifest questions used by the accessibility check: whether a class is declared as a
 * service component, whether a permission is requested, and whether a class extends a given base.
 * The first two ask the PackageManager and turn any exception into false. All three return false
 * on null input.
 */
package com.lorvatec.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AndroidManifest.xml文件声明组件属性的工具类
 */
public class ComponentUtil {

    /**
     * @param context 上下文环境
     * @param clazz   需要判断的类
     * @return 判断是辅助服务是否在AndroidManifest.xml清单文件中声明（true：已声明，false：未声明）
     */
    public static boolean isServiceDeclared(Context context, Class<?> clazz) {
        try {

            if (context == null || clazz == null) {
                return false;
            }

            ComponentName componentName = new ComponentName(context, clazz);

            // getServiceInfo throws NameNotFoundException for an undeclared component, which lands
            // in the catch, so the returned info itself is never used.
            context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);

            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 判断需要调用的权限是否在AndroidManifest.xml清单文件中声明
     * @param context  上下文环境
     * @param permName 需要判断的权限方法名
     * @return 该权限是否已经声明(true:已声明，false:未声明)
     */
    public static boolean hasPermission(Context context, String permName) {
        try {
            if (context == null || TextUtils.isEmpty(permName)) {
                return false;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            if (packageInfo == null) {
                return false;
            }

            // requestedPermissions holds the manifest's uses-permission entries, not what the user
            // granted. It is null when there are none, and the resulting exception is caught as
            // false.
            String[] permissions = packageInfo.requestedPermissions;

            if (permissions.length <= 0) {
                return false;
            }

            List<String> list = Arrays.asList(permissions);

            if (list.contains(permName)) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 判断辅助服务是否继承辅助类
     * @param thisClass  需要判断的辅助服务
     * @param baseClass  服务的基类
     * @return  是否继承于辅助服务类（true：继承辅助服务类， false：未继承辅助服务类）
     */
    public static boolean isSubclassOf(Class<?> thisClass, Class<?> baseClass) {

        if (thisClass == null || baseClass == null) {
            return false;
        }

        List<Class<?>> classList = new ArrayList<Class<?>>();

        // Collects thisClass and each superclass below Object, for example MyService,
        // AccessibilityService, Service and further up. A base anywhere in that chain matches.
        // Interfaces are not collected, and Object itself is left out, so neither an interface nor
        // Object as baseClass ever matches.
        while (!thisClass.equals(Object.class)) {

            classList.add(thisClass);

            thisClass = thisClass.getSuperclass();
        }

        return classList.contains(baseClass);
    }

}
