/*
 * Stand-in for the maker's JAppToolKit (no registry serves it): a class loader over one jar, with
 * only the members that Bralalia.DisplayManager calls.
 */
package JAppToolKit;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class JLibraryLoader extends URLClassLoader {

    /**
     * 以加载本类的类加载器为父加载器,使库能看到程序自己的依赖
     */
    public JLibraryLoader(URL url) {
        super(new URL[]{url}, JLibraryLoader.class.getClassLoader());
    }

    public JLibraryLoader(URL url, JLibraryLoader parent) {
        super(new URL[]{url}, parent);
    }

    /**
     * 返回类中所有同名的方法
     */
    public List<Method> getMethodWithSameName(Class cc, String methodName) {
        List<Method> methods = new ArrayList<Method>();
        for (Method method : cc.getMethods()) {
            if (method.getName().equals(methodName)) methods.add(method);
        }
        return methods;
    }

    public Object invokeMethod(Method method, Object target, Object[] args) throws Exception {
        return method.invoke(target, args);
    }

    /**
     * 通过本加载器载入类并调用其无参方法(target为null时调用静态方法)
     */
    public Object invokeMethod(Object target, String className, String methodName) throws Exception {
        return loadClass(className).getMethod(methodName).invoke(target);
    }
}
