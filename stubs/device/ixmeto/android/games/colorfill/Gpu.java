// Stand-in for the phone's GPU under Robolectric, where no GL thread or surface exists: it hands
// out names for glGen* and glCreate*, reports every shader compiled and every program linked, a
// maximum texture size and empty logs, and draws nothing.
package ixmeto.android.games.colorfill;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;

public class Gpu {
    private static int nextName = 1;

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                    IntBuffer names = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        names.put(names.position() + i, nextName++);
                    }
                    return null;
                }
                return type == int.class ? nextName++ : null;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                put(args[2], ok ? 1 : 0);
                return null;
            }
            if (name.equals("glGetIntegerv")) {
                put(args[1], 4096);
                return null;
            }
            if (type == String.class) {
                return "";
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == int.class) {
                return 0;
            }
            return null;
        });
    }

    /** The GL10 that the platform hands the renderer: only glViewport is called on it. */
    public static javax.microedition.khronos.opengles.GL10 gl10() {
        return (javax.microedition.khronos.opengles.GL10) Proxy.newProxyInstance(Gpu.class.getClassLoader(),
                new Class<?>[] {javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> null);
    }

    private static void put(Object buffer, int value) {
        IntBuffer ints = (IntBuffer) buffer;
        ints.put(((Buffer) ints).position(), value);
    }
}
