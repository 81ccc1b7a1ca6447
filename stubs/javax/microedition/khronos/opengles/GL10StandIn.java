package javax.microedition.khronos.opengles;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Stand-in for a device's OpenGL ES 1.0 driver, for the start example and the tests, which play
 * the device: a GL10 that draws nothing and only hands out texture ids from glGenTextures.
 */
public final class GL10StandIn {
    private static int textures;

    private GL10StandIn() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures"))
                        ((int[]) args[1])[(int) args[2]] = ++textures;
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
